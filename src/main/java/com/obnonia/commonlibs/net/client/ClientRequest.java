/*
 * Subclasses supply only two hooks: getRequestUrl picks the URL and send sets the method and
 * writes any body. execute does everything else in a fixed order: it resets the previous results,
 * opens the connection, applies the timeouts and headers, calls send, and then reads the status,
 * the cookies and the body. The setters must be called before execute. The results are only
 * meaningful after execute and are overwritten by the next call.
 */
package com.obnonia.commonlibs.net.client;

import com.obnonia.commonlibs.net.HttpTask;
import com.obnonia.commonlibs.net.RequestStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. The connection is opened with URL.openConnection, so
 * a URLStreamHandlerFactory installed by the app (adding the Cookie header) applies. After
 * execute: getState is the HTTP status, or SC_NET_ERROR / SC_TIMEOUT when no response came;
 * getResult is the body text and getCookie the Set-Cookie name=value pairs.
 */
public abstract class ClientRequest {

	/**
	 * This is the task that uploads report progress to; it can be null, which ClientUploadFile
	 * checks for.
	 */
	protected HttpTask<?, Integer, ?> mTask;
	private String mUrl;
	protected Map<String, String> mQuery;
	/**
	 * Headers are applied in insertion order, and setting the same field twice keeps only the last
	 * value.
	 */
	private Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * Both timeouts are in milliseconds: one for connecting and one for each read.
	 */
	private int mConnTimeout = 20 * 1000;
	private int mSoTimeout = 20 * 1000;
	protected String mEncoding = "UTF-8";

	private int mState;
	private String mCookie;
	private String mResult;

	public ClientRequest(HttpTask<?, Integer, ?> task) {
		mTask = task;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setQuery(Map<String, String> query) {
		mQuery = query;
	}

	public void addHttpHeader(String field, String value) {
		mHeaders.put(field, value);
	}

	public void setConnTimeout(int time) {
		mConnTimeout = time;
	}

	public void setSoTimeout(int time) {
		mSoTimeout = time;
	}

	public void setRequestEncoding(String encoding) {
		mEncoding = encoding;
	}

	public int getState() {
		return mState;
	}

	public String getCookie() {
		return mCookie;
	}

	public String getResult() {
		return mResult;
	}

	/**
	 * The URL actually opened; GET adds the query to it.
	 */
	protected String getRequestUrl() throws IOException {
		return mUrl;
	}

	/**
	 * Sets the method and writes the request body, if any.
	 */
	protected abstract void send(HttpURLConnection connection) throws IOException;

	public void execute() {
		// The results are cleared first so that a failed run does not report the values of an
		// earlier run.
		mState = 0;
		mCookie = null;
		mResult = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(getRequestUrl()).openConnection();
			connection.setConnectTimeout(mConnTimeout);
			connection.setReadTimeout(mSoTimeout);
			connection.setUseCaches(false);
			for (Map.Entry<String, String> header : mHeaders.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			send(connection);
			// getResponseCode connects if send has not done so already, and waits for the status
			// line.
			mState = connection.getResponseCode();
			mCookie = readCookie(connection);
			// For status 400 and above, getInputStream throws, so the error stream is read
			// instead; it can be null, which leaves the result null.
			InputStream is = mState >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream()
					: connection.getInputStream();
			mResult = is == null ? null : read(is, getCharset(connection.getContentType()));
		} catch (SocketTimeoutException e) {
			mState = RequestStatus.SC_TIMEOUT;
		} catch (IOException e) {
			mState = RequestStatus.SC_NET_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Form-encodes the query map (null values as empty), or returns null when it is empty.
	 */
	protected String encodeQuery() throws UnsupportedEncodingException {
		// Returning null, rather than "", lets GET skip the '?' altogether.
		if (mQuery == null || mQuery.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> item : mQuery.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Pairs follow the map's iteration order, and URLEncoder writes spaces as '+'; for
			// example {a=1, b=null} gives "a=1&b=".
			sb.append(URLEncoder.encode(item.getKey(), mEncoding)).append('=');
			if (item.getValue() != null) {
				sb.append(URLEncoder.encode(item.getValue(), mEncoding));
			}
		}
		return sb.toString();
	}

	private static String readCookie(HttpURLConnection connection) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// Header names are matched without regard to case. The status line's null key never
			// matches, because equalsIgnoreCase(null) is false.
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String value : header.getValue()) {
					// Only the name=value part before the first ';' is kept, so "sid=ab; Path=/"
					// gives "sid=ab". Several cookies are joined with "; ", in the form of a
					// Cookie header.
					int end = value.indexOf(';');
					if (sb.length() > 0) {
						sb.append("; ");
					}
					sb.append((end < 0 ? value : value.substring(0, end)).trim());
				}
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	private String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				// The match ignores case and the quotes are removed, so Charset="utf-8" gives
				// utf-8. Without a charset, the request encoding is used.
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "");
				}
			}
		}
		return mEncoding;
	}

	private static String read(InputStream is, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int size;
			while ((size = is.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			// An unknown charset name throws UnsupportedEncodingException, an IOException, so
			// execute then reports SC_NET_ERROR.
			return out.toString(charset);
		} finally {
			is.close();
		}
	}
}
