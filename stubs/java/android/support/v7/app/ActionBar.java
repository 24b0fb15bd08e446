/*
 * Stands in for the appcompat-v7 support ActionBar: a wrapper over the platform action bar
 * with the members the app calls.
 */
package android.support.v7.app;

import android.view.View;

public class ActionBar {

	private final android.app.ActionBar mActionBar;

	public ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setCustomView(View view, LayoutParams layoutParams) {
		mActionBar.setCustomView(view, layoutParams);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	public int getHeight() {
		return mActionBar.getHeight();
	}

	public boolean isShowing() {
		return mActionBar.isShowing();
	}

	public static class LayoutParams extends android.app.ActionBar.LayoutParams {
		public LayoutParams(int gravity) {
			super(gravity);
		}
	}
}
