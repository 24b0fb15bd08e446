/*
 * Runs the first step of a password reset: it checks a mobile number, asks for an SMS code of type
 * "2", and verifies that code before handing the mobile and code to ActivityForgetSet. The
 * 60-second resend countdown is a chain: setTime updates the button and posts a message one second
 * later carrying time-1, and MessageHandler calls setTime with it. mTime is saved in
 * onSaveInstanceState and restored in onCreate, which restarts the chain. An OK result from the
 * next screen is passed back, and this screen closes.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.FormatCheck;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityForgetActivity extends BaseActivity implements OnClickListener, IRequestCallback{
	
	private Button mbtnGetCode;
	/**
	 * Seconds left before a new code may be requested; 0 or below means the button can send again.
	 */
	private int mTime;
	private MessageHandler mHandler;
	private EditText txtMobile;
	private EditText txtCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		setTitle(R.string.got_pwd);
		txtMobile = (EditText) findViewById(R.id.txt_mobile);
		txtCode = (EditText) findViewById(R.id.edt_code);
		mbtnGetCode = (Button) findViewById(R.id.btn_getcode);
		
		mbtnGetCode.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		// Created before the restore below, because setTime posts to this handler.
		mHandler = new MessageHandler(this);
		if(savedInstanceState != null){
			mTime = savedInstanceState.getInt("time");
			// Resumes from the saved count, for example 42 shows 42 and keeps ticking.
			setTime(mTime);
		}
	}
	
	// drives the resend countdown without holding the activity strongly
	private static class MessageHandler extends Handler {
		private WeakReference<ActivityForgetActivity> mActivity;

		public MessageHandler(ActivityForgetActivity activity) {
			mActivity = new WeakReference<ActivityForgetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity != null) {
				ActivityForgetActivity activity = mActivity
						.get();
				// Once the activity is gone, the message is dropped and the chain ends.
				if (activity != null) {
					activity.setTime(msg.arg1);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// While the resend countdown runs, a tap sends no second code and starts no second tick
			// chain.
			if(mTime <= 0){
				getCode();
			}
			break;
		case R.id.btn_submit:
			checkCode();
			break;
		}
	}
	
	private void getCode(){
		String mobile = txtMobile.getText().toString();
		String error = FormatCheck.isMobile(mobile);
		// FormatCheck returns an error text, and an empty result means the number is valid.
		if(!TextUtils.isEmpty(error)){
			showError(error);
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			// Type "2" is also sent with CHECK_CODE and passed to the next screen.
			params.put("type", "2");
			TaskMethod.GET_CODE.newRequest(params, this, this).execute();
		}
	}
	
	private void checkCode(){
		String mobile = txtMobile.getText().toString();
		String code = txtCode.getText().toString();
		String error = FormatCheck.isMobile(mobile);
		if(!TextUtils.isEmpty(error)){
			showError(error);
		}else if(TextUtils.isEmpty(code)){
			Toast.makeText(this, R.string.code_empty, Toast.LENGTH_LONG).show();
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("authcode", code);
			params.put("type", "2");
			TaskMethod.CHECK_CODE.newRequest(params, this, this).execute();
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
		
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case GET_CODE:
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			// The countdown starts only after the server confirms it sent the code.
			setTime(60);
			break;
		case CHECK_CODE:
			Intent intent = new Intent(this, ActivityForgetSet.class);
			intent.putExtra("mobile", txtMobile.getText().toString());
			intent.putExtra("authcode", txtCode.getText().toString());
			intent.putExtra("type", "2");
			// Request code 1, and an OK result is handled in onActivityResult.
			startActivityForResult(intent,1);
			break;
		}
	}
	
	private void setTime(int time){
		mTime = time;
		// For time 60 this shows "60秒后重发" in red and posts arg1 = 59 one second later; at 0 the
		// text is replaced by "重新发送" and nothing more is posted.
		mbtnGetCode.setText(Html.fromHtml(String.format("<font color=\"red\">%1$s秒后重发</font>", time)));
		if(time > 0){
			mHandler.sendMessageDelayed(Message.obtain(null, 1, time-1,0), 1000);
		}else{
			mbtnGetCode.setText("重新发送");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a recreated screen resumes the countdown rather than allowing an early resend.
		outState.putInt("time", mTime);
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Passes OK upward, so the screen that started this one finishes too.
			setResult(resultCode);
			finish();
		}
		
	}
}
