/*
 * Serves as the base for edit fields whose value is a single guid, held in the instance and
 * announced through onValueChanged only when it really changes.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;

public abstract class GuidEditField extends EditField {

    GuidEditField(int id, String viewName, FolderId folder, int labelStringId) {
        super(id, viewName, folder, labelStringId);
    }

    GuidEditField(int id, String viewName, FolderId folder, String labelText) {
        super(id, viewName, folder, labelText);
    }

    public abstract class Instance extends EditFieldInstance {

        private Guid value = null;

        public Instance(final ViewActivityContext activity, final int fieldBindingId) {
            super(activity, fieldBindingId);
        }

        final public Guid getValue() {
            return value;
        }

        /**
         * Protected and final, so subclasses change the value only through this path and the
         * change check lives in one place.
         */
        protected final void setValue(Guid guidValue, boolean isAssignedFromBuddy) {
            // A guid with both halves zero is refused; clearing goes through null, as setNullValue
            // does.
            if (guidValue != null && guidValue.getLongA() == 0 && guidValue.getLongB() == 0)
                throw new IllegalArgumentException("The passed guid value is empty (zeros).");

            // Skips no-ops: null→null and g→equal g do nothing, while null→g, g→null and g→other g
            // store the new value and fire exactly one change event.
            if ((value != null || guidValue != null) && (value == null || !value.equals(guidValue))) {
                value = guidValue;
                onValueChanged(isAssignedFromBuddy);
            }
        }

        @Override
        public void setNullValue(boolean isAssignedFromBuddy) {
            // The cast selects this Guid overload, since subclasses add setValue overloads with
            // other parameter types.
            setValue((Guid) null, isAssignedFromBuddy);
        }
    }
}
