/*
 * Turns a list of items into ViewPager pages and recycles page views the way a list adapter does.
 * The pager callbacks only record positions: instantiateItem hands back the boxed position as the
 * page key, and destroyItem notes which positions to drop. finishUpdate then does the real work.
 * It detaches each destroyed page into the RecycleBin, asks getView for every requested position
 * with a scrap view to reuse, and inserts the result. A ViewHolder stored under the
 * R.attr.actionBarSize tag links each view to its position, and both isViewFromObject and
 * recycling read it. startUpdate must run first in each cycle because it resets the pending lists.
 */
package com.elverex.app.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elverex.app.R;
import com.elverex.app.ui.view.InternalView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

public abstract class BasePagerAdapter<T> extends PagerAdapter {

    /**
     * Backing list for the pages; every mutator below calls notifyDataSetChanged, so the pager
     * rebuilds after each change.
     */
    protected ArrayList<T> mData = new ArrayList<T>();

    /**
     * Positions requested by instantiateItem since the last startUpdate; finishUpdate builds a
     * view for each one and then empties the list.
     */
    ArrayList<Integer> instantiatedItemsKeys = new ArrayList<Integer>();
    /**
     * Positions the pager dropped in this cycle; finishUpdate removes each entry once it finds the
     * child showing that position.
     */
    ArrayList<Integer> destroyedItems = new ArrayList<Integer>();

    protected RecycleBin mRecycleBin = new RecycleBin();

    private ViewGroup mContainer;
    protected LayoutInflater mInflater;

    private onItemClickListener mOnItemClickListener;

