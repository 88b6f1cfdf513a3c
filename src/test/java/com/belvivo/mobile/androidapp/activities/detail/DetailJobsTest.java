/*
 * Drives each item detail screen through Robolectric against a StandInServer that is started and
 * signed into before every test. Records are changed on that server through its JSON calls and
 * pulled in with sync, and then each screen is built from the intent the app itself would use.
 * Clicks are judged by the intent the shadow activity records, compared with the intent the app's
 * own factories build. Every built screen is kept in screens so that teardown can wind it down
 * before the server stops and the licence cache is cleared. Background loaders and downloads are
 * awaited by polling the main looper in until, so helpers such as show, tap, showPage and started
 * only succeed after a sync has brought the data.
 */
package com.belvivo.mobile.androidapp.activities.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.license.LicenseCache;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.activities.list.CompaniesActivity;
import com.belvivo.mobile.androidapp.activities.list.ContactsActivity;
import com.belvivo.mobile.androidapp.activities.list.LeadsActivity;
import com.belvivo.mobile.androidapp.activities.list.ProjectsActivity;
import com.belvivo.mobile.androidapp.activities.list.TasksActivity;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The detail screens (J13 to J18) after a sync from the stand-in server: each is opened as the
 * app opens it, and what it starts in other screens and apps is the intent it hands to Android.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    /**
     * GUIDs of the seeded records that the tests open, kept as text; each call site wraps them in
     * new Guid(...) for the intent factories and edit-screen helpers.
     */
    private static final String NORTHWIND = "C0000000-0000-4000-8000-000000000001";
    private static final String ANNA = "C1000000-0000-4000-8000-000000000001";
    private static final String LEAD = "1EAD0000-0000-4000-8000-000000000001";
    private static final String PROJECT = "9E000000-0000-4000-8000-000000000001";
    private static final String TASK = "7A000000-0000-4000-8000-000000000001";
    private static final String JOURNAL = "10000000-0000-4000-8000-000000000001";
    private static final String DOCUMENT = "D0000000-0000-4000-8000-000000000001";

    private StandInServer server;
    private Context context;
    private Account account;
    /**
     * Every controller that start builds is added here, so closeScreensAndStopServer can tear down
     * each screen even when a test fails halfway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        // signIn is called on the started server, and the account it returns is the one every sync
        // uses, so the server has to be started first.
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        this.account = this.server.signIn(this.context);
        StandInServer.useWifi(this.context);
    }

    @After
    public void closeScreensAndStopServer() {
        // The screens go as when the user leaves them, so no listener of theirs outlives the test.
        for (ActivityController<?> screen : this.screens) {
            // Screens are wound down before the server stops, so no lifecycle callback runs
            // against a server that is already gone.
            screen.pause().stop().destroy();
        }
        this.server.stop();
        // Clearing the cache keeps a licence read by one test, such as the restricted one stored
        // in licenceRestrictionsCloseDetailsAndHideTabsFabsAndFields, from carrying over into the
        // next test.
        LicenseCache.Companion.clear();
    }

    @Test
    public void companyRowOpensTheCompanyWithItsFieldActionsTabsAndFab() throws Exception {
        // The current server record is fetched and saved back whole, so only the two address
        // properties added below change.
        JsonObject northwind = serverItem("GetCompaniesByItemGuids", NORTHWIND);
        northwind.addProperty("Address1State", "Bohemia");
        northwind.addProperty("Address1POBox", "12");
        saveOnServer("SaveCompany", northwind);
        // Peter and Eva, whose GUIDs begin as Anna's, are related to Northwind too: the relations differ only in the second halves.
        for (int i = 2; i <= 3; i++) {
            // Each pass saves one relation: with i = 2 the relation GUID ends in 012 and the
            // contact GUID in 002, and with i = 3 they end in 013 and 003.
            saveOnServer("SaveUnifiedRelation", JsonParser.parseString("{\"ItemGUID\": \"5E000000-0000-4000-8000-00000000001" + i + "\","
                    + " \"RelationType\": \"GENERAL\", \"FolderNameA\": \"Companies\", \"ItemGuidA\": \"" + NORTHWIND + "\", \"FolderNameB\": \"Contacts\","
                    + " \"ItemGuidB\": \"C1000000-0000-4000-8000-00000000000" + i + "\", \"IsOriented\": false}").getAsJsonObject());
        }
        // The sync comes after all server edits, so the local store holds the state, the P.O. box
        // and both relations before any screen opens.
        sync();

        Activity company = openFromList(CompaniesActivity.class, "Northwind Trading", CompanyDetailTabActivity.class);
        assertEquals("Northwind Trading", company.getTitle().toString());
        // The invoice address joins street, then city with state, then postcode, then country, and
        // ends with a line that puts the localized pobox label before the value 12 saved above.
        assertEquals("Main Street 1\nPrague, Bohemia\n11000\nCzech Republic\n" + this.context.getString(R.string.pobox) + ": 12",
                field(company, R.id.company_detail_invoice_address_field));

        // The field actions hand the values to the dialer, SMS, mail, browser, map and navigation.
        assertEquals("tel:00420222000111", click(company, company.findViewById(R.id.company_detail_phone_field)).getData().toString());
        // The SMS icon is looked up inside the phone field's view, so it is that field's icon that
        // is clicked. The expected values show the dial uri rewriting the leading plus as 00 while
        // smsto keeps the number as displayed.
        assertEquals("smsto:+420 222 000 111", click(company, company.findViewById(R.id.company_detail_phone_field)
                .findViewById(R.id.content_phone_field_sms_icon_imageview)).getData().toString());
        assertEquals("mailto:office@northwind.example", click(company, company.findViewById(R.id.company_detail_email_field)).getData().toString());
        assertEquals("https://northwind.example", click(company, company.findViewById(R.id.company_detail_www_field)).getData().toString());
        Intent map = click(company, company.findViewById(R.id.company_detail_invoice_address_field));
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map query holds only street and city, URL-encoded: a space becomes %20 and the comma
        // becomes %2C.
        assertEquals("geo:0,0?q=Main%20Street%201%2C%20Prague", map.getData().toString());
        // The navigation icon sits inside the address field and hands the same encoded query to a
        // navigation uri.
        assertEquals("google.navigation:q=Main%20Street%201%2C%20Prague", click(company, company.findViewById(R.id.company_detail_invoice_address_field)
                .findViewById(R.id.content_address_field_navigation_icon)).getData().toString());

        // Tab order fixes the page indexes used below: 1 is Hub, 2 is Contacts and 3 is Leads.
        assertTabs(company, "General", "Hub", "Contacts", "Leads", "Projects");
        showPage(company, 1, "Price offer");
        // The Contacts page lists the seeded contact plus the two contacts related by the loop
        // above, so all three names must appear.
        showPage(company, 2, "Black Anna");
        showPage(company, 2, "Green Peter");
        showPage(company, 2, "White Eva");
        // The pager is passed as the list, so tap climbs from the row text to a view with a click
        // listener and returns the intent that row starts.
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(company, FolderId.CONTACTS, new Guid(ANNA)),
                tap(company, company.findViewById(R.id.item_detail_viewpager), "Black Anna"));
        // withText matches by prefix, so any visible text that begins with this string is enough.
        showPage(company, 3, "New web shop 1");

        // The toggle of the FAB menu opens it and, on the open menu, is the new journal button.
        Guid guid = new Guid(NORTHWIND);
        // fab clicks fab_new_journal once as the menu toggle and then clicks the given button, so
        // on the open menu the same id starts the new journal.
        assertSameIntent(JournalEditActivity.getIntentForNewFromCompany(company, guid), fab(company, R.id.fab_new_journal));
        assertSameIntent(TaskEditActivity.getIntentForNewFromCompany(company, guid), fab(company, R.id.fab_new_task));
    }

    @Test
    public void contactRowOpensTheContactWithItsHeaderCompanyAndTabs() throws Exception {
        // Another client writes the company's name beside Anna's company link.
        JsonObject anna = serverItem("GetContactsByItemGuids", ANNA);
        // The company's name is written into the contact's Company property on the server, beside
        // its existing company link.
        anna.addProperty("Company", "Northwind Trading");
        saveOnServer("SaveContact", anna);
        sync();

        Activity contact = openFromList(ContactsActivity.class, "Black Anna", ContactDetailTabAndImageActivity.class);
        // The header company text is filled in later by background work, so the test polls for it
        // rather than reading it straight after show.
        until(() -> "Northwind Trading".contentEquals(((TextView) contact.findViewById(R.id.contact_detail_header_company_textview)).getText()));
        assertEquals("+420 600 111 222", field(contact, R.id.contact_detail_phone_mobile_field));
        // Tapping the header's company text opens that company's detail.
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(contact, FolderId.COMPANIES, new Guid(NORTHWIND)),
                click(contact, contact.findViewById(R.id.contact_detail_header_company_textview)));

        assertTabs(contact, "General", "Hub", "Companies", "Leads", "Projects");
        // On a contact, page 2 is the Companies tab.
        showPage(contact, 2, "Northwind Trading");
        assertSameIntent(LeadEditActivity.getIntentForNewFromContact(contact, new Guid(ANNA)), fab(contact, R.id.fab_new_lead));
    }

    @Test
    public void leadRowOpensTheLeadWhoseFabStartsTaskJournalDocumentAndPhoto() throws Exception {
        sync();

        Activity lead = openFromList(LeadsActivity.class, "New web shop", LeadDetailTabActivity.class);
        assertEquals("Northwind Trading", field(lead, R.id.lead_detail_customer_field));
        // The probability field shows its number followed by a percent sign.
        assertEquals("50%", field(lead, R.id.lead_detail_probability_field));
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(lead, FolderId.COMPANIES, new Guid(NORTHWIND)),
                click(lead, lead.findViewById(R.id.lead_detail_customer_field)));
        assertTabs(lead, "General", "Hub", "Contacts", "Companies");
        showPage(lead, 1, "Send the price offer");
        ViewGroup pager = lead.findViewById(R.id.item_detail_viewpager);
        // The task's type and start date, a date in the device's time zone.
        assertTrue(withText(pager, "Demo User until").getText().toString().matches("(?s).*\nTask \\(Mar \\d, 2024\\)"));
        // Tapping the task row on the Hub page opens the task's own detail.
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(lead, FolderId.TASKS, new Guid(TASK)), tap(lead, pager, "Send the price offer"));
        showPage(lead, 2, "Black Anna");

        Guid guid = new Guid(LEAD);
        // Journals and documents made from a lead use the generic superior-item factories with
        // FolderId.LEADS, while tasks use the lead-specific one.
        assertSameIntent(JournalEditActivity.getIntentForNewFromSuperior(lead, guid, FolderId.LEADS), fab(lead, R.id.fab_new_journal));
        assertSameIntent(TaskEditActivity.getIntentForNewFromLead(lead, guid), fab(lead, R.id.fab_new_task));
        assertSameIntent(DocumentEditActivity.getIntentForNewFromSuperior(lead, guid, FolderId.LEADS), fab(lead, R.id.fab_new_document));

        // The photo goes to the camera app, and its result opens a new document under the lead.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registering a camera activity for ACTION_IMAGE_CAPTURE gives the capture intent a
        // handler in the shadow package manager.
        shadowOf(this.context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent capture = fab(lead, R.id.fab_new_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is the uri the camera is asked to write to; the same uri must come back in
        // the new-document intent.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The result carries no data intent, only RESULT_OK, so the document intent can only take
        // the photo uri from what the screen put in the capture intent.
        shadowOf(lead).receiveResult(capture, Activity.RESULT_OK, null);
        assertSameIntent(DocumentEditActivity.getIntentForNewFromContentUriAndSuperiorItem(lead, photo, true, guid, FolderId.LEADS),
                shadowOf(lead).getNextStartedActivity());
    }

    @Test
    public void projectRowOpensTheProjectWithItsTabsAndFab() throws Exception {
        sync();

        Activity project = openFromList(ProjectsActivity.class, "Warehouse upgrade", ProjectDetailTabActivity.class);
        assertEquals("Contoso Supplies", field(project, R.id.project_detail_customer_field));
        // The estimated price is shown with a currency symbol, a thousands separator and two
        // decimals.
        assertEquals("€28,000.00", field(project, R.id.project_detail_estimated_price_field));
        assertTabs(project, "General", "Hub", "Contacts", "Companies");
        // On a project, page 3 is the Companies tab, which lists the project's customer.
        showPage(project, 3, "Contoso Supplies");
        assertSameIntent(TaskEditActivity.getIntentForNewFromProject(project, new Guid(PROJECT)), fab(project, R.id.fab_new_task));
    }

    @Test
    public void taskRowOpensTheTaskWithItsHubAndSubtaskFab() throws Exception {
        sync();

        Activity task = openFromList(TasksActivity.class, "Send the price offer", TaskDetailTabActivity.class);
        assertEquals("New web shop", field(task, R.id.task_detail_superior_item_field));
        assertEquals("Demo User", field(task, R.id.task_detail_solver_field));
        // A task has only the General and Hub tabs.
        assertTabs(task, "General", "Hub");
        // On a task, fab_new_task starts a subtask through getIntentForNewFromTask.
        assertSameIntent(TaskEditActivity.getIntentForNewFromTask(task, new Guid(TASK)), fab(task, R.id.fab_new_task));
    }

    @Test
    public void journalOpensInThePlainDetailWithItsEditAction() throws Exception {
        sync();

        // The journal is opened straight from its intent and not from a list.
        Activity journal = open(FolderId.JOURNAL, JOURNAL);
        assertTrue(journal instanceof PlainItemDetailActivity);
        assertEquals("Anna wants an offer by Friday.", field(journal, R.id.journal_detail_note_field));
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(journal, FolderId.LEADS, new Guid(LEAD)),
                click(journal, journal.findViewById(R.id.journal_detail_superior_item_field)));
        // clickMenuItem drives the options menu directly, so the edit action needs no toolbar
        // view.
        shadowOf(journal).clickMenuItem(R.id.journal_detail_action_edit);
        assertSameIntent(JournalEditActivity.getIntentForEditFromItemGuid(journal, new Guid(JOURNAL)), shadowOf(journal).getNextStartedActivity());
    }

    @Test
    public void calendarEntryAndEmailOpenInThePlainDetail() throws Exception {
        // The seed holds neither: the server gets one of each before the first sync.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        JsonArray calendar = new JsonArray();
        calendar.add(JsonParser.parseString("{\"ItemGUID\": \"CA000000-0000-4000-8000-000000000001\", \"FileAs\": \"Visit at Northwind\", "
                + "\"Location\": \"Prague\", \"StartDate\": \"2024-03-04T09:00:00\", \"EndDate\": \"2024-03-04T10:00:00\", \"Sensitivity\": 0, \"Private\": false}"));
        JsonArray emails = new JsonArray();
        emails.add(JsonParser.parseString("{\"ItemGUID\": \"E0000000-0000-4000-8000-000000000001\", \"FileAs\": \"Offer for the web shop\", "
                + "\"SenderEmailAddress\": \"anna@northwind.example\", \"To\": \"demo@crm.example\", \"AttachmentsCount\": 0, \"Private\": false}"));
        // The extra records go under Folders keyed by folder name, next to the seed's existing
        // folders.
        seed.getAsJsonObject("Folders").add("Calendar", calendar);
        seed.getAsJsonObject("Folders").add("Emails", emails);
        // The changed seed goes to a temporary file, so the seed file on disk stays as it is for
        // the other tests.
        Path withBoth = Files.createTempFile("seed", ".json");
        Files.write(withBoth, seed.toString().getBytes("UTF-8"));
        // The restart has to come before the first sync, or the app would never see the two extra
        // records.
        this.server.restart(withBoth);
        sync();

        Activity visit = open(FolderId.CALENDAR, "CA000000-0000-4000-8000-000000000001");
        assertTrue(visit instanceof PlainItemDetailActivity);
        assertEquals("Visit at Northwind", field(visit, R.id.calendar_detail_subject_field));
        assertEquals("Prague", field(visit, R.id.calendar_detail_location_field));
        Activity email = open(FolderId.EMAILS, "E0000000-0000-4000-8000-000000000001");
        assertEquals("Offer for the web shop", field(email, R.id.email_detail_subject_field));
        // The sender field of an email starts ACTION_SENDTO with a mailto uri of the sender's
        // address.
        assertSameIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:anna@northwind.example")),
                click(email, email.findViewById(R.id.email_detail_from_field)));
    }

    @Test
    public void documentDetailDownloadsItsContentToOpenAndShare() throws Exception {
        sync();

        Activity document = open(FolderId.DOCUMENTS, DOCUMENT);
        assertEquals("Price offer", field(document, R.id.document_detail_name_field));

        shadowOf(document).clickMenuItem(R.id.document_detail_action_open);
        // Opening triggers a background download, so started polls until the viewer intent shows
        // up.
        Intent view = started(document);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // read maps the content uri to the downloaded file in the cache, which shows the viewer
        // gets the full downloaded text.
        assertEquals("Price offer: new web shop, 12000 EUR. Thanks!", read(view.getData()));

        shadowOf(document).clickMenuItem(R.id.document_detail_action_share);
        Intent chooser = started(document);
        // Sharing wraps the ACTION_SEND intent in a chooser, so the send intent is read from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Price offer: new web shop, 12000 EUR. Thanks!", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        // The read grant lets the receiving app open the content uri it is given.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void recordNotYetSyncedWaitsForTheSyncOrOpensInWebAccess() throws Exception {
        // No sync has run yet, so the local store lacks the record; the detail redirects to
        // ItemNotFoundActivity and finishes itself.
        Activity detail = start(IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.COMPANIES, new Guid(NORTHWIND)));
        Intent notFound = started(detail);
        assertEquals(ItemNotFoundActivity.class.getName(), notFound.getComponent().getClassName());
        assertTrue(detail.isFinishing());

        Activity web = start(notFound);
        Intent browser = click(web, web.findViewById(R.id.open_in_web_button));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The server's version is not known before the first sync, so the older form of the link.
        assertEquals(this.server.address + "/WA/Module/Companies/" + NORTHWIND, browser.getData().toString());

        // Once the sync has brought the record, the waiting screen opens its detail again.
        Activity waiting = start(notFound);
        assertNull(shadowOf(waiting).getNextStartedActivity());
        sync();
        // idle delivers the work the sync posted to the main looper, which is when the waiting
        // screen sees that the record has arrived.
        idle();
        // The reopened detail carries the trailing true argument, the form that
        // missingRecordOpenedFromAnotherRecordOnlyTellsSo shows answering a missing record with a
        // notice and not another redirect.
        assertSameIntent(IntentFactory.createIntentForItemDetailActivity(waiting, FolderId.COMPANIES, new Guid(NORTHWIND), true),
                shadowOf(waiting).getNextStartedActivity());
        assertTrue(waiting.isFinishing());
    }

    @Test
    public void licenceRestrictionsCloseDetailsAndHideTabsFabsAndFields() throws Exception {
        sync();
        // As the licence the app stores when a licence server grants a restricted one.
        PreferencesHelper.setString(this.context, R.string.pref_login_last_known_license_key,
                "{\"Datum\":{\"CurrentUserRestrictions\":{\"Modules\":[" + restriction("FolderName", "Projects") + ","
                        + restriction("FolderName", "Journal") + "," + restriction("FolderName", "Documents") + "],\"Functionalities\":["
                        + restriction("Functionality", "TasksSubtasks") + "," + restriction("Functionality", "PrivateItems") + "]}}}");
        PreferencesHelper.setString(this.context, R.string.pref_login_last_known_customization_stats_key, "{}");
        // The cache is cleared after both preferences are written, so the next licence check reads
        // the new restricted licence.
        LicenseCache.Companion.clear();

        // Details of restricted modules finish during setup, before any record is shown.
        assertTrue(start(IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.PROJECTS, new Guid(PROJECT))).isFinishing());
        assertTrue(start(IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.JOURNAL, new Guid(JOURNAL))).isFinishing());
        assertTrue(start(IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.DOCUMENTS, new Guid(DOCUMENT))).isFinishing());

        Activity company = open(FolderId.COMPANIES, NORTHWIND);
        // With Projects restricted, the company loses its Projects tab.
        assertTabs(company, "General", "Hub", "Contacts", "Leads");
        // The PrivateItems restriction hides the private field.
        assertEquals(View.GONE, company.findViewById(R.id.item_detail_private_field).getVisibility());
        // This click opens the FAB menu; the toggle itself starts nothing.
        click(company, company.findViewById(R.id.fab_new_journal));
        // The project button stays on the menu but is disabled, and clicking it starts nothing.
        assertFalse(company.findViewById(R.id.fab_new_project).isEnabled());
        assertTrue(company.findViewById(R.id.fab_new_task).isEnabled());
        assertNull(click(company, company.findViewById(R.id.fab_new_project)));

        Activity task = open(FolderId.TASKS, TASK);
        // With TasksSubtasks restricted, the subtask button is not in the task's layout at all.
        assertNull(task.findViewById(R.id.fab_new_task));
    }

    @Test
    public void missingRecordOpenedFromAnotherRecordOnlyTellsSo() throws Exception {
        sync();

        // This GUID is not in the seed, and the trailing true is the same form as the reopened
        // detail in the not-yet-synced test.
        Activity detail = start(IntentFactory.createIntentForItemDetailActivity(
                this.context, FolderId.LEADS, new Guid("1EAD0000-0000-4000-8000-000000000009"), true));
        AlertDialog notice = dialogWith(this.context.getString(R.string.item_not_found_message));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The screen stays open and redirects nowhere until the notice is confirmed.
        assertFalse(detail.isFinishing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's dismissal is posted to the main looper, so finishing is only
        // visible after idle.
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void duplicateNoticeOffersToEditTheCompany() throws Exception {
        sync();

        Intent intent = IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.COMPANIES, new Guid(NORTHWIND));
        // The duplicate flag rides on the intent's data uri, and it makes the detail show the
        // duplicate notice.
        intent.setData(CompanyDetailTabActivity.addDuplicateFlagToUri(intent.getData()));
        Activity company = start(intent);
        AlertDialog notice = dialogWith(this.context.getString(R.string.company_detail_duplicate_message));
        // The neutral button is the one that offers to edit the company.
        notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertSameIntent(CompanyEditActivity.getIntentForEditFromItemGuid(company, new Guid(NORTHWIND)), shadowOf(company).getNextStartedActivity());
    }

    @Test
    public void documentOpensItsCachedCopyOfflineAndOtherwiseTellsTheDownloadFailed() throws Exception {
        sync();
        Activity document = open(FolderId.DOCUMENTS, DOCUMENT);
        shadowOf(document).clickMenuItem(R.id.document_detail_action_open);
        // The first open downloads the content and keeps the viewer's uri for comparison.
        Uri downloaded = started(document).getData();

        // With the server down, the open can only succeed from the copy already in the cache.
        this.server.stop();
        shadowOf(document).clickMenuItem(R.id.document_detail_action_open);
        assertEquals(downloaded, started(document).getData());
        // A toast tells the user the file came from offline storage.
        assertEquals(this.context.getString(R.string.document_detail_attachment_from_offline_storage), ShadowToast.getTextOfLatestToast());

        // Android has cleared the app's cache.
        for (File cached : new File(this.context.getCacheDir(), "attch").listFiles()) {
            // Each cached copy is deleted, and the assert checks the deletion worked, so the next
            // open finds nothing cached.
            assertTrue(cached.delete());
        }
        shadowOf(document).clickMenuItem(R.id.document_detail_action_open);
        dialogWith(this.context.getString(R.string.document_detail_download_failed_message));
        // With neither server nor cache, the download-failed notice shows and no viewer is
        // started.
        assertNull(shadowOf(document).getNextStartedActivity());
    }

    @Test
    public void taskOpenedFromItsReminderDismissesTheReminderOnTheServer() throws Exception {
        JsonObject task = serverItem("GetTasksByItemGuids", TASK);
        // The reminder is turned on on the server and synced, so the task opens with a reminder
        // that can be dismissed.
        task.addProperty("IsReminderSet", true);
        task.addProperty("ReminderDate", "2024-03-05T08:00:00");
        saveOnServer("SaveTask", task);
        sync();

        // As the reminder notification opens the task.
        Intent intent = IntentFactory.createIntentForItemDetailActivity(this.context, FolderId.TASKS, new Guid(TASK));
        intent.putExtra(TaskDetailTabActivity.EXTRA_DISMISS_REMINDER, true);
        // show waits until the task has loaded, which happens before the dismissal is queued for
        // the sync.
        show(intent);
        // The sync the screen asked for, run as the SyncManager would.
        sync();
        // The server's record no longer has its reminder set once the queued dismissal has been
        // uploaded.
        assertFalse(serverItem("GetTasksByItemGuids", TASK).get("IsReminderSet").getAsBoolean());
    }

    // Helpers

    private void sync() {
        StandInServer.sync(this.context, this.account);
    }

    /**
     * The request body is {"itemGuids":[guid]}, and the first element of the reply's Data array is
     * returned; the call expects the GUID to exist on the server.
     */
    private JsonObject serverItem(String method, String guid) throws Exception {
        JsonObject body = new JsonObject();
        JsonArray guids = new JsonArray();
        guids.add(guid);
        body.add("itemGuids", guids);
        return this.server.call(method, body).getAsJsonArray("Data").get(0).getAsJsonObject();
    }

    private static String restriction(String key, String name) {
        // For example, restriction("FolderName", "Projects") gives
        // {"FolderName":"Projects","AvailableInFeature":"Projects","AvailableInEdition":"Professional"}.
        return "{\"" + key + "\":\"" + name + "\",\"AvailableInFeature\":\"Projects\",\"AvailableInEdition\":\"Professional\"}";
    }

    private void saveOnServer(String method, JsonObject item) throws Exception {
        JsonObject save = new JsonObject();
        // Save calls take the item under transmitObject; the reply is ignored.
        save.add("transmitObject", item);
        this.server.call(method, save);
    }

    private Activity open(FolderId folder, String guid) throws Exception {
        return show(IntentFactory.createIntentForItemDetailActivity(this.context, folder, new Guid(guid)));
    }

    /**
     * Taps the row that shows the text in a module list, as the user does, and opens the screen
     * the row starts.
     */
    private Activity openFromList(Class<? extends Activity> listClass, String text, Class<? extends Activity> detailClass) throws Exception {
        Activity list = start(new Intent(this.context, listClass));
        Intent intent = tap(list, list.findViewById(R.id.listView), text);
        // The row must open the expected detail class before the test waits for its record.
        assertEquals(detailClass.getName(), intent.getComponent().getClassName());
        return show(intent);
    }

    /**
     * Taps the row that shows the text, as the user does, and returns what the row starts.
     */
    private static Intent tap(Activity activity, ViewGroup list, String text) throws Exception {
        // Rows load in the background, so the text is awaited before the tap.
        until(() -> withText(list, text) != null);
        View view = withText(list, text);
        // The search climbs to the nearest ancestor with a click listener but stops at a direct
        // child of the list, so it never climbs past the row.
        while (!view.hasOnClickListeners() && view.getParent() != list) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // A row with no click listener is taken to be an AdapterView item and clicked through
            // performItemClick, with the position the adapter gives for that view.
            AdapterView<?> rows = (AdapterView<?>) list;
            int position = rows.getPositionForView(view);
            rows.performItemClick(view, position, rows.getItemIdAtPosition(position));
        }
        // getNextStartedActivity removes the intent it returns, so each started intent is read
        // once.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so only explicit intents can be
        // started this way.
        ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        this.screens.add(screen);
        // setup takes the screen through create, start and resume until it is visible.
        return screen.setup().get();
    }

    /**
     * Starts the screen and waits until its record is loaded, which gives the screen its title.
     */
    private Activity show(Intent intent) throws Exception {
        Activity activity = start(intent);
        // Until the record loads, the title is still the app's name; a changed title marks the
        // load as done.
        until(() -> !activity.getTitle().toString().equals(activity.getString(R.string.app_name)));
        return activity;
    }

    private static String field(Activity activity, int fieldId) {
        // Each field view contains a field_textview child that holds the shown value.
        return ((TextView) activity.findViewById(fieldId).findViewById(R.id.field_textview)).getText().toString();
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the FAB menu with its toggle and taps the button.
     */
    private static Intent fab(Activity activity, int buttonId) {
        // The first click only opens the menu, so the test asserts it started nothing.
        assertNull(click(activity, activity.findViewById(R.id.fab_new_journal)));
        return click(activity, activity.findViewById(buttonId));
    }

    /**
     * Waits for the intent that the activity's background work (a download) starts.
     */
    private static Intent started(Activity activity) throws Exception {
        Intent[] intent = new Intent[1];
        // A one-element array holds the result because the lambda cannot assign a local variable,
        // and the intent is consumed when it is read.
        until(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static void assertTabs(Activity activity, String... titles) {
        TabLayout tabs = activity.findViewById(R.id.item_detail_tablayout);
        // The tab count is checked first, so a missing or extra tab fails clearly before the
        // titles are compared.
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    private static void showPage(Activity activity, int page, String text) throws Exception {
        ViewPager2 pager = activity.findViewById(R.id.item_detail_viewpager);
        // Without smooth scrolling the page is selected at once, and the next idle lays it out.
        pager.setCurrentItem(page, false);
        until(() -> withText(pager, text) != null);
    }

    private static void assertSameIntent(Intent expected, Intent actual) {
        assertNotNull("no activity was started", actual);
        // toUri(0) turns action, data, component, flags and extras into one string, so a single
        // comparison covers all of them.
        assertEquals(expected.toUri(0), actual.toUri(0));
    }

    /**
     * The file the shared uri names, in the folder filepaths.xml gives it.
     */
    private String read(Uri uri) throws Exception {
        // Only the uri's last segment is used, looked up under the attch folder of the cache.
        return new String(Files.readAllBytes(new File(this.context.getCacheDir(), "attch/" + uri.getLastPathSegment()).toPath()),
                StandardCharsets.UTF_8);
    }

    private static TextView withText(View view, String text) {
        // A view matches if its text starts with the given text and it is shown, so hidden views
        // and views on pages not displayed are skipped. The search is depth-first, and the first
        // match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AlertDialog dialogWith(String message) throws Exception {
        AlertDialog[] dialog = new AlertDialog[1];
        until(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // The loop does not stop at a match, so the last matching dialog in the list is
                // the one returned.
                if (shown.isShowing() && withText(shown.getWindow().getDecorView(), message) != null) {
                    dialog[0] = (AlertDialog) shown;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the ones background threads have
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loaders and downloads run on background threads and report on the main looper.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15000 ms and checks every 20 ms, running the main looper before each
        // check.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
