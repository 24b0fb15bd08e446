/*
 * Runs a search table fed by the HashMap passed under the "params" extra, using ORDER_SEARCH with
 * the buy flag on. The unchecked cast fails if that extra holds another type.
 */
package com.elverex.app.ui.activity.product;

import android.os.Bundle;

import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.TableActivity;

import java.util.HashMap;

public class SearchStoreActivity extends TableActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> params = (HashMap<String, String>) getIntent()
				.getSerializableExtra("params");
		mTableFixHeaders.setParams(params);
		mTableFixHeaders.setTaskMethod(TaskMethod.ORDER_SEARCH);
		mTableFixHeaders.setIsBuy(true);
	}

}
