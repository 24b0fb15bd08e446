/*
 * Stands in for the appcompat-v7 AppCompatActivity: gives getSupportActionBar() over the
 * platform action bar of the window's theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

	private ActionBar mSupportActionBar;

	public ActionBar getSupportActionBar() {
		if (mSupportActionBar == null && getActionBar() != null) {
			mSupportActionBar = new ActionBar(getActionBar());
		}
		return mSupportActionBar;
	}
}
