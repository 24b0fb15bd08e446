package com.elverex.app.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.elverex.app.R;

/**
 * Asks what to publish: btn_buy (a purchase request) or btn_scale (a product). A tap closes the
 * dialog and passes the button to the listener, which tells them apart by id.
 */
public class PublishDialog {

	public static void show(Activity activity, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_publish);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(v);
			}
		};
		dialog.findViewById(R.id.btn_buy).setOnClickListener(onClick);
		dialog.findViewById(R.id.btn_scale).setOnClickListener(onClick);
		dialog.show();
	}
}
