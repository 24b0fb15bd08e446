package com.obnonia.commonlibs.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Offline debug mode, off by default: when the system property "commonlibs.dummy.dir" names a
 * directory, requests are answered from the files in it instead of the network. The file for a
 * URL is its path with '/' replaced by '_' plus ".json", e.g. /member/dologin ->
 * _member_dologin.json.
 */
public class DummyUtil {

	private static final String KEY_DIR = "commonlibs.dummy.dir";

	private static File getDir() {
		String dir = System.getProperty(KEY_DIR);
		return dir == null ? null : new File(dir);
	}

	public static boolean isDebug() {
		File dir = getDir();
		return dir != null && dir.isDirectory();
	}

	/**
	 * The recorded response for the URL, or null when there is none.
	 */
	public static String getApiString(String url) {
		File dir = getDir();
		if (dir == null || url == null) {
			return null;
		}
		String path = URI.create(url).getPath();
		File file = new File(dir, (path == null ? "" : path).replace('/', '_') + ".json");
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream is = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int size;
				while ((size = is.read(buf)) != -1) {
					out.write(buf, 0, size);
				}
				return out.toString("UTF-8");
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
