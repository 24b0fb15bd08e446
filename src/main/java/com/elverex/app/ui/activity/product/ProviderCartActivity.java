/*
 * Shows one product of a store and lets the user add it to the cart. The product and store come
 * from serializable intent extras named product and store. A list header shows the store name and
 * an audit icon, and DoubleItemAdapter shows the product. The add button sends a CART_ADD request
 * with the product's pid, and its success case does nothing. A tap on ll_store opens
 * StoreInfoActivity for the store.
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

public class ProviderCartActivity extends BaseActivity implements View.OnClickListener, IRequestCallback {

	private DoubleItemAdapter mItemAdapter;

	private StoreInfo mStore;

	private ListView mListView;

	private Product mProduct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_cart);
		mListView = (ListView) findViewById(R.id.lsv_info);
		// Inflated against the ListView without attaching, so the header gets list layout
		// parameters and is attached only through addHeaderView.
		View header = LayoutInflater.from(this).inflate(R.layout.add_cart_header, mListView, false);
		TextView txtName = (TextView) header.findViewById(R.id.txt_sub);
		mListView.addHeaderView(header);
		findViewById(R.id.btn_add_cart).setOnClickListener(this);
		mProduct = (Product) getIntent().getSerializableExtra("product");
		// Both extras are required: mStore is dereferenced below in onCreate, and mProduct when
		// the add button is tapped.
		mStore = (StoreInfo) getIntent().getSerializableExtra("store");
		mItemAdapter = new DoubleItemAdapter(this);
		mItemAdapter.setProduct(mProduct);
		mListView.setAdapter(mItemAdapter);
		txtName.setText(mStore.getName());
		ImageView imgVerry = (ImageView) header.findViewById(R.id.img_verry);
		// An audit flag of 1 selects ic_regist_small, and any other value selects
		// ic_unregist_small.
		imgVerry.setImageResource(mStore.getAuditflag() == 1 ? R.drawable.ic_regist_small
				: R.drawable.ic_unregist_small);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_store:
			Bundle bundle = new Bundle();
			// Only the store's bid is passed on, under the key store, rather than the whole
			// StoreInfo.
			bundle.putSerializable("store", mStore.getBid());
			ActivityTrans.startActivity(this, StoreInfoActivity.class, 0, bundle);
			break;
		case R.id.btn_add_cart: // 添加购物车

			HashMap<String, String> params = new HashMap<String, String>();
			// The request carries only the product's pid.
			params.put("pid", mProduct.getPid());
			TaskMethod.CART_ADD.newRequest(params, this, this).execute();
			break;
		}

	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String successMessage) {
		switch (method) {
		case CART_ADD:
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}
}
