package com.elverex.app.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.ui.activity.mine.FavoriteSettingActivity;

/**
 * Registration step after REGISTER: the same four licence pictures as ActivityCompany, then on to
 * the first favourite setting.
 */
public class ActivityUploadPic extends ActivityCompany {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.btn_submit)).setText("下一步");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			startActivityByClass(FavoriteSettingActivity.class);
			finish();
		} else {
			super.onClick(v);
		}
	}
}
