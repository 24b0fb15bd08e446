/*
 * Seeds 21 orders for one buyer on one seller's product and checks the buyer's order list. The
 * first page holds 20 rows and the footer loads the 21st. A row shows its status plus the year,
 * price and amount text, and tapping it opens the order detail.
 */
package com.elverex.app.ui.activity.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.product.BuyInfoActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;

public class ActivityOrderListTest extends JobTestBase {

	@Test
	public void ordersPageWithStatusAndRowOpensDetail() {
		String seller = server.addUser("13800000001", "123456", "张三", "丰收粮行");
		String pid = server.addProduct(seller, goods("grade", "2", "price", "2400", "amount", "300", "origintime", "2015"));
		String buyer = server.addUser("13900000002", "123456", "李四", "李四粮店");
		// Each order's amount is its loop index. The first row shows amount 21, so the list starts
		// from the last added order.
		for (int i = 1; i <= 21; i++) {
			server.addOrder(buyer, pid, String.valueOf(i));
		}
		MainActivity main = login("13900000002", "123456");
		click(main, R.id.btn_order);
		ActivityOrderList orders = next(main, ActivityOrderList.class);
		ListView list = orders.getListView();
		// The adapter count includes the footer, which is subtracted to give 20 data rows on the
		// first page.
		assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
		View row = list.getChildAt(0);
		assertEquals("新订单", ((TextView) row.findViewById(R.id.txt_order_status)).getText().toString());
		assertEquals("年份2015年 2400元 21吨", ((TextView) row.findViewById(R.id.txt_price)).getText().toString());
		// The footer view is the load-more trigger, and one click fetches the single remaining
		// order.
		list.findViewById(R.id.loader_footer).performClick();
		settle();
		assertEquals(21, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The row captured before loading more still stands for position 0, so the detail opened
		// is the order with amount 21 and the buyer as receiver.
		list.performItemClick(row, 0, 0);
		BuyInfoActivity detail = next(orders, BuyInfoActivity.class);
		assertEquals("玉米", text(detail, R.id.txt_category));
		assertEquals("21吨", text(detail, R.id.txt_other_need));
		assertEquals("李四", text(detail, R.id.txt_receive));
	}
}
