package com.elverex.app.ui.activity.login;

import android.os.Bundle;
import android.view.View;

import com.obnonia.commonlibs.view.ApkUpdate;
import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.Version;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.VersionDialog;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

/**
 * Launcher: checks the server's version first. A newer one shows VersionDialog (ok downloads
 * through ApkUpdate, close goes on); otherwise, or when the check fails, it goes on to main when
 * logged in, else to login.
 */
public class WelcomeActivity extends BaseActivity implements IRequestCallback, View.OnClickListener {

	private Version mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		TaskMethod.VERSION.newRequest(null, this, this).execute();
	}

	private void gotoNext() {
		if (LoginUtils.isLogined()) {
			gotoMain();
		} else {
			startActivityByClass(ActivityLoginActivity.class);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			ApkUpdate update = new ApkUpdate(this);
			update.setUpdateListener(new ApkUpdate.UpdateListener() {
				@Override
				public void onCancel() {
					// a forced update leaves the old version unusable
					if (mVersion.getIsforce() == 1) {
						finish();
					} else {
						gotoNext();
					}
				}
			});
			if (!update.checkVersion(mVersion)) {
				gotoNext();
			}
			break;
		case R.id.btn_close:
			gotoNext();
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		mVersion = result == null ? null : ModelUtils.getModelFromResponse(result, Version.class);
		if (!VersionDialog.showVersion(this, mVersion, this)) {
			gotoNext();
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		gotoNext();
		return false;
	}
}
