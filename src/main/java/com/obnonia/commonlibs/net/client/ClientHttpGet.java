/*
 * Sends a GET with the form-encoded query added to the URL; ClientRequest opens the connection and
 * reads the reply.
 */
package com.obnonia.commonlibs.net.client;

import com.obnonia.commonlibs.net.HttpTask;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * GET with the query appended to the URL.
 */
public class ClientHttpGet extends ClientRequest {

	public ClientHttpGet(HttpTask<?, Integer, ?> task) {
		super(task);
	}

	@Override
	protected String getRequestUrl() throws IOException {
		String query = encodeQuery();
		if (query == null) {
			return getUrl();
		}
		// The separator depends on whether the URL already has a query: /list?x=1 plus y=2 gives
		// /list?x=1&y=2.
		return getUrl() + (getUrl().indexOf('?') < 0 ? '?' : '&') + query;
	}

	@Override
	protected void send(HttpURLConnection connection) throws IOException {
		connection.setRequestMethod("GET");
	}
}
