package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's SystemContext enum: the head unit is a device that cannot be had
 * here. What the head unit's user is doing.
 */
public enum SystemContext {
	SYSCTXT_MAIN,
	SYSCTXT_VRSESSION,
	SYSCTXT_MENU,
	SYSCTXT_HMI_OBSCURED,
	SYSCTXT_ALERT
}
