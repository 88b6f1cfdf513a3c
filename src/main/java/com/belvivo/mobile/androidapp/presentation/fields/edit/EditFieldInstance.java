package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.common.framework.helpers.ActivityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base for all edit field instances.
 */
public abstract class EditFieldInstance {

    /** The context. */
    private final ViewActivityContext context;

    /** The unique identifier of this field. It is used within layout changes. */
    private final int fieldBindingId;

    /** The original view background. */
    private final Drawable originalBackground;

    /** The value changed listeners. */
    private final ArrayList<ValueChangedListener> listeners = new ArrayList<>(2);

    /** List of registered constraints. */
    private final ArrayList<WeakReference<FieldConstraintInstance>> constraintsInstances = new ArrayList<>(2);

    /** List of reasons why the field has not been enabled. */
    private final HashSet<Object> disabledCauses = new HashSet<>(2);

    /** If this value has been ever changed by the user. */
    private boolean valueChangedByUser = false;

    /**
     * Instantiates a new edit field instance used within the {@link EditField#bindInstanceAndSetListeners}.
     *
     * @param context Context of the view.
     *
     * @param fieldBindingId Unique identifier of this field. It is used within layout changes.
     */
    public EditFieldInstance(final ViewActivityContext context, final int fieldBindingId) {

        this.context = context;
        this.fieldBindingId = fieldBindingId;

        // The constructor calls the abstract getEditField(), so subclasses must answer it before
        // their own fields are set; inner classes returning the outer instance satisfy this.
        final View view = getActivityContext().findViewById(getEditField().getFieldViewId());

        // Captured once here and restored whenever all constraints pass, so any later background
        // change by other code is overwritten on reset.
        this.originalBackground = view.getBackground();
    }

    /**
     * Gets the unique identifier of this field. It is used within layout changes.
     */
    public int getFieldBindingId() {

        return this.fieldBindingId;
    }

    /**
     * Adds the value changed listener to listen for value changes.
     *
     * @param listener Listener to add.
     */
    public final void addValueChangedListener(final ValueChangedListener listener) {

        // Listeners are only added, never removed, so each one lives as long as this instance.
        synchronized (this.listeners) {

            this.listeners.add(listener);
        }
    }

    /**
     * Adds the validation constraint additional to mandatory check (only valid and optional results will take an place here).
     *
     * @param constraint Validation constraint to add.
     */
    public final void addConstraintInstance(final FieldConstraintInstance constraint) {

        synchronized (this.constraintsInstances) {

            // Constraints are held weakly so this field does not keep them alive; cleared
            // references are skipped during validation and never pruned from the list.
            this.constraintsInstances.add(new WeakReference<>(constraint));
        }
    }

    /**
     * Sets whether this view is enabled or not. Field is disabled in the moment its disabled by at least one
     * cause.
     *
     * @param cause Cause that wants to enable or disable this field.
     *
     * @param enabled If this cause wants the field to be enabled.
     */
    public final void setViewEnabled(final Object cause, final boolean enabled) {

        // Causes form a set, so repeating the same cause does not stack: one enable call clears it
        // regardless of how many disable calls preceded it. Disabling with cause A and B then
        // enabling A leaves the field disabled until B is enabled too.
        if (enabled) {

            this.disabledCauses.remove(cause);
        }
        else
        {
            this.disabledCauses.add(cause);
        }

        // With no causes left, the field is enabled, which is also the state before any call.
        final boolean isEnabled = (this.disabledCauses.size() == 0);

        getEditField().setViewEnabled(isEnabled, this.context);
    }

    /**
     * Gets application context.
     */
    public final Context getApplicationContext() {

        return this.context.getContext();
    }

    /**
     * Gets edit field description.
     */
    public abstract EditField getEditField();

    /**
     * Sets the field hidden.
     *
     * @param hidden Whether field should be hidden or not.
     */
    public final void setHidden(final boolean hidden) {

        getEditField().setHidden(hidden, this.context);
    }

