/*
 * Lets a signed-in user edit which categories and provinces they follow. onCreate pre-checks the
 * four category boxes from the stored profile and then requests the province list. Each returned
 * province name becomes a checkbox in gridProvince, checked when the profile already follows it.
 * The enter button joins the checked boxes into "|"-separated strings and sends them as
 * USER_FAVORITE_EDIT. On success the activity returns RESULT_OK and closes. The grid is filled
 * only by the ORIGIN_PROVINCE response, so a submit before that response sends "" for provinces.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.StackPanel;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.LoginUtils;

import java.util.HashMap;

public class FavoriteModifyActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	private StackPanel gridProvince;
	/**
	 * Each box stands for one server category code, and the mapping is not sequential:
	 * chkCategory0 is "3", chkCategory1 is "2", chkCategory2 is "1" and chkCategory3 is "4".
	 */
	private CheckBox chkCategory0, chkCategory1, chkCategory2, chkCategory3;
	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_modify);
		mInflater = LayoutInflater.from(this);
		gridProvince = (StackPanel) findViewById(R.id.grid_province);
		findViewById(R.id.btn_enter).setOnClickListener(this);
		chkCategory0 = (CheckBox) findViewById(R.id.chk_category0);
		chkCategory1 = (CheckBox) findViewById(R.id.chk_category1);
		chkCategory2 = (CheckBox) findViewById(R.id.chk_category2);
		chkCategory3 = (CheckBox) findViewById(R.id.chk_category3);

		if (LoginUtils.getUserProfile(this) != null) {
			for (String cat : LoginUtils.getUserProfile(this)
					.getFollowcategory()) {
				// This is the same code-to-box mapping that getCategory uses, so a saved selection
				// comes back unchanged. Codes other than "1" to "4" match no case and are ignored.
				switch (cat) {
				case "1":
					chkCategory2.setChecked(true);
					break;
				case "2":
					chkCategory1.setChecked(true);
					break;
				case "3":
					chkCategory0.setChecked(true);
					break;
				case "4":
					chkCategory3.setChecked(true);
					break;
				}
			}
		}
		// Provinces arrive asynchronously; each one is checked in addOneProvince if the profile
		// already follows it.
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
	 * Reads the text of the checked boxes in grid order and skips any child that is not a
	 * CheckBox. For example, provinces A and B checked give "A|B".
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
		// Drops the trailing separator. With nothing checked the builder stays empty and "" is
		// returned.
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

		// Example: with chkCategory0 and chkCategory2 checked the builder holds "3|1|", which is
		// trimmed here to "3|1".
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
			@SuppressWarnings("unchecked")
			ListModel<String> provinces = (ListModel<String>) data;
			String[] provincesName = provinces.getList();
			for (String name : provincesName) {
				addOneProvince(name);
			}
			break;
		case USER_FAVORITE_EDIT:
			// The caller gets RESULT_OK only after the server accepts the edit.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	private void addOneProvince(String name) {
		// attachToRoot is false, so gridProvince supplies the layout params while addView below
		// attaches the box.
		final CheckBox item = (CheckBox) mInflater.inflate(
				R.layout.favorite_province, gridProvince, false);
		item.setText(name);
		if (LoginUtils.getUserProfile(this) != null) {
			int po = ArrayUtils.search(LoginUtils.getUserProfile(this)
					.getFollowprovince(), name);
			// A non-negative search result is treated as "already followed", so the box starts
			// checked.
			if (po >= 0) {
				item.setChecked(true);
			}
		}
		gridProvince.addView(item);
	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String errorMessage) {
		return false;
	}

}
