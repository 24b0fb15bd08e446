/*
 * Adds no behavior to LoopViewPager; it only offers the two standard view constructors.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class WrapLooperPager extends LoopViewPager {

	public WrapLooperPager(Context context) {
		super(context);
	}

	public WrapLooperPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
