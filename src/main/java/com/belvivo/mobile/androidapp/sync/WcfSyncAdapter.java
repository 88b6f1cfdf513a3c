package com.belvivo.mobile.androidapp.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.common.framework.helpers.VersionHelper;
import com.belvivo.common.framework.security.Cryptography;
import com.belvivo.core.business.Gdpr;
import com.belvivo.core.client.ConnectionInfo;
import com.belvivo.core.client.ConnectionResult;
import com.belvivo.core.client.WcfConnection;
import com.belvivo.core.client.WcfJson;
import com.belvivo.core.client.WsConnection;
import com.belvivo.core.client.certificates.CertStore;
import com.belvivo.core.client.reachability.NetworkKind;
import com.belvivo.core.client.reachability.NetworkReachabilityToken;
import com.belvivo.core.client.reachability.ReachabilityReport;
import com.belvivo.core.client.reachability.ReachabilityState;
import com.belvivo.core.client.wcfresponses.CustomizationStatsResponse;
import com.belvivo.core.client.wcfresponses.LicenseDatumResponse;
import com.belvivo.core.data.GlobalSettingName;
import com.belvivo.core.datainterfaces.WcfRemoteItemStore;
import com.belvivo.core.license.LicenseCache;
import com.belvivo.core.settings.ConnectionSettings;
import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.providers.GlobalSettingsProvider;
import com.belvivo.mobile.androidapp.logging.Log;
import com.belvivo.mobile.androidapp.sync.exceptions.SynchronizationException;
import com.belvivo.mobile.androidapp.sync.listeners.NotificationSynchronizationListener;
import com.belvivo.mobile.androidapp.sync.notifications.LoginFailedNotificator;
import com.belvivo.mobile.common.framework.helpers.InstanceIdHelper;
import com.belvivo.mobile.common.framework.helpers.PreferencesHelper;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Making sure that the synchronization will be running at background thread.
 */

public final class WcfSyncAdapter extends AbstractThreadedSyncAdapter {


  /**
   * Periodic sync period used below Android N; ensurePeriodicSync reconfigures any existing period
   * longer than this.
   */
  private static final long SYNC_INTERVAL = 60 * 60; // 1 hour (in seconds)
  /**
   * Period in seconds used from Android N on, 15 minutes.
   */
  private static final long SYNC_INTERVAL_NOUGAT = 60 * 15;
  /**
   * A license reload inside onPerformSync is skipped while the last successful download is younger
   * than this, 1200 seconds.
   */
  private static final long LICENSE_FOREGROUND_RELOAD_INTERVAL = 60 * 20; // 20 minutes (in seconds)

  // Guards the flag that asks the running sync to break after the uploading phase.
  private static final Object BREAK_SYNC_ROOT = new Object();
  /**
   * Guards writes of _lastTimeLicenseDownloaded; readers rely on the field being volatile.
   */
  private static final Object LICENCE_LOADED_SYNC_ROOT = new Object();
  private static volatile boolean _uploadBreakScheduled = false;
  private static volatile Date _lastTimeLicenseDownloaded = null;

