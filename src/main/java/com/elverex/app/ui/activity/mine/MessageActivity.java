/*
 * Shows the user's messages in a two-page ViewPager. Page 0 lists messages requested with readflag
 * "1" and page 1 lists those requested with readflag "0". Each page is a ListView wrapped in a
 * PageListLoader. The loader's refresh and load-more callbacks call requestMessage or
 * requestUnread, and the MY_MESSAGE and MY_UNREAD_MESSAGE responses are appended to the matching
 * adapter. onCreate requests only the first page of the readflag "1" list; the other list is
 * requested through its loader's callbacks. Tapping a row in either list opens
 * MessageContentActivity with that MyMessage.
 */
package com.elverex.app.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.MyMessage;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.adapter.MessageItemAdapter;
import com.elverex.app.ui.view.IPageListener;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.ModelUtils;

import java.util.HashMap;

public class MessageActivity extends BaseActivity implements IPageListener,
		IRequestCallback, AdapterView.OnItemClickListener {

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private ListView mLstMessage, mLstUnreadMessage;
	private PageListLoader mListLoaderMessage;
	private PageListLoader mListLoaderUnread;
	/**
	 * Each adapter holds the rows loaded so far for its list, and its count also serves as the
	 * start offset of the next page.
	 */
	private MessageItemAdapter mItemAdapter;
	private MessageItemAdapter mItemUnreadAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		mPager = (ViewPager) findViewById(R.id.pagertab);
		mLstMessage = new ListView(this);
		mLstUnreadMessage = new ListView(this);
		mItemAdapter = new MessageItemAdapter(this);
		mItemUnreadAdapter = new MessageItemAdapter(this);
		mLstUnreadMessage.setAdapter(mItemUnreadAdapter);
		mLstMessage.setAdapter(mItemAdapter);
		mLstMessage.setOnItemClickListener(this);
		mLstUnreadMessage.setOnItemClickListener(this);
		// Both loaders share this activity as their listener, so onRefresh and onLoading tell them
		// apart by reference.
		mListLoaderMessage = new PageListLoader(mLstMessage);
		mListLoaderUnread = new PageListLoader(mLstUnreadMessage);
		mListLoaderMessage.setPullLoadEnable(true);
		mListLoaderUnread.setPullLoadEnable(true);
		mListLoaderMessage.setOnLoadingListener(this);
		mListLoaderUnread.setOnLoadingListener(this);
		ImageView emptyMessage = new ImageView(this);
		emptyMessage.setImageResource(R.drawable.ic_null_message);
		mListLoaderMessage.setEmptyView(emptyMessage);
		ImageView emptyUnread = new ImageView(this);
		emptyUnread.setImageResource(R.drawable.ic_null_message);
		mListLoaderUnread.setEmptyView(emptyUnread);

		// The loaders themselves are the page views. That makes isViewFromObject a plain identity
		// check and lets destroyItem remove the same object it was given.
		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				switch (position) {
				case 0:
					return "已读消息";
				case 1:
					return "未读消息";
				}
				return super.getPageTitle(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (position == 0) {
					container.addView(mListLoaderMessage);
					return mListLoaderMessage;
				} else {
					container.addView(mListLoaderUnread);
					return mListLoaderUnread;
				}
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		mPager.setAdapter(mPagerAdapter);
		requestMessage(0);
	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(TaskMethod task, Object data, String statusMessage) {
		switch (task) {
		case MY_MESSAGE:
			// The loader's loading state ends before the rows are added. When the response reports
			// no more pages, onLoadAll stops further load-more.
			mListLoaderMessage.onLoadFinished();
			mItemAdapter.addAll(ModelUtils.getModelListFromResponse(data,
					MyMessage.class));
			if (!ModelUtils.hasMore(data)) {
				mListLoaderMessage.onLoadAll();
			}
			break;
		case MY_UNREAD_MESSAGE:
			mListLoaderUnread.onLoadFinished();
			mItemUnreadAdapter.addAll(ModelUtils.getModelListFromResponse(data,
					MyMessage.class));
			// Once the whole unread list is in, the listed messages are sent as read. Marking them
			// earlier would shift the server's unread pages and make load-more skip rows.
			if (!ModelUtils.hasMore(data)) {
				mListLoaderUnread.onLoadAll();
				readMessage();
			}
			break;
		}
	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String errorMessage) {
		switch (task) {
		case MY_MESSAGE:
			// An error only ends the loading state; rows already shown are kept.
			mListLoaderMessage.onLoadFinished();
			break;
		case MY_UNREAD_MESSAGE:
			mListLoaderUnread.onLoadFinished();
			break;
		}
		return false;
	}

	/**
	 * Joins the mid of every row in the unread adapter and sends them in one READ_MESSAGE request.
	 * For example, mids 7, 9 and 12 give "7|9|12". Because count is above zero, there is always a
	 * trailing "|" to delete.
	 */
	private void readMessage() {
		int count = mItemUnreadAdapter.getCount();
		if (count > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				sb.append(mItemUnreadAdapter.getItem(i).getMid()).append("|");
			}
			sb.deleteCharAt(sb.length() - 1);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("mid", sb.toString());
			TaskMethod.READ_MESSAGE.newRequest(param, this, this).execute(1);
		}
	}

	private void requestMessage(int start) {
		// A start of 0 means a refresh, so old rows are cleared before the first page arrives;
		// later pages are appended.
		if (start == 0) {
			mItemAdapter.clear();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// Pages hold 10 rows, and readflag "1" selects this list.
		param.put("num", "10");
		param.put("readflag", "1");
		param.put("start", String.valueOf(start));
		TaskMethod.MY_MESSAGE.newRequest(param, this, this).execute();
	}

	private void requestUnread(int start) {
		if (start == 0) {
			mItemUnreadAdapter.clear();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("num", "10");
		param.put("readflag", "0");
		param.put("start", String.valueOf(start));
		TaskMethod.MY_UNREAD_MESSAGE.newRequest(param, this, this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, MessageContentActivity.class).putExtra("Message",
				(MyMessage) parent.getItemAtPosition(position)));
	}

	@Override
	public void onRefresh(PageListLoader listLoader) {
		if (listLoader == mListLoaderMessage) {
			requestMessage(0);
		} else {
			requestUnread(0);
		}
	}

	@Override
	public void onLoading(PageListLoader listLoader) {
		if (listLoader == mListLoaderMessage) {
			// The number of loaded rows is the next offset: after 20 rows the request asks for
			// start "20" with num "10".
			requestMessage(mItemAdapter.getCount());
		} else {
			requestUnread(mItemUnreadAdapter.getCount());
		}
	}

}
