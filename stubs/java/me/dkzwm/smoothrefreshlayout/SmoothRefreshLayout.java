// Stand-in for SmoothRefreshLayout (me.dkzwm), which no registry here serves: a small working
// pull-to-refresh container. Its first child is the content; pulling it down past a threshold,
// or autoRefresh, shows a spinner and calls onRefreshBegin until refreshComplete.
package me.dkzwm.smoothrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SmoothRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefreshBegin(boolean isRefresh);

        void onRefreshComplete();
    }

    private final ProgressBar spinner;
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener listener;
    /** When true the content stays put and only the spinner slides down. */
    protected boolean pinContent;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        int size = headerHeight * 3 / 4;
        addView(spinner, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner was added first; move it on top of the inflated content.
        bringChildToFront(spinner);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The callers always ask for 1: pull down to refresh, which is all this layout does. */
    public void setMode(int mode) {
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh as if the user had pulled; atOnce skips the pull animation. */
    public void autoRefresh(boolean atOnce) {
        // atOnce is ignored: the spinner jumps to full height at once, unlike the library, which
        // scrolls there smoothly unless atOnce is true.
        setOffset(headerHeight);
        beginRefresh();
    }

    public void refreshComplete() {
        boolean was = refreshing;
        refreshing = false;
        // Snaps back at once, unlike the library, which scrolls the header back with an animation.
        setOffset(0);
        if (was && listener != null) {
            listener.onRefreshComplete();
        }
    }

    private void beginRefresh() {
        refreshing = true;
        if (listener != null) {
            // Always true here, since this layout never loads more from the bottom; the library
            // passes false when a load-more starts.
            listener.onRefreshBegin(true);
        }
    }

    private void setOffset(float y) {
        offset = y;
        View c = content();
        if (c != null) {
            c.setTranslationY(pinContent ? 0 : y);
        }
        spinner.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
        spinner.setTranslationY(y - spinner.getLayoutParams().height);
    }

    private boolean canPull() {
        View c = content();
        return !refreshing && isEnabled() && c != null && !c.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (ev.getY() - downY <= touchSlop || !canPull()) {
                        return false;
                    }
                    dragging = true;
                    downY = ev.getY();
                }
                setOffset(Math.max(0, (ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= headerHeight) {
                        setOffset(headerHeight);
                        beginRefresh();
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
