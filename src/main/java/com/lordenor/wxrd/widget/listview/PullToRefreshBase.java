/*
 * Stacks a zero-height header text above a refreshable child and inspects touches in
 * dispatchTouchEvent before the child sees them. A downward drag from the child's start becomes a
 * pull: the child gets a cancel, the header grows with half the drag, and on release it either
 * stays at the threshold while refreshing or collapses. refreshing blocks new pulls until
 * onRefreshComplete; pull-up reaches the listener only through notifyPullUp from subclasses.
 */
package com.lordenor.wxrd.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.cloudtask.R;

/**
 * A refreshable view under a pull header. Dragging down while the view is at its start pulls the
 * header out; released past the threshold it refreshes and the listener's onPullDownToRefresh
 * runs, until onRefreshComplete. Subclasses decide when the end is reached and call
 * onPullUpToRefresh through {@link #notifyPullUp()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Pull-down needs PULL_FROM_START or BOTH and notifyPullUp needs PULL_FROM_END or BOTH, so
     * under the default mode notifyPullUp does nothing.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Height at which a release starts a refresh: 60 dp, e.g. 120 px at density 2.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xFF999999);
        // Zero height hides the header until a pull begins.
        addView(header, LayoutParams.MATCH_PARENT, 0);
        // Called from this constructor, before the subclass's constructor body and field
        // initializers have run.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends a pull-down or pull-up refresh and hides the header. */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    protected void notifyPullUp() {
        if (mode.showsEnd() && listener != null) {
            listener.onPullUpToRefresh(this);
        }
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        // The refreshing text takes precedence; otherwise the height against the threshold picks
        // the release or pull text.
        header.setText(refreshing ? R.string.widget_refreshing
                : height >= threshold ? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
        header.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // y is relative to this view; pulling resets on every new gesture.
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                // A pull starts at most once per gesture, after the drag passes the touch slop
                // downward while the child is at its start and no refresh is running.
                if (!pulling && !refreshing && mode.showsStart() && dy > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                    // The child gets a cancel so it drops its own scroll or press handling for the
                    // rest of the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // Half the drag, kept between 0 and twice the threshold: at threshold 120, a
                    // 300 px drag gives 150 and a 600 px drag gives 240.
                    setHeaderHeight((int) Math.max(0, Math.min(dy / 2, threshold * 2)));
                    // Consumed, so the child sees no more moves in this gesture.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // At or past the threshold the header snaps to exactly the threshold and shows
                    // the refreshing text until onRefreshComplete.
                    if (header.getLayoutParams().height >= threshold) {
                        refreshing = true;
                        setHeaderHeight(threshold);
                        if (listener != null) {
                            listener.onPullDownToRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                    // Also consumed, so the child gets no release after its cancel.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
