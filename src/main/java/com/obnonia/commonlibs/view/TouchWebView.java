/*
 * WebView that installs its own WebViewClient in every constructor, so navigations are handled by
 * the rules below unless a caller later replaces the client.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TouchWebView extends WebView {

  public TouchWebView(Context context) {
    super(context);
    setWebViewClient(new TouchWebclient());
  }

  public TouchWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWebViewClient(new TouchWebclient());
  }

  public TouchWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setWebViewClient(new TouchWebclient());
  }

  private class TouchWebclient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean handle = true;
      HitTestResult result = view.getHitTestResult();
      if (result == null || result.getType() == HitTestResult.UNKNOWN_TYPE) {
        view.loadUrl(url);
      }
      else
        handle = super.shouldOverrideUrlLoading(view, url);
      return handle;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
       // Any certificate error cancels the load instead of proceeding.
       handler.cancel();
    }
  }

}
