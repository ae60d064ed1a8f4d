package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;

/**
 * Stand-in for the SYNC AppLink SDK's OnHMIStatus notification: the head unit is a device that
 * cannot be had here, so a run sets the values as the head unit would. Null until set.
 */
public class OnHMIStatus {

	private HMILevel hmiLevel;
	private AudioStreamingState audioStreamingState;
	private SystemContext systemContext;

	public HMILevel getHmiLevel() {
		return hmiLevel;
	}

	public void setHmiLevel(HMILevel hmiLevel) {
		this.hmiLevel = hmiLevel;
	}

	public AudioStreamingState getAudioStreamingState() {
		return audioStreamingState;
	}

	public void setAudioStreamingState(AudioStreamingState audioStreamingState) {
		this.audioStreamingState = audioStreamingState;
	}

	public SystemContext getSystemContext() {
		return systemContext;
	}

	public void setSystemContext(SystemContext systemContext) {
		this.systemContext = systemContext;
	}
}
