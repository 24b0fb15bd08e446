/*
 * Sits inside a ViewPager as a decor child and keeps its page count mnCount and selected index
 * mSelectedTab in step with the pager. One PageListener receives page changes, adapter swaps and
 * adapter data changes. onMeasure turns the count, drawable size and margin into the row width
 * mMeasureItemWidth, and onDraw uses that stored width to center the row, so drawing depends on a
 * prior measure pass. The slot for the current page is drawn with the selected state.
 */
package android.support.v4.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Page indicator that draws one selector drawable per page of the attached ViewPager.
 */
public class PagerLanchWidget extends View implements ViewPager.Decor {
    /**
     * Index 0 is the selector drawable and index 1 the gap between slots, matching the indexes the
     * constructor reads.
     */
    private static final int[] ATTRS = new int[] {
            android.R.attr.listSelector,
            android.R.attr.drawablePadding
    };

    ViewPager mPager;
    private PagerAdapter mAdapter;

    /**
     * -1 means no page is selected, so no slot is drawn with the selected state.
     */
    private int mSelectedTab = -1;

    private final PageListener mPageListener = new PageListener();

    private Drawable mDrawDivider;
    private Rect mDrawRect = new Rect();
    /**
     * Intrinsic size of the selector, taken in setListSelector, and the number of slots to draw.
     */
    private int mSelectorHeight = 0,mSelectorWidth = 0, mnCount = 0;

    private int mMargin = 5;
    /**
     * Row width computed in onMeasure, padding included, and read by onDraw for centering.
     */
    private int mMeasureItemWidth = 0;
    public PagerLanchWidget(Context context) {
    	this(context, null);
    }

    public PagerLanchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a= context.obtainStyledAttributes(attrs, ATTRS);
        // Falls back to 5 px when drawablePadding is not set.
        mMargin = a.getDimensionPixelSize(1,5);
        setListSelector(a.getDrawable(0));
        a.recycle();
    }
    
    public void setListSelector(Drawable d) {
        mDrawDivider = d;

        // A null drawable is stored, but the previous size is kept and no layout is requested.
        if(mDrawDivider!=null){
	        mSelectorHeight = d.getIntrinsicHeight();
	        mSelectorWidth = d.getIntrinsicWidth();
	        requestLayout();
        }
    }
    
    public void setDrawableMargin(int margin) {
    	mMargin = margin;
    	requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        // Only a direct ViewPager parent is hooked up automatically; otherwise setViewPager must
        // be called by hand.
        if (parent instanceof ViewPager) {
            final ViewPager pager = (ViewPager) parent;
            setViewPager(pager);
        }
    }

    public void setViewPager(ViewPager pager) {
        pager.setInternalPageChangeListener(mPageListener);
        pager.setOnAdapterChangeListener(mPageListener);
        mPager = pager;
        // mPager is assigned first because updateAdapter only refreshes the count and selection
        // when it is non-null.
        updateAdapter(pager.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void updateAdapter(PagerAdapter newAdapter) {
        // Moving the observer from the old adapter to the new one means data-change callbacks come
        // only from the current adapter.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mPageListener);
            mAdapter = null;
        }

        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(mPageListener);
            mAdapter = newAdapter;
        }

        if (mPager != null) {
        	// Clears the selection so an index from the old adapter is not kept if the current
        	// item turns out to be out of range.
        	mSelectedTab = -1;
            updateTabs();
            requestLayout();
        }
    }

    private void updateTabs() {
        final PagerAdapter adapter = mAdapter;
        // Moves this view to the end of its parent's child list so it is drawn above the pages.
        bringToFront();
        
        if (adapter != null) {
            mnCount = adapter.getCount();
            final int curItem = mPager.getCurrentItem();
            
            if(adapter instanceof PagerAdapterWrapper){
            	// For a PagerAdapterWrapper the slot count comes from getActureCount instead of
            	// getCount.
            	mnCount = ((PagerAdapterWrapper)adapter).getActureCount();
            }
            setCurrentTab(curItem);
        }
    }
    
    private void setCurrentTab(int position) {
        // Positions outside 0..mnCount-1 are ignored, which leaves the previous selection in
        // place.
        if ( position < 0 || position >= mnCount ) {
            return;
        }
        
        mSelectedTab = position;
        invalidate();
        // The accessibility selection event is sent only while the view is shown.
        if (isShown()) {
        	sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        }
    }
    
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        
		int heightStart =  getPaddingTop();
        
        // Example: width 300, 4 pages, a 10 px drawable, a 5 px margin and no padding give
        // mMeasureItemWidth 4*15-5 = 55 and startX (300-55)/2 = 122, so the slots start at 122,
        // 137, 152 and 167.
        int startX = (getMeasuredWidth()-mMeasureItemWidth)/2;
        
        // With exactly one page nothing is drawn, and with zero pages the loop body never runs.
        if(mnCount!=1){
        	for(int i=0; i<mnCount;i++){
        		// The one drawable is reused for every slot, so its state is reset each time
        		// before the selected slot switches it to SELECTED_STATE_SET.
        		mDrawDivider.setState(EMPTY_STATE_SET);
        		mDrawRect.left = (mMargin+mSelectorWidth)*i+startX;
        		mDrawRect.top  = heightStart;
        		mDrawRect.bottom = mDrawRect.top + mSelectorHeight;
        		mDrawRect.right  = mDrawRect.left + mSelectorWidth;
        		mDrawDivider.setBounds(mDrawRect);
				
				if(i==mSelectedTab){
					mDrawDivider.setState(SELECTED_STATE_SET);
				}
				
				mDrawDivider.draw(canvas);
        	}
        }
	}

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        // Drop focus events while this view is focused.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED
                && isFocused()) {
            // The dropped event is recycled back into the event pool.
            event.recycle();
            return;
        }
        super.sendAccessibilityEventUnchecked(event);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	 
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Slot widths plus the gaps between them (one fewer gap than slots) plus horizontal
		// padding.
		mMeasureItemWidth = (mnCount*(mSelectorWidth+mMargin)-mMargin+getPaddingLeft()+getPaddingRight());
		
        // Only an UNSPECIFIED width uses the row width; EXACTLY and AT_MOST take the full offered
        // size, and the row is centered within it.
        int w = widthMode==MeasureSpec.UNSPECIFIED? mMeasureItemWidth : widthSize;
        // The height is always the drawable height plus vertical padding, whatever
        // heightMeasureSpec allows.
        int h = mSelectorHeight + getPaddingBottom()+getPaddingTop();
        
        setMeasuredDimension(w, h);
        
    }
    
    private class PageListener extends DataSetObserver implements ViewPager.OnPageChangeListener,ViewPager.OnAdapterChangeListener {
        /**
         * Starts at 0, the value of ViewPager.SCROLL_STATE_IDLE, so selections made before any
         * scroll apply at once.
         */
        private int mScrollState;

		@Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle the selection is left unchanged here and applied when the
            // scroll state returns to idle.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                setCurrentTab(position);
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // A data change recounts the pages and reselects the pager's current item.
            updateTabs();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // On reaching idle the pager's current item is read, which covers any selection
                // skipped while scrolling.
                setCurrentTab(PagerLanchWidget.this.mPager.getCurrentItem());
            }

        }

        @Override
        public void onAdapterChanged(android.support.v4.view.PagerAdapter oldAdapter,
                android.support.v4.view.PagerAdapter newAdapter) {
            updateAdapter(newAdapter);
        }
    }
}
