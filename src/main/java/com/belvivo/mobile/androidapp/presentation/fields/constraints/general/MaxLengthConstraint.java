package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

/**
 * A field is consistent iff its textual value does not exceed <code>maxLength</code>.
 * This constraint counts characters of the value instead of number of bytes, so
 * code which does not fit in single character is counted as two characters.
 *
 */
public final class MaxLengthConstraint extends SingleFieldConstraint<TextEditField.Instance> {

	private final int maxLength;

	/**
	 * @param field the {@link EditField} whose value is to be checked.
	 * @param isEmpty is the validation result the same for empty and non-empty constrained field instances.
	 * @param maxLength the maximum number of characters.
	 */
	public MaxLengthConstraint(EditField field, int maxLength, boolean isEmpty) {
		// The last argument is false here, unlike the true passed by the other single-field
		// constraints.
		super(field, isEmpty, false);

		this.maxLength = maxLength;
	}

	@Override
	protected SingleFieldConstraint<TextEditField.Instance>.Instance createInstance(Guid listItemId) {
		return new Instance();
	}

	// ----------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------------

	private final class Instance extends SingleFieldConstraint<TextEditField.Instance>.Instance {

		@Override
		protected boolean isConsistent() {
			final CharSequence value = getFieldInstance().getValue();
			// A null value counts as within the limit; emptiness is left to other constraints.
			if (value == null) return true;

			// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
			// counts as 2 toward maxLength.
			return value.length() <= maxLength;
		}
	}
}
