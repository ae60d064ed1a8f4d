package com.ford.syncV4.proxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SYNC AppLink SDK's RPCRequest: the head unit is a device that cannot be had
 * here. A request is its function name and its parameters in the order they were set, so it can
 * be logged as "FunctionName {param=value, ...}".
 */
public class RPCRequest {

	private final String functionName;
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();

	protected RPCRequest(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	protected void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@Override
	public String toString() {
		return functionName + " " + parameters;
	}
}