    public BasePagerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The click handler is attached in getViewInternal only while a listener is set, so pages
     * built before this call get no click handling until they are rebuilt.
     */
    public void setOnItemClickListener(onItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * One shared handler for all pages: it reads the page's position from the holder tag and casts
     * the view's parent to ViewPager before reporting it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag(R.attr.actionBarSize);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((ViewPager) view.getParent(), holder.position);
            }
        }
    };

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        mData.addAll(collection);
        notifyDataSetChanged();
    }

    /**
     * Appends the array elements in order and notifies once at the end, not once per element.
     */
    public void addAll(T[] collection) {
        for (T item : collection) {
            mData.add(item);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getAll() {
        return mData;
    }

    /**
     * ArrayList.remove(Object) drops only the first element that equals the object; if nothing
     * matches, the list is unchanged but the pager is still notified.
     */
    public void remove(T object) {
        mData.remove(object);
        notifyDataSetChanged();
    }

    public void addItem(int position, T object) {
        mData.add(position, object);
        notifyDataSetChanged();
    }

    public void addItem(T object) {
        mData.add(object);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on each
        // notifyDataSetChanged, so all visible pages pass through finishUpdate again and pick up
        // the new data.
        return POSITION_NONE;
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        mContainer = container;
        // Clears leftovers so that only the positions from this update cycle are processed.
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        mContainer = container;
        // No view is created here; the position is queued, and its view is built and attached in
        // finishUpdate.
        instantiatedItemsKeys.add(position);
        // The boxed Integer position is the key object the pager stores; isViewFromObject matches
        // views against it.
        return position;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        mContainer = container;
        // Only records the position; the view stays attached until finishUpdate detaches it and
        // scraps it.
        destroyedItems.add(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Resizes the bin when the type count changes; a change replaces every stack, so
        // previously scrapped views are lost.
        mRecycleBin.setViewTypeCount(getItemTypeCount());
        //remove
        for (int i = 0; i < container.getChildCount(); i++) {
            if (destroyedItems.size() <= 0) {
                break;
            }
            View v = container.getChildAt(i);
            ViewHolder holder = (ViewHolder) v.getTag(R.attr.actionBarSize);
            if (holder == null) {
                continue;
            }
            for (int j = 0; j < destroyedItems.size(); j++) {
                Integer destroyedItem = destroyedItems.get(j);
                if (holder.position.equals(destroyedItem)) {
                    // removeViewsInLayout detaches the view without asking for a new layout pass.
                    container.removeViewsInLayout(i, 1);
                    // Removing child i shifts the later children down by one, so i is stepped back
                    // to re-check the same index. Example: children [pos 2, pos 3] with destroyed
                    // [2]: index 0 is removed, i returns to 0, the destroyed list becomes empty,
                    // and the next check breaks.
                    i--;
                    mRecycleBin.addScrapView(v);
                    destroyedItems.remove(j);
                    break;
                }
            }
        }
        //add
        for (int i = 0; i < instantiatedItemsKeys.size(); i++) {
            int position = instantiatedItemsKeys.get(i);
            View convertView = mRecycleBin.getScrapView(position);
            convertView = getViewInternal(position, convertView, container);
            tryAddView(container, convertView);
        }
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
    }

    /**
     * Wraps the subclass getView. An InternalView from the bin is unwrapped so the subclass sees
     * its inner drawView. A result that still has a parent is wrapped in a new InternalView so it
     * is not added to a second parent. The holder tag is then refreshed with the current position
     * and view type.
     */
    private View getViewInternal(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof InternalView) {
            convertView = ((InternalView) convertView).drawView;
        }
        convertView = getView(position, convertView, parent);
        if (convertView.getParent() != null) {
            View internalView = new InternalView(parent.getContext());
            ((InternalView) internalView).drawView = convertView;
            convertView = internalView;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag(R.attr.actionBarSize);
        // A recycled view keeps its holder object; only fresh views get a new one.
        if (holder == null) {
            holder = new ViewHolder();
        }
        holder.position = position;
        holder.viewType = getItemViewType(position);
        convertView.setTag(R.attr.actionBarSize, holder);
        if (mOnItemClickListener != null) {
            convertView.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // A view belongs to a key when its holder position equals the boxed position; views
        // without a holder never match.
        return view.getTag(R.attr.actionBarSize) != null
                ? (((ViewHolder) view.getTag(R.attr.actionBarSize)).position.equals(object))
                : false;
    }

    /**
     * Override for more than one layout; each returned type must lie in 0 to getItemTypeCount()
     * minus 1, because the bin indexes its stacks by type.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Number of scrap stacks in the bin; it must be at least 1, or setViewTypeCount throws.
     */
    public int getItemTypeCount() {
        return 1;
    }

    /**
     * Subclasses bind the item at the position, reusing convertView when it is not null; the
     * returned view must not be null, because getViewInternal calls methods on it.
     */
    protected abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Holds detached page views, with one stack per view type, until finishUpdate reuses them for
     * new positions.
     */
    class RecycleBin {

        private Stack<View> mCurrentScrap;

        private Stack<View>[] mScrapViews;

        private int mViewTypeCount;


        /**
         * Returns at once when the count is unchanged, so calling this on every finishUpdate is
         * cheap. The first call moves the count from 0 to the real count and creates the stacks.
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (mViewTypeCount == viewTypeCount) {
                return;
            }
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            Stack<View>[] scrapViews = new Stack[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new Stack<View>();
            }
            mViewTypeCount = viewTypeCount;
            mCurrentScrap = scrapViews[0];
            mScrapViews = scrapViews;
        }

        /**
         * Forces a new layout pass on every cached view.
         */
        public void markChildrenDirty() {
            if (mViewTypeCount == 1) {
                final Stack<View> scrap = mCurrentScrap;
                final int scrapCount = scrap.size();
                for (int i = 0; i < scrapCount; i++) {
                    scrap.get(i).forceLayout();
                }
            } else {
                final int typeCount = mViewTypeCount;
                for (int i = 0; i < typeCount; i++) {
                    final Stack<View> scrap = mScrapViews[i];
                    final int scrapCount = scrap.size();
                    for (int j = 0; j < scrapCount; j++) {
                        scrap.get(j).forceLayout();
                    }
                }
            }
        }

        public boolean shouldRecycleViewType(int viewType) {
            // Any non-negative view type counts as recyclable.
            return viewType >= 0;
        }

        /**
         * Takes a cached view for the position, preferring one that last showed that same position.
         */
        View getScrapView(int position) {
            final Stack<View> scrap;
            if (mViewTypeCount == 1) {
                scrap = mCurrentScrap;
            } else {
                final int whichScrap = getItemViewType(position);
                // A type outside the stack range yields null, so the subclass inflates a fresh
                // view.
                if (whichScrap < 0 || whichScrap >= mScrapViews.length) {
                    return null;
                }
                scrap = mScrapViews[whichScrap];
            }
            int size = scrap.size();
            if (size > 0) {
                //check for the view
                for (View view : scrap) {
                    ViewHolder holder = (ViewHolder) view.getTag(R.attr.actionBarSize);
                    // holder.position is unboxed here, so this compares values rather than Integer
                    // identity.
                    if (holder.position == position) {
                        scrap.remove(view);
                        return view;
                    }
                }
                // With no exact match, the bottom entry of the stack is taken, which is the oldest
                // view scrapped.
                return scrap.remove(0);
            }
            return null;
        }

        /**
         * Clears the cache.
         */
        void clear() {
            if (mViewTypeCount == 1) {
                final Stack<View> scrap = mCurrentScrap;
                final int scrapCount = scrap.size();
                for (int i = 0; i < scrapCount; i++) {
                    // Removes from the top down, so no remaining element has to shift.
                    scrap.remove(scrapCount - 1 - i);
                }
            } else {
                final int typeCount = mViewTypeCount;
                for (int i = 0; i < typeCount; i++) {
                    final Stack<View> scrap = mScrapViews[i];
                    final int scrapCount = scrap.size();
                    for (int j = 0; j < scrapCount; j++) {
                        scrap.remove(scrapCount - 1 - j);
                    }
                }
            }
        }

        /**
         * Stores a removed view so it can be reused later.
         */
        void addScrapView(View scrap) {
            // Needs a holder on the view; finishUpdate only scraps children whose holder it has
            // already checked.
            ViewHolder holder = (ViewHolder) scrap.getTag(R.attr.actionBarSize);
            final int viewType = holder.viewType;
            if (mViewTypeCount == 1) {
                mCurrentScrap.add(scrap);
            } else {
                // With several types, viewType must lie within the stack array, or the array
                // access throws.
                mScrapViews[viewType].push(scrap);
            }
        }
    }

    /**
     * position is an Integer so that equals() can compare it with the boxed key returned by
     * instantiateItem.
     */
    private static class ViewHolder {
        Integer viewType;
        Integer position;
    }

    /**
     * Adds the child at index 0 through reflection. If the method is missing or the call fails,
     * the stack trace is printed and the page is not added.
     */
    private void tryAddView(ViewGroup group, View child) {
        // addViewInLayout is not public, so it is called through reflection
        try {
            Method addViewInLayout = ViewGroup.class.getDeclaredMethod("addViewInLayout", View.class,
                    int.class, ViewGroup.LayoutParams.class);
            addViewInLayout.setAccessible(true);
            try {
                addViewInLayout.invoke(group, child, 0, child.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public interface onItemClickListener {
        /**
         * Receives the pager and the position of the page that was clicked.
         */
        void onItemClick(ViewPager parent, int position);
    }
}
