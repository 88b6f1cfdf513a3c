/*
 * Runs the app's home screen: a list of module entries and a floating action button menu for
 * creating records, both filtered by license restrictions and user permissions. onCreate builds
 * the list once, inflates the FAB layout that matches the licensed modules, and starts photo
 * capture when the activity was launched with the capture-photo URI. onResume re-renders the list,
 * re-decides which FAB buttons are enabled, and then runs a fixed sequence: login-error dialog,
 * reminder scheduling, release notes, the initial-sync prompt and finally a possible switch to the
 * OAuth browser. The stored sync login error in the default shared preferences ties the last steps
 * together: the error dialog shows it, its buttons may clear it, and while it is set the OAuth
 * switch is skipped. The nested listeners reach the activity through getInnerReference and do
 * nothing when that returns null.
 */
package com.belvivo.mobile.androidapp.activities;

import android.accounts.Account;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.belvivo.common.framework.WeakReferenceClass;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.core.client.ConnectionResult;
import com.belvivo.core.data.FolderId;
import com.belvivo.core.data.UnsupportedFolderException;
import com.belvivo.core.license.LicenseManager;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.core.settings.PasswordConnectionSecret;
import com.belvivo.mobile.androidapp.IntentFactory;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountConnectionSettings;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.activities.actions.CapturePhotoAction;
import com.belvivo.mobile.androidapp.activities.common.FabSettings;
import com.belvivo.mobile.androidapp.activities.common.FabType;
import com.belvivo.mobile.androidapp.activities.common.SynchronizedActivityBase;
import com.belvivo.mobile.androidapp.activities.edit.CompanyEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.ContactEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.DocumentEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.JournalEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.LeadEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.ProjectEditActivity;
import com.belvivo.mobile.androidapp.activities.edit.TaskEditActivity;
import com.belvivo.mobile.androidapp.activities.fragments.ReleaseNotesDialogFragment;
import com.belvivo.mobile.androidapp.activities.list.GlobalHubListActivity;
import com.belvivo.mobile.androidapp.data.providers.PermissionsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.presentation.images.IconType;
import com.belvivo.mobile.androidapp.presentation.images.ModuleIcons;
import com.belvivo.mobile.androidapp.presentation.releasenotes.ReleaseNotesRepository;
import com.belvivo.mobile.androidapp.reminders.ReminderIntentService;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncActivityHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;
import com.belvivo.mobile.common.presentation.FlaskFabMenu;
import com.belvivo.mobile.common.presentation.PermissionsRequester;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * Implements PermissionsRequester so it can pass itself to ContactsSyncActivityHelper when asking
 * for contacts permissions.
 */
public final class MainActivity extends SynchronizedActivityBase implements PermissionsRequester {

    /**
     * Path in URI's, that represents main activity, e.g. {@code content://authority/main/xxx}.
     */
    private static final String PATH = "main";
    /**
     * Sub-path in URI's, that represents 'capture photo' action:
     * {@code content://authority/main/cp}.
     */
    private static final String CAPTURE_PHOTO_SUBPATH = "cp";


    private static final int CAPTURE_PHOTO_CONTENT_ID = 1;

    /**
     * The same tag is used to show the release notes dialog and to look it up, so onResume can
     * tell whether one is already attached.
     */
    private static final String RELEASE_NOTES_TAG = "ReleaseNotesDialog";

    /**
     * PATH and CAPTURE_PHOTO_SUBPATH are compile-time constants, so they already hold their values
     * when this static initializer calls buildUriMatcher, even though some are declared later.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Request codes for the contacts-sync permission request; the code itself records whether sync
     * was being enabled (3) or disabled (4), and onRequestPermissionsResult reads it back.
     */
    private static final int REQUEST_CODE_CONTACTS_SYNC_ENABLE = 3;
    private static final int REQUEST_CODE_CONTACTS_SYNC_DISABLE = 4;

    /**
     * Created in the constructor, before any view exists, so it gets only view ids; its onCreate
     * runs in onCreate after the FAB layout has been inflated into the coordinator layout.
     */
    private final FlaskFabMenu fabMenu;
    /**
     * An inner, non-static class, so its getIntent builds intents with this activity as the
     * context.
     */
    private final FabSettings fabSettings;

