/*
 * Tests the in-app web screens. After login, the page loads with the user's key in a cookie. A
 * link whose fragment holds "#ml#" and encoded JSON is intercepted and opens the screen that the
 * JSON names. The agreement screen loads its "url" extra in the same way.
 */
package com.elverex.app.ui.activity;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.product.ScaleInfoActivity;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends JobTestBase {

	private static final String PAGE = "http://www.portal.example/zhuanti/app/newgrain.html";

	/**
	 * Takes the first child of the content frame, which relies on the WebView being the root of
	 * the layout.
	 */
	private static WebView web(WebViewActivity a) {
		return (WebView) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pageLoadsWithTheUserCookieAndAnH5LinkOpensItsScreen() throws Exception {
		String seller = server.addUser("13700000003", "pw1234", "王卖", "丰收粮行");
		String pid = server.addProduct(seller, goods("originprovince", "河南"));
		server.addUser("13800000002", "pw1234", "李买", "好粮公司");
		login("13800000002", "pw1234");
		WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("url", PAGE));
		WebView web = web(a);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Logging in must have put the user key into the cookie for the page host before the load.
		assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("userkey="));

		// A plain link returns false, so the WebView loads it itself and no screen starts.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.portal.example/b.html"));
		assertNull(shadowOf(a).getNextStartedActivity());
		// The text after "#ml#" is URL-encoded JSON. Here action 9 with the product id should open
		// ScaleInfoActivity for that product, which shows its origin 河南.
		String link = "http://www.portal.example/a.html#ml#"
				+ URLEncoder.encode("{\"action\":9,\"pid\":\"" + pid + "\"}", "UTF-8");
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		ScaleInfoActivity info = next(a, ScaleInfoActivity.class);
		assertEquals("河南", text(info, R.id.txt_origen));
	}

	@Test
	public void agreementPageLoadsItsUrl() {
		AgreeActivity a = start(AgreeActivity.class, new Intent().putExtra("url", PAGE));
		assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
	}
}
