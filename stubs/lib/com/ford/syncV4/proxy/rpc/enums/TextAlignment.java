package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's TextAlignment enum: the head unit is a device that cannot be had
 * here. How Show text is aligned.
 */
public enum TextAlignment {
	LEFT_ALIGNED,
	RIGHT_ALIGNED,
	CENTERED
}
