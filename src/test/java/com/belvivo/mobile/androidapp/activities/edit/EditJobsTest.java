/*
 * Runs each create and edit flow from the form through saving to the upload, using the open, type,
 * save, shows, sync and serverItem helpers it inherits. Both create and edit hand over to
 * uploaded, which asserts that the DataEditProvider change queue holds the item's GUID before the
 * sync and not after it, then returns the server's record for field checks. Several edit tests
 * also check that fields the form never touched keep their server values after the upload. The
 * document test reads the uploaded content back through raw HTTP posts in serverFile and post.
 */
package com.belvivo.mobile.androidapp.activities.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.activities.SharingHandlerActivity;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.DataEditProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The create and edit jobs (J19 to J25), each from its start to the upload: the saved record shows
 * in its detail, is queued, and the next sync sends it to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EditJobsTest extends EditScreenTestBase {

    /** Types the text into the new item's form and saves: the detail opens and shows it. Returns the server's record after the next sync. */
    private JsonObject create(Activity form, int fieldId, String text, String folderMethod) throws Exception {
        // A fieldId of 0 skips typing; the vCard test relies on this because the share has already
        // filled in the form.
        if (fieldId != 0) {
            type(form, fieldId, text);
        }
        save(form);
        assertTrue(form.isFinishing());
        // The detail opened after saving names the new item by a by-GUID uri, and that GUID is
        // what uploaded looks up on the server.
        Intent detail = Shadows.shadowOf(form).getNextStartedActivity();
        assertTrue(shows(open(detail), text));
        return uploaded(folderMethod, StructureContract.getItemGuidFromByGuidUri(detail.getData()));
    }

    /** Chooses Edit in the item's detail, types the text and saves: the detail shows it. Returns the server's record after the next sync. */
    private JsonObject edit(FolderId folder, String guid, int editMenuId, int fieldId, String text, String folderMethod) throws Exception {
        Activity detail = open(IntentFactory.createIntentForItemDetailActivity(this.context, folder, new Guid(guid)));
        Shadows.shadowOf(detail).clickMenuItem(editMenuId);
        Activity form = open(Shadows.shadowOf(detail).getNextStartedActivity());
        type(form, fieldId, text);
        save(form);
        assertTrue(form.isFinishing());
        // The detail is reopened from its original intent, so it shows the saved data freshly
        // loaded.
        assertTrue(shows(open(detail.getIntent()), text));
        return uploaded(folderMethod, new Guid(guid));
    }

    /** The saved item waits in the upload queue until the next sync sends it. */
    private JsonObject uploaded(String folderMethod, Guid guid) throws Exception {
        // The save only queues the change locally; the sync is what sends it and empties the queue
        // for that GUID.
        assertTrue(new DataEditProvider(this.context).isInItemChanges(guid));
        sync();
        assertFalse(new DataEditProvider(this.context).isInItemChanges(guid));
        return serverItem(folderMethod, guid);
    }

    private boolean listShows(FolderId folder, String text) throws Exception {
        return shows(open(IntentFactory.createIntentForItemsActivity(this.context, folder)), text);
    }

    @Test
    public void createsACompany() throws Exception {
        JsonObject company = create(open(CompanyEditActivity.getIntentForNew(this.context)), R.id.company_edit_name_field, "Acme", "Companies");
        assertEquals("Acme", company.get("FileAs").getAsString());
        assertTrue(listShows(FolderId.COMPANIES, "Acme"));
    }

    @Test
    public void editsACompany() throws Exception {
        JsonObject company = edit(FolderId.COMPANIES, NORTHWIND.toString(), R.id.company_detail_action_edit, R.id.company_edit_note_field, "Pays late.", "Companies");
        assertEquals("Pays late.", company.get("Note").getAsString());
        // VATNumber is not on the edited form, so this shows the untouched fields survive the
        // upload.
        assertEquals("CZ12345678", company.get("VATNumber").getAsString());
    }

    @Test
    public void createsAContact() throws Exception {
        Activity form = open(ContactEditActivity.getIntentForNew(this.context));
        type(form, R.id.contact_edit_first_name_field, "Jane");
        JsonObject contact = create(form, R.id.contact_edit_last_name_field, "Doe", "Contacts");
        // FileAs is built as last name, a comma, then first name.
        assertEquals("Doe, Jane", contact.get("FileAs").getAsString());
        assertTrue(listShows(FolderId.CONTACTS, "Doe"));
    }

    @Test
    public void createsAContactFromASharedVCard() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setClass(this.context, SharingHandlerActivity.class).setType("text/x-vcard")
                .putExtra(Intent.EXTRA_TEXT, "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Card;Carl;;;\r\nFN:Carl Card\r\nEMAIL:carl@example.com\r\n"
                        + "TEL;TYPE=CELL:+420 600 123 456\r\nEND:VCARD\r\n");
        // SharingHandlerActivity turns the shared vCard into a contact form, which is saved
        // without typing; the detail must show the card's email.
        JsonObject contact = create(open(Shadows.shadowOf(open(share)).getNextStartedActivity()), 0, "carl@example.com", "Contacts");
        assertEquals("Card, Carl", contact.get("FileAs").getAsString());
        // The vCard's TEL;TYPE=CELL line lands in TelephoneNumber3.
        assertEquals("+420 600 123 456", contact.get("TelephoneNumber3").getAsString());
    }

    @Test
    public void editsAContact() throws Exception {
        JsonObject contact = edit(FolderId.CONTACTS, ANNA.toString(), R.id.contact_detail_action_edit, R.id.contact_edit_last_name_field, "Blackwood", "Contacts");
        assertEquals("Blackwood, Anna Ms.", contact.get("FileAs").getAsString());
        assertEquals("anna.black@northwind.example", contact.get("Email1Address").getAsString());
    }

    @Test
    public void createsALeadFromACompany() throws Exception {
        Activity form = open(LeadEditActivity.getIntentForNewFromCompany(this.context, NORTHWIND));
        JsonObject lead = create(form, R.id.lead_edit_file_as_field, "Second shop", "Leads");
        assertEquals(NORTHWIND.toString(), lead.get("Companies_CustomerGuid").getAsString());
        // The company's invoice address is copied into the lead.
        assertEquals("Prague", lead.get("City").getAsString());
        assertTrue(listShows(FolderId.LEADS, "Second shop"));
    }

    @Test
    public void editsALead() throws Exception {
        JsonObject lead = edit(FolderId.LEADS, "1EAD0000-0000-4000-8000-000000000001", R.id.lead_detail_action_edit, R.id.lead_edit_file_as_field,
                "Bigger web shop", "Leads");
        assertEquals("Bigger web shop", lead.get("FileAs").getAsString());
        // The price was not edited, so it keeps its seeded value.
        assertEquals(12000, lead.get("Price").getAsInt());
    }

    @Test
    public void createsAProject() throws Exception {
        JsonObject project = create(open(ProjectEditActivity.getIntentForNew(this.context)), R.id.project_edit_file_as_field, "Rollout", "Projects");
        assertEquals("Rollout", project.get("FileAs").getAsString());
        assertTrue(listShows(FolderId.PROJECTS, "Rollout"));
    }

    @Test
    public void editsAProject() throws Exception {
        JsonObject project = edit(FolderId.PROJECTS, "9E000000-0000-4000-8000-000000000001", R.id.project_detail_action_edit,
                R.id.project_edit_file_as_field, "Warehouse upgrade 2", "Projects");
        assertEquals("Warehouse upgrade 2", project.get("FileAs").getAsString());
        assertEquals(30000, project.get("Price").getAsInt());
    }

    @Test
    public void createsATask() throws Exception {
        JsonObject task = create(open(TaskEditActivity.getIntentForNew(this.context)), R.id.task_edit_file_as_field, "Call back", "Tasks");
        assertEquals("Call back", task.get("Subject").getAsString());
        assertTrue(listShows(FolderId.TASKS, "Call back"));
    }

    @Test
    public void editsATask() throws Exception {
        JsonObject task = edit(FolderId.TASKS, "7A000000-0000-4000-8000-000000000001", R.id.task_detail_action_edit, R.id.task_edit_file_as_field,
                "Send the offer today", "Tasks");
        assertEquals("Send the offer today", task.get("Subject").getAsString());
        // The task's link to its parent lead survives the edit of its subject.
        assertEquals("1EAD0000-0000-4000-8000-000000000001", task.get("Leads_TaskParentGuid").getAsString());
    }

    @Test
    public void createsAJournalFromACompany() throws Exception {
        JsonObject journal = create(open(JournalEditActivity.getIntentForNewFromCompany(this.context, NORTHWIND)), R.id.journal_edit_title_field,
                "Visit", "Journals");
        assertEquals(NORTHWIND.toString(), journal.get("Companies_CompanyGuid").getAsString());
    }

    @Test
    public void createsAJournalFromAContact() throws Exception {
        JsonObject journal = create(open(JournalEditActivity.getIntentForNewFromContact(this.context, ANNA)), R.id.journal_edit_title_field,
                "Met Anna", "Journals");
        assertEquals(ANNA.toString(), journal.get("Contacts_ContactGuid").getAsString());
        // The contact's company comes along.
        assertEquals(NORTHWIND.toString(), journal.get("Companies_CompanyGuid").getAsString());
    }

    @Test
    public void editsAJournal() throws Exception {
        JsonObject journal = edit(FolderId.JOURNAL, "10000000-0000-4000-8000-000000000001", R.id.journal_detail_action_edit,
                R.id.journal_edit_title_field, "Long call", "Journals");
        assertEquals("Long call", journal.get("FileAs").getAsString());
        // The note was not edited, so it keeps its seeded text.
        assertEquals("Anna wants an offer by Friday.", journal.get("Note").getAsString());
    }

    @Test
    public void createsADocumentFromAPickedFile() throws Exception {
        File file = new File(this.context.getCacheDir(), "offer.txt");
        Files.write(file.toPath(), "The offer.".getBytes(StandardCharsets.UTF_8));
        Activity form = open(DocumentEditActivity.getIntentForNew(this.context));
        form.findViewById(R.id.document_edit_file_field).performClick();
        // The file picker returns the picked file.
        Intent picker = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        // The file field starts a chooser that wraps ACTION_GET_CONTENT, so the inner intent is
        // read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picker's result carries a file uri pointing at the file written above.
        Shadows.shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Guid saved = saveNew(form);
        // The hubs title it by its name before the next sync.
        try (Cursor item = this.context.getContentResolver().query(ContentUris.buildItemByGuidUriOrDie(FolderId.DOCUMENTS, saved),
                new String[] {"FileAs"}, null, null, null)) {
            // Before any sync, the local record is titled with the file's name without its
            // extension.
            assertTrue(item.moveToNext() && "offer".equals(item.getString(0)));
        }
        JsonObject document = uploaded("Documents", saved);
        // The extension is split off the name and uploaded on its own.
        assertEquals("txt", document.get("Extension").getAsString());
        assertArrayEquals("The offer.".getBytes(StandardCharsets.UTF_8), serverFile(document.get("ItemGUID").getAsString()));
    }

    /** The latest revision of the document's content as the stand-in keeps it. */
    private byte[] serverFile(String document) throws Exception {
        // The latest revision is requested through the server's call helper, while the content
        // itself needs a session from a raw LogIn post.
        JsonObject latest = new JsonObject();
        latest.addProperty("documentGuid", document);
        JsonObject logIn = new JsonObject();
        logIn.addProperty("userName", "demo");
        logIn.addProperty("passwordHash", Cryptography.encrypt("demo1234"));
        JsonObject download = new JsonObject();
        download.addProperty("sessionId", JsonParser.parseString(new String(post("LogIn", logIn), StandardCharsets.UTF_8))
                .getAsJsonObject().get("SessionId").getAsString());
        download.addProperty("itemGuid", document);
        download.addProperty("revision", this.server.call("GetLatestRevision", latest).getAsJsonObject("Datum").get("Revision").getAsInt());
        return post("GetBinaryAttachment", download);
    }

    private byte[] post(String method, JsonObject body) throws Exception {
        // setDoOutput turns the request into a POST that carries the JSON body; getInputStream
        // throws for an error status, so a failed call fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(this.server.address + "/InsecureAPI.svc/" + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
