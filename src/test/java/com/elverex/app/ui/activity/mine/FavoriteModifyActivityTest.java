/*
 * Checks the favourite editor end to end. It is opened from the profile hub with the intent the
 * hub builds and starts with nothing ticked. It saves the ticked categories and provinces into the
 * cached profile, and the next open pre-ticks that saved choice. A helper flattens the screen's
 * state into one string so a single comparison covers it.
 */
package com.elverex.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteModifyActivityTest extends JobTestBase {

	/**
	 * The order of these ids sets the order of the four marks in the helper's string.
	 */
	private static final int[] BOXES = {R.id.chk_category0, R.id.chk_category1, R.id.chk_category2, R.id.chk_category3};

	/**
	 * Builds one mark per category box, x for ticked and - for not, then a space and the label of
	 * each ticked province in grid order. For example, boxes 0 and 3 with two provinces give
	 * "x--x" followed by both names.
	 */
	private static String checked(Activity a) {
		StringBuilder b = new StringBuilder();
		for (int id : BOXES) {
			b.append(((CheckBox) a.findViewById(id)).isChecked() ? 'x' : '-');
		}
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid_province);
		for (int i = 0; i < grid.getChildCount(); i++) {
			CheckBox box = (CheckBox) grid.getChildAt(i);
			if (box.isChecked()) {
				b.append(' ').append(box.getText());
			}
		}
		return b.toString();
	}

	@Test
	public void savedChoiceReachesTheProfileAndPrefillsTheNextEdit() {
		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		MineLayoutActivity mine = open(login("13800000001", "secret1"), R.id.btn_my, MineLayoutActivity.class);
		click(mine, R.id.btn_favorite);
		Intent edit = shadowOf(mine).getNextStartedActivity();
		// The intent the hub tried to start is replayed, so the editor gets the same extras the
		// hub would send.
		FavoriteModifyActivity a = start(FavoriteModifyActivity.class, new Intent(edit));
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.grid_province);
		// The grid is filled with one box per province, 31 in all, and none is ticked at first.
		assertEquals(31, grid.getChildCount());
		assertEquals("----", checked(a));
		((CheckBox) a.findViewById(R.id.chk_category0)).setChecked(true);
		((CheckBox) a.findViewById(R.id.chk_category3)).setChecked(true);
		List<String> provinces = new ArrayList<>();
		// Provinces at grid positions 1 and 6 are ticked, and their labels are kept to compare
		// with the saved profile.
		for (int i : new int[] {1, 6}) {
			((CheckBox) grid.getChildAt(i)).setChecked(true);
			provinces.add(((CheckBox) grid.getChildAt(i)).getText().toString());
		}
		click(a, R.id.btn_enter);
		// Saving finishes the editor with RESULT_OK.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		resume(mine);
		// After the hub resumes, the cached profile holds category codes 3 and 4 for boxes 0 and
		// 3.
		assertArrayEquals(new String[] {"3", "4"}, LoginUtils.getUserProfile(mine).getFollowcategory());
		// The saved provinces are the two ticked labels, in grid order.
		assertArrayEquals(provinces.toArray(), LoginUtils.getUserProfile(mine).getFollowprovince());
		// Reopening from the hub must show the same ticks: x--x followed by the two province
		// labels.
		assertEquals("x--x " + String.join(" ", provinces),
				checked(open(mine, R.id.btn_favorite, FavoriteModifyActivity.class)));
	}
}
