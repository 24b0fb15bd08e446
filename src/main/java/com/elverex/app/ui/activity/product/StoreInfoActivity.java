/*
 * Shows one store's profile and its product list, keyed by the store id passed as the "store"
 * string extra. Without that extra the activity finishes at once. Otherwise it binds the views and
 * gives the id to the embedded ProductTableView as a PRODUCT_STORE_LIST query. It then sends a
 * STORE_INFO request whose reply fills the header through setStoreInfo. The subscribe button sends
 * an action chosen from the current favorite state to SUBSCRIBE and flips that state locally when
 * the request succeeds.
 */
package com.elverex.app.ui.activity.product;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.ProductTableView;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class StoreInfoActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	private TextView txtStore, txtAddress;

	private View btnFavorite, licence, oc, tax;
	private ImageView imgVerry;

	private TextView txtTime, txtMoney, txtScope;

	/**
	 * Holds the store id string, not a StoreInfo model. It keys the table query, the store request
	 * and the subscribe call.
	 */
	private String mStoreId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);

		btnFavorite = findViewById(R.id.btn_subscrib);
		btnFavorite.setOnClickListener(this);

		mStoreId = getIntent().getStringExtra("store");
		if (mStoreId == null) {
			finish();
		} else {

			txtStore = (TextView) findViewById(R.id.txt_store);
			txtAddress = (TextView) findViewById(R.id.txt_address);

			imgVerry = (ImageView) findViewById(R.id.img_verry);
			txtTime = (TextView) findViewById(R.id.txt_time);
			txtMoney = (TextView) findViewById(R.id.txt_money);

			txtScope = (TextView) findViewById(R.id.txt_scope);
			licence = findViewById(R.id.img_business);
			oc = findViewById(R.id.img_oc);
			tax = findViewById(R.id.img_tax);

			ProductTableView productTableView = (ProductTableView) findViewById(R.id.table_product);
			// The table query starts at offset 0 with 20 rows and is filtered by this store's bid.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("start", "0");
			params.put("num", "20");
			params.put("bid", mStoreId);
			productTableView.setParams(params);
			productTableView.setAuto(false);
			productTableView
					.setTaskMethod(TaskMethod.PRODUCT_STORE_LIST);
			requestStore(mStoreId);
		}
	}

	private void setStoreInfo(StoreInfo storeInfo) {
		imgVerry.setImageResource(storeInfo.getAuditflag() == 1 ? R.drawable.ic_regist
				: R.drawable.ic_unregist);
		txtAddress.setText(storeInfo.getAddress());
		txtMoney.setText(storeInfo.getCapital());
		txtStore.setText(storeInfo.getName());
		txtTime.setText(storeInfo.getCreatedate());

		// The grey span covers indices 0 to 5, the five characters of the label, and is exclusive
		// at both ends, so the scope text appended after it keeps the view's default color.
		SpannableStringBuilder builder = new SpannableStringBuilder("经营范围:");
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#929292")),
				0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(storeInfo.getScope());

		txtScope.setText(builder);
		btnFavorite.setSelected(storeInfo.getFavorite() == 1);
		// Each audit flag equal to 1 selects its view, and any other value leaves it unselected,
		// so selection marks which of the three checks have flag 1.
		licence.setSelected(storeInfo.getLicenceaudit() == 1);
		oc.setSelected(storeInfo.getOrganizationaudit() == 1);
		tax.setSelected(storeInfo.getTaxidentificationaudit() == 1);
	}

	private void requestStore(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bid", id);
		TaskMethod.STORE_INFO.newRequest(params, this, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_subscrib:
			if (mStoreId != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("bid", mStoreId);
				// Selected sends "2" and unselected sends "1". The button's state comes from the
				// store's favorite flag and is flipped in onSuccess only after SUBSCRIBE succeeds.
				params.put("action", v.isSelected() ? "2" : "1");
				TaskMethod.SUBSCRIBE.newRequest(params, this, this).execute();
			}
			break;

		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case SUBSCRIBE:
			btnFavorite.setSelected(!btnFavorite.isSelected());
			break;
		case STORE_INFO:
			StoreInfo storeInfo = ModelUtils.getModelFromResponse(result,
					StoreInfo.class);
			setStoreInfo(storeInfo);
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}

}
