/*
 * Wraps a scrollable child view in a vertical LinearLayout with a loading header above it and a
 * footer below it, both hidden by negative padding. Vertical drags that start at the child's edges
 * scroll this layout to reveal them. onInterceptTouchEvent uses the subclass checks
 * isReadyForPullDown and isReadyForPullUp to decide whether a drag belongs to this layout.
 * onTouchEvent then sends each move through pullEvent, which scrolls by half the finger distance
 * and switches the state between pull and release. A release past headerHeight starts a refresh
 * and calls the listener, onRefreshComplete later returns the layout to rest, and every scroll
 * change is animated by posting SmoothScrollRunnable objects on one Handler.
 */
package com.solnorix.mag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import viva.vmag.render.adapter.LoadingLayout;

public abstract class PullToRefreshBase extends LinearLayout {

    // ===========================================================
    // Constants
    // ===========================================================

    public static int NONE = 0;
    /**
     * Values the readiness checks store in isPreOrNextFlag to say which way a pull would turn the
     * page; isReadyForPull resets it to NONE at the start of each MODE_BOTH check.
     */
    public static int PRE_PAGE = 1;
    public static int NEXT_PAGE = 2;

    /**
     * Drag states kept in state: PULL_TO_REFRESH while the pull is no longer than headerHeight,
     * RELEASE_TO_REFRESH once it passes that, REFRESHING after a release or setRefreshingInternal,
     * MANUAL_REFRESHING after setRefreshing; isRefreshing counts the last two.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;
    static final int MANUAL_REFRESHING = 3;
    
    /**
     * MODE_BOTH equals the other two ORed together, but the code compares modes with == and never
     * masks them.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    public static final int MODE_BOTH = 0x3;
    
    /**
     * pullEvent divides finger travel by this, so the content moves half as far as the finger.
     */
    static final float FRICTION = 2.0f;
    
    // ===========================================================
    // Fields
    // ===========================================================

    protected int isPreOrNextFlag = 0;
    protected boolean pageTurn = false;
    /**
     * Set once a vertical drag past touch slop has been claimed; while it is set,
     * onInterceptTouchEvent takes every later non-down event away from the child.
     */
    private boolean isBeingDragged = false;
    private int state = PULL_TO_REFRESH;
    /**
     * init sets this to MODE_BOTH whatever a constructor was given, and nothing else assigns it,
     * so the header and the footer are both built.
     */
    private int mode = MODE_BOTH;
    /**
     * Edge the current drag pulls from; in MODE_BOTH the direction of the first decisive move
     * picks it, and it stays 0 until then, a value that pullEvent handles through its pull-down
     * default branch.
     */
    private int currentMode;

    private boolean disableScrollingWhileRefreshing = true;
    private boolean isPullToRefreshEnabled = true;

    /**
     * The pull distance is initialMotionY minus lastMotionY, so a downward drag gives a negative
     * value.
     */
    private float initialMotionY, lastMotionY;
    private float lastMotionX;

    private int touchSlop;
    /**
     * Used as both the reveal distance and the release threshold for both sides; when a footer is
     * built, init leaves the footer's measured height here because that assignment comes second.
     */
    private int headerHeight;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    View refreshableView;

    private OnRefreshListener onRefreshListener;

    /**
     * Kept so that smoothScrollTo can stop the previous animation before it posts a new one.
     */
    private SmoothScrollRunnable currentSmoothScrollRunnable;

