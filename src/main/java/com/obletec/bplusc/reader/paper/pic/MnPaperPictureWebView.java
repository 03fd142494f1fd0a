/*
 * WebView that shows paper pictures on a black background and turns horizontal swipes and page
 * zoom callbacks into PictureActionListener calls. init installs PictureWebViewClient for load
 * events and derives swipe thresholds from the screen size. It also builds a GestureDetector
 * around PictureGestureListener, which reads listener and flipWidthDistance directly. Touches
 * reach the detector only after a listener is set and a picture activity exists.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 彩信/彩信续篇图片显示控件
 */
public class MnPaperPictureWebView extends JSWebView {

    /** Context的引用 */
    protected Context context;

    /** 上一张、下一张事件监听李器 */
    PictureActionListener listener;
    /** 上下滑动界限 */
    private int flipHeightDistance;
    /**
     * Package-visible so PictureGestureListener can compare swipe length against it; it is set in
     * init.
     */
    int flipWidthDistance;

    private PictureWebViewClient client;
    /** Gesture Detector */
    private GestureDetector gestureDetector;

    // 比率
    private final float widthFlipRatio = 0.020833F;
    private final float heightFlipRatio = 1/8f;
    
    public MnPaperPictureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MnPaperPictureWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);

        this.context = context;
        client = new PictureWebViewClient(context);
        setWebViewClient(client);
        
        // Both thresholds are computed once here from the display metrics and are not updated
        // afterwards.
        int height = DisplayUtil.getDisplayMetrics(context).heightPixels;
        int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
        
        // For example, a 1920 px tall screen gives 240 px, and a 1080 px wide screen gives
        // (int)(1080*0.020833) = 22 px.
        flipHeightDistance = (int) (height*heightFlipRatio);
        flipWidthDistance = (int) (width*widthFlipRatio);
        
        Logger.info("MnPaperPictureWebView", "43..flipHeightDistince="+flipHeightDistance+", flipWidthDistince="+flipWidthDistance);
        gestureDetector = new GestureDetector(this.context, new PictureGestureListener(this));
    }
    
    /**
     * 通过反射替换缩放控制器以隐藏缩放按钮
     */
    public void disableZoomControls(View web) {
        try {
            // Replaces the WebView's private mZoomButtonsController field with a controller whose
            // controls are hidden. Any lookup or access failure is only printed, leaving the
            // original controls in place.
            Field mField = WebView.class.getDeclaredField("mZoomButtonsController");
            mField.setAccessible(true);

            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(web);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);

            try {
                mField.set(web, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void setActionListener(PictureActionListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or a live picture activity, touches are consumed and ignored, so
        // neither gestures nor WebView scrolling happen.
        if(listener == null || MnPaperPicture.getInstance() == null) {
            return true;
        }
        // The detector sees each event first but its result is ignored; the WebView still handles
        // the event for scrolling and zoom.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        this.setVisibility(View.GONE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onCallBack(BPlusCWebView.Actions action, HashMap retMap) {
        // The parent handles the action first. zoom and noZoom are then forwarded to the listener,
        // and any exception is printed.
        super.onCallBack(action, retMap);
        try {
            switch (action) {
            case zoom:
                listener.enableZoom();
                break;
            case noZoom:
                listener.disableZoom();
                break;

            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
