/*
 * A radio filter that is offered only when the user may see every column it filters on, judged by
 * column permissions for one folder.
 */
package com.belvivo.mobile.androidapp.presentation.lists;

import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;

import lombok.val;

public final class ColumnRadioFilterDefinition extends PermittedRadioFilterDefinition {

    private final FolderId folderId;
    private final String[] fieldsNames;

    public ColumnRadioFilterDefinition(String idName, int labelRes, String fieldName, FolderId folderId) {
        // Wraps the single field in a one-element array so both constructors share the same check.
        this(idName, labelRes, new String[]{fieldName}, folderId);
    }

    public ColumnRadioFilterDefinition(String idName, int labelRes, String[] fieldsNames, FolderId folderId) {
        super(idName, labelRes);

        this.fieldsNames = fieldsNames;
        this.folderId = folderId;
    }

    @Override
    public boolean isPermitted(PermissionsProvider provider) {
        // Any listed field whose rule is NONE or INVISIBLE hides the filter. For example, with
        // fields {"a","b"} and "b" INVISIBLE, the method returns false. A null permission counts
        // as no restriction.
        for (val fieldName : this.fieldsNames) {
            final ColumnPermission columnPermission = provider.getColumnPermission(folderId, fieldName);
            if (columnPermission != null)
                switch (columnPermission.permissionRule) {
                    case NONE:
                    case INVISIBLE:
                        return false;
                }
        }
        // Reached when no field is blocked, including when the array is empty; the parent's answer
        // then decides.
        return super.isPermitted(provider);
    }
}
