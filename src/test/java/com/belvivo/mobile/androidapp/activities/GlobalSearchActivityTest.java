/*
 * Drives the global search screen under Robolectric as a user would. Each test signs in and syncs
 * through ListsHost, opens the home screen and picks its search menu item. It then types into the
 * toolbar's SearchView and waits out the typing pause before reading the result cards. cards()
 * turns each visible module card into one string of its texts joined by " / ", so assertions
 * compare whole cards in CARDS order. The test also rewrites the stored licence and clears
 * LicenseCache so a later search sees a module withheld, and teardown clears the cache again.
 */
package com.belvivo.mobile.androidapp.activities;

import static com.belvivo.mobile.androidapp.activities.list.ListsHost.settle;
import static com.belvivo.mobile.androidapp.activities.list.ListsHost.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.belvivo.core.license.LicenseCache;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.activities.list.ListsHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Global search (J12), opened from the home screen's menu after a sync from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchActivityTest {

    /**
     * Card containers in the order assertions expect; cards() checks them in this order, so a
     * hidden card drops out and every later card moves up one place.
     */
    private static final int[] CARDS = {R.id.global_search_module_contacts, R.id.global_search_module_companies,
            R.id.global_search_module_leads, R.id.global_search_module_projects, R.id.global_search_module_hubentries};

    private StandInServer server;

    @Before
    public void signInAndSync() throws Exception {
        // The seed callback is empty: this test adds no records of its own before the sync.
        this.server = ListsHost.signIn(seed -> { });
        ListsHost.sync();
    }

    @After
    public void stopServer() {
        this.server.stop();
        // The licence cache is process-wide: the next test starts without this one's licence.
        LicenseCache.Companion.clear();
    }

    /**
     * Opens search from home's menu instead of building GlobalSearchActivity directly; the idle
     * after setup lets home finish its posted start-up work before the menu is used.
     */
    private static GlobalSearchActivity search(String text) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListsHost.menu(home, R.id.main_action_search);
        // The search screen is built from the intent home actually started, not from a hand-made
        // one.
        GlobalSearchActivity search = ListsHost.open(Shadows.shadowOf(home).getNextStartedActivity());
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.global_search_action_search).getActionView()).setQuery(text, false);
        // The search runs once the user has stopped typing for a moment.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The clock is moved past the pause first, so the search has had its chance to run before
        // the cards are read.
        settle(search);
        return search;
    }

    /** The shown cards, each as its title and rows. */
    private static List<String> cards(GlobalSearchActivity search) {
        // Hidden cards are skipped, so a module with no hits or withheld by the licence is simply
        // absent; two visible cards give a list of two strings.
        List<String> cards = new ArrayList<>();
        for (int card : CARDS) {
            // Each id in CARDS names a container; visibility is read from the card view inside it.
            View view = search.findViewById(card).findViewById(R.id.global_search_module_cardview);
            if (view.getVisibility() == View.VISIBLE) {
                cards.add(String.join(" / ", texts(view)));
            }
        }
        return cards;
    }

    @Test
    public void searchFindsRecordsAcrossModulesAndHidesRestrictedOnes() throws Exception {
        GlobalSearchActivity search = search("north");
        // At first only three modules are shown; the projects and hub cards are not visible for
        // this query.
        assertEquals(asList("Contacts / Black Anna / Northwind Trading (Prague)", "Companies / Northwind Trading 1 / Prague",
                "Leads / New web shop 1 / Northwind Trading, Black Anna / €12,000.00"), cards(search));

        // The hub's card is the user's choice and stays so.
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // Turns the hub card on; because cards() keeps CARDS order, the hub becomes the fourth
        // visible card after contacts, companies and leads.
        toolbar.getMenu().performIdentifierAction(R.id.global_search_action_show_hub, 0);
        settle(search);
        String hub = cards(search).get(3);
        assertTrue(hub, hub.startsWith("Hub / ") && hub.contains("Price offer") && hub.contains("Send the price offer"));

        // A licence that leaves out the leads module, as the server would have sent it.
        Context context = RuntimeEnvironment.getApplication();
        // commit() rather than apply(), so the new licence is written before the next search reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_login_last_known_license_key),
                        "{ReturnCode: 'rcSuccess', Datum: {CurrentUserRestrictions: {Modules: [{FolderName: 'Leads', AvailableInEdition: 'Professional', AvailableInFeature: 'Sales'}]}}}")
                .putString(context.getString(R.string.pref_login_last_known_customization_stats_key), "{ReturnCode: 'rcSuccess', Data: []}")
                .commit();
        // Without clearing, the cache would keep the licence from sign-in and leads would still
        // show.
        LicenseCache.Companion.clear();

        search = search("north");
        // With leads withheld, the first two cards are unchanged and the hub card, still switched
        // on, moves up to third place.
        assertEquals(asList("Contacts / Black Anna / Northwind Trading (Prague)", "Companies / Northwind Trading 1 / Prague"),
                cards(search).subList(0, 2));
        assertTrue(cards(search).get(2).startsWith("Hub / "));
        toolbar = search.findViewById(R.id.toolbar);
        // The withheld module also loses its menu toggle, while allowed modules keep theirs.
        assertFalse(toolbar.getMenu().findItem(R.id.global_search_action_show_leads).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.global_search_action_show_companies).isVisible());

        // Nothing found anywhere: the screen says so.
        ((SearchView) toolbar.getMenu().findItem(R.id.global_search_action_search).getActionView()).setQuery("zzz", true);
        // The query above is submitted, so the search runs at once without waiting for the typing
        // pause.
        settle(search);
        assertEquals(asList(), cards(search));
        // With every card hidden, the empty-state view shows its message.
        assertEquals(asList("No items found"), texts(search.findViewById(R.id.global_search_empty)));
    }
}
