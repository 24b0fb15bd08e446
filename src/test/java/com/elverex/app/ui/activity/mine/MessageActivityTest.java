/*
 * Tests the message screen's two paged lists, which a helper digs out of the pager's loader
 * children. The lists stay empty until a pull-to-refresh gesture, and the footer extends them.
 * Opening an unread message shows its title and content and lowers the hub's unread count by one.
 * Once every unread message has been listed, all of them turn up on the read page. A user with no
 * messages sees each list's empty view and gets no toast.
 */
package com.elverex.app.ui.activity.mine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.view.PageListLoader;
import com.elverex.app.utils.LoginUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MessageActivityTest extends JobTestBase {

	/** The read page's and the unread page's lists, in page order. */
	private static List<ListView> pages(MessageActivity a) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.pagertab);
		List<ListView> lists = new ArrayList<ListView>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof PageListLoader) {
				// The list sits two levels down in each loader, as child 0 of its second child, so
				// this depends on that layout.
				lists.add((ListView) ((ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(1)).getChildAt(0));
			}
		}
		return lists;
	}

	/** Pulls the list's page down and lets go: a refresh. */
	private static void pull(ListView list) {
		// The gesture goes to the loader, the list's grandparent, which is what handles the pull.
		View loader = (View) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		// Down at y 0, then moves to 40 and 400, then up at 400, all at x 10 with a single
		// timestamp. That is a long downward drag followed by release.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400},
				{MotionEvent.ACTION_UP, 400}};
		for (int[] m : moves) {
			loader.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
		}
		settle();
	}

	private static int count(ListView list) {
		// Footer views are subtracted so only message rows are counted.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void unreadPageListsAllPagesAndOpensAMessage() {
		String uid = server.addUser("13800000002", "secret2", "李四", "李记粮油");
		for (int i = 1; i <= 13; i++) {
			server.addMessage(uid, "消息" + i, "内容" + i);
		}
		MineLayoutActivity mine = open(login("13800000002", "secret2"), R.id.btn_my, MineLayoutActivity.class);
		// After login the hub's count reads all 13 messages.
		assertEquals(13, LoginUtils.getCount().getMy());
		MessageActivity messages = open(mine, R.id.btn_message, MessageActivity.class);
		List<ListView> lists = pages(messages);
		assertEquals(0, count(lists.get(0)));

		pull(lists.get(1));
		// A refresh loads a first page of 10, and load-more then adds the remaining 3.
		assertEquals(10, count(lists.get(1)));
		lists.get(1).findViewById(R.id.loader_footer).performClick();
		settle();
		assertEquals("pages are not marked read while listing, so load-more skips no row", 13, count(lists.get(1)));
		// Position 0 is the newest message, number 13. Opening it drops the count from 13 to 12.
		lists.get(1).performItemClick(null, 0, 0);
		MessageContentActivity content = next(messages, MessageContentActivity.class);
		assertEquals("消息13", text(content, R.id.txt_msg_title));
		assertEquals("内容13", text(content, R.id.txt_content));
		assertEquals(12, LoginUtils.getCount().getMy());

		// With all unread already listed, the read page now holds all 13 after a refresh and
		// load-more.
		pull(lists.get(0));
		lists.get(0).findViewById(R.id.loader_footer).performClick();
		settle();
		assertEquals("once all unread are listed, they are read on the server", 13, count(lists.get(0)));
	}

	@Test
	public void emptyMessageListShowsItsPlaceholderAndMarksNothing() {
		server.addUser("13800000003", "secret3", "王五", "王家仓储");
		MineLayoutActivity mine = open(login("13800000003", "secret3"), R.id.btn_my, MineLayoutActivity.class);
		MessageActivity messages = open(mine, R.id.btn_message, MessageActivity.class);
		// The check runs on both pages: zero rows, the empty view shown and the list itself
		// hidden.
		for (ListView list : pages(messages)) {
			pull(list);
			assertEquals(0, count(list));
			assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
			assertEquals(View.GONE, list.getVisibility());
		}
		assertNull(toast());
	}
}
