package com.elverex.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elverex.app.utils.LoginUtils;

/**
 * WebView that loads pages as the logged-in user: the stored user key goes into the cookies of
 * every URL loaded. Links are first offered to the listener (onLoadUrl true keeps them from
 * loading here), and page titles are passed to it.
 */
public class AuthWebView extends WebView {

	public interface onJsEventListener {
		boolean onLoadUrl(String url);

		void onGetTitle(String title);
	}

	private onJsEventListener mJsListener;

	public AuthWebView(Context context) {
		this(context, null);
	}

	public AuthWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (mJsListener != null && mJsListener.onLoadUrl(url)) {
					return true;
				}
				setAuthCookie(url);
				return false;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mJsListener != null) {
					mJsListener.onGetTitle(title);
				}
			}
		});
	}

	public void setJsListener(onJsEventListener listener) {
		mJsListener = listener;
	}

	@Override
	public void loadUrl(String url) {
		setAuthCookie(url);
		super.loadUrl(url);
	}

	/**
	 * The user key is a Cookie header value, e.g. "a=1; b=2"; each pair is set for the URL.
	 */
	private void setAuthCookie(String url) {
		String key = LoginUtils.getUserkey(getContext());
		if (url != null && !TextUtils.isEmpty(key)) {
			CookieManager cookieManager = CookieManager.getInstance();
			for (String cookie : key.split(";")) {
				if (!TextUtils.isEmpty(cookie.trim())) {
					cookieManager.setCookie(url, cookie.trim());
				}
			}
		}
	}
}
