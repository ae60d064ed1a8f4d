package com.ford.syncV4.proxy.rpc;

/**
 * Stand-in for the SYNC AppLink SDK's OnTBTClientState notification: the head unit is a device that cannot be
 * had here. The app only receives it, so it carries nothing.
 */
public class OnTBTClientState {
}
