/*
 * Hooks a caller into a TaskMethod request's start, success and failure.
 */
package com.elverex.app.net;

public interface IRequestCallback {
	public void onPreExe(TaskMethod method);
	public void onSuccess(TaskMethod method, Object rBean, String rs);
	public boolean onError(TaskMethod method, int errorType, String rs);
}
