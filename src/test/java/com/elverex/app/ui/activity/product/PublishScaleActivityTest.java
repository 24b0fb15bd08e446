/*
 * Publishes products through PublishScaleActivity and checks both what ScalePublishedActivity then
 * lists and what the form refuses. choosePlaces answers the store, origin province, origin city,
 * year and grade pickers, the city picker opening by itself under request code 6 after the
 * province; filledCorn builds a corn form on it with price and amount. assertRejected reads the
 * running request count right after the click and before settle, so a zero proves the form itself
 * stopped the publish.
 */
package com.elverex.app.ui.activity.product;

import android.view.View;

import com.elverex.app.R;
import com.elverex.app.net.model.base.Product;
import com.obnonia.commonlibs.net.HttpTask;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PublishScaleActivityTest extends FormTestBase {

	/** Store province, origin province and city, year and grade through the pickers. */
	private static void choosePlaces(PublishScaleActivity a) {
		pick(a, R.id.ll_store, 3, 0);
		pick(a, R.id.ll_origen, 2, 5);
		choose(a, 6, 1);
		pick(a, R.id.ll_year, 4, 0);
		pick(a, R.id.ll_grade, 5, 1);
	}

	private PublishScaleActivity filledCorn() {
		login();
		PublishScaleActivity a = start(PublishScaleActivity.class);
		pick(a, R.id.ll_category, 201, 0);
		choosePlaces(a);
		type(a, R.id.edt_price, "2300");
		type(a, R.id.edt_count, "50");
		return a;
	}

	/** The form itself refuses: the message shows and no request is sent. */
	private void assertRejected(PublishScaleActivity a, String message) {
		a.findViewById(R.id.btn_publish).performClick();
		int sent = HttpTask.getActiveCount();
		String shown = toast();
		settle();
		assertEquals(message, shown);
		assertEquals(0, sent);
	}

	@Test
	public void publishedRiceShowsInMyProducts() {
		login();
		PublishScaleActivity a = start(PublishScaleActivity.class);
		pick(a, R.id.ll_category, 201, 2);
		choose(a, 202, 1);
		assertEquals("大米 粳米", text(a, R.id.txt_category));
		assertEquals("0~20之间", hint(a, R.id.edt_water));
		assertEquals("0~50之间", hint(a, R.id.edt_suimi));
		// For rice the unit-weight field is not in the view tree at all, so findViewById returns
		// null.
		assertNull("容重 is for corn and wheat only", a.findViewById(R.id.edt_unitweight));
		choosePlaces(a);
		assertEquals("河南周口", text(a, R.id.txt_origen));
		assertEquals("二级", text(a, R.id.txt_grade));
		pick(a, R.id.ll_jingdu, 101, 2);
		type(a, R.id.edt_price, "4100");
		type(a, R.id.edt_count, "30");
		type(a, R.id.edt_water, "14.5");
		type(a, R.id.edt_suimi, "12");
		click(a, R.id.btn_publish);

		ScalePublishedActivity list = next(a, ScalePublishedActivity.class);
		View row = row(list, 0);
		assertEquals("粳米", text(row, R.id.txt_category));
		assertEquals("河南", text(row, R.id.txt_origen));
		assertEquals("黑龙江", text(row, R.id.txt_city));
		assertEquals("4100元", text(row, R.id.txt_price));
		Product p = (Product) list.getListView().getAdapter().getItem(0);
		// The stored product keeps the city apart from the province; milling degree picker row 2
		// arrives as "3", and grade row 1 arrives as "2", which the form showed as 二级.
		assertEquals("周口", p.getOrigincity());
		assertEquals("3", p.getMillingdegree());
		assertEquals("12", p.getBrokenrate());
		assertEquals("2", p.getGrade());
	}

	/** Rice with a sub-category and milling degree, checked, then corn: nothing of the rice is published. */
	@Test
	public void switchingFromRiceToCornPublishesCornOnly() {
		login();
		PublishScaleActivity a = start(PublishScaleActivity.class);
		pick(a, R.id.ll_category, 201, 2);
		choose(a, 202, 1);
		pick(a, R.id.ll_jingdu, 101, 2);
		// With only the category filled, the first missing field reported is the store place.
		assertRejected(a, "请选择库存地");
		pick(a, R.id.ll_category, 201, 0);
		choosePlaces(a);
		type(a, R.id.edt_price, "2300");
		type(a, R.id.edt_count, "50");
		click(a, R.id.btn_publish);

		ScalePublishedActivity list = next(a, ScalePublishedActivity.class);
		assertEquals("玉米", text(row(list, 0), R.id.txt_category));
		// The milling degree picked for rice is sent empty once corn is chosen.
		assertEquals("", ((Product) list.getListView().getAdapter().getItem(0)).getMillingdegree());
	}

	@Test
	public void noCategoryIsRejected() {
		login();
		assertRejected(start(PublishScaleActivity.class), "请选择商品分类");
	}

	@Test
	public void zeroPriceIsRejected() {
		PublishScaleActivity a = filledCorn();
		type(a, R.id.edt_price, "0");
		assertRejected(a, "商品价格不能为0");
	}

	@Test
	public void valueOutOfItsRangeIsRejected() {
		PublishScaleActivity a = filledCorn();
		assertEquals("600~800之间", hint(a, R.id.edt_unitweight));
		// 820 is above the 600~800 range and refused, while 800 itself is accepted, so the upper
		// bound counts as in range.
		type(a, R.id.edt_unitweight, "820");
		assertRejected(a, "容重超出范围");
		type(a, R.id.edt_unitweight, "800");
		click(a, R.id.btn_publish);
		next(a, ScalePublishedActivity.class);
	}
}
