package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's DisplayType enum: the head unit is a device that cannot be had
 * here. The kinds of head unit display.
 */
public enum DisplayType {
	CID,
	TYPE2,
	TYPE5,
	NGN,
	GEN2_8_DMA,
	GEN2_6_DMA,
	MFD3,
	MFD4,
	MFD5
}
