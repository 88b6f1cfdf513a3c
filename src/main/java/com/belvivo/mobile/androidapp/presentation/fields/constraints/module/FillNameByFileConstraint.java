/*
 * Keeps a text field in step with a file picker. When a file is picked, its name is written into
 * the text field, unless the user has typed something else there. bindInstance creates one
 * Instance per binding and registers two activators built as inner objects of it, so both write
 * into the same Instance fields. The text activator only stores the text field instance. The
 * picker activator installs the file-selected listener, which does nothing while the text instance
 * is still null. The lastAssignedName field lets a later pick replace a name that an earlier pick
 * wrote.
 */
package com.belvivo.mobile.androidapp.presentation.fields.constraints.module;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ActivationMode;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.ConstraintsBinder;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstance;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraintInstanceActivator;
import com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance;
import com.belvivo.mobile.androidapp.presentation.fields.edit.FilePickerEditField;
import com.belvivo.mobile.androidapp.presentation.fields.edit.TextEditField;

/**
 * The <code>FillNameByFileConstraint</code> class represents a constraint filling
 * value of a text field with name of file in picker.
 */
public final class FillNameByFileConstraint extends FieldConstraint {

    private final FilePickerEditField filePickerField;

    private final TextEditField textField;


    /**
     * Constructs <code>FillNameByFileConstraint</code> object.
     *
     * @param filePickerField File picker field.
     * @param textField Text field.
     */
    public FillNameByFileConstraint(FilePickerEditField filePickerField, TextEditField textField) {
        this.filePickerField = filePickerField;
        this.textField = textField;
    }


    @Override
    public final void bindInstance(ConstraintsBinder binder, Guid recordGuid) {
        // Each call gets a fresh Instance, so lastAssignedName and the captured field instances
        // are kept apart for each binding.
        Instance instance = new Instance();
        binder.registerConstraintInstance(instance);
        binder.registerConstraintInstanceActivator(filePickerField, instance.new FilePickerFieldActivator());
        binder.registerConstraintInstanceActivator(textField, instance.new TextFieldActivator());
    }


    private final class Instance extends FieldConstraintInstance {

        /**
         * Both stay null until the matching activator runs. The listener checks the text instance
         * for null before using it.
         */
        private FilePickerEditField.Instance filePickerFieldInstance = null;
        private TextEditField.Instance textFieldInstance = null;

        /**
         * Holds the name most recently written by this constraint. It is null until the first
         * write, so at first only the empty-text check can let a name through.
         */
        private String lastAssignedName = null;


        @Override
        public boolean isConsistent(boolean forSave, boolean uiValidation) {
            // Returns true for every combination of flags, so this constraint reports no
            // inconsistency.
            return true;
        }


        private class FilePickerFieldActivator implements FieldConstraintInstanceActivator {

            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                // The cast relies on the binder passing the instance created for filePickerField,
                // matching the registration in bindInstance.
                filePickerFieldInstance = ((FilePickerEditField.Instance)fieldInstance);
                filePickerFieldInstance.setFileSelectedListener(new FilePickerEditField.FileSelectedListener() {
                    @Override
                    public void onFileSelected(String fileName, String extension) {
                        if (textFieldInstance != null) {
                            CharSequence subject = textFieldInstance.getValue();
                            // Only overwrite an empty text or the value this constraint assigned itself
                            if (StringHelper.isNullOrEmpty(subject) || subject.toString().equals(lastAssignedName)) {
                                textFieldInstance.setValue(fileName, true);
                                lastAssignedName = fileName;
                            }
                        }
                    }
                });
                return ActivationMode.NONE;
            }
        }


        private class TextFieldActivator implements FieldConstraintInstanceActivator {

            @Override
            public ActivationMode activate(EditFieldInstance fieldInstance) {
                // Only stores the instance. All reaction to picks lives in the picker listener,
                // which reads this field.
                textFieldInstance = ((TextEditField.Instance)fieldInstance);
                return ActivationMode.NONE;
            }
        }
    }
}
