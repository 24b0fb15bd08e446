/*
 * Decodes a URL and returns the segment after the first "#ml#" marker, up to any next one.
 * "a#ml#b" gives "b", and a URL with no marker gives null.
 */
package com.elverex.app.utils;

import java.net.URLDecoder;

public class Html5Utils {

	public static final String JSONSPLIT = "#ml#";

	private static final String XNAME = "Html5Utils";

	public static String parseUrl(String str) {
		String decodedUrl = URLDecoder.decode(str);
		if (decodedUrl.contains(JSONSPLIT)) {
			String[] parts = decodedUrl.split(JSONSPLIT);
			if (parts.length > 1) {
				return parts[1];
			}
		}
		return null;
	}
}
