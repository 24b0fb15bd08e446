package com.elverex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.utils.ModelUtils;
import com.inqbarna.tablefixheaders.PageTableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.HashMap;

/**
 * A table loaded page by page through its TaskMethod: each request sends the params plus "start"
 * (rows already shown) and "num" (page size, 20 unless the params give one). The footer row asks
 * for the next page while the server reports more.
 */
public abstract class TaskTableView extends PageTableFixHeaders {

	private static final String PAGE_SIZE = "20";

	private TaskMethod mTaskMethod;
	protected HashMap<String, String> mParams = new HashMap<String, String>();
	private BaseTableAdapter mRows;
	/**
	 * Numbers the requests, so a page of an older TaskMethod or params arriving late is dropped.
	 */
	private int mSerial;

	public TaskTableView(Context context) {
		super(context);
	}

	public TaskTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void setRows(BaseTableAdapter rows) {
		mRows = rows;
		setAdapter(rows);
	}

	protected abstract void clearRows();

	/**
	 * Adds the rows of a page's response.
	 */
	protected abstract void addRows(Object result);

	/**
	 * Called once a page has been answered and shown, or has failed.
	 */
	protected void onPageEnd() {
	}

	/**
	 * Sets the request the rows come from and loads its first page.
	 */
	public void setTaskMethod(TaskMethod taskMethod) {
		mTaskMethod = taskMethod;
		clearRows();
		setHasMore(false);
		mRows.notifyDataSetChanged();
		request(0);
	}

	public TaskMethod getTaskMethod() {
		return mTaskMethod;
	}

	@Override
	protected void loadMore() {
		request(mRows.getRowCount());
	}

	private void request(final int start) {
		final int serial = ++mSerial;
		HashMap<String, String> params = new HashMap<String, String>(mParams);
		params.put("start", String.valueOf(start));
		if (!params.containsKey("num")) {
			params.put("num", PAGE_SIZE);
		}
		mTaskMethod.newRequest(params, getContext(), new IRequestCallback() {
			@Override
			public void onPreExe(TaskMethod method) {
			}

			@Override
			public void onSuccess(TaskMethod method, Object rBean, String rs) {
				if (serial == mSerial) {
					if (start == 0) {
						clearRows();
					}
					if (rBean != null) {
						addRows(rBean);
					}
					setHasMore(rBean != null && ModelUtils.hasMore(rBean));
					mRows.notifyDataSetChanged();
					onPageEnd();
				}
			}

			@Override
			public boolean onError(TaskMethod method, int errorType, String rs) {
				if (serial == mSerial) {
					// Ends the footer's loading state, so tapping it tries the page again.
					mRows.notifyDataSetChanged();
					onPageEnd();
				}
				return false;
			}
		}).execute();
	}
}
