package com.elverex.app;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elverex.app.server.ApiServer;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.login.ActivityLoginActivity;
import com.obnonia.commonlibs.net.HttpTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API replacement server (stubs/server), started for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		System.setProperty("api.host", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the app's requests are answered and cond holds (10 s at most). */
	protected static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpTask.getActiveCount() == 0 && cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until no request is in flight. */
	protected static void settle() {
		waitUntil(() -> true);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(
				org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup();
		settle();
		return c.get();
	}

	/** The next activity the given one started, as a started activity of its own. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(expected.getName()));
		return start(expected, i);
	}

	/** The activity comes back to the front, as when the screens it opened are left. */
	protected static void resume(Activity a) {
		Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		host.callActivityOnPause(a);
		host.callActivityOnResume(a);
		settle();
	}

	/** Clicks the view and returns the activity that click started, started. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
		click(from, id);
		return next(from, expected);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		v.performClick();
		settle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen (txt_user, txt_pwd, btn_login); returns the main screen it opens. */
	protected static MainActivity login(String mobile, String passwd) {
		ActivityLoginActivity a = start(ActivityLoginActivity.class);
		type(a, R.id.txt_user, mobile);
		type(a, R.id.txt_pwd, passwd);
		click(a, R.id.btn_login);
		return next(a, MainActivity.class);
	}

	/** Goods fields for addProduct / addPurchase: grade-1 corn from 吉林 stored in 辽宁, 2024, 2300 yuan, 100 t, with the given key, value pairs over it. */
	protected static java.util.Map<String, String> goods(String... pairs) {
		java.util.Map<String, String> m = new java.util.HashMap<>(java.util.Map.of("category", "1", "grade", "1",
				"originprovince", "吉林", "storeprovince", "辽宁", "origintime", "2024", "price", "2300", "amount", "100"));
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/** The cells of one row of a ProductTableView as laid out now (its children tagged with the row number). */
	protected static java.util.List<TextView> cells(View table, int row) {
		java.util.List<TextView> list = new java.util.ArrayList<>();
		for (int i = 0; i < ((android.view.ViewGroup) table).getChildCount(); i++) {
			View v = ((android.view.ViewGroup) table).getChildAt(i);
			if (Integer.valueOf(row).equals(v.getTag())) {
				list.add((TextView) v);
			}
		}
		return list;
	}

	/** The texts of cells(table, row), joined by "|". */
	protected static String rowText(View table, int row) {
		StringBuilder b = new StringBuilder();
		for (TextView v : cells(table, row)) {
			b.append(v.getText()).append('|');
		}
		return b.toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags the table up until its last row (the footer) is in view. */
	protected static void scrollToEnd(View table) {
		long t = SystemClock.uptimeMillis();
		int x = table.getWidth() / 2, y = table.getHeight() - 5;
		table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 50, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, x, y - 5000, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x, y - 5000, 0));
	}
}