    /**
     * Created on the constructing thread, so every animation step runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public PullToRefreshBase(Context context, int mode, View view) {
        super(context);
        // The mode argument is not stored; the field is set to MODE_BOTH, and init sets it again.
        this.mode = MODE_BOTH;
        // Must run before init, because init calls createRefreshableView, which in the gallery
        // subclass returns the view stored here.
        setRefreshableView(view);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, View gallery) {
        super(context, attrs);
        setRefreshableView(gallery);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, View view) {
        super(context);
        setRefreshableView(view);
        init(context, null);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================

    public final View getAdapterView() {
        return refreshableView;
    }

    public final View getRefreshableView() {
        return refreshableView;
    }

    public final boolean isPullToRefreshEnabled() {
        return isPullToRefreshEnabled;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return state == REFRESHING || state == MANUAL_REFRESHING;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public final void onRefreshComplete() {
        // resetHeader puts the state back to PULL_TO_REFRESH, so a second call in a row does
        // nothing and does not restart the scroll-back.
        if (state != PULL_TO_REFRESH)
            resetHeader();
    }

    public final void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public final void setPullToRefreshEnabled(boolean pullToRefreshEnabled) {
        this.isPullToRefreshEnabled = pullToRefreshEnabled;
    }

    public void setReleaseLabel(String releaseLabel) {
        // Each label goes to whichever of the header and footer exist, with the same text on both.
        if (null != headerLayout)
            headerLayout.setReleaseLabel(releaseLabel);
        if (null != footerLayout)
            footerLayout.setReleaseLabel(releaseLabel);
    }

    public void setPullLabel(String pullLabel) {
        if (null != headerLayout)
            headerLayout.setPullLabel(pullLabel);
        if (null != footerLayout)
            footerLayout.setPullLabel(pullLabel);
    }

    public void setRefreshingLabel(String refreshingLabel) {
        if (null != headerLayout)
            headerLayout.setRefreshingLabel(refreshingLabel);
        if (null != footerLayout)
            footerLayout.setRefreshingLabel(refreshingLabel);
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // Does nothing while already refreshing; setRefreshingInternal sets REFRESHING, and the
        // line after overwrites it with MANUAL_REFRESHING so the state records a programmatic
        // start.
        if (!isRefreshing()) {
            setRefreshingInternal(doScroll);
            state = MANUAL_REFRESHING;
        }
    }

    public final boolean hasPullFromTop() {
        // Also true before any drag, while currentMode is still 0.
        return currentMode != MODE_PULL_UP_TO_REFRESH;
    }

    // ===========================================================
    // Override super methods
    // ===========================================================

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {

        boolean intercepted = false;

        if (isPullToRefreshEnabled) {

            // While refreshing with scrolling disabled, every event is taken from the child, so
            // the content cannot be moved.
            if (isRefreshing() && disableScrollingWhileRefreshing) {
                intercepted = true;

            } else {

                int action = event.getAction();

                // Up or cancel ends any drag, and the event itself stays with the child because
                // intercepted remains false.
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    isBeingDragged = false;

                } else if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
                    // A drag that has already been claimed keeps every following move without
                    // checking readiness again.
                    intercepted = true;

                } else {

                    switch (action) {

                    	//按下
                        case MotionEvent.ACTION_DOWN: {

                            if (isReadyForPull()) {
                                // Records the start point for the slop and direction tests, and
                                // clears isBeingDragged so that each new gesture has to qualify
                                // again.
                                lastMotionY = initialMotionY = event.getY();
                                lastMotionX = event.getX();
                                isBeingDragged = false;
                            }
                            break;
                        }

                        //手指移动
                        case MotionEvent.ACTION_MOVE: {

                            if (isReadyForPull()) {

                                final float y = event.getY();
                                final float currentY = y;
                                final float diff = currentY - lastMotionY;
                                final float absDiff = Math.abs(diff);
                                final float currentX = event.getX();
                                final float absDiffX = Math.abs(currentX - lastMotionX);

                                // Vertical travel must exceed touch slop and also exceed
                                // horizontal travel, so sideways swipes stay with the child.
                                // Example: with a slop of 16, a move of 30 down and 10 across
                                // passes, while 30 down and 40 across does not.
                                if (absDiff > touchSlop && absDiff > absDiffX) {

                                	//向下滑动翻上一页
                                    if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && diff >= 0.0001f
                                            && isReadyForPullDown()) {
                                        // A finger moving down reveals the header; currentMode is
                                        // set here only in MODE_BOTH because init has already
                                        // fixed it for the single-direction modes.
                                        lastMotionY = y;
                                        isBeingDragged = true;
                                        if (mode == MODE_BOTH)
                                            currentMode = MODE_PULL_DOWN_TO_REFRESH;
                                        
                                    } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH)
                                            && diff <= 0.0001f && isReadyForPullUp()) {
                                        // A finger moving up pulls the footer into view, provided
                                        // the child reports it is at its lower edge.
                                        lastMotionY = y;
                                        isBeingDragged = true;
                                        if (mode == MODE_BOTH)
                                            currentMode = MODE_PULL_UP_TO_REFRESH;
                                    }
                                }
                            }
                            break;
                        }
                    }

                    // For down and move, interception follows the drag flag, so once a drag is
                    // claimed the rest of the gesture comes to onTouchEvent.
                    intercepted = isBeingDragged;
                }
            }
        }

        return intercepted;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        if (isPullToRefreshEnabled) {

            if (isRefreshing() && disableScrollingWhileRefreshing) {
                return true;
            }

            // A down that touches a screen edge is not handled here.
            if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
                return false;
            }

            switch (event.getAction()) {

            	//手指抬起
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {

                    if (isBeingDragged) {
                        isBeingDragged = false;

                        // A release past the threshold with a listener set starts a refresh and
                        // scrolls to rest with the pulled side showing; any other release animates
                        // back to 0.
                        if (state == RELEASE_TO_REFRESH && null != onRefreshListener) {
                            setRefreshingInternal(true);
                            onRefreshListener.onRefresh();

                        } else {
                            smoothScrollTo(0);
                        }

                        return true;
                    }
                    break;
                }

                //手指滑动
                case MotionEvent.ACTION_MOVE: {

                    // Cleared on every move, whether or not a drag is active.
                    pageTurn = false;
                    if (isBeingDragged) {
                        // pullEvent reads lastMotionY, so it must be updated first.
                        lastMotionY = event.getY();
                        pullEvent();
                        return true;
                    }
                    break;
                }

                //手指按下
                case MotionEvent.ACTION_DOWN: {
                    // Claims the down only when the child is at an edge, so the moves that follow
                    // are delivered here.
                    if (isReadyForPull()) {
                        lastMotionY = initialMotionY = event.getY();
                        return true;
                    }
                    break;
                }
            }
        }

        return false;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected void addRefreshableView(Context context, View refreshableView) {
        // Zero height with weight 1 lets the child take whatever height the wrap-content header
        // and footer leave.
        addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
    }

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();
    
    protected abstract void setRefreshableView(View view);

    protected final int getCurrentMode() {
        return currentMode;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    /**
     * Restores idle state and both loading layouts, then animates the scroll to 0, where the
     * negative padding hides them again.
     */
    protected void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;

