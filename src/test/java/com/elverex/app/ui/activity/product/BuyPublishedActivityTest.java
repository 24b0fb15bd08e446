/*
 * Edits a purchase request from the logged-in user's request list: the row's edit button starts
 * EditBuyActivity for a result, the form opens filled from the stored request, and once it is
 * published the list shows the saved values.
 */
package com.elverex.app.ui.activity.product;

import android.view.View;

import com.elverex.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BuyPublishedActivityTest extends FormTestBase {

	@Test
	public void rowEditOpensEditBuyAndSavesTheRequest() {
		server.addPurchase(login(), goods("category", "4", "subcategory", "41", "grade", "1", "water", "14"));
		BuyPublishedActivity list = start(BuyPublishedActivity.class);
		assertEquals(1, rows(list));
		row(list, 0).findViewById(R.id.btn_edit).performClick();
		ShadowActivity.IntentForResult r = shadowOf(list).getNextStartedActivityForResult();
		EditBuyActivity edit = start(EditBuyActivity.class, r.intent);
		assertEquals("大米", text(edit, R.id.txt_category));
		assertEquals("2300", text(edit, R.id.edt_price));
		assertEquals("14", text(edit, R.id.edt_water));
		assertEquals("0~20之间", hint(edit, R.id.edt_water));
		pick(edit, R.id.ll_store, 3, 2);
		pick(edit, R.id.ll_origen, 2, 1);
		pick(edit, R.id.ll_year, 4, 0);
		pick(edit, R.id.ll_grade, 5, 1);
		type(edit, R.id.edt_price, "2350");
		click(edit, R.id.btn_publish);
		// The edit screen's result code goes back to the list under the intent it was started
		// with; the list loads again even though no data intent comes with it.
		shadowOf(list).receiveResult(r.intent, shadowOf(edit).getResultCode(), null);
		settle();
		// Still one row: the publish changed the existing request instead of adding a second one.
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("2350元", text(row, R.id.txt_price));
		assertEquals("二级", text(row, R.id.txt_grade));
		assertEquals("籼米", text(row, R.id.txt_category));
	}
}
