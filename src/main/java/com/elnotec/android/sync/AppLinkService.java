/*
 * Owns the proxy connection and forwards its callbacks to SyncHelper. The running service and its
 * proxy sit in static fields, so AppLinkReceiver and the static send methods can reach them
 * without binding. onCreate records the instance and creates SyncHelper. onStartCommand or
 * startSyncProxy then builds or resets the proxy, and onDestroy disposes of it and clears the
 * instance. HMI status and driver distraction notifications update shared flags that decide
 * whether SyncHelper shows the lock screen. Commands, successful choices and button presses are
 * forwarded, and most other callbacks are only logged.
 */
package com.elnotec.android.sync;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.RPCRequest;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;
import com.ford.syncV4.proxy.rpc.AddCommandResponse;
import com.ford.syncV4.proxy.rpc.AddSubMenuResponse;
import com.ford.syncV4.proxy.rpc.AlertResponse;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteCommandResponse;
import com.ford.syncV4.proxy.rpc.DeleteInteractionChoiceSetResponse;
import com.ford.syncV4.proxy.rpc.DeleteSubMenuResponse;
import com.ford.syncV4.proxy.rpc.EncodedSyncPDataResponse;
import com.ford.syncV4.proxy.rpc.GenericResponse;
import com.ford.syncV4.proxy.rpc.OnButtonEvent;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnEncodedSyncPData;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnPermissionsChange;
import com.ford.syncV4.proxy.rpc.OnTBTClientState;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.ResetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.SetGlobalPropertiesResponse;
import com.ford.syncV4.proxy.rpc.SetMediaClockTimerResponse;
import com.ford.syncV4.proxy.rpc.ShowResponse;
import com.ford.syncV4.proxy.rpc.SpeakResponse;
import com.ford.syncV4.proxy.rpc.SubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.UnsubscribeButtonResponse;
import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;
import com.elnotec.android.util.ROXLog;

public class AppLinkService extends Service implements IProxyListenerALM {

    public static final int MESSAGE_FIRST_RUN = 0;
    public static final int MESSAGE_DISPLAY_TYPE = 1;
    public static final int MESSAGE_INTERACTION_READY = 2;
    public static final int MESSAGE_REGISTER_APP_INTERFACE_RESPONSE = 3;
    public static final int MESSAGE_RECIEVED_COMMAND = 4;
    public static final int MESSAGE_RECIEVED_CHOICE = 5;
    public static final int MESSAGE_LOCK_SCREEN = 6;


    /**
     * Set in onCreate and cleared in onDestroy, so a non-null value means the service is alive;
     * AppLinkReceiver uses this to choose between start, reset and stop.
     */
    private static AppLinkService instance = null;
    /**
     * Static so sendRequest and sendAlert can reach it; it is null until startSyncProxy succeeds
     * and again after disposal, and callers must not send while it is null.
     */
    private static SyncProxyALM syncProxy = null;
    private BluetoothAdapter mBtAdapter;
    /**
     * True for the FULL, BACKGROUND and LIMITED levels and false for NONE; it is combined with the
     * distraction flag to decide lock screen visibility.
     */
    private boolean hmiFull;

    /**
     * Whether the lock screen is wanted. Driver distraction notifications set it, the first
     * non-NONE level forces it true, and NONE, proxy close and disposal clear it.
     */
    private boolean driverDistractionNotification = false;
    /**
     * True once the main menu has been set up for the current session; it resets at HMI_NONE so
     * the menu is set up again when the next session starts.
     */
    private boolean initialized = false;

    /**
     * Last level handled, so a repeated notification with the same level is ignored; null before
     * the first one.
     */
    private HMILevel prevHMILevel = null;


    public static AppLinkService getInstance() {
        return instance;
    }

