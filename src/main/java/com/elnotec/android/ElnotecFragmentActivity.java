/*
 * Gives FragmentActivity screens the same analytics and sync hooks as the plain Activity base: a
 * Flurry session from onStart to onStop, with a page view and lockscreen check on each resume.
 */
package com.elnotec.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sync.SyncHelper;
import com.elnotec.android.util.ROXLog;

/**
 * FragmentActivity counterpart of ElnotecActivity; its lifecycle hooks should stay in step with
 * that class.
 */
public class ElnotecFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		// The user ID is attached only when a subscriber is stored; otherwise the session runs
		// without one.
		Subscriber subscriber = UserManager.getInstance().getSubscriber(this);
		if (subscriber != null) {
			FlurryAgent.setUserId(subscriber.getuID());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FlurryAgent.onPageView();
		
		ROXLog.d("Checking for sync lockscreen activity");
		// The lockscreen check is skipped while no SyncHelper instance exists.
		if (SyncHelper.getInstance() != null) {
			SyncHelper.getInstance().checkForLockscreen();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
}
