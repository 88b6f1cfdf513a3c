/*
 * Drives the company, contact, task and lead edit screens end to end and checks what they refuse,
 * store and queue for upload. Each test first seeds or changes local tables with update and
 * insert, the way a sync would. It then opens a form through open, fills it with type and saves.
 * Afterwards it either checks the folder's rows and the ItemChangeEntry queue with
 * assertNothingSaved, or syncs and reads the record back with serverItem. The workflow tests need
 * downloadCompanyWorkflow first, and a test that changes module permissions must clear
 * PermissionsProvider's cache before opening a form.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.LockingChangeType;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the edit screens rest on: mandatory fields and constraints, duplicates, permissions,
 * the workflow of the state and type fields, additional fields and the upload queue entry.
 */
@RunWith(RobolectricTestRunner.class)
public class EditRulesTest extends EditScreenTestBase {

    /**
     * These type and state guids are shared by the seeded workflow and the assertions;
     * downloadCompanyWorkflow compares states by reference against these same constants.
     */
    private static final Guid CUSTOMER_TYPE = new Guid("E1000000-0000-4000-8000-000000000101");
    private static final Guid NEW_STATE = new Guid("E2000000-0000-4000-8000-000000000001");
    private static final Guid WON_STATE = new Guid("E2000000-0000-4000-8000-000000000002");

    @After
    public void dropTheDatabase() {
        // As removing the account does: the structure caches of the additional fields go too, and
        // the permissions cached from the changed tables.
        this.context.getContentResolver().call(StructureContract.BASE_CONTENT_URI, StructureContract.RECREATE_DB_METHOD_NAME, null, null);
        // The cache is reached through the class, not an instance, so clearing it here keeps
        // permissions changed by one test from reaching the next.
        PermissionsProvider.clearCache();
    }

    /** The form stays open, nothing new is stored and nothing waits for upload. */
    private void assertNothingSaved(Activity form, FolderId folder, int stored) {
        // A refused save leaves the form open, while a successful one finishes it, as saveNew
        // checks.
        assertFalse(form.isFinishing());
        // Both cursors are closed by try-with-resources; stored is the row count the folder must
        // still hold, e.g. 3 companies after the first sync, so one more row means the refused
        // item was written.
        try (Cursor items = this.context.getContentResolver().query(ContentUris.getContentUriOrDie(folder), null, null, null, null);
                Cursor queue = this.context.getContentResolver().query(StructureContract.ItemChangeEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(stored, items.getCount());
            // Any ItemChangeEntry row would mean the refused item was still queued for upload.
            assertEquals(0, queue.getCount());
        }
    }

    /** Changes a table as the sync would store the server's data. */
    private void update(Uri table, String column, Object value, String where, String... args) {
        ContentValues values = new ContentValues();
        // Every value is written as its string form, e.g. the int 1 becomes "1".
        values.put(column, String.valueOf(value));
        // Exactly one row must change, so a where clause that matches nothing or several rows
        // fails the test instead of silently leaving the data as it was.
        assertEquals(1, this.context.getContentResolver().update(table, values, where, args));
    }

    /** Stores a row as the sync stores the server's records; a guid value fills the A and B columns of its prefix. */
    private void insert(Uri table, Guid guid, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Version, dates and the owner, creator and modifier guid halves get 1 in every row, so
        // callers only name the columns a test cares about.
        for (String column : new String[] {"ItemVersion", "ItemCreated", "ItemChanged", "OwnerGUIDLongA", "OwnerGUIDLongB", "CreatedByGUIDLongA",
                "CreatedByGUIDLongB", "ModifiedByGUIDLongA", "ModifiedByGUIDLongB"}) {
            values.put(column, 1);
        }
        // The row's own guid is split into its two longs.
        values.put("ItemGUIDLongA", guid.getLongA());
        values.put("ItemGUIDLongB", guid.getLongB());
        // columnsAndValues must alternate column name and value; an odd count runs past the end at
        // i + 1 and throws.
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            String column = (String) columnsAndValues[i];
            // A guid fills two columns named by appending A and B, e.g. "ParentEn_" with
            // CUSTOMER_TYPE fills ParentEn_A with getLongA() and ParentEn_B with getLongB().
            if (columnsAndValues[i + 1] instanceof Guid) {
                values.put(column + "A", ((Guid) columnsAndValues[i + 1]).getLongA());
                values.put(column + "B", ((Guid) columnsAndValues[i + 1]).getLongB());
            } else {
                // Any other value is stored as its string form.
                values.put(column, String.valueOf(columnsAndValues[i + 1]));
            }
        }
        // Unlike update's row count, the returned uri is not checked.
        this.context.getContentResolver().insert(table, values);
    }

