/*
 * Lists the current user's type-3 orders in pages of 20 through the ListActivity page loader.
 * request(start) clears the adapter when start is 0 and sends ORDER_USER_LIST with the uid, offset
 * and page size. Refresh restarts at 0, and load-more uses the adapter's count as the next offset.
 * onSuccess appends each page and tells the loader when nothing remains, and a PRODUCT_DELETE
 * success or an OK activity result reloads from the start.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.adapter.MyScaleAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class BuyPublishedActivity extends ListActivity implements
		IRequestCallback, MyScaleAdapter.OnEditListener {

	private MyScaleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new MyScaleAdapter(this);
		mAdapter.setListener(this);
		setAdapter(mAdapter);
		request(0);
	}

	/**
	 * The offset is the number of rows already held, so after two full pages the count is 40 and
	 * the next request asks for start=40.
	 */
	private void request(int start) {
		if (start == 0) {
			mAdapter.clear();
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("uid", LoginUtils.getUserId(this));
		params.put("start", String.valueOf(start));
		params.put("num", "20");
		params.put("type", "3");
		TaskMethod.ORDER_USER_LIST.newRequest(params, this, this).execute();
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		super.onRefresh(listLoader);
		request(0);
	}

	@Override
	public void onLoading(PageListLoader listLoader) {
		super.onLoading(listLoader);
		request(mAdapter.getCount());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_cart, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void edit(OrderInfo product) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", product);
		ActivityTrans.startActivity(this, EditBuyActivity.class, 10, bundle);
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case ORDER_USER_LIST:
			// The loader's busy state ends before the page is appended, and onLoadAll is signalled
			// when hasMore reports no further data.
			mListLoader.onLoadFinished();
			OrderInfo[] products = ModelUtils.getModelListFromResponse(result,
					OrderInfo.class);
			mAdapter.addAll(products);
			if (!ModelUtils.hasMore(result)) {
				mListLoader.onLoadAll();
			}
			break;
		case PRODUCT_DELETE:
			mAdapter.clear();
			request(0);
			break;
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity that returns RESULT_OK triggers a full reload, whatever the
		// requestCode.
		if (resultCode == RESULT_OK) {
			mAdapter.clear();
			request(0);
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		return false;
	}
}
