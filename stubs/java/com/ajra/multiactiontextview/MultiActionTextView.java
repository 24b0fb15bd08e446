// Stand-in for the multiactiontextview library: shows text in a TextView with several clickable
// spans, each reporting its InputObject to its listener.
package com.ajra.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class MultiActionTextView {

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