    @Test
    public void anEmptyMandatoryFieldIsRefusedAndNothingIsSaved() throws Exception {
        // Only the phone is filled; the name, which every company saved in these tests has, stays
        // empty.
        Activity form = open(CompanyEditActivity.getIntentForNew(this.context));
        type(form, R.id.company_edit_phone_field, "+420 111 222 333");
        save(form);

        // The refusal comes as a toast, not a dialog.
        assertEquals(this.context.getString(R.string.item_edit_mandatory_fields_missing), ShadowToast.getTextOfLatestToast());
        assertNothingSaved(form, FolderId.COMPANIES, 3);
    }

    @Test
    public void constraintsRefuseValuesOutOfTheirBounds() throws Exception {
        Activity company = open(CompanyEditActivity.getIntentForNew(this.context));
        // A name of 256 characters, built by replacing the NUL chars of a fresh 256-char array
        // with 'x'.
        type(company, R.id.company_edit_name_field, new String(new char[256]).replace('\0', 'x'));
        save(company);
        assertNothingSaved(company, FolderId.COMPANIES, 3);

        // The percentage is typed in percent and kept as a fraction of one.
        Activity task = open(TaskEditActivity.getIntentForNew(this.context));
        type(task, R.id.task_edit_file_as_field, "Half done");
        // The percentage is a numeric field whose EditText has its own id, so type(), which looks
        // for the text field's EditText, cannot reach it.
        EditText percent = task.findViewById(R.id.task_edit_percent_complete_field).findViewById(R.id.field_numeric_edittext);
        percent.setText("150");
        save(task);
        // 150 percent is refused; the task folder still holds only the one task from the first
        // sync.
        assertNothingSaved(task, FolderId.TASKS, 1);
        // The same form is still open, so the value is corrected and saved again.
        percent.setText("50");
        Guid saved = saveNew(task);
        sync();
        // 50 typed reaches the server as 50 / 100 = 0.5; the delta absorbs floating point error.
        assertEquals(0.5, serverItem("Tasks", saved).get("PercentCompleteDecimal").getAsDouble(), 0.0001);
    }

