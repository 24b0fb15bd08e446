/*
 * Turns any object into a JSON string with Gson.
 */
package com.obnonia.commonlibs.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * json 工具
 */
public class JsonUtils {

	/**
	 * 将对象转换为json
	 * 
	 * @return json string
	 */
	public static String toJson(Object object, boolean withExpose) {
		if (object == null) {
			// A null object gives an empty string rather than the text "null".
			return "";
		} else {
			Gson gson;
			if (withExpose) {
				// Only fields carrying Gson's @Expose annotation are written.
				gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
						.create();
			} else {
				gson = new Gson();
			}
			return gson.toJson(object);
		}
	}

}
