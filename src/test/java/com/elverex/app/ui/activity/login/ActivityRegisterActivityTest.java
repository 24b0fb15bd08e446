/*
 * Tests registration. The first step sends an SMS code, runs a single countdown, requires the
 * agreement box and checks the code. The second step takes the password and profile choices from
 * pickers and creates the account. The chain then uploads four licences under the new user, saves
 * preferences, and ends logged in on the home screen. The second test walks through each input
 * mistake, checking the message and that nothing starts or no account is created.
 */
package com.elverex.app.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.net.model.base.Pic;
import com.elverex.app.ui.activity.AgreeActivity;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.image.ActivityImagePick;
import com.elverex.app.ui.activity.mine.FavoriteSettingActivity;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityRegisterActivityTest extends JobTestBase {

	/**
	 * This number has no account when each test starts.
	 */
	private static final String MOBILE = "13900000002";

	/** Fills the first step and sends the code the server texted; returns ActivityRegistLast. */
	private ActivityRegistLast firstStep(ActivityRegisterActivity reg) {
		type(reg, R.id.txt_mobile, MOBILE);
		click(reg, R.id.btn_getcode);
		// The countdown label starts at 60 as soon as the code is requested.
		assertTrue(text(reg, R.id.btn_getcode).startsWith("60"));
		String code = server.lastCode(MOBILE, "1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(reg, R.id.btn_getcode);
		// The tap one second in must not send another code.
		assertEquals("a tap during the countdown sends no SMS", code, server.lastCode(MOBILE, "1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("one countdown runs", "58秒后重发", text(reg, R.id.btn_getcode));
		type(reg, R.id.edt_code, code);
		((CheckBox) reg.findViewById(R.id.chb_agree)).setChecked(true);
		click(reg, R.id.btn_submit);
		// Returns the second step, opened after the code and agreement pass.
		return next(reg, ActivityRegistLast.class);
	}

	/** Answers the picker the view opened, as ChoiceActivity / ActivityImagePick return. */
	private static void pick(Activity a, int view, Class<?> picker, Intent data) {
		// Opens the picker from the view, checks its class, and returns RESULT_OK with the given
		// data as if that picker had answered.
		click(a, view);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(picker.getName(), i.getComponent().getClassName());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, data);
		settle();
	}

	@Test
	public void registerChainEndsLoggedInOnMain() throws Exception {
		ActivityLoginActivity login = start(ActivityLoginActivity.class);
		ActivityRegistLast last = firstStep(open(login, R.id.btn_regist, ActivityRegisterActivity.class));
		type(last, R.id.edt_pwd, "secret1");
		type(last, R.id.edt_confirm, "secret1");
		type(last, R.id.edt_real_name, "李四");
		type(last, R.id.edt_company, "丰收粮食贸易");
		pick(last, R.id.txt_gender, ChoiceActivity.class, new Intent().putExtra("choice", 1));
		pick(last, R.id.txt_trading, ChoiceActivity.class, new Intent().putExtra("choice", 2));
		pick(last, R.id.txt_province, ChoiceActivity.class, new Intent().putExtra("choice", 4));
		// Choice index 1 is expected to read 女 for gender, and index 4 to read 河北 for province.
		assertEquals("女", text(last, R.id.txt_gender));
		assertEquals("河北", text(last, R.id.txt_province));
		click(last, R.id.btn_submit);
		// Submitting creates the account on the server and stores its id as the logged-in user.
		String uid = server.userId(MOBILE);
		assertEquals(uid, LoginUtils.getUserId(last));

		ActivityUploadPic upload = next(last, ActivityUploadPic.class);
		// One 8×8 PNG is reused for all four slots.
		File png = File.createTempFile("licence", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		int[] places = {R.id.img_license, R.id.img_oc, R.id.img_tax, R.id.img_liangshi};
		for (int k = 0; k < places.length; k++) {
			pick(upload, places[k], ActivityImagePick.class,
					new Intent().putExtra("select", new String[] {png.getPath()}));
			View place = upload.findViewById(places[k]);
			assertEquals(View.GONE, place.getVisibility());
			ViewGroup parent = (ViewGroup) place.getParent();
			// The last child beside each slot carries the uploaded Pic. Its type is the slot order
			// plus one, and its path lies under the new user's upload folder.
			Pic pic = (Pic) parent.getChildAt(parent.getChildCount() - 1).getTag();
			assertEquals(String.valueOf(k + 1), pic.getType());
			assertTrue(pic.getPicsrc(), pic.getPicsrc().startsWith("upload/" + uid + "/"));
		}
		FavoriteSettingActivity fav = open(upload, R.id.btn_submit, FavoriteSettingActivity.class);
		((CheckBox) fav.findViewById(R.id.chk_category0)).setChecked(true);
		((CheckBox) ((ViewGroup) fav.findViewById(R.id.grid_province)).getChildAt(0)).setChecked(true);
		ActivityLoginActivity relay = open(fav, R.id.btn_enter, ActivityLoginActivity.class);
		// The relay login screen gets type 1 and goes straight on to the home screen.
		assertEquals(1, relay.getIntent().getIntExtra("type", 0));
		next(relay, MainActivity.class);
		assertTrue(LoginUtils.isLogined());
	}

	@Test
	public void harmlessMistakesStopWithAMessage() {
		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		ActivityRegisterActivity reg = start(ActivityRegisterActivity.class);
		type(reg, R.id.txt_mobile, "13800000001");
		click(reg, R.id.btn_getcode);
		assertEquals("该手机已经注册", toast());
		// An already registered number gets a message and no code.
		assertNull(server.lastCode("13800000001"));

		type(reg, R.id.txt_mobile, MOBILE);
		click(reg, R.id.btn_getcode);
		click(reg, R.id.btn_submit);
		// Submitting without ticking the agreement box stops with a message.
		assertEquals("未确认用户服务协议", toast());
		TextView agree = reg.findViewById(R.id.txt_agree);
		((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class)[0].onClick(agree);
		Intent i = shadowOf(reg).getNextStartedActivity();
		assertEquals(AgreeActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").startsWith("http"));
		((CheckBox) reg.findViewById(R.id.chb_agree)).setChecked(true);
		click(reg, R.id.btn_submit);
		assertEquals(reg.getString(R.string.code_empty), toast());
		// Picks whichever of two codes differs from the real one, so the entry is always wrong.
		type(reg, R.id.edt_code, "000000".equals(server.lastCode(MOBILE)) ? "111111" : "000000");
		click(reg, R.id.btn_submit);
		assertEquals("验证码错误", toast());
		type(reg, R.id.edt_code, server.lastCode(MOBILE));
		// An unknown invite code stops registration, and no screen starts.
		type(reg, R.id.txt_invite, "NOSUCH");
		click(reg, R.id.btn_submit);
		assertEquals("邀请码不存在", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());

		// With the invite field cleared, the first step is run again on the same screen.
		type(reg, R.id.txt_invite, "");
		ActivityRegistLast last = firstStep(reg);
		type(last, R.id.edt_pwd, "secret1");
		type(last, R.id.edt_confirm, "secret2");
		click(last, R.id.btn_submit);
		assertEquals("两次输入的密码不一致", toast());
		// Mismatched passwords create no account, and the second step stays open.
		assertNull(server.userId(MOBILE));
		assertFalse(last.isFinishing());
	}
}
