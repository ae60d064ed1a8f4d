package com.ford.syncV4.proxy.rpc.enums;

/**
 * Stand-in for the SYNC AppLink SDK's DriverDistractionState enum: the head unit is a device that cannot be had
 * here. Whether the driver-distraction lock is on.
 */
public enum DriverDistractionState {
	DD_ON,
	DD_OFF
}
