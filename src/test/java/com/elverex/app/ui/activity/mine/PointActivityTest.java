/*
 * Walks the points area from the profile hub: the balance and paged history, a failed page
 * followed by a working one, the gift mall with its banner and first gift, exchanging that gift,
 * the exchange history, and the hub's balance afterwards. Another test lays a round picture view
 * out twice and records its clip path bounds. A third refuses a gift that costs more than the user
 * holds. The hub is kept in a field so a test can resume it after exchanging.
 */
package com.elverex.app.ui.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapterWrapper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.net.model.ExchangeHistory;
import com.elverex.app.net.model.login.UserPoint;
import com.elverex.app.ui.view.RoundImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PointActivityTest extends JobTestBase {

	/**
	 * Set by points and resumed later to read the balance after an exchange.
	 */
	private MineLayoutActivity mine;

	private PointActivity points(String mobile, String passwd) {
		mine = open(login(mobile, passwd), R.id.btn_my, MineLayoutActivity.class);
		return open(mine, R.id.btn_point, PointActivity.class);
	}

	/** The mall's first gift, opened from its grid (one header row of two cells above the gifts). */
	private static ActivityPointDetailActivity firstGift(PointMallActivity mall) {
		((GridView) mall.findViewById(R.id.id_gridView)).performItemClick(null, 2, 0);
		// Position 2 skips the two header cells, so this opens the first gift.
		return next(mall, ActivityPointDetailActivity.class);
	}

	private static void exchange(ActivityPointDetailActivity detail, String num) {
		// All four fields are filled before the exchange button is pressed.
		type(detail, R.id.edt_num, num);
		type(detail, R.id.edt_name, "赵六");
		type(detail, R.id.edt_tel, "13900000000");
		type(detail, R.id.edt_address, "郑州市金水路1号");
		click(detail, R.id.btn_exchange);
	}

	@Test
	public void historyMallGiftExchangeAndExchangeHistory() {
		String uid = server.addUser("13800000004", "secret4", "赵六", "赵氏粮库");
		// Twenty zero-point entries and one 500-point entry give 21 history rows, more than fit in
		// the first page, while the balance stays at 500.
		for (int i = 0; i < 20; i++) {
			server.addPoints(uid, 0, "签到");
		}
		server.addPoints(uid, 500, "注册奖励");
		server.addGift("电饭煲", 200, 5, "五升电饭煲");
		PointActivity points = points("13800000004", "secret4");
		assertEquals("500", text(points, R.id.txtPointAmount));
		ListView list = points.getListView();
		// Position 1 holds the last added entry, so the history lists newest first below the
		// header.
		assertEquals("注册奖励", ((UserPoint) list.getItemAtPosition(1)).getType());
		// The failed request must not block paging. After the host is restored, the second footer
		// click loads the rest.
		System.setProperty("api.host", "http://127.0.0.1:1"); // the next page fails: no server there
		click(points, R.id.loader_footer);
		System.setProperty("api.host", server.baseUrl());
		click(points, R.id.loader_footer);
		assertEquals("after a failed page the next one can be asked for", 23, list.getAdapter().getCount());

		PointMallActivity mall = open(points, R.id.btnPointMall, PointMallActivity.class);
		ViewPager banner = (ViewPager) mall.findViewById(R.id.pager_banner);
		// With one gift the banner's real page count is 1.
		assertEquals(1, ((PagerAdapterWrapper) banner.getAdapter()).getActureCount());
		ActivityPointDetailActivity detail = firstGift(mall);
		assertEquals("电饭煲", text(detail, R.id.txt_name));
		assertEquals("200积分", text(detail, R.id.txt_point));
		// Exchanging 2 at 200 each takes 400 of the 500, which leaves 100 on the server.
		exchange(detail, "2");
		assertEquals("兑换成功", toast());
		assertTrue(detail.isFinishing());
		assertEquals(100, server.points(uid));

		ExchangeHistoryActivity history = open(mall, R.id.btn_exchange, ExchangeHistoryActivity.class);
		// The newest exchange is first, with the gift's name and the count of 2.
		ExchangeHistory row = (ExchangeHistory) history.getListView().getItemAtPosition(0);
		assertEquals("电饭煲", row.getGiftname());
		assertEquals(2, row.getNum());
		resume(mine);
		assertEquals("back on the hub, points show the new balance", "100",
				text(open(mine, R.id.btn_point, PointActivity.class), R.id.txtPointAmount));
	}

	/** A gift picture laid out large, then small, clips to the small frame only. */
	@Test
	public void giftPictureClipFollowsItsLatestSize() {
		// Laid out at 400 by 300 and then at 200 by 150. The overridden canvas records the bounds
		// of any clip path used while drawing, and they must match only the later size.
		RoundImageView img = new RoundImageView(RuntimeEnvironment.getApplication());
		img.layout(0, 0, 400, 300);
		img.layout(0, 0, 200, 150);
		RectF clip = new RectF();
		img.draw(new Canvas(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)) {
			@Override
			public boolean clipPath(Path path) {
				path.computeBounds(clip, true);
				return super.clipPath(path);
			}
		});
		assertEquals(new RectF(0, 0, 200, 150), clip);
	}

	@Test
	public void giftCostingMorePointsThanHeldIsRefused() {
		String uid = server.addUser("13800000005", "secret5", "钱七", "钱家米业");
		server.addGift("面粉", 300, 5, "十公斤面粉");
		// This user has no point entries, so the balance is 0.
		PointActivity points = points("13800000005", "secret5");
		// no history: the placeholder row offers no next page
		View footer = ((ViewGroup) points.findViewById(R.id.loader_footer)).getChildAt(0);
		// With no history the footer's first child, the load-more view, is hidden.
		assertEquals(View.GONE, footer.getVisibility());

		ActivityPointDetailActivity detail = firstGift(open(points, R.id.btnPointMall, PointMallActivity.class));
		exchange(detail, "1");
		// A cost of 300 against a balance of 0 is refused with a toast. The detail stays open and
		// the server balance is unchanged.
		assertEquals("积分不足", toast());
		assertFalse(detail.isFinishing());
		assertEquals(0, server.points(uid));
	}
}
