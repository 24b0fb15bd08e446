package com.elverex.app.ui.activity.product;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.IPageListener;
import com.elverex.app.ui.view.PageListLoader;

/**
 * A screen holding one paged list: the ListView is wrapped in mListLoader, which reports pull
 * refresh and load more to this activity. Subclasses send the page requests and end each load on
 * mListLoader.
 */
public class ListActivity extends BaseActivity implements IPageListener {

	protected PageListLoader mListLoader;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListView(this);
		mListLoader = new PageListLoader(mListView);
		mListLoader.setPullLoadEnable(true);
		mListLoader.setOnLoadingListener(this);
		setContentView(mListLoader);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/**
	 * A refresh starts over from the first page, so load more is offered again after an earlier
	 * onLoadAll.
	 */
	@Override
	public void onRefresh(PageListLoader listLoader) {
		listLoader.setPullLoadEnable(true);
	}

	/**
	 * The next page is the subclass's request; the loader stays busy until it calls
	 * onLoadFinished.
	 */
	@Override
	public void onLoading(PageListLoader listLoader) {
	}
}
