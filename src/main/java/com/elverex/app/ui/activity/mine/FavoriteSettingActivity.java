/*
 * Collects the categories and provinces a user wants to follow, with every box starting unchecked.
 * onCreate requests the province list, and each returned name becomes a checkbox in gridProvince.
 * The enter button joins the checked categories and provinces into "|"-separated strings and sends
 * them as USER_FAVORITE_EDIT. On success the activity closes and opens ActivityLoginActivity with
 * the extra type set to 1.
 */
package com.elverex.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.activity.login.ActivityLoginActivity;
import com.elverex.app.ui.view.StackPanel;

import java.util.HashMap;

public class FavoriteSettingActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	private StackPanel gridProvince;
	/**
	 * Each box stands for a server category code: chkCategory0 is "3", chkCategory1 is "2",
	 * chkCategory2 is "1" and chkCategory3 is "4".
	 */
	private CheckBox chkCategory0, chkCategory1, chkCategory2, chkCategory3;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_favorite);
		mInflater = LayoutInflater.from(this);
		gridProvince = (StackPanel) findViewById(R.id.grid_province);
		findViewById(R.id.btn_enter).setOnClickListener(this);
		chkCategory0 = (CheckBox) findViewById(R.id.chk_category0);
		chkCategory1 = (CheckBox) findViewById(R.id.chk_category1);
		chkCategory2 = (CheckBox) findViewById(R.id.chk_category2);
		chkCategory3 = (CheckBox) findViewById(R.id.chk_category3);
		getProvince();
	}

	private void getProvince() {
		TaskMethod.ORIGIN_PROVINCE.newRequest(null, this, this).execute();
	}

	private void setFavorite() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("followcategory", getCategory());
		param.put("followprovince", getProvinceArray());
		TaskMethod.USER_FAVORITE_EDIT.newRequest(param, this, this).execute();
	}

	/**
	 * Joins the text of the checked province boxes in grid order, skipping children that are not
	 * checkboxes. For example, A and B checked give "A|B".
	 */
	private String getProvinceArray() {
		final int count = gridProvince.getChildCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			final View v = gridProvince.getChildAt(i);
			if (v instanceof CheckBox) {
				if (((CheckBox) v).isChecked()) {
					sb.append(((CheckBox) v).getText());
					sb.append("|");
				}
			}
		}
		// Removes the trailing "|". If nothing is checked, "" is sent.
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	private String getCategory() {
		StringBuilder sb = new StringBuilder();

		if (chkCategory0.isChecked()) {
			sb.append("3|");
		}

		if (chkCategory1.isChecked()) {
			sb.append("2|");
		}

		if (chkCategory2.isChecked()) {
			sb.append("1|");
		}

		if (chkCategory3.isChecked()) {
			sb.append("4|");
		}

		// Example: with chkCategory1 and chkCategory3 checked the builder holds "2|4|", which
		// becomes "2|4".
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter:
			setFavorite();
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	@Override
	public void onSuccess(TaskMethod task, Object data, String statusMessage) {
		switch (task) {
		case ORIGIN_PROVINCE:
			// The ORIGIN_PROVINCE payload is cast to a ListModel of province names, and one
			// checkbox is added per name.
			@SuppressWarnings("unchecked")
			ListModel<String> provinces = (ListModel<String>) data;
			String[] provincesName = provinces.getList();
			for (String name : provincesName) {
				addOneProvince(name);
			}
			break;
		case USER_FAVORITE_EDIT:
			finish();
			Intent intent = new Intent(this, ActivityLoginActivity.class);
			// If ActivityLoginActivity is already in the back stack, FLAG_ACTIVITY_CLEAR_TOP
			// closes the activities above it and delivers this intent to that instance instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
	}

	private void addOneProvince(String name) {
		// Inflated without attaching, so the grid's layout params apply and addView adds the box
		// exactly once.
		final CheckBox item = (CheckBox) mInflater.inflate(
				R.layout.favorite_province, gridProvince, false);
		item.setText(name);
		gridProvince.addView(item);
	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String errorMessage) {
		return false;
	}

}
