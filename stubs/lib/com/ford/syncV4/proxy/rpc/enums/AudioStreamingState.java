package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's AudioStreamingState enum: the head unit is a device that cannot be had
 * here. Whether the app can be heard.
 */
public enum AudioStreamingState {
	AUDIBLE,
	NOT_AUDIBLE
}
