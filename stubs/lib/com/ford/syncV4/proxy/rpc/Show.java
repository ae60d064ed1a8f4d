package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * Stand-in for the SYNC AppLink SDK's Show request: the head unit is a device that cannot be had
 * here. RPCRequestFactory fills its parameters.
 */
public class Show extends RPCRequest {

	public Show() {
		super("Show");
	}

	public void setMediaTrack(String mediaTrack) {
		setParameter("mediaTrack", mediaTrack);
	}
}
