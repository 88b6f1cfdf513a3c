/*
 * When the user changes a due date, this rewrites the reminder date to fall on the due date's day.
 * The reminder keeps its current time of day, or gets 8:00 when it has none. bindInstance
 * registers one Instance and two activators that store the due date and reminder field instances.
 * onAllActivatorsActivated then attaches a listener to the due date field. isConsistent always
 * passes, so the constraint only fills values and never rejects input.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.edit.DateTimeEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

import java.util.Calendar;
import java.util.Date;

/**
 * Fills the reminder date based on the due date
 */
public final class FillReminderByDueDateConstraint extends FieldConstraint {

	/**
	 * Source field; only user changes to it trigger the reminder update.
	 */
	private final DateTimeEditField dueDateField;
	/**
	 * Target field, overwritten by the listener.
	 */
	private final DateTimeEditField reminderDateField;

	/**
	 *
	 * @param dueDateField DateTime field containing the due date.
	 * @param reminderfDateField DateTime field containing the reminder date.
	 */
	public FillReminderByDueDateConstraint(DateTimeEditField dueDateField, DateTimeEditField reminderfDateField) {
		// The reminder parameter keeps its name reminderfDateField as written.
		this.dueDateField = dueDateField;
		this.reminderDateField = reminderfDateField;
	}

	@Override
	public final void bindInstance(ConstraintsBinder binder, Guid listItemId) {
		// Both activators below must run before onAllActivatorsActivated, because the listener
		// reads both stored instances.
		Instance instance = new Instance();
		binder.registerConstraintInstance(instance);

		binder.registerConstraintInstanceActivator(dueDateField, instance.new DueDateFieldActivator());
		binder.registerConstraintInstanceActivator(reminderDateField, instance.new ReminderDateFieldActivator());
	}

	// ---------------------------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------

	private class Instance extends FieldConstraintInstance {

		private DateTimeEditField.Instance dueDateInstance;
		private DateTimeEditField.Instance reminderDateInstance;

		@Override
		public boolean isConsistent(boolean isUserAction, boolean highlightError) {
			// Date correctness is left to other constraints such as an ordering constraint.
			return true; // should always be true (this Constraint should not check consistency of the DateTime fields).
		}

		@Override
		public void onAllActivatorsActivated() {
			super.onAllActivatorsActivated();

			// Attached only after activation, since both dueDateInstance and reminderDateInstance
			// must be set before the listener can read them.
			this.dueDateInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
				@Override
				public void onValueChanged(boolean fromUser) {
					// Changes that do not come from the user leave the reminder untouched.
					if (!fromUser) return;

					Date dueDate = dueDateInstance.getValue(false);
					// Clearing the due date keeps whatever reminder was there.
					if (dueDate == null) return;

					Date reminderDate = reminderDateInstance.getValue(false);

					// Calendar.getInstance uses the default time zone, so day and hour are those
					// of the device.
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dueDate);
					// Seconds and milliseconds are zeroed so the reminder lands on a whole minute.
					calendar.set(Calendar.MILLISECOND, 0);
					calendar.set(Calendar.SECOND, 0);

					// Keep the reminder time of day, or default to 8:00
					if (reminderDate != null) {
						Calendar tempCalendar = Calendar.getInstance();
						tempCalendar.setTime(reminderDate);
						calendar.set(Calendar.MINUTE, tempCalendar.get(Calendar.MINUTE));
						calendar.set(Calendar.HOUR_OF_DAY, tempCalendar.get(Calendar.HOUR_OF_DAY));
					}
					else {
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.HOUR_OF_DAY, 8);
					}

					// The computed reminder replaces any previous reminder date outright.
					reminderDateInstance.setValue(calendar.getTime(), true);
				}
			});
		}

		// ---------------------------------------------------------------- INNER CLASSES -------------------------------------------------------------------------------------------------------------

		private class DueDateFieldActivator implements FieldConstraintInstanceActivator {

			@Override
			public ActivationMode activate(EditFieldInstance fieldInstance) {
				// The cast assumes a DateTimeEditField.Instance and throws ClassCastException
				// otherwise.
				dueDateInstance = (DateTimeEditField.Instance)fieldInstance;
				return ActivationMode.NONE;
			}
		}

		private class ReminderDateFieldActivator implements FieldConstraintInstanceActivator {

			@Override
			public ActivationMode activate(EditFieldInstance fieldInstance) {
				// Stored for the due date listener, which reads and writes the reminder through
				// it.
				reminderDateInstance = (DateTimeEditField.Instance)fieldInstance;
				return ActivationMode.NONE;
			}
		}
	}
}