    /**
     * Started either from the capture-photo launch URI in onCreate or from the PHOTO FAB button;
     * the captured photo reaches PhotoCapturedListener.
     */
    private final CapturePhotoAction capturePhotoAction;


    public MainActivity() {

        fabMenu = new FlaskFabMenu(this, R.id.main_fab_menu, R.id.main_fab_fading, R.id.fab_new_journal);
        fabSettings = new MainMenuFabSettings();

        capturePhotoAction = new CapturePhotoAction(this);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }


    @Override
    protected boolean requiresSyncedCurrentUser() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the toolbar title and shows a settings icon as navigation; onHomePressed opens
        // SettingsActivity for that icon.
        setTitle(null);
        Toolbar toolbar = findViewById(getToolbarView());
        toolbar.setNavigationIcon(R.drawable.ic_settings_white_24dp);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
        // The FAB menu layout is inflated into this view below, so a layout without it cannot
        // continue.
        if (coordinatorLayout == null) {
            throw new NullPointerException("CoordinatorLayout");
        }

        LicenseManager manager = new LicenseManager(MainActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        // The FAB layout depends only on which of Leads and Projects are restricted; see
        // MainMenuFabSettings.getFabMenuLayout.
        int layout = fabSettings.getFabMenuLayout(manager);
        inflater.inflate(layout, coordinatorLayout, true);

        ListView listView = findViewById(R.id.main_items_listview);
        PermissionsProvider permissionsProvider = new PermissionsProvider(this);
        // Capacity 7 fits the largest list: five folder entries, the hub entry and the null
        // separator.
        ArrayList<MenuItem> items = new ArrayList<>(7);

        // Shows Tasks first, if it's supported.
        if (!manager.isModuleRestricted(FolderId.TASKS) &&
                VersionHelper.isFeatureSupported(this, "5.2.2.90")
                && permissionsProvider.canRead(FolderId.TASKS)) {

            items.add(new FolderMenuItem(FolderId.TASKS));
        }

        // The hub entry is always present and a null entry marks the gap after the first group.
        // Example: with only Tasks and Contacts readable the list is [Tasks, Hub, null, Contacts].
        items.add(new HubMenuItem());
        items.add(null);

        if (!manager.isModuleRestricted(FolderId.CONTACTS)
                && permissionsProvider.canRead(FolderId.CONTACTS)) {

            items.add(new FolderMenuItem(FolderId.CONTACTS));
        }

        if (!manager.isModuleRestricted(FolderId.COMPANIES)
                && permissionsProvider.canRead(FolderId.COMPANIES)) {

            items.add(new FolderMenuItem(FolderId.COMPANIES));
        }

        if (!manager.isModuleRestricted(FolderId.LEADS)
                && permissionsProvider.canRead(FolderId.LEADS)) {

            items.add(new FolderMenuItem(FolderId.LEADS));
        }

        if (!manager.isModuleRestricted(FolderId.PROJECTS)
                && permissionsProvider.canRead(FolderId.PROJECTS)) {

            items.add(new FolderMenuItem(FolderId.PROJECTS));
        }

        // The entries are fixed for the life of the activity; onResume only re-renders them, so
        // license or permission changes affect which rows exist only after the activity is
        // recreated.
        listView.setAdapter(new ItemsAdapter(this, items.toArray(new MenuItem[]{})));

        listView.setOnItemClickListener((parent, view, position, id) -> {
            MenuItem item = (MenuItem) parent.getItemAtPosition(position);
            // Clicks on the separator row are ignored.
            if (item == null) //null means the place between first and second group
                return;

            // For folder entries this throws UnsupportedOperationException when IntentFactory does
            // not support the folder.
            Intent intent = item.getClickIntent(view.getContext());
            view.getContext().startActivity(intent);
        });

        fabMenu.onCreate();
        capturePhotoAction.onCreate();
        capturePhotoAction.setListener(new PhotoCapturedListener(MainActivity.this));

        // Remove deprecated preference setting of pref_sync_crash_on_sync_errors.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Removing an absent key does nothing, so this runs on every creation without checking
        // first.
        prefs.edit()
                .remove(getString(R.string.pref_sync_crash_on_sync_errors))
                .apply();

        // Start photo capture when launched with the capture-photo URI.
        Intent intent = getIntent();
        // Checking savedInstanceState keeps a recreated activity, for example after rotation, from
        // starting a second capture from the same launch intent.
        if (intent != null && savedInstanceState == null) {
            Uri uri = intent.getData();
            if (uri != null && URI_MATCHER.match(uri) == CAPTURE_PHOTO_CONTENT_ID) {
                capturePhotoAction.start();
            }
        }

        rationaleMissingPermissions();
        // The answer arrives in onRequestPermissionsResult with one of the two request codes given
        // here.
        ContactsSyncActivityHelper.Companion.requestPermissionsIfNeeded(
                this,
                REQUEST_CODE_CONTACTS_SYNC_ENABLE,
                REQUEST_CODE_CONTACTS_SYNC_DISABLE,
                this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Refresh the items when returning to this activity.
        ListView listView = findViewById(R.id.main_items_listview);
        ((ItemsAdapter) listView.getAdapter()).notifyDataSetChanged();

        LicenseManager licenseManager = new LicenseManager(this);
        // Read once so the loop below does not evaluate it per button.
        boolean tasksAreEnabled = MainActivity.areTasksEnabled(this);

        // Only types MainMenuFabSettings supports are touched. Example: with Leads restricted the
        // "cp" layout has no lead button, supportsType(LEAD) is false, and no id is looked up for
        // it. A supported button is enabled only if the user can create in its folder, its module
        // is not restricted, and for TASKS only if tasks are enabled.
        for (FabType fabType : FabType.values()) {
            if (fabSettings.supportsType(fabType, licenseManager)) {
                int id = fabSettings.getMenuItemId(fabType);
                FolderId folderId = fabType.getFolderId();

                if (getPermissionsProvider().canCreate(folderId)
                        && (tasksAreEnabled || folderId != FolderId.TASKS)
                        && !licenseManager.isModuleRestricted(folderId)) {

                    View.OnClickListener listener;
                    // PHOTO goes through capturePhotoAction rather than an intent, because
                    // MainMenuFabSettings.getIntent throws for PHOTO.
                    if (fabType == FabType.PHOTO) {
                        listener = new NewPhotoClickListener(this);
                    } else {
                        listener = new NewFabClickListener(this, fabType);
                    }

                    // Every resume re-decides each button in both directions, so a permission or
                    // license change is reflected when the user returns.
                    fabMenu.unsetDisabledFab(id);
                    fabMenu.setMenuFabClickListener(id, listener);

                } else {
                    fabMenu.unsetMenuFabClickListener(id);
                    fabMenu.setDisabledFab(id);
                }
            }
        }

        // Runs before switchToOAuthIfPossible, which skips the OAuth browser while the login error
        // shown here is still stored.
        showDialogOnLoginProblem();

        ReminderIntentService.scheduleFollowingReminderAsync(this);

        // show dialog with release notes
        ReleaseNotesRepository releaseNotesRepository = new ReleaseNotesRepository(this);
        boolean anythingNew = releaseNotesRepository.isAnythingNew();

        // After recreation the fragment manager restores an existing dialog, so without this
        // lookup a second copy would be shown on top.
        if (anythingNew
                && getSupportFragmentManager().findFragmentByTag(RELEASE_NOTES_TAG) == null) {

            ReleaseNotesDialogFragment.Companion.create(ReleaseNotesDialogFragment.Mode.NEW)
                    .show(getSupportFragmentManager(), RELEASE_NOTES_TAG);
        }

        // Suspended sync defaults to off and cellular data to on; the cellular setting only
        // chooses the message text.
        if (PreferencesHelper.getBool(this, R.string.pref_suspend_sync_key, false)) {
            boolean cellularDataEnabled = PreferencesHelper.getBool(this, R.string.pref_use_cellular_data_key, true);
            int message = cellularDataEnabled
                    ? R.string.login_initial_sync_required_message_with_cell_data
                    : R.string.login_initial_sync_required_message;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.login_initial_sync_required_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.proceed, (dialog1, which) -> {
                        dialog1.dismiss();
                        // The suspend flag is cleared before sync is requested, so the next resume
                        // does not ask again.
                        PreferencesHelper.setBool(MainActivity.this, R.string.pref_suspend_sync_key, false, true);
                        WcfSyncAdapter.syncImmediately(MainActivity.this);
                        startActivity(new Intent(MainActivity.this, SynchronizationTemporaryActivity.class));
                    })
                    .setNegativeButton(R.string.login_initial_sync_required_exit, (dialog12, which) -> {
                        dialog12.dismiss();
                        MainActivity.this.exit();
                    })
                    .show();
        }

        // Last step of onResume, after the stored login error has had a chance to be shown and
        // cleared.
        switchToOAuthIfPossible();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        // Only the search action is handled here; every other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.main_action_search:
                startActivity(new Intent(MainActivity.this, GlobalSearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two contacts-sync codes are forwarded; the enable flag is derived from the
        // code, so 3 gives true and 4 gives false.
        if (requestCode == REQUEST_CODE_CONTACTS_SYNC_ENABLE || requestCode == REQUEST_CODE_CONTACTS_SYNC_DISABLE) {
            boolean enableContactsSync = (requestCode == REQUEST_CODE_CONTACTS_SYNC_ENABLE);
            ContactsSyncActivityHelper.Companion.onRequestPermissionsResult(this, enableContactsSync, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onHomePressed() {

        startActivity(new Intent(this, SettingsActivity.class));
    }


    /**
     * Menu item opening the list of a folder.
     */
    private static final class FolderMenuItem implements MenuItem {

        /**
         * Must be one of COMPANIES, CONTACTS, LEADS, PROJECTS or TASKS; getLabel throws for any
         * other folder.
         */
        private final FolderId folderId;


        private FolderMenuItem(FolderId folderId) {
            this.folderId = folderId;
        }


        /**
         * The checked UnsupportedFolderException is logged and rethrown unchecked, because
         * MenuItem.getClickIntent declares no checked exceptions.
         */
        @Override
        public Intent getClickIntent(Context context) {

            try {
                return IntentFactory.createIntentForItemsActivity(context, folderId);

            } catch (UnsupportedFolderException e) {
                Log.Companion.e("Unsupported folder '" + folderId + "'.", e);
                throw new UnsupportedOperationException(e);
            }
        }


        @Override
        public int getLabel() {

            switch (folderId) {
                case COMPANIES: return R.string.companies_activity_title;
                case CONTACTS: return R.string.contacts_activity_title;
                case LEADS: return R.string.leads_activity_title;
                case PROJECTS: return R.string.projects_activity_title;
                case TASKS: return R.string.sync_module_tasks_name;
                default: throw new UnsupportedOperationException("Unknown folder id.");
            }
        }


        @Override
        public int getIcon() {

            // tryGetModuleIcon returns null for a folder without an icon; that is logged and
            // turned into an exception instead of returning an invalid resource id.
            Integer iconId = ModuleIcons.tryGetModuleIcon(folderId, IconType.Black36dp);
            if (iconId == null) {
                String messageText = "Unsupported folder '" + folderId + "'.";
                Log.Companion.e(messageText);
                throw new UnsupportedOperationException(messageText);
            }
            return iconId;
        }


        /**
         * Only the Tasks entry can report disabled. The result only sets the row colours in
         * ItemsAdapter; the click listener does not consult it.
         */
        @Override
        public boolean isEnabled(Context context) {

            if (folderId != FolderId.TASKS)
                return true;
            else
                return MainActivity.areTasksEnabled(context);
        }
    }


    /**
     * Always enabled; opens GlobalHubListActivity.
     */
    private static final class HubMenuItem implements MenuItem {

        @Override
        public Intent getClickIntent(Context context) {
            return new Intent(context, GlobalHubListActivity.class);
        }

        @Override
        public int getIcon() {
            return R.drawable.hub_black_36dp;
        }

        @Override
        public int getLabel() {
            return R.string.hub;
        }

        @Override
        public boolean isEnabled(Context context) {
            return true;
        }
    }


    /**
     * Renders MenuItem rows, including the null separator, with the single row layout
     * main_item_folder.
     */
    private static final class ItemsAdapter extends ArrayAdapter<MenuItem> {

        private ItemsAdapter(Context context, MenuItem[] items) {

            super(context, R.layout.main_item_folder, items);
        }


        @NotNull
        @Override
        public View getView(int position, View convertView, @NotNull ViewGroup parent) {

            // Row views are recycled, so every branch below must set all visibility and colour
            // state itself.
            View view = convertView;
            if (view == null)
                view = LayoutInflater.from(getContext()).inflate(R.layout.main_item_folder, parent, false);

            ImageView imageViewIcon = view.findViewById(R.id.main_item_icon);
            ImageView imageViewArrow = view.findViewById(R.id.main_item_arrow);
            TextView textViewTitle = view.findViewById(R.id.main_item_title);

            MenuItem item = getItem(position);

            // render nothing for the separator between the groups
            if (item == null) {
                imageViewIcon.setVisibility(View.INVISIBLE);
                imageViewArrow.setVisibility(View.INVISIBLE);
                textViewTitle.setVisibility(View.INVISIBLE);
                return view;
            }

            // A recycled view may come from the separator row, which hid these views, so real
            // entries must make them visible again.
            imageViewIcon.setVisibility(View.VISIBLE);
            imageViewArrow.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.VISIBLE);

            imageViewIcon.setImageResource(item.getIcon());
            textViewTitle.setText(item.getLabel());

            // Enabled rows use textBlack for icon, arrow and title; disabled rows use
            // textLightGray. Both are set each time because the view may be reused from a row with
            // the other state.
            if (item.isEnabled(view.getContext())) {
                imageViewIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.textBlack));
                imageViewArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.textBlack));
                textViewTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textBlack));

            } else {
                imageViewIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.textLightGray));
                imageViewArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.textLightGray));
                textViewTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.textLightGray));
            }

            return view;
        }
    }


    /**
     * Entries of the home list. A null entry in the list stands for the separator and is not an
     * implementation of this interface.
     */
    private interface MenuItem {

        /**
         * Returns intent to start when the user click on this menu item.
         */
        Intent getClickIntent(Context context);

        @DrawableRes
        int getIcon();

        @StringRes
        int getLabel();

        /**
         * Returns true if this item is enabled.
         */
        boolean isEnabled(Context context);
    }

    /**
     * Opens DocumentEditActivity for a new document built from the captured photo's content URI.
     */
    private static final class PhotoCapturedListener extends WeakReferenceClass<MainActivity> implements CapturePhotoAction.OnPhotoCapturedListener {
        public PhotoCapturedListener(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        public void onPhotoCaptured(@NotNull Uri contentUri) {
            // Nothing is opened when getInnerReference returns null.
            MainActivity mainActivity = getInnerReference();
            if (mainActivity == null)
                return;

            Intent intent = DocumentEditActivity.getIntentForNewFromContentUri(mainActivity, contentUri, true);
            mainActivity.startActivity(intent);
        }
    }

    private static final class NewPhotoClickListener extends WeakReferenceClass<MainActivity> implements View.OnClickListener {
        public NewPhotoClickListener(MainActivity mainActivity) {
            super(mainActivity);
        }

        @Override
        public void onClick(View v) {
            MainActivity mainActivity = getInnerReference();
            if (mainActivity == null)
                return;

            mainActivity.capturePhotoAction.start();
        }
    }

    /**
     * The FAB type is fixed at creation; the intent is built by fabSettings at click time.
     */
    private static final class NewFabClickListener extends WeakReferenceClass<MainActivity> implements View.OnClickListener {

        private final FabType type;

        private NewFabClickListener(MainActivity mainActivity, FabType type) {
            super(mainActivity);
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            MainActivity mainActivity = getInnerReference();
            if (mainActivity == null)
                return;

            mainActivity.startActivity(mainActivity.fabSettings.getIntent(type));
        }
    }

    /**
     * Reads the login error stored under pref_sync_login_error_result; nothing is shown when it is
     * null or empty. A non-empty value must be the exact name of a ConnectionResult constant,
     * since valueOf throws IllegalArgumentException otherwise.
     */
    private void showDialogOnLoginProblem() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String syncLoginError = prefs.getString(
                getString(R.string.pref_sync_login_error_result),
                null);

        if (StringHelper.isNullOrEmpty(syncLoginError))
            return;

        ConnectionResult syncErrorType = ConnectionResult.valueOf(syncLoginError);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dismisses and removes the stored error, so the dialog is not shown on the next resume
        // and switchToOAuthIfPossible is no longer blocked.
        DialogInterface.OnClickListener forgetTheErrorListener = (dialog, which) -> {
            dialog.dismiss();
            SharedPreferences sharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            sharedPreferences.edit()
                    .remove(getString(R.string.pref_sync_login_error_result))
                    .apply();
        };

        int title;
        int message;

        // Each handled result sets its buttons, title and message. Results that show nothing
        // return early without changing the stored value.
        switch (syncErrorType) {

            case BAD_REFRESH_TOKEN:
            case LOGIN_FAILED:

                AccountService accountService = new AccountService(this);
                Account account = accountService.getCurrentAccount();
                // Without a current account no dialog is shown and the stored error stays as it
                // is.
                if (account == null) {
                    Log.Companion.w("Login failed with bad token or credentials, but we have no account.");
                    return;
                }

                // Opens the OAuth browser for the account's web service address. This button does
                // not remove the stored error; only "not yet" does.
                builder.setPositiveButton(R.string.sync_dialog_login_failed_btn_log_in, (dialog, which) -> {
                    dialog.dismiss();
                    ConnectionSettings settings = AccountConnectionSettings.Companion.fromAccount(account, this);

                    Intent intent = OAuthBrowserActivity.Companion.createIntent(
                            this,
                            settings.getWebServiceAddress(),
                            true,
                            true,
                            false,
                            false);

                    startActivity(intent);
                });

                builder.setNeutralButton(R.string.sync_dialog_login_failed_btn_not_yet, forgetTheErrorListener);

                title = R.string.sync_dialog_login_failed;
                message = R.string.sync_dialog_login_failed_msg;
                break;

            case ACCOUNT_LOCKED:

                builder.setPositiveButton(R.string.dialog_ok, forgetTheErrorListener);

                title = R.string.sync_dialog_account_locked;
                message = R.string.sync_dialog_account_locked_msg;
                break;

            case ACCESS_DENIED:
            case LICENCE_ERROR:
            case LICENCE_EXPIRED:
            case LICENCE_INSUFFICIENT_MA:
            case LICENCE_INSUFFICIENT_OA:
            case LICENCE_INSUFFICIENT_WA:
            case ACCOUNT_NOT_ACTIVE:

                builder.setPositiveButton(R.string.dialog_ok, forgetTheErrorListener);

                title = R.string.sync_dialog_license_error;
                message = R.string.sync_dialog_license_error_msg;
                break;

            case PASSWORD_CHANGE_FORCED:

                builder.setPositiveButton(R.string.dialog_ok, forgetTheErrorListener);

                title = R.string.sync_dialog_password_change_forced;
                message = R.string.sync_dialog_password_change_forced_msg;
                break;

            default:
                return;
        }

        // Every case that reaches this point has assigned both title and message.
        builder.setTitle(title);
        builder.setMessage(message);
        builder.create().show();
    }

    private void switchToOAuthIfPossible() {
        runOnUiThread(() -> {

            AccountService accountService = new AccountService(this);
            Account account = accountService.getCurrentAccount();

            if (account == null) {
                return;
            }

            // Do not start OAuth browser if the problem was caught.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String syncLoginError = sharedPreferences.getString(
                    getString(R.string.pref_sync_login_error_result),
                    null);
            if (!StringHelper.isNullOrEmpty(syncLoginError)) {
                return;
            }

            // Do not start OAuth browser if this version don't support OAuth.
            if (!VersionHelper.isFeatureSupported(this, "6.0.2.275")) {
                return;
            }

            // Do not start OAuth browser if the connection settings
            // use some other authentication method then password.
            ConnectionSettings settings = AccountConnectionSettings.Companion.fromAccount(account, this);
            if (!(settings.getSecret() instanceof PasswordConnectionSecret)) {
                return;
            }

            Intent intent = OAuthBrowserActivity.Companion.createIntent(
                    this,
                    settings.getWebServiceAddress(),
                    true,
                    true,
                    true,
                    false
            );
            startActivity(intent);
        });
    }

    /**
     * Maps only main/cp under the fixed authority to CAPTURE_PHOTO_CONTENT_ID; every other URI
     * gives NO_MATCH.
     */
    private static UriMatcher buildUriMatcher() {

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI("com.belvivo.mobile.androidapp.app", PATH + "/" + CAPTURE_PHOTO_SUBPATH, CAPTURE_PHOTO_CONTENT_ID);

        return matcher;
    }

    /**
     * Decides the FAB layout, which buttons exist and what each button starts.
     */
    private final class MainMenuFabSettings extends FabSettings {

        @Override
        public int getFabMenuLayout(LicenseManager manager) {

            boolean leadsAreRestricted = manager.isModuleRestricted(FolderId.LEADS);
            boolean projectsAreRestricted = manager.isModuleRestricted(FolderId.PROJECTS);

            // The layout names' suffix lists the included modules. Example: Leads restricted and
            // Projects not gives content_main_menu_fab_menu_cp; both restricted gives
            // content_main_menu_fab_menu_c.
            int layout;
            if (!leadsAreRestricted && !projectsAreRestricted)
                layout = R.layout.content_main_menu_fab_menu_cpl;
            else if (!leadsAreRestricted)
                layout = R.layout.content_main_menu_fab_menu_cl;
            else if (!projectsAreRestricted)
                layout = R.layout.content_main_menu_fab_menu_cp;
            else
                layout = R.layout.content_main_menu_fab_menu_c;

            return layout;
        }

        /**
         * Must agree with getFabMenuLayout: LEAD and PROJECT are supported only when unrestricted,
         * the same condition under which their buttons appear in the layout. Six types are always
         * supported and any other type is not.
         */
        @Override
        public boolean supportsType(FabType fabType, LicenseManager manager) {

            switch (fabType) {
                case COMPANY:
                case CONTACT:
                case DOCUMENT:
                case PHOTO:
                case JOURNAL:
                case TASK:
                    return true;

                case LEAD:
                case PROJECT:
                    return !manager.isModuleRestricted(fabType.getFolderId());

                default:
                    return false;
            }
        }

        /**
         * PHOTO has no case here and reaches the exception; photo buttons use capturePhotoAction
         * instead.
         */
        @Override
        public Intent getIntent(FabType fabType) {

            switch (fabType) {
                case COMPANY:
                    return CompanyEditActivity.getIntentForNew(MainActivity.this);

                case CONTACT:
                    return ContactEditActivity.getIntentForNew(MainActivity.this);

                case DOCUMENT:
                    return DocumentEditActivity.getIntentForNew(MainActivity.this);

                case JOURNAL:
                    return JournalEditActivity.getIntentForNew(MainActivity.this);

                case TASK:
                    return TaskEditActivity.getIntentForNew(MainActivity.this);

                case LEAD:
                    return LeadEditActivity.getIntentForNew(MainActivity.this);

                case PROJECT:
                    return ProjectEditActivity.getIntentForNew(MainActivity.this);

                default:
                    throw new UnsupportedOperationException("Not supported type " + fabType + ".");
            }
        }

        /**
         * Builds the same intent as PhotoCapturedListener for a captured photo.
         */
        @Override
        public Intent getPhotoIntent(Uri capturedPhotoUri) {
            return DocumentEditActivity.getIntentForNewFromContentUri(MainActivity.this, capturedPhotoUri, true);
        }
    }
}
