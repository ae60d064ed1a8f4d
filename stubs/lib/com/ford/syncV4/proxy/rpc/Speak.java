package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * Stand-in for the SYNC AppLink SDK's Speak request: the head unit is a device that cannot be had
 * here. RPCRequestFactory fills its parameters.
 */
public class Speak extends RPCRequest {

	public Speak() {
		super("Speak");
	}
}
