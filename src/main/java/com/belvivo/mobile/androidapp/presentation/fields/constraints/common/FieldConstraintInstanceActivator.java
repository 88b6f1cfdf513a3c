package com.belvivo.mobile.androidapp.presentation.fields.constraints.common;

import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;

/**
 * Used for passing information of activation to constraint instance.
 *
 * @param <T> Type parameter of the activating edit field instance.
 */
public interface FieldConstraintInstanceActivator<T extends EditFieldInstance> {
    /**
     * Gets called when the field instance is activated.
     *
     * @param fieldInstance Instance of EditField.
     * @return Valid activation mode.
     */
    ActivationMode activate(T fieldInstance);
}
