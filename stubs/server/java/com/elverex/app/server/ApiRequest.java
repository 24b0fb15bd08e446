/*
 * API replacement server stand-in: one parsed request (GET query, POST form or multipart body,
 * the session cookie).
 */
package com.elverex.app.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the URL query, then the body as multipart (boundary taken from Content-Type) or as a
 * URL-encoded form, so body fields override query fields; uploaded parts go to files and
 * fileNames. The token is the last non-empty "userkey" cookie. get trims and gives "" when absent,
 * need throws ApiServer.Fail with status 0, and getInt falls back to the default on absent or
 * non-numeric values.
 */
class ApiRequest {

	static final String COOKIE = "userkey";

	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileNames = new HashMap<>();
	final String token;

	ApiRequest(HttpExchange ex) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
		String found = null;
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
			for (String part : header.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE) && !kv[1].isEmpty()) {
					found = kv[1];
				}
			}
		}
		token = found;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (!kv[0].isEmpty()) {
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
				int end = next - 2 >= headerEnd + 4 ? next - 2 : next;
				byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, end);
				String name = attribute(headers, "name");
				String fileName = attribute(headers, "filename");
				if (name != null && fileName != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				} else if (name != null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}

	boolean has(String key) {
		return !get(key).isEmpty();
	}

	/** A required parameter; its absence fails the call with the given message. */
	String need(String key, String message) {
		if (!has(key)) {
			throw new ApiServer.Fail(0, message);
		}
		return get(key);
	}

	int getInt(String key, int def) {
		try {
			return has(key) ? Integer.parseInt(get(key)) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
