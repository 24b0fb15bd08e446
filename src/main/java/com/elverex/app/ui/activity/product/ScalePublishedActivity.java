/*
 * Lists the current user's own published products in pages of 20 and lets each row be edited,
 * taken down or put back up. request builds a PRODUCT_USER_LIST call from the user id and an
 * offset. Refresh passes 0, which clears the adapter first, and load-more passes the adapter's
 * current count. Replies append rows and tell the list loader when no more pages exist. A
 * successful up or delete, or RESULT_OK from any started screen, reloads from offset 0.
 */
package com.elverex.app.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.Product;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.adapter.MyProductAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ScalePublishedActivity extends ListActivity implements
		IRequestCallback, MyProductAdapter.OnEditListener {

	private MyProductAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new MyProductAdapter(this);
		mAdapter.setListener(this);
		setAdapter(mAdapter);
		request(0);
	}

	private void request(int start) {
		if (start == 0) mAdapter.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", LoginUtils.getUserId(this));
		params.put("start", String.valueOf(start));
		params.put("num", "20");
		TaskMethod.PRODUCT_USER_LIST.newRequest(params, this, this).execute();
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		request(0);
	}

	@Override
	public void onLoading(PageListLoader listLoader) {
		// The offset is the number of rows already shown, so after two full pages of 20 this
		// requests start 40.
		request(mAdapter.getCount());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_cart, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onPreExe(TaskMethod method) {

	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case PRODUCT_USER_LIST:
			// The loader is told that loading finished before the rows are added. onLoadAll
			// follows only when hasMore reports false.
			mListLoader.onLoadFinished();
			Product[] datas = ModelUtils.getModelListFromResponse(result,
					Product.class);
			mAdapter.addAll(datas);
			if (!ModelUtils.hasMore(result)) {
				mListLoader.onLoadAll();
			}
			break;
		case PRODUCT_DELETE:
		case PRODUCT_UP:
			mAdapter.clear();
			request(0);
			break;
		default:
			break;
		
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads the list, whatever the request code.
		if (resultCode == RESULT_OK) {
			mAdapter.clear();
			request(0);
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		// A failed page ends the loading too, so a later refresh or load-more can be asked for.
		if (method == TaskMethod.PRODUCT_USER_LIST) {
			mListLoader.onLoadFinished();
		}
		return false;
	}

	@Override
	public void edit(Product product) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("product", product);
		ActivityTrans.startActivity(this, EditScaleActivity.class, 10, bundle);
	}

	@Override
	public void down(Product product) {
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("pid", product.getPid());
		// A product that is already down is sent to PRODUCT_UP, otherwise to PRODUCT_DELETE. Both
		// replies trigger a full reload from offset 0.
		if(product.isDown())
			TaskMethod.PRODUCT_UP.newRequest(params, this, this).execute();
		else
			TaskMethod.PRODUCT_DELETE.newRequest(params, this, this).execute();
	}
}
