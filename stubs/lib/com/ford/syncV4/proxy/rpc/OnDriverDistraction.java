package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;

/**
 * Stand-in for the SYNC AppLink SDK's OnDriverDistraction notification: the head unit is a
 * device that cannot be had here, so a run sets the state as the head unit would. Null until set.
 */
public class OnDriverDistraction {

	private DriverDistractionState state;

	public DriverDistractionState getState() {
		return state;
	}

	public void setState(DriverDistractionState state) {
		this.state = state;
	}
}
