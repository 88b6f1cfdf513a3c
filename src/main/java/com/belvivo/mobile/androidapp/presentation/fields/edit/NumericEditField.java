package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.NumberHelper;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.fields.Formats;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyNumericConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numeric edit field whose stored value depends on Mode: INTEGER is stored as a long, the others
 * as decimals.
 */
public class NumericEditField extends SingleColumnEditField {

    public enum Mode {
        INTEGER,
        DECIMAL,
        /**
         * PERCENTS_FRACTION shows percents but stores a fraction, e.g. 12.5 % is kept as 0.125;
         * PERCENTS stores the number as typed.
         */
        PERCENTS_FRACTION,
        PERCENTS,
    }

    private static final int SCALE = 3;

    private static final int PERCENT_SCALE = 1;

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    private static final BigDecimal DECIMAL_UPPER_BOUND = BigDecimal.valueOf(9.99999999999E11);

    private static final BigDecimal DECIMAL_LOWER_BOUND = BigDecimal.valueOf(-9.99999999999E11);

    /**
     * Limits the stored fraction in PERCENTS_FRACTION mode, so the displayed percent is capped
     * near 999999.99.
     */
    private static final BigDecimal PERCENT_UPPER_BOUND = BigDecimal.valueOf(9999.9999); // because it's divided by 100

    private static final BigDecimal PERCENT_LOWER_BOUND = BigDecimal.valueOf(-9999.9999); // because it's divided by 100

    private static final BigDecimal INTEGER_UPPER_BOUND = BigDecimal.valueOf(999999999);

    private static final BigDecimal INTEGER_LOWER_BOUND = BigDecimal.valueOf(-999999999);

    private final Mode mode;

    private final String unit;

    private TextWatcher textWatcher;