    /**
     * Sets the list of elements as a value to be binded to the view.
     *
     * @param contentValues Content value to set.
     *
     * @return True if value has been found in content values and set, false if not present.
     */
    public abstract boolean setValue(final ContentValues contentValues);

    /**
     * Inserts control value into ContentValues.
     *
     * @param values Values to insert to.
     *
     * @param putViewValue If we want to set also view value.
     */
    public abstract void putInto(final ContentValues values, final boolean putViewValue);

    /**
     * Sets the null value.
     *
     * @param fromViewChange If the value is changed from the view using user interaction.
     */
    public abstract void setNullValue(final boolean fromViewChange);

    /**
     * Called when the value has been changed. Updates the validation background and notifies the listeners.
     *
     * @param updatedFirst If the value has been changed by the user.
     */
    protected final void onValueChanged(final boolean updatedFirst) {

        if (updatedFirst) {

            setValueChangedByUser();
        }

        // The background is refreshed before listeners run, so listeners see the new validation
        // state already applied.
        determineValidationBackground();

        final ValueChangedListener[] listeners;

        synchronized (this.listeners) {

            final ArrayList<ValueChangedListener> list = this.listeners;

            // Listeners are copied under the lock and invoked outside it, so a listener may add
            // another listener without deadlock or concurrent modification; a listener added
            // during dispatch is called only from the next change.
            listeners = list.toArray(new ValueChangedListener[0]);
        }

        for (final ValueChangedListener changedListener : listeners) {

            changedListener.onValueChanged(updatedFirst);
        }
    }

    /**
     * Sets the correct field background by validation rules. Valid => original background.
     * Optional => optional background. Mandatory => mandatory background.
     */
    public final void determineValidationBackground() {

        final WeakReference<FieldConstraintInstance>[] constraints;
        synchronized (this.constraintsInstances)
        {
            final ArrayList<WeakReference<FieldConstraintInstance>> list = this.constraintsInstances;
            // Copied under the lock so constraint checks, which may be slow or re-entrant, run
            // without holding it.
            constraints = list.toArray(new WeakReference[list.size()]);
        }

        // Lower is better
        int worst = 0;

        for (final WeakReference<FieldConstraintInstance> itemReference : constraints) {

            final FieldConstraintInstance constraint = itemReference.get();
            if (constraint != null) {

                int result;

                // Each live constraint scores 0 when it passes even the strict check, 1 when it
                // passes only the lenient one, and 2 when it fails both. The highest score wins,
                // so one mandatory failure outweighs any number of passes; with no live
                // constraints the original background is restored.
                if (constraint.isValid(true, false)) {

                    result = 0;
                }
                else if (constraint.isValid(false, false)) {

                    result = 1;
                }
                else
                {
                    result = 2;
                }

                if (result > worst) {

                    worst = result;
                }
            }
        }

        switch (worst) {

            case 0:

                resetMandatoryHighlight();
                break;

            case 1:

                highlightOptional();

                break;

            case 2:

                highlightMandatory();

                break;

            default:

                // Only reachable if a new score is introduced without a matching highlight case.
                throw new UnsupportedOperationException("Unsupported result " + worst + ".");
        }
    }

    /**
     * Gets activity context.
     */
    protected final ViewActivityContext getActivityContext() {

        return this.context;
    }

    /**
     * Gets real mandatory background resource identifier. This is put to the background of the view that
     * needs to be highlighted. Usage of {@link #getMandatoryView()} has a sense in case of having additional
     * child to this view.
     */
    protected int getMandatoryBackground() {

        return R.drawable.bg_mandatory;
    }

    /**
     * Gets optional background resource identifier. This is put to the background of the view that needs to
     * be highlighted. Usage of {@link #getMandatoryView()} has a sense in case of having additional child to
     * this view.
     */
    protected int getOptionalBackground() {

        return R.drawable.bg_optional;
    }

    /**
     * Gets child to the view that will be used as a style element in case of mandatory behavior position.
     */
    protected Integer getMandatoryView() {

        return null;
    }

