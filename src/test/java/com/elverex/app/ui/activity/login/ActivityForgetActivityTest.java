/*
 * Tests password reset. After the texted code is verified, setting a new password logs the user in
 * and passes through the login screen to the home screen. The second test checks that input
 * mistakes stop the flow with a message and start nothing.
 */
package com.elverex.app.ui.activity.login;

import android.os.Looper;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityForgetActivityTest extends JobTestBase {

	/**
	 * Requests a code for the number, enters the code the server recorded for it, and returns the
	 * set-password screen that opens.
	 */
	private ActivityForgetSet verified(ActivityForgetActivity forget) {
		type(forget, R.id.txt_mobile, "13800000001");
		click(forget, R.id.btn_getcode);
		type(forget, R.id.edt_code, server.lastCode("13800000001", "2"));
		click(forget, R.id.btn_submit);
		return next(forget, ActivityForgetSet.class);
	}

	@Test
	public void resetPasswordEndsLoggedInOnMain() {
		String uid = server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		ActivityLoginActivity login = start(ActivityLoginActivity.class);
		ActivityForgetSet set = verified(open(login, R.id.btn_forget, ActivityForgetActivity.class));
		type(set, R.id.txt_pwd, "newpass");
		type(set, R.id.edt_confirm, "newpass");
		click(set, R.id.btn_submit);
		// The reset stores the user's id as the logged-in user.
		assertEquals(uid, LoginUtils.getUserId(set));
		ActivityLoginActivity relay = next(set, ActivityLoginActivity.class);
		next(relay, MainActivity.class);
		// Logging out and back in with the new password proves that the server changed it.
		LoginUtils.logout(relay);
		login("13800000001", "newpass");
	}

	@Test
	public void harmlessMistakesStopWithAMessage() {
		ActivityForgetActivity forget = start(ActivityForgetActivity.class);
		type(forget, R.id.txt_mobile, "13800000001");
		click(forget, R.id.btn_getcode);
		// An unknown number gets a message.
		assertEquals("该手机号尚未注册", toast());

		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		click(forget, R.id.btn_getcode);
		String code = server.lastCode("13800000001", "2");
		// Advances the main looper clock by one second, so the countdown ticks once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(forget, R.id.btn_getcode);
		assertEquals("a tap during the countdown sends no code", code, server.lastCode("13800000001", "2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After two seconds, a single countdown from 60 reads 58. A second countdown started by
		// the extra tap would have changed this.
		assertEquals("one countdown runs", "58秒后重发", text(forget, R.id.btn_getcode));
		click(forget, R.id.btn_submit);
		// With no code entered, submitting shows a message and starts nothing.
		assertEquals(forget.getString(R.string.code_empty), toast());
		assertNull(shadowOf(forget).getNextStartedActivity());

		ActivityForgetSet set = verified(forget);
		type(set, R.id.txt_pwd, "newpass");
		type(set, R.id.edt_confirm, "newpas");
		click(set, R.id.btn_submit);
		assertEquals("两次输入的密码不一致", toast());
		// Mismatched passwords stop the reset before any login.
		assertFalse(LoginUtils.isLogined());
	}
}
