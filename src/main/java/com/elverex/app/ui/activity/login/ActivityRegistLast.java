/*
 * Collects the second registration step (password twice, real name, gender, company, trade type,
 * province) and submits it with the mobile, code and invite code from the launching Intent.
 * Gender, trade type and province are picked on a choice screen opened with request code 11, 12 or
 * 13, and onActivityResult writes the chosen entry into the matching view. That view text is the
 * only stored selection; the getters recover an index by searching the arrays. On submit, checkPwd
 * then checkParams must pass before REGISTER is sent, and its success saves the user and opens the
 * picture-upload screen.
 */
package com.elverex.app.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.ListModel;
import com.elverex.app.net.model.login.LoginModel;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.ArrayUtils;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.LoginUtils;

import java.util.HashMap;

public class ActivityRegistLast extends BaseActivity implements
        View.OnClickListener, IRequestCallback {

    private TextView txtGender;
    private String strCode;
    private TextView txtProvince;
    private TextView txtTrading;
    private EditText edtPwd;
    private EditText edtConfirm;
    private EditText edtRealName;
    private EditText edtCompany;
    private String strMobile;
    private String strCps;

    /**
     * Order matters: an entry's index is what the choice screen returns, and index plus one is
     * what onClick sends as sex.
     */
    private String[] strGenders = new String[] {
        "男", "女"
    };

    /**
     * Same rule as strGenders: the submitted business value is the 1-based position in this array.
     */
    private String[] strTradeType = new String[] {
        "买方", "卖方", "贸易商"
    };

    /**
     * Only the chosen province text is submitted, so order here only affects positions on the
     * choice screen.
     */
    private String[] strProvince = new String[] {
        "北京", "天津", "上海", "重庆", "河北", "河南", "云南", "辽宁", "黑龙江", "湖南",
        "安徽", "山东", "新疆", "江苏", "浙江", "江西", "湖北", "广西", "甘肃", "山西", "内蒙古",
        "陕西", "吉林", "福建", "贵州", "广东", "青海", "西藏", "四川", "宁夏", "海南", "台湾",
        "香港", "澳门"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkcode);
        
        txtGender = (TextView) findViewById(R.id.txt_gender);
        txtProvince = (TextView) findViewById(R.id.txt_province);
        txtTrading = (TextView) findViewById(R.id.txt_trading);
        edtPwd = (EditText) findViewById(R.id.edt_pwd);
        edtConfirm = (EditText) findViewById(R.id.edt_confirm);
        edtRealName = (EditText) findViewById(R.id.edt_real_name);
        edtCompany = (EditText) findViewById(R.id.edt_company);
        
        findViewById(R.id.btn_submit).setOnClickListener(this);
        txtGender.setOnClickListener(this);
        txtProvince.setOnClickListener(this);
        txtTrading.setOnClickListener(this);
        
        // ActivityRegisterActivity fills these three extras after its code check; they are sent
        // back unchanged in the REGISTER request.
        strMobile = getIntent().getStringExtra("mobile");
        strCode = getIntent().getStringExtra("authcode");
        strCps = getIntent().getStringExtra("cpscode");
    }

    private String getPwd() {
        return edtPwd.getText().toString();
    }
    
    private String getConfirm() {
        return edtConfirm.getText().toString();
    }
    
    private String getRealName() {
        return edtRealName.getText().toString();
    }
    
    private String getCompany() {
        return edtCompany.getText().toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.txt_trading:
            // The current index is passed as the preselected entry, and the request code must
            // match the case in onActivityResult that fills the same view.
            ActivityTrans.choice(ActivityRegistLast.this, "贸易类型",
                    strTradeType, getTrade(), 13);
            break;

        case R.id.txt_gender:
            ActivityTrans.choice(ActivityRegistLast.this, "性别",
                    strGenders, getGender(), 11);
            break;
            
        case R.id.txt_province:
            ActivityTrans.choice(ActivityRegistLast.this, "所在省份",
                    strProvince, getProvince(), 12);
            break;

        case R.id.btn_submit:
            // The password is checked before the other fields, so its error is shown first; each
            // check shows its own message and returns false on failure.
            if (!checkPwd())  return;
            if (!checkParams()) return;
            
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("authcode", strCode);
            params.put("phone", strMobile);
            params.put("cpscode", strCps);
            params.put("passwd", getPwd());
            params.put("realname", getRealName());
            // Sent as a 1-based position: a view showing the second entry of strGenders gives
            // index 1, sent as "2".
            params.put("sex", String.valueOf(getGender() + 1));
            params.put("bizname", getCompany());
            params.put("business", String.valueOf(getTrade() + 1));
            // Province goes as its display text, not as an index.
            params.put("province", txtProvince.getText().toString());
            TaskMethod.REGISTER.newRequest(params, this, this).execute();
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The picked position arrives under "choice", defaulting to 0; the request code
            // decides which array it indexes and which view shows it.
            int position = data.getIntExtra("choice", 0);
            String value;
            switch (requestCode) {
            case 11:
                value = strGenders[position];
                txtGender.setText(value);
                break;

            case 12:
                value = strProvince[position];
                txtProvince.setText(value);
                break;

            case 13:
                value = strTradeType[position];
                txtTrading.setText(value);
                break;
            }
        }
    }

    /**
     * Index of the displayed text in strGenders, found by ArrayUtils.search; also used to
     * preselect the entry on the choice screen.
     */
    private int getGender() {
        String gender = txtGender.getText().toString();
        int index = ArrayUtils.search(strGenders, gender);
        return index;
    }
    
    private int getTrade() {
        String trade = txtTrading.getText().toString();
        int index = ArrayUtils.search(strTradeType, trade);
        return index;
    }
    
    private int getProvince() {
        String province = txtProvince.getText().toString();
        int index = ArrayUtils.search(strProvince, province);
        return index;
    }
    
    /**
     * FormatCheck.checkPassword runs first, and only a password it accepts is compared with the
     * confirmation field, so at most one message shows.
     */
    private boolean checkPwd() {
        boolean valid = false;
        String pwd = getPwd();
        String error = FormatCheck.checkPassword(pwd);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        } else if (!TextUtils.equals(pwd, getConfirm())) {
            showError("两次输入的密码不一致");
        } else {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Checks name, gender, company, trade type and province in that order and stops at the first
     * failure; the two typed fields also take focus so the user lands on them.
     */
    private boolean checkParams() {
        boolean valid = false;
        String realName = getRealName();
        String error = FormatCheck.checkName(realName);
        if (!TextUtils.isEmpty(error)) {
            showError(error);
            edtRealName.requestFocus();
        } else {
            String sex = txtGender.getText().toString();
            if (TextUtils.isEmpty(sex)) {
                showError("请选择性别");
            } else {
                String company = getCompany();
                error = FormatCheck.checkCompany(company);
                if (!TextUtils.isEmpty(error)) {
                    showError(error);
                    edtCompany.requestFocus();
                } else {
                    String trading = txtTrading.getText().toString();
                    if (TextUtils.isEmpty(trading)) {
                        showError("请选择您的企业类型");
                    } else {
                        String province = txtProvince.getText().toString();
                        if (TextUtils.isEmpty(province)) {
                            showError("联系地址必填");
                        } else {
                            valid = true;
                        }
                    }
                }
            }
        }
        return valid;
    }

    @Override
    public void onPreExe(TaskMethod method) {
    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
        case REGISTER:
            // The REGISTER result is read as a list model whose first element is the new user,
            // saved by LoginUtils before ActivityUploadPic opens with request code 1.
            ListModel<LoginModel> loginInfo = (ListModel<LoginModel>) result;
            LoginUtils.saveUserInfo(loginInfo.getList()[0], this);
            ActivityTrans.startActivity(this, ActivityUploadPic.class, 1);
            break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
        return false;
    }

}
