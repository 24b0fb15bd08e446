/*
 * Lists the user's point history twenty entries at a time, below a header that shows the current
 * point balance and a button into the point mall. The first page is requested in onCreate. Each
 * later page is requested by onLoading, which uses the adapter's count as the offset. onSuccess
 * appends the rows and tells the loader when the server reports nothing more.
 */
package com.elverex.app.ui.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.login.UserPoint;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.product.ListActivity;
import com.elverex.app.ui.adapter.PointItemAdapter;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.LoginUtils;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class PointActivity extends ListActivity implements View.OnClickListener,
		IRequestCallback {

	private PointItemAdapter mPointItemAdapter;
	private TextView txtPointAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().setBackgroundColor(Color.WHITE);
		View view = LayoutInflater.from(this).inflate(R.layout.point_header,
				getListView(), false);
		view.findViewById(R.id.btnPointMall).setOnClickListener(this);
		getListView().addHeaderView(view);
		txtPointAmount = (TextView) view.findViewById(R.id.txtPointAmount);
		mPointItemAdapter = new PointItemAdapter(this);
		getListView().setAdapter(mPointItemAdapter);
		// Only load-more paging is used, so rows are only ever appended and never replaced.
		mListLoader.setPullRefreshEnable(false);
		requestList(0);
		// Without a stored profile, the balance text keeps whatever the header layout sets.
		if (LoginUtils.getUserProfile(this) != null) {
			txtPointAmount.setText(LoginUtils.getUserProfile(this).getPoint());
		}
	}

	private void requestList(int start) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("num", "20");
		TaskMethod.POINT_LIST.newRequest(params, this, this).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPointMall:
			ActivityTrans.startActivity(this, PointMallActivity.class, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoading(PageListLoader loader) {
		// The adapter's count is the next offset. After two full pages it holds 40 rows, so this
		// asks for start=40, num=20.
		requestList(mPointItemAdapter.getCount());
	}

	@Override
	public void onPreExe(TaskMethod action) {
	}

	@Override
	public void onSuccess(TaskMethod action, Object obj, String msg) {
		switch (action) {
		case POINT_LIST:
			// Loading is ended on every successful page. onLoadAll is also called, but only when
			// ModelUtils.hasMore reports no further entries.
			mListLoader.onLoadFinished();
			mPointItemAdapter.addAll(ModelUtils.getModelListFromResponse(obj,
					UserPoint.class));
			if (!ModelUtils.hasMore(obj)) {
				mListLoader.onLoadAll();
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod action, int errorCode, String errorMessage) {
		// A failed page ends the loading too, so the next page can be asked for again.
		mListLoader.onLoadFinished();
		return false;
	}

}
