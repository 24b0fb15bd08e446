/*
 * Runs a product search table. The HashMap passed under the "params" extra goes to the inherited
 * table, which is then set to PRODUCT_SEARCH.
 */
package com.elverex.app.ui.activity.product;

import android.os.Bundle;

import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.TableActivity;

import java.util.HashMap;

public class SearchBuyActivity extends TableActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		mTableFixHeaders.setParams(params);
		mTableFixHeaders.setTaskMethod(TaskMethod.PRODUCT_SEARCH);
	}

}
