package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.functional.Func;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.Field;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;

/**
 * Abstract editable field.
 */
public abstract class EditField extends Field {
    /**
     * Used when no extraFixingMode function is set.
     */
    private EditFieldFixingMode fixingMode = EditFieldFixingMode.HIDEABLE;
    private Func<Context, EditFieldFixingMode> extraFixingMode = null;
    private Func<ViewEditActivityContext, Boolean> explicitPermissionsCheck = null;


    /**
     * Creates new instance of this class.
     *
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param descriptionResId Field description resource.
     */
    public EditField(final int labelResId, final String label, final FolderId itemTypeFolderId, final int descriptionResId) {
        super(labelResId, label, itemTypeFolderId, descriptionResId);
    }

    /**
     * Creates new instance of this class.
     *
     * @param labelResId       Field label resource.
     * @param label            Field label string.
     * @param itemTypeFolderId Parent folder Id.
     * @param description      Field description string.
     */
    public EditField(final int labelResId, final String label, final FolderId itemTypeFolderId, final String description) {
        super(labelResId, label, itemTypeFolderId, description);
    }


    /**
     * Sets that label will not be shown.
     */
    public final EditField withNoLabel() {
        setShowLabel(false);
        return this;
    }

    /**
     * Sets this edit field's fixing mode. The default fixing mode is {@link EditFieldFixingMode#HIDEABLE}
     *
     * @param mode The new fixing mode.
     * @return This edit field.
     */
    public final EditField withFixingMode(final EditFieldFixingMode mode) {
        this.fixingMode = mode;
        return this;
    }

    /**
     * Sets a function to run on Context instance to determine the edit field fixing mode.
     *
     * @param extraFixingMode The advanced fixing mode function.
     * @return This edit field.
     */
    public final EditField withFixingMode(final Func<Context, EditFieldFixingMode> extraFixingMode) {
        this.extraFixingMode = extraFixingMode;
        return this;
    }

    /**
     * Sets a function to be run on ViewEditActivityContext instance to do explicit permissions check.
     *
     * @param explicitPermissionsCheck Predicate to run. Default check is the column permission.
     * @return This edit field.
     */
    public final EditField withExplicitPermissionsCheck(final Func<ViewEditActivityContext, Boolean> explicitPermissionsCheck) {
        this.explicitPermissionsCheck = explicitPermissionsCheck;
        return this;
    }


    /**
     * Shows or hides the field view.
     *
     * @param hidden  A flag whether to hide the field.
     * @param context The context instance.
     */
    public final void setHidden(final boolean hidden, final ViewActivityContext context) {
        // GONE also removes the field from the layout, not just from sight.
        getFieldView(context).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets enabled state of the field view and its sub-views.
     *
     * @param enabled A flag whether to enable the field.
     * @param context The context instance.
     */
    final void setViewEnabled(final boolean enabled, final ViewActivityContext context) {
        final View view = getFieldView(context);

        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            for (final View child : ActivityHelper.getAllChildren((ViewGroup) view)) {
                // Only EditText children are toggled; other child views keep their state.
                if (child instanceof EditText) {
                    child.setEnabled(enabled);
                }
            }
        }
    }


    /**
     * Returns true if field is currently hidden.
     */
    public boolean isHidden(final ViewActivityContext context) {
        return getFieldView(context).getVisibility() != View.VISIBLE;
    }


    /**
     * Gets the field label.
     *
     * @param context The context of activity.
     */
    public String getFieldLabelText(final ViewActivityContext context) {
        return getLabelText(context.getContext());
    }


    /**
     * Gets the button for removing this field.
     */
    public final AppCompatImageButton getRemovingButton(final ViewActivityContext context) {
        final AppCompatImageButton button = getFieldView(context)
                .findViewById(R.id.edit_field_remove_botton);

        // Thrown on purpose with the field label so a layout without the button is easy to find.
        if (button == null) {
            throw new NullPointerException("Missing removing button at '" + getLabelText(context.getContext()) + "' field.");
        }

        return button;
    }


    /**
     * Creates constraint for that this column will not be empty.
     *
     * @param bindingForSearch Whether if this column will be set for search.
     */
    public abstract FieldConstraint createNotEmptyConstraint(boolean bindingForSearch);

    public FieldConstraint createRelationsKeepingConstraint(final TextEditField instance){
        // Null means this field type adds no relation-keeping constraint.
        return null;
    }

    /**
     * Method to bind instance.
     *
     * @param dataBinder  DataBinder.
     * @param context     View edit activity context.
     * @param childCategory The category of the field.
     * @param userGuid    Guid of user (for permission check).
     * @return Fixing mode.
     */
    public abstract EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder dataBinder,
                                                                    final ViewEditActivityContext context,
                                                                    EditFieldChildCategory childCategory,
                                                                    Guid userGuid);

    /**
     * Removes listeners from the field.
     *
     * @param context The context of activity.
     */
    public abstract void unsetListeners(final ViewEditActivityContext context);


    /**
     * Bind instance and sets listeners to field.
     *
     * @param dataBinder DataBinder.
     * @param context    ViewEditActivityContext.
     * @param userGuid   Guid of user (for permission check).
     * @param instance   EditFieldInstance to be bound and activated.
     * @return {@link EditFieldFixingMode}.
     */
    protected final EditFieldFixingMode bindInstanceAndSetListeners(final DataBinder dataBinder,
                                                                    final ViewEditActivityContext context,
                                                                    final Guid userGuid,
                                                                    final EditFieldInstance instance) {
        // The label must be set up before the binder activates the instance.
        initializeLabelText(context);

        final ActivationMode activationMode = dataBinder.activateInstance(this, instance);
        // A function set with withFixingMode takes precedence over the fixed mode.
        EditFieldFixingMode mode = extraFixingMode == null ? fixingMode : extraFixingMode.run(context.getContext());

        // Without write permission the field stays visible but disabled if constrained, and is
        // hidden otherwise.
        if (!isPermittedToWrite(context, userGuid)) {
            switch (activationMode) {
                case CONDITIONALLY_HIDDEN:
                case OPTIONAL:
                case MANDATORY:
                    mode = EditFieldFixingMode.FIXED;
                    instance.setViewEnabled(this, false);
                    break;

                case NONE:
                    mode = EditFieldFixingMode.HIDDEN;
                    break;
            }
        } else {
            // With write permission, any field with an activation constraint is forced to FIXED.
            if (mode != EditFieldFixingMode.FIXED && activationMode != ActivationMode.NONE)
                mode = EditFieldFixingMode.FIXED;
        }

        return mode;
    }

    /**
     * Checks whether the edit field should be enabled depending on the rights of the user.
     *
     * @param context  The context of view.
     * @param userGuid Guid of user (for permission check).
     */
    protected boolean isPermittedToWrite(final ViewEditActivityContext context, final Guid userGuid) {
        // The explicit check can only deny; passing it still runs the column permission check.
        if (explicitPermissionsCheck != null && !explicitPermissionsCheck.run(context)) {
            // Explicitly not permitted.
            return false;
        }

        final ColumnPermission permission = getPermission(context);

        // No column permission means writing is allowed.
        if (permission == null) {
            return true;
        }

        switch (permission.permissionRule) {
            case NONE:
            case READONLY:
            case INVISIBLE:
                return false;

            case OWN:
                // OWN allows writing only to the item owner.
                return userGuid.equals(context.getOwnerGuid());

            default:
                // Any other rule allows writing.
                return true;
        }
    }
}
