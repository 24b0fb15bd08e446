/*
 * Tests the home screen after login. One test seeds the server with a seller's product and
 * purchase and a message for the buyer, then checks the banners, their indicator, the two tables
 * and the badges. The other test drives the call menu, the publish dialog, the five bottom buttons
 * and the exit confirmation on back. Each started screen is read from the shadow's
 * started-activity queue in order, so every test reads the next intent right after the action that
 * caused it.
 */
package com.elverex.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.PagerAdapterWrapper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.mine.ActivityCartList;
import com.elverex.app.ui.activity.mine.ActivityOrderList;
import com.elverex.app.ui.activity.mine.MineLayoutActivity;
import com.elverex.app.ui.activity.product.BuyTableActivity;
import com.elverex.app.ui.activity.product.PublishBuyActivity;
import com.elverex.app.ui.activity.product.PublishScaleActivity;
import com.elverex.app.ui.activity.product.ScaleTableActivity;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends JobTestBase {

	/**
	 * Base URL of the banner pages that the banner taps are expected to open.
	 */
	private static final String BANNER = "http://www.portal.example/zhuanti/app/";

	@Test
	public void homeShowsBannersTablesAndBadges() {
		String seller = server.addUser("13900000001", "pw1234", "王卖", "丰收粮行");
		server.addProduct(seller, goods());
		server.addPurchase(seller, goods("originprovince", "河南"));
		String me = server.addUser("13800000002", "pw1234", "李买", "好粮公司");
		server.addMessage(me, "通知", "新消息");
		MainActivity main = login("13800000002", "pw1234");

		assertTrue(main.getActionBar().getCustomView() instanceof ImageView);
		ViewPager pager = main.findViewById(R.id.pager_banner);
		// The pager adapter is wrapped, and getActureCount gives the real page count behind the
		// wrapper.
		assertEquals(3, ((PagerAdapterWrapper) pager.getAdapter()).getActureCount());
		// the indicator draws one dot per banner
		View lanch = main.findViewById(R.id.lanch);
		// MeasureSpec 0 is UNSPECIFIED with size 0, so the indicator takes its natural width.
		lanch.measure(0, 0);
		int dot = main.getDrawable(R.drawable.core_banner_dot).getIntrinsicWidth();
		// The expected width is three dots plus two fixed sums of 6 each. For example, with a
		// 10-pixel dot this is 30 + 12 + 12 = 54.
		assertEquals(3 * dot + 2 * 6 + 2 * 6, lanch.getMeasuredWidth());
		// the three pages are in the pager: taps open their URL, the banner without one opens nothing
		Set<String> urls = new HashSet<>();
		// Each page is clicked in turn. A page whose click starts nothing is the banner without a
		// URL, and it adds nothing to the set.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent web = shadowOf(main).getNextStartedActivity();
			if (web != null) {
				assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
				urls.add(web.getStringExtra("url"));
			}
		}
		// Exactly two distinct URLs are expected, so the third banner opens nothing.
		assertEquals(Set.of(BANNER + "newgrain.html", BANNER + "guide.html"), urls);

		View products = main.findViewById(R.id.table_buy), purchases = main.findViewById(R.id.table_scale);
		// rowText joins a row's cells with "|". This row is the seller's product from the default
		// goods() values.
		assertEquals("玉米|吉林|一等|2300|100|辽宁|2024|丰收粮行|", rowText(products, 0));
		// Switching the tab to purchases hides the product table. The purchase row shows its own
		// origin province, which was set to 河南.
		main.findViewById(R.id.rag_product).performClick();
		settle();
		assertEquals(View.GONE, products.getVisibility());
		assertEquals("玉米|河南|一等|2300|100|2024|丰收粮行|", rowText(purchases, 0));

		// Each badge is the second child of the layout that holds its button.
		TextView myBadge = (TextView) ((ViewGroup) main.findViewById(R.id.btn_my).getParent()).getChildAt(1);
		TextView cartBadge = (TextView) ((ViewGroup) main.findViewById(R.id.btn_cart).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, myBadge.getVisibility());
		assertEquals("1", myBadge.getText().toString());
		assertEquals(View.GONE, cartBadge.getVisibility());
		// The badge text and the count kept in LoginUtils both come from the one seeded message.
		assertEquals(1, LoginUtils.getCount().getMy());
	}

	@Test
	public void homeMenuDialogsAndButtons() {
		server.addUser("13800000002", "pw1234", "李买", "好粮公司");
		MainActivity main = login("13800000002", "pw1234");

		// The call menu item starts ACTION_CALL on the fixed service number.
		shadowOf(main).clickMenuItem(R.id.action_call);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());

		int[] dialogButtons = {R.id.btn_buy, R.id.btn_scale};
		Class<?>[] publish = {PublishBuyActivity.class, PublishScaleActivity.class};
		// For each of the two choices, the publish dialog must close before its form screen
		// starts.
		for (int i = 0; i < 2; i++) {
			click(main, R.id.btn_publish);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(dialogButtons[i]).performClick();
			assertFalse(dialog.isShowing());
			assertStarted(main, publish[i]);
		}

		int[] buttons = {R.id.btn_buy, R.id.btn_scale, R.id.btn_order, R.id.btn_cart, R.id.btn_my};
		Class<?>[] screens = {BuyTableActivity.class, ScaleTableActivity.class, ActivityOrderList.class,
				ActivityCartList.class, MineLayoutActivity.class};
		// Each bottom button starts its own screen. The two arrays are paired by index.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertStarted(main, screens[i]);
		}

		main.onBackPressed();
		// On the exit confirmation, the positive button keeps the home screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// The negative button finishes the home screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}

	/**
	 * A missing intent is compared as null, so a failure reports the expected class name instead
	 * of throwing a NullPointerException.
	 */
	private static void assertStarted(android.app.Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
	}
}
