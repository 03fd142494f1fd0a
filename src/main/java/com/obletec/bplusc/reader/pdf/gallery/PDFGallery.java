/*
 * Shows PDF pages as a Gallery of zoomable page views, and for each drag decides whether it pans
 * the zoomed page or scrolls the gallery. dispatchTouchEvent records the down point and marks a
 * drag horizontal once it passes the touch slop. It forwards every event to a PageFlipControl
 * unless the activity is cropping. onScroll pans the touched page within its bounds and hands the
 * motion to the gallery at the page edge. adjustNeighbors keeps the other cached pages at the same
 * zoom and aligned to the facing edge. On release, onTouchEvent slides a page that was dragged
 * past its top or bottom back into place.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.PageFlipControl;
import com.obletec.bplusc.reader.pdf.TouchEventListener;
import com.obletec.bplusc.reader.pdf.ViewMode;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PDFGallery extends Gallery {

    public final String TAG = "PDFGallery";

    /**
     * Receives every touch event from dispatchTouchEvent; release sets it to null, after which
     * setBounds and setPageListener do nothing.
     */
    private PageFlipControl gestureHelper;
    
    protected Handler handler = new Handler();
    
    /**
     * While this is false, onScroll and onTouchEvent do nothing and return false.
     */
    boolean zoomEnabled = false;
    
    PdfZoomImageView currentView;
    /**
     * Holds the page under the finger, captured on ACTION_DOWN and cleared on ACTION_UP; onScroll
     * pans this page.
     */
    PdfZoomImageView touchedView;
    
    /**
     * onFling turns a fling into a one-page step only when this is true.
     */
    private boolean flingPaging = false;
    
    /**
     * Factor applied to distances passed to the gallery's own scrolling; at 1.0 they pass
     * unchanged.
     */
    private final float defaultScale = 1.0f;
    
    private PDFMainActivity activity;
    
    int selectedPosition = 0;

    /** 用户主动操作的滑动事件的可识别阈值，该值可能随系统有不同的数值 */
    private int touchSlop = 10;

    private int downX = 0;
    private int downY = 0;

    /** 标识是否卷动页面 */
    boolean dragging = false;
    /**
     * While true, a drag is never marked horizontal and onScroll does nothing.
     */
    boolean locked = false;
    
    Context context;
    
    /**
     * Limits the edge toast to once per gesture; it is cleared on every ACTION_DOWN.
     */
    private boolean reachedEdge = false;
    
    /**
     * These flags turn on the toasts shown when a drag runs into the first or the last page edge.
     */
    boolean showHeadToast = false;
    boolean showEndToast = false;
    
    /**
     * Holds the target page of a fling, read by updateItemZoom.
     */
    private int pendingPosition;
    
    /**
     * Reset to 0 before each smooth vertical scroll starts.
     */
    float pendingScroll = 0;
    
    public PDFGallery(Context context) {
        super(context);
        // Every constructor sets activity; dispatchTouchEvent relies on it.
        activity = (PDFMainActivity)context;
        init(context);               
    }

    public PDFGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (PDFMainActivity)context;
        init(context);
    }
    
    public PDFGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (PDFMainActivity)context;
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // touchListener is set by a field initializer, so it already holds the PinchZoomListener
        // when the constructor body reaches this call.
        setOnTouchListener(touchListener);
        // The system touch slop replaces the default of 10.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemSelectedListener(new ItemSelectionListener(this));
        gestureHelper = new PageFlipControl(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                reachedEdge = false;
                
                downX = (int) event.getX();
                downY = (int) event.getY();
                
                // Aligning the neighbours at touch-down means that a drag reaching the page edge
                // reveals pages already at the same zoom and height.
                touchedView = (PdfZoomImageView)getSelectedView();
                selectedPosition = getSelectedItemPosition();
                if(touchedView != null){
                    adjustNeighbors(touchedView, selectedPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchedView = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动，如果该事件非正在卷动标志，则确认
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                int deltax = Math.abs(curX - downX);
                int deltay = Math.abs(curY - downY);
                // 移动的距离在X轴上比在Y轴上要多,移动的距离大于可识别阈值,就设置处理标志为true
                if (!dragging && !locked) {
                    // Once set, dragging stays true until the next down; with a slop of 16, a move
                    // of 30 px across and 10 px down marks the drag.
                    if (deltax > deltay && deltax > touchSlop) {
                        dragging = true;
                    }
                }
                break;
        }
        
        if(ViewMode.CROPING != activity.getViewMode()){
            // 交给翻页手势处理，并传入当前是否既未横向拖动也未锁定
            gestureHelper.onTouch(event, !dragging && !locked);
        }
        
        // After the checks above, the event always continues to normal dispatch.
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        
        // Returning here also leaves the gallery unscrolled, so a locked gallery, or one with zoom
        // off, ignores drags.
        if(!zoomEnabled || locked){
            return false;
        }
        
        float panX = 0f;
        float panY = 0f;
        
        View selectedView = touchedView;
        if(touchedView == null){
            super.onScroll(e1, e2, defaultScale*distanceX, distanceY);
        }
        if(selectedView instanceof PdfZoomImageView){
            currentView = (PdfZoomImageView)selectedView;
            
            // MTRANS_X and MTRANS_Y give the page's top-left corner on screen, and zoom times page
            // size gives its drawn size.
            float[] imgVals = new float[9];
            currentView.getImageMatrix().getValues(imgVals);

            float w = currentView.getZoom()*currentView.getPageWidth();
            float h = currentView.getZoom()*currentView.getPageHeight();
            float imgTransX = imgVals[Matrix.MTRANS_X];
            float imgTransXMax = imgTransX + w;
            float imgTransY = imgVals[Matrix.MTRANS_Y];
            
            // 边界
            Rect r = new Rect();
            currentView.getGlobalVisibleRect(r);
            
            // 手指移动方向上的位移
            float dX = -distanceX;
            float dY = -distanceY;
            
            // 视图高度超出窗口，允许纵向滚动
            if((imgTransY < 0) || (imgTransY + h > PDFMainActivity.screenHeight)){
                panY = dY;
            }
            
            if(dX > 0){// 手指向右滑动
                if(imgTransX < 0){// 图片左侧有未显示内容，向右移动图像显示左边内容
                    
                    panX = dX;
                    // 左边界限制
                    if(imgTransX + panX > 0){
                        panX = -imgTransX;
                    }

                    // A right edge inside the screen means the gallery itself is shifted, so while
                    // dragging the gallery is scrolled back first and the page does not pan. With
                    // r.right at 1000, a screen width of 1080 and a distanceX of -120, the step is
                    // cut to -80 so the view lands flush.
                    if (r.right < PDFMainActivity.screenWidth) {
                        if (dragging) {
                            float reachX = defaultScale * distanceX;
                            if (r.right - reachX > PDFMainActivity.screenWidth) {
                                reachX = r.right - PDFMainActivity.screenWidth;
                            }
                            super.onScroll(e1, e2, reachX, distanceY);
                            panX = 0;
                        }
                    }
                    
                } else {// 已到边缘，滚动整个画廊
                    // At the page edge, only a drag already marked horizontal scrolls the gallery
                    // toward the previous page.
                    if (dragging) {
                        super.onScroll(e1, e2, defaultScale * distanceX, distanceY);
                        if (!reachedEdge) {
                            reachedEdge = true;
                            if (showHeadToast) {
                                Toast.makeText(context, R.string.bookreader_reach_head, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }
            }
            else {// 手指向左滑动
                
                if(imgTransXMax > PDFMainActivity.screenWidth){// 图片右侧有未显示内容，向左移动图像显示右边内容
                    
                    panX = dX;
                    // 右边界限制
                    if(imgTransXMax + panX < PDFMainActivity.screenWidth){
                        panX = PDFMainActivity.screenWidth - imgTransXMax;
                    }

                    // Mirrors the right-hand case: a view shifted inside the screen's left edge is
                    // scrolled back before the page pans, limited so that its left edge ends at 0.
                    if (r.left > 0) {
                        if (dragging) {
                            float reachX = defaultScale * distanceX;
                            if (r.left - reachX < 0) {
                                reachX = r.left;
                            }
                            super.onScroll(e1, e2, reachX, distanceY);
                            panX = 0;
                        }
                    }

                } else {// 已到边缘，滚动整个画廊
                    if (dragging) {
                        super.onScroll(e1, e2, defaultScale * distanceX, distanceY);

                        if (!reachedEdge) {
                            reachedEdge = true;
                            if (showEndToast) {
                                Toast.makeText(context, R.string.bookreader_reach_end, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
            
            // Both pan amounts can be zero, for instance when the gallery took the horizontal
            // motion and the page fits vertically.
            currentView.panBy(panX,panY);
            
            // Re-aligns the other cached pages after every pan, so they meet this page's edges
            // when scrolled into view.
            adjustNeighbors(currentView, selectedPosition);
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Returns false whichever branch ran.
        return false;
    }
    
    /**
     * 平滑纵向滚动图像
     */
    protected void smoothScrollImage(PdfZoomImageView view, int position, float scrollDirection, float duration) {
        // Spreads the distance evenly over the duration: 120 px over 200 ms is 0.6 px per ms, and
        // the steps are applied by a ScrollAnimator posted to this view's handler.
        pendingScroll = 0f;
        float scrollPerMs = scrollDirection / duration;
        long startTime = System.currentTimeMillis();
        handler.post(new ScrollAnimator(this, duration, startTime, view, scrollPerMs,position));
    }
    
    /**
     * 修正缓存页面纵向居中显示
     */
    public void alignImages(){
        
        // Runs over every cached page view. Pages shorter than the screen are centred vertically,
        // and taller ones are moved so their top sits at 0; a 1500 px page on a 1920 px screen
        // gets its top at 210. Any exception is swallowed, and the pages after it are left
        // unaligned.
        try {
            PdfPageAdapter adapter = (PdfPageAdapter)getAdapter();
            if(adapter != null){
                Map<Integer, PdfZoomImageView> bmpCache = adapter.getBitmapCache();
                
                float[] imgVals = new float[9];
                Rect r = new Rect();
                
                if (bmpCache != null) {
                    for (final Map.Entry<Integer, PdfZoomImageView> entry : bmpCache.entrySet()) {
                        PdfZoomImageView view = entry.getValue();
                        if (null != view) {
                            view.getImageMatrix().getValues(imgVals);
                            float h = view.getZoom() * view.getPageHeight();
                            float imgTransY = imgVals[Matrix.MTRANS_Y];
                            
                            view.getGlobalVisibleRect(r);
                            
                            float y = 0;
                            if (h < PDFMainActivity.screenHeight) {
                                y = (PDFMainActivity.screenHeight - h) / 2;
                            }
                            if (imgTransY != y) {
                                view.panBy(0, y - imgTransY);
                            }
                        }
                    }
                } 
            }
        } catch (Exception e) {
            // 忽略
        }
    }    
    
    /**
     * 对齐两侧图像
     * @param position
     */
    public void adjustNeighbors(PdfZoomImageView currentView, int position){
        // Gives every other cached page the current zoom and copies the current page's vertical
        // offset onto it. Pages after position are aligned to their left edge and pages before it
        // to their right edge, so the facing edges meet the current page during a swipe.
        try {
            PdfPageAdapter adapter = (PdfPageAdapter)getAdapter();
            if(adapter != null){
                float[] curImgVals = new float[9];
                currentView.getImageMatrix().getValues(curImgVals);
                float curImgTransY = curImgVals[Matrix.MTRANS_Y];
                
                Map<Integer, PdfZoomImageView> bmpCache = adapter.getBitmapCache();
                float[] imgVals = new float[9];
                Rect r = new Rect();
                float zoom = currentView.getZoom();
                
                if (bmpCache != null) {
                    for (final Map.Entry<Integer, PdfZoomImageView> entry : bmpCache.entrySet()) {
                        PdfZoomImageView view = entry.getValue();
                        int imgPos = entry.getKey();
                        if (currentView == view) {
                            continue;
                        }
                        if (null != view) {
                            view.getImageMatrix().getValues(imgVals);
                            float w = view.getZoom() * view.getPageWidth();
                            float imgTransY = imgVals[Matrix.MTRANS_Y];
                            float imgTransX = imgVals[Matrix.MTRANS_X];
                            
                            view.getGlobalVisibleRect(r);
                            
                            if(view.getZoom()!= zoom){
                                view.zoomToCenter(zoom);
                            }

                            if(imgPos > position){
                                view.panBy(-imgTransX, curImgTransY - imgTransY);
                            } else if(imgPos < position){
                                // Puts the right edge at the screen width: a page 2000 px wide at
                                // x -300 on a 1080 px screen moves by -620 to x -920.
                                view.panBy(PDFMainActivity.screenWidth - w- imgTransX, curImgTransY - imgTransY);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Steps a page only in flingPaging mode; in either case, returning without calling super
        // skips the gallery's own fling animation.
        if(flingPaging){    
            if(e2.getX() - e1.getX() > 0){
                //上一页    
                pendingPosition = getSelectedItemPosition() - 1;
                // The target page is zoomed to the activity's zoom before it scrolls in.
                updateItemZoom();
                // This toast depends on the position kept in PreferenceStore, not on the gallery's
                // selection.
                if(PreferenceStore.getPdfPosition() == 0){
                    Toast.makeText(context, R.string.bookreader_reach_head, Toast.LENGTH_SHORT).show();
                }
                // Scrolling by a whole screen width moves the gallery by one page.
                super.onScroll(e1, e2, -PDFMainActivity.screenWidth, 0);
            }
            if(e2.getX() - e1.getX() < 0){
                //下一页    
                pendingPosition = getSelectedItemPosition() + 1;
                updateItemZoom();
                if(PreferenceStore.getPdfPosition() == getCount()-1){
                    Toast.makeText(context, R.string.bookreader_reach_end, Toast.LENGTH_SHORT).show();
                }    
                super.onScroll(e1, e2, PDFMainActivity.screenWidth, 0);
            }
        }
        return false;
    }

    private void updateItemZoom(){
        SpinnerAdapter adapter = getAdapter();
        if(adapter instanceof PdfPageAdapter){
            PdfPageAdapter ziAdapter = (PdfPageAdapter)adapter;
            // Only a page already in the adapter's cache is adjusted; for an uncached target the
            // result is null and nothing changes.
            PdfZoomImageView newZIV = ziAdapter.getCachedImage(pendingPosition);
            if(newZIV != null && newZIV.getZoom() != this.activity.getZoom()){
                Log.v("Chw","PDFGallery OnScroll " +activity.getZoom());
                newZIV.zoomToCenter(this.activity.getZoom());
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super leaves out the gallery's own touch handling while
        // zoom is off.
        if(!zoomEnabled){
            return false;
        }
        
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                View selectedView = getSelectedView();
                if(selectedView instanceof PdfZoomImageView ){
                    currentView = (PdfZoomImageView) selectedView;
                    float h = currentView.getZoom() * currentView.getPageHeight();
                    // A page no taller than the screen needs no vertical correction, only a new
                    // render.
                    if ((int) h <= PDFMainActivity.screenHeight) {
                        currentView.scheduleRender();
                        break;
                    }
                    float[] imgVals = new float[9];
                    currentView.getImageMatrix().getValues(imgVals);
                    float imgTransY = imgVals[Matrix.MTRANS_Y];
                    
                    float imgTransYMax = imgTransY + h;
                    
                    float scrollDirection = 0;
                    
                    // A gap above the page is closed by sliding it up by that gap, and a gap below
                    // by sliding it down. For example, a 2400 px page at -600 ends at 1800 on a
                    // 1920 px screen and moves 120 px down over 200 ms.
                    if(imgTransY > 0){
                        // 收起来，不能向下移动
                        scrollDirection = -imgTransY;
                        this.smoothScrollImage(currentView,selectedPosition, scrollDirection, 200);
                    } else if(imgTransYMax < PDFMainActivity.screenHeight){
                        // 收起来，不能向上移动
                        scrollDirection = PDFMainActivity.screenHeight - imgTransYMax;
                        this.smoothScrollImage(currentView,selectedPosition, scrollDirection, 200);
                    } else {
                        // 正常位置
                        currentView.scheduleRender();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 以屏幕中心为中心缩放当前页，放大或还原为原始比例
     */
    public void zoomSelectedPage(boolean zoomIn, CountDownLatch latch){
        // Animates around the screen centre over 200 ms, either to the view's maxScale or back to
        // 1.0, and passes the latch on to the view.
        View selectedView = getSelectedView();
        if(selectedView instanceof PdfZoomImageView){
            currentView = (PdfZoomImageView) selectedView;
            if(zoomIn){
                currentView.animateZoom(currentView.maxScale, PDFMainActivity.screenWidth / 2, PDFMainActivity.screenHeight / 2, 200.0f, latch);
            } else {
                currentView.animateZoom(1.0f, PDFMainActivity.screenWidth / 2, PDFMainActivity.screenHeight / 2, 200.0f, latch);
            }
        } else {
            Logger.e("PDFGallery", "This page view is NOT PDFImageView");
        }
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Returning true without calling super skips Gallery's own per-child transformation.
        return true;
    }

    public void setZoomEnabled(boolean enable){
        zoomEnabled = enable;
    }
    
    public void release(){
        if(gestureHelper != null){
            gestureHelper.clearRects();
        }
        gestureHelper = null;
    }
    
    OnTouchListener touchListener = new PinchZoomListener(this);

    public void setBounds(Rect leftRect, Rect rightTopRect, Rect rightMiddleRect, Rect rightBottomRect){
        if(gestureHelper != null){
            gestureHelper.setPageRects(leftRect,rightTopRect,rightMiddleRect,rightBottomRect);
        }
    }

    public void setPageListener(TouchEventListener listen){
        if(gestureHelper != null){
            gestureHelper.setListener(listen);
        }
    }
}