    public SyncProxyALM getSyncProxy() {
        return syncProxy;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ROXLog.syncv("Creating AppLink Service");

        instance = this;
        // Cleared so a new service instance builds its own proxy in startSyncProxy.
        syncProxy = null;
        // SyncHelper must exist before any proxy callback arrives, because the callbacks reach it
        // through SyncHelper.getInstance().
        SyncHelper.createInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ROXLog.syncd("Starting AppLink Service");
        // With START_STICKY the system may restart the service with a null intent, and in that
        // case no proxy is started here.
        if (intent != null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBtAdapter != null && mBtAdapter.isEnabled()) {
                ROXLog.syncd("Calling start to sync proxy");
                startSyncProxy();
            }
        }
        return START_STICKY;
    }

    public void startSyncProxy() {
        // The first call builds the proxy; later calls reset the existing one instead of creating
        // a second.
        if (syncProxy == null) {
            try {
                ROXLog.syncd("Creating Sync Proxy");
                // This service is passed as the listener, so every proxy callback lands in the
                // methods below.
                syncProxy = new SyncProxyALM(this, "ELNOTEC", Boolean.TRUE);

            } catch (SyncException e) {
                ROXLog.syncexception("Error creating Sync Proxy, stopping applink service", e);
                // With no proxy the service stops itself, and onDestroy then runs.
                stopSelf();
            }
        } else {
            ROXLog.syncd("Proxy already exists, resetting");
            try {
                syncProxy.resetProxy();
            } catch (SyncException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ROXLog.syncd("Destroying AppLink Service");

        disposeSyncProxy();
        // Unregisters the local broadcast receiver held by SyncHelper, which SyncHelper must still
        // provide at this point.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(SyncHelper.getInstance().dealsReciever);
        // Cleared last, so AppLinkReceiver treats the service as stopped from here on.
        instance = null;
    }

    /**
     * Dispose of sync proxy
     */
    private void disposeSyncProxy() {
        if (syncProxy != null) {
            try {
                ROXLog.syncd("Disposing sync proxy");
                syncProxy.dispose();
            } catch (SyncException e) {
                ROXLog.syncexception("Exception disposing sync proxy,  likely never connected", e);
                e.printStackTrace();
            } finally {
                // The finally block clears the proxy and the lock screen flag even when dispose
                // throws, so a later startSyncProxy creates a fresh proxy.
                syncProxy = null;
                driverDistractionNotification = false;
                SyncHelper.getInstance().showLockScreen(driverDistractionNotification);
            }
        }
    }

    @Override
    public void onProxyClosed(String info, Exception e) {
        // Every close hides the lock screen first, whatever the cause.
        driverDistractionNotification = false;
        SyncHelper.getInstance().showLockScreen(driverDistractionNotification);

        // A cycled proxy or disabled Bluetooth leaves the proxy alone, and any other cause resets
        // it; for example, BLUETOOTH_DISABLED skips the reset.
        if (((SyncException) e).getSyncExceptionCause() != SyncExceptionCause.SYNC_PROXY_CYCLED) {
            if (((SyncException) e).getSyncExceptionCause() != SyncExceptionCause.BLUETOOTH_DISABLED) {
                ROXLog.syncv("Reset proxy in onproxy closed");
                reset();
            }
        }
    }

    public void reset() {
        try {
            ROXLog.syncd("Resetting sync proxy");
            syncProxy.resetProxy();
        } catch (SyncException e1) {
            e1.printStackTrace();
            // After a failed reset the service stops itself only if no proxy reference remains.
            if (syncProxy == null) {
                ROXLog.syncw("Stopping applink service");
                stopSelf();
            }
        }
    }

    @Override
    public void onOnHMIStatus(OnHMIStatus notification) {
        // The level is handled first because it sets the flags that control the lock screen; the
        // audio and context handlers only log.
        handleHMILevel(notification.getHmiLevel());
        handleAudioStreamingState(notification.getAudioStreamingState());
        handleHMIContext(notification.getSystemContext());

    }

    /**
     * Determines whether or not we need to change the HMI state
     *
     * @param hmiLevel HMI level notification value
     */
    private void handleHMILevel(HMILevel hmiLevel) {
        // Compares enum identity; an unchanged level returns early, so menu setup and
        // startInteraction run once per change.
        if (prevHMILevel == hmiLevel) {
            ROXLog.syncd("No change in HMI Level");
            return;
        }

        // The first non-NONE level of a session sets up the main menu once and turns the lock
        // screen flag on. For example, NONE then FULL sets up the menu, sets initialized and makes
        // the flag true, while a later FULL to BACKGROUND change skips this block.
        if (!initialized) {
            if (hmiLevel != HMILevel.HMI_NONE) {
                SyncHelper.getInstance().setupMainMenu();
                initialized = true;
                driverDistractionNotification = true;
            }
        }
        // This runs after the block above, so NONE ends the session and clears the flag; a level
        // that has just initialized the session is never NONE, so it keeps the flag.
        if (initialized) {
            if (hmiLevel == HMILevel.HMI_NONE) {
                driverDistractionNotification = false;
                initialized = false;
            }
        }

        // FULL also starts an interaction; every non-NONE level counts as hmiFull for the lock
        // screen, and an unlisted level keeps the previous hmiFull.
        switch (hmiLevel) {
            case HMI_NONE:
                ROXLog.syncd("HMI Status Change: NONE");
                hmiFull = false;
                break;
            case HMI_FULL:
                ROXLog.syncd("HMI Status Change: FULL");
                SyncHelper.getInstance().startInteraction();
                hmiFull = true;
                break;
            case HMI_BACKGROUND:
                ROXLog.syncd("HMI Status Change: BACKGROUND");
                hmiFull = true;
                break;
            case HMI_LIMITED:
                ROXLog.syncd("HMI Status Change: LIMITED");
                hmiFull = true;
                break;
            default:
                break;
        }
        // The lock screen shows only if both values are true. The first FULL gives true and true,
        // so it shows; NONE gives false and false, so it hides.
        showLockScreen(driverDistractionNotification, hmiFull);
        // Recorded after handling, so the next identical level returns early.
        prevHMILevel = hmiLevel;
    }

    private void handleAudioStreamingState(AudioStreamingState audioStreamingState) {
        switch (audioStreamingState) {
            case AUDIBLE:
                ROXLog.syncv("Audio Streaming Status: AUDIBLE");
                break;
            case NOT_AUDIBLE:
                ROXLog.syncv("Audio Streaming Status: NOT_AUDIBLE");
                break;
            default:
                break;
        }

    }

    private void handleHMIContext(SystemContext systemContext) {

        switch (systemContext) {
            case SYSCTXT_MAIN:
                ROXLog.syncv("User interaction status: NONE");
                break;
            case SYSCTXT_MENU:
                ROXLog.syncv("User interaction status: MENU");
                break;
            case SYSCTXT_VRSESSION:
                ROXLog.syncv("User interaction status: VOICE");
                break;
            default:
                break;
        }
    }


    /**
     * Both the distraction flag and an active level are needed to show the lock screen; any other
     * combination hides it.
     */
    private void showLockScreen(boolean show, boolean hmiFull) {
        if (show && hmiFull) {
            SyncHelper.getInstance().showLockScreen(true);
        } else {
            SyncHelper.getInstance().showLockScreen(false);
        }
    }

    @Override
    public void onGenericResponse(GenericResponse response) {
        ROXLog.syncv("Recieved generic response: " + response.getInfo());
    }

    @Override
    public void onAddCommandResponse(AddCommandResponse response) {
        ROXLog.syncv("Recieved add command response: " + response.getInfo());
    }

    @Override
    public void onAddSubMenuResponse(AddSubMenuResponse response) {
        ROXLog.syncv("Recieved add sub menu response: " + response.getInfo());
    }

    @Override
    public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
        ROXLog.syncv("Recieved create interaction choice set response: " + response.getInfo());
    }

    @Override
    public void onAlertResponse(AlertResponse response) {
        ROXLog.syncv("Recieved alert response: " + response.getInfo());
    }

    @Override
    public void onDeleteCommandResponse(DeleteCommandResponse response) {
        ROXLog.syncv("Recieved delete command response: " + response.getInfo());
    }

    @Override
    public void onDeleteInteractionChoiceSetResponse(DeleteInteractionChoiceSetResponse response) {
        ROXLog.syncv("Recieved delete interaction choice set response: " + response.getInfo());
    }

    @Override
    public void onDeleteSubMenuResponse(DeleteSubMenuResponse response) {
        ROXLog.syncv("Recieved delete submenu response: " + response.getInfo());
    }

    @Override
    public void onEncodedSyncPDataResponse(EncodedSyncPDataResponse response) {
        ROXLog.syncv("Recieved encoded syncp data response: " + response.getInfo());
    }

    @Override
    public void onPerformInteractionResponse(PerformInteractionResponse response) {
        ROXLog.syncv("Recieved perform interaction response: " + response.getInfo());
        // Only successful interactions reach SyncHelper; unsuccessful ones are only logged.
        if (response.getSuccess()) {
            SyncHelper.getInstance().handleSyncChoice(response);
        }
    }

    @Override
    public void onResetGlobalPropertiesResponse(ResetGlobalPropertiesResponse response) {
        ROXLog.syncv("Recieved reset global properties response: " + response.getInfo());
    }

    @Override
    public void onSetGlobalPropertiesResponse(SetGlobalPropertiesResponse response) {
        ROXLog.syncv("Recieved global properties response: " + response.getInfo());
    }

    @Override
    public void onSetMediaClockTimerResponse(SetMediaClockTimerResponse response) {
        ROXLog.syncv("Recieved set media clock timer response: " + response.getInfo());
    }

    @Override
    public void onShowResponse(ShowResponse response) {
        ROXLog.syncv("Recieved show response: " + response.getInfo());
    }

    @Override
    public void onSpeakResponse(SpeakResponse response) {
        ROXLog.syncv("Recieved speak response: " + response.getInfo());
    }

    @Override
    public void onSubscribeButtonResponse(SubscribeButtonResponse response) {
        ROXLog.syncv("Recieved subscribe button response: " + response.getInfo());
    }

    @Override
    public void onUnsubscribeButtonResponse(UnsubscribeButtonResponse response) {
        ROXLog.syncv("Recieved unsubscribe button response: " + response.getInfo());
    }

    @Override
    public void onOnCommand(OnCommand notification) {
        ROXLog.syncv("Recieved command notification: " + notification.getCmdID());
        // Command notifications are passed to SyncHelper unchanged.
        SyncHelper.getInstance().handleSyncCommand(notification);
    }

    @Override
    public void onOnPermissionsChange(OnPermissionsChange notification) {

    }

    @Override
    public void onOnDriverDistraction(OnDriverDistraction notification) {
        // DD_ON sets the flag and any other state clears it. Because hmiFull is passed as true,
        // the lock screen follows the distraction state whatever the stored level is.
        driverDistractionNotification = notification.getState() == DriverDistractionState.DD_ON;
        ROXLog.synci("Driver distraction: " + notification.getState().toString());
        showLockScreen(driverDistractionNotification, true);
    }

    @Override
    public void onOnEncodedSyncPData(OnEncodedSyncPData notification) {

    }

    @Override
    public void onOnTBTClientState(OnTBTClientState notification) {

    }

    @Override
    public void onOnButtonEvent(OnButtonEvent notification) {

    }

    @Override
    public void onOnButtonPress(OnButtonPress notification) {
        // Button presses are passed to SyncHelper unchanged.
        SyncHelper.getInstance().handleButtonPress(notification);
    }

    /**
     * Static entry point for other code. It needs startSyncProxy to have created the proxy, and
     * send failures are logged rather than thrown.
     */
    public static void sendRequest(RPCRequest request) {
        try {
            ROXLog.syncd("Sync proxy request: " + request.getFunctionName());
            syncProxy.sendRPCRequest(request);
        } catch (SyncException e) {
            ROXLog.syncexception("Problem sending request", e);
        }
    }

    @Override
    public void onError(String info, Exception e) {
        // Errors are only logged; no reset or stop follows.
        ROXLog.e("SYNC ERROR");
        ROXLog.exception(info, e);
    }

    /**
     * Sends the message as an alert with the caller's correlation ID; a SyncException is printed,
     * not thrown.
     */
    public static void sendAlert(String message, int correlationId) {
        try {
            syncProxy.alert(message, Boolean.TRUE, correlationId);
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


}
