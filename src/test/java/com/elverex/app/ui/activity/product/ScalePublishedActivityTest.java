/*
 * Exercises the user's own products list: paging by the footer, recovery from a failed page,
 * editing through EditScaleActivity, and taking a product down and back up. The list shows newest
 * first with 20 rows a page, and after an edit result it loads again from the first page.
 */
package com.elverex.app.ui.activity.product;

import android.view.View;

import com.elverex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScalePublishedActivityTest extends FormTestBase {

	@Test
	public void myProductsPageAndEditReloadsTheList() {
		String uid = login();
		for (int i = 0; i < 21; i++) {
			server.addProduct(uid, goods("price", String.valueOf(2000 + i)));
		}
		ScalePublishedActivity list = start(ScalePublishedActivity.class);
		// 21 products give a full first page of 20 rows.
		assertEquals(20, rows(list));
		System.setProperty("api.host", "http://127.0.0.1:1"); // the next page fails: no server there
		click(list, R.id.loader_footer);
		System.setProperty("api.host", server.baseUrl());
		assertEquals(20, rows(list));
		click(list, R.id.loader_footer);
		assertEquals("after a failed page the next one can be asked for", 21, rows(list));
		// Row 20 is the 21st and oldest product, priced 2000.
		assertEquals("2000元", text(row(list, 20), R.id.txt_price));

		row(list, 0).findViewById(R.id.btn_edit).performClick();
		ShadowActivity.IntentForResult r = shadowOf(list).getNextStartedActivityForResult();
		EditScaleActivity edit = start(EditScaleActivity.class, r.intent);
		assertEquals("玉米", text(edit, R.id.txt_category));
		// Row 0 is the newest product, priced 2000 + 20.
		assertEquals("2020", text(edit, R.id.edt_price));
		click(edit, R.id.ll_grade); // the first tap only fetches the grades
		pick(edit, R.id.ll_grade, 5, 2);
		type(edit, R.id.edt_price, "2150");
		click(edit, R.id.btn_publish);
		assertEquals("修改成功", toast());
		shadowOf(list).receiveResult(r.intent, shadowOf(edit).getResultCode(), null);
		settle();
		// Back to 20 rows: the list reloaded its first page rather than keeping the 21 it had.
		assertEquals(20, rows(list));
		View row = row(list, 0);
		assertEquals("2150元", text(row, R.id.txt_price));
		assertEquals("三等", text(row, R.id.txt_grade));
	}

	@Test
	public void takeDownThenReshelf() {
		server.addProduct(login(), goods());
		ScalePublishedActivity list = start(ScalePublishedActivity.class);
		assertEquals("已上架", text(row(list, 0), R.id.txt_status));
		row(list, 0).findViewById(R.id.btn_down).performClick();
		settle();
		assertEquals("已下架", text(row(list, 0), R.id.txt_status));
		// The same button puts the product back on the shelf.
		row(list, 0).findViewById(R.id.btn_down).performClick();
		settle();
		assertEquals("已上架", text(row(list, 0), R.id.txt_status));
		assertEquals(1, rows(list));
	}
}
