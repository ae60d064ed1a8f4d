package com.elnotec.android;

import com.elnotec.apiserver.ApiServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the API server from stubs/ once on 127.0.0.1 and points the app at it. It must run
 * before ApiHelper is first loaded, since ApiHelper reads elnotec.api.host once.
 */
public final class TestApi {

	private static ApiServer server;

	public static synchronized ApiServer server() throws IOException {
		if (server == null) {
			server = ApiServer.start(0, new File("stubs/server/com/elnotec/apiserver"));
			System.setProperty("elnotec.api.host", server.getApiHost());
		}
		return server;
	}
}
