/*
 * Checks the list picker that a form opens: it returns the tapped row and, when opened again,
 * pre-checks the current value.
 */
package com.elverex.app.ui.activity;

import android.app.Activity;
import android.widget.ListView;

import com.elverex.app.R;
import com.elverex.app.ui.activity.product.FormTestBase;
import com.elverex.app.ui.activity.product.PublishScaleActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChoiceActivityTest extends FormTestBase {

	@Test
	public void returnsTappedRowAndPrechecksTheCurrentOne() {
		PublishScaleActivity form = start(PublishScaleActivity.class);
		click(form, R.id.ll_category);
		// The form opens the picker from its category row, and the helper returns that picker.
		ChoiceActivity c = picker(form, 201);
		// Nothing is checked the first time, because the form has no category yet.
		assertEquals(ListView.INVALID_POSITION, list(c).getCheckedItemPosition());
		tap(form, c, 3);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// The picker returns the row index under "choice". The form maps index 3 to its label,
		// which the next line checks.
		assertEquals(3, shadowOf(c).getResultIntent().getIntExtra("choice", -1));
		assertEquals("小麦", text(form, R.id.txt_category));
		click(form, R.id.ll_category);
		// Reopening passes the saved choice back, so row 3 starts checked.
		assertEquals(3, list(picker(form, 201)).getCheckedItemPosition());
	}
}
