// Stand-in for the multiactiontextview library: a TextView showing text with several clickable
// spans, each reporting its InputObject to its listener.
package com.ajra.multiactiontextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultiActionTextView extends TextView {

	public MultiActionTextView(Context context) {
		super(context);
	}

	public MultiActionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiActionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Makes the object's range of its text clickable; a click calls its listener with it.
	 */
	public static void addActionOnTextViewWithLink(final InputObject inputObject) {
		inputObject.getStringBuilder().setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (inputObject.getMultiActionTextviewClickListener() != null) {
					inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
				}
			}
		}, inputObject.getStartSpan(), inputObject.getEndSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Shows the text with its clickable spans drawn in linkColor.
	 */
	public static void setSpannableText(TextView textView, SpannableStringBuilder text, int linkColor) {
		textView.setText(text);
		textView.setLinkTextColor(linkColor);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
