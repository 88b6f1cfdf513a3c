package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstancePrecondition;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.GuidEditField;

import java.util.ArrayList;

/**
 * Ensures the inner constraints if the referenced field has one of the specified values.
 */
public final class GuidFieldImpliedConstraint extends FieldConstraint {

	private final GuidEditField preconditionField;
	private final FieldConstraint constraint;
	private final FieldConstraint elseConstraint;

	private final Guid[] values;

	/**
	 * Processes the <code>constraint</code> only if <code>preconditionField</code> has the value <code>value</code>.
	 * @param preconditionField the source field. The <code>constraint</code> is processed only if this {@link GuidEditField} has the specified <code>value</code>.
	 * @param constraint the constraint.
	 * @param value the value of the <code>preconditionField</code> that requires the validation of the constraint.
	 */
	public GuidFieldImpliedConstraint(GuidEditField preconditionField, FieldConstraint constraint, Guid value) {
		// A single value with no else branch; a null value makes the constraint apply while the
		// field is empty.
		this(preconditionField, constraint, null, new Guid[]{ value });
	}

	/**
	 * Processes the <code>constraint</code> if the <code>preconditionField</code> has one of the <code>values</code>, otherwise the <code>elseConstraint</code>.
	 * @param preconditionField the source field.
	 * @param constraint the constraint processed if the source field has one of the values.
	 * @param elseConstraint the constraint processed otherwise, may be null.
	 * @param values source field values which require the validation of the constraint.
	 */
	public GuidFieldImpliedConstraint(GuidEditField preconditionField, FieldConstraint constraint, FieldConstraint elseConstraint, Guid[] values) {
		this.preconditionField = preconditionField;
		this.constraint = constraint;
		this.elseConstraint = elseConstraint;

		this.values = values;
	}

	@Override
	public void bindInstance(ConstraintsBinder binder, Guid listItemId) {
		// The main instance is not inverted: it applies when the field value is in values.
		Instance instance = new Instance(binder, false);
		binder.registerConstraintInstance(instance);

		// The inner constraint binds into the instance, which collects its inner instances and
		// forwards activators to the parent binder.
		constraint.bindInstance(instance, listItemId);

		binder.registerConstraintInstanceActivator(preconditionField, instance.new PreconditionFieldActivator());

		if (elseConstraint != null) {
			// The else instance uses the same values with invert set, so exactly one of the two
			// branches applies at any time.
			Instance elseInstance = new Instance(binder, true);
			binder.registerConstraintInstance(elseInstance);

			elseConstraint.bindInstance(elseInstance, listItemId);

			// Each branch registers its own activator for the same field, so both receive the
			// field instance.
			binder.registerConstraintInstanceActivator(preconditionField, elseInstance.new PreconditionFieldActivator());
		}
	}

	// ------------------------------------------------- INSTANCE --------------------------------------------------------------------------------------------------------------

	private final class Instance extends FieldConstraintInstance implements ConstraintsBinder, FieldConstraintInstancePrecondition {

		/**
		 * The inner instances become active or inactive together, according to the precondition.
		 */
		private final ArrayList<FieldConstraintInstance> innerInstances = new ArrayList<FieldConstraintInstance>(1);

		private final ConstraintsBinder parentBinder;
		private final boolean invert;

		private GuidEditField.Instance preconditionFieldInstance;

		private Instance(ConstraintsBinder parentBinder, boolean invert) {
			this.parentBinder = parentBinder;
			this.invert = invert;
		}

		@Override
		public final boolean isConsistent(boolean onlyUserInput, boolean highlightError) {
			// If the precondition is not met, always return true (the constraint is accepted), otherwise process all nested constraints.
			if (!isTrue()) return true;

			// Check all nested constraints.
			boolean result = true;
			for (FieldConstraintInstance innerConstraint : innerInstances) {
				if (!innerConstraint.isValid(onlyUserInput, highlightError)) result = false;
			}
			return result;
		}

		@Override
		public final void registerConstraintInstance(FieldConstraintInstance constraintInstance) {
			constraintInstance.setPrecondition(this);
			innerInstances.add(constraintInstance);
		}

		@Override
		public void registerConstraintInstanceActivator(EditField sourceField, FieldConstraintInstanceActivator constraintInstanceActivator) {
			parentBinder.registerConstraintInstanceActivator(sourceField, constraintInstanceActivator);
		}

		@Override
		public void onAllActivatorsActivated() {
			super.onAllActivatorsActivated();

			for (FieldConstraintInstance innerConstraint : innerInstances) {
				innerConstraint.onAllActivatorsActivated();
			}
		}

		@Override
		public boolean isTrue() {
			// Validation before the precondition field is activated is a programming error and
			// fails with the field name.
			if (this.preconditionFieldInstance == null) throw new UnsupportedOperationException("The precondition field '" + preconditionField.getFieldName() + "' instance was not activated yet.");

			Guid instanceValue = this.preconditionFieldInstance.getValue();

			boolean isTrue;
			// The single-value path compares by equals and treats null as equal only to null.
			if (values.length == 1) {
				isTrue = (instanceValue == null && values[0] == null) || (instanceValue != null && instanceValue.equals(values[0]));
			}
			else {
				isTrue = ArrayHelper.contains(values, instanceValue);
			}

			// XOR flips the result for the else branch: invert true with a match gives false.
			return invert ^ isTrue;
		}

		private class PreconditionFieldActivator implements FieldConstraintInstanceActivator {

			// ---------------------------------------------------- METHODS ----------------------------------------------------------------------------------------------------------

			@Override
			public com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode activate(EditFieldInstance fieldInstance) {
				preconditionFieldInstance = (GuidEditField.Instance) fieldInstance;

				// On a precondition change the inner instances are refreshed: listeners re-run
				// their logic, single-field instances redraw their validation background.
				fieldInstance.addValueChangedListener(new EditFieldInstance.ValueChangedListener() {
					@Override
					public void onValueChanged(boolean isUserInput) {
						for (FieldConstraintInstance instance : innerInstances) {
							if (instance instanceof EditFieldInstance.ValueChangedListener) {
								((EditFieldInstance.ValueChangedListener)instance).onValueChanged(isUserInput);
							}
							else if (instance instanceof SingleFieldConstraintInstance) {
								((SingleFieldConstraintInstance)instance).getFieldInstance().determineValidationBackground();
							}
						}
					}
				});

				// NONE: the precondition field is only observed, not validated here.
				return ActivationMode.NONE;
			}
		}
	}
}
