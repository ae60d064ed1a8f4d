package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Stand-in for the SYNC AppLink SDK's AlertResponse: the head unit is a device that cannot be had here.
 */
public class AlertResponse extends RPCResponse {
}
