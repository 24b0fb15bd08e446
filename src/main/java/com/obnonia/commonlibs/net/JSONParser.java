/*
 * Turns JSON text or an already-parsed JsonElement into typed objects through one Gson held by
 * getInstance. The two JsonElement overloads differ only in argument order. Gson's parse
 * exceptions are not caught here.
 */
package com.obnonia.commonlibs.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Shared Gson instance; objects are bound by field name.
 */
public class JSONParser {

	private static final JSONParser sInstance = new JSONParser();

	private final Gson mGson = new Gson();

	public static JSONParser getInstance() {
		return sInstance;
	}

	/**
	 * Taking a Type, rather than a Class, lets callers parse generic types such as lists.
	 */
	public <T> T parser(String json, Type type) {
		return mGson.fromJson(json, type);
	}

	public <T> T parser(Class<T> cls, JsonElement json) {
		return mGson.fromJson(json, cls);
	}

	public <T> T parser(JsonElement json, Class<T> cls) {
		return mGson.fromJson(json, cls);
	}
}
