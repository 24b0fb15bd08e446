/*
 * Shared base for the app's screens: each subclass gets an up arrow that closes it, toast helpers,
 * shortcuts to open a screen or restart at MainActivity, and a measure of the action bar's height.
 */
package com.elverex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Toast;

import com.elverex.app.ui.view.ToastIML;

public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Themes without an action bar return null here, so the up arrow is only set when a bar
		// exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showError(String msg) {
		ToastIML.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	public void showSuccess(String msg) {
		ToastIML.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	public void startActivityByClass(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void gotoMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK with CLEAR_TASK drops every activity in the task, so MainActivity becomes the
		// only screen and back leaves the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Height of the shown action bar in px, 0 without one.
	 */
	public int getActionHeight() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null || !actionBar.isShowing()) {
			return 0;
		}
		// The bar reports 0 until it is laid out, for example while onCreate runs, so the theme's
		// actionBarSize is read instead.
		if (actionBar.getHeight() > 0) {
			return actionBar.getHeight();
		}
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			// Converts the theme dimension to pixels for this display, for example 56dp at density
			// 3 gives 168px.
			return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return 0;
	}
}
