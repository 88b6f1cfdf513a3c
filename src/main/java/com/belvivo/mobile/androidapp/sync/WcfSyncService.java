package com.belvivo.mobile.androidapp.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A Service to run the synchronization. It instantiates the single sync adapter
 * and returns its binder.
 */
public final class WcfSyncService extends Service {

  private static WcfSyncAdapter _wcfSyncAdapter = null;
  private static final Object _syncAdapterLock = new Object();


  @Override
  public void onCreate() {
    super.onCreate();
    // The adapter is static and built under the lock so every service instance shares one adapter
    // and one sync thread.
    synchronized (_syncAdapterLock) {
      if (_wcfSyncAdapter == null) {
        _wcfSyncAdapter = new WcfSyncAdapter(getApplicationContext(), true
            );
      }
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    // onCreate always runs before onBind, so the adapter is never null here.
    return _wcfSyncAdapter.getSyncAdapterBinder();
  }
}
