/*
 * Validates a text field both as it is edited and on demand, showing the first error on its
 * TextInputLayout. The constructor registers the object as the field's own text watcher. Each
 * change then runs the subclass hook first, then getFirstError, and a resource id shows that
 * message while null clears it.
 */
package com.belvivo.mobile.common.presentation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public abstract class TextInputValidator implements TextWatcher {
    private final TextInputLayout fieldLayout;
    private final TextView field;

    public TextInputValidator(TextInputLayout fieldLayout, TextView field) {
        this.fieldLayout = fieldLayout;
        this.field = field;
        field.addTextChangedListener(this);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void afterTextChanged(Editable s) {}

    protected void onTextChanged(String newText) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString();
        // The subclass hook sees the new text before the error display is refreshed.
        onTextChanged(newText);
        validateVisually(newText);
    }

    public final boolean isValid(boolean validateVisually) {
        String value = getCurrentValue();
        if (validateVisually) validateVisually(value);
        // Validity is judged on the field's current text; a null from getFirstError means valid.
        return getFirstError(value) == null;
    }

    protected final TextInputLayout getFieldLayout() { return fieldLayout; }
    protected final TextView getField() { return field; }
    protected final String getCurrentValue() { return field.getText().toString(); }

    /**
     * Returns a string resource id for the first failed rule, or null when valid.
     */
    protected abstract Integer getFirstError(String value);

    private void validateVisually(String value) {
        Integer errorMessageResId = getFirstError(value);
        if (errorMessageResId == null) {
            fieldLayout.setErrorEnabled(false);
            fieldLayout.setError(null);
        } else {
            fieldLayout.setErrorEnabled(true);
            String errorMessage = field.getContext().getString(errorMessageResId);
            fieldLayout.setError(errorMessage);
        }
    }
}
