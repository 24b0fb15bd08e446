package com.elverex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.InviteUser;
import com.elverex.app.ui.adapter.InviteAdapter;
import com.elverex.app.utils.ModelUtils;
import com.inqbarna.tablefixheaders.PageTableFixHeaders;

import java.util.HashMap;

/**
 * Table of invited users loaded page by page through its TaskMethod with "start" (rows already
 * shown) and "num"; the footer row asks for the next page while the server reports more.
 */
public class InviteTableView extends PageTableFixHeaders {

	private static final String PAGE_SIZE = "20";

	private TaskMethod mTaskMethod;
	private final InviteAdapter mAdapter;
	private int mSerial;

	public InviteTableView(Context context) {
		super(context);
		mAdapter = new InviteAdapter(context);
		setAdapter(mAdapter);
	}

	public InviteTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new InviteAdapter(context);
		setAdapter(mAdapter);
	}

	public void setTaskMethod(TaskMethod taskMethod) {
		mTaskMethod = taskMethod;
		mAdapter.clear();
		setHasMore(false);
		mAdapter.notifyDataSetChanged();
		request(0);
	}

	public TaskMethod getTaskMethod() {
		return mTaskMethod;
	}

	@Override
	protected void loadMore() {
		request(mAdapter.getRowCount());
	}

	private void request(final int start) {
		final int serial = ++mSerial;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", String.valueOf(start));
		params.put("num", PAGE_SIZE);
		mTaskMethod.newRequest(params, getContext(), new IRequestCallback() {
			@Override
			public void onPreExe(TaskMethod method) {
			}

			@Override
			public void onSuccess(TaskMethod method, Object rBean, String rs) {
				if (serial == mSerial) {
					if (start == 0) {
						mAdapter.clear();
					}
					if (rBean != null) {
						InviteUser[] users = ModelUtils.getModelListFromResponse(rBean, InviteUser.class);
						if (users != null) {
							mAdapter.addAll(users);
						}
					}
					setHasMore(rBean != null && ModelUtils.hasMore(rBean));
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public boolean onError(TaskMethod method, int errorType, String rs) {
				if (serial == mSerial) {
					// Ends the footer's loading state, so tapping it tries the page again.
					mAdapter.notifyDataSetChanged();
				}
				return false;
			}
		}).execute();
	}
}
