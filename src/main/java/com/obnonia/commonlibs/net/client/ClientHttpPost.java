/*
 * Sends the form-encoded query as the request body; ClientRequest has already applied the URL,
 * headers and timeouts before send is called.
 */
package com.obnonia.commonlibs.net.client;

import com.obnonia.commonlibs.net.HttpTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * POST with the query sent as an urlencoded form body.
 */
public class ClientHttpPost extends ClientRequest {

	public ClientHttpPost(HttpTask<?, Integer, ?> task) {
		super(task);
	}

	@Override
	protected void send(HttpURLConnection connection) throws IOException {
		String query = encodeQuery();
		// An empty or null query still sends a POST, with a zero-length body.
		byte[] body = (query == null ? "" : query).getBytes(mEncoding);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + mEncoding);
		// The length is the byte count after encoding, not the character count, because non-ASCII
		// text takes several bytes.
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}
}
