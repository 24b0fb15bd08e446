/*
 * The user's cart (CART_LIST), reloaded by pull refresh. The edit menu item switches the rows to
 * edit mode, where each quantity is an input kept in its CartInfo and a tapped row asks to be
 * deleted (CART_DEL). Finishing the edit sends CART_UPDATE for every changed quantity and reloads
 * the cart once all have succeeded. Outside edit mode a tapped row opens its product with its
 * store, which is fetched first through STORE_INFO.
 */
package com.elverex.app.ui.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.base.CartInfo;
import com.elverex.app.net.model.base.StoreInfo;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.product.AddCartActivity;
import com.elverex.app.ui.activity.product.ListActivity;
import com.elverex.app.ui.adapter.ItemCartAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class ActivityCartList extends ListActivity implements IRequestCallback,
		AdapterView.OnItemClickListener {

	private ItemCartAdapter mAdapter;
	/**
	 * Quantities by ctid as they were when edit mode began.
	 */
	private HashMap<String, String> mOldNums = new HashMap<String, String>();
	private int mPendingUpdates;
	/**
	 * The cart row whose store is being fetched before its product opens.
	 */
	private CartInfo mOpening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new ItemCartAdapter(this);
		setAdapter(mAdapter);
		getListView().setOnItemClickListener(this);
		// The whole cart comes in one reply, so there are no further pages.
		mListLoader.setPullLoadEnable(false);
		requestList();
	}

	private void requestList() {
		TaskMethod.CART_LIST.newRequest(null, this, this).execute();
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		requestList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cart_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_edit).setTitle(mAdapter.isEdit() ? "完成" : "编辑");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_edit) {
			if (mAdapter.isEdit()) {
				finishEdit();
			} else {
				mOldNums.clear();
				for (int i = 0; i < mAdapter.getCount(); i++) {
					mOldNums.put(mAdapter.getItem(i).getCtid(), mAdapter.getItem(i).getNum());
				}
				setEdit(true);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setEdit(boolean edit) {
		mAdapter.setEdit(edit);
		mAdapter.notifyDataSetChanged();
		invalidateOptionsMenu();
	}

	/**
	 * Each changed row is sent on its own.
	 */
	private void finishEdit() {
		mPendingUpdates = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			CartInfo cart = mAdapter.getItem(i);
			if (!TextUtils.equals(cart.getNum(), mOldNums.get(cart.getCtid()))) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ctid", cart.getCtid());
				params.put("num", cart.getNum());
				mPendingUpdates++;
				TaskMethod.CART_UPDATE.newRequest(params, this, this).execute();
			}
		}
		setEdit(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof CartInfo)) {
			return;
		}
		final CartInfo cart = (CartInfo) item;
		if (mAdapter.isEdit()) {
			new AlertDialog.Builder(this).setMessage("从购物车删除" + cart.getProductName() + "？")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("ctid", cart.getCtid());
							TaskMethod.CART_DEL.newRequest(params, ActivityCartList.this,
									ActivityCartList.this).execute();
						}
					}).setNegativeButton(R.string.cancel, null).show();
		} else {
			mOpening = cart;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bid", cart.getBid());
			TaskMethod.STORE_INFO.newRequest(params, this, this).execute();
		}
	}

	@Override
	public void onPreExe(TaskMethod method) {
	}

	@Override
	public void onSuccess(TaskMethod method, Object result, String message) {
		switch (method) {
		case CART_LIST:
			mListLoader.onLoadFinished();
			mAdapter.clear();
			mAdapter.addAll(ModelUtils.getModelListFromResponse(result, CartInfo.class));
			break;
		case CART_UPDATE:
			mPendingUpdates--;
			if (mPendingUpdates == 0) {
				requestList();
			}
			break;
		case CART_DEL:
			showSuccess(message);
			requestList();
			break;
		case STORE_INFO:
			StoreInfo store = ModelUtils.getModelFromResponse(result, StoreInfo.class);
			if (store != null && mOpening != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", mOpening);
				bundle.putSerializable("store", store);
				ActivityTrans.startActivity(this, AddCartActivity.class, 0, bundle);
			}
			mOpening = null;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod method, int errorCode, String errorMessage) {
		switch (method) {
		case CART_LIST:
			mListLoader.onLoadFinished();
			break;
		case CART_UPDATE:
			// The cart is reloaded, so the list shows the server's quantities again.
			mPendingUpdates = -1;
			requestList();
			break;
		default:
			break;
		}
		return false;
	}
}
