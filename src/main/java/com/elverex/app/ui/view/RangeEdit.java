/*
 * An EditText tied to a numeric range: setRange shows the bounds in the hint, and checkInput
 * accepts blank text or a number that lies within the inclusive min to max bounds.
 */
package com.elverex.app.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.elverex.app.net.model.Range;

public class RangeEdit extends EditText {

	private Range mRange;

	public RangeEdit(Context context) {
		super(context);
	}

	public RangeEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RangeEdit(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setRange(Range range) {
		this.mRange = range;
		if (this.mRange != null)
			this.setHint(String.format("%s~%s之间", range.getMin(), range.getMax()));
	}

	/**
	 * Blank or whitespace-only text passes without a range. Non-blank text fails if it does not
	 * parse, if it is out of bounds, or if no range was set, because the NullPointerException is
	 * caught too. With min "1" and max "10", the text "10" passes and "10.5" fails.
	 */
	public boolean checkInput() {
		String value = getText().toString();
		if (!TextUtils.isEmpty(value.trim())) {
			try {
				double pv = Double.valueOf(value);
				if (pv > Double.parseDouble(mRange.getMax()) || pv < Double.parseDouble(mRange.getMin()))
					return false;
			} catch (Exception e) {
				return false;
            }
        }
		return true;
	}
}
