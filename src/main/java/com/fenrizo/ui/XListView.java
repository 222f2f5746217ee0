/*
 * Tracks vertical drags in onTouchEvent. At the top of the list a drag grows the header
 * container's height, and at the end it grows the footer content's bottom margin. On release it
 * either starts a refresh or load, or springs back. onScroll keeps the item count that decides
 * whether the last row is visible. Callers get onRefresh and onLoadMore through IXListViewListener
 * and end each with stopRefresh or stopLoadMore; until then, pulls of that kind are ignored.
 */
package com.fenrizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvorix.marketforbuyer.R;

/**
 * ListView with pull-down refresh and pull-up load more. The refresh header is the list's first
 * header, so adapter rows start at position 1. The load-more footer is added on setAdapter.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** Pull distance is divided by this, so the header follows the finger at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;
	/** The footer must be pulled this far (px) past the end before release loads more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is in progress; the next event then takes its own Y as the starting
	 * point.
	 */
	private float mLastY = -1;
	/**
	 * Comes from onScroll and counts header and footer rows, so position mTotalItemCount - 1 is
	 * the footer.
	 */
	private int mTotalItemCount;

	private View mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHint, mHeaderTime;
	private View mHeaderProgress;
	/**
	 * Full header height from xlv_header_height. Pulling past it arms a refresh, and a running
	 * refresh holds the header at exactly this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The list is its own scroll listener; onScroll is the only place mTotalItemCount is
		// updated.
		super.setOnScrollListener(this);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlv_header_height);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.xlv_header);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlv_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlv_header_time);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlv_header_progress);
		// Added in the constructor, before any caller header, so the refresh header is position 0;
		// passing false for isSelectable keeps it from being clicked or selected.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlv_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlv_footer_hint);
		mFooterProgress = mFooterView.findViewById(R.id.xlv_footer_progress);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer loads more as well, under the same checks as a pull.
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the caller added.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling collapses any header that is showing.
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling also clears the loading flag, so the footer no longer waits for
			// stopLoadMore.
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setClickable(false);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterView.setClickable(true);
			setFooterState(false);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The header collapses only if a refresh was running; the hint text is reset either
			// way.
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
		setHeaderState(false);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterBottomMargin(0);
		setFooterState(false);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getResources().getString(R.string.xlv_header_last_time) + time);
	}

	protected boolean isPulling() {
		// True while the header is open or the footer is lifted, including during a refresh, when
		// the header stays at full height.
		return getHeaderVisibleHeight() > 0 || getFooterBottomMargin() > 0;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// A negative height from an upward drag is clamped to 0, which hides the header.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderState(boolean ready) {
		if (mPullRefreshing) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlv_header_hint_loading);
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(ready ? R.string.xlv_header_hint_ready : R.string.xlv_header_hint_normal);
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void setFooterState(boolean ready) {
		if (mPullLoading) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlv_header_hint_loading);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(ready ? R.string.xlv_footer_hint_ready : R.string.xlv_footer_hint_normal);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(false);
		// The header is held at full height while the listener works, until stopRefresh collapses
		// it.
		setHeaderVisibleHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks a second load, from a tap or a release, while one is already running.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterBottomMargin(0);
		setFooterState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header pulls when row 0 is on screen and either the finger moves down or the
			// header is already open, so moving back up shrinks it again.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a 90 px downward move opens the header by 50 px (90 / 1.8).
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// deltaY is negative when pulling up, so subtracting it grows the margin; a 36 px
				// upward move adds 20 px.
				setFooterBottomMargin(getFooterBottomMargin() - (int) (deltaY / OFFSET_RADIO));
				setFooterState(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA);
			}
			break;
		default:
			// Up or cancel: a header pulled past its full height refreshes, a footer pulled far
			// enough loads more; otherwise both spring back.
			mLastY = -1;
			// During a refresh the header is held open, so a release leaves it alone.
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
					setHeaderState(false);
				}
			}
			// The footer is handled independently of the header, so both can spring back on the
			// same release.
			if (!mPullLoading && getFooterBottomMargin() > 0) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				} else {
					setFooterBottomMargin(0);
					setFooterState(false);
				}
			}
			break;
		}
		// The list still handles every event itself, so ordinary scrolling and clicks work
		// alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
	}
}
