/*
 * Stacks two children. Child 0 is laid out at the left edge with the fixed pageWidth. Child 1
 * spans this layout's full width and is drawn over child 0 at a horizontal offset between 0 and
 * pageWidth, so sliding it right uncovers child 0. When sliding is enabled, onInterceptTouchEvent
 * sorts each gesture into horizontal or vertical and claims only horizontal ones. onTouchEvent
 * then drags the offset, and on release a fling or the halfway point picks an end, which
 * startScrollTo animates with a Scroller. computeScroll moves child 1 on each animation frame, and
 * onLayout places it at the stored offset.
 */
package com.obletec.bplusc.reader.pdf.chapterlist;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obletec.bplusc.reader.PageScrollListener;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;

public class PageSlideLayout extends ViewGroup {
    /**
     * These are the gesture classes used by onInterceptTouchEvent; the class is reset to none on
     * every down and every up.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_HORIZONTAL = 1;
    private static final int TOUCH_VERTICAL = 2;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private ViewConfiguration viewConfig;

    private float lastTouchX;
    private float lastTouchY;
    private PageScrollListener listener;

    /**
     * These tags are passed to PDFMainActivity.showChapter; the chapter-list tag is used whenever
     * an animation targets an offset above minOffset.
     */
    public final String readerPageTag = "READER_PAGE";
    public final String chapterListPageTag = "CHAPTER_LIST_PAGE";
    private int pageWidth;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int pagingTouchSlop;
    /**
     * Holds the current x of child 1, kept between minOffset and maxOffset by drag clamping and by
     * the targets given to the scroller.
     */
    private float scrollOffset;
    private float minOffset;
    private float maxOffset;

    /**
     * Duration in milliseconds of the animations started by startScrollTo.
     */
    private final int scrollDuration = 500;   
    private int touchMode = 0;
    /**
     * True while no animation runs. It is set when a touch aborts the scroller and when
     * computeScroll finds the scroller finished, and cleared each time startScrollTo begins an
     * animation.
     */
    private boolean settling = false;
    public boolean enabled = false;
    
    private Context context;
    
    public PageSlideLayout(Context ctx, int width) {
        super(ctx);  
        context = ctx;
        pageWidth = width;
        initScroller();
    }

    /**
     * Re-reads the width and rebuilds the scroller and the limits; maxOffset is copied from
     * pageWidth, so this must run again whenever the width changes.
     */
    public void init(Context ctx, int width){
        context = ctx;
        pageWidth = width;
        initScroller();
    }
    
    @SuppressWarnings("deprecation")
    private void initScroller(){
        scroller = new Scroller(context);
        viewConfig = ViewConfiguration.get(context);
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        
        // getScaledPagingTouchSlop exists from API level 8; earlier versions fall back to the
        // ordinary touch slop.
        if(Build.VERSION.SDK_INT >= 8){  
            pagingTouchSlop = viewConfig.getScaledPagingTouchSlop();  
        }else{  
            pagingTouchSlop = viewConfig.getScaledTouchSlop();  
        }  
        
        minOffset = 0;
        // Because maxOffset equals pageWidth, fully open means child 1 is shifted right by exactly
        // the width of child 0.
        maxOffset = pageWidth;
    }

    public void clearState(){
    }

    public void scrollToStart(){
        startScrollTo((int)minOffset, 0);
    }

    public void scrollToEnd(){
        startScrollTo((int)maxOffset, 0);
    }
    
    private void startScrollTo(int targetXPos,int targetYPos){
        int startX = Math.round(scrollOffset);
        int endX = targetXPos;
        // Any target above minOffset counts as the chapter-list page, and the activity is told
        // before the animation plays; returning to the reader page sends nothing.
        String tag =  endX<=minOffset?readerPageTag:chapterListPageTag;
        // Animates from the rounded current offset; for example, going from 300 to a pageWidth of
        // 800 moves 500 px over 500 ms.
        scroller.startScroll(startX, 0, endX-startX, 0,scrollDuration);
        if(chapterListPageTag.equals(tag)){
            PDFMainActivity.showChapter(tag);
        }
        settling = false;
        // Triggers computeScroll, which applies each step of the animation.
        postInvalidate();
    }

