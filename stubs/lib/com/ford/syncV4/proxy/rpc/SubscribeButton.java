package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * Stand-in for the SYNC AppLink SDK's SubscribeButton request: the head unit is a device that cannot be had
 * here. RPCRequestFactory fills its parameters.
 */
public class SubscribeButton extends RPCRequest {

	public SubscribeButton() {
		super("SubscribeButton");
	}
}
