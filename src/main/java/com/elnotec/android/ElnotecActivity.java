/*
 * Base Activity tying each screen's visible lifetime to a Flurry session: onStart opens it, onStop
 * ends it, and every onResume logs a page view and runs the sync lockscreen check.
 */
package com.elnotec.android;

import android.app.Activity;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.elnotec.android.manager.UserManager;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sync.SyncHelper;
import com.elnotec.android.util.ROXLog;

public class ElnotecActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		Subscriber subscriber = UserManager.getInstance().getSubscriber(this);
		// With no stored subscriber the session stays anonymous; the user ID is set only when
		// getSubscriber returns one.
		if (subscriber != null) {
			FlurryAgent.setUserId(subscriber.getuID());
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		FlurryAgent.onPageView();
		
		ROXLog.d("Checking for sync lockscreen activity");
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
