/*
 * Reads the installed versionCode and versionName from PackageManager and compares them with the
 * version the server reports. A missing package gives code 0 and an empty name.
 */
package com.obnonia.commonlibs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed version of the app, and whether a server version is newer.
 */
public class UpdateUtils {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * Newer when the code is higher; with equal codes, when the dotted name is higher.
	 */
	public static boolean isUpdate(Context context, int verCode, String verName) {
		int code = getVersionCode(context);
		// When the codes differ, the code alone decides and the name is ignored.
		if (verCode != code) {
			return verCode > code;
		}
		return compareName(verName, getVersionName(context)) > 0;
	}

	private static int compareName(String name, String current) {
		// A null server name counts as all zeros. Parts are compared as numbers, with missing or
		// non-numeric parts read as 0, so "1.10" is newer than "1.9" and "1.2" equals "1.2.0".
		String[] a = name == null ? new String[0] : name.split("\\.");
		String[] b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				// Only the sign of this difference is used.
				return x - y;
			}
		}
		return 0;
	}

	private static int toInt(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
