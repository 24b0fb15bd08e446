// Stand-in for the push SDK's com.igexin.sdk.PushManager: no push server here, so it gives the
// install a client id (generated once and kept) and, when initialized, tells the app's receiver
// that id through the SDK's broadcast (action "com.igexin.sdk.action.<package>", extras
// "action"=10002 and "clientid").
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager sInstance = new PushManager();

	private static final String PREFS = "push_sdk";
	private static final String KEY_CLIENT_ID = "clientid";

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", getClientid(context));
		context.sendBroadcast(intent);
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_CLIENT_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_CLIENT_ID, id).commit();
		}
		return id;
	}
}
