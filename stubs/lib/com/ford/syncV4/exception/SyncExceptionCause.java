package com.ford.syncV4.exception;

/**
 * Stand-in for the SYNC AppLink SDK's SyncExceptionCause: the head unit is a device that cannot
 * be had here. The causes the app names, plus a few a proxy would report.
 */
public enum SyncExceptionCause {
	SYNC_PROXY_CYCLED,
	BLUETOOTH_DISABLED,
	SYNC_CONNECTION_FAILED,
	SYNC_PROXY_DISPOSED,
	INVALID_ARGUMENT,
	SYNC_UNAVAILABLE
}
