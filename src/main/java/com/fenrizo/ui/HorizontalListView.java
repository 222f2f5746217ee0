/*
 * Binds one child view per adapter item and lays the children side by side from the left padding,
 * all shifted by one scroll offset. setAdapter and the data-set observer mark the children stale
 * and request layout. onMeasure then rebuilds them through fillChildren, and onLayout clamps the
 * offset to the content width. Drags go through scrollByOffset, which moves the laid-out children
 * without a new layout. Each touch goes to the children first and then to the gesture detector.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView laying its items out in a row, scrolled sideways by dragging. A tap reports the item
 * through the OnItemClickListener. setSelection only records the selected position (the adapter
 * reads it back through getSelectedItemPosition); it is kept across setAdapter.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Pixels the row is scrolled to the left, kept between 0 and mMaxOffset.
	 */
	private int mScrollOffset = 0;
	/**
	 * How much wider the content is than the view; 0 when everything fits, which makes every drag
	 * a no-op.
	 */
	private int mMaxOffset = 0;
	private boolean mDataChanged = false;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector report later scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left; that raises the offset and
				// brings later items into view.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollByOffset((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index serves as the adapter position, which holds because
						// fillChildren keeps child i bound to item i.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped, so the next measure builds views from the new adapter instead
		// of reusing views from the old one.
		removeAllViewsInLayout();
		mScrollOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** (Re)binds one child per item, reusing the current children as convert views. */
	private void fillChildren() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View child = mAdapter.getView(i, old, this);
			// When the adapter returns a view other than the one offered, that view replaces the
			// old child at the same index.
			if (child != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, lp, true);
			}
		}
		// Children past the new item count are removed from the end, so a shrinking data set
		// leaves no stale views behind.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
		}
		int maxHeight = 0;
		// Without an exact height, children are measured with an unspecified height, and the row
		// takes the tallest child plus padding.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The width comes from the spec alone and never from the children.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int total = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: 10 px padding on each side, three 100 px children and a 200 px width give a
		// total of 310, plus 10 makes 320, so mMaxOffset is 120.
		mMaxOffset = Math.max(0, total + getPaddingRight() - getWidth());
		// Clamped again here because the content may have shrunk since the last drag.
		mScrollOffset = Math.max(0, Math.min(mScrollOffset, mMaxOffset));
		int left = getPaddingLeft() - mScrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	private void scrollByOffset(int dx) {
		int offset = Math.max(0, Math.min(mScrollOffset + dx, mMaxOffset));
		if (offset != mScrollOffset) {
			// All children move by the difference, so a drag from offset 40 to 60 moves each child
			// 20 px left.
			int shift = mScrollOffset - offset;
			mScrollOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(shift);
			}
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture result is ORed in, so the view reports the event as handled when either the
		// children or the detector used it.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
