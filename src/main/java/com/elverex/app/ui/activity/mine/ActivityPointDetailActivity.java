/*
 * One gift of the point mall, loaded by the "pgid" extra through GIFT_INFO: picture, name, points,
 * stock and description. The form below takes the amount and the receiver's name, phone and
 * address, and the exchange button sends them with the pgid as GIFT_GET.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.PictureLoader;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.login.GiftInfo;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.FormatCheck;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ActivityPointDetailActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	/**
	 * Gift id from the launching intent, sent with both GIFT_INFO and GIFT_GET.
	 */
	private String mPgid;
	private ImageView imgGift;
	private TextView txtName;
	private TextView txtPoint;
	private TextView txtStock;
	private TextView txtContent;
	private EditText edtNum;
	private EditText edtName;
	private EditText edtTel;
	private EditText edtAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_detail);
		imgGift = (ImageView) findViewById(R.id.img);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtPoint = (TextView) findViewById(R.id.txt_point);
		txtStock = (TextView) findViewById(R.id.txt_stock);
		txtContent = (TextView) findViewById(R.id.txt_content);
		edtNum = (EditText) findViewById(R.id.edt_num);
		edtName = (EditText) findViewById(R.id.edt_name);
		edtTel = (EditText) findViewById(R.id.edt_tel);
		edtAddress = (EditText) findViewById(R.id.edt_address);
		findViewById(R.id.btn_exchange).setOnClickListener(this);

		mPgid = getIntent().getStringExtra("pgid");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pgid", mPgid);
		TaskMethod.GIFT_INFO.newRequest(params, this, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exchange:
			String num = edtNum.getText().toString().trim();
			String name = edtName.getText().toString().trim();
			String tel = edtTel.getText().toString().trim();
			String address = edtAddress.getText().toString().trim();
			// isMobile returns an error text, or null when the number passes; it is worked out
			// before the checks but only shown once the amount and receiver pass.
			String mobileError = FormatCheck.isMobile(tel);
			// The amount must be non-empty and digits only, so "3a" or "-2" stop here; the value
			// then still has to pass FormatCheck.isPositive.
			if (TextUtils.isEmpty(num) || !TextUtils.isDigitsOnly(num)
					|| !FormatCheck.isPositive(num)) {
				showError("请输入兑换数量");
			} else if (TextUtils.isEmpty(name)) {
				showError("请输入收货人");
			} else if (mobileError != null) {
				showError(mobileError);
			} else if (TextUtils.isEmpty(address)) {
				showError("请输入收货地址");
			} else {
				// All four values are sent trimmed, as checked above.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("pgid", mPgid);
				params.put("num", num);
				params.put("name", name);
				params.put("tel", tel);
				params.put("address", address);
				TaskMethod.GIFT_GET.newRequest(params, this, this).execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case GIFT_INFO:
			GiftInfo gift = ModelUtils.getModelFromResponse(result, GiftInfo.class);
			// A reply without a usable gift leaves the views as the layout set them.
			if (gift != null) {
				PictureLoader.getInstance().loadMiddleImage(gift.getPicsrc(), imgGift);
				txtName.setText(gift.getName());
				txtPoint.setText(gift.getPoints() + "积分");
				// %d formats the stock count with the default locale.
				txtStock.setText(String.format("库存:%d", gift.getStock()));
				txtContent.setText(gift.getContent());
			}
			break;
		case GIFT_GET:
			showSuccess(message);
			// RESULT_OK lets a screen that started this one for a result know the exchange went
			// through.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// A failed request leaves the screen and form as they are, so the exchange can be sent
		// again.
		return false;
	}
}
