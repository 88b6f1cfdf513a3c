/*
 * Checks the list rules that depend on seed changes or stored preferences. Each test either seeds
 * its own server through signInAndSync with its own seed edit, or signs in without syncing, and
 * then reads rows through ListsHost. There is no @Before here, so every test sets server itself
 * before stopServer runs after it. Preferences written with remember act as settings kept from an
 * earlier session, and they are in place before the screen opens.
 */
package com.belvivo.mobile.androidapp.activities.list;

import static com.belvivo.mobile.androidapp.activities.list.ListsHost.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the list screens rest on: sorting and grouping, the filters, and the permissions'
 * row restriction and column rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemsListRulesTest {

    /**
     * Robolectric's application context, used for intents and for the default shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void stopServer() {
        this.server.stop();
    }

    /**
     * Applies seedEdit and then syncs, so the database holds the edited seed before any screen
     * opens.
     */
    private void signInAndSync(Consumer<JsonObject> seedEdit) throws Exception {
        this.server = ListsHost.signIn(seedEdit);
        ListsHost.sync();
    }

    /**
     * The pattern has a literal T12:00:00, so the time is always noon. 86,400,000 ms is 24 hours,
     * so the date is the one 24 hours before now, in the default time zone.
     */
    private static String yesterdayNoon() {
        return new SimpleDateFormat("yyyy-MM-dd'T'12:00:00").format(new Date(System.currentTimeMillis() - 86_400_000L));
    }

    /**
     * The key is the text of a string resource. commit writes synchronously, so the value is
     * stored before the activity reads it.
     */
    private void remember(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(this.context.getString(key), value).commit();
    }

    @Test
    public void rowsRestrictionAndColumnRulesNarrowTheList() throws Exception {
        // With RowsRestriction 2 on the first module permission, the list keeps two of the three
        // companies. The invisible Address1City rule takes the city out of each row.
        signInAndSync(seed -> {
            seed.getAsJsonArray("ModulePermissions").get(0).getAsJsonObject().addProperty("RowsRestriction", 2);
            seed.getAsJsonArray("ColumnPermissions").add(json("{FolderName: 'Companies', ColumnName: 'Address1City', PermissionRule: 'Invisible', MandatoryRule: 'None'}"));
        });
        // Settings kept from before: a grouping by the column now hidden and a filter that is gone.
        remember(R.string.pref_companies_grouping_key, "city");
        remember(R.string.pref_companies_filter_key, "gone");

        // Neither stored value breaks the opening: the rows show no group header, so the grouping
        // by the hidden column is not applied.
        CompaniesActivity list = open(new Intent(this.context, CompaniesActivity.class));
        assertEquals(asList("Contoso Supplies 2", "Fabrikam Ltd 3"), rows(list));

        // The rows kept are the first ones of the user's sort.
        menu(list, R.id.items_list_action_sort);
        // Flipping the first level to descending changes which rows are kept. Ascending kept the
        // first two of three names; descending keeps the last name, then the middle one. So the
        // restriction is applied after sorting.
        AlertDialog sort = (AlertDialog) dialog();
        sort.findViewById(R.id.sort_chooser_sort1_dir).performClick();
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(list);
        assertEquals(asList("Northwind Trading 1", "Fabrikam Ltd 3"), rows(list));

        menu(list, R.id.items_list_action_group_by);
        // Groupings on the hidden city column are dropped from the dialog, while the invoice state
        // grouping remains.
        List<String> groupings = texts(dialog().findViewById(R.id.fragment_dialog_radio_select_radiogroup));
        assertTrue(groupings.toString(), groupings.contains("Invoice state") && !groupings.contains("Invoice city"));
    }

    @Test
    public void groupHeadersCollapseAndStayCollapsedUntilTheGroupingChanges() throws Exception {
        signInAndSync(seed -> { });
        CompaniesActivity list = open(new Intent(this.context, CompaniesActivity.class));
        menu(list, R.id.items_list_action_group_by);
        // Option 6 groups by country. The company without a country falls under the "(blank)"
        // header, which comes first.
        pick(list, 6);
        List<String> byCountry = asList("(blank) / 1", "Fabrikam Ltd 3 / Brno", "Czech Republic / 1", "Northwind Trading 1 / Prague",
                "Germany / 1", "Contoso Supplies 2 / Berlin");
        assertEquals(byCountry, rows(list));

        ListView view = list.findViewById(R.id.listView);
        // Clicking the header at position 0 collapses its group and hides its one row.
        view.performItemClick(view.getChildAt(0), 0, view.getItemIdAtPosition(0));
        settle(list);
        List<String> collapsed = asList("(blank) / 1", "Czech Republic / 1", "Northwind Trading 1 / Prague", "Germany / 1", "Contoso Supplies 2 / Berlin");
        assertEquals(collapsed, rows(list));

        // A new activity still shows the group collapsed, so the collapsed state is kept outside
        // the activity.
        list.finish();
        list = open(new Intent(this.context, CompaniesActivity.class));
        assertEquals(collapsed, rows(list));

        // Switching to option 4 and back to option 6 brings every row back: a change of grouping
        // clears the collapsed groups.
        menu(list, R.id.items_list_action_group_by);
        pick(list, 4);
        menu(list, R.id.items_list_action_group_by);
        pick(list, 6);
        assertEquals(byCountry, rows(list));
    }

    @Test
    public void hubFilterCombinesTimeRangesWithOwnershipAndSets() throws Exception {
        signInAndSync(seed -> {
            JsonObject folders = seed.getAsJsonObject("Folders");
            folders.getAsJsonArray("Users").add(json("{ItemGUID: '" + ListsHost.OTHER_USER + "', Username: 'other', FileAs: 'Other User', IsActive: true}"));
            JsonObject journal = folders.getAsJsonArray("Journal").get(0).getAsJsonObject();
            // Moving the seed journal to yesterday noon puts it in the yesterday range that the
            // filter later leaves out.
            journal.addProperty("EventStart", yesterdayNoon());
            journal.addProperty("EventEnd", yesterdayNoon());
            // Another user's task, overdue as the seed's own.
            JsonObject task = folders.getAsJsonArray("Tasks").get(0).getAsJsonObject().deepCopy();
            // The deepCopy is taken first, so the new GUID, subject, due date and solver change
            // only the copy and not the seed's first task.
            task.addProperty("ItemGUID", "7A000000-0000-4000-8000-000000000002");
            task.addProperty("Subject", "Call the supplier");
            task.addProperty("DueDate", "2024-03-04T16:00:00");
            // Users_TaskSolverGuid set to OTHER_USER gives this task to the second user.
            task.addProperty("Users_TaskSolverGuid", ListsHost.OTHER_USER);
            folders.getAsJsonArray("Tasks").add(task);
        });
        GlobalHubListActivity hub = open(new Intent(this.context, GlobalHubListActivity.class));
        // All four items show without any filter change, so the default range already includes
        // yesterday's journal.
        assertEquals(asList("Price offer", "Call about the web shop", "Send the price offer", "Call the supplier"), titles(hub));

        // Without yesterday and with only the user's own items.
        menu(hub, R.id.items_list_action_filter);
        AlertDialog filter = (AlertDialog) dialog();
        // Unchecking yesterday drops the journal and the "my" radio drops the other user's task.
        // Both apply together on the positive button, which leaves two items.
        filter.findViewById(R.id.hub_filter_last_activity_yesterday_check).performClick();
        filter.findViewById(R.id.hub_filter_my_radio).performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(hub);
        assertEquals(asList("Price offer", "Send the price offer"), titles(hub));

        // Without the documents set.
        menu(hub, R.id.items_list_action_show_hide_modules);
        AlertDialog sets = (AlertDialog) dialog();
        ((ViewGroup) sets.findViewById(R.id.fragment_dialog_multi_select_linearlayout)).getChildAt(2).performClick();
        // Confirming after the click on child 2 leaves only the task, so that child toggles the
        // documents set off.
        sets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(hub);
        assertEquals(asList("Send the price offer"), titles(hub));
    }

    @Test
    public void anEmptyListSaysWhetherTheFirstSyncIsStillToCome() throws Exception {
        // Signs in but does not sync, so the device holds no leads yet.
        this.server = ListsHost.signIn(seed -> { });
        LeadsActivity list = open(new Intent(this.context, LeadsActivity.class));
        assertEquals(0, rows(list).size());
        // Before the first sync the empty view reads "Loading items…", not the "No items" shown
        // once a sync has run.
        assertEquals(asList("Loading items…"), texts(list.findViewById(android.R.id.empty)));

        ListsHost.sync();
        // A new activity is opened after the sync instead of settling the old one, so the rows
        // read are the synced ones.
        list = open(new Intent(this.context, LeadsActivity.class));
        assertEquals(asList("New web shop 1 / Northwind Trading, Black Anna / €12,000.00"), rows(list));
    }
}
