package com.ford.syncV4.exception;

/**
 * Stand-in for the SYNC AppLink SDK's SyncException: the head unit is a device that cannot be
 * had here. An exception carrying a SyncExceptionCause.
 */
public class SyncException extends Exception {

	private static final long serialVersionUID = 1L;

	private final SyncExceptionCause cause;

	public SyncException(String message, SyncExceptionCause cause) {
		super(message);
		this.cause = cause;
	}

	public SyncExceptionCause getSyncExceptionCause() {
		return cause;
	}
}
