/*
 * Stacks a header row above a wrapper that holds the view made by createRefreshableView, and hides
 * the header with a negative top margin. When a downward drag starts while the subclass says its
 * view is at the top, the layout intercepts the touches and shows the header by half the finger's
 * travel. On release it either starts a refresh or hides the header again. A refresh keeps the
 * header fully shown and calls the listener; the host must call onRefreshComplete to hide it.
 */
package net.cylalix.app.eyu.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrolling view T under a header: pulling down while T is at its top shows the header,
 * and letting go past the header's height starts a refresh (the listener is called) until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header moves half the finger's distance: a 240 px drag shows 120 px.
     */
    private static final float FRICTION = 2.0f;

    protected final T mRefreshableView;
    protected final FrameLayout mRefreshableViewWrapper;
    private final HeaderLayout header;
    private final int headerHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * Set by startRefresh and cleared by onRefreshComplete; while set, it blocks new pulls and a
     * second setRefreshing.
     */
    private boolean refreshing;
    /**
     * True once a move counts as a pull; it decides both interception and whether onTouchEvent
     * handles the gesture.
     */
    private boolean beingDragged;
    private boolean interruptPullStart;
    private float initialY;
    /**
     * Set only on ACTION_DOWN, so sideways movement is measured from the start of the touch.
     */
    private float lastX;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp; also the pull distance needed to start a refresh.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new HeaderLayout(context);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // The subclass hook runs inside this constructor, before the subclass's own fields are
        // initialised.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the wrapper all the height left below the header.
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The header starts hidden.
        setHeaderOffset(0);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    /**
     * Both flags are ignored; there is only the start header.
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return header;
    }

    /**
     * Only PULL_FROM_START and BOTH allow the pull gesture; in every mode setRefreshing still
     * works.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Setting one listener type clears the other, so startRefresh calls exactly one of them.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mRefreshableView.setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    /** While set, pulling down does not start (the page itself is scrolled). */
    public void setInterruptPullStart(boolean interrupt) {
        interruptPullStart = interrupt;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header refreshing and calls the listener, as a pull would. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is not used; a call while a refresh runs does nothing.
     */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing) {
            startRefresh();
        }
    }

    /** Refreshes again even when a refresh is already running. */
    public void forceRefresh(boolean doScroll) {
        // Clearing the flag first makes startRefresh run and call the listener again.
        refreshing = false;
        startRefresh();
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.reset();
        setHeaderOffset(0);
    }

    private void startRefresh() {
        refreshing = true;
        header.refreshing();
        setHeaderOffset(headerHeight);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            // Only the pull-down callback of OnRefreshListener2 is ever called here.
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /** How far the header shows: 0 hidden, headerHeight whole. */
    private void setHeaderOffset(int visible) {
        // Clears any translation so that only the margin places the header. A visible height of 0
        // gives margin -headerHeight (hidden), headerHeight gives 0, and 2 * headerHeight pushes
        // the header and the content further down.
        header.setTranslationY(0);
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = visible - headerHeight;
        header.setLayoutParams(lp);
    }

    private boolean canPullStart() {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshing && !interruptPullStart
                && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                lastX = ev.getX();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                // A pull starts once the finger has moved down by more than the touch slop and
                // farther down than sideways: with a slop of 24, 30 down and 10 across qualifies,
                // but 30 down and 40 across does not.
                if (canPullStart() && dy > touchSlop && dy > Math.abs(ev.getX() - lastX)) {
                    beingDragged = true;
                }
                break;
            // UP, CANCEL and the other actions end any drag.
            default:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child view and sends it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!beingDragged) {
            return super.onTouchEvent(ev);
        }
        // Pull distance from the start of the touch, after friction and never negative: a move
        // from 100 to 340 gives 120.
        int pulled = (int) Math.max(0, (ev.getY() - initialY) / FRICTION);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The header may stretch to twice its height but no further.
                setHeaderOffset(Math.min(pulled, headerHeight * 2));
                // The label switches to the release text once the pull reaches the header height;
                // the images turn 2 degrees per pixel.
                header.pulling(pulled >= headerHeight, pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // The release point decides: at least the header height starts a refresh, anything
                // less hides the header.
                if (pulled >= headerHeight) {
                    startRefresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    /** The header: a spinning image and one line of text. */
    private static class HeaderLayout extends LinearLayout implements ILoadingLayout {
        private final ImageView image;
        private final ProgressBar progress;
        private final TextView label;
        private ImageView outerImage;
        private CharSequence pullLabel = "下拉刷新";
        private CharSequence refreshingLabel = "正在载入...";
        private CharSequence releaseLabel = "放开刷新...";

        HeaderLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            image = new ImageView(context);
            image.setVisibility(GONE);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            label = new TextView(context);
            label.setTextColor(0xFF999999);
            label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(image);
            addView(progress);
            addView(label);
            // Starts with the pull text showing and the spinner hidden.
            reset();
        }

        void pulling(boolean release, int distance) {
            label.setText(release ? releaseLabel : pullLabel);
            image.setRotation(distance * 2);
            if (outerImage != null) {
                outerImage.setRotation(distance * 2);
            }
        }

        void refreshing() {
            label.setText(refreshingLabel);
            // The small ProgressBar shows only when no loading drawable is set.
            progress.setVisibility(image.getDrawable() == null ? VISIBLE : GONE);
            if (outerImage != null) {
                // The outside image turns twice over 1.5 s, once, not in a loop.
                outerImage.animate().rotationBy(720).setDuration(1500).start();
            }
        }

        void reset() {
            label.setText(pullLabel);
            progress.setVisibility(GONE);
            image.setRotation(0);
            if (outerImage != null) {
                // Cancels the turn first so it does not keep rotating after the reset.
                outerImage.animate().cancel();
                outerImage.setRotation(0);
            }
        }

        @Override
        public void setPullLabel(CharSequence text) {
            pullLabel = text;
            // The pull text shows at once; the other labels are only stored until their state
            // comes.
            label.setText(text);
        }

        @Override
        public void setRefreshingLabel(CharSequence text) {
            refreshingLabel = text;
        }

        @Override
        public void setReleaseLabel(CharSequence text) {
            releaseLabel = text;
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            image.setImageDrawable(drawable);
            // A null drawable hides the image.
            image.setVisibility(drawable == null ? GONE : VISIBLE);
        }

        @Override
        public void setLoadingImageView(ImageView imageView) {
            outerImage = imageView;
        }
    }
}
