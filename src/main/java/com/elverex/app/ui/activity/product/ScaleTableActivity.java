/*
 * Entry screen for scale listings. It holds a ProductTableView set to ORDER_SEARCH with the buy
 * flag on, two buttons that open FindStoreActivity and PublishScaleActivity, and a menu item that
 * opens the user's published list.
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

public class ScaleTableActivity extends BaseActivity implements android.view.View.OnClickListener {

	private ProductTableView mTableFixHeaders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table_scale);
		mTableFixHeaders = (ProductTableView) findViewById(R.id.table_product);
		
		findViewById(R.id.btn_scale).setOnClickListener(this);
		findViewById(R.id.btn_publish_scale).setOnClickListener(this);
		
		// The table gets no params map here, unlike the two search screens, which pass one from
		// their intent.
		mTableFixHeaders.setTaskMethod(TaskMethod.ORDER_SEARCH);
		mTableFixHeaders.setIsBuy(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scale_table, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		// Returns true to mark the item handled; other items fall through to BaseActivity.
		case R.id.action_published_scale:
			startActivityByClass(ScalePublishedActivity.class);
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scale:
			ActivityTrans.startActivity(this, FindStoreActivity.class, 0);
			break;
		case R.id.btn_publish_scale:
			ActivityTrans.startActivity(this, PublishScaleActivity.class, 0);
			break;
		}
	}
}
