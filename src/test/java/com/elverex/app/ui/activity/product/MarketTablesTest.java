/*
 * Covers the two market tables, BuyTableActivity for products and ScaleTableActivity for purchase
 * requests: their first page, paging on scroll, the intent a row tap starts, the search forms that
 * open result tables, and the empty view. Each test seeds the server first, and rows are compared
 * as the pipe-separated strings rowText returns.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.view.View;

import com.elverex.app.R;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.net.model.base.Product;
import com.obnonia.commonlibs.net.HttpTask;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketTablesTest extends FormTestBase {

	@Test
	public void productTablePagesToTheLastPageAndOpensARow() {
		String seller = server.addUser("13700000003", "pw1234", "王卖", "丰收粮行");
		for (int i = 0; i < 25; i++) {
			server.addProduct(seller, goods("price", String.valueOf(2000 + i)));
		}
		BuyTableActivity a = start(BuyTableActivity.class);
		View table = a.findViewById(R.id.table_product);
		// Row 0 has price 2024, the last of the 25 added, so the table lists newest first.
		assertEquals("玉米|吉林|一等|2024|100|辽宁|2024|丰收粮行|", rowText(table, 0));
		// Reaching the end sends exactly one request for the next page; settle lets it finish, and
		// row 24 then holds price 2000, the oldest of the 25.
		scrollToEnd(table);
		assertEquals("the footer asks for the next page", 1, HttpTask.getActiveCount());
		settle();
		// With all 25 rows loaded, scrolling to the end again starts no request.
		scrollToEnd(table);
		assertEquals("玉米|吉林|一等|2000|100|辽宁|2024|丰收粮行|", rowText(table, 24));
		assertEquals("no request after the last page", 0, HttpTask.getActiveCount());

		cells(table, 24).get(0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ScaleInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2000", ((Product) i.getSerializableExtra("product")).getPrice());
		shadowOf(a).clickMenuItem(R.id.action_published_buy);
		assertEquals(BuyPublishedActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void productSearchFormShowsMatchingRows() {
		String seller = server.addUser("13700000003", "pw1234", "王卖", "丰收粮行");
		server.addProduct(seller, goods("originprovince", "河南", "price", "2100"));
		server.addProduct(seller, goods("originprovince", "吉林", "price", "2200"));
		server.addProduct(seller, goods("category", "2", "originprovince", "河南", "price", "2300"));
		FindBuyActivity find = open(start(BuyTableActivity.class), R.id.btn_scale, FindBuyActivity.class);
		// Category picker row 0 and origin picker row 5 give 玉米 and 河南, as the next assertion
		// reads back.
		pick(find, R.id.ll_category, 1, 0);
		pick(find, R.id.ll_origen, 2, 5);
		assertEquals("玉米 河南", text(find, R.id.txt_category) + " " + text(find, R.id.txt_origen));
		SearchBuyActivity search = open(find, R.id.btn_publish, SearchBuyActivity.class);
		View table = search.findViewById(R.id.table_product);
		// Of the three products only the 2100 one is corn from 河南; the 2300 one shares the origin
		// but has a different category value.
		assertEquals("玉米|河南|一等|2100|100|辽宁|2024|丰收粮行|", rowText(table, 0));
		assertTrue(cells(table, 1).isEmpty());
		assertEquals(View.GONE, search.findViewById(R.id.img).getVisibility());
		click(find, R.id.ll_origen); // a second tap clears the origin, and the next search drops it
		table = open(find, R.id.btn_publish, SearchBuyActivity.class).findViewById(R.id.table_product);
		// Without the origin, row 0 is the newer corn product, priced 2200 and from 吉林.
		assertEquals("玉米|吉林|一等|2200|100|辽宁|2024|丰收粮行|", rowText(table, 0));
	}

	@Test
	public void emptyResultShowsTheEmptyView() {
		String seller = server.addUser("13700000003", "pw1234", "王卖", "丰收粮行");
		server.addProduct(seller, goods());
		HashMap<String, String> params = new HashMap<>();
		params.put("originprovince", "西藏");
		// SearchBuyActivity is started straight with a params map; 西藏 matches no product, so the
		// empty image shows and row 0 has no cells.
		SearchBuyActivity search = start(SearchBuyActivity.class, new Intent().putExtra("params", params));
		assertEquals(View.VISIBLE, search.findViewById(R.id.img).getVisibility());
		assertTrue(cells(search.findViewById(R.id.table_product), 0).isEmpty());
	}

	@Test
	public void purchaseTableOpensARowAndSearches() {
		String buyer = server.addUser("13700000003", "pw1234", "张买", "好粮公司");
		server.addPurchase(buyer, goods("originprovince", "河南", "amount", "50"));
		server.addPurchase(buyer, goods("originprovince", "吉林", "amount", "60"));
		ScaleTableActivity a = start(ScaleTableActivity.class);
		View table = a.findViewById(R.id.table_product);
		// Row 0 is the later request, 60 from 吉林; tapping row 1 opens BuyInfoActivity with the
		// earlier one, whose total amount is 50.
		assertEquals("玉米|吉林|一等|2300|60|2024|好粮公司|", rowText(table, 0));
		cells(table, 1).get(0).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("50", ((OrderInfo) i.getSerializableExtra("product")).getTotalamount());

		FindStoreActivity find = open(a, R.id.btn_scale, FindStoreActivity.class);
		// Origin picker row 5 is 河南, so only the request of 50 is found.
		pick(find, R.id.ll_origen, 2, 5);
		SearchStoreActivity search = open(find, R.id.btn_publish, SearchStoreActivity.class);
		table = search.findViewById(R.id.table_product);
		assertEquals("玉米|河南|一等|2300|50|2024|好粮公司|", rowText(table, 0));
		assertTrue(cells(table, 1).isEmpty());
	}
}
