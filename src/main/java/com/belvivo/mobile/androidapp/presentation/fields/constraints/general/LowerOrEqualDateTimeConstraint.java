/*
 * Checks that one date-time field is not later than another. bindInstance registers one Instance
 * and one activator per field, and each activator stores its field's instance. isConsistent reads
 * both values, passes when either is empty, and otherwise compares them. On failure, and only when
 * highlighting is requested, the error is shown on the higher field alone.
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

import java.util.Date;

/**
 * A field containing a {@link DateTimeEditField} value lower or equal to the value of the other field is consistent (if one of these {@link DateTimeEditField DateTimeEditFields} is not filled the field is always consistent).
 */
public final class LowerOrEqualDateTimeConstraint extends FieldConstraint {

	/**
	 * Field that must hold the earlier or equal date.
	 */
	private final DateTimeEditField lowerField;
	/**
	 * Field that must hold the later or equal date, and the one marked on failure.
	 */
	private final DateTimeEditField higherField;

	/**
	 *
	 * @param lowerField lower DateTime field.
	 * @param higherField higher DateTime field.
	 */
	public LowerOrEqualDateTimeConstraint(DateTimeEditField lowerField, DateTimeEditField higherField) {
		this.lowerField = lowerField;
		this.higherField = higherField;
	}

	@Override
	public final void bindInstance(ConstraintsBinder binder, Guid listItemId) {
		Instance instance = new Instance();
		binder.registerConstraintInstance(instance);

		// Both activators return ActivationMode.MANDATORY, and isConsistent reads both stored
		// instances.
		binder.registerConstraintInstanceActivator(lowerField, instance.new LowerFieldActivator());
		binder.registerConstraintInstanceActivator(higherField, instance.new HigherFieldActivator());
	}

	// ---------------------------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------

	private class Instance extends FieldConstraintInstance {

		/**
		 * Both instances are set only by the activators below.
		 */
		private DateTimeEditField.Instance lowerInstance;
		private DateTimeEditField.Instance higherInstance;

		@Override
		public boolean isConsistent(boolean isUserAction, boolean highlightError) {
			// Both values are read with getValue(false), the same call used elsewhere for date
			// fields.
			final Date lowerDate = lowerInstance.getValue(false);
			final Date higherDate = higherInstance.getValue(false);

			// An unset field on either side makes the pair pass, so the ordering applies only when
			// both hold dates.
			if (lowerDate == null || higherDate == null) return true;

			// Equal dates pass because compareTo returns 0. For example, lower at 10:00 and higher
			// at 09:00 on the same day gives a positive result and fails.
			boolean valid = lowerDate.compareTo(higherDate) <= 0;

			// The lower field is never highlighted, even though either value may be the one that
			// is wrong.
			if (highlightError && !valid) {
				higherInstance.highlightError();
			}

			return valid;
		}

		// ---------------------------------------------------------------- INNER CLASSES -------------------------------------------------------------------------------------------------------------

		private class HigherFieldActivator implements FieldConstraintInstanceActivator {

			@Override
			public ActivationMode activate(EditFieldInstance fieldInstance) {
				// The cast assumes a DateTimeEditField.Instance and throws ClassCastException
				// otherwise.
				higherInstance = (DateTimeEditField.Instance)fieldInstance;
				return ActivationMode.MANDATORY;
			}
		}

		private class LowerFieldActivator implements FieldConstraintInstanceActivator {

			@Override
			public ActivationMode activate(EditFieldInstance fieldInstance) {
				// Same cast assumption as for the higher field.
				lowerInstance = (DateTimeEditField.Instance)fieldInstance;
				return ActivationMode.MANDATORY;
			}
		}
	}
}
