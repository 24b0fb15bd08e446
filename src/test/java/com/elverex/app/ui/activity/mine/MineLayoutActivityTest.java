/*
 * Checks the profile hub after login. The name, company and 120-point balance from the server
 * appear on screen and in the cached profile, and each of eight buttons starts its own screen. The
 * two arrays pair button ids with expected screen classes by index, so they must keep the same
 * length and order.
 */
package com.elverex.app.ui.activity.mine;

import android.content.Intent;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.login.ActivityCompany;
import com.elverex.app.ui.activity.product.BuyPublishedActivity;
import com.elverex.app.ui.activity.product.ScalePublishedActivity;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineLayoutActivityTest extends JobTestBase {

	@Test
	public void hubShowsCachedProfileAndOpensTheUsersScreens() {
		String uid = server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		server.addPoints(uid, 120, "注册奖励");
		MainActivity main = login("13800000001", "secret1");
		MineLayoutActivity mine = open(main, R.id.btn_my, MineLayoutActivity.class);
		assertEquals("张三", text(mine, R.id.txt_name));
		assertEquals("丰收粮行", text(mine, R.id.txt_company));
		// The point balance is the sum the server recorded, shown as plain text.
		assertEquals("120", text(mine, R.id.txt_point));
		assertEquals("120", LoginUtils.getUserProfile(mine).getPoint());

		int[] ids = {R.id.btn_message, R.id.btn_point, R.id.btn_pictures, R.id.btn_company, R.id.btn_invite,
				R.id.btn_my_scale, R.id.btn_my_buy, R.id.btn_favorite};
		Class<?>[] screens = {MessageActivity.class, PointActivity.class, PicturesActivity.class,
				ActivityCompany.class, InviteActivity.class, ScalePublishedActivity.class,
				BuyPublishedActivity.class, FavoriteModifyActivity.class};
		// getNextStartedActivity removes the intent it returns, so each iteration sees only the
		// screen its own click started.
		for (int i = 0; i < ids.length; i++) {
			click(mine, ids[i]);
			Intent started = shadowOf(mine).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
