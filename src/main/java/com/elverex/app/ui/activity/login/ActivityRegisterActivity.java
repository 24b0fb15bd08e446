/*
 * Runs the first registration step: phone number, SMS code, optional invite code and agreement to
 * the service terms. Sending a code chains requests: getCode validates the number and asks
 * CHECK_USER_EXIST, and only a reply saying it is unused leads to GET_CODE, whose success starts a
 * 60-second resend countdown. Submitting chains too: checkCode validates locally, checkInviteCode
 * checks a typed invite code, its success sends CHECK_CODE, and that success opens
 * ActivityRegistLast. onSuccess picks each next step by TaskMethod, and the countdown lives in
 * mTime, ticks through MessageHandler and survives instance-state restores.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ajra.multiactiontextview.InputObject;
import com.ajra.multiactiontextview.MultiActionTextView;
import com.ajra.multiactiontextview.MultiActionTextviewClickListener;
import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.login.UserExist;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.AgreeActivity;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.ModelUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ActivityRegisterActivity extends BaseActivity implements
        View.OnClickListener, IRequestCallback, CompoundButton.OnCheckedChangeListener {

    private EditText txtMobile;
    private EditText txtCode;
    private Button mbtnGetCode;
    private Button mbtnNext;
    private EditText txtInvite;
    private CheckBox chbAgree;
    private TextView txtAgree;
    private MessageHandler mHandler;
    /**
     * Seconds left before another code may be requested; 0 or less lets the send button act.
     */
    private int mTime;

    /**
     * Carries each countdown tick back to the activity, holding it through a WeakReference so
     * queued delayed messages do not keep it strongly reachable.
     */
    private static class MessageHandler extends Handler {
        
        private WeakReference<ActivityRegisterActivity> mActivity;

        public MessageHandler(ActivityRegisterActivity activity) {
            mActivity = new WeakReference<ActivityRegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null) {
                ActivityRegisterActivity activity = mActivity.get();
                // msg.arg1 is the next remaining-seconds value posted by setTime.
                activity.setTime(msg.arg1);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.register);
        setContentView(R.layout.activity_register);
        txtMobile = (EditText) findViewById(R.id.txt_mobile);
        txtCode = (EditText) findViewById(R.id.edt_code);
        txtInvite = (EditText) findViewById(R.id.txt_invite);
        chbAgree = (CheckBox) findViewById(R.id.chb_agree);
        txtAgree = (TextView) findViewById(R.id.txt_agree);
        mbtnGetCode = (Button) findViewById(R.id.btn_getcode);
        mbtnGetCode.setOnClickListener(this);
        mbtnNext = (Button) findViewById(R.id.btn_submit);
        mbtnNext.setOnClickListener(this);
        chbAgree.setOnCheckedChangeListener(this);
        multiActionTextViewWithLink();
        mHandler = new MessageHandler(this);
        // Resumes the countdown from the saved value, since ticks queued for the previous instance
        // were removed in its onDestroy.
        if (savedInstanceState != null) {
            mTime = savedInstanceState.getInt("time");
            setTime(mTime);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_submit:
            // The agreement box must be ticked before any submit check or request runs.
            if (chbAgree.isChecked()) {
                checkCode();     
            } else {
                showError("未确认用户服务协议");
            }
            break;

        case R.id.btn_getcode:
            // Ignored while the resend countdown runs, so no second SMS and no second tick chain.
            if (mTime <= 0) {
                getCode();
            }
            break;
            
        default:
            break;
        }
    }
    
    private void getCode() {
        String mobile = txtMobile.getText().toString();
        // A non-empty string from FormatCheck.isMobile is the message to show; empty means the
        // number passed.
        String error = FormatCheck.isMobile(mobile);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("value", mobile);
            params.put("type", "1");
            TaskMethod.CHECK_USER_EXIST.newRequest(params, this, this).execute();
        }
    }
    
    private void requestCode() {
        String mobile = txtMobile.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", "1");
        TaskMethod.GET_CODE.newRequest(params, this, this).execute();
    }
    
    private void checkInviteCode() {
        String inviteCode = txtInvite.getText().toString();
        // A blank or whitespace-only invite code skips the server check by calling onSuccess
        // directly as if CHECK_INVITE_CODE had succeeded, so both paths continue to CHECK_CODE.
        if (TextUtils.isEmpty(inviteCode.trim())) {
            onSuccess(TaskMethod.CHECK_INVITE_CODE, null, null);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cpscode", inviteCode);
            TaskMethod.CHECK_INVITE_CODE.newRequest(params, this, this).execute();
        }
        
    }

    private void checkCode() {
        String mobile = txtMobile.getText().toString();
        String code = txtCode.getText().toString();
        String error = FormatCheck.isMobile(mobile);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.code_empty, Toast.LENGTH_LONG)
                    .show();
        } else {
            checkInviteCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the started registration screen reports RESULT_OK, the same result and data are
        // forwarded to this screen's caller and this screen closes.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
        case CHECK_USER_EXIST:
            UserExist exist = ModelUtils.getModelFromResponse(result, UserExist.class);
            // A missing model is treated like an existing account, so a code is requested only
            // when the reply reports isexist as 0.
            if (exist == null || exist.getIsexist() != 0) {
                showError("该手机已经注册");
            } else {
                requestCode();
            }
            break;
            
        case GET_CODE:
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            // Starts the countdown: 60 is shown now and 59 is posted for one second later.
            setTime(60);
            break;
            
        case CHECK_INVITE_CODE:
            // The fields are read again here, so CHECK_CODE gets their values as they stand when
            // the invite check returns.
            String mobile = txtMobile.getText().toString();
            String code = txtCode.getText().toString();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("mobile", mobile);
            params.put("authcode", code);
            params.put("type", "1");
            TaskMethod.CHECK_CODE.newRequest(params, this, this).execute();
            break;
            
        case CHECK_CODE:
            // These extras are what ActivityRegistLast reads in onCreate; the invite code is
            // passed as typed, possibly empty.
            Intent intent = new Intent(this, ActivityRegistLast.class);
            intent.putExtra("mobile", txtMobile.getText().toString());
            intent.putExtra("authcode", txtCode.getText().toString());
            intent.putExtra("cpscode", txtInvite.getText().toString());
            startActivityForResult(intent, 1);
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode,
            String errorMessage) {
        return false;
    }

    private void multiActionTextViewWithLink() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("已阅读《示例平台用户服务协议》");
        // The clickable span starts after the first three characters and runs to the end of the
        // text.
        int startSpan = 3;
        int endSpan = stringBuilder.length();
        InputObject nameClick = new InputObject();
        nameClick.setStartSpan(startSpan);
        nameClick.setEndSpan(endSpan);
        nameClick.setStringBuilder(stringBuilder);
        nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
        // Operation type 12 is the tag onTextClick switches on to open the agreement page.
        nameClick.setOperationType(12);
        MultiActionTextView.addActionOnTextViewWithLink(nameClick);
        MultiActionTextView.setSpannableText(txtAgree, stringBuilder, Color.GREEN);
    }

    private MultiActionTextviewClickListener myMultiActionClickListener = new MultiActionTextviewClickListener() {
        @Override
        public void onTextClick(InputObject inputObject) {
            int operation = inputObject.getOperationType();
            switch (operation) {
            case 12:
                Bundle bundle = new Bundle();
                // AgreeActivity receives the page address under the "url" key.
                bundle.putString("url", "http://www.portal.example/zhuanti/app/legal.html");
                ActivityTrans.startActivity(ActivityRegisterActivity.this,
                        AgreeActivity.class, 0, bundle);
                break;
            }
        }
    };
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the remaining seconds so onCreate can restart the countdown after recreation.
        outState.putInt("time", mTime);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks, which setTime posts with what = 1, so none reaches this activity
        // after it is destroyed.
        mHandler.removeMessages(1);
    }
    
    /**
     * Records the time, shows the remaining seconds on the send button and, while any remain,
     * posts the next value one second later; the handler calls back here, giving 60, 59, … 1, 0
     * about a second apart. At 0 nothing is posted and the button shows the resend label, ending
     * the chain.
     */
    private void setTime(int time) {
        mTime = time;
        mbtnGetCode.setText(Html.fromHtml(String.format("<font color=\"red\">%1$s秒后重发</font>", time)));
        if (time > 0) {
            mHandler.sendMessageDelayed(Message.obtain(null, 1, time - 1, 0), 1000);
        } else {
            mbtnGetCode.setText("重新发送");
        }
    }

}
