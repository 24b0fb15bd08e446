/*
 * Unwraps responses that are either the model itself or a ListModel of models.
 */
package com.elverex.app.utils;

import com.elverex.app.net.model.base.ListModel;

public class ModelUtils {
	
	public static <T> T getModelFromResponse(Object response, Class<T> cls) {
		// Only an exact class match returns response as is. Otherwise it must be a ListModel, and
		// its first element comes back, or null when the list is empty.
		if (response.getClass() != cls) {
			ListModel<T> listmodel = (ListModel<T>) response;
			T[] models = listmodel.getList();
			if (models != null && models.length > 0) {
				response = models[0];
			} else {
				response = null;
			}
		}
		return (T) response;
	}

	public static <T> T[] getModelListFromResponse(Object response, Class<T> cls) {
		ListModel<T> listmodel = (ListModel<T>) response;
		T[] models = listmodel.getList();
		return models;
	}
	
	public static boolean hasMore(Object response) {
		ListModel<?> listModel = (ListModel<?>) response;
		// True only when getTotal() is exactly 1.
		return listModel.getTotal() == 1 ? true : false;
	}
}
