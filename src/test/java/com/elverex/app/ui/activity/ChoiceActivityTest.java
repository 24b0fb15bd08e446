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
		ChoiceActivity c = picker(form, 201);
		assertEquals(ListView.INVALID_POSITION, list(c).getCheckedItemPosition());
		tap(form, c, 3);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(3, shadowOf(c).getResultIntent().getIntExtra("choice", -1));
		assertEquals("小麦", text(form, R.id.txt_category));
		click(form, R.id.ll_category);
		assertEquals(3, list(picker(form, 201)).getCheckedItemPosition());
	}

	@Test
	public void subChoiceIsPrecheckedOnlyUnderTheOldMainChoice() {
		PublishScaleActivity form = start(PublishScaleActivity.class);
		ActivityTrans.choice(form, "类别", new String[] {"稻谷", "大米"}, 1, new String[] {"籼", "粳", "糯"}, 2, 7);
		ChoiceActivity outer = picker(form, 7);
		ListView l = list(outer);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		assertEquals(ListView.INVALID_POSITION, list(picker(outer, 1)).getCheckedItemPosition());
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		ChoiceActivity inner = picker(outer, 1);
		assertEquals(2, list(inner).getCheckedItemPosition());
		tap(outer, inner, 0);
		assertEquals(1, shadowOf(outer).getResultIntent().getIntExtra("choice", -1));
		assertEquals(0, shadowOf(outer).getResultIntent().getIntExtra("subchoice", -1));
	}
}
