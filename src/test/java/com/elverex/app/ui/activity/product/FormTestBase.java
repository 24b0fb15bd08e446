package com.elverex.app.ui.activity.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.ChoiceActivity;
import com.elverex.app.ui.activity.login.ActivityLoginActivity;
import com.elverex.app.utils.LoginUtils;

import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Login and picker steps shared by the publishing tests. */
public abstract class FormTestBase extends JobTestBase {

	protected static final String MOBILE = "13900000001";

	/** Seeds a user and logs it in on the login screen; returns its uid. */
	protected String login() {
		String uid = server.addUser(MOBILE, "secret1", "王五", "丰收粮行");
		ActivityLoginActivity a = start(ActivityLoginActivity.class);
		type(a, R.id.txt_user, MOBILE);
		type(a, R.id.txt_pwd, "secret1");
		click(a, R.id.btn_login);
		assertEquals(uid, LoginUtils.getUserId(a));
		return uid;
	}

	/** The ChoiceActivity the activity opened last, checking its request code. */
	protected static ChoiceActivity picker(Activity from, int reqCode) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no picker opened", r);
		assertEquals(ChoiceActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(reqCode, r.requestCode);
		return start(ChoiceActivity.class, r.intent);
	}

	protected static ListView list(ChoiceActivity c) {
		return (ListView) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps row i of the picker and hands its result back to the activity that opened it. */
	protected static void tap(Activity from, ChoiceActivity c, int i) {
		ListView l = list(c);
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
		shadowOf(from).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		settle();
	}

	/** Answers the picker the form opened last under reqCode with row i. */
	protected static void choose(Activity form, int reqCode, int i) {
		tap(form, picker(form, reqCode), i);
	}

	/** Taps a picker row of the form (its list is fetched first when needed) and chooses row i. */
	protected static void pick(Activity form, int rowId, int reqCode, int i) {
		click(form, rowId);
		choose(form, reqCode, i);
	}

	protected static String hint(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getHint());
	}

	/** Row i of a list screen as its adapter draws it. */
	protected static View row(ListActivity a, int i) {
		return a.getListView().getAdapter().getView(i, null, a.getListView());
	}

	/** Rows of a list screen, without the loader's footer. */
	protected static int rows(ListActivity a) {
		ListView l = a.getListView();
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
