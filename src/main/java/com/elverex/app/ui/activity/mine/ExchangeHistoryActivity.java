/*
 * The user's gift exchanges (GIFT_HISTORY), twenty at a time through the ListActivity page
 * loader: refresh starts again from 0 and load-more asks from the number of rows held.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;

import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.ExchangeHistory;
import com.elverex.app.ui.activity.product.ListActivity;
import com.elverex.app.ui.adapter.ItemExchangeHistoryAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ExchangeHistoryActivity extends ListActivity implements IRequestCallback {

	private ItemExchangeHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ItemExchangeHistoryAdapter(this);
		setAdapter(mAdapter);
		// The first page starts at 0; nothing is shown until it arrives.
		request(0);
	}

	private void request(int start) {
		// Start 0 means a fresh load, so the old rows are dropped before the reload instead of
		// doubling up; later pages append.
		if (start == 0) {
			mAdapter.clear();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		// Page size; with full pages the second request starts at 20, the third at 40.
		params.put("num", "20");
		TaskMethod.GIFT_HISTORY.newRequest(params, this, this).execute();
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		super.onRefresh(listLoader);
		request(0);
	}

	@Override
	public void onLoading(PageListLoader listLoader) {
		// The held row count is the next start, for example 20 after the first full page.
		request(mAdapter.getCount());
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		// GIFT_HISTORY is the only request this screen sends, so every reply is handled the same
		// way without checking the method.
		mListLoader.onLoadFinished();
		mAdapter.addAll(ModelUtils.getModelListFromResponse(result, ExchangeHistory.class));
		// When the reply says no more rows follow, onLoadAll ends load-more.
		if (!ModelUtils.hasMore(result)) {
			mListLoader.onLoadAll();
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// The loader's running state ends on failure; rows already shown stay.
		mListLoader.onLoadFinished();
		return false;
	}
}
