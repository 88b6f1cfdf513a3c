/*
 * Edits the workflow state of an item as a Guid split over the StateEnLongA and StateEnLongB
 * columns. It keeps the state and previous state the row was loaded with, so that saving can
 * record whether the state changed. Instance loads those originals in setValue(ContentValues) and
 * writes the current state, the previous state and a change flag in putInto. Once a type is known,
 * a click lets the user pick a new state through StateSelectDialogFragment. When the item type
 * changes, changeType stores the old type's choices in TypeStateSequenceMemory and restores the
 * new type's choices, or else a default from the content provider. That memory travels inside the
 * same ContentValues under an auxiliary key, but only when putInto is not for external use.
 */
package com.belvivo.mobile.androidapp.presentation.fields.edit;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.common.ViewActivityContext;
import com.belvivo.mobile.androidapp.activities.common.ViewEditActivityContext;
import com.belvivo.mobile.androidapp.activities.common.WorkflowItemEditActivityBase;
import com.belvivo.mobile.androidapp.activities.fragments.StateSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ApplicableFlowProjection;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.common.FieldConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.constraints.general.NotEmptyStateConstraint;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldChildCategory;
import com.belvivo.mobile.androidapp.presentation.fields.containers.EditFieldFixingMode;
import com.belvivo.mobile.androidapp.presentation.fields.edit.binding.DataBinder;
import com.belvivo.mobile.androidapp.presentation.fields.view.EnumValueField;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class StateEditField extends GuidColumnEditField {

    /**
     * Key of the ContentValues entry that carries the serialized per-type memory from putInto back
     * to setValue; it is written only for internal use.
     */
    private static final String TYPE_STATE_CONFIGURATIONS_MEMORY_STATE_KEY = "__AUX__STATE_EDIT_FIELD_TYPE_STATE_CONFIGURATIONS_MEMORY";
    private static final String STATE_SELECT_DIALOG_TAG = "StateSelectDialog";

    /**
     * Column that receives 1 when the saved state differs from the loaded one and 0 otherwise;
     * setValue reads it back to decide where the originals come from.
     */
    private final String stateChangedColumnName;
    /**
     * Pair of columns for the two halves of the original previous state; the constructor rejects
     * equal names, so the two halves never share one key.
     */
    private final String originalPrevStateColumnAName;
    private final String originalPrevStateColumnBName;

    public StateEditField(
            final String stateChangedColumnName,
            final String originalPrevStateColumnAName, final String originalPrevStateColumnBName,
            final int labelStringResourceId, final String fieldName,
            final FolderId folderId, final int newIdState) {
        // The current state always lives in the fixed StateEnLongA/StateEnLongB pair; only the
        // original-previous-state columns and the change-flag column are configurable.
        super("StateEnLongA", "StateEnLongB", labelStringResourceId, fieldName, folderId, newIdState);
        if (originalPrevStateColumnAName.equals(originalPrevStateColumnBName)) {
            throw new IllegalArgumentException("A=B");
        }
        this.stateChangedColumnName = stateChangedColumnName;
        this.originalPrevStateColumnAName = originalPrevStateColumnAName;
        this.originalPrevStateColumnBName = originalPrevStateColumnBName;
    }

    @Override
    public EditFieldFixingMode bindInstanceAndSetListeners(
            final DataBinder binding, final ViewEditActivityContext activityContext, final EditFieldChildCategory category, final Guid rowGuid) {
        // A fresh Instance with a new field id is bound and registered with the binder under the
        // given category, and only then made the click listener of the field view.
        final Instance instance = new Instance(activityContext, binding.getNewFieldId());
        final EditFieldFixingMode fixingMode = super.bindInstanceAndSetListeners(binding, activityContext, rowGuid, instance);

        binding.registerEditFieldInstance(instance, fixingMode, category);

        setListener(activityContext, instance);
        return fixingMode;
    }

    @Override
    public void unsetListeners(final ViewEditActivityContext activityContext) {
        // Removes the click listener set by setListener, so the view no longer opens the state
        // dialog.
        activityContext.findViewById(getFieldViewId()).setOnClickListener(null);
    }

    @Override
    public FieldConstraint createNotEmptyConstraint(final boolean addAsw) {
        return new NotEmptyStateConstraint(this, addAsw);
    }

    private void setListener(final ViewActivityContext activityContext, final Instance instance) {
        activityContext.findViewById(getFieldViewId()).setOnClickListener(instance);
    }

    /**
     * Per-row state of the field: the current value held by the base class, plus the item type,
     * the state and previous state seen at load time, and the remembered choices for other types.
     */
    public final class Instance extends GuidColumnEditField.Instance implements View.OnClickListener {

        private final TypeStateSequenceMemory typeStateSequenceMemory = new TypeStateSequenceMemory();
        /**
         * Item type the state belongs to; while it is null, a click only shows a toast.
         */
        private @Nullable Guid typeEn;
        /**
         * State the row had when loaded, or null after a switch to a type with no remembered
         * values; putInto compares the current value against it.
         */
        private @Nullable Guid originalStateEn;
        private @Nullable Guid originalPrevStateEn;

        public Instance(final ViewActivityContext activityContext, final int fieldId) {
            super(activityContext, fieldId);
            // State selection relies on the workflow edit activity, so any other host is rejected
            // at construction; getActivity depends on this check for its cast.
            if (activityContext.getActivityContext() instanceof WorkflowItemEditActivityBase == false) {
                throw new IllegalArgumentException("State field can be instantiated only inside WorkflowItemEditActivityBase");
            }
        }

        public WorkflowItemEditActivityBase getActivity() {
            return (WorkflowItemEditActivityBase)getActivityContext().getActivityContext();
        }

        @Override
        public void putInto(final ContentValues target, final boolean forExternalUse) {
            super.putInto(target, forExternalUse);
            // Example: the row is loaded with state S1 and previous state S0, and the user picks
            // S2; this branch writes PrevState S1, flag 1 and original-previous S0. If the user
            // keeps S1, PrevState stays S0 and the flag is 0, so saving an unchanged state again
            // does not shift the history.
            if (!Guid.equal(getValue(), originalStateEn)) {
                ContentValuesHelper.putGuidOrNull(target, "PrevStateEnLongA", "PrevStateEnLongB", originalStateEn);
                target.put(stateChangedColumnName, 1);
            } else {
                ContentValuesHelper.putGuidOrNull(target, "PrevStateEnLongA", "PrevStateEnLongB", originalPrevStateEn);
                target.put(stateChangedColumnName, 0);
            }
            // The original previous state is always kept in its own columns, so a later setValue
            // can rebuild the originals even after the PrevState columns were overwritten.
            ContentValuesHelper.putGuidOrNull(target, originalPrevStateColumnAName, originalPrevStateColumnBName, originalPrevStateEn);

            // The per-type memory belongs to this screen and is left out of data meant for
            // external use.
            if (forExternalUse == false) {
                typeStateSequenceMemory.storeInto(target);
            }
        }

        /**
         * Writes the load-time state and previous state rather than the current value, giving the
         * row as it was before any edit.
         */
        public void putOriginalsInto(final ContentValues target) {
            ContentValuesHelper.putGuidOrNull(target, getColumnAName(), getColumnBName(), originalStateEn);
            ContentValuesHelper.putGuidOrNull(target, "PrevStateEnLongA", "PrevStateEnLongB", originalPrevStateEn);
        }

        @Override
        public boolean setValue(final ContentValues source) {
            // Entries from the source are added to the existing memory; nothing is cleared first,
            // and a type present in both takes the loaded values.
            typeStateSequenceMemory.loadFrom(source);
            final Guid stateEn = ContentValuesHelper.getGuidOrNull(source, getColumnAName(), getColumnBName());
            final Guid prevStateEn = ContentValuesHelper.getGuidOrNull(source, "PrevStateEnLongA", "PrevStateEnLongB");
            final Guid origPrevStateEn = ContentValuesHelper.getGuidOrNull(source, originalPrevStateColumnAName, originalPrevStateColumnBName);

            // A flag of 1 means putInto wrote the source after a change, so PrevState holds the
            // real original state and the separate column holds its predecessor. Continuing the
            // example, State S2, PrevState S1, flag 1 and original-previous S0 give back the
            // originals S1 and S0. A missing key or 0 means the stored state is itself the
            // original.
            if (source.containsKey(stateChangedColumnName) && source.getAsInteger(stateChangedColumnName) == 1) {
                this.originalStateEn = prevStateEn;
                this.originalPrevStateEn = origPrevStateEn;
            } else {
                this.originalStateEn = stateEn;
                this.originalPrevStateEn = prevStateEn;
            }
            // The type is read even when no state is set, so a row without a state can still open
            // the dialog.
            this.typeEn = ContentValuesHelper.getGuidOrNull(source, "TypeEnLongA", "TypeEnLongB");

            // A missing state clears the field without raising a change event and reports that no
            // value was loaded; true is returned only when a state is present.
            if (stateEn == null) {
                setValue(null, false);
                displayText(null);
                return false;
            }

            setEnValue(stateEn, false);
            return true;
        }

        /**
         * Sets the value and shows its localized name; null goes to setNullValue, which also
         * blanks the text.
         */
        private void setEnValue(final Guid stateEn, final boolean raiseOnValueChanged) {
            if (stateEn == null) {
                setNullValue(raiseOnValueChanged);
                return;
            }
            setValue(stateEn, raiseOnValueChanged);
            displayText(EnumValueField.getLocalizedValueName(getActivityContext().getActivityContext(), stateEn));
        }

        /**
         * Reverts to the load-time state, or to empty when there is none, for example right after
         * a switch to a type without remembered values.
         */
        public void resetValue(final boolean raiseOnValueChanged) {
            setEnValue(originalStateEn, raiseOnValueChanged);
        }

        @Override
        public EditField getEditField() {
            return StateEditField.this;
        }

        @Override
        public void setNullValue(final boolean raiseOnValueChanged) {
            super.setNullValue(raiseOnValueChanged);
            displayText(null);
        }

        /**
         * Order: save the old type's current, original and original-previous states; clear
         * everything for a null type; otherwise restore the remembered values for the new type, or
         * else load its default state.
         */
        public void changeType(@Nullable final Guid newTypeEn) {
            final @Nullable Guid currentTypeEn = this.typeEn;
            // Nothing is remembered when no type was set yet, for example when a new item gets its
            // first type.
            if (currentTypeEn != null) {
                typeStateSequenceMemory.put(currentTypeEn, getValue(), originalStateEn, originalPrevStateEn);
            }
            if (newTypeEn == null) {
                this.typeEn = null;
                this.originalStateEn = null;
                this.originalPrevStateEn = null;
                setNullValue(false);
                return;
            }

            // Switching back to a type seen before restores the state the user left there,
            // including its originals, without querying the provider.
            final TypeStateSequenceMemory.ValuePackage memorizedValues = typeStateSequenceMemory.get(newTypeEn);
            if (memorizedValues != null) {
                this.typeEn = newTypeEn;
                this.originalStateEn = memorizedValues.originalStateEn;
                this.originalPrevStateEn = memorizedValues.originalPrevStateEn;
                if (memorizedValues.stateEn != null) {
                    setEnValue(memorizedValues.stateEn, false);
                } else {
                    setNullValue(false);
                }
                return;
            }

            // The first applicable flow for this folder and type, queried with a null state
            // argument, gives the default state; its Guid halves come from columns 0 and 1 of
            // ApplicableFlowProjection.
            final Cursor defaultState = getApplicationContext().getContentResolver().query(
                    StructureContract.FlowEntry.buildItemApplicableFlowsByStateAndTypeUri(
                            getFolderId(),
                            newTypeEn, null),
                    ApplicableFlowProjection.PROJECTION, null, null, null);

            if (defaultState == null) {
                throw new NullPointerException("Cursor");
            }

            final Guid defaultStateEn;

            // An empty result leaves the field empty instead of failing.
            if (defaultState.moveToNext()) {
                defaultStateEn = CursorHelper.getGuid(defaultState, 0, 1);
            } else {
                defaultStateEn = null;
            }
            defaultState.close();

            // A type never seen before has no originals, so isValueInitialStep becomes true.
            this.typeEn = newTypeEn;
            this.originalStateEn = null;
            this.originalPrevStateEn = null;
            if (defaultStateEn != null) {
                setEnValue(defaultStateEn, false);
            } else {
                setNullValue(false);
            }
        }

        @Override
        protected final int getMandatoryBackground() {
            return R.drawable.bg_mandatory_clickable;
        }

        @Override
        protected final int getOptionalBackground() {
            return R.drawable.bg_optional_clickable;
        }

        @Override
        public void onClick(final View v) {
            // A state only has meaning within a type, so without one the dialog is not opened and
            // a short message is shown instead.
            if (typeEn == null) {
                Toast.makeText(getApplicationContext(), R.string.item_edit_cannot_set_state_without_type, Toast.LENGTH_SHORT).show();
                return;
            }
            // Focus moves to the field before the dialog opens; the dialog gets the load-time
            // state, not the current value.
            v.requestFocusFromTouch();
            StateSelectDialogFragment.create(getFieldBindingId(), getLabelText(getActivityContext().getActivityContext()), getFolderId(), typeEn, originalStateEn)
                    .show(getActivityContext().getActivityContext().getSupportFragmentManager(), STATE_SELECT_DIALOG_TAG);
        }

        /**
         * Receives the picked state; the given name is shown as is, and the change event is
         * raised, unlike the loading paths, which pass false.
         */
        public void onStateSelected(final Guid stateEn, final String stateName) {
            setValue(stateEn, true);
            displayText(stateName);
        }

        /**
         * True when the row had no state at load time, or when the type was switched to one
         * without remembered values.
         */
        public boolean isValueInitialStep() {
            return originalStateEn == null;
        }

        /**
         * Writes into the field_textview child of this field's view; null shows empty text.
         */
        private void displayText(final String text) {
            final View view = getActivityContext()
                    .findViewById(getFieldViewId());
            ((TextView)view.findViewById(R.id.field_textview)).setText(text);
        }

    }

    /**
     * Remembers the current, original and original-previous states for each item type, so
     * switching types back and forth keeps each type's choices; it is serialized to a string so it
     * can survive in ContentValues.
     */
    private static final class TypeStateSequenceMemory {

        private final HashMap<Guid, ValuePackage> valuePackages = new HashMap<>();

        /**
         * Replaces any earlier entry for the same type.
         */
        public void put(final @NonNull Guid typeEn, final @Nullable Guid stateEn, final @Nullable Guid originalStateEn, final @Nullable Guid originalPrevStateEn) {
            if (valuePackages.containsKey(typeEn)) {
                valuePackages.remove(typeEn);
            }
            valuePackages.put(typeEn, new ValuePackage(stateEn, originalStateEn, originalPrevStateEn));
        }

        /**
         * Records are joined with the bar and parts with the comma. Both are wrapped in
         * Pattern.quote when splitting, because String.split takes a regular expression and a bare
         * bar there means alternation.
         */
        private static final String PARTS_DELIMITER = ",";
        private static final String RECORDS_DELIMITER = "|";

        public void loadFrom(final ContentValues source) {
            if (source.containsKey(TYPE_STATE_CONFIGURATIONS_MEMORY_STATE_KEY) == false) {
                return;
            }
            final String memoryPacked = source.getAsString(TYPE_STATE_CONFIGURATIONS_MEMORY_STATE_KEY);
            if (StringHelper.isNullOrEmpty(memoryPacked)) {
                return;
            }
            // Example: 'T,S,,|U,,,' yields two records, and the second has type U and three null
            // states.
            final String[] packedRecordArray = memoryPacked.split(Pattern.quote(RECORDS_DELIMITER));
            for (final String packetRecord : packedRecordArray) {
                // An empty record, as produced by '||', is rejected rather than skipped.
                if (StringHelper.isNullOrEmpty(packetRecord)) {
                    throw new UnsupportedOperationException("Empty record.");
                }
                // The limit of 4 keeps trailing empty parts, so 'T,S,,' gives four parts with the
                // last two empty and mapped to null; without the limit, split drops them and the
                // record would fail the length check.
                final String[] partArray = packetRecord.split(Pattern.quote(PARTS_DELIMITER), 4);
                if (partArray.length != 4) {
                    throw new UnsupportedOperationException("Invalid number of parts in record '" + packetRecord + "'");
                }
                put(
                        new Guid(partArray[0]),
                        Guid.fromStringOrNull(StringHelper.getNullIfEmpty(partArray[1])),
                        Guid.fromStringOrNull(StringHelper.getNullIfEmpty(partArray[2])),
                        Guid.fromStringOrNull(StringHelper.getNullIfEmpty(partArray[3])));
            }
        }

        public void storeInto(final ContentValues target) {
            // Each entry becomes 'type,state,original,originalPrevious' with null written as
            // empty; order follows HashMap iteration, which loadFrom does not depend on because
            // type keys are distinct.
            final ArrayList<String> packedRecordArray = new ArrayList<>(valuePackages.size());
            for (final Map.Entry<Guid, ValuePackage> record : valuePackages.entrySet()) {
                final Guid typeKey = record.getKey();
                final ValuePackage valuePackage = record.getValue();
                final String packetRecord = new StringBuilder()
                        .append(typeKey.toString()).append(PARTS_DELIMITER)
                        .append(StringHelper.getEmptyIfNull(Guid.toStringOrNull(valuePackage.stateEn))).append(PARTS_DELIMITER)
                        .append(StringHelper.getEmptyIfNull(Guid.toStringOrNull(valuePackage.originalStateEn))).append(PARTS_DELIMITER)
                        .append(StringHelper.getEmptyIfNull(Guid.toStringOrNull(valuePackage.originalPrevStateEn)))
                        .toString();
                packedRecordArray.add(packetRecord);
            }
            // The key is written even when the map is empty.
            target.put(TYPE_STATE_CONFIGURATIONS_MEMORY_STATE_KEY, StringHelper.join(packedRecordArray, RECORDS_DELIMITER));
        }

        /**
         * Returns null for a type that was never stored.
         */
        public @Nullable ValuePackage get(@NonNull final Guid typeEn) {
            if (valuePackages.containsKey(typeEn) == false) {
                return null;
            }
            return valuePackages.get(typeEn);
        }

        private static final class ValuePackage {

            final Guid stateEn;
            final Guid originalStateEn;
            final Guid originalPrevStateEn;

            ValuePackage(final Guid stateEn, final Guid originalStateEn, final Guid originalPrevStateEn) {
                this.stateEn = stateEn;
                this.originalStateEn = originalStateEn;
                this.originalPrevStateEn = originalPrevStateEn;
            }

        }

    }

}
