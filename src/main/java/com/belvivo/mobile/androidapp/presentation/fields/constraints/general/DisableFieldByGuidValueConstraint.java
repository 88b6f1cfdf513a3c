/*
 * Enables or disables a second field's view according to whether a Guid field equals a fixed
 * value. The Guid field is handed to SingleFieldConstraint as the constrained field.
 * onBindingInstance adds an activator that stores the instance of the field to be disabled. When
 * all activators have run, the Instance listens to value changes on both fields and applies the
 * enabled state once straight away. isConsistent always returns true, so this constraint never
 * fails validation.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.SingleFieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.GuidEditField;

/**
 * Disables a field while the precondition {@link GuidEditField} has the specified value.
 */
public final class DisableFieldByGuidValueConstraint extends SingleFieldConstraint<EditFieldInstance> {

	/**
	 * The Guid that, when held by the precondition field, disables the other field.
	 */
	private final Guid value;
	private final EditField disabledField;

	public DisableFieldByGuidValueConstraint(GuidEditField preconditionField, Guid preconditionValue, EditField conditionallyDisabledField) {
		// The Guid field becomes the base class's constrained field, which getFieldInstance later
		// returns.
		super(preconditionField, false, true);

		this.value = preconditionValue;
		this.disabledField = conditionallyDisabledField;
	}

	@Override
	protected void onBindingInstance(ConstraintsBinder binder, SingleFieldConstraint<EditFieldInstance>.Instance fieldConstraintInstance) {
		super.onBindingInstance(binder, fieldConstraintInstance);

		Instance instance = (Instance) fieldConstraintInstance;
		// Runs after the base binding, so the disabled field's activator is registered alongside
		// the base class's own registrations.
		binder.registerConstraintInstanceActivator(disabledField, instance.new DisabledFieldActivator());
	}

	@Override
	protected DisableFieldByGuidValueConstraint.Instance createInstance(Guid listItemId) {
		return new Instance();
	}

	// ----------------------------------------------- INSTANCE -------------------------------------------------------------------------------------------------------------------

	private final class Instance extends SingleFieldConstraint<EditFieldInstance>.Instance implements EditFieldInstance.ValueChangedListener {

		/**
		 * Set only by DisabledFieldActivator; onValueChanged refuses to run while it is null.
		 */
		private EditFieldInstance disabledFieldInstance;

		@Override
		public void onAllActivatorsActivated() {
			super.onAllActivatorsActivated();

			// Listening to the disabled field as well means any change to it re-applies the
			// enabled state derived from the Guid field.
			disabledFieldInstance.addValueChangedListener(this);
			// The Guid field's changes drive the actual decision.
			getFieldInstance().addValueChangedListener(this);

			// After binding, check if the field is disabled
			onValueChanged(false);
		}

		@Override
		protected boolean isConsistent() {
			// Validation always passes; the constraint only toggles view state.
			return true;
		}

		@Override
		public void onValueChanged(boolean isUserInput) {
			// Guards calls made before the disabled field's activator has stored its instance.
			if (disabledFieldInstance == null) throw new UnsupportedOperationException("The disabled field '" + disabledField.getFieldName() + "' was not activated yet.");

			// For example, when the Guid field holds the configured value, disable is true and the
			// view is set to not enabled; any other value re-enables it.
			boolean disable = Guid.equal(((GuidEditField.Instance)getFieldInstance()).getValue(), value);
			disabledFieldInstance.setViewEnabled(this, !disable);
		}

		private final class DisabledFieldActivator implements FieldConstraintInstanceActivator<EditFieldInstance> {


			@Override
			public ActivationMode activate(EditFieldInstance fieldInstance) {
				disabledFieldInstance = fieldInstance;
				// Keeps the disabled field's instance for later enabling and disabling.
				return ActivationMode.MANDATORY;
			}
		}
	}
}
