package com.elverex.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Two-state switch (a CompoundButton): unchecked and checked report through
 * setOnCheckedChangeListener, and android:textOff / android:textOn label the two states.
 */
public class SwitchCompat extends Switch {

	public SwitchCompat(Context context) {
		super(context);
	}

	public SwitchCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
