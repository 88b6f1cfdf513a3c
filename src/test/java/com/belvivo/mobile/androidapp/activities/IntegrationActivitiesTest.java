/*
 * Tests the entry points that other apps and the launcher use: ACTION_SEND shares, contact data
 * rows opened from Android's contacts app, deep links, launcher shortcuts and the camera round
 * trip. Before each test the account signs in and syncs against the StandInServer, AsyncTasks run
 * inline and a camera activity is registered so capture intents resolve. start() builds whichever
 * activity an intent names or resolves to, idles the main looper and returns the next activity
 * started, or null. It keeps the screen in the activity field so a test can check what it shows or
 * whether it is finishing.
 */
package com.belvivo.mobile.androidapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.core.data.FolderId;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.StandInServer;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.detail.ContactDetailTabAndImageActivity;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.data.db.ContentUris;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Screens other apps and the launcher open: sharing, Android's contacts app, shortcuts, the camera. */
@RunWith(RobolectricTestRunner.class)
public class IntegrationActivitiesTest {

    /**
     * Namespace of the android: attributes in the shortcut XML; getAttributeValue needs it to find
     * them.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private StandInServer server;
    private Context context;
    private Activity activity;

    @Before
    public void signIn() throws Exception {
        this.server = StandInServer.start();
        this.context = RuntimeEnvironment.getApplication();
        ContactsSyncTest.signInAndSync(this.server, this.context);
        // AsyncTasks run on the calling thread, so work a screen starts is done before the looper
        // is idled and checked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A camera app is installed.
        ComponentName camera = new ComponentName("camera.app", "camera.app.CaptureActivity");
        // An implicit startActivity intent only matches filters that also carry the DEFAULT
        // category, hence the category below.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // The camera activity is registered before a filter is attached to it.
        Shadows.shadowOf(this.context.getPackageManager()).addActivityIfNotPresent(camera);
        Shadows.shadowOf(this.context.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    @After
    public void stopServer() {
        this.server.stop();
    }

    /** Starts the activity an intent names or, for another app's intent, the one the manifest gives it; returns what that opens. */
    private Intent start(Intent intent) throws ClassNotFoundException {
        // An intent without a component is resolved against the manifest, as Android does for
        // another app's implicit intent.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(this.context.getPackageManager()));
        }
        // Building by class name lets one helper start any screen; setup() takes it through
        // create, start, resume and visible.
        this.activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The application's shadow records starts from any activity or context; null means the
        // screen started nothing.
        return Shadows.shadowOf((Application) this.context).getNextStartedActivity();
    }

    /** Another app shares through ACTION_SEND. */
    private Intent share(String type, String text, Uri stream) throws ClassNotFoundException {
        // Extras are put even when null, so a share without text or without a stream still carries
        // the key.
        return start(new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_STREAM, stream));
    }

    /** The texts a screen shows. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Breadth-first walk from the decor view; unlike Host.texts it keeps empty texts, ignores
        // hints and relies on isShown, which also checks every ancestor.
        List<View> views = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }

    @Test
    public void aSharedVCardTextOrFileOpensANewContactJournalOrDocumentWithIt() throws Exception {
        // A vCard share must go to the contact editor; opening that editor then checks that it
        // holds the card's name parts and phone number.
        Intent contact = share("text/x-vcard", "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Novak;Jan;;;\r\nFN:Jan Novak\r\nTEL;TYPE=CELL:+420 601 000 000\r\nEND:VCARD\r\n", null);
        assertEquals(ContactEditActivity.class.getName(), contact.getComponent().getClassName());
        start(contact);
        // containsAll, because the editor shows many other labels; the formatted name is split
        // into given and family name fields.
        assertTrue(texts(this.activity).containsAll(List.of("Jan", "Novak", "+420 601 000 000")));

        // Plain text without a stream becomes a new journal.
        Intent journal = share("text/plain", "Call back about the offer.", null);
        assertEquals(JournalEditActivity.class.getName(), journal.getComponent().getClassName());
        start(journal);
        assertTrue(texts(this.activity).contains("Call back about the offer."));

        // A file is copied out of the sending app first.
        Uri stream = Uri.parse("content://sender.app.files/shared/offer.txt");
        // The sending app's content URI is served from memory.
        Shadows.shadowOf(this.context.getContentResolver()).registerInputStream(stream, new ByteArrayInputStream("The offer.".getBytes(StandardCharsets.UTF_8)));
        Intent document = share("text/plain", null, stream);
        assertEquals(DocumentEditActivity.class.getName(), document.getComponent().getClassName());
        // The copy lands in the cache's sharedfiles folder under the URI's last segment, and it
        // exists as soon as share returns, before the document editor starts.
        File copy = new File(new File(this.context.getCacheDir(), "sharedfiles"), "offer.txt");
        assertEquals("The offer.", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        start(document);
        // The editor shows the file's name without its .txt ending.
        assertTrue(texts(this.activity).contains("offer"));
    }

    @Test
    public void aFileNamedOutsideTheFolderOrNoAccountOpensNothing() throws Exception {
        // The last segment decodes to a name that climbs out of the shared folder.
        Uri stream = Uri.parse("content://sender.app.files/shared/..%2Fescape.txt");
        Shadows.shadowOf(this.context.getContentResolver()).registerInputStream(stream, new ByteArrayInputStream(new byte[] {1}));
        // Nothing starts; the sharing screen stays open and shows that it cannot receive the item.
        assertNull(share("text/plain", null, stream));
        assertTrue(this.activity.findViewById(R.id.sharing_handler_unable_to_receive_textview).isShown());
        // The escaping name would land in the cache directory itself, one level above sharedfiles,
        // so that is where its absence is checked.
        assertFalse(new File(this.context.getCacheDir(), "escape.txt").exists());

        // Without an account the user is sent to sign in.
        AccountManager.get(this.context).removeAccountExplicitly(new AccountService(this.context).getCurrentAccount());
        // With the account gone even plain text leads to sign-in, and the sharing screen finishes.
        assertEquals(OAuthBrowserActivity.class.getName(), share("text/plain", "Text", null).getComponent().getClassName());
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void aContactOpenedFromTheContactsAppOpensItsRecordOrANewJournal() throws Exception {
        // Switches on the account's preference for syncing with Android's contacts, so that data
        // rows exist for the contacts app to open.
        ContactsSyncTest.toggleSwitches(this.context, new AccountService(this.context).getCurrentAccount(), R.string.pref_contacts_sync_with_contacts_enabled_key);
        Guid anna = new Guid(ContactsSyncTest.ANNA);
        List<Intent> opened = new ArrayList<>();
        // One MIME type per action: the first row opens the record's detail, the second starts a
        // new journal.
        for (int mimeType : new int[] {R.string.sync_contact_open_detail_mimetype, R.string.sync_contact_new_journal_mimetype}) {
            // Android's contacts app views one of the data rows the contacts sync wrote for Anna.
            String mime = this.context.getString(mimeType);
            // Looks up the row of that MIME type whose data1 holds the record's Guid as text.
            try (Cursor row = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"_id"}, "mimetype = ? AND data1 = ?",
                    new String[] {mime, anna.toString()}, null)) {
                row.moveToNext();
                // The data row's own URI together with its MIME type is what the contacts app
                // sends.
                opened.add(start(new Intent(Intent.ACTION_VIEW).setDataAndType(android.content.ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, row.getLong(0)), mime)));
            }
        }

        assertEquals(ContactDetailTabAndImageActivity.class.getName(), opened.get(0).getComponent().getClassName());
        // The detail screen gets the app's own item URI, built from folder and Guid, not the
        // contacts row.
        assertEquals(ContentUris.buildItemByGuidUri(FolderId.CONTACTS, anna), opened.get(0).getData());
        // Intent does not compare by value, so component and data are compared separately against
        // the factory's intent.
        assertEquals(JournalEditActivity.getIntentForNewFromContact(this.context, anna).getComponent(), opened.get(1).getComponent());
        assertEquals(JournalEditActivity.getIntentForNewFromContact(this.context, anna).getData(), opened.get(1).getData());
    }

    /** A link of each form UriHandlerActivity's intent filters declare, in a browser or another app. */
    @Test
    public void aDeepLinkOpensItsRecordWhenItBelongsToTheAccountsServer() throws Exception {
        // The manifest order matters here: the first filter gives the custom scheme and the second
        // the https host.
        List<IntentFilter> filters = Shadows.shadowOf(this.context.getPackageManager()).getIntentFiltersForActivity(new ComponentName(this.context, UriHandlerActivity.class));
        // Custom-scheme form: the host names the folder, the path the record's Guid.
        String legacy = filters.get(0).getDataScheme(0) + "://contacts/" + ContactsSyncTest.ANNA;
        Intent opened = start(new Intent(Intent.ACTION_VIEW, Uri.parse(legacy)));
        assertEquals(ContactDetailTabAndImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ContentUris.buildItemByGuidUri(FolderId.CONTACTS, new Guid(ContactsSyncTest.ANNA)), opened.getData());

        // The https form wraps the custom-scheme link in the l parameter, encoded by base64().
        Uri.Builder link = new Uri.Builder().scheme("https").authority(filters.get(1).getDataAuthority(0).getHost()).appendQueryParameter("l", base64(legacy));
        // build().buildUpon() leaves link itself without ws, so it can be reused below with
        // another server. Here ws matches the account's server, so the record opens and the
        // handler finishes.
        opened = start(new Intent(Intent.ACTION_VIEW, link.build().buildUpon().appendQueryParameter("ws", base64(this.server.address)).build()));
        assertEquals(ContentUris.buildItemByGuidUri(FolderId.CONTACTS, new Guid(ContactsSyncTest.ANNA)), opened.getData());
        assertTrue(this.activity.isFinishing());

        // A folder without a detail screen opens in web access on the link's server.
        String goods = filters.get(0).getDataScheme(0) + "://goods/" + ContactsSyncTest.ANNA;
        opened = start(new Intent(Intent.ACTION_VIEW, Uri.parse(goods)));
        // A folder without a detail screen opens the link server's address plus /Web/#/Module/,
        // the folder name capitalised, and the Guid.
        assertEquals(Uri.parse(this.server.address + "/Web/#/Module/Goods/" + ContactsSyncTest.ANNA), opened.getData());

        // Another server's link opens nothing and says why.
        assertNull(start(new Intent(Intent.ACTION_VIEW, link.appendQueryParameter("ws", base64("https://crm.example.com/")).build())));
        // A ws naming another server starts nothing; the mismatch message shows and the screen
        // stays open.
        assertTrue(texts(this.activity).contains(this.context.getString(R.string.uri_handler_unable_to_open_ws_mismatch)));
        assertFalse(this.activity.isFinishing());
    }

    private static String base64(String text) {
        // URL-safe alphabet without '=' padding; e.g. two input bytes give three characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The intents of the shortcuts the launcher reads from the launcher activity's meta-data. */
    private List<Intent> shortcuts() throws Exception {
        // The shortcuts resource is read through the launcher activity's meta-data, so the test
        // uses the same XML the launcher does.
        int xml = this.context.getPackageManager().getActivityInfo(new ComponentName(this.context, SplashActivity.class), PackageManager.GET_META_DATA)
                .metaData.getInt("android.app.shortcuts");
        List<Intent> intents = new ArrayList<>();
        try (XmlResourceParser parser = this.context.getResources().getXml(xml)) {
            // Each intent element becomes an explicit intent with its action, data and target
            // class; every other element is skipped.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("intent")) {
                    intents.add(new Intent(parser.getAttributeValue(ANDROID, "action"), Uri.parse(parser.getAttributeValue(ANDROID, "data")))
                            .setClassName(parser.getAttributeValue(ANDROID, "targetPackage"), parser.getAttributeValue(ANDROID, "targetClass")));
                }
            }
        }
        return intents;
    }

    @Test
    public void eachShortcutOpensItsScreen() throws Exception {
        List<String> opened = new ArrayList<>();
        // Every shortcut must open a screen that stays open.
        for (Intent shortcut : shortcuts()) {
            start(shortcut);
            assertFalse(shortcut.toString(), this.activity.isFinishing());
            ShadowActivity.IntentForResult camera = Shadows.shadowOf(this.activity).getNextStartedActivityForResult();
            // A screen that asked the camera for a photo is named by the capture action, any other
            // by its title.
            opened.add(this.activity.getClass().getSimpleName() + " " + (camera != null ? camera.intent.getAction() : this.activity.getTitle()));
        }
        // Order follows the intent elements in the shortcut XML.
        assertEquals(List.of("ContactEditActivity New contact", "TaskEditActivity New task", "JournalEditActivity New journal",
                "MainActivity " + MediaStore.ACTION_IMAGE_CAPTURE), opened);
    }

    @Test
    public void aPhotoFromTheCameraOpensANewDocument() throws Exception {
        // The photo shortcut is the one whose data path is /main/cp.
        start(shortcuts().stream().filter(intent -> intent.getData().getPath().equals("/main/cp")).findFirst().get());
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(this.activity).getNextStartedActivityForResult();

        // The camera app writes the photo into the file behind the URI it was given and returns OK.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo file goes under capphotos in the cache, named by the output URI's last
        // segment; a couple of bytes suffice for it to exist with content.
        Files.write(new File(new File(this.context.getCacheDir(), "capphotos"), output.getLastPathSegment()).toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8});
        // Delivers the camera's OK reply to the screen that asked; the intent identifies which
        // request it answers.
        Shadows.shadowOf(this.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent document = Shadows.shadowOf((Application) this.context).getNextStartedActivity();
        assertEquals(DocumentEditActivity.class.getName(), document.getComponent().getClassName());
        // The expected URI is built by the same factory with the same arguments, then compared by
        // value.
        assertEquals(DocumentEditActivity.getIntentForNewFromContentUri(this.context, output, true).getData(), document.getData());
    }
}
