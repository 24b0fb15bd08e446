package com.elverex.app.ui.view;

/**
 * Told by a PageListLoader when its list is pulled down to be reloaded from the start (onRefresh)
 * and when the next page is wanted (onLoading). The listener answers with onLoadFinished(), and
 * onLoadAll() once the last page is in.
 */
public interface IPageListener {

	void onRefresh(PageListLoader listLoader);

	void onLoading(PageListLoader listLoader);
}
