/*
 * Drives whole user journeys through the list screens under Robolectric. Before each test,
 * signInAndSync seeds and syncs a fresh server. Each test then opens a screen through a
 * home-screen row, acts through the toolbar menu, dialogs, swipes and taps, and checks two things:
 * the rows that ListsHost reads back, and the intents the shadow activity recorded. The tap helper
 * pairs a touch with the next started intent. The show helper flattens that intent to one string,
 * so each check is a single assertEquals.
 */
package com.belvivo.mobile.androidapp.activities.list;

import static com.belvivo.mobile.androidapp.activities.list.ListsHost.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.detail.ProjectDetailTabActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The list jobs (J10, J11): after a sync from the stand-in, the home screen's rows open the module
 * lists and the hub with its records, and what the user does there reaches the other apps'
 * intents, the database and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsListJobsTest {

    /**
     * Item GUID of the extra TaskState enum value that the seed gets below. The tasks test expects
     * the uploaded StateEn to equal it, so the seed entry and that assertion must keep using this
     * one constant.
     */
    private static final String COMPLETED = "E1000000-0000-4000-8000-000000001301";

    private StandInServer server;

    /**
     * Runs before every test. The seed edit is applied before the server serves the seed, and the
     * sync then pulls the edited data onto the device, so every test starts with a filled
     * database.
     */
    @Before
    public void signInAndSync() throws Exception {
        this.server = ListsHost.signIn(seed -> {
            JsonObject folders = seed.getAsJsonObject("Folders");
            // Registers OTHER_USER as an active user of the seed, so a record can name him as
            // owner.
            folders.getAsJsonArray("Users").add(json("{ItemGUID: '" + ListsHost.OTHER_USER + "', Username: 'other', FileAs: 'Other User', IsActive: true}"));
            // Hands the third seeded contact (index 2) to OTHER_USER, so not every contact belongs
            // to the signed-in user.
            folders.getAsJsonArray("Contacts").get(2).getAsJsonObject().addProperty("OwnerGUID", ListsHost.OTHER_USER);
            // A task workflow without flows, whose final state is the one the global setting names.
            folders.getAsJsonArray("EnumValues").add(json("{ItemGUID: '" + COMPLETED + "', EnumType: 'E0000000-0000-4000-8000-000000000013',"
                    + " EnumTypeName: 'TaskState', FileAs: 'Completed', En: 'Completed', Rank: 1, IsVisible: true}"));
            // The setting's Value equals the FileAs of the enum value added above. The tasks test
            // depends on that match, because a full swipe must end with StateEn equal to
            // COMPLETED.
            folders.getAsJsonArray("GlobalSettings").add(json("{ItemGUID: '65000000-0000-4000-8000-000000000009', Name: 'TasksCompletedState', Value: 'Completed'}"));
            // JsonObject.add replaces any member of the same name, so this new Models array takes
            // the place of whatever the seed held under that key. Its one model ties the Tasks
            // workflow to the TaskState enum type, with IsUsingFlows false.
            JsonArray models = new JsonArray();
            models.add(json("{ItemGUID: '30DE0000-0000-4000-8000-000000000001', FileAs: 'Tasks', EnumTypeGuid: 'E0000000-0000-4000-8000-000000000013',"
                    + " ParentEn: 'E1000000-0000-4000-8000-000000000501', IsUsingFlows: false}"));
            folders.add("Models", models);
        });
        ListsHost.sync();
    }

    /**
     * Each test starts its own server in signInAndSync, and JUnit runs this even when the test
     * fails, so no server outlives its test.
     */
    @After
    public void stopServer() {
        this.server.stop();
    }

    /**
     * Touches the icon inside the row, then returns the next intent the activity started, or null
     * if there is none. getNextStartedActivity removes the intent it returns, so consecutive taps
     * each see only their own. The icon must already show, because touch hits the window where the
     * icon sits.
     */
    private static Intent tap(Activity activity, View row, int icon) {
        touch(activity, row.findViewById(icon));
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Action and data URI joined by one space. An intent without data ends in the word null,
     * because string concatenation turns a null data string into "null".
     */
    private static String show(Intent intent) {
        return intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void companiesListSearchesAndStartsTheSwipeActions() throws Exception {
        // The list opens in ascending name order; each row reads name and number, then city.
        CompaniesActivity list = fromHome(R.string.companies_activity_title);
        assertEquals(asList("Contoso Supplies 2 / Berlin", "Fabrikam Ltd 3 / Brno", "Northwind Trading 1 / Prague"), rows(list));

        // The search field is the action view of a toolbar menu item. setQuery with submit false
        // filters the way typing does, and settle lets the reloaded cursor reach the adapter
        // before the rows are read.
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.items_list_action_search).getActionView()).setQuery("north", false);
        settle(list);
        // A lowercase query still keeps the row whose name starts with a capital, so matching
        // ignores case here.
        assertEquals(asList("Northwind Trading 1 / Prague"), rows(list));

        // Swiped right, the row shows the call, SMS and mail actions; swiped left, the map, navigation and journal.
        View northwind = row(list, "Northwind");
        // A drag from x 20 to x 250 moves right 230 pixels in ten steps of 23, which reveals the
        // right-hand actions.
        swipe(list, northwind, 20, 250);
        // All three right-hand actions are tapped after a single swipe; the row stays open between
        // the taps.
        assertEquals("android.intent.action.DIAL tel:00420222000111", show(tap(list, northwind, R.id.items_list_swiped_call)));
        assertEquals("android.intent.action.SENDTO smsto:+420 222 000 111", show(tap(list, northwind, R.id.items_list_swiped_send_sms)));
        assertEquals("android.intent.action.SENDTO mailto:office@northwind.example", show(tap(list, northwind, R.id.items_list_swiped_send_email)));
        // The row is dragged left 280 pixels twice, starting from the state where it still shows
        // the right-hand actions, before the left-hand icons are touched.
        swipe(list, northwind, 300, 20);
        swipe(list, northwind, 300, 20);
        // The address enters the query URI-encoded, with spaces as %20 and the comma as %2C.
        assertEquals("android.intent.action.VIEW geo:0,0?q=Main%20Street%201%2C%20Prague", show(tap(list, northwind, R.id.items_list_swiped_show_map)));
        assertEquals("android.intent.action.VIEW google.navigation:q=Main%20Street%201%2C%20Prague", show(tap(list, northwind, R.id.items_list_swiped_navigate)));
        // The journal action starts the app's own JournalEditActivity. Its data URI must carry the
        // company's item GUID, and assertTrue prints that URI if the check fails.
        Intent journal = tap(list, northwind, R.id.items_list_swiped_create_journal);
        assertEquals(JournalEditActivity.class.getName(), journal.getComponent().getClassName());
        assertTrue(journal.getDataString(), journal.getDataString().contains("C0000000-0000-4000-8000-000000000001"));
    }

    @Test
    public void contactsListFilterGroupingAndSortChangeItAndAreRemembered() throws Exception {
        ContactsActivity list = fromHome(R.string.contacts_activity_title);
        assertEquals(asList("Black Anna / Northwind Trading (Prague)", "Green Peter / Contoso Supplies (Berlin)", "White Eva"), rows(list));

        // Filter option 1 narrows three rows to two; the row that showed only a name drops out.
        menu(list, R.id.items_list_action_filter);
        pick(list, 1);
        assertEquals(asList("Black Anna / Northwind Trading (Prague)", "Green Peter / Contoso Supplies (Berlin)"), rows(list));

        // Four sort levels: by owner (the same for both, shown in the row), then by name descending.
        menu(list, R.id.items_list_action_sort);
        AlertDialog sort = (AlertDialog) dialog();
        ((Spinner) sort.findViewById(R.id.sort_chooser_sort1_sort)).setSelection(7);
        sort.findViewById(R.id.sort_chooser_sort2_dir).performClick();
        // Both remaining rows share the first-level value, so the second level alone decides their
        // order. Flipping it to descending reverses the earlier order.
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(list);
        assertEquals(asList("Green Peter / Contoso Supplies (Berlin) / Demo User", "Black Anna / Northwind Trading (Prague) / Demo User"), rows(list));

        // Grouping option 2 puts a header before each group, reading the group's value and its row
        // count, here 1 for each.
        menu(list, R.id.items_list_action_group_by);
        pick(list, 2);
        List<String> grouped = asList("Contoso Supplies / 1", "Green Peter / Contoso Supplies (Berlin) / Demo User",
                "Northwind Trading / 1", "Black Anna / Northwind Trading (Prague) / Demo User");
        assertEquals(grouped, rows(list));

        // Finishing and reopening builds a fresh activity. Seeing the same filter, sort and
        // grouping afterwards shows they are kept outside the activity's fields.
        list.finish();
        list = open(new Intent(list, ContactsActivity.class));
        assertEquals(grouped, rows(list));

        // Anna has two numbers: the dialer starts with the one the user picks.
        View anna = row(list, "Black Anna");
        // With more than one number on the contact, the call action opens a picking dialog instead
        // of dialling at once.
        swipe(list, anna, 20, 250);
        touch(list, anna.findViewById(R.id.items_list_swiped_call));
        ListView numbers = dialog().findViewById(R.id.listView);
        assertEquals(2, numbers.getCount());
        // Position 1 is the second of the two listed numbers, and the dial intent must carry that
        // number.
        numbers.performItemClick(numbers.getAdapter().getView(1, null, numbers), 1, 1);
        assertEquals("android.intent.action.DIAL tel:00420600111222", show(Shadows.shadowOf(list).getNextStartedActivity()));
    }

    @Test
    public void leadsListOpensTheLeadWithItsHubAndStartsItsJournal() throws Exception {
        LeadsActivity list = fromHome(R.string.leads_activity_title);
        assertEquals(asList("New web shop 1 / Northwind Trading, Black Anna / €12,000.00"), rows(list));
        // Each grouping reads apart from the others.
        menu(list, R.id.items_list_action_group_by);
        // The check compares the list's size with the size of a HashSet of the same labels. It
        // fails if any two labels are equal, and the list's toString is the failure message.
        List<String> groupings = texts(dialog().findViewById(R.id.fragment_dialog_radio_select_radiogroup));
        assertEquals(groupings.toString(), groupings.size(), new HashSet<>(groupings).size());
        // The dialog is dismissed without a pick, so the lead list keeps its grouping for the
        // steps below.
        dialog().dismiss();

        View lead = row(list, "New web shop");
        // A single left drag of 280 pixels reveals the journal action on this row.
        swipe(list, lead, 300, 20);
        Intent journal = tap(list, lead, R.id.items_list_swiped_create_journal);
        assertEquals(JournalEditActivity.class.getName(), journal.getComponent().getClassName());
        assertTrue(journal.getDataString(), journal.getDataString().contains("1EAD0000-0000-4000-8000-000000000001"));

        // The lead's hub tab lists its document, task and journal.
        ListView view = list.findViewById(R.id.listView);
        // Clicking position 0, with the item id the adapter gives for it, starts the lead's detail
        // screen. open then builds that screen from the recorded intent.
        view.performItemClick(view.getChildAt(0), 0, view.getItemIdAtPosition(0));
        Activity detail = open(Shadows.shadowOf(list).getNextStartedActivity());
        ((ViewPager2) detail.findViewById(R.id.item_detail_viewpager)).setCurrentItem(1, false);
        // The hub is page index 1 of the detail ViewPager2. setCurrentItem without smooth scroll
        // jumps straight there, and settle waits for its loaders.
        settle(detail);
        RecyclerView hub = detail.findViewById(R.id.hub_listview);
        assertEquals(3, hub.getAdapter().getItemCount());
        // texts walks the RecyclerView's laid-out children in order, so the first text is the
        // first entry's title.
        assertEquals("Price offer", texts(hub).get(0));
    }

    @Test
    public void projectsListOpensAProject() throws Exception {
        ProjectsActivity list = fromHome(R.string.projects_activity_title);
        assertEquals(asList("Warehouse upgrade 2 / Contoso Supplies, Green Peter / €30,000.00"), rows(list));

        ListView view = list.findViewById(R.id.listView);
        view.performItemClick(view.getChildAt(0), 0, view.getItemIdAtPosition(0));
        // Only the intent is inspected: it must target ProjectDetailTabActivity and carry the
        // project's item GUID; the screen itself is never opened.
        Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getDataString(), detail.getDataString().contains("9E000000-0000-4000-8000-000000000001"));
    }

    @Test
    public void tasksListCompletesATaskByAFullSwipe() throws Exception {
        // The tasks home row is labelled with the sync module's name string, not with an activity
        // title string as the other lists are.
        TasksActivity list = fromHome(R.string.sync_module_tasks_name);
        assertEquals(asList("Send the price offer"), titles(list));
        // The sync request count for this account and the app's content authority is read before
        // the swipe, so the later check counts only the request the swipe made.
        Account account = new AccountService(list).getCurrentAccount();
        int syncs = ShadowContentResolver.getStatus(account, list.getString(R.string.content_authority)).syncRequests;

        // The finger drags the row across the whole list.
        swipe(list, row(list, "Send the price offer"), 10, list.findViewById(R.id.listView).getWidth());
        // Exactly one more request shows the swipe asks for a sync rather than running one. That
        // is why ListsHost.sync runs it next.
        assertEquals(syncs + 1, ShadowContentResolver.getStatus(account, list.getString(R.string.content_authority)).syncRequests);

        // The sync it asked for uploads the final state.
        ListsHost.sync();
        // GetTasksByItemGuids returns the server's copy of the task under Data. Its StateEn must
        // be the enum value whose FileAs the TasksCompletedState setting names.
        JsonObject uploaded = this.server.call("GetTasksByItemGuids", json("{itemGuids: ['7A000000-0000-4000-8000-000000000001']}"))
                .getAsJsonArray("Data").get(0).getAsJsonObject();
        assertEquals(COMPLETED, uploaded.get("StateEn").getAsString());
        assertTrue(uploaded.get("IsCompleted").getAsBoolean());

        // The list of active tasks is now empty and says so.
        Activity again = open(new Intent(list, TasksActivity.class));
        // A fresh screen is read, so its rows come from the database after the sync.
        assertEquals(0, rows(again).size());
        // After a sync the empty view reads "No items"; the rules test shows "Loading items…"
        // before any first sync.
        assertEquals(asList("No items"), texts(again.findViewById(android.R.id.empty)));
    }

    @Test
    public void hubListsTheItemsFiltersThemAndOpensOrSharesADocument() throws Exception {
        GlobalHubListActivity hub = fromHome(R.string.hub);
        // The default filter shows today's document and the overdue task, not the old journal.
        assertEquals(asList("Price offer", "Send the price offer"), titles(hub));
        // Rows are joined with " | " so a group header and the item after it can be matched in one
        // string. The expected pieces contain newlines, so a row's texts can span several lines.
        String shown = String.join(" | ", rows(hub));
        assertTrue(shown, shown.contains("Today / 1 | Price offer / Demo User\nNew web shop for Northwind Trading\nGeneral on "));
        assertTrue(shown, shown.contains("Send the price offer / Demo User until Mar 5, 2024\nNew web shop for Northwind Trading\nTask (Mar 2, 2024)"));

        // The filter dialog's neutral button widens the filter, and the old journal is appended
        // after the two items.
        menu(hub, R.id.items_list_action_filter);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle(hub);
        assertEquals(asList("Price offer", "Send the price offer", "Call about the web shop"), titles(hub));

        // A tap opens the file (the server's global setting says so); a long press offers more.
        View document = row(hub, "Price offer").findViewById(R.id.list_item_lead_hub);
        // Opening the file finishes off the main thread. await polls for up to about 5 seconds
        // (500 tries of 10 ms) until the view intent appears.
        document.performClick();
        Intent view = await(() -> Shadows.shadowOf(hub).getNextStartedActivity());
        // getType is checked rather than the data string, because the intent carries the file's
        // MIME type.
        assertEquals(Intent.ACTION_VIEW + " text/plain", view.getAction() + " " + view.getType());

        document.performLongClick();
        ListView actions = ((AlertDialog) dialog()).getListView();
        assertEquals("Share, Open, Open in CRM", actions.getAdapter().getItem(0) + ", " + actions.getAdapter().getItem(1) + ", " + actions.getAdapter().getItem(2));
        // Position 0 is Share, according to the labels checked just above.
        actions.performItemClick(null, 0, 0);
        Intent share = await(() -> Shadows.shadowOf(hub).getNextStartedActivity());
        // Share goes through a chooser; the ACTION_SEND intent it wraps sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