    /**
     * Creates a new instance of this class.
     * @param columnName Column name
     * @param labelStringId ID od text string for label
     * @param listLabel List labels ID
     * @param folderId Folder (and table)
     * @param fieldIndex Field numeric index
     * @param mode Mode
     */
    public NumericEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, int fieldIndex, Mode mode) {
        // Both percent modes get "%" as the default unit; other modes have none.
        this(columnName, labelStringId, listLabel, folderId, fieldIndex, mode, mode == Mode.PERCENTS || mode == Mode.PERCENTS_FRACTION ? "%" : null);
    }

    /**
     *  Field with name
     *  @param columnName Column name
     *  @param labelStringId ID od text string for label
     *  @param listLabel List labels ID
     *  @param folderId Folder (and table)
     *  @param typeNamespace Field name
     *  @param mode Mode
     */
    public NumericEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, String typeNamespace, Mode mode) {
        this(columnName, labelStringId, listLabel, folderId, typeNamespace, mode, mode == Mode.PERCENTS || mode == Mode.PERCENTS_FRACTION ? "%" : null);
    }

    /**
     *  Create a field with user defined unit string
     *  @param columnName Column name
     *  @param labelStringId ID od text string for label
     *  @param listLabel List labels ID
     *  @param folderId Folder (and table)
     *  @param fieldIndex Field numeric index
     *  @param mode Mode
     *  @param unit Unit, maybe be null for convenience
     */
    protected NumericEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, int fieldIndex, Mode mode, String unit) {
        super(columnName, labelStringId, listLabel, folderId, fieldIndex);
        this.mode = mode;
        this.unit = unit;
    }

    /**
     *  Field with name. Create a field with user defined unit string
     *  @param columnName Column name
     *  @param labelStringId ID od text string for label
     *  @param listLabel List labels ID
     *  @param folderId Folder (and table)
     *  @param typeNamespace Field name
     *  @param mode Mode
     *  @param unit Unit, maybe be null for convenience
     */
    protected NumericEditField(String columnName, int labelStringId, String listLabel, FolderId folderId, String typeNamespace, Mode mode, String unit) {
        super(columnName, labelStringId, listLabel, folderId, typeNamespace);
        this.mode = mode;
        this.unit = unit;
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#bindInstanceAndSetListeners(com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder, com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext, com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory, com.belvivo.common.framework.datatypes.Guid)
     */
    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(DataBinder dataBinder, ViewEditActivityContext activityContext, EditFieldChildCategory category, Guid itemGuid) {
        //  Create edit instance field
        final Instance editInstance = this.createInstance(dataBinder, activityContext);

        //  Do other common processing steps, like setting existing names
        EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(dataBinder, activityContext, itemGuid, editInstance);

        //  Register this edit fields into binding helper
        dataBinder.registerEditFieldInstance(editInstance, fixingMode, category);

        //  Set listener for this edit field
        this.setListener(activityContext, editInstance);

        return fixingMode;
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#unsetListeners(com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext)
     */
    @Override
    public void unsetListeners(ViewEditActivityContext activityContext) {
        View fieldActualView = activityContext.findViewById(this.getFieldViewId());
        AppCompatEditText editText = (AppCompatEditText)fieldActualView.findViewById(R.id.field_numeric_edittext);
        // Detach the watcher attached by setListener.
        editText.removeTextChangedListener(this.textWatcher);
        this.textWatcher = null;
    }

    /* (non-Javadoc)
     * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditField#createNotEmptyConstraint(boolean)
     */
    @Override
    public FieldConstraint createNotEmptyConstraint(boolean isRequired) {
        return new NotEmptyNumericConstraint(this, isRequired);
    }

    /**
     * Create edit field instance.
     * @param dataBinder Data binder
     * @param activityContext Acvitity context
     * @return Instance - created object
     */
    protected Instance createInstance(DataBinder dataBinder, ViewActivityContext activityContext) {
        return new Instance(activityContext, dataBinder.getNewFieldId(), unit);
    }

    /**
     *  Sets the text change listener
     *  @param activityContext Activity context
     *  @param fieldEditInstance Field instance
     */
    private void setListener(ViewActivityContext activityContext, final Instance fieldEditInstance) {
        View fieldActualView = activityContext.findViewById(this.getFieldViewId());
        AppCompatEditText editText = (AppCompatEditText)fieldActualView.findViewById(R.id.field_numeric_edittext);

        //  Listen to text changes of the edit text
        editText.addTextChangedListener(fieldEditInstance);
        this.textWatcher = fieldEditInstance;
    }

    /**
     * Instance of edit text.
     */
    public class Instance extends TextEditFieldInstance implements TextWatcher {

        /** Is the unit displayed in front of the number? */
        private boolean unitInFront = false;

        /** Unit */
        private String unit;

        /**
         * The value (it depends on mode)
         */
        private BigDecimal value = null;

        /**
         * Creates new instance.
         * @param activityContext Activity context
         * @param fieldBindingId Field binding ID
         * @param unit Optional unit (null allowed)
         */
        public Instance(final ViewActivityContext activityContext, final int fieldBindingId, final String unit) {
            super(activityContext, fieldBindingId);
            this.unit = unit;
        }

        /**
         * Get displayed text view identificator.
         * @return Text view identificator
         */
        @Override
        protected final Integer getMandatoryView() {
            return R.id.field_numeric_edittext;
        }

        /**
         * Get value.
         * @return The value (it depends on mode)
         */
        public BigDecimal getValue() {
            return value;
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#putInto(android.content.ContentValues, boolean)
         */
        @Override
        public void putInto(ContentValues contentValues, boolean deltaUpdate) {
            if (this.value == null) {
                contentValues.putNull(NumericEditField.this.getColumnName());
            } else {
                switch (NumericEditField.this.mode) {
                case INTEGER:
                    //  Value must never be null
                    contentValues.put(NumericEditField.this.getColumnName(), this.value.longValue());
                    break;
                case PERCENTS:
                case PERCENTS_FRACTION:
                case DECIMAL:
                    //  Stored in a decimal form
                    ContentValuesHelper.putBigDecimalOrNull(contentValues, NumericEditField.this.getColumnName(), this.value);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported mode '" + NumericEditField.this.mode + "'.");
                }
            }
        }

        /**
         * Set value to this edit field. Visual and internal representations are updated.
         * @param newValue Value of this field
         * @param byUser Change of this value is done by user
         */
        public void setValue(BigDecimal newValue, boolean byUser) {
            AppCompatEditText editTextView = this.getEditTextView();

            //  Check if internal or visual content needs updating
            this.setValueInternal(newValue, byUser);

            if (this.value == null) {
                this.setHumanValueNumberStringToEditText(null, editTextView);
            } else {
                //  Set real value also to visual representation
                String humanReadableEditNumberString;
                switch (NumericEditField.this.mode) {
                case DECIMAL:
                    humanReadableEditNumberString = Formats.getEditNumberFormat().format(this.value);
                    break;
                case INTEGER:
                    humanReadableEditNumberString = Long.toString(this.value.longValue());
                    break;
                case PERCENTS_FRACTION:
                    // The stored fraction is turned back into percents for display, e.g. 0.125
                    // shows as 12.5.
                    humanReadableEditNumberString = Formats.getEditNumberFormat().format(this.value.multiply(HUNDRED));
                    break;
                case PERCENTS:
                    humanReadableEditNumberString = Formats.getEditNumberFormat().format(this.value);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported mode '" + NumericEditField.this.mode + "'.");
                }

                this.setHumanValueNumberStringToEditText(
                        humanReadableEditNumberString, //  Display value must have the same scale as internal one
                        editTextView
                        );
            }
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#setValue(android.content.ContentValues)
         */
        @Override
        public boolean setValue(ContentValues contentValues) {
            final String columnName = NumericEditField.this.getColumnName();
            if (!contentValues.containsKey(columnName)) {
                //  Do not change this value
                return false;
            } else if (contentValues.get(columnName) == null) {
                //  Set null
                this.setValue((BigDecimal)null, false);
                // Returns false for an explicit null just as for an absent column; only a real
                // number reports true.
                return false;
            } else {
                //  Set the value in a table to this field, but without firing data binder call
                BigDecimal valueToSet = ContentValuesHelper.getBigDecimal(contentValues, columnName);

                this.setValue(valueToSet, false);
                return true;
            }
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#getEditField()
         */
        @Override
        public EditField getEditField() {
            return NumericEditField.this;
        }

        /* (non-Javadoc)
         * @see com.belvivo.mobile.androidapp.presentation.fields.edit.EditFieldInstance#setNullValue(boolean)
         */
        @Override
        public void setNullValue(boolean isManual) {
            this.setValue((BigDecimal)null, isManual);
        }

        /* (non-Javadoc)
         * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the text makes the value null without rewriting the view.
            if (StringHelper.isNullOrEmpty(s)) {
                //  Null means no value
                this.setValueInternal(null, true);
                return;
            }

            //  Remove whitespace
            String input = s.toString().replaceAll("\\s+", "");

            //  Some minus prefixings get invalid value - set zero
            if (input.equals("-")) {
                this.setValueInternal(new BigDecimal(0), true);
                return;
            }

            // The unit is removed before parsing because the view shows it next to the number,
            // e.g. "15 %" becomes "15".
            if (!StringHelper.isNullOrEmpty(this.unit)) {
                if (input.contains(this.unit)) {
                    //   Try to cut out units
                    input = input.replace(this.unit, "").trim();
                }
            }

            //  Keep only the last of several decimal points
            if (input.indexOf('.') != -1) {
                //  It contains a decimal point
                int lastDecimalPointIndex = - 1;
                boolean tooMuch = false;
                for (int i = 0; i < input.length(); i++) {
                    if (input.charAt(i) == '.') {
                        if (lastDecimalPointIndex != -1)
                            tooMuch = true;

                        lastDecimalPointIndex = i;
                    }
                }

                // With several points only the last one is kept, e.g. "1.2.3" becomes "12.3".
                if (tooMuch) {
                    //  Position of the last decimal point after all decimal points are removed
                    int lastDecimalPointCorrectPosition = lastDecimalPointIndex - (input.length() - input.replace(".", "").length());

                    //  Create a new input value with one decimal point
                    input = input.replace(".", "");
                    input = input.substring(0, lastDecimalPointCorrectPosition + 1) + "." + input.substring(lastDecimalPointCorrectPosition + 1);
                }
            }

            //  Remove only decimal point (without a number behind) which won't be recognized from String
            if (input.endsWith(".") || input.endsWith(",")) {
                input = input.substring(0, input.length() - 1);
            }

            if (input.length() == 0) {
                this.setValueInternal(null, true);
                return;
            }

            //  Only the format as saved in database can be parsed as a number
            BigDecimal value = null;
            try {
                value = new BigDecimal(input);
            } catch (NumberFormatException e) {
                //  Unable to parse the number
                String onlyNumbers = input.replaceAll("[^-\\d\\.]+", "");
                if (!onlyNumbers.equals(input)) {
                    //  User input something here like text - we are strict
                    this.setHumanValueNumberStringToEditText(onlyNumbers, getEditTextView());
                    return;
                }

                Log.Companion.e("Unable to parse the user input '" + s + "' as big decimal.", e);
                // When the text is only digits, signs and points but still invalid, the value is
                // left unchanged and the field is marked.
                this.highlightError();
            }

            if (value != null) {
                boolean valueHasChanged = false;

                //  Check if someone has not tried to enter too large number
                switch (NumericEditField.this.mode) {
                case DECIMAL:
                case PERCENTS:
                    // More than SCALE decimals counts as a change, so the text is rewritten with
                    // the rounded value.
                    if (NumberHelper.getNumberOfDecimalPlaces(value) > SCALE) {
                        //  Detecting more decimal places that are allowed - somebody has not entered number with too much decimal places
                        //  Rounding original number to SCALE places
                        valueHasChanged = true;
                    }

                    //  Set correct scale - at least for displaying
                    value = value.setScale(SCALE, RoundingMode.HALF_UP);

                    if (value.compareTo(DECIMAL_UPPER_BOUND) > 0) {
                        //  User entered too large value
                        value = DECIMAL_UPPER_BOUND;
                        valueHasChanged = true;
                    }
                    if (value.compareTo(DECIMAL_LOWER_BOUND) < 0) {
                        //  User entered too small value
                        value = DECIMAL_LOWER_BOUND;
                        valueHasChanged = true;
                    }
                    break;
                case INTEGER:
                    // Any fraction in INTEGER mode is rounded half up, e.g. 2.5 becomes 3, and the
                    // text is rewritten.
                    if (NumberHelper.getNumberOfDecimalPlaces(value) > 0) {
                        //  Detecting more decimal places that are allowed - somebody has not entered number with too much decimal places
                        //  Rounding original number to SCALE places
                        valueHasChanged = true;
                    }

                    //  Set correct scale - at least for displaying
                    value = value.setScale(0, RoundingMode.HALF_UP);

                    if (value.compareTo(INTEGER_UPPER_BOUND) > 0) {
                        //  User entered too large value
                        value = INTEGER_UPPER_BOUND;
                        valueHasChanged = true;
                    }
                    if (value.compareTo(INTEGER_LOWER_BOUND) < 0) {
                        //  User entered too small value
                        value = INTEGER_LOWER_BOUND;
                        valueHasChanged = true;
                    }
                    break;
                case PERCENTS_FRACTION:
                    // Percents are first rounded to one decimal, then divided by 100, e.g. 12.345
                    // % becomes 12.3 and then 0.123.
                    if (NumberHelper.getNumberOfDecimalPlaces(value) > PERCENT_SCALE) {
                        //  Detecting more decimal places that are allowed - somebody has not entered number with too much decimal places
                        //  Rounding original number to PERCENT_SCALE places
                        value = value.setScale(PERCENT_SCALE, RoundingMode.HALF_UP);
                        valueHasChanged = true;
                    }

                    //  Set correct scale - at least for displaying
                    value = value.divide(HUNDRED, SCALE + 1, RoundingMode.HALF_UP).setScale(SCALE, RoundingMode.HALF_UP);

                    if (value.compareTo(PERCENT_UPPER_BOUND) > 0) {
                        //  User entered too large value
                        value = PERCENT_UPPER_BOUND;
                        valueHasChanged = true;
                    }
                    if (value.compareTo(PERCENT_LOWER_BOUND) < 0) {
                        //  User entered too small value
                        value = PERCENT_LOWER_BOUND;
                        valueHasChanged = true;
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported mode '" + NumericEditField.this.mode + "'.");
                }

                if (valueHasChanged) {
                    //  Set new value in a view
                    this.setValueInternal(value, true);

                    //  Return original position of cursor, except of correct value
                    if (count > before) {
                        int newCursorPosition = start + before;
                        // Uses start + before because s already holds the new text, e.g. typing
                        // "9" at 3 keeps s[0..3] and s[4..].
                        String firstPart = s.subSequence(0, start + before).toString();
                        String secondPart = s.subSequence(start + count, s.length()).toString();
                        String formattedInput = firstPart + secondPart;

                        //  Continue in reverting the text according last structure and setting last known cursor position
                        AppCompatEditText editText = this.getEditTextView();
                        try {
                            editText.setText(formattedInput);
                            editText.setSelection(newCursorPosition);
                        } catch (Exception e) {
                            Log.Companion.e("Error when reverting too long number.", e);
                            // If restoring the text fails, the clamped value is shown through the
                            // normal formatting instead.
                            this.setValue(value, true);
                        }

                        return;
                    }
                }
            }

            // Reached for unchanged parsed values, for an unparsable number (null) and for
            // deletions that needed rounding.
            this.setValueInternal(value, true);
        }

        /**
         * Set unit.
         * @param unit Unit - designator
         * @param front In front flag - true means left, false means right
         */
        protected final void setUnit(String unit, boolean front) {
            this.unit = unit;
            this.unitInFront = front;
        }

        /**
         * Sets a value (and calls proper listeners) to a field's edit text view.
         * @param newValue New value
         * @param byUser Value changed by user
         */
        private void setValueInternal(BigDecimal newValue, boolean byUser) {
            // Equal values are ignored so rewriting the text during formatting does not fire
            // onValueChanged again.
            if (NumberHelper.equals(this.value, newValue)) {
                //  New value is same as the original no new will be set in edit text
                return;
            }

            this.value = newValue;
            this.onValueChanged(byUser);
        }

        /**
         * Get the edit text view in the activity context
         * @return Edit text view
         */
        private AppCompatEditText getEditTextView() {
            ViewActivityContext activityContext = this.getActivityContext();
            View fieldActualView = activityContext.findViewById(NumericEditField.this.getFieldViewId());
            AppCompatEditText result = (AppCompatEditText)fieldActualView.findViewById(R.id.field_numeric_edittext);
            if (result == null)
                throw new NullPointerException("Unable to find edit text view for '" + NumericEditField.this.getLabelText(this.getApplicationContext()) + "'.");

            return result;
        }

        /**
         * Sets human representation of value to a view.
         * @param rawPureNumberWithoutUnit Raw string value as string without unit, or with unit if the detection of value humanRepresentation does not need to parse it
         * @param targetView Target view to show value
         */
        private void setHumanValueNumberStringToEditText(String rawPureNumberWithoutUnit,
                AppCompatEditText targetView) {
            String textToSet;

            // A null value shows only the unit, e.g. "%", or an empty field when there is no unit.
            if (this.value == null) {
                //  Empty value shows only the unit
                if (!StringHelper.isNullOrEmpty(this.unit)) {
                    targetView.setText(this.unit);
                } else {
                    targetView.setText("");
                }

            } else {
                if (!StringHelper.isNullOrEmpty(this.unit)) {
                    if (this.unitInFront) {
                        textToSet = this.unit + rawPureNumberWithoutUnit;
                    } else {
                        // A unit behind the number is separated by a space; a unit in front is
                        // not, e.g. "$5" but "5 %".
                        textToSet = rawPureNumberWithoutUnit + " " + this.unit;
                    }
                } else { //  No units
                    textToSet = rawPureNumberWithoutUnit;
                }

                //  Set text into the edit field
                targetView.setText(textToSet);
            }

            //  No moving with the cursor
        }
    }
}
