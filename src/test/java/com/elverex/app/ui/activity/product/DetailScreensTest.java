/*
 * Drives the product detail, store and purchase detail screens against the test server, with a
 * logged-in user who does not own the goods. openProduct seeds a seller with one product, logs a
 * second user in and taps the first cell of the products table, returning the detail screen that
 * tap started. Follow state is checked by opening the store page anew from the detail screen, so a
 * selected follow button there reflects what the server kept rather than a local toggle.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.net.model.base.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DetailScreensTest extends JobTestBase {

	/** A seller's rice product (stored in 山东), opened from the products table by a logged-in buyer. */
	private ScaleInfoActivity openProduct() {
		// The seller owns the product, while the buyer added next is the one logged in, so cart
		// and follow requests come from a user other than the owner.
		String seller = server.addUser("13700000003", "pw1234", "王卖", "丰收粮行");
		server.addProduct(seller, goods("category", "2", "storeprovince", "山东"));
		server.addUser("13800000002", "pw1234", "李买", "好粮公司");
		login("13800000002", "pw1234");
		BuyTableActivity table = start(BuyTableActivity.class);
		cells(table.findViewById(R.id.table_product), 0).get(0).performClick();
		return next(table, ScaleInfoActivity.class);
	}

	@Test
	public void productDetailAddsToCartFollowsUnfollowsAndOpensTheStore() {
		ScaleInfoActivity info = openProduct();
		assertEquals("吉林", text(info, R.id.txt_origen));
		assertEquals("山东", text(info, R.id.txt_receive));
		assertEquals("丰收粮行", text(info, R.id.txt_store));
		click(info, R.id.btn_provider);
		assertEquals("已加入购物车", toast());
		// Opened by pid alone, the button sends that pid before the detail reply arrives.
		ScaleInfoActivity byPid = Robolectric.buildActivity(ScaleInfoActivity.class, new Intent(info, ScaleInfoActivity.class)
				.putExtra("pid", ((Product) info.getIntent().getSerializableExtra("product")).getPid())).create().get();
		// The first tap already put this product in the cart, so the request sent with the bare
		// pid gets the already-in-cart answer.
		click(byPid, R.id.btn_provider);
		assertEquals("商品已在购物车中", toast());
		click(info, R.id.btn_subscrib);
		assertTrue(info.findViewById(R.id.btn_subscrib).isSelected());
		StoreInfoActivity store = open(info, R.id.btn_store, StoreInfoActivity.class);
		assertTrue("the server keeps the follow", store.findViewById(R.id.btn_subscrib).isSelected());
		click(info, R.id.btn_subscrib);
		assertFalse(info.findViewById(R.id.btn_subscrib).isSelected());
		store = open(info, R.id.btn_store, StoreInfoActivity.class);
		assertFalse("the server dropped the follow", store.findViewById(R.id.btn_subscrib).isSelected());
	}

	/** On the default screen the store page shows the whole first row of its goods below the header. */
	@Test
	public void storePageShowsItsGoodsAndFollows() {
		StoreInfoActivity store = open(openProduct(), R.id.btn_store, StoreInfoActivity.class);
		assertEquals("丰收粮行", text(store, R.id.txt_store));
		View table = store.findViewById(R.id.table_product);
		assertEquals("稻谷|吉林|一等|2300|100|山东|2024|丰收粮行|", rowText(table, 0));
		// getGlobalVisibleRect fills shown with the part of the table that is on screen; a cell
		// bottom, measured inside the table, that does not exceed that visible height means row 0
		// is fully shown.
		Rect shown = new Rect();
		assertTrue(table.getGlobalVisibleRect(shown));
		assertTrue("row 0 ends at " + cells(table, 0).get(0).getBottom() + " of " + shown.height(),
				cells(table, 0).get(0).getBottom() <= shown.height());
		click(store, R.id.btn_subscrib);
		assertTrue(store.findViewById(R.id.btn_subscrib).isSelected());
	}

	@Test
	public void purchaseDetailByOidOffersSupplyAndFollows() {
		String buyer = server.addUser("13700000003", "pw1234", "张买", "好粮公司");
		String oid = server.addPurchase(buyer, goods("originprovince", "河南", "amount", "60"));
		server.addUser("13800000002", "pw1234", "李卖", "丰收粮行");
		login("13800000002", "pw1234");
		// The purchase detail gets nothing but the oid extra, so the origin, amount and store it
		// shows come from the server reply.
		BuyInfoActivity info = start(BuyInfoActivity.class, new Intent().putExtra("oid", oid));
		assertEquals("河南", text(info, R.id.txt_origen));
		assertEquals("60吨", text(info, R.id.txt_other_need));
		assertEquals("好粮公司", text(info, R.id.txt_store));
		click(info, R.id.btn_provider);
		assertEquals("供应意向已提交", toast());
		// The purchases table must still hold only the buyer's request: an empty row 1 shows that
		// the supply submitted above added no row there.
		View market = start(ScaleTableActivity.class).findViewById(R.id.table_product);
		assertEquals("玉米|河南|一等|2300|60|2024|好粮公司|", rowText(market, 0));
		assertTrue("the supply order is no open request", cells(market, 1).isEmpty());
		click(info, R.id.btn_subscrib);
		assertTrue(info.findViewById(R.id.btn_subscrib).isSelected());
		StoreInfoActivity store = open(info, R.id.btn_store, StoreInfoActivity.class);
		assertEquals("好粮公司", text(store, R.id.txt_store));
	}
}
