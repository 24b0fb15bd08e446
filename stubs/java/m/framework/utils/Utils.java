// Stand-in for the share framework's m.framework.utils.Utils (only dipToPx is used here).
package m.framework.utils;

import android.content.Context;

public class Utils {

	/**
	 * Density-independent pixels to pixels, rounded.
	 */
	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