        if (null != headerLayout)
            headerLayout.reset();
        if (null != footerLayout)
            footerLayout.reset();

        smoothScrollTo(0);
    }

    protected void setRefreshingInternal(boolean doScroll) {
        state = REFRESHING;

        if (null != headerLayout)
            headerLayout.refreshing();
        if (null != footerLayout)
            footerLayout.refreshing();

        if (doScroll) {
            // A pull-down refresh rests at -headerHeight with the header visible; any other
            // currentMode, including 0, rests at +headerHeight with the footer visible.
            smoothScrollTo(currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
        }
    }

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int scrollValue) {

        if (null != currentSmoothScrollRunnable) {
            currentSmoothScrollRunnable.stop();
        }

        // When the scroll is already at the target nothing is posted, although the earlier
        // runnable has still been stopped.
        if (this.getScrollY() != scrollValue) {
            // Starts from the current scroll, so an interrupted animation continues from where it
            // was instead of jumping.
            SmoothScrollRunnable runnable = new SmoothScrollRunnable(this, handler, this.getScrollY(),
                    scrollValue);
            currentSmoothScrollRunnable = runnable;
            handler.post(runnable);
        }
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);
        // Read once here; the drag tests in onInterceptTouchEvent compare against it.
        touchSlop = ViewConfiguration.getTouchSlop();

            // Because mode is fixed here, both the header and footer blocks below run, and the
            // padding switch takes the MODE_BOTH case.
            mode = MODE_BOTH;

        // The child is added before the header, so inserting the header at index 0 puts it above
        // the child, and the footer is appended below.
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            headerLayout = new LoadingLayout(context, 1, "松手加载上一篇", "上一篇", "加载中...");
            addView(headerLayout, 0, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            measureView(headerLayout);
            // Measured by hand because the view has not been laid out yet.
            headerHeight = headerLayout.getMeasuredHeight();
        }

        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new LoadingLayout(context, 2, "松手加载下一篇", "下一篇", "加载中...");
            addView(footerLayout, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            measureView(footerLayout);
            headerHeight = footerLayout.getMeasuredHeight();

        }
        // Both layouts are used without null checks, which holds because mode is MODE_BOTH.
        headerLayout.setTextColor(Color.BLACK);
        footerLayout.setTextColor(Color.BLACK);
        refreshableView.setBackgroundColor(Color.BLACK);
        switch (mode) {

            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;

            case MODE_BOTH:
                // Negative padding of headerHeight at top and bottom pushes the header above and
                // the footer below the visible area. Example: with a height of 80, both paddings
                // are -80, and scrolling to -80 or 80 brings one fully into view.
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;

            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // Single-direction modes fix currentMode now; MODE_BOTH leaves it to the first claimed
        // drag.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Width is measured against a zero, unspecified parent spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a fixed positive height is measured exactly; wrap or fill params are negative and
        // get an unspecified spec, which yields the natural content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private boolean pullEvent() {

        int newY;
        final int oldY = getScrollY();

        // Each direction clamps the pull to one sign, then halves it by FRICTION. Example:
        // dragging down from y 300 to 500 gives min(-200, 0) / 2 = -100, so the layout scrolls to
        // -100, whereas the pull-up formula would clamp the same motion to 0.
        switch (currentMode) {

            case MODE_PULL_UP_TO_REFRESH:
            	newY = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
                break;

            case MODE_PULL_DOWN_TO_REFRESH:
            default:
            	newY = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
                break;
        }

        setHeaderScroll(newY);
        if (newY != 0) {
            // Crossing headerHeight flips the state once and updates only the layout on the pulled
            // side. Example: with headerHeight 80, a scroll of -100 moves to RELEASE_TO_REFRESH,
            // and a later -60 moves back to PULL_TO_REFRESH.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newY)) {
                state = RELEASE_TO_REFRESH;

                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                    	footerLayout.releaseToRefresh();
                        break;

                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.releaseToRefresh();
                        break;
                }
                return true;
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newY)) {

                state = PULL_TO_REFRESH;

                switch (currentMode) {
                    case MODE_PULL_UP_TO_REFRESH:
                    	footerLayout.pullToRefresh();
                        break;

                    case MODE_PULL_DOWN_TO_REFRESH:
                        headerLayout.pullToRefresh();
                        break;
                }
                return true;
            }
        }

        // With no state change, the result is whether the scroll position moved.
        return oldY != newY;
    }

    private boolean isReadyForPull() {
        boolean result = false;
        switch (mode) {

        	//从上面下拉
            case MODE_PULL_DOWN_TO_REFRESH:
                result = isReadyForPullDown();
                break;

            case MODE_PULL_UP_TO_REFRESH:
                result = isReadyForPullUp();
                break;

            case MODE_BOTH:
            	// The flag is cleared and then both checks always run, because neither call is
            	// short-circuited; the pull-down check runs last and sets PRE_PAGE only when it
            	// succeeds, so PRE_PAGE wins when both edges qualify.
            	isPreOrNextFlag = NONE;
            	boolean needTurnNextPage = isReadyForPullUp();
            	boolean needTurnPreviousPage = isReadyForPullDown();
            	if(needTurnNextPage || needTurnPreviousPage){
            		result = true;
            	}
                break;
        }
        return result;
    }

	@Override
	public void setLongClickable(boolean longClickable) {
		// Forwards to the child and not to this layout, so the long-click setting takes effect on
		// the refreshable view.
		getRefreshableView().setLongClickable(longClickable);
	}

}
