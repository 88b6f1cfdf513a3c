package com.belvivo.mobile.androidapp.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public final class WcfAuthenticatorService extends Service {

  private WcfAuthenticator authenticator;

  @Override
  public void onCreate() {
    super.onCreate();
    // The authenticator is built once per service instance and shared by every bind, so all
    // clients talk to the same binder.
    authenticator = new WcfAuthenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }
}
