/*
 * Shows one MyMessage passed in the "Message" extra. If the message is unread, it reports it as
 * read to the server and lowers the cached message count. The request callbacks do nothing with
 * the result.
 */
package com.elverex.app.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.elverex.app.R;
import com.elverex.app.net.IRequestCallback;
import com.elverex.app.net.TaskMethod;
import com.elverex.app.net.model.MyMessage;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.LoginUtils;

import java.util.HashMap;

public class MessageContentActivity extends BaseActivity implements
		IRequestCallback {

	private TextView mtxtMessage;
	private TextView mtxtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_content);
		mtxtTitle = (TextView) findViewById(R.id.txt_msg_title);
		mtxtMessage = (TextView) findViewById(R.id.txt_content);
		MyMessage msg = (MyMessage) getIntent().getSerializableExtra("Message");
		// Without the extra there is nothing to show, so the activity closes at once. The return
		// keeps the code below from dereferencing null.
		if (msg == null) {
			finish();
			return;
		}
		mtxtMessage.setText(msg.getMessage());
		mtxtTitle.setText(msg.getTitle());
		if (msg.getReadflag() == 0) {
			readMessage(msg.getMid());
			// The cached count is lowered only when it exists and is positive, so this step never
			// takes it below zero.
			if (LoginUtils.getCount() != null && LoginUtils.getCount().getMy() > 0) {
				LoginUtils.getCount().setMy(LoginUtils.getCount().getMy() - 1);
			}
		}
	}

	/**
	 * Sends a single mid, the same parameter format that a "|"-joined list of mids uses.
	 */
	private void readMessage(String id) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mid", id);
		TaskMethod.READ_MESSAGE.newRequest(param, this, this).execute(1);
	}

	@Override
	public void onPreExe(TaskMethod task) {

	}

	@Override
	public void onSuccess(TaskMethod task, Object data, String statusMessage) {

	}

	@Override
	public boolean onError(TaskMethod task, int errorCode, String errorMessage) {
		return false;
	}

}
