package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Stand-in for the SYNC AppLink SDK's PerformInteractionResponse: the head unit is a device that
 * cannot be had here, so a run sets the chosen id as the head unit would. Null until set.
 */
public class PerformInteractionResponse extends RPCResponse {

	private Integer choiceID;

	public Integer getChoiceID() {
		return choiceID;
	}

	public void setChoiceID(Integer choiceID) {
		this.choiceID = choiceID;
	}
}
