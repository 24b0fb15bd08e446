/*
 * Finishes a password reset: it takes the mobile number and auth code from the launching intent,
 * checks the new password against its confirmation, and sends PWD_RESET. On success it saves the
 * returned login data and reopens ActivityLoginActivity with type 1, which goes straight to the
 * main screen.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.login.LoginModel;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ActivityForgetSet extends BaseActivity implements OnClickListener, IRequestCallback {

    private EditText txtPwd;
    private EditText edtConfirm;
    /**
     * Taken from the intent extras "authcode" and "mobile", and null if the screen was started
     * without them.
     */
    private String strCode;
    private String strMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_set);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        txtPwd = (EditText) findViewById(R.id.txt_pwd);
        edtConfirm = (EditText) findViewById(R.id.edt_confirm);
        strCode = getIntent().getStringExtra("authcode");
        strMobile = getIntent().getStringExtra("mobile");
    }

    /**
     * Returns true only when FormatCheck reports no error and both fields match; otherwise it
     * shows the first failing reason.
     */
    private boolean checkPwd() {
        boolean success = false;
        final String pwd = getPwd();
        String error = FormatCheck.checkPassword(pwd);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else if (!TextUtils.equals(pwd, getConfirm())) {
            showError("两次输入的密码不一致");
        } else {
            success = true;
        }
        return success;
    }

    private String getPwd() {
        return txtPwd.getText().toString();
    }

    private String getConfirm() {
        return edtConfirm.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (checkPwd()) {
                    String pwd = txtPwd.getText().toString();
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The server gets the number under "phone", while the earlier steps send
                    // "mobile".
                    params.put("phone", strMobile);
                    params.put("authcode", strCode);
                    params.put("newpasswd", pwd);
                    TaskMethod.PWD_RESET.newRequest(params, this, this).execute();
                }
                break;
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Reads a single LoginModel from the response and stores it as the logged-in user.
        LoginModel model = ModelUtils.getModelFromResponse(result, LoginModel.class);
        LoginUtils.saveUserInfo(model, this);
        finish();
        Intent intent = new Intent(this, ActivityLoginActivity.class);
        // CLEAR_TOP removes the screens above an existing login screen in the task, and type 1
        // makes that screen go straight to main.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
        return false;
    }

}