    /**
     * Gets default background used for a child returned by {@link #getMandatoryView()}. This background is
     * used as a default value in case of returning the used mandatory view.
     */
    protected int getMandatoryViewDefaultBackground() {

        return R.color.transparent;
    }

    /**
     * Briefly highlights this view and switches back to its original background.
     */
    public final void highlightError() {

        final View view = getActivityContext().findViewById(getEditField().getFieldViewId());

        // Focus the field
        view.requestFocus();
        getActivityContext().getActivityContext().scrollToView(view);

        // Setting a background can replace the view padding with the drawable's padding, so it is
        // saved first and reapplied after.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();

        final int mandatoryId = R.color.mandatoryRed;
        final Drawable additionalLayer = getActivityContext().getActivityContext().getDrawableById(mandatoryId);

        Drawable background = view.getBackground();
        if (background == null) {

            // TransitionDrawable needs a layer for both ends, so a view without a background gets
            // a transparent one.
            background = getActivityContext().getActivityContext().getDrawableById(R.color.transparent);
        }

        final TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {background, additionalLayer});

        view.setBackground(drawable);
        view.setPadding(left, top, right, bottom);

        // Starting and immediately reversing gives a 300 ms flash to red and back. Afterwards the
        // view keeps the TransitionDrawable as its background rather than the previous drawable.
        drawable.startTransition(300);
        drawable.reverseTransition(300);
    }

    /**
     * Change the background to mandatory.
     */
    private void highlightMandatory() {

        final int drawableId = getMandatoryBackground();

        // The same resource serves both the field and the optional child view.
        setMandatoryBackground(drawableId, drawableId);
    }

    /**
     * Change the background to an optional.
     */
    private void highlightOptional() {

        final int drawableId = getOptionalBackground();

        setMandatoryBackground(drawableId, drawableId);
    }

    /**
     * Changes the background to the original.
     */
    private void resetMandatoryHighlight() {

        // The child view falls back to its default resource, while the field itself gets the
        // drawable captured at construction.
        setMandatoryBackground(this.originalBackground, getMandatoryViewDefaultBackground());
    }

    /**
     * Whether the value in this edit field has been ever directly changed by the user.
     */
    public final boolean hasValueBeenChangedByUser() {

        return this.valueChangedByUser;
    }

    /**
     * Sets this value as changed by the user.
     */
    private void setValueChangedByUser() {

        this.valueChangedByUser = true;
    }

    /**
     * Called when form is initialized.
     */
    public void onFormReady() {
    }

    /**
     * Sets the mandatory background.
     *
     * @param drawableId Background drawable.
     * @param viewBackgroundRes Mandatory view background.
     */
    private void setMandatoryBackground(final int drawableId, final int viewBackgroundRes) {

        final Drawable drawable = ActivityHelper.getDrawableById(this.getApplicationContext(), drawableId);

        setMandatoryBackground(drawable, viewBackgroundRes);
    }

    /**
     * Sets the mandatory background.
     *
     * @param background Background drawable.
     * @param viewBackgroundRes Mandatory view background.
     */
    private void setMandatoryBackground(final Drawable background, final int viewBackgroundRes) {

        final View view = getActivityContext().findViewById(getEditField().getFieldViewId());

        final int bottom = view.getPaddingBottom();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int left = view.getPaddingLeft();

        view.setBackground(background);
        view.setPadding(left, top, right, bottom);

        final Integer mandatoryView = getMandatoryView();
        if (mandatoryView != null) {

            // The id must exist inside the field view; findViewById would otherwise return null
            // here.
            view.findViewById(mandatoryView).setBackgroundResource(viewBackgroundRes);
        }
    }

    /**
     * Listener to react when value of a field has been changed.
     */
    public interface ValueChangedListener {

        /**
         * Raised when value has been changed.
         *
         * @param byUser If it was changed by user.
         */
        void onValueChanged(final boolean byUser);
    }
}