    private void trackVelocity(MotionEvent e) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);
    }

   private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent e) {
   
       // With sliding disabled, only the x position is recorded and the event passes through
       // normally.
       if (!enabled) {
           lastTouchX = e.getX();
           return super.onInterceptTouchEvent(e);
       }
	   final int action = e.getAction();
	    
	    if ((action == MotionEvent.ACTION_MOVE) && (touchMode == TOUCH_HORIZONTAL)) {
	        // 已判定为横向滑动，拦截事件由本视图处理
	        return true;
	    }
	    
	    if ((action == MotionEvent.ACTION_MOVE) && (touchMode == TOUCH_VERTICAL)) {
	        // 已判定为纵向滑动，不拦截，交给子视图处理
	        return false;
	    }
	    
	    final float x = e.getX();
	    final float y = e.getY();
	    
	    switch (action) {
	        case MotionEvent.ACTION_MOVE:
	            final float dx = Math.abs(lastTouchX - x);
	            final float dy = Math.abs(lastTouchY - y);
	            // The slop filters out jitter: with a slop of 16, a move of 12 px right and 3 px
	            // down stays undecided.
	            if ((dx > pagingTouchSlop) && (dx > dy)) {
	                // 在X轴上滑动的幅度大于在Y轴上滑动的幅度，取消子视图的触屏事件
	                touchMode = TOUCH_HORIZONTAL;
	            } else if (dy > pagingTouchSlop) {
	                // 在Y轴上滑动的幅度大，不拦截本次触屏事件
	                touchMode = TOUCH_VERTICAL;
	            }
	            // The listener hears every move that arrives while the mode is still undecided,
	            // including the move that decides it, and gets the mode as it now stands; later
	            // moves return early above.
	            if(listener != null){
	                listener.onPageSwitched(touchMode);
	            }
	            break;
	        case MotionEvent.ACTION_UP:   // 手指抬起
	            touchMode = TOUCH_STATE_NONE;
	            break;
	        case MotionEvent.ACTION_DOWN: // 按下
	            touchMode = TOUCH_STATE_NONE;
	            // 记下手指按下时的坐标
	            lastTouchX = x;
	            lastTouchY = y;
	            break;
	    }
	    // Returning true sends this event and the following ones to onTouchEvent, and the child
	    // receives a cancel.
	    return touchMode == TOUCH_HORIZONTAL;
	}

    //外部设置滑动状态监听
    public void setListener(PageScrollListener pageScrollListener) {
        listener = pageScrollListener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
         if (!enabled) {
            return super.onTouchEvent(e);
         }
        
        // Tracking starts before the switch, so the tracker already exists when ACTION_UP reads
        // it.
        trackVelocity(e);
        // 滑动 
        final float x = e.getX();    
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch during an animation stops it at the current offset and lets the finger take
            // over from there.
            if(!scroller.isFinished()){
                scroller.abortAnimation();
                settling = true;
                }
            lastTouchX = x;
            break;
        case MotionEvent.ACTION_MOVE:    
            final float deltaX =x - lastTouchX;    
            lastTouchX = x;  
            boolean needsInvalidate = false;
            // The offset follows the finger one to one; moving right raises it toward maxOffset.
            scrollOffset = scrollOffset + deltaX;
            // Below minOffset the offset is clamped, the scroller is left as it is and no redraw
            // is requested for that move.
            if(scrollOffset < minOffset){
                 scrollOffset = minOffset;
            } else {
                if(scrollOffset > maxOffset){
                    scrollOffset = maxOffset;    
                }
                needsInvalidate = true;
            }
            if(needsInvalidate) {
                // The scroller is restarted with its default duration at the clamped offset;
                // computeScroll then lays the list out there.
                scroller.startScroll(Math.round(scrollOffset), 0, 0, 0);
                postInvalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            VelocityTracker velocityTracker = this.velocityTracker;    
            // Measures velocity in pixels per second, capped at the system's maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000,maxFlingVelocity);    
            int initialVelocity = (int)velocityTracker.getXVelocity();
            // A fast flick picks the end by direction alone: a rightward velocity opens to
            // maxOffset and a leftward one closes to minOffset.
            if(Math.abs(initialVelocity) > minFlingVelocity ){
                if(initialVelocity > 0){
                    startScrollTo((int)maxOffset, 0);
                } else {
                    startScrollTo((int)minOffset, 0);
                }
            } else {
                // A slow release settles to the nearer end; with a pageWidth of 800, an offset of
                // 401 opens and an offset of 400 closes.
                if(scrollOffset > (maxOffset-minOffset)/2) {
                    startScrollTo((int)maxOffset, 0);
                } else {
                    startScrollTo((int)minOffset, 0);
                }
            }
            // Releases the tracker so the next gesture obtains a fresh one.
            recycleVelocityTracker();
            break;
        }
        return true;
    }
    @Override   
    public void computeScroll() {    
        // Each animation frame moves child 1 to the scroller's x and asks for another frame, until
        // the scroller reports that it has finished.
        if(scroller.computeScrollOffset()){  
            scrollOffset = scroller.getCurrX();  
            
            View view = getChildAt(1); 
            int right = Math.round(scrollOffset)>0?view.getMeasuredWidth() + Math.round(scrollOffset):view.getMeasuredWidth();
            // 显示章节列表  
            view.layout(Math.round(scrollOffset),0,right,view.getMeasuredHeight());    
            postInvalidate();    
        } else if (!settling) {
            // 滚动结束
            settling = true;
        }
    }

   @Override   
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
       //设置自身尺寸
       setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));    
       //子视图高度值为父view高度值    
       int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),MeasureSpec.EXACTLY);    
        
       int count = getChildCount();   
       int widthdMeasureSpec = 0;
       for(int i = 0; i < count; i++){    
           View child = getChildAt(i);    
                
           if(i == 0){
               widthdMeasureSpec =  MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);  
           } else if(i == 1){
               // Child 1 gets the full width of this layout, so at offset 0 it covers child 0
               // completely; any child past index 1 reuses the last width spec.
               widthdMeasureSpec =  MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);  
           }
               
           child.measure(widthdMeasureSpec,childheightMeasureSpec);    
       }   
   }  
   
   @Override    
   protected void onLayout(boolean changed, int l, int t, int r, int b) {    
       //布局子控件，依次为左到右    
       int count = getChildCount();    
       for(int i = 0; i < count; i++){  
           View child = getChildAt(i);    
           //仅使水平方向可以卷动    
           if(i == 0){
               child.layout(0,0,child.getMeasuredWidth(),child.getMeasuredHeight());  
           } else if( i == 1){
               // Child 1 is placed at the stored offset, so a relayout keeps it where the last
               // drag or animation left it.
               int left = Math.round(scrollOffset);
               int right = Math.round(scrollOffset)>0?left + child.getMeasuredWidth():child.getMeasuredWidth();
               // 显示章节列表
               child.layout(left,0,right,child.getMeasuredHeight());  
           }
       }   
   }

    public void setSlideEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Compares child 1's on-screen x with 0, so the method returns true whenever that child is not
     * at the screen's left edge, including partly slid positions.
     */
    public boolean isChapterListShown(){
        int[] postion = new int[2];
        View cl = getChildAt(1);
        cl.getLocationOnScreen(postion);
        return postion[0] != 0;
    }
}
