package com.elverex.app.ui;

import android.app.Application;
import android.content.Context;

import com.elverex.app.net.ClientHelper;
import com.elverex.app.net.PictureLoader;
import com.igexin.sdk.PushManager;

public class CustomerApp extends Application {

	private static CustomerApp sInstance;

	public static CustomerApp getInstance() {
		return sInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ClientHelper.init();
		PictureLoader.getInstance().init(this);
		PushManager.getInstance().initialize(getApplicationContext());
	}
}
