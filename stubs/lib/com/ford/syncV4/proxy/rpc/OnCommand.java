package com.ford.syncV4.proxy.rpc;

/**
 * Stand-in for the SYNC AppLink SDK's OnCommand notification: the head unit is a device that
 * cannot be had here, so a run sets the command id as the head unit would. Null until set.
 */
public class OnCommand {

	private Integer cmdID;

	public Integer getCmdID() {
		return cmdID;
	}

	public void setCmdID(Integer cmdID) {
		this.cmdID = cmdID;
	}
}
