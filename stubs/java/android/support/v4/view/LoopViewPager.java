// Stand-in for a looping-pager library's LoopViewPager: a ViewPager whose pages go round, the last
// page followed by the first. The adapter set is wrapped in a PagerAdapterWrapper; getCurrentItem
// and the internal page listener (the page indicator's) see real page positions.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

	private PagerAdapterWrapper mWrapper;

	/**
	 * Registered before the pager's own observer, so it runs after the pager has taken the new
	 * count and can move back into the middle rounds.
	 */
	private final DataSetObserver mRecenter = new DataSetObserver() {
		@Override
		public void onChanged() {
			recenter();
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mWrapper != null) {
			mWrapper.unregisterDataSetObserver(mRecenter);
			mWrapper.detach();
		}
		mWrapper = adapter == null ? null : new PagerAdapterWrapper(adapter);
		if (mWrapper != null) {
			mWrapper.registerDataSetObserver(mRecenter);
		}
		super.setAdapter(mWrapper);
		recenter();
	}

	private void recenter() {
		if (mWrapper != null && mWrapper.isLooping()) {
			int item = super.getCurrentItem();
			int count = mWrapper.getActureCount();
			// Near either end of the rounds the pager goes back to the same real page in the middle.
			if (item < count || item >= mWrapper.getCount() - count) {
				setCurrentItem(mWrapper.getStartPosition() + mWrapper.toRealPosition(item), false);
			}
		}
	}

	/**
	 * The real page shown, from 0 to the real count - 1.
	 */
	@Override
	public int getCurrentItem() {
		int item = super.getCurrentItem();
		return mWrapper != null ? mWrapper.toRealPosition(item) : item;
	}

	@Override
	OnPageChangeListener setInternalPageChangeListener(final OnPageChangeListener listener) {
		return super.setInternalPageChangeListener(listener == null ? null : new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				listener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(realPosition(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	private int realPosition(int position) {
		return mWrapper != null ? mWrapper.toRealPosition(position) : position;
	}
}
