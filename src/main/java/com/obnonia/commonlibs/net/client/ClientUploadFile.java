/*
 * setFile queues parts, and send turns the text fields and then the queued files into a single
 * multipart body held in memory. That body is streamed with a fixed length in 8 KB chunks while
 * the percentage is published. send reads and closes every queued stream and empties the queue, so
 * each execute needs its files set again.
 */
package com.obnonia.commonlibs.net.client;

import com.obnonia.commonlibs.net.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data POST: the query as text fields, then the files. The upload percentage is
 * published to the task as the body is written.
 */
public class ClientUploadFile extends ClientRequest {

	private static class FilePart {
		String key;
		String filename;
		InputStream stream;
	}

	private List<FilePart> mFiles = new ArrayList<FilePart>();

	public ClientUploadFile(HttpTask<?, Integer, ?> task) {
		super(task);
	}

	/**
	 * The stream becomes owned by this request: send reads it to the end and closes it. Parts are
	 * sent in the order they were added, and a key may appear more than once.
	 */
	public void setFile(String key, String filename, InputStream file) {
		FilePart part = new FilePart();
		part.key = key;
		part.filename = filename;
		part.stream = file;
		mFiles.add(part);
	}

	@Override
	protected void send(HttpURLConnection connection) throws IOException {
		// The boundary is random per request, so it is very unlikely to occur inside the file
		// data.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (mQuery != null) {
			for (Map.Entry<String, String> item : mQuery.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + item.getKey()
						+ "\"\r\n\r\n").getBytes(mEncoding));
				body.write((item.getValue() == null ? "" : item.getValue()).getBytes(mEncoding));
				body.write("\r\n".getBytes(mEncoding));
			}
		}
		for (FilePart part : mFiles) {
			// The content type is guessed from the file name's extension; when there is no match
			// it falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(part.filename);
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.key
					+ "\"; filename=\"" + part.filename + "\"\r\nContent-Type: "
					+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(mEncoding));
			byte[] buf = new byte[4096];
			int size;
			try {
				while ((size = part.stream.read(buf)) != -1) {
					body.write(buf, 0, size);
				}
			} finally {
				part.stream.close();
			}
			body.write("\r\n".getBytes(mEncoding));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(mEncoding));
		// The queue is emptied because its streams are now closed and could not be sent again.
		mFiles.clear();

		byte[] data = body.toByteArray();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The exact length is known only because the whole body, files included, is buffered in
		// memory first.
		connection.setFixedLengthStreamingMode(data.length);
		OutputStream out = connection.getOutputStream();
		try {
			int percent = -1;
			for (int offset = 0; offset < data.length; ) {
				// The closing boundary is always written, so data is never empty and the division
				// below cannot be by zero.
				int count = Math.min(8192, data.length - offset);
				out.write(data, offset, count);
				offset += count;
				// The long arithmetic keeps offset * 100 from overflowing on large bodies. A
				// 20000-byte body publishes 40, 81 and 100; a value is published only when it
				// changes.
				int now = (int) (offset * 100L / data.length);
				if (now != percent && mTask != null) {
					percent = now;
					mTask.publishProgress(percent);
				}
			}
		} finally {
			out.close();
		}
	}
}
