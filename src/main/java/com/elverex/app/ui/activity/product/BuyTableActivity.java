/*
 * Hosts a ProductTableView set to load through the PRODUCT_SEARCH request and offers navigation
 * around it. btn_scale opens FindBuyActivity, btn_publish_scale opens PublishBuyActivity, and the
 * menu's published item opens BuyPublishedActivity. All data loading is left to the table view,
 * and the activity keeps no data of its own.
 */
package com.elverex.app.ui.activity.product;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elverex.app.R;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.ActivityTrans;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.ProductTableView;

public class BuyTableActivity extends BaseActivity implements View.OnClickListener{

	private ProductTableView mTableFixHeaders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_buy);
		mTableFixHeaders = (ProductTableView) findViewById(R.id.table_product);
		findViewById(R.id.btn_scale).setOnClickListener(this);
		findViewById(R.id.btn_publish_scale).setOnClickListener(this);
		// The table is told which request to run; this is the only configuration the activity
		// gives it.
		mTableFixHeaders.setTaskMethod(TaskMethod.PRODUCT_SEARCH);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.buy_table, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.action_published_buy:
			startActivityByClass(BuyPublishedActivity.class);
			ret = true;
			break;
		default:
			// Items not matched here go to the base class, which decides whether they are handled.
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scale:
			ActivityTrans.startActivity(this, FindBuyActivity.class, 0);
			break;
		case R.id.btn_publish_scale:
			ActivityTrans.startActivity(this, PublishBuyActivity.class, 0);
			break;
		}
	}
}
