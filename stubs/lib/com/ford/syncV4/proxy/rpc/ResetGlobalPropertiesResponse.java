package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Stand-in for the SYNC AppLink SDK's ResetGlobalPropertiesResponse: the head unit is a device that cannot be had here.
 */
public class ResetGlobalPropertiesResponse extends RPCResponse {
}
