package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's ButtonName enum: the head unit is a device that cannot be had
 * here. The head unit's buttons; the app subscribes to each of them in this order.
 */
public enum ButtonName {
	OK,
	SEEKLEFT,
	SEEKRIGHT,
	TUNEUP,
	TUNEDOWN,
	PRESET_0,
	PRESET_1,
	PRESET_2,
	PRESET_3,
	PRESET_4,
	PRESET_5,
	PRESET_6,
	PRESET_7,
	PRESET_8,
	PRESET_9
}
