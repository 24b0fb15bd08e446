/*
 * Shows a toast built from a custom layout and styles it: full width at the top, offset below the
 * action bar height when the context is a BaseActivity, with an orange background, white 12 dp
 * text and an error icon before the text.
 */
package com.elverex.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.elverex.app.R;
import com.elverex.app.ui.activity.BaseActivity;
import com.elverex.app.utils.UIUtil;

public class ToastIML {

	public static void showToast(Context context, CharSequence text, int duration) {

		// A text toast has no view of its own from target SDK 30 on, so it gets one to style.
		Toast toast = new Toast(context);
		// setText and the findViewById below both look up android.R.id.message, so toast_message
		// must contain a TextView with that id.
		toast.setView(View.inflate(context, R.layout.toast_message, null));
		toast.setDuration(duration);
		toast.setText(text);
        int actionHeight = 0;
        // Any other context gets offset 0, which puts the toast at the very top.
        if(context instanceof BaseActivity)
            actionHeight = ((BaseActivity)context).getActionHeight();
        toast.setGravity( Gravity.TOP |  Gravity.FILL_HORIZONTAL, 0, actionHeight);
		
		toast.getView().setBackgroundColor(Color.parseColor("#f8ab11"));
		TextView textView = (TextView) toast.getView().findViewById(
				android.R.id.message);
		textView.setTextColor(Color.WHITE);

		textView.setCompoundDrawablePadding(10);

		Drawable startDrawable = UIUtil.getDrawableWithBounds(context, R.drawable.ic_error);
		textView.setCompoundDrawables(startDrawable, null, null, null);

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
		LayoutParams lp = textView.getLayoutParams();
		// Only the width of the existing layout params is changed, so the text spans the toast's
		// full width.
		lp.width = LayoutParams.MATCH_PARENT;

		toast.show();
	}
}
