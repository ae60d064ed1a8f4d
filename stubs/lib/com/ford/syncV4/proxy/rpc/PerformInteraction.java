package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * Stand-in for the SYNC AppLink SDK's PerformInteraction request: the head unit is a device that cannot be had
 * here. RPCRequestFactory fills its parameters.
 */
public class PerformInteraction extends RPCRequest {

	public PerformInteraction() {
		super("PerformInteraction");
	}
}
