/*
 * Exercises the cart list reached from a buyer's main screen. A helper seeds a seller's product,
 * logs a second user in and adds that product through the product screen. The tests then check the
 * main screen's cart badge, the row texts, editing the amount, opening the product from a row,
 * deleting a row, and an empty cart. One menu item toggles edit mode, and leaving edit mode is
 * what submits typed amounts. Resuming the main screen re-reads the badge. The helpers read only
 * the first list row, so each test keeps at most one product in the cart.
 */
package com.elverex.app.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.activity.product.AddCartActivity;
import com.elverex.app.ui.activity.product.ScaleInfoActivity;
import com.elverex.app.ui.activity.product.StoreInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCartListTest extends JobTestBase {

	/** A seller's corn, put in the cart by a buyer logged in through the app; the buyer's main screen. */
	private MainActivity buyerWithCorn() {
		// Two users are needed: the seller owns the product and the buyer owns the cart. The goods
		// fields (grade 2, price 2400, amount 30, year 2015) feed the row and detail texts checked
		// later.
		String seller = server.addUser("13800000001", "123456", "张三", "丰收粮行");
		String pid = server.addProduct(seller, goods("grade", "2", "price", "2400", "amount", "30", "origintime", "2015"));
		server.addUser("13900000002", "123456", "李四", "李四粮店");
		MainActivity main = login("13900000002", "123456");
		// The product screen is started directly with the product id. Its provider button adds one
		// unit, which the cart row later shows as 1 with its unit, and a toast confirms it.
		ScaleInfoActivity info = start(ScaleInfoActivity.class, new Intent().putExtra("pid", pid));
		click(info, R.id.btn_provider);
		assertEquals("已加入购物车", toast());
		return main;
	}

	private static TextView cartBadge(MainActivity main) {
		// The badge is taken as the second child of the cart button's parent, so this depends on
		// that layout order.
		return (TextView) ((ViewGroup) main.findViewById(R.id.btn_cart).getParent()).getChildAt(1);
	}

	private static ActivityCartList openCart(MainActivity main) {
		click(main, R.id.btn_cart);
		return next(main, ActivityCartList.class);
	}

	private static void edit(ActivityCartList cart) {
		// The same menu item switches into edit mode and back out, and settle lets the resulting
		// list work finish.
		shadowOf(cart).clickMenuItem(R.id.action_edit);
		settle();
	}

	private static String rowText(ActivityCartList cart, int id) {
		// Child 0 is the first visible row, the only one these tests create.
		return ((TextView) cart.getListView().getChildAt(0).findViewById(id)).getText().toString();
	}

	/** Taps the first row. */
	private static void tapRow(ActivityCartList cart) {
		ListView list = cart.getListView();
		// Position 0 and id 0 stand for that single row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle();
	}

	@Test
	public void cartListsRowChangesAmountAndBadgeFollows() {
		MainActivity main = buyerWithCorn();
		// Resuming makes the main screen refresh its badge, which now reads 1 for the one cart
		// row.
		resume(main);
		assertEquals(View.VISIBLE, cartBadge(main).getVisibility());
		assertEquals("1", cartBadge(main).getText().toString());
		ActivityCartList cart = openCart(main);
		assertEquals("玉米", rowText(cart, R.id.txt_name));
		assertEquals("丰收粮行", rowText(cart, R.id.txt_store));
		assertEquals("1吨", rowText(cart, R.id.txt_num));
		edit(cart);
		// Entering edit mode swaps the amount text for an editable field in the row.
		assertEquals(View.VISIBLE, cart.getListView().getChildAt(0).findViewById(R.id.edt_num).getVisibility());
		((TextView) cart.getListView().getChildAt(0).findViewById(R.id.edt_num)).setText("12.5");
		// Leaving edit mode submits the typed 12.5.
		edit(cart);
		// the list is reloaded from the server after CART_UPDATE
		assertEquals("12.5吨", rowText(cart, R.id.txt_num));
		// After the reload the plain amount text is visible again in place of the field.
		assertEquals(View.VISIBLE, cart.getListView().getChildAt(0).findViewById(R.id.txt_num).getVisibility());
	}

	@Test
	public void cartRowOpensProductWithStoreThatAddsToCartAndOpensStore() {
		ActivityCartList cart = openCart(buyerWithCorn());
		tapRow(cart);
		// Outside edit mode, tapping a row opens the add-to-cart product view.
		AddCartActivity add = next(cart, AddCartActivity.class);
		assertEquals("丰收粮行", text(add, R.id.txt_sub));
		ListView info = (ListView) add.findViewById(R.id.lsv_info);
		// Item positions are shifted by the header count. The first item is the product name, and
		// two further down the grade code 2 appears as its text.
		assertEquals("玉米", info.getItemAtPosition(info.getHeaderViewsCount()));
		assertEquals("二等", info.getItemAtPosition(info.getHeaderViewsCount() + 2));
		// Toasts are cleared so the null check below proves that adding from this screen shows
		// none.
		ShadowToast.reset();
		click(add, R.id.btn_add_cart);
		assertNull(toast());
		// The store row leads to the seller's store screen, titled with the seller's store name.
		click(add, R.id.ll_store);
		StoreInfoActivity store = next(add, StoreInfoActivity.class);
		assertEquals("丰收粮行", text(store, R.id.txt_store));
	}

	@Test
	public void deletingLastRowEmptiesCartAndHidesBadge() {
		MainActivity main = buyerWithCorn();
		ActivityCartList cart = openCart(main);
		edit(cart);
		// In edit mode a row tap asks for deletion through an alert dialog instead of opening the
		// product.
		tapRow(cart);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// The adapter count includes footer views, so they are subtracted to get the data rows,
		// which must be 0 here.
		assertEquals(0, cart.getListView().getAdapter().getCount() - cart.getListView().getFooterViewsCount());
		assertEquals("已删除", toast());
		resume(main);
		// With the cart empty, the badge is hidden rather than showing zero.
		assertEquals(View.GONE, cartBadge(main).getVisibility());
	}

	@Test
	public void emptyCartShowsNoRowsAndLeavesEditWithoutUpdates() {
		server.addUser("13900000002", "123456", "李四", "李四粮店");
		MainActivity main = login("13900000002", "123456");
		assertEquals(View.GONE, cartBadge(main).getVisibility());
		ActivityCartList cart = openCart(main);
		assertEquals(0, cart.getListView().getAdapter().getCount() - cart.getListView().getFooterViewsCount());
		edit(cart);
		// Toggling edit on an empty cart only flips the menu title back and forth. No update is
		// sent, so no toast appears.
		assertEquals("完成", shadowOf(cart).getOptionsMenu().findItem(R.id.action_edit).getTitle().toString());
		edit(cart);
		assertEquals("编辑", shadowOf(cart).getOptionsMenu().findItem(R.id.action_edit).getTitle().toString());
		assertNull(toast());
	}
}
