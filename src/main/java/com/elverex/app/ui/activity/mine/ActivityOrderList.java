/*
 * Lists the user's orders twenty at a time through the ListActivity page loader. Refresh starts
 * again from 0, load-more asks from the number of rows held, and a row opens the order's detail,
 * which BuyInfoActivity loads by "oid" through ORDER_DETAIL.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.OrderInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.product.BuyInfoActivity;
import com.elverex.app.ui.activity.product.ListActivity;
import com.elverex.app.ui.adapter.OrderAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ActivityOrderList extends ListActivity implements IRequestCallback,
		AdapterView.OnItemClickListener {

	private OrderAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new OrderAdapter(this);
		setAdapter(mAdapter);
		getListView().setOnItemClickListener(this);
		request(0);
	}

	/**
	 * Start 0 means a fresh load: the old rows are dropped first, so a refresh does not append
	 * onto them, while later pages keep them.
	 */
	private void request(int start) {
		if (start == 0) {
			mAdapter.clear();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", LoginUtils.getUserId(this));
		params.put("start", String.valueOf(start));
		// Page size; with load-more starting at the held row count, full pages make the second
		// request start at 20 and the third at 40.
		params.put("num", "20");
		TaskMethod.ORDER_USER_LIST.newRequest(params, this, this).execute();
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		super.onRefresh(listLoader);
		request(0);
	}

	@Override
	public void onLoading(PageListLoader listLoader) {
		// The held row count is the next start: after 20 rows the request is start=20, num=20.
		request(mAdapter.getCount());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Positions that do not hold an OrderInfo are ignored.
		if (item instanceof OrderInfo) {
			Bundle bundle = new Bundle();
			bundle.putString("oid", ((OrderInfo) item).getOid());
			ActivityTrans.startActivity(this, BuyInfoActivity.class, 0, bundle);
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case ORDER_USER_LIST:
			mListLoader.onLoadFinished();
			mAdapter.addAll(ModelUtils.getModelListFromResponse(result, OrderInfo.class));
			// When the reply says no more rows follow, onLoadAll ends load-more for this list.
			if (!ModelUtils.hasMore(result)) {
				mListLoader.onLoadAll();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// The loader's running state ends on any failure; rows already shown stay in the adapter.
		mListLoader.onLoadFinished();
		return false;
	}
}
