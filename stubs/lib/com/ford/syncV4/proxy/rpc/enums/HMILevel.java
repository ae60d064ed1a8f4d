package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's HMILevel enum: the head unit is a device that cannot be had
 * here. The levels a head unit reports for the app.
 */
public enum HMILevel {
	HMI_FULL,
	HMI_LIMITED,
	HMI_BACKGROUND,
	HMI_NONE
}
