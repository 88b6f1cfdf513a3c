package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;

/**
 * A date-time field is consistent only when it contains the date and/or the time, according to whether the <strong>{@link #dateRequired the date}</strong> and/or the <strong>{@link #timeRequired the time}</strong> is/are required.
 */
public final class NotEmptyDateTimeConstraint extends SingleFieldConstraint<DateTimeEditField.Instance> {

	private final boolean dateRequired;
	private final boolean timeRequired;

	/**
	 * @param field the {@link DateTimeEditField} whose value is to be checked.
	 * @param dateRequired require the date to be set.
	 * @param timeRequired require the time to be set.
	 * @param isEmpty is the validation result the same for empty or non-empty constrained field instances.
	 */
	public NotEmptyDateTimeConstraint(DateTimeEditField field, boolean dateRequired, boolean timeRequired, boolean isEmpty) {
		super(field, isEmpty, true);

		this.dateRequired = dateRequired;
		this.timeRequired = timeRequired;
	}

	@Override
	protected SingleFieldConstraint<DateTimeEditField.Instance>.Instance createInstance(Guid listItemId) {
		return new Instance();
	}

	// ----------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------------

	private final class Instance extends SingleFieldConstraint<DateTimeEditField.Instance>.Instance {

		@Override
		protected boolean isConsistent() {
			DateTimeEditField.Instance instance = getFieldInstance();
			// With both flags false every value passes, an empty one included.
			if (dateRequired && !instance.isDateSet()) return false;
			if (timeRequired && !instance.isTimeSet()) return false;

			return true;
		}
	}
}
