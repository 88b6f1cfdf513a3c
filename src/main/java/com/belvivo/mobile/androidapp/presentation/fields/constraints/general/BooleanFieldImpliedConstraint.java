/*
 * Makes one inner constraint count only while a boolean field holds true. bindInstance registers
 * an Instance with the outer binder and then binds the inner constraint using that Instance as its
 * binder. Each inner instance is therefore collected in innerInstances with this Instance set as
 * its precondition. Field activators requested by the inner constraint are passed up to the outer
 * binder unchanged. A separate activator on the boolean field stores that field's instance, which
 * isTrue reads on every check. onAllActivatorsActivated is forwarded to each inner instance after
 * the base class handles it.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.general;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstancePrecondition;
import com.belvivo.mobile.androidapp.presentation.fields.edit.BooleanEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

import java.util.ArrayList;

/**
 * A constraint that is processed only if the source field is true.
 */
public final class BooleanFieldImpliedConstraint extends FieldConstraint {

	/**
	 * Field whose current value decides whether the inner constraint's checks apply.
	 */
	private final BooleanEditField preconditionField;
	private final FieldConstraint constraint;

	/**
	 * @param preconditionField the source field. An imposed constraint is processed only if this {@link BooleanEditField} is true.
	 * @param constraint the imposed constraint.
	 */
	public BooleanFieldImpliedConstraint(BooleanEditField preconditionField, FieldConstraint constraint) {
		this.preconditionField = preconditionField;
		this.constraint = constraint;
	}

	@Override
	public void bindInstance(ConstraintsBinder binder, Guid listItemId) {
		// The Instance is registered before the inner constraint binds, so the outer binder holds
		// the wrapper rather than the inner instances, which register only with the wrapper.
		Instance instance = new Instance(binder);
		binder.registerConstraintInstance(instance);

		// Binding against the Instance instead of the outer binder is what routes the inner
		// instances into innerInstances and gives each of them this Instance as its precondition.
		constraint.bindInstance(instance, listItemId);

		// This activator is the only place preconditionFieldInstance is set, so isTrue depends on
		// the boolean field having been activated first.
		binder.registerConstraintInstanceActivator(preconditionField, instance.new PreconditionFieldActivator());
	}

	// ------------------------------------------------- INSTANCE --------------------------------------------------------------------------------------------------------------

	private final class Instance extends FieldConstraintInstance implements ConstraintsBinder, FieldConstraintInstancePrecondition {

		/**
		 * Collects every instance the inner constraint registers through this binder; the initial
		 * capacity of one still grows if more are added.
		 */
		private final ArrayList<FieldConstraintInstance> innerInstances = new ArrayList<FieldConstraintInstance>(1);

		private final ConstraintsBinder parentBinder;
		private BooleanEditField.Instance preconditionFieldInstance;

		private Instance(ConstraintsBinder parentBinder) {
			this.parentBinder = parentBinder;
		}

		/**
		 * With the precondition false the result is true whatever the inner instances hold.
		 * Otherwise every inner instance is asked, with no early exit, so each can highlight its
		 * own error. For example, with two inner instances where the first fails, result becomes
		 * false and the second is still checked.
		 */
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
			// Marks the inner instance as depending on this Instance's isTrue before adding it to
			// the list.
			constraintInstance.setPrecondition(this);
			innerInstances.add(constraintInstance);
		}

		@Override
		public void registerConstraintInstanceActivator(EditField sourceField, FieldConstraintInstanceActivator constraintInstanceActivator) {
			// This Instance keeps no activators of its own; the inner constraint's activators go
			// straight to the outer binder's registry.
			parentBinder.registerConstraintInstanceActivator(sourceField, constraintInstanceActivator);
		}

		@Override
		public void onAllActivatorsActivated() {
			// The base class handling runs first, then each inner instance receives the same
			// notification in registration order.
			super.onAllActivatorsActivated();

			for (FieldConstraintInstance innerConstraint : innerInstances) {
				innerConstraint.onAllActivatorsActivated();
			}
		}

		@Override
		public boolean isTrue() {
			// Reads the stored boolean field instance live, so the answer follows the field's
			// current value rather than its value at binding time.
			return this.preconditionFieldInstance.getValue();
		}

		private class PreconditionFieldActivator implements FieldConstraintInstanceActivator {

			// ---------------------------------------------------- METHODS ----------------------------------------------------------------------------------------------------------

			@Override
			public com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode activate(EditFieldInstance fieldInstance) {
				// The cast assumes the instance created for preconditionField is a
				// BooleanEditField.Instance and throws ClassCastException otherwise.
				preconditionFieldInstance = (BooleanEditField.Instance) fieldInstance;
				return ActivationMode.NONE;
			}
		}
	}
}
