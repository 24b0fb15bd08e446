// Stand-in for a looping-pager library's PagerAdapterWrapper: wraps the real PagerAdapter for
// LoopViewPager. With three or more real pages it reports many rounds of them, so the pager can be
// swiped on without end; every position is handed to the real adapter as position % real count.
package android.support.v4.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.ViewGroup;

public class PagerAdapterWrapper extends PagerAdapter {

	static final int ROUNDS = 100;

	private final PagerAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetChanged();
		}
	};

	public PagerAdapterWrapper(PagerAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
	}

	void detach() {
		mAdapter.unregisterDataSetObserver(mObserver);
	}

	/**
	 * The real adapter's page count.
	 */
	public int getActureCount() {
		return mAdapter.getCount();
	}

	/**
	 * One or two pages do not loop: a page would then be shown twice at once.
	 */
	boolean isLooping() {
		return getActureCount() > 2;
	}

	int toRealPosition(int position) {
		int count = getActureCount();
		return count > 0 ? position % count : position;
	}

	/**
	 * The first real page in the middle round, so there is room to swipe both ways.
	 */
	int getStartPosition() {
		return isLooping() ? getActureCount() * (ROUNDS / 2) : 0;
	}

	@Override
	public int getCount() {
		return isLooping() ? getActureCount() * ROUNDS : getActureCount();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		mAdapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mAdapter.instantiateItem(container, toRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mAdapter.destroyItem(container, toRealPosition(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mAdapter.setPrimaryItem(container, toRealPosition(position), object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		mAdapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(android.view.View view, Object object) {
		return mAdapter.isViewFromObject(view, object);
	}

	/**
	 * A real page that moved has no single looped position, so it is rebuilt where it now is.
	 */
	@Override
	public int getItemPosition(Object object) {
		int position = mAdapter.getItemPosition(object);
		return position == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mAdapter.getPageTitle(toRealPosition(position));
	}

	@Override
	public Parcelable saveState() {
		return mAdapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		mAdapter.restoreState(state, loader);
	}
}
