package com.elverex.app.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.utils.UIUtil;

/**
 * Wraps a ListView (taking its place in its parent, if it has one) with pull-down refresh and
 * load-more paging. Pulling the list down from its top past the refresh height and letting go
 * calls onRefresh; scrolling to the end of the list, or tapping the footer row, calls onLoading.
 * Neither is called again until onLoadFinished(); after onLoadAll() the footer says there is no
 * more until the next refresh. An empty list offers refresh only, its first page comes from the
 * screen's own request or a refresh.
 */
public class PageListLoader extends LinearLayout implements AbsListView.OnScrollListener {

	private final ListView mListView;
	private final FrameLayout mContent;
	private final TextView mHeader;
	private final TextView mFooterText;

	private IPageListener mListener;
	private boolean mbRefreshEnable = true;
	private boolean mbLoadEnable = true;
	private boolean mbRefreshing, mbLoading, mbLoadAll;

	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mbPulling;
	private float mDownY;
	private final int mTouchSlop;
	private final int mRefreshHeight;

	public PageListLoader(ListView listView) {
		super(listView.getContext());
		Context context = listView.getContext();
		setOrientation(VERTICAL);
		mListView = listView;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = UIUtil.dp2px(context, 50);

		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(listView);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			parent.removeViewAt(index);
			parent.addView(this, index, params);
		}

		mHeader = new TextView(context);
		mHeader.setId(R.id.loader_header);
		mHeader.setGravity(Gravity.CENTER);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mContent.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// The text sits in a frame, so the footer row takes no height while the text is gone.
		FrameLayout footer = new FrameLayout(context);
		footer.setId(R.id.loader_footer);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		int padding = UIUtil.dp2px(context, 12);
		mFooterText.setPadding(padding, padding, padding, padding);
		footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadingListener(IPageListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mbRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mbLoadEnable = enable;
		updateFooter();
	}

	/**
	 * Shown in the list's place while its adapter is empty.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() == null) {
			mContent.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		mListView.setEmptyView(emptyView);
	}

	/**
	 * Ends the refresh or page load in progress.
	 */
	public void onLoadFinished() {
		mbLoading = false;
		mbRefreshing = false;
		setHeaderHeight(0);
		updateFooter();
	}

	/**
	 * The last page is in: no more onLoading until the next refresh.
	 */
	public void onLoadAll() {
		mbLoadAll = true;
		updateFooter();
	}

	private boolean isListEmpty() {
		ListAdapter adapter = mListView.getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	private void loadMore() {
		if (mbLoadEnable && !mbLoading && !mbRefreshing && !mbLoadAll && !isListEmpty() && mListener != null) {
			mbLoading = true;
			updateFooter();
			mListener.onLoading(this);
		}
	}

	private void refresh() {
		if (mListener != null) {
			mbRefreshing = true;
			mbLoadAll = false;
			mHeader.setText("刷新中……");
			setHeaderHeight(mRefreshHeight);
			updateFooter();
			mListener.onRefresh(this);
		} else {
			setHeaderHeight(0);
		}
	}

	/**
	 * null while the footer is hidden.
	 */
	private String getFooterText() {
		if (!mbLoadEnable || isListEmpty()) {
			return null;
		}
		return mbLoadAll ? "没有更多信息了" : mbLoading ? "加载中……" : "点击加载更多";
	}

	private boolean isFooterShowing(String text) {
		return text == null ? mFooterText.getVisibility() == View.GONE
				: mFooterText.getVisibility() == View.VISIBLE && text.contentEquals(mFooterText.getText());
	}

	private void updateFooter() {
		String text = getFooterText();
		if (!isFooterShowing(text)) {
			if (text != null) {
				mFooterText.setText(text);
			}
			mFooterText.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}

	private final Runnable mUpdateFooter = new Runnable() {
		@Override
		public void run() {
			updateFooter();
		}
	};

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeader.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			mHeader.setLayoutParams(params);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	/**
	 * Also called after every layout of the list, so the footer follows the adapter's data (after
	 * the layout pass, which would not take the change); a page is asked for only while the user
	 * scrolls to the end.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isFooterShowing(getFooterText())) {
			post(mUpdateFooter);
		}
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	private boolean isListAtTop() {
		if (mListView.getVisibility() != View.VISIBLE || mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	private boolean startPullIfMoved(MotionEvent ev) {
		if (!mbPulling && mbRefreshEnable && !mbRefreshing && !mbLoading
				&& ev.getY() - mDownY > mTouchSlop && isListAtTop()) {
			mbPulling = true;
			mDownY = ev.getY();
		}
		return mbPulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mbPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPullIfMoved(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return mbRefreshEnable;
		case MotionEvent.ACTION_MOVE:
			if (startPullIfMoved(ev)) {
				int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
				mHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
				setHeaderHeight(height);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mbPulling) {
				mbPulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeader.getLayoutParams().height >= mRefreshHeight) {
					refresh();
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
