package com.ford.syncV4.proxy;

/**
 * Stand-in for the SYNC AppLink SDK's response base: the head unit is a device that cannot be
 * had here, so a run sets info and success as the head unit would. Both are null until set.
 */
public class RPCResponse {

	private String info;
	private Boolean success;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Boolean getSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}
}
