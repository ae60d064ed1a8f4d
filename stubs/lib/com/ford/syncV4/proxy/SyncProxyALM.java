package com.ford.syncV4.proxy;

import android.util.Log;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.exception.SyncExceptionCause;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;

/**
 * Stand-in for the SYNC AppLink SDK's SyncProxyALM: the head unit is a device that cannot be had
 * here, so nothing is sent and nothing calls the listener back. Each call writes one line under
 * the tag "SyncProxyALM" showing what the head unit would have been sent.
 */
public class SyncProxyALM {

	private static final String TAG = "SyncProxyALM";

	private final IProxyListenerALM listener;
	private final String appName;
	private final Boolean isMediaApp;
	private boolean disposed;

	public SyncProxyALM(IProxyListenerALM listener, String appName, Boolean isMediaApp)
			throws SyncException {
		if (listener == null) {
			throw new SyncException("Listener must not be null", SyncExceptionCause.INVALID_ARGUMENT);
		}
		this.listener = listener;
		this.appName = appName;
		this.isMediaApp = isMediaApp;
		Log.i(TAG, "SyncProxyALM: appName=" + appName + ", isMediaApp=" + isMediaApp);
	}

	/** Logs the request's toString(), e.g. "Speak {ttsText=..., correlationID=3}". */
	public void sendRPCRequest(RPCRequest request) throws SyncException {
		checkNotDisposed();
		if (request == null) {
			throw new SyncException("Request must not be null", SyncExceptionCause.INVALID_ARGUMENT);
		}
		Log.i(TAG, request.toString());
	}

	public void alert(String alertText, Boolean playTone, Integer correlationID)
			throws SyncException {
		checkNotDisposed();
		Log.i(TAG, "Alert {alertText=" + alertText + ", playTone=" + playTone + ", correlationID="
				+ correlationID + "}");
	}

	public void resetProxy() throws SyncException {
		Log.i(TAG, "resetProxy: appName=" + appName);
	}

	public void dispose() throws SyncException {
		disposed = true;
		Log.i(TAG, "dispose: appName=" + appName);
	}

	private void checkNotDisposed() throws SyncException {
		if (disposed) {
			throw new SyncException("Proxy is disposed", SyncExceptionCause.SYNC_PROXY_DISPOSED);
		}
	}
}
