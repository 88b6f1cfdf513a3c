/*
 * Holds the per-item state an edit screen works from: item and owner guids, lock flags, locked
 * fields, non-empty field preconditions, workflow action lookups keyed by successor guid, foreign
 * key field filters and workflow limit data. All fields are final, and variants are built through
 * createCopy, which copies the collections and adds extra locked fields or a foreign key filter.
 * Set-owner messages pass through translateSystemVariables, which fills $CURRENT_ITEM[col],
 * $CURRENT_USER[col] and $CURRENT_ITEM_OWNER[col] placeholders from the item's values or from a
 * user row read through the content resolver. The content URI is read from the hosting activity's
 * intent.
 */
package com.belvivo.mobile.androidapp.activities.common;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.IterableHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.fragments.ItemSelectDialogFragment;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.presentation.fields.Field;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ViewEditActivityContext extends ViewActivityContext.SyncedActivityViewContext {
    /**
     * Journal entry settings for one workflow successor; the public constructor indexes these by
     * successorEn in writeJournalActions.
     */
    public static final class WriteJournalAction {
        public final Guid successorEn;
        public final String title;
        public final String note;
        public final Guid importance;
        public final Guid type;

        public WriteJournalAction(Guid successorEn, String title, String note, Guid importance, Guid type) {
            this.successorEn = successorEn;
            this.title = title;
            this.note = note;
            this.importance = importance;
            this.type = type;
        }
    }
    /**
     * Pairs a workflow successor with the message to show when it sets the owner; only the message
     * is kept, in setOwnerActions keyed by successorEn.
     */
    public static final class SetOwnerAction {
        public final Guid successorEn;
        public final String message;

        public SetOwnerAction(Guid successorEn, String message) {
            this.successorEn = successorEn;
            this.message = message;
        }
    }

    private final Iterable<ItemEditActivityBase.LockedEditField> lockedFields;
    private final boolean isItemLocked;
    private final Guid itemGuid;
    private final Guid ownerGuid;
    private final Iterable<WorkflowItemEditActivityBase.NonEmptyFieldsPrecondition> nonEmptyFields;
    private final Map<Guid, String> setOwnerActions; //actionGuid, message
    private final Map<Guid, WriteJournalAction> writeJournalActions; //actionGuid
    /**
     * Checked by a linear scan in isServerProtected.
     */
    private final Iterable<Guid> serverProtectedActions;
    /**
     * Keyed by field name; the public constructors start it empty and only
     * createCopyWithExtraForeignKeyFieldFilter adds entries.
     */
    private final Map<String, ItemSelectDialogFragment.Filter> foreignKeyFieldsFilters;
    private final boolean isSelectedTypeInvisible;
    private final WorkflowItemEditActivityBase.ExceededLimit workflowLimitExceededData;

    /**
     * Minimal context: item not locked, every collection empty, selected type visible and no limit
     * data.
     */
    public ViewEditActivityContext(ItemEditActivityBase activityContext, Guid itemGuid, Guid ownerGuid) {
        this(activityContext, itemGuid, ownerGuid, false, IterableHelper.getEmpty(), IterableHelper.getEmpty(), IterableHelper.getEmpty(), IterableHelper.getEmpty(), IterableHelper.getEmpty(), false, null);
    }

    /**
     * Turns the action iterables into maps keyed by successorEn, so later lookups by successor
     * guid are map reads instead of scans.
     */
    public ViewEditActivityContext(ItemEditActivityBase activityContext, Guid itemGuid, Guid ownerGuid, boolean isItemLocked, Iterable<ItemEditActivityBase.LockedEditField> lockedFields, Iterable<WorkflowItemEditActivityBase.NonEmptyFieldsPrecondition> nonEmptyFields, Iterable<SetOwnerAction> setOwnerActions, Iterable<WriteJournalAction> writeJournalActions, Iterable<Guid> serverProtectedActions, boolean isSelectedTypeInvisible, WorkflowItemEditActivityBase.ExceededLimit workflowLimitExceededData) {
        this(activityContext, itemGuid, ownerGuid, isItemLocked, lockedFields, nonEmptyFields,
                IterableHelper.toMap(setOwnerActions, it -> it.successorEn, it -> it.message),
                IterableHelper.toMap(writeJournalActions, it -> it.successorEn), serverProtectedActions, new HashMap<String, ItemSelectDialogFragment.Filter>(0),
                isSelectedTypeInvisible, workflowLimitExceededData);
    }

    /**
     * Stores every argument by reference, without copying; createCopy passes in its own fresh
     * collections.
     */
    private ViewEditActivityContext(ItemEditActivityBase activityContext, Guid itemGuid, Guid ownerGuid, boolean isItemLocked, Iterable<ItemEditActivityBase.LockedEditField> lockedFields, Iterable<WorkflowItemEditActivityBase.NonEmptyFieldsPrecondition> nonEmptyFields, Map<Guid, String> setOwnerActions, Map<Guid, WriteJournalAction> writeJournalActions, Iterable<Guid> serverProtectedActions, Map<String, ItemSelectDialogFragment.Filter> foreignKeyFieldsFilters, boolean isSelectedTypeInvisible, WorkflowItemEditActivityBase.ExceededLimit workflowLimitExceededData) {
        super(activityContext);

        this.itemGuid = itemGuid;
        this.ownerGuid = ownerGuid;
        this.isItemLocked = isItemLocked;
        this.lockedFields = lockedFields;
        this.nonEmptyFields = nonEmptyFields;
        this.setOwnerActions = setOwnerActions;
        this.writeJournalActions = writeJournalActions;
        this.serverProtectedActions = serverProtectedActions;
        this.foreignKeyFieldsFilters = foreignKeyFieldsFilters;
        this.isSelectedTypeInvisible = isSelectedTypeInvisible;
        this.workflowLimitExceededData = workflowLimitExceededData;
    }

    /**
     * Returns a new context whose locked fields are the current ones followed by additionalFields;
     * this instance is left as it is.
     */
    public ViewEditActivityContext createCopyWithExtraLockedFields(ItemEditActivityBase.LockedEditField[] additionalFields) {
        return createCopy(additionalFields, null);
    }

    /**
     * Wraps the one filter in a single-entry map so createCopy can check it for a clash with an
     * existing filter.
     */
    public ViewEditActivityContext createCopyWithExtraForeignKeyFieldFilter(String fieldName, ItemSelectDialogFragment.Filter filter) {
        HashMap<String, ItemSelectDialogFragment.Filter> additionalFilter = new HashMap<>(1);
        additionalFilter.put(fieldName, filter);
        return createCopy(null, additionalFilter);
    }

    /**
     * Both public copy methods end here; the HashMap copy constructors give the new context maps
     * of its own, so adding filters to it never touches this instance's map. Appended locked
     * fields are not checked for duplicates.
     */
    private ViewEditActivityContext createCopy(ItemEditActivityBase.LockedEditField[] additionalFields, Map<String, ItemSelectDialogFragment.Filter> additionalFilters) {
        ArrayList<ItemEditActivityBase.LockedEditField> lockedFields = ListHelper.fromIterable(this.lockedFields);
        if (additionalFields != null) {
            ListHelper.addArray(lockedFields, additionalFields);
        }
        ArrayList<WorkflowItemEditActivityBase.NonEmptyFieldsPrecondition> nonEmptyFields = ListHelper.fromIterable(this.nonEmptyFields);
        HashMap<Guid, String> setOwnerActions = new HashMap<>(this.setOwnerActions);
        HashMap<Guid, WriteJournalAction> writeJournalActions = new HashMap<>(this.writeJournalActions);
        ArrayList<Guid> serverProtectedActions = ListHelper.fromIterable(this.serverProtectedActions);
        HashMap<String, ItemSelectDialogFragment.Filter> foreignKeyFieldsFilters = new HashMap<>(this.foreignKeyFieldsFilters);
        // Every key is checked before putAll, so a field that already has a filter raises
        // IllegalArgumentException instead of having its filter replaced.
        if (additionalFilters != null) {
            for (String key : additionalFilters.keySet()) {
                if (foreignKeyFieldsFilters.containsKey(key)) {
                    throw new IllegalArgumentException("Cannot add extra foreign key field filter for field '" + key + "'. A filter is already defined");
                }
            }
            foreignKeyFieldsFilters.putAll(additionalFilters);
        }
        //noinspection ConstantConditions
        return new ViewEditActivityContext((ItemEditActivityBase)getActivityContext(), this.itemGuid, this.ownerGuid, this.isItemLocked, lockedFields, nonEmptyFields, setOwnerActions, writeJournalActions, serverProtectedActions, foreignKeyFieldsFilters, this.isSelectedTypeInvisible, this.workflowLimitExceededData);
    }

    /**
     * Throws NullPointerException rather than returning null when the launching intent carries no
     * data URI.
     */
    public Uri getContentUri() {
        Intent intent = getActivityContext().getIntent();
        Uri contentUri = intent.getData();
        if (contentUri == null) {
            throw new NullPointerException("Missing edit activity content uri.");
        }
        return contentUri;
    }

    public Iterable<ItemEditActivityBase.LockedEditField> getLockedFields() {
        return lockedFields;
    }

    public boolean isItemLocked() {
        return this.isItemLocked;
    }

    public Guid getItemGuid() {
        return itemGuid;
    }

    public Guid getOwnerGuid() {
        return ownerGuid;
    }

    public Iterable<WorkflowItemEditActivityBase.NonEmptyFieldsPrecondition> getNonEmptyFields() {
        return this.nonEmptyFields;
    }

    /**
     * Returns null both when the successor has no set-owner action and when its message is null;
     * otherwise placeholders are filled from itemValues and, if needed, from user rows.
     */
    public String getSetOwnerMessage(Guid successorGuid, ContentValues itemValues) {
        if (this.setOwnerActions.containsKey(successorGuid))
        {
            String message = this.setOwnerActions.get(successorGuid);
            return message == null ? null : translateSystemVariables(message, itemValues);
        }
        return null;
    }

    /**
     * Null means the successor has no journal action.
     */
    public WriteJournalAction getWriteJournalAction(Guid successorGuid) {
        if (!this.writeJournalActions.containsKey(successorGuid)) {
            return null;
        }
        return this.writeJournalActions.get(successorGuid);
    }

    /**
     * successorGuid is the receiver of equals, so a null argument throws once the list holds any
     * entry.
     */
    public boolean isServerProtected(Guid successorGuid) {
        for (Guid serverProtectedGuid : serverProtectedActions) {
            if (successorGuid.equals(serverProtectedGuid)) {
                return true;
            }
        }
        return false;
    }
    public boolean isSelectedTypeInvisible() {
        return this.isSelectedTypeInvisible;
    }
    public WorkflowItemEditActivityBase.ExceededLimit getWorkflowLimitExceededData() {
        return workflowLimitExceededData;
    }

    /**
     * Each placeholder kind is replaced only when its prefix occurs, so the account and content
     * queries run only when needed. The $CURRENT_ITEM check also matches $CURRENT_ITEM_OWNER, but
     * its regex needs '[' right after the name, so owner placeholders survive the first pass.
     * Example: "To $CURRENT_USER[Name]" with a user row whose Name is Ann gives "To Ann".
     */
    public String translateSystemVariables(String message, ContentValues itemValues) {
        if (message.contains("$CURRENT_ITEM")) {
            message = translateSystemVariable(message, "CURRENT_ITEM", itemValues);
        }

        if (message.contains("$CURRENT_USER")) {
            Guid currentUserGuid = new AccountService(getContext()).getCurrentAccountUserGuid();
            // With no current account user the $CURRENT_USER placeholders are left in the text
            // unchanged.
            if (currentUserGuid != null) {
                message = translateUserSystemVariable(message, "CURRENT_USER", currentUserGuid);
            }
        }

        if (message.contains("$CURRENT_ITEM_OWNER")) {
            // The owner guid is read from the two long columns that hold it in the item values; if
            // it is missing, the owner placeholders stay as written.
            Guid ownerGuid = ContentValuesHelper.getGuidOrNull(itemValues, "OwnerGUIDLongA", "OwnerGUIDLongB");
            if (ownerGuid != null) {
                message = translateUserSystemVariable(message, "CURRENT_ITEM_OWNER", ownerGuid);
            }
        }

        return message;
    }

    /**
     * Returns null when no filter was registered for the field's name.
     */
    public ItemSelectDialogFragment.Filter getFilterForForeignKeyField(Field field) {
        return foreignKeyFieldsFilters.get(field.getFieldName());
    }

    /**
     * Fills the placeholders from the user row for userGuid. Only the first row is read; when none
     * is found the values stay empty, so every matching placeholder becomes an empty string. A
     * null cursor throws NullPointerException.
     */
    private String translateUserSystemVariable(String message, String placeholder, Guid userGuid) {
        ContentValues values = new ContentValues();
        Cursor userCursor = getContext().getContentResolver().query(StructureContract.UserEntry.buildItemByGuidUri(userGuid), null, null, null, null);
        if (userCursor == null) {
            throw new NullPointerException("Cursor");
        }
        if (userCursor.moveToNext()) {
            ContentValuesHelper.fillFromCursor(values, userCursor);
        }

        // The row has already been copied into values, so the cursor can be closed before the
        // substitution.
        userCursor.close();

        return translateSystemVariable(message, placeholder, values);
    }

    /**
     * Replaces each $placeholder[column] with that column's value from values; a missing or null
     * value becomes an empty string and other types go through toString. Example: placeholder
     * CURRENT_ITEM, message "Re: $CURRENT_ITEM[Title]" and Title "A$1" give "Re: A$1".
     */
    private static String translateSystemVariable(String message, String placeholder, ContentValues values) {
        Pattern pattern = Pattern.compile("\\$" + placeholder + "\\[([\\w\\d_]+)\\]");
        Matcher matcher = pattern.matcher(message);
        // A StringBuffer is used because Matcher.appendReplacement and appendTail take one.
        StringBuffer builder = new StringBuffer(message.length());
        while (matcher.find()) {
            Object object = values.get(matcher.group(1));
            String value = object == null ? "" : object instanceof String ? (String)object : object.toString();
            // quoteReplacement keeps '$' and '\' in values literal instead of having them read as
            // group references.
            matcher.appendReplacement(builder, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last match, or the whole message when nothing matched.
        matcher.appendTail(builder);
        return builder.toString();
    }
}
