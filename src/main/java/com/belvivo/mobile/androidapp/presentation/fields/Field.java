/*
 * Base for a screen field tied to a view id, a data column (field name plus folder id) and a label
 * given either as a string resource id or as literal text. A subclass calls initializeLabelText,
 * which resolves the label and writes it into the field_label TextView inside the field's view.
 * getFieldView finds that view through a ViewContext and throws if it is missing. getPermission
 * looks up the column permission by the same folder id and field name.
 */
package com.belvivo.mobile.androidapp.presentation.fields;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ActivityBase;
import com.belvivo.mobile.androidapp.activities.common.ViewContext;

public abstract class Field {

    private final int fieldViewId;
    private final String fieldName;
    private final FolderId folderId;
    /**
     * Null exactly when the literal-text constructor was used; getLabelText checks this first, so
     * a resource id wins over labelText.
     */
    private final Integer labelId;
    private final String labelText;

    /**
     * Read only inside initializeLabelText, so setShowLabel(false) must run before that call to
     * suppress the label.
     */
    private boolean showLabel = true;

    public Field(int p_fieldViewId, String p_fieldName, FolderId p_folderId, int p_labelId) {
        fieldViewId = p_fieldViewId;
        fieldName = p_fieldName;
        folderId = p_folderId;
        labelId = p_labelId;
        labelText = null;
    }

    public Field(int p_fieldViewId, String p_fieldName, FolderId p_folderId, String p_labelText) {
        fieldViewId = p_fieldViewId;
        fieldName = p_fieldName;
        folderId = p_folderId;
        labelId = null;
        labelText = p_labelText;
    }

    /**
     * Looks the view up in the activity rather than through a ViewContext, then triggers its click
     * handling as if the user had tapped it.
     */
    public final void performClick(ActivityBase activity) {
        View fieldView = activity.findViewById(getFieldViewId());
        fieldView.performClick();
    }

    public final int getFieldViewId() {
        return fieldViewId;
    }

    protected final void initializeLabelText(ViewContext viewContext) {
        if (showLabel) {
            String labelText = getLabelText(viewContext.getContext());
            setLabel(labelText, getFieldView(viewContext));
        }
    }

    protected final String getLabelText(Context context) {
        if (labelId != null) {
            return context.getString(labelId);
        } else {
            return labelText;
        }
    }

    protected final View getFieldView(ViewContext context) {
        View view = context.findViewById(getFieldViewId());
        if (view != null) {
            return view;
        } else {
            // The message carries the resource entry name instead of the numeric id, so it shows
            // which layout id was not found.
            throw new UnsupportedOperationException("Unable to find field's view by id '" + context.getContext().getResources().getResourceEntryName(getFieldViewId()) + "'");
        }
    }

    protected void setLabel(String labelText, View fieldView) {
        // Expects the field's view to hold a TextView with id field_label; subclasses may override
        // this to place the label elsewhere.
        TextView fieldLabel = (TextView) fieldView.findViewById(R.id.field_label);
        fieldLabel.setText(labelText);
    }

    protected final void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    protected final ColumnPermission getPermission(ViewContext viewContext) {
        return viewContext.getPermissionsProvider().getColumnPermission(folderId, fieldName);
    }

    public final String getFieldName() {
        return fieldName;
    }

    protected final FolderId getFolderId() {
        return folderId;
    }
}
