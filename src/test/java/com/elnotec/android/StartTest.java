/*
 * Checks how the app starts: the application asks for AppLinkService and the launcher is
 * SignInActivity with its sign-in button shown, a stored subscriber sends SignInActivity on to
 * DealsActivity, and FlurryAgent calls are logged in order over one SignupActivity session.
 */
package com.elnotec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.elnotec.android.activity.DealsActivity;
import com.elnotec.android.activity.SignInActivity;
import com.elnotec.android.activity.SignupActivity;
import com.elnotec.android.sdk.objects.Subscriber;
import com.elnotec.android.sync.AppLinkService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

	@Test
	public void applicationStartsAppLinkServiceAndLauncherShowsSignIn() {
		// The service intent was queued while Robolectric created the application, before this
		// test ran.
		assertEquals(AppLinkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.signin_button_signin).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void storedSubscriberGoesStraightToDeals() throws Exception {
		signIn();
		// Only create() runs, so the start of DealsActivity must already happen in onCreate.
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).create().get();
		assertEquals(DealsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsRecordSessionUserPageViewsAndEvents() throws Exception {
		Subscriber subscriber = signIn();
		ActivityController<SignupActivity> controller = Robolectric.buildActivity(SignupActivity.class).setup();
		controller.get().findViewById(R.id.signup_button_signup).performClick();
		// Pausing and stopping ends the session, which gives the fifth logged call.
		controller.pause().stop();

		List<String> calls = logs("FlurryAgent");
		// The indexes are exact, so any other FlurryAgent log line before these would shift them
		// and fail the test; the user id comes from the stored subscriber.
		assertEquals("onStartSession: SignupActivity", calls.get(0));
		assertEquals("setUserId: " + subscriber.getuID(), calls.get(1));
		assertEquals("onPageView", calls.get(2));
		assertEquals("logEvent: signup", calls.get(3));
		assertEquals("onEndSession: SignupActivity", calls.get(4));
	}
}
