/*
 * Tests of the SYNC lock screen, driven through SyncTestCase's service and its driver-distraction
 * helper. The first test checks when SyncActivity is started, based on which package
 * setTopActivity puts on top. The second test checks how the lock screen responds to Back and to
 * distraction ending.
 */
package com.elnotec.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnotec.android.activity.SignupActivity;
import com.elnotec.android.activity.SyncActivity;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncLockScreenTest extends SyncTestCase {

	private void assertLockScreenStarted() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SyncActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void distractionShowsLockScreenNowOrWhenTheAppResumes() {
		// With no top activity set, a distraction turns on the lock screen right away.
		startService();
		driverDistraction(DriverDistractionState.DD_ON);
		assertLockScreenStarted();

		setTopActivity("com.elnotec.android");
		driverDistraction(DriverDistractionState.DD_ON);
		assertLockScreenStarted();

		// While another package is on top, nothing starts. Once this app is back on top, the next
		// of its activities to be set up brings up the lock screen.
		setTopActivity("com.example.music");
		driverDistraction(DriverDistractionState.DD_ON);
		assertNull(shadowOf(app).getNextStartedActivity());
		setTopActivity("com.elnotec.android");
		Robolectric.buildActivity(SignupActivity.class).setup();
		assertLockScreenStarted();
	}

	@Test
	public void lockScreenIgnoresBackAndClosesWhenDistractionEnds() {
		startService();
		// Back must not close the lock screen, and DD_OFF must finish it.
		SyncActivity lockScreen = Robolectric.buildActivity(SyncActivity.class).setup().get();
		lockScreen.onBackPressed();
		assertFalse(lockScreen.isFinishing());

		driverDistraction(DriverDistractionState.DD_OFF);
		assertTrue(lockScreen.isFinishing());
	}
}
