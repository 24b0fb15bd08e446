/*
 * Tests login and logout. A successful login stores the user id and key, and the key is sent as a
 * cookie on requests to the API host only. The profile loads the user's name through that session.
 * Logout clears it and returns, through a home screen that closes itself, to the login screen. A
 * wrong password shows the server's message and still allows a second try.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.mine.MineLayoutActivity;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityLoginActivityTest extends JobTestBase {

	@Test
	public void loginKeepsUserKeyForLaterRequestsAndLogoutReturnsToLogin() throws Exception {
		String uid = server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		MainActivity main = login("13800000001", "secret1");
		assertEquals(uid, LoginUtils.getUserId(main));
		assertTrue(LoginUtils.isLogined());
		// the user key goes to the API host only
		assertEquals(LoginUtils.getUserkey(main), new URL(server.baseUrl() + "/member/image").openConnection().getRequestProperty("Cookie"));
		// A request to any other host carries no cookie.
		assertNull(new URL("http://pictures.example/a.png").openConnection().getRequestProperty("Cookie"));
		// the profile needs the session: it comes back only with the stored user key
		MineLayoutActivity mine = open(main, R.id.btn_my, MineLayoutActivity.class);
		// The name comes back from the server only if the stored key is sent.
		assertEquals("张三", text(mine, R.id.txt_name));

		click(mine, R.id.btn_logout);
		assertFalse(LoginUtils.isLogined());
		Intent i = shadowOf(mine).getNextStartedActivity();
		// The logout intent carries type 1, which the home screen reacts to.
		assertEquals(1, i.getIntExtra("type", 0));
		// finish() in onCreate: the platform goes no further than create
		MainActivity closing = Robolectric.buildActivity(MainActivity.class, i).create().get();
		assertTrue(closing.isFinishing());
		// The closing home screen starts the login screen.
		next(closing, ActivityLoginActivity.class);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		ActivityLoginActivity a = start(ActivityLoginActivity.class);
		type(a, R.id.txt_user, "13800000001");
		type(a, R.id.txt_pwd, "wrong");
		click(a, R.id.btn_login);
		// The toast shows the server's error text.
		assertEquals("用户名或密码错误", toast());
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(LoginUtils.isLogined());
		// the failed request does not block a second try
		type(a, R.id.txt_pwd, "secret1");
		click(a, R.id.btn_login);
		next(a, MainActivity.class);
	}

}