  /**
   * Creates a new instance of the WcfSyncAdapter class.
   *
   * @param context           The application context (May be an activity, service or application context).
   * @param autoInitialize    Passed to AbstractThreadedSyncAdapter.
   */
  public WcfSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
    try {
      // Must run before any connection is created, otherwise the constructor fails with
      // UnsupportedOperationException.
      CertStore.initialize(getContext());
    } catch (IOException e) {
      // We would have serious troubles if CertStore was not initialized.
      throw new UnsupportedOperationException("Unable to initialize CertStore.", e);
    }
  }


  /**
   * Synchronization thread main method.
   * This method is executed in a background thread.
   */
  @Override
  @SuppressWarnings({"squid:S1141"})
  // nested try-catch block should be removed, however it would require major refactoring
  public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    try {
      SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
      final AccountService accountService = new AccountService(getContext());
      ConnectionSettings connectionSettings = accountService.getAccountConnectionSettings();
      // Not full-sync connection. Used for the login check, the version and the license.
      final WcfConnection cheapConnection = new WcfConnection(connectionSettings,
          new NetworkReachabilityToken(NetworkKind.Companion.allowedInPreferences(getContext()), false),
          InstanceIdHelper.getInstanceId(getContext()),
          InstanceIdHelper.getDeviceName(getContext()),
          new SuccessfulReloginHandler(getContext(), preferences, true));
      // Checked before any login attempt so a suspended or unreachable state costs no server call.
      if (isSyncSuspended(getContext(), preferences, cheapConnection, true)) {
        Log.Companion.d("Sync suspended. Ending sync adapter.");
        return;
      }
      // Try to log in.
      final ConnectionInfo info = cheapConnection.tryConnect(getContext());

      if (info.getResult() != ConnectionResult.SUCCESS) {
        Log.Companion.w("The connection to the WCF service was not established. Reason: " + info.getResult());
        // Network errors are transient, so only other failures raise the login-failed
        // notification.
        if (info.getResult() != ConnectionResult.NETWORK_ERROR) {
          new LoginFailedNotificator(getContext()).notifySyncLoginFailed(info.getResult());
          Log.Companion.w("Sync won't be run because the connection ended with '" + info.getResult() + "' result.");
        }
        ConnectionResult savedResult = info.getResult();
        switch (info.getResult()) {
          case LOGIN_FAILED:
          case ACCOUNT_LOCKED:
          case PASSWORD_CHANGE_FORCED:
            // The setting is read in minutes; zero or negative values fall back to 15. For
            // example, 15 minutes suspends sync for 900000 ms from now.
            long waitMinutes = new GlobalSettingsProvider(getContext()).getValueAsInteger(GlobalSettingName.USER_ACCOUNT_INVALID_PASSWORD_LOCK_DURATION, 15);
            if (waitMinutes < 1) {
              waitMinutes = 15;
            }
            long suspendSyncUntil = new Date().getTime() + waitMinutes * 60 * 1000;
            // isSyncSuspended reads this timestamp and clears it once it has passed.
            preferences.edit()
                .putLong(getContext().getString(R.string.pref_login_do_not_sync_before_time), suspendSyncUntil)
                .apply();
            // Try again after the interval specified in global setting USER_ACCOUNT_INVALID_PASSWORD_LOCK_DURATION.
            Log.Companion.d("Sync will be suspended until " + new Date(suspendSyncUntil) + ".");
            break;
          case WEB_SERVICE_MOVED:
            String newWs = new WsConnection(connectionSettings).getAddressAfterMoving(); // Use the WS helper to get the new address
            if (!StringHelper.isNullOrEmpty(newWs)) {
              Log.Companion.w("Moving to new WS URL '" + newWs + "' based on rcWebServiceMoved flag.");
              accountService.changeWebServiceAddress(newWs);
            } else {
              Log.Companion.e("WCF says the WS has been moved to another URL but the WS does not tell the new URL.");
            }
            break;
          case USERNAME_CHANGED:
            // The new username is expected as a string companion of the result.
            Object companion = info.getResultCompanion();
            // A missing or empty companion is treated as a broken server reply and aborts the sync
            // with an exception.
            if (companion instanceof String && !StringHelper.isNullOrEmpty((String) companion)) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API level 21
                accountService.changeUsername((String) companion);
              } else {
                // Changing the username needs API 21; treat it as a failed login.
                savedResult = ConnectionResult.LOGIN_FAILED;
              }
            } else {
              throw new UnsupportedOperationException("USERNAME_CHANGED connection result has no string companion.");
            }
            break;
          default:
            // No special behavior here. Just save the connection result into preferences.
            break;
        }

        // Save the sync login error result into preferences.
        preferences.edit()
            .putString(getContext().getString(R.string.pref_sync_login_error_result), savedResult.name())
            .apply();
        return;
      }


      // A successful login clears any earlier login-failed notification.
      new LoginFailedNotificator(getContext()).cancel();

      Guid loadedUserGuid = info.getUserItemGuid();
      if (loadedUserGuid == null) {
        Log.Companion.w("The login was successful, but the server returned no user item guid.");
      } else {
        Guid existingUserGuid = accountService.getCurrentAccountUserGuid();
        // A null stored guid means the first login, which stores the guid without wiping anything.
        if (existingUserGuid != null && !loadedUserGuid.equals(existingUserGuid)) {
          // User guid has changed. Reset the password and clean the database, so that
          // everything is downloaded again.
          Log.Companion.e("User guid has been changed. Resetting password...");

          // The stored password is replaced, so the user has to log in again under the new
          // identity.
          accountService.changePassword(Cryptography.encrypt("eWay-CRM Fallback Password."));

          // Clears the local database so the next sync downloads everything for the new user.
          getContext().getContentResolver().call(StructureContract.BASE_CONTENT_URI, "rdb", null, null);
        }

        accountService.storeUserGuid(loadedUserGuid);
      }


      // License endpoints are only called on servers of this version or newer.
      if (VersionHelper.isFeatureSupportedInVersion("7.3.0.141", info.getServerVersion())) {
        // Reload license only if this is after 20 minutes from last successful license reload.
        if (_lastTimeLicenseDownloaded == null || _lastTimeLicenseDownloaded.getTime() + (LICENSE_FOREGROUND_RELOAD_INTERVAL * 1000) < new Date().getTime()) {
          new SuccessfulReloginHandler(getContext(), preferences, true).reloadLicense(cheapConnection);
        }
      }

      // Create a new synchronization thread and let it run.
      // This runs in a background thread (the currently executed thread).
      NotificationSynchronizationListener notificationListener = new NotificationSynchronizationListener(getContext());
      // Must be unregistered in the finally block, or the listener would outlive this sync run.
      SynchronizationRoot.registerSynchronizationListener(notificationListener);

      // Separate from cheapConnection because full sync uses the Wi-Fi/cellular policy token,
      // which also consumes the one-time cellular permission.
      final WcfConnection wcfConnection = new WcfConnection(connectionSettings,
          getFullSyncToken(getContext()),
          InstanceIdHelper.getInstanceId(getContext()),
          InstanceIdHelper.getDeviceName(getContext()),
          new SuccessfulReloginHandler(getContext(), preferences, true));
      SynchronizationThread thread = SynchronizationRoot.createThread(
          new WcfRemoteItemStore(getContext(), wcfConnection, cheapConnection), getContext());
      try {
        thread.run();
      } catch (SynchronizationException e) {
        Log.Companion.e("The synchronization failed.", e);
      } finally {
        SynchronizationRoot.unregisterSynchronizationListener(notificationListener);
        // Clears the interrupted flag so it does not leak into the next job on this pooled sync
        // thread.
        if (Thread.interrupted()) {
          // Thread.interrupted() also clears the interruption flag.
          Log.Companion.w("Thread interruption detected at the end of sync.");
        }
      }

    } catch (Exception e) {
      Log.Companion.e("Unexpected exception while performing sync.", e);
      // Rethrown after logging so the framework still sees the failure.
      throw e;
    }
  }

  /**
   * Returns whether sync is suspended or if it can run.
   *
   * @param context Current context.
   * @return Whether sync is suspended or if it can run.
   */
  public static boolean isSyncSuspended(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Uses its own connection and disables license refresh and logging, so polling the state from
    // UI code has no side effects beyond clearing an expired suspension.
    return isSyncSuspended(context, preferences, new WcfConnection(new AccountService(context).getAccountConnectionSettings(),
        new NetworkReachabilityToken(NetworkKind.Companion.allowedInPreferences(context), false), InstanceIdHelper.getInstanceId(context),
        InstanceIdHelper.getDeviceName(context), new SuccessfulReloginHandler(context, preferences, false)), false);
  }

  /**
   * Sync run/suspension logic for sync adapter, allows logging selecting.
   *
   * @param context     Current context.
   * @param preferences Current preferences.
   * @param connection  Connection to test connectivity.
   * @param doLogging   Whether this should log.
   * @return Whether should not sync.
   */
  private static boolean isSyncSuspended(Context context, SharedPreferences preferences, WcfConnection connection, boolean doLogging) {

    long doNotSyncBefore = preferences.getLong(
        context.getString(R.string.pref_login_do_not_sync_before_time), 0);
    // Zero is the default and means no suspension was ever set.
    if (doNotSyncBefore != 0) {
      if (new Date().getTime() < doNotSyncBefore) {
        if (doLogging) {
          Log.Companion.w("Sync adapter is suspended until " + new Date(doNotSyncBefore) + ".");
        }
        return true;
      } else {
        // The suspension has expired, remove it.
        preferences.edit().remove(
            context.getString(R.string.pref_login_do_not_sync_before_time))
            .apply();
      }
    }

    if (preferences.getBoolean(context.getString(R.string.pref_suspend_sync_key), false)) {
      if (doLogging) {
        Log.Companion.w("Sync is generally suspended.");
      }
      return true;
    }

    // The fast reachability check avoids a full round trip before deciding.
    ReachabilityReport reportFast = connection.getReachabilityReport(context, true);
    if (reportFast.getState() != ReachabilityState.REACHABLE) {
      if (doLogging) {
        Log.Companion.w("The connection to the WCF service was not established. Server not reachable.");
      }
      return true;
    }
    // Ensure the user is not waiting for wifi.
    if (preferences.getBoolean(context.getString(R.string.pref_suspend_sync_until_wifi_key), false)) {
      // Not on wifi.
      if (reportFast.getActualNetwork() != NetworkKind.WIFI) {
        if (doLogging) {
          Log.Companion.w("Sync waits for wifi. Server not reachable.");
        }
        return true;
      }
      // On wifi
      if (doLogging) {
        // Turn off wifi waiting as we do not need it any more.
        preferences.edit().putBoolean(context.getString(R.string.pref_suspend_sync_until_wifi_key), false).apply();
      }
    }
    return false;
  }

  /**
   * Helper method to have the sync adapter sync immediately.
   *
   * @param context The context used to access the account service
   */
  public static void syncImmediately(Context context) {
    Bundle bundle = new Bundle();
    // Expedited and manual together ask the framework to run now, ignoring backoff and the
    // auto-sync settings.
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

    ContentResolver.requestSync(getSyncAccount(context),
        context.getString(R.string.content_authority), bundle);
  }

  /**
   * Obtain the sync account.
   *
   * @param context The context used to access the account service
   * @return The first account of the sync account type, or null if there is none.
   */
  public static Account getSyncAccount(Context context) {
    // Get an instance of the Android account manager
    AccountManager accountManager =
        AccountManager.get(context);

    // Get the accounts of the sync account type
    Account[] accounts = accountManager.getAccountsByType(
        context.getString(R.string.sync_account_type));

    // Null when no account of the sync type exists; syncImmediately passes it on unchanged.
    return accounts.length == 0 ? null : accounts[0];
  }

  /**
   * Configures Android synchronization framework with the correct sync period if the periodic
   * sync is missing or its period is longer than the sync interval.
   *
   * @param applicationContext The application context.
   */
  public static void ensurePeriodicSync(Context applicationContext) {
    Account syncAccount = new AccountService(applicationContext).getCurrentAccount();
    if (syncAccount == null) {
      // No account, nothing to sync.
      return;
    }
    List<PeriodicSync> currentSyncs = ContentResolver.getPeriodicSyncs(syncAccount,
        applicationContext.getString(R.string.content_authority));
    // An empty list means no periodic sync is registered, which also needs a reset.
    boolean resetNeeded = currentSyncs.isEmpty();
    for (PeriodicSync sync : currentSyncs) {
      if (sync.period > getSyncInterval()) {
        // We would sync too rarely using the current sync interval. Reset the period of periodic sync.
        Log.Companion.w("Periodic sync was configured to interval of " + sync.period + "s for account "
            + sync.account.name + ". Reconfiguring periodic sync.");
        // Logging every oversized period is intended, so the loop keeps running.
        resetNeeded = true; // Do not just break or continue.
      }
    }
    if (resetNeeded) {
      // The currently set periods are missing or incorrect.
      configurePeriodicSync(applicationContext, syncAccount);
    }
  }

  private static long getSyncInterval() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return SYNC_INTERVAL_NOUGAT;
    } else {
      return SYNC_INTERVAL;
    }
  }

  private static void configurePeriodicSync(Context context, Account account) {
    String authority = context.getString(R.string.content_authority);
    long syncInterval = getSyncInterval();
    // The flex window is a third of the period. For example, 900 s gives 300 s.
    long flexInterval = syncInterval / 3;

    // Without the global auto-sync switch, periodic syncs would never fire.
    ContentResolver.setMasterSyncAutomatically(true);

    // Sets the account to be syncable for the authority.
    ContentResolver.setIsSyncable(account, authority, 1);

    // Enable automatic syncing for the account and authority.
    ContentResolver.setSyncAutomatically(account, authority, true);


    // Since Android KitKat, request the periodic sync with a flex time as well
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Specify the sync options
      SyncRequest syncRequest = new SyncRequest.Builder()
          .syncPeriodic(syncInterval, flexInterval)
          .setSyncAdapter(account, authority)
          .setExtras(new Bundle())
          .build();
      // From KitKat on, the request with flex time is sent first; addPeriodicSync below then sets
      // the period for every version.
      ContentResolver.requestSync(syncRequest);
    }

    // Set the sync period
    ContentResolver.addPeriodicSync(account, authority, new Bundle(), syncInterval);

    // These checks verify that the settings above actually took effect and throw if they did not.
    if (!ContentResolver.getMasterSyncAutomatically()) {
      throw new UnsupportedOperationException();
    }
    if (!ContentResolver.getSyncAutomatically(account, authority)) {
      throw new UnsupportedOperationException();
    }
    if (ContentResolver.getIsSyncable(account, authority) <= 0) {
      throw new UnsupportedOperationException();
    }

    Log.Companion.d("Periodic sync successfully reconfigured to interval " + syncInterval
        + "s and flex time " + flexInterval + "s.");
  }

  /**
   * Helper method to prepare the sync for a newly created account. This should be called on an account creation.
   *
   * @param newAccount New account to prepare the service for.
   * @param context    The context used to access the account service
   */
  public static void onAccountCreated(Account newAccount, Context context) {
    // We might have synced with another account before, so clean the database.
    context.getContentResolver().call(StructureContract.BASE_CONTENT_URI, "rdb", null, null);

    configurePeriodicSync(context, newAccount);

    syncImmediately(context);
  }

  /**
   * Is synchronization run in the background now?
   */
  public static boolean isSyncThreadRunning(Context context) {
    List<SyncInfo> syncs = ContentResolver.getCurrentSyncs();
    for (SyncInfo syncInfo : syncs) {
      // Matches any running sync for this app's authority, whatever the account.
      if (syncInfo.authority.equals(context.getString(R.string.content_authority))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Informs the currently run uploading synchronization thread that, before the next data amount has been successfully
   * received, the currently open socket connection should be closed and thus the downloading of
   * the data should be stopped as soon as possible.
   * After the closing of the socket, only the uploading phase should start.
   *
   * This info has no persistence.
   */
  public static void scheduleUploadBreak() {
    // The flag only lives in memory and is lost when the process dies.
    synchronized (BREAK_SYNC_ROOT) {
      _uploadBreakScheduled = true;
    }
  }


  /**
   * Returns whether a synchronization break has been scheduled and then cancels the requirement,
   * or returns false if no such requirement is set.
   *
   * @return Whether after successful uploading the sync thread should break.
   */
  static boolean isUploadBreakScheduled() {
    // Read and reset happen under one lock so a scheduled break is consumed exactly once.
    synchronized (BREAK_SYNC_ROOT) {
      boolean breakResult = _uploadBreakScheduled;
      _uploadBreakScheduled = false;
      return breakResult;
    }
  }

  /**
   * Returns true if sync is suspended on full sync reachability now but not during sync adapter run.
   * @param context Current context.
   * @param fullSyncReachabilityToken The server reachability report during full sync.
   * @return true if sync is suspended on full sync reachability now but not during sync adapter run.
   */
  public static boolean isSuspendedFullSyncReachability(final Context context, final ReachabilityReport fullSyncReachabilityToken) {
    // True only when full sync was denied for being on cellular while Wi-Fi is required and the
    // user generally allows cellular data, so asking for a one-time cellular sync makes sense.
    return fullSyncReachabilityToken.getState() == ReachabilityState.DENIED &&
        fullSyncReachabilityToken.getAllowedNetwork() == NetworkKind.WIFI &&
        fullSyncReachabilityToken.getActualNetwork() == NetworkKind.CELLULAR &&
        PreferencesHelper.getBool(context, R.string.pref_use_cellular_data_key, true);
  }

  /**
   * Sets the preference for cell sync at next sync to the provided value.
   * @param context Current context.
   * @param allow Whether or not to allow the next sync on cell data.
   */
  public static void setAllowFullSyncOnCellDataForNextTime(final Context context, final boolean allow) {
    PreferencesHelper.setBool(context, R.string.pref_use_cellular_data_for_next_full_sync_key, allow, true);
    // Allowing cellular once also cancels any wait for Wi-Fi, or isSyncSuspended would still block
    // the sync.
    if (allow) {
      // Do not wait for wifi any more
      PreferencesHelper.setBool(context, R.string.pref_suspend_sync_until_wifi_key, false, true);
    }
  }

  /**
   * Sets the sync policy to sync only on wifi. This does not disable auto full sync.
   * @param context Current context.
   */
  public static void suspendSyncUntilWifi(final Context context) {
    PreferencesHelper.setBool(context, R.string.pref_suspend_sync_until_wifi_key, true, true);
    // Waiting for Wi-Fi revokes any pending one-time cellular permission.
    PreferencesHelper.setBool(context, R.string.pref_use_cellular_data_for_next_full_sync_key, false, true);
  }

  /**
   * Returns a reachability token to be used for creating full sync connection.
   * @param context Current context.
   * @return A reachability token to be used for creating full sync connection.
   */
  private static NetworkReachabilityToken getFullSyncToken(final Context context) {
    // Get default preferences
    final boolean cellularAllowed = PreferencesHelper.getBool(context, R.string.pref_use_cellular_data_key, true);
    // Get one-time preference
    final boolean cellAllowedThisTime = PreferencesHelper.getBool(context, R.string.pref_use_cellular_data_for_next_full_sync_key, false);
    // The one-time permission is consumed as soon as it is read, whether or not the sync succeeds.
    PreferencesHelper.setBool(context, R.string.pref_use_cellular_data_for_next_full_sync_key, false, true);
    // Calculate the allowed network.
    final NetworkKind allowedFullSyncNetwork = cellularAllowed && cellAllowedThisTime ? NetworkKind.CELLULAR : NetworkKind.WIFI;
    // Cellular is allowed only when both the general setting and the one-time flag are set;
    // otherwise full sync needs Wi-Fi.
    return new NetworkReachabilityToken(allowedFullSyncNetwork, true);
  }

  /**
   * The handler for cases where a relogin is successful. This updates the known server version
   * information and might run the database structure changelog (GDPR).
   */
  public static class SuccessfulReloginHandler extends WcfConnection.SuccessfulReloginHandler {


    private final Context context;
    private final SharedPreferences sharedPreferences;
    /**
     * False keeps relogins from UI-side checks from downloading the license.
     */
    private final boolean doRefreshLicenses;

    public SuccessfulReloginHandler(final Context context, final SharedPreferences sharedPreferences, final boolean doRefreshLicenses) {
      this.context = context;
      this.sharedPreferences = sharedPreferences;
      this.doRefreshLicenses = doRefreshLicenses;
    }
    public SuccessfulReloginHandler(final Context context, boolean doRefreshLicenses) {
      this.context = context;
      this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
      this.doRefreshLicenses = doRefreshLicenses;
    }

    @Override
    public void handleSuccessfulRelogin(final String serverVersion, final WcfConnection connection) {
      // The login succeeded, so forget the last sync login error.
      sharedPreferences.edit().remove(context.getString(R.string.pref_sync_login_error_result)).apply();
      // The "no version" default marks a first login, which always triggers a full sync.
      String lastKnownServerVersion = sharedPreferences.getString(context.getString(R.string.pref_login_last_known_server_version), "no version");
      // If loaded version does not match to last known version:
      if (!lastKnownServerVersion.equals(serverVersion)) {
        Log.Companion.d("Last known server version and loaded server version do not match.");
        if (lastKnownServerVersion.equals("no version") || VersionHelper.requiresNewServerVersionFullSync(lastKnownServerVersion, serverVersion)) {
          Log.Companion.d("New server version requires full sync. Scheduling full sync.");
          ContentValues values = new ContentValues(1);
          // Resetting the change id to 0 makes the next sync download everything.
          values.put("LastSyncedChangeID", 0);
          context.getContentResolver().update(StructureContract.LocalSettingsEntry.CONTENT_URI, values, null, null);
        }
        // Run the GDPR structure changelog if the new version supports GDPR and the previous one did not.
        if (Gdpr.isAvailableForServerVersion(serverVersion)) {
          // The GDPR changelog runs only when the version crosses into GDPR support, not on every
          // version change.
          if (lastKnownServerVersion.equals("no version") || !Gdpr.isAvailableForServerVersion(lastKnownServerVersion)) {
            context.getContentResolver().call(StructureContract.BASE_CONTENT_URI, "rgch", null, null);
            Log.Companion.d("GDPR DB structure changelog was run. Scheduling full sync.");
            ContentValues values = new ContentValues(1);
            values.put("LastSyncedChangeID", 0);
            context.getContentResolver().update(StructureContract.LocalSettingsEntry.CONTENT_URI, values, null, null);
          }
        }
      }
      // Save the loaded server version.
      SharedPreferences.Editor editor = sharedPreferences.edit();
      // Saved after the comparisons above, which need the old value.
      editor.putString(context.getString(R.string.pref_login_last_known_server_version), serverVersion);

      editor.apply();

      if (doRefreshLicenses && VersionHelper.isFeatureSupportedInVersion("7.3.0.141", serverVersion)) {
        reloadLicense(connection);
      }
    }

    /**
     * Downloads new license info and customization stats and stores them into shared preferences.
     * This also resets the LicenseCache class and sets the date-time of last downloaded license.
     */
    private void reloadLicense(WcfConnection connection) {
      try {
        LicenseDatumResponse licenseInfoResponse = connection.callMethod(context, "GetLicense", null, LicenseDatumResponse.class);
        String licenseInfoResponseJson = WcfJson.GSON.toJson(licenseInfoResponse, LicenseDatumResponse.class);
        CustomizationStatsResponse customizationStatsResponse = connection.callMethod(context, "GetCustomizationStats", null, CustomizationStatsResponse.class);
        String customizationStatsResponseJson = WcfJson.GSON.toJson(customizationStatsResponse, CustomizationStatsResponse.class);
        sharedPreferences.edit()
            .putString(context.getString(R.string.pref_login_last_known_license_key), licenseInfoResponseJson)
            .putString(context.getString(R.string.pref_login_last_known_customization_stats_key), customizationStatsResponseJson)
            .apply();
        // The cache is cleared only after the new JSON is stored, so the next read picks it up.
        LicenseCache.Companion.clear();
        synchronized (LICENCE_LOADED_SYNC_ROOT) {
          _lastTimeLicenseDownloaded = new Date();
        }
        Log.Companion.d("License downloaded.");
      } catch (Exception e) {
        // Log the exception and swallow it, so that the sync does not fail because of it.
        Log.Companion.e("An error caught when trying to refresh license info or customization stats.", e);
      }
    }
  }

}
