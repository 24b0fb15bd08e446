/*
 * Shows the login screen: it checks that user name and password are filled in, sends a single
 * LOGIN request at a time, saves the first user returned, and opens the main screen. It also opens
 * the forgot-password and register screens with request code 1, and an OK result from either
 * counts as logged in. Started with extra "type" = 1, it skips the form and goes straight to main.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elverex.app.R;
import com.elverex.app.net.CustomerHttpRequest;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.net.model.login.LoginModel;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityLoginActivity extends BaseActivity implements OnClickListener,
		IRequestCallback {

	private ImageView imgIcon;
	private TextView txtUser;
	private TextView txtPwd;
	private CustomerHttpRequest mBeanRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// type 1: already logged in (e.g. after a password reset), go straight to main
		if(getIntent().getIntExtra("type", 0) == 1){
			gotoMain();
			// This path sets no layout or views, so the screen closes without showing the form.
			finish();
		}else{
			setContentView(R.layout.activity_login);
			setTitle(" ");
			imgIcon = (ImageView) findViewById(R.id.img_icon);
			txtUser = (TextView) findViewById(R.id.txt_user);
			txtPwd = (TextView) findViewById(R.id.txt_pwd);

			findViewById(R.id.btn_login).setOnClickListener(this);
			findViewById(R.id.btn_forget).setOnClickListener(this);
			findViewById(R.id.img_clear).setOnClickListener(this);
			findViewById(R.id.btn_regist).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_forget:
			Intent intent = new Intent(this, ActivityForgetActivity.class);
			startActivityForResult(intent,1);
			break;
		case R.id.img_clear:
			txtUser.setText("");
			break;
		case R.id.btn_regist:
			Intent registerIntent = new Intent(this, ActivityRegisterActivity.class);
			startActivityForResult(registerIntent, 1);
			break;
		}
	}

	protected void doLogin() {
		// Both values are trimmed, so leading or trailing spaces in a password are not sent.
		String userNameStr = txtUser.getText().toString().trim();
		String passwordStr = txtPwd.getText().toString().trim();
		if (checkInput(userNameStr, passwordStr)) {
			login(userNameStr, passwordStr);
		}
	}

	/**
	 * Checks the user name first, then the password, and shows one toast for the first empty
	 * field.
	 */
	public boolean checkInput(String strUserName, String strPassword) {
		boolean valid = false;
		if (TextUtils.isEmpty(strUserName)) {
			Toast.makeText(this, R.string.user_name_empty, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(strPassword)) {
			Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void login(String userNameStr, String passwordStr) {
		// A non-null request means a login is in flight, so repeated taps send nothing until
		// onSuccess or onError clears it.
		if (mBeanRequest == null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", userNameStr);
			params.put("passwd", passwordStr);
			mBeanRequest = TaskMethod.LOGIN.newRequest(params, this,this);
			mBeanRequest.execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens use code 1, so any OK result closes login and opens main.
		if(resultCode == RESULT_OK){
			finish();
			gotoMain();
		}
	}
	
	@Override
	public void onPreExe(TaskMethod method) {
		
	}
	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		mBeanRequest = null;
		// Unchecked cast: the result is taken to be a ListModel whose first LoginModel is the user
		// to save.
		ListModel<LoginModel> loginInfo = (ListModel<LoginModel>) result;
		LoginUtils.saveUserInfo(loginInfo.getList()[0], this);
		finish();
		gotoMain();
	}
	
	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// Cleared so the user can try again after a failed login.
		mBeanRequest = null;
		return false;
	}
}
