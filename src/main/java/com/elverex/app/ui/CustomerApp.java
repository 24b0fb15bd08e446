/*
 * Application that sets up process-wide services: it records itself as the shared instance in
 * attachBaseContext, then in onCreate installs the network client factory once, and starts the
 * picture loader and the push service.
 */
package com.elverex.app.ui;

import android.app.Application;
import android.content.Context;

import com.elverex.app.net.ClientHelper;
import com.elverex.app.net.PictureLoader;
import com.igexin.sdk.PushManager;

public class CustomerApp extends Application {

	private static CustomerApp sInstance;

	private static final String FACTORY_INSTALLED = "com.elverex.app.net.ClientHelper.factory";

	public static CustomerApp getInstance() {
		return sInstance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set here rather than in onCreate so getInstance already works while content providers
		// are created, which happens before onCreate.
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// ClientHelper.init may run once per process; a later Application in it (as in tests) keeps that factory.
		if (System.getProperty(FACTORY_INSTALLED) == null) {
			ClientHelper.init();
			// Set only after init returns, so a failing init leaves the flag unset.
			System.setProperty(FACTORY_INSTALLED, "true");
		}
		PictureLoader.getInstance().init(this);
		PushManager.getInstance().initialize(getApplicationContext());
	}
}
