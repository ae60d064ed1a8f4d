/*
 * Tests of AppLinkReceiver and AppLinkService, built on SyncTestCase. That base class supplies
 * app, service, serviceController, startService and sent(), which lists proxy calls as text.
 * receive builds a Bluetooth or system intent, with a named device when one is given, and passes
 * it straight to onReceive. The tests then read Robolectric's queues of started and stopped
 * services. They cover the proxy's life cycle, connect and disconnect handling, Bluetooth turning
 * off, boot, and an unrelated audio intent.
 */
package com.elnotec.android.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class AppLinkReceiverTest extends SyncTestCase {

	private final AppLinkReceiver receiver = new AppLinkReceiver();

	/**
	 * Services started while the application was launched are cleared, so getNextStartedService
	 * only sees what the receiver starts.
	 */
	@Before
	public void forgetApplicationStart() {
		shadowOf(app).clearStartedServices();
	}

	/**
	 * With a null device name no device extra is added, which suits system intents such as boot.
	 */
	private void receive(String action, String deviceName) {
		Intent intent = new Intent(action);
		if (deviceName != null) {
			BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
			shadowOf(device).setName(deviceName);
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		}
		receiver.onReceive(app, intent);
	}

	private void assertServiceStarted() {
		assertEquals(AppLinkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private void assertServiceStopped() {
		assertEquals(AppLinkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void serviceMakesResetsAndDisposesItsProxy() {
		startService();
		assertEquals("SyncProxyALM: appName=ELNOTEC, isMediaApp=true", sent().get(0));
		service.startSyncProxy();
		assertEquals("resetProxy: appName=ELNOTEC", sent().get(1));
		serviceController.destroy();
		assertEquals("dispose: appName=ELNOTEC", sent().get(2));
		assertNull(AppLinkService.getInstance());
	}

	@Test
	public void syncConnectionStartsTheServiceOrRestartsItsProxy() {
		// A device named "Headset" starts nothing, while "SYNC 4711" starts the service.
		receive(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset");
		assertNull(shadowOf(app).getNextStartedService());
		receive(BluetoothDevice.ACTION_ACL_CONNECTED, "SYNC 4711");
		assertServiceStarted();

		// While the service runs, the same connection resets its proxy instead of starting the
		// service again.
		startService();
		receive(BluetoothDevice.ACTION_ACL_CONNECTED, "SYNC 4711");
		assertEquals("resetProxy: appName=ELNOTEC", sent().get(sent().size() - 1));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void disconnectionAndBluetoothTurningOffStopARunningService() {
		// A disconnect while no service is running stops nothing.
		receive(BluetoothDevice.ACTION_ACL_DISCONNECTED, "SYNC 4711");
		assertNull(shadowOf(app).getNextStoppedService());

		startService();
		receive(BluetoothDevice.ACTION_ACL_DISCONNECTED, "Headset");
		assertNull(shadowOf(app).getNextStoppedService());
		receive(BluetoothDevice.ACTION_ACL_DISCONNECTED, "SYNC 4711");
		assertServiceStopped();

		// STATE_ON stops nothing, while STATE_TURNING_OFF stops the service.
		receiver.onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertNull(shadowOf(app).getNextStoppedService());
		receiver.onReceive(app, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
		assertServiceStopped();
	}

	@Test
	public void bootStartsTheServiceOnlyWithBluetoothOnAndNoiseChangesNothing() {
		// Boot starts nothing while Bluetooth is off, and starts the service once the default
		// adapter is enabled.
		receive(Intent.ACTION_BOOT_COMPLETED, null);
		assertNull(shadowOf(app).getNextStartedService());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		receive(Intent.ACTION_BOOT_COMPLETED, null);
		assertServiceStarted();

		// The noisy-audio intent starts and stops nothing and sends no proxy call.
		receive(AudioManager.ACTION_AUDIO_BECOMING_NOISY, null);
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());
		assertTrue(sent().isEmpty());
	}
}
