/*
 * The receiver is registered in onCreate and unregistered in onDestroy, so it listens for the
 * whole life of the screen, even while stopped. Analytics sessions follow the visible lifetime:
 * begun in onStart, tagged with the subscriber's id when one is stored, counted as a page view on
 * each resume and ended in onStop.
 */
package com.elnotec.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.R;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.util.Consts;

/**
 * Lock screen shown during a sync; it closes itself when the clear lock screen broadcast arrives.
 */
public class SyncActivity extends Activity {
    
    /**
     * Any local broadcast matching the registered filter closes the screen. The intent contents are not
     * read.
     */
    private final BroadcastReceiver lockScreenReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_lock_screen);
        // Registering in onCreate rather than onResume lets the clearing broadcast close the
        // screen even while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(lockScreenReciever, new IntentFilter(Consts.clearLockScreenIntentFilter));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible stretch counts as one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        Subscriber subscriber = UserManager.getInstance().getSubscriber(this);
        // With no stored subscriber the session runs without a user id.
        if (subscriber != null)
        {
            FlurryAgent.setUserId(subscriber.getuID());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Not calling super means the back key never closes this screen; only the broadcast or the
     * system ends it.
     */
    @Override
    public void onBackPressed() {
        // Disable back
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver is released only when the screen
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(lockScreenReciever);
    }
}
