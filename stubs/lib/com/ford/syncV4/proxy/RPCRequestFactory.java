/*
 * Builds each request by setting its parameters in a fixed order, with correlationID last, so the
 * logged toString reads like "AddCommand {cmdID=101, menuName=..., vrCommands=[...],
 * correlationID=...}", the prefixes SyncMenusTest matches. A null menuText leaves menuName out,
 * which gives the voice-only lines starting "cmdID=401, vrCommands=[...]".
 */
package com.ford.syncV4.proxy;

import com.ford.syncV4.proxy.rpc.AddCommand;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.CreateInteractionChoiceSet;
import com.ford.syncV4.proxy.rpc.PerformInteraction;
import com.ford.syncV4.proxy.rpc.SetGlobalProperties;
import com.ford.syncV4.proxy.rpc.Show;
import com.ford.syncV4.proxy.rpc.Speak;
import com.ford.syncV4.proxy.rpc.SubscribeButton;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;

import java.util.Vector;

/**
 * Stand-in for the SYNC AppLink SDK's RPCRequestFactory: the head unit is a device that cannot be
 * had here. Each builder puts its arguments into the request under plain names, correlationID
 * last.
 */
public class RPCRequestFactory {

	private RPCRequestFactory() {
	}

	public static SetGlobalProperties buildSetGlobalProperties(String helpPrompt,
			String timeoutPrompt, Integer correlationID) {
		SetGlobalProperties request = new SetGlobalProperties();
		request.setParameter("helpPrompt", helpPrompt);
		request.setParameter("timeoutPrompt", timeoutPrompt);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	/** menuName is put only when menuText is not null. */
	public static AddCommand buildAddCommand(Integer commandID, String menuText,
			Vector<String> vrCommands, Integer correlationID) {
		AddCommand request = new AddCommand();
		request.setParameter("cmdID", commandID);
		if (menuText != null) {
			request.setParameter("menuName", menuText);
		}
		request.setParameter("vrCommands", vrCommands);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	/** A voice-only command: no menuName. */
	public static AddCommand buildAddCommand(Integer commandID, Vector<String> vrCommands,
			Integer correlationID) {
		return buildAddCommand(commandID, null, vrCommands, correlationID);
	}

	public static CreateInteractionChoiceSet buildCreateInteractionChoiceSet(
			Vector<Choice> choiceSet, Integer interactionChoiceSetID, Integer correlationID) {
		CreateInteractionChoiceSet request = new CreateInteractionChoiceSet();
		request.setParameter("interactionChoiceSetID", interactionChoiceSetID);
		request.setParameter("choiceSet", choiceSet);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	public static SubscribeButton buildSubscribeButton(ButtonName buttonName,
			Integer correlationID) {
		SubscribeButton request = new SubscribeButton();
		request.setParameter("buttonName", buttonName);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	public static PerformInteraction buildPerformInteraction(String initPrompt,
			String displayText, Integer interactionChoiceSetID, Integer correlationID) {
		PerformInteraction request = new PerformInteraction();
		request.setParameter("initialPrompt", initPrompt);
		request.setParameter("initialText", displayText);
		request.setParameter("interactionChoiceSetID", interactionChoiceSetID);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	public static Speak buildSpeak(String ttsText, Integer correlationID) {
		Speak request = new Speak();
		request.setParameter("ttsText", ttsText);
		request.setParameter("correlationID", correlationID);
		return request;
	}

	public static Show buildShow(String mainText1, String mainText2, TextAlignment alignment,
			Integer correlationID) {
		Show request = new Show();
		request.setParameter("mainField1", mainText1);
		request.setParameter("mainField2", mainText2);
		request.setParameter("alignment", alignment);
		request.setParameter("correlationID", correlationID);
		return request;
	}
}