    @Test
    public void duplicatesAreReportedAndOpenTheExistingItem() throws Exception {
        // Both duplicate checks are switched on by storing 1 in the Value of their rows in the
        // global settings.
        update(StructureContract.GlobalSettingEntry.CONTENT_URI, "Value", 1, "Name = ?", "CompanyDuplicityCheckEnabled");
        update(StructureContract.GlobalSettingEntry.CONTENT_URI, "Value", 1, "Name = ?", "ContactDuplicityCheckEnabled");

        Activity company = open(CompanyEditActivity.getIntentForNew(this.context));
        type(company, R.id.company_edit_name_field, "Northwind again");
        // The identification number is what matches the existing company, and the title names that
        // field after the duplicate title.
        type(company, R.id.company_edit_identification_number_field, "1234 5678");
        save(company);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(this.context.getString(R.string.company_duplicate_title) + " " + this.context.getString(R.string.company_detail_identification_number_label),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNothingSaved(company, FolderId.COMPANIES, 3);
        // The positive button opens the existing company instead of saving, and the started
        // intent's data is its by-guid uri.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(NORTHWIND, StructureContract.getItemGuidFromByGuidUri(Shadows.shadowOf(company).getNextStartedActivity().getData()));

        Activity contact = open(ContactEditActivity.getIntentForNew(this.context));
        type(contact, R.id.contact_edit_last_name_field, "Black");
        // The address is typed with capitals while the message shows it lowercased, so the
        // comparison ignores case.
        type(contact, R.id.contact_edit_email_1_field, "Anna.Black@northwind.example");
        save(contact);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(this.context.getString(R.string.contact_duplicate_message, "anna.black@northwind.example"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNothingSaved(contact, FolderId.CONTACTS, 3);
        // Again the existing contact's detail is opened, and nothing is saved.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ANNA, StructureContract.getItemGuidFromByGuidUri(Shadows.shadowOf(contact).getNextStartedActivity().getData()));
    }

    @Test
    public void theModulePermissionsDecideWhetherAFormOpens() throws Exception {
        // Leads lose the create right and companies get EditRule None; rows are matched by the
        // folder's byte id in string form.
        update(StructureContract.ModulePermissionEntry.CONTENT_URI, "CanCreate", 0, "FolderId = ?", Byte.toString(FolderId.LEADS.getId()));
        update(StructureContract.ModulePermissionEntry.CONTENT_URI, "EditRule", "None", "FolderId = ?", Byte.toString(FolderId.COMPANIES.getId()));
        // Without this, permissions cached during the first sync would still allow both forms.
        PermissionsProvider.clearCache();

        // A refused form finishes itself while it opens, before any field is shown.
        assertTrue(open(LeadEditActivity.getIntentForNew(this.context)).isFinishing());
        assertEquals(this.context.getString(R.string.item_edit_create_not_permitted), ShadowToast.getTextOfLatestToast());
        assertTrue(open(CompanyEditActivity.getIntentForEditFromItemGuid(this.context, NORTHWIND)).isFinishing());
        assertEquals(this.context.getString(R.string.item_edit_update_not_permitted), ShadowToast.getTextOfLatestToast());
        // CanCreate of companies was left unchanged, so a new company form still opens although
        // editing an existing one is refused.
        assertFalse(open(CompanyEditActivity.getIntentForNew(this.context)).isFinishing());
    }

    /** The company workflow as the server defines it: Customer companies start New and may move to Won, which writes a journal. */
    private void downloadCompanyWorkflow() {
        // stateType groups the two state values; model turns on flows for items whose type is
        // CUSTOMER_TYPE and whose states belong to stateType.
        Guid stateType = new Guid("E0000000-0000-4000-8000-0000000000F1");
        Guid model = new Guid("F0000000-0000-4000-8000-000000000001");
        for (Guid state : new Guid[] {NEW_STATE, WON_STATE}) {
            // Every language column gets the same name so the shown text does not depend on the
            // locale; == works because state is the very constant being iterated.
            String name = state == NEW_STATE ? "New" : "Won";
            // Rank 1 and 2 put New before Won.
            insert(StructureContract.EnumValueEntry.CONTENT_URI, state, "EnumName", "CompanyState", "Cs", name, "De", name, "En", name, "No", name,
                    "Ru", name, "Sk", name, "Rank", state == NEW_STATE ? 1 : 2, "IsVisible", 1, "IsDefault", 0, "EnumTypeGUID_", stateType);
        }
        insert(StructureContract.ModelEntry.CONTENT_URI, model, "IsUsingFlows", 1, "EnumTypeGuid_", stateType, "ParentEn_", CUSTOMER_TYPE);
        // This flow has no precedent state, which is what makes New the state a new Customer
        // company starts in.
        insert(StructureContract.FlowEntry.CONTENT_URI, new Guid("F1000000-0000-4000-8000-000000000001"), "Roundtrip", 0, "ModelGuid_", model,
                "SuccedentEn_", NEW_STATE);
        // This flow leads from New to Won and carries a write-journal action; its title template
        // resolves to "Won Acme" for a company filed as Acme.
        insert(StructureContract.FlowEntry.CONTENT_URI, new Guid("F1000000-0000-4000-8000-000000000002"), "Roundtrip", 0, "ModelGuid_", model,
                "PrecedentEn_", NEW_STATE, "SuccedentEn_", WON_STATE, "WriteJournalActionTitle", "Won $CURRENT_ITEM[FileAs]",
                "WriteJournalActionMessage", "The deal is won.", "WriteJournalActionTypeEn", new Guid("E1000000-0000-4000-8000-000000000602"),
                "WriteJournalActionImportanceEn", new Guid("E1000000-0000-4000-8000-000000000802"));
    }

    @Test
    public void theStateFollowsTheWorkflowOfTheType() throws Exception {
        // The workflow rows must exist before the form opens.
        downloadCompanyWorkflow();
        Activity form = open(CompanyEditActivity.getIntentForNew(this.context));
        // The form preselects Customer as the type and, from the flow without a precedent, New as
        // the state.
        assertEquals("Customer", shownValue(form, R.id.company_edit_type_field));
        assertEquals("New", shownValue(form, R.id.company_edit_state_field));
        type(form, R.id.company_edit_name_field, "Acme");
        Guid acme = saveNew(form);

        // A state change locks the item until the server has it.
        assertEquals(LockingChangeType.WHOLE_ITEM, new DataEditProvider(this.context).isInLockingChanges(acme));
        // An item with a pending locking change cannot be edited; the form finishes while it
        // opens.
        assertTrue(open(CompanyEditActivity.getIntentForEditFromItemGuid(this.context, acme)).isFinishing());
        assertEquals(this.context.getString(R.string.item_in_locking_changes), ShadowToast.getTextOfLatestToast());
        sync();
        assertEquals(NEW_STATE.toString(), serverItem("Companies", acme).get("StateEn").getAsString());
        assertNull(new DataEditProvider(this.context).isInLockingChanges(acme));

        // From New the flow leads to Won only; moving there writes the journal of the flow.
        form = open(CompanyEditActivity.getIntentForEditFromItemGuid(this.context, acme));
        // Only Won is offered, because the only flow starting from New leads there.
        chooseTheOnlyOfferedState(form);
        assertEquals("Won", shownValue(form, R.id.company_edit_state_field));
        save(form);

        // Saving starts the journal form of the flow's action, which is built from the intent the
        // company form started.
        Activity journal = open(Shadows.shadowOf(form).getNextStartedActivity());
        // $CURRENT_ITEM[FileAs] is replaced with the company's FileAs, here Acme.
        assertEquals("Won Acme", typedValue(journal, R.id.journal_edit_title_field));
        assertEquals("Meeting", shownValue(journal, R.id.journal_edit_type_field));
        assertEquals("High", shownValue(journal, R.id.journal_edit_importance_field));
        // The Won state reaches the server only with this sync.
        sync();
        assertEquals(WON_STATE.toString(), serverItem("Companies", acme).get("StateEn").getAsString());
    }

    @Test
    public void additionalFieldsAreAddedToTheFormSavedAndUploaded() throws Exception {
        // FieldID 7 ties this row to the view id af_7_edit_field and the server key af_7; the row
        // must be stored before the form opens.
        insert(StructureContract.AdditionalFieldEntry.CONTENT_URI, new Guid("AF000000-0000-4000-8000-000000000007"), "FolderID", FolderId.COMPANIES.getId(),
                "FieldID", 7, "Name", "Region", "Type", 0, "IsDateTime", 0, "NumericFormat", 0);
        Activity form = open(CompanyEditActivity.getIntentForNew(this.context));
        type(form, R.id.company_edit_name_field, "Acme");
        // The field is offered by its category's Add field button.
        View category = (View) form.findViewById(R.id.af_7_edit_field).getParent();
        category.findViewById(R.id.item_edit_category_add_fields_button).performClick();
        AlertDialog add = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the folder's only additional field.
        Shadows.shadowOf(add.getListView()).performItemClick(0);
        idle();
        // Choosing it in the dialog makes the field shown.
        assertTrue(form.findViewById(R.id.af_7_edit_field).isShown());
        type(form, R.id.af_7_edit_field, "North");
        Guid acme = saveNew(form);

        sync();
        // On the server the additional fields sit in a nested AdditionalFields object keyed af_
        // plus the FieldID.
        assertEquals("North", serverItem("Companies", acme).getAsJsonObject("AdditionalFields").get("af_7").getAsString());
        // Reopening the saved item proves the value was also stored locally.
        form = open(CompanyEditActivity.getIntentForEditFromItemGuid(this.context, acme));
        assertEquals("North", typedValue(form, R.id.af_7_edit_field));
    }

    @Test
    public void aServerProtectedStateIsDroppedWhenTheServerIsOffline() throws Exception {
        downloadCompanyWorkflow();
        // The flow that leads to NEW_STATE is marked server protected; it is matched by the B half
        // of its successor guid alone.
        update(StructureContract.FlowEntry.CONTENT_URI, "PerformsServerProtectedAction", 1, "SuccedentEn_B = ?", Long.toString(NEW_STATE.getLongB()));
        // With the server stopped, the connection check run on save fails.
        this.server.stop();
        Activity form = open(CompanyEditActivity.getIntentForEditFromItemGuid(this.context, NORTHWIND));
        chooseTheOnlyOfferedState(form);
        save(form);
        // The connection is checked in the background first.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            idle();
        }
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(this.context.getString(R.string.item_edit_checking_network_offline_title),
                ((TextView) offline.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // After the neutral button the rest of the item is saved: the form finishes, the change is
        // queued, and without the state no locking change is made.
        offline.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();

        assertTrue(form.isFinishing());
        assertTrue(new DataEditProvider(this.context).isInItemChanges(NORTHWIND));
        assertNull(new DataEditProvider(this.context).isInLockingChanges(NORTHWIND));
        try (Cursor company = this.context.getContentResolver().query(ContentUris.buildItemByGuidUriOrDie(FolderId.COMPANIES, NORTHWIND),
                new String[] {"StateEnLongA"}, null, null, null)) {
            // The stored row exists and its state column is still null, so the protected state was
            // dropped.
            assertTrue(company.moveToNext() && company.isNull(0));
        }
    }

    /**
     * Asserting exactly one entry also checks that the flows offer no other move from the current
     * state.
     */
    private static void chooseTheOnlyOfferedState(Activity form) throws Exception {
        form.findViewById(R.id.company_edit_state_field).performClick();
        idle();
        // The chooser is a DialogFragment found by its tag, so the form must be a
        // FragmentActivity.
        DialogFragment states = (DialogFragment) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("StateSelectDialog");
        ListView offered = states.getDialog().findViewById(R.id.enum_value_select_listeview);
        // The list is filled off the main thread; like the offline dialog, it is polled for up to
        // about two seconds.
        for (int i = 0; i < 100 && offered.getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, offered.getCount());
        // Clicking the entry sets the state field, and idling lets the form show it.
        Shadows.shadowOf(offered).performItemClick(0);
        idle();
    }
}
