/*
 * Base for tests that drive AppLinkService as a head unit would. startService must run first,
 * because it sets service, which every event helper calls. Each helper fills one notification or
 * response object with the test's values, passes it straight to the matching listener method and
 * then calls idle() before returning. What the service sent is read back from log lines under the
 * proxy's tag, and after each test the service is destroyed.
 */
package com.elnotec.android.sync;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elnotec.android.AppTestCase;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs AppLinkService with Bluetooth on, and delivers to it what a SYNC head unit sends. What the
 * app sends back is read from the SYNC stand-in's log.
 */
public abstract class SyncTestCase extends AppTestCase {

	/**
	 * Both stay null until startService; an event helper called before it throws
	 * NullPointerException.
	 */
	protected ServiceController<AppLinkService> serviceController;
	protected AppLinkService service;

	protected AppLinkService startService() {
		// Bluetooth is turned on before the service is built, so it is already on during create
		// and startCommand.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Created and then started, with flags 0 and start id 1.
		serviceController = Robolectric.buildService(AppLinkService.class, new Intent(app, AppLinkService.class)).create().startCommand(0, 1);
		service = serviceController.get();
		return service;
	}

	@After
	public void stopService() {
		// Skipped for tests that never started a service, and when AppLinkService.getInstance()
		// gives null.
		if (serviceController != null && AppLinkService.getInstance() != null) {
			serviceController.destroy();
		}
	}

	/** The task on top of the phone's screen, which the lock screen checks. */
	protected void setTopActivity(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		// Replaces the whole task list with this one task.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	protected void hmiStatus(HMILevel level) {
		OnHMIStatus status = new OnHMIStatus();
		status.setHmiLevel(level);
		// Only the level varies between calls; audio and system context are fixed at AUDIBLE and
		// MAIN.
		status.setAudioStreamingState(AudioStreamingState.AUDIBLE);
		status.setSystemContext(SystemContext.SYSCTXT_MAIN);
		service.onOnHMIStatus(status);
		idle();
	}

	protected void command(int id) {
		OnCommand command = new OnCommand();
		command.setCmdID(id);
		service.onOnCommand(command);
		idle();
	}

	protected void choice(int id, boolean success) {
		PerformInteractionResponse response = new PerformInteractionResponse();
		// The id is set even when success is false, so the service must check the flag;
		// SyncVoiceTest expects nothing to be sent for such a response.
		response.setSuccess(success);
		response.setChoiceID(id);
		service.onPerformInteractionResponse(response);
		idle();
	}

	protected void button(ButtonName name) {
		OnButtonPress press = new OnButtonPress();
		press.setButtonName(name);
		service.onOnButtonPress(press);
		idle();
	}

	protected void driverDistraction(DriverDistractionState state) {
		OnDriverDistraction distraction = new OnDriverDistraction();
		distraction.setState(state);
		service.onOnDriverDistraction(distraction);
		idle();
	}

	/** What the app sent the head unit, one request a line. */
	protected static List<String> sent() {
		// Besides requests, the stub proxy writes lines under this tag for its constructor,
		// resetProxy and dispose, and sent() returns those too.
		return logs("SyncProxyALM");
	}

	protected static List<String> sent(String functionName) {
		List<String> requests = new ArrayList<String>();
		for (String request : sent()) {
			// Matching the name plus " {" keeps sent("Show") from picking up other names that
			// begin with Show, and skips lines like "resetProxy: ...".
			if (request.startsWith(functionName + " {")) {
				requests.add(request);
			}
		}
		return requests;
	}

	protected static String lastSent(String functionName) {
		List<String> requests = sent(functionName);
		// Gives null when nothing with that name was sent, so a caller that calls contains on the
		// result fails with NullPointerException.
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}
}
