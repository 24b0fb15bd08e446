/*
 * Publishes purchase requests through PublishBuyActivity as a logged-in user and checks what the
 * user's request list shows afterwards. After a category is picked under request code 201 the form
 * opens a second picker under 202 at once, which choose answers without another form tap.
 */
package com.elverex.app.ui.activity.product;

import android.view.View;

import com.elverex.app.R;
import com.elverex.app.net.model.base.OrderInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PublishBuyActivityTest extends FormTestBase {

	@Test
	public void publishedRequestShowsInMyRequests() {
		login();
		PublishBuyActivity a = start(PublishBuyActivity.class);
		pick(a, R.id.ll_category, 201, 1);
		choose(a, 202, 0);
		// The edt_chucao hint shows its range once the category and sub-category are set.
		assertEquals("60~90之间", hint(a, R.id.edt_chucao));
		pick(a, R.id.ll_origen, 2, 0);
		pick(a, R.id.ll_year, 4, 1);
		pick(a, R.id.ll_grade, 5, 0);
		type(a, R.id.edt_price, "2800");
		type(a, R.id.edt_count, "200");
		type(a, R.id.edt_chucao, "70");
		pick(a, R.id.ll_store, 3, 2);
		// The address field becomes visible once a receiving place is picked.
		assertEquals(View.VISIBLE, a.findViewById(R.id.edt_address).getVisibility());
		type(a, R.id.edt_address, "沈阳市皇姑区");
		click(a, R.id.btn_publish);

		BuyPublishedActivity list = next(a, BuyPublishedActivity.class);
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("籼稻", text(row, R.id.txt_category));
		assertEquals("黑龙江", text(row, R.id.txt_origen));
		assertEquals("辽宁", text(row, R.id.txt_city));
		assertEquals("一等", text(row, R.id.txt_grade));
		assertEquals("2800元", text(row, R.id.txt_price));
		assertEquals("200吨", text(row, R.id.txt_store));
		assertEquals("求购中", text(row, R.id.txt_order_status));
	}

	/** Rice with a sub-category, milling degree and broken rate, checked, then corn: nothing of the rice is sent. */
	@Test
	public void switchingFromRiceToCornSendsCornOnly() {
		login();
		PublishBuyActivity a = start(PublishBuyActivity.class);
		pick(a, R.id.ll_category, 201, 2);
		choose(a, 202, 1);
		pick(a, R.id.ll_jingdu, 101, 2);
		pick(a, R.id.ll_origen, 2, 0);
		pick(a, R.id.ll_year, 4, 1);
		pick(a, R.id.ll_grade, 5, 0);
		type(a, R.id.edt_price, "4100");
		type(a, R.id.edt_count, "30");
		type(a, R.id.edt_suimi, "12");
		click(a, R.id.btn_publish);
		// The first publish is refused because no receiving place has been picked yet.
		assertEquals("请选择收货地", toast());
		pick(a, R.id.ll_category, 201, 0);
		pick(a, R.id.ll_grade, 5, 0);
		pick(a, R.id.ll_store, 3, 2);
		type(a, R.id.edt_address, "沈阳市皇姑区");
		click(a, R.id.btn_publish);

		BuyPublishedActivity list = next(a, BuyPublishedActivity.class);
		assertEquals("玉米", text(row(list, 0), R.id.txt_category));
		OrderInfo sent = (OrderInfo) list.getListView().getAdapter().getItem(0);
		// Concatenating the two getters gives an empty string only when both return empty strings;
		// a null would show up as "null".
		assertEquals("", sent.getMillingdegree() + sent.getBrokenrate());
	}
}
