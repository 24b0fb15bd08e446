/*
 * Shows the product from the launching intent in a list, with a store header above it, and sends a
 * cart-add request when the add button is tapped. onCreate reads the "product" and "store"
 * serializable extras, hands the product to a DoubleItemAdapter, and fills the header with the
 * store name and audit icon. onClick builds a pid parameter map for CART_ADD, and the request
 * reports back through the IRequestCallback methods below.
 */
package com.elverex.app.ui.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.Product;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.adapter.DoubleItemAdapter;

import java.util.HashMap;

public class AddCartActivity extends BaseActivity implements
		View.OnClickListener, IRequestCallback {

	
	private DoubleItemAdapter mItemAdapter;
	private ListView mListView;
	private StoreInfo mStore;
	private Product mProduct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cart);
		mListView = (ListView) findViewById(R.id.lsv_info);
		// The header gets the ListView as its parent for layout params, but attachToRoot is false,
		// so it joins the list only through addHeaderView.
		View header = LayoutInflater.from(this).inflate(
				R.layout.add_cart_header, mListView, false);
		TextView txtName = (TextView) header.findViewById(R.id.txt_sub);
		mListView.addHeaderView(header);
		findViewById(R.id.btn_add_cart).setOnClickListener(this);
		
		// Both extras must be present, because mStore is dereferenced below without a null check.
		mProduct = (Product) getIntent()
				.getSerializableExtra("product");
		mStore = (StoreInfo) getIntent().getSerializableExtra("store");
		mItemAdapter = new DoubleItemAdapter(this);
		mItemAdapter.setProduct(mProduct);
		mListView.setAdapter(mItemAdapter);
		txtName.setText(mStore.getName());
		ImageView imgVerry = (ImageView) header.findViewById(R.id.img_verry);
		// An audit flag of exactly 1 selects the registered icon, and any other value, including
		// 0, selects the unregistered one.
		imgVerry.setImageResource(mStore.getAuditflag() == 1 ? R.drawable.ic_regist_small : R.drawable.ic_unregist_small);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_store:
			Bundle bundle = new Bundle();
			bundle.putSerializable("store", mStore.getBid());
			ActivityTrans.startActivity(this, StoreInfoActivity.class,
					0, bundle);
			break;
		case R.id.btn_add_cart:
			// Only the product's pid is sent, and the activity itself is passed to newRequest, so
			// the outcome arrives in onSuccess or onError.
			HashMap<String, String> params = new HashMap<>();
			params.put("pid", mProduct.getPid());
			TaskMethod.CART_ADD.newRequest(params, this, this).execute();
			break;
		}
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case CART_ADD:
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}
}
