/*
 * Full-screen AuthWebView that loads the "url" extra and sets the activity title from the first
 * non-empty page title the view reports to its JS listener. onDestroy stops the view and releases
 * it.
 */
package com.elverex.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elverex.app.ui.view.AuthWebView;
import com.elverex.app.utils.H5Router;

public class WebViewActivity extends BaseActivity implements AuthWebView.onJsEventListener{

	private AuthWebView mWebView = null;
	private String mstrTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title stays blank until a page reports one.
		setTitle(" ");
		mWebView = new AuthWebView(this);
		setContentView(mWebView);
		mWebView.setJsListener(this);
		
		String strUrl = getIntent().getStringExtra("url");
		mWebView.loadUrl(strUrl);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading stops before the view is emptied and destroyed, so it is not torn down mid-load.
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.freeMemory();
		mWebView.destroy();
	}
	
	
	@Override
	public boolean onLoadUrl(String url) {
		return new H5Router(this).loadUrl(url);
	}

	@Override
	public void onGetTitle(String title) {
		// Only the first non-empty title is kept; later pages in the same view leave it unchanged.
		if(TextUtils.isEmpty(mstrTitle)==true){
			mstrTitle = title;
			setTitle(mstrTitle);
		}
	}
	
}
