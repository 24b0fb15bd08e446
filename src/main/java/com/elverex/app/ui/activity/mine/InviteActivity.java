/*
 * Shows the user's cpscode from the stored profile and sets up the InviteTableView with
 * TaskMethod.INVITE_LIST as its request.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.ui.view.InviteTableView;
import com.elverex.app.utils.LoginUtils;

public class InviteActivity extends BaseActivity {

	private InviteTableView mTableFixHeaders;
	private TextView txtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		mTableFixHeaders = (InviteTableView) findViewById(R.id.table_product);
		txtCode = (TextView) findViewById(R.id.txt_code);

		// Without a stored profile the code field keeps whatever text the layout gives it.
		if (LoginUtils.getUserProfile(this) != null) {
			txtCode.setText(LoginUtils.getUserProfile(this).getCpscode());
		}

		mTableFixHeaders.setTaskMethod(TaskMethod.INVITE_LIST);

	}
}
