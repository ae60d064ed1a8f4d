/*
 * Callbacks a SyncProxyALM is built with. The stub proxy stores the listener but never calls it,
 * so the tests reach these methods by calling them on the service themselves, as SyncTestCase does
 * for HMI status, commands, choices, button presses and driver distraction.
 */
package com.ford.syncV4.proxy.interfaces;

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

/**
 * Stand-in for the SYNC AppLink SDK's IProxyListenerALM: the head unit is a device that cannot be
 * had here. The callbacks a proxy makes when the head unit answers or notifies; a run calls them
 * as the head unit would.
 */
public interface IProxyListenerALM {

	void onProxyClosed(String info, Exception e);

	void onError(String info, Exception e);

	void onOnHMIStatus(OnHMIStatus notification);

	void onGenericResponse(GenericResponse response);

	void onAddCommandResponse(AddCommandResponse response);

	void onAddSubMenuResponse(AddSubMenuResponse response);

	void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response);

	void onAlertResponse(AlertResponse response);

	void onDeleteCommandResponse(DeleteCommandResponse response);

	void onDeleteInteractionChoiceSetResponse(DeleteInteractionChoiceSetResponse response);

	void onDeleteSubMenuResponse(DeleteSubMenuResponse response);

	void onEncodedSyncPDataResponse(EncodedSyncPDataResponse response);

	void onPerformInteractionResponse(PerformInteractionResponse response);

	void onResetGlobalPropertiesResponse(ResetGlobalPropertiesResponse response);

	void onSetGlobalPropertiesResponse(SetGlobalPropertiesResponse response);

	void onSetMediaClockTimerResponse(SetMediaClockTimerResponse response);

	void onShowResponse(ShowResponse response);

	void onSpeakResponse(SpeakResponse response);

	void onSubscribeButtonResponse(SubscribeButtonResponse response);

	void onUnsubscribeButtonResponse(UnsubscribeButtonResponse response);

	void onOnCommand(OnCommand notification);

	void onOnPermissionsChange(OnPermissionsChange notification);

	void onOnDriverDistraction(OnDriverDistraction notification);

	void onOnEncodedSyncPData(OnEncodedSyncPData notification);

	void onOnTBTClientState(OnTBTClientState notification);

	void onOnButtonEvent(OnButtonEvent notification);

	void onOnButtonPress(OnButtonPress notification);
}
