/*
 * Base screen for product tables: it inflates activity_table, keeps the ProductTableView for
 * subclasses and sets the img view as the table's empty view.
 */
package com.elverex.app.ui.activity;

import android.os.Bundle;

import com.elverex.app.R;
import com.elverex.app.ui.view.ProductTableView;

public class TableActivity extends BaseActivity {

	/**
	 * Subclasses can use it only after super.onCreate has returned.
	 */
	protected ProductTableView mTableFixHeaders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);
		mTableFixHeaders = (ProductTableView) findViewById(R.id.table_product);
		mTableFixHeaders.setEmptyView(findViewById(R.id.img));
	}

}
