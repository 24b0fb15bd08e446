package com.elverex.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elverex.app.ui.activity.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Shadows;

/**
 * The README's start command: launches the launcher activity the way the host does, against the API
 * replacement server, and prints the screen it reaches with the texts it shows.
 */
public class AppStart extends JobTestBase {

	@Test
	public void start() {
		Activity screen = start(WelcomeActivity.class);
		android.content.Intent i;
		while ((i = Shadows.shadowOf(screen).getNextStartedActivity()) != null) {
			screen = start(classOf(i), i);
		}
		StringBuilder out = new StringBuilder("Screen reached: " + screen.getClass().getSimpleName() + "\n");
		texts(screen.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(android.content.Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  [").append(((TextView) v).getText()).append("]\n");
		}
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				texts(((ViewGroup) v).getChildAt(k), out);
			}
		}
	}
}
