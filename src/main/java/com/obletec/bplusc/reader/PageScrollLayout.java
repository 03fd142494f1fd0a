/*
 * Hosts two pages that a horizontal swipe switches between. Child 0 is a chapter list pinned at
 * the left at the fixed page width, and child 1 is the reader page, laid over it at full width and
 * shifted right by scrollOffsetX, from 0 (reader shown) to pageWidth (list revealed).
 * onInterceptTouchEvent decides whether a gesture is a horizontal drag, and onTouchEvent moves the
 * offset and, on release, flings or snaps to an edge through smoothScrollTo. computeScroll then
 * slides the reader page there with the Scroller. Each page change is announced by broadcast and
 * to a PageScrollListener; for the two book readers this happens only once the slide ends.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;

public class PageScrollLayout extends ViewGroup
{
    private String            TAG              = "SrollLayout";
    private Context           context;
    /**
     * Width of the chapter list and the farthest the reader page slides right; set once in the
     * constructor.
     */
    private int               pageWidth;
    private Scroller          scroller;
    private VelocityTracker   velocityTracker;
    private ViewConfiguration viewConfiguration;
    private int               minFlingVelocity;
    private int               maxFlingVelocity;
    private int               touchSlop;
    private float             lastTouchX;
    private float             lastTouchY;
    /**
     * Bounds for scrollOffsetX, 0 and pageWidth: drags are clamped to them and snaps target one or
     * the other.
     */
    private float             minScrollX;
    private float             maxScrollX;
    /**
     * Current left edge of the reader page in pixels, kept as a float so small drag steps add up;
     * rounded whenever it is laid out.
     */
    private float             scrollOffsetX;
    /**
     * Page action last announced; smoothScrollTo compares against it so that a snap back to the
     * same page sends nothing.
     */
    private String            currentPage;
    private String            lastPage;
    private PageScrollListener scrollListener;
    
    /**
     * Length of each snap slide in milliseconds.
     */
    public final int SCROLL_DURATION = 500;
    
    // touch states: 0 idle, 1 horizontal scroll, 2 locked by vertical movement
    private final int   STATE_IDLE   = 0;
    private final int   STATE_LOCKED = 2;
    
    /**
     * Decided once per gesture in onInterceptTouchEvent and reset to idle only on ACTION_DOWN or
     * ACTION_UP.
     */
    private int     touchState                = STATE_IDLE;
    /**
     * True once the delayed page delivery for the last slide has run or been cancelled;
     * smoothScrollTo clears it so computeScroll delivers exactly once when the slide finishes.
     */
    private boolean animationPending          = false;
    private boolean scrollEnabled             = false;
    /**
     * Page action held back until the slide ends; it is set only for BookReader and
     * LocalBookReader contexts.
     */
    private String  pendingBroadcast          = null;
    /**
     * Set when a finger release on this layout starts the snap, so that analytics count only user
     * swipes.
     */
    private boolean snapRequested             = false;
    
    public PageScrollLayout(Context context, int pageWidth)
    {
        super(context);
        
        this.context = context;
        this.pageWidth = pageWidth;
        
        initScroller();
    }
    
    private void initScroller()
    {
        scroller = new Scroller(context);
        viewConfiguration = ViewConfiguration.get(context);
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        
        // Paging touch slop exists from API 8; older systems fall back to the general touch slop.
        if(Build.VERSION.SDK_INT >= 8)
            touchSlop = viewConfiguration.getScaledPagingTouchSlop();
        else
            touchSlop = viewConfiguration.getScaledTouchSlop();
            
        minScrollX = 0f;
        maxScrollX = pageWidth;
    }
    
    /**
     * Slides the reader page back to offset 0, covering the chapter list.
     */
    public void showReaderPage()
    {
        smoothScrollTo((int) minScrollX, 0);
    }
    
    /** Stops a page slide that is still running, where it is. */
    public void stopAnimation()
    {
        if (scroller != null && !scroller.isFinished())
        {
            scroller.abortAnimation();
        }
    }

    /**
     * Slides the reader page right by pageWidth to reveal the chapter list.
     */
    public void showChapterList()
    {
        smoothScrollTo((int) maxScrollX, 0);
    }
    
    /**
     * Starts a 500 ms slide from the rounded current offset to x (y is ignored), then picks the
     * page action: the reader page when x is at or below minScrollX, the chapter list otherwise.
     * If that page is already currentPage, it returns before any broadcast. Otherwise it records
     * the page and either broadcasts now or, for BookReader and LocalBookReader, parks the action
     * in pendingBroadcast for computeScroll.
     */
    private void smoothScrollTo(int x, int y)
    {
        // Drops any delivery left over from an earlier slide, so only this slide's page is
        // announced.
        this.pendingBroadcast = null;
        
        // Example: an offset of 150.4 and x of 400 give a start of 150 and dx of 250.
        int start = Math.round(scrollOffsetX);
        int dx = x - start;
        int dy = 0;
        
        scroller.startScroll(start, 0, dx, dy, SCROLL_DURATION);
        
        String broadCast = "";
        
        if(x <= minScrollX)
            broadCast = "READER_PAGEcom.zensario.client";
        else
            broadCast = "CHAPTER_LIST_PAGEcom.zensario.client";
            
        // Returning here leaves animationPending as it was, so computeScroll delivers nothing for
        // this slide.
        if(currentPage != null && broadCast.equalsIgnoreCase(currentPage))
        {
            Logger.debug(TAG, "no need to send broadcast");
            return;
        }
        
        // Only a user release sets snapRequested, so showChapterList and showReaderPage calls from
        // code are not tracked; the flag is cleared only when tracking is enabled.
        if(this.snapRequested && context instanceof BookReader)
        {
            if(AnalyticsTracker.enabled)
            {
                if("READER_PAGEcom.zensario.client".equals(currentPage) && "CHAPTER_LIST_PAGEcom.zensario.client".equals(broadCast))
                    trackEvent("book_srollToList", "");
                else if("CHAPTER_LIST_PAGEcom.zensario.client".equals(currentPage) && "READER_PAGEcom.zensario.client".equals(broadCast))
                    trackEvent("book_list_srollBack", "");
                else
                    Logger.debug("srollLayout", "bookReader track else ");
                snapRequested = false;
            }
        }
        
        currentPage = broadCast;
        // The book readers get the page change only after the slide, through computeScroll; any
        // other context gets the broadcast at once.
        if(context != null && (context instanceof BookReader || context instanceof LocalBookReader))
        {
            this.pendingBroadcast = currentPage;
        }
        else
        {
            Intent bc = new Intent(broadCast);
            context.sendBroadcast(bc);
        }
        
        // Re-arms computeScroll's one-time delivery for when this slide finishes.
        animationPending = false;
        
        postInvalidate();
    }
    
    /**
     * Obtains the pooled tracker lazily on the first event of a gesture; recycleVelocityTracker
     * hands it back on release.
     */
    private void trackVelocity(MotionEvent me)
    {
        if(velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(me);
    }
    
    private void recycleVelocityTracker()
    {
        if(velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /**
     * Claims the gesture for this layout only once it is judged horizontal. Example with a touch
     * slop of 16: a move of 20 px across and 5 px down sets state 1 and intercepts. A move of 10
     * px across and 30 px down sets the locked state, and the child keeps the rest of the gesture
     * until the next press.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept = false;
        if(!scrollEnabled)
        {
            this.lastTouchX = ev.getX();
            intercept = super.onInterceptTouchEvent(ev);
        }
        else if(ComicReader.getInstance() != null && ComicReader.getInstance().toolsBar.isShowing())
        {
            intercept = super.onTouchEvent(ev);
        }
        else
        {
            int action = ev.getAction();
            // Once a move has been classified, later moves return at once without being measured
            // again.
            if(action == MotionEvent.ACTION_MOVE)
            {
                if(touchState == 1)
                    return true;
                else if(touchState == STATE_LOCKED)
                    return false;
            }
            
            float eventX = ev.getX();
            float eventY = ev.getY();
            
            switch(action)
            {
                case MotionEvent.ACTION_DOWN:
                    touchState = STATE_IDLE;
                    this.lastTouchX = eventX;
                    this.lastTouchY = eventY;
                    // Cleared on each press, so only a release in onTouchEvent marks a user snap.
                    snapRequested = false;
                    break;
                
                case MotionEvent.ACTION_UP:
                    touchState = STATE_IDLE;
                    break;
                
                case MotionEvent.ACTION_MOVE:
                    float diffX = Math.abs(this.lastTouchX - eventX);
                    float diffY = Math.abs(this.lastTouchY - eventY);
                    
                    if(diffX > touchSlop && diffX > diffY)
                    {
                        touchState = 1;
                    }
                    else if(diffY > touchSlop)
                    {
                        touchState = STATE_LOCKED;
                    }
                    
                    // The listener receives the touch state (0, 1 or 2) on each move that reaches
                    // this point.
                    if(scrollListener != null)
                        scrollListener.onPageSwitched(touchState);
                        
                    break;
                
                default:
                    break;
            }
            
            intercept = (touchState == 1);
        }
        return intercept;
    }
    
    /**
     * Drives the drag once this layout owns the gesture: a press stops any running slide, a move
     * shifts and clamps the offset, and a release chooses the target page. While the ComicReader
     * tools bar is showing, a touch only dismisses it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result = true;
        if(!scrollEnabled)
        {
            result = super.onTouchEvent(ev);
        }
        else if(ComicReader.getInstance() != null && ComicReader.getInstance().toolsBar.isShowing())
        {
            ComicReader.getInstance().toolsBar.dismissAll();
            result = super.onTouchEvent(ev);
        }
        else
        {
            trackVelocity(ev);
            
            float eventX = ev.getX();
            
            switch(ev.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Grabbing a slide midway stops it where it is and marks its delivery as done,
                    // so computeScroll does not announce the interrupted page; the next
                    // smoothScrollTo replaces pendingBroadcast.
                    if(!(this.scroller.isFinished()))
                    {
                        scroller.abortAnimation();
                        this.animationPending = true;
                    }
                    
                    this.lastTouchX = eventX;
                    
                    this.snapRequested = false;
                    
                    break;
                
                case MotionEvent.ACTION_UP:
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    
                    this.snapRequested = true; // 只有scrolllayout内手指滑动才统计
                    // A fast fling wins regardless of position: rightward (positive) reveals the
                    // list, and leftward shows the reader page.
                    if(Math.abs(velocityX) > minFlingVelocity)
                    {
                        if(velocityX > 0)
                            smoothScrollTo((int) maxScrollX, 0);
                        else
                            smoothScrollTo((int) minScrollX, 0);
                    }
                    else
                    {
                        // A slow release snaps to the nearer edge. Example with a pageWidth of
                        // 400: an offset of 250 passes the halfway mark of 200 and reveals the
                        // list, while an offset of 150 returns to the reader page.
                        if(scrollOffsetX > (maxScrollX - minScrollX) / 2)
                            smoothScrollTo((int) maxScrollX, 0);
                        else
                            smoothScrollTo((int) minScrollX, 0);
                    }
                    
                    if(scrollListener != null)
                        scrollListener.onScrollRelease();
                        
                    recycleVelocityTracker();
                    
                    break;
                
                case MotionEvent.ACTION_MOVE:
                    // A positive diffX drags the reader page right; lastTouchX follows each event
                    // so the steps add up.
                    float diffX = eventX - lastTouchX;
                    
                    lastTouchX = eventX;
                    scrollOffsetX += diffX;
                    
                    boolean invoke = true;
                    
                    // With minScrollX at 0, a negative offset is pulled back to 0; past maxScrollX
                    // it stops at pageWidth, so 390 plus a 30 px step gives 400.
                    if(scrollOffsetX < minScrollX)
                    {
                        if(scrollOffsetX < 0)
                        {
                            scrollOffsetX = 0;
                            invoke = true;
                        }
                        else
                        {
                            scrollOffsetX = minScrollX;
                            invoke = false;
                        }
                    }
                    else if(scrollOffsetX > maxScrollX)
                    {
                        scrollOffsetX = maxScrollX;
                    }
                    
                    if(invoke)
                    {
                        // A default-length scroll at the new offset that starts the
                        // computeScroll relayout there.
                        scroller.startScroll(Math.round(scrollOffsetX), 0, 0, 0);
                        postInvalidate();
                    }
                    
                    break;
                
            }
        }
        return result;
    }
    
    /**
     * While the Scroller runs, lays child 1 out at the current x and asks for another frame. Once
     * the Scroller stops, delivers the parked page action once, guarded by animationPending. The
     * delivery is a broadcast for BookReader or ComicReader contexts plus onPageSwitched for the
     * listener, after which pendingBroadcast is cleared.
     */
    @Override
    public void computeScroll()
    {
        if(scroller.computeScrollOffset())
        {
            scrollOffsetX = scroller.getCurrX();
            View view = getChildAt(1);
            int top = 0;
            int right = 0;
            if(Math.round(scrollOffsetX) > 0)
            {
                right = Math.round(scrollOffsetX) + view.getMeasuredWidth();
            }
            else
            {
                right = view.getMeasuredWidth();
            }
            
            view.layout(Math.round(scrollOffsetX), top, right, view.getMeasuredHeight());
            
            postInvalidate();
        }
        else if(!animationPending)
        {
            animationPending = true;
            if(context != null && (context instanceof BookReader || context instanceof LocalBookReader || context instanceof ComicReader))
            {
                if(pendingBroadcast != null)
                {
                    if(context instanceof BookReader || context instanceof ComicReader)
                    {
                        Intent bc = new Intent(pendingBroadcast);
                        context.sendBroadcast(bc);
                    }
                    if(scrollListener != null)
                    {
                        // 3: reader page shown, 4: chapter list shown
                        int state = pendingBroadcast == "READER_PAGEcom.zensario.client" ? 3 : 4;
                        scrollListener.onPageSwitched(state);
                    }
                    pendingBroadcast = null;
                }
            }
        }
    }
    
    /**
     * Takes the full size the parent offers, then measures child 0 at exactly pageWidth and child
     * 1 at this layout's width, both at full height; any further child reuses child 1's width
     * spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
        
        int measuredHeight = this.getMeasuredHeight();
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        int widthSpec = 0;
        
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i)
        {
            View v = getChildAt(i);
            
            if(i == 0)
            {
                widthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
            }
            else if(i == 1)
            {
                // The reader page fills the whole width of this layout
                widthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
            }
            
            v.measure(widthSpec, heightSpec);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Only children 0 and 1 are placed. The list stays fixed at the left and the reader page
        // sits at the rounded offset, so an offset of 120.6 lays it out from 121 to 121 plus its
        // width.
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i)
        {
            View v = getChildAt(i);
            
            if(i == 0)
            {
                // Set chapter list page
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            else if(i == 1)
            {
                // Set reader page, shifted by the scroll offset
                int right = 0;
                if(Math.round(scrollOffsetX) > 0)
                {
                    right = Math.round(scrollOffsetX) + v.getMeasuredWidth();
                }
                else
                {
                    right = v.getMeasuredWidth();
                }
                
                v.layout(Math.round(scrollOffsetX), 0, right, v.getMeasuredHeight());
            }
        }
        
    }
    
    /**
     * Until scrolling is enabled, both touch handlers defer to the default ViewGroup behaviour.
     */
    public void setScrollEnabled(boolean enabled)
    {
        scrollEnabled = enabled;
    }
    
    /**
     * Checks child 1, the reader page, and returns true when its screen x is not 0, that is, when
     * it is shifted aside. The test uses screen coordinates, so it assumes this layout starts at
     * the left edge of the screen.
     */
    public boolean isChapterListVisible()
    {
        int[] location = new int[2];
        View cl = getChildAt(1);
        cl.getLocationOnScreen(location);
        return location[0] != 0;
    }
    
    public void setScrollListener(PageScrollListener listener)
    {
        this.scrollListener = listener;
    }
    
    /**
     * Moves the reader page, without animation or broadcast, to the edge its screen position
     * points to. Left of the screen puts it back at 0, right of it moves it by its own width, and
     * exactly 0 leaves it alone.
     */
    public void snapToEdge()
    {
        int leftX = 0;
        int topY = 0;
        
        int[] location = new int[2];
        View cl = getChildAt(1);
        cl.getLocationOnScreen(location);
        
        int w = cl.getMeasuredWidth();
        int h = cl.getMeasuredHeight();
        
        if(location[0] < 0)
        {
            leftX = 0;
            scrollOffsetX = 0;
            cl.layout(leftX, topY, leftX + w, topY + h);
            postInvalidate();
        }
        else if(location[0] > 0)
        {
            leftX = w;
            scrollOffsetX = w;
            cl.layout(leftX, topY, leftX + w, topY + h);
            postInvalidate();
        }
    }
    
    /**
     * Puts the reader page back at offset 0 only when no slide is running. It always forgets
     * currentPage, so the next smoothScrollTo announces its page even if that page is unchanged.
     */
    public void resetPageState()
    {
        View cl = getChildAt(1);
        if(cl != null)
        {
            if(scroller == null || scroller.isFinished())
            {
                int[] location = new int[2];
                cl.getLocationOnScreen(location);
                int leftX = 0;
                int topY = 0;
                int w = cl.getMeasuredWidth();
                int h = cl.getMeasuredHeight();
                scrollOffsetX = 0f;
                cl.layout(leftX, topY, leftX + w, topY + h);
                postInvalidate();
            }
        }
        
        currentPage = null;
    }
    
    /**
     * Records the reader page as already announced, so a later slide to it sends nothing.
     */
    public void markReaderPage()
    {
        currentPage = "READER_PAGEcom.zensario.client";
    }
    
    /**
     * Reports the event through the shared AnalyticsTracker with this layout's context.
     */
    public void trackEvent(String functionId, String value)
    {
        AnalyticsTracker.getInstance().onEvent(context, functionId, value);
    }
    
    /**
     * Tears down the layout and its children. scroller and context become null, so no other method
     * may be called afterward.
     */
    public void release()
    {
        if(scroller != null)
        {
            scroller.abortAnimation();
            scroller = null;
        }
        velocityTracker = null;
        viewConfiguration = null;
        currentPage = null;
        lastPage = null;
        scrollListener = null;
        pendingBroadcast = null;
        removeAllViews();
        setBackgroundDrawable(null);
        TAG = null;
        context = null;
    }
}
