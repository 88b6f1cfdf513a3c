/*
 * Shows the splash layout, asks both sync adapters to start immediately, and after a one-second
 * delay opens the main screen when an account is signed in, or the OAuth sign-in screen otherwise,
 * then finishes. The activity itself is the Runnable posted for that delay. isInFront, cleared in
 * onPause and set in onResume, stops the posted run from launching anything while the activity is
 * not in front. onRestart posts the run again, so a launch skipped while the activity was in the
 * background happens on return.
 */
package com.belvivo.mobile.androidapp.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.belvivo.mobile.androidapp.R;
import com.belvivo.mobile.androidapp.account.AccountService;
import com.belvivo.mobile.androidapp.sync.WcfSyncAdapter;
import com.belvivo.mobile.androidapp.synccontacts.ContactsSyncAdapter;

public final class SplashActivity extends AppCompatActivity implements Runnable {
    // Members

    private boolean isInFront = true;

    // Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_splash);

        // request synchronization to start
        ContactsSyncAdapter.Companion.syncImmediately(this);
        WcfSyncAdapter.syncImmediately(this);

        // schedule main activity creation
        this.scheduleMain();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // schedule main activity creation
        this.scheduleMain();
    }

    // Splash Screen callbacks

    private void scheduleMain() {
        Handler handler = new Handler();
        // A Handler created on the main thread posts to its looper, so run executes on the UI
        // thread after 1000 ms. Each call posts another run, and none is removed.
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        if (this.isInFront) {
            // Scene transition animations need API 21, so older devices take the plain start and
            // finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                this.createMainActivityWithAnimation();
            else
                this.createMainActivityForced();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createMainActivityWithAnimation() {
        // start main activity
        Intent intent;
        final AccountService accountService = new AccountService(this);
        // The account check is repeated at launch time, so a sign-in or sign-out during the delay
        // is taken into account.
        if (accountService.getCurrentAccount() != null)
            intent = new Intent(this, MainActivity.class);
        else
            intent = OAuthBrowserActivity.Companion.createIntent(this, null, false, false, false, true);

        View logoView = this.findViewById(R.id.splash_logo_imageview);
        String logoTransName = this.getString(R.string.splash_logo_img_transname);
        Pair<View, String> logoPair = new Pair<>(logoView, logoTransName);

        View backgroundView = this.findViewById(R.id.splash_layout);
        String backgroundTransName = this.getString(R.string.splash_bg_transname);
        Pair<View, String> backgroundPair = new Pair<>(backgroundView, backgroundTransName);

        // Each view is paired with its transition name, and the started activity animates its
        // views that carry the same names.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, logoPair, backgroundPair);

        startActivity(intent, options.toBundle());

        // finish once the shared element transition is done
        finishAfterTransition();
    }

    private void createMainActivityForced() {
        // start activity
        Intent intent;
        final AccountService accountService = new AccountService(this);
        if (accountService.getCurrentAccount() != null)
            intent = new Intent(this, MainActivity.class);
        else
            intent = OAuthBrowserActivity.Companion.createIntent(this, null, false, false, false, true);

        startActivity(intent);

        // finish this activity
        this.finish();
    }

    // Lifecycle

    @Override
    protected void onPause() {
        // The flag is cleared before super so a run arriving from this point on launches nothing.
        this.isInFront = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isInFront = true;
    }
}
