/*
 * Base interactive node for HTML page layout that turns raw MotionEvents into tap, press, move and
 * long-press hooks. onTouchEvent first offers each event to child CNView nodes. It then hit-tests
 * this node's layout box and drives a small state machine held in the pending-press,
 * pending-double-tap and touched flags, with delayed runnables posted on a Handler for short and
 * long clicks. Single taps on a clickable node end in performClick and the OnClickListener, while
 * scrollable nodes claim move events and the release that follows. Visibility gates both drawing
 * and touch handling.
 */
package com.neusoft.html.layout.nodes.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.graphic.DrawableStatesObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.AbsCustomizeEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;

public class CNView extends AbsCustomizeEntry  implements Drawable.Callback, KeyEvent.Callback , WidgetInterface {

	/**
	 * isVisible compares against VISIBLE only, so any other value given to setVisibility,
	 * INVISIBLE included, stops drawing in onDraw and makes onTouchEvent return false.
	 */
	public static final int  VISIBLE  = 0x00000000;
	public static final int  INVISIBLE = 0x00000001;
	
	protected EventCallback mEventCallback;
	
	protected ScaleType mScaleType = null;
	private OnClickListener mOnClickListener;
	
	protected int mPaddingLeft;
	protected int mPaddingRight;
	protected int mPaddingTop ;
	protected int mPaddingBottom;
	protected int mScrollX;
	protected int mScrollY;
	
	protected DrawableStatesObject mBackgroundObject;
	private boolean mScrollable = false;
	private boolean mClickable = false;
	private int mVisibility = VISIBLE;
	private int mGravity = Gravity.LEFT;
	
    /**
     * Set on a hit ACTION_DOWN that is not the second tap of a double tap; cleared on release, on
     * leaving the bounds of a non-scrollable node, or once movement past the touch slop turns the
     * press into a drag.
     */
    volatile boolean mPendingPress;
    volatile ShortClickRunnable mPendingShortClickRunnable;
    private volatile LongClickRunnable mPendingLongClickRunnable;
    
    volatile boolean mLongClickPerformed;
    
    int mPressedX;
    int mPressedY;
    
    private boolean mViewIsTouched;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this node; postDelayed recreates it if it is ever null.
     */
    private Handler mHandler = new Handler();
    private volatile boolean mPendingDoubleTap;
    /**
     * Set by a clickable single tap or by a move on a scrollable node; on release it decides
     * whether onTouchEvent reports the event as consumed, and each ACTION_DOWN clears it.
     */
    private boolean occupyTouchEvent;
    
    
    public CNView(LayoutInfo layoutInfo,  EventCallback  eventCallback ) {
		super( layoutInfo );
		mContentLength = 1;
		mEventCallback = eventCallback;
	}


	@Override
	public void layoutStage1(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo, LayoutStage  stateMode, LayoutContext ctx ) {
		
	}
	
	
	/**
	 * Stage one does nothing for this node; stage two only marks the parent layout as having
	 * reached STAGE2, and does nothing when there is no parent info.
	 */
	@Override
	public void layoutStage2(MebPageEntry pageEntry, LayoutInfo parentLayoutInfo,  LayoutContext ctx ){
		if( parentLayoutInfo != null ){
			parentLayoutInfo.setLayoutStage( LayoutStage.STAGE2 );
		}
	}
	

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void invalidateDrawable(Drawable drawable) {
		
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		
	}
	

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		
	}
	
	
	public void setScaleType(ScaleType scaleType ){
		mScaleType = scaleType;
	}
	
	public boolean post(Runnable action) {
        return false;
    }
	
	
	public void postInvalidateDelayed(long delayMilliseconds ) {
      
    }
	
	public void postInvalidate() {
        postInvalidateDelayed(0);
    }
	
	
	public  void invalidate( ) {
		invalidate(true);
	}
	
	void invalidate(boolean invalidateCache) {
	     if( !skipInvalidate() ){
	    	 
	     }
	}
	
	
	
	public void invalidate(int l, int t, int r, int b) {
		 if( !skipInvalidate() ){
	    	 
	     }
    }
	
	
	public boolean skipInvalidate(){
		return false;
	}
	

	/**
	 * Both sizes come from the layout's content box, truncated to int, and are 0 before layout
	 * info exists.
	 */
	public int getWidth() {
        return (mLayoutInfo != null )  ? (int)( mLayoutInfo.getContentWidth() )  : 0;
    }
	
	public int getHeight() {
		return (mLayoutInfo != null )  ? (int)( mLayoutInfo.getContentHeight() )  : 0;
    }
 
 /**
  * Registering a listener also makes the node clickable; a later setClickable(false) still blocks
  * clicks, because onFingerSingleTap checks the flag, not the listener.
  */
 public void setOnClickListener( OnClickListener listener) {
	 mClickable = true;
	 mOnClickListener = listener;
 }
 
 /**
  * Plays the click sound hook first, then calls the listener; returns false and does nothing when
  * no listener is set.
  */
 protected boolean performClick() {
     if (mOnClickListener != null ) {
         playSoundEffect(SoundEffectConstants.CLICK);
         mOnClickListener.onClick( this);
         return true;
     }
     return false;
	 
 }
 
 /**
  * One Toast is made lazily against the viewer's application context and shared by every node, so
  * each call only replaces its text and shows it again.
  */
 private static Toast toast;

	protected static void showToast(String string){
		if( toast == null ){
			toast = Toast.makeText(HtmlViewer.getIntance().getApplication(), "", Toast.LENGTH_SHORT );
		}
		toast.setText(string);
		toast.show();
	}

    public void playSoundEffect(int soundConstant) {
      
    }

	
	 
	    /**
	     * Returns true only when a child consumed the event, a scrollable node is tracking a move,
	     * or a release ends a gesture this node claimed; otherwise the event is left for the
	     * caller.
	     */
	    public boolean onTouchEvent(MotionEvent  event) {
		 if( mLayoutInfo == null || !isVisible() ){
			 return false;
		 }
		 int x =(int) event.getX();
	     int y =(int) event.getY();
		 // 子控件优先处理触摸事件
		 if( mChildrenNodes != null ){
			 for( LayoutableNode node: mChildrenNodes ){
				if( node instanceof CNView ){
					CNView nodeView = (CNView)node;
					if( nodeView.onTouchEvent( event )){
						return true;
					}
				} 
			 }
		 }
		 boolean isHit = hit( x, y );
		 switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
        	 // A new gesture starts unclaimed, whether or not the finger lands on this node.
        	 occupyTouchEvent = false;
             if ( isHit ) {
                 // A short-click runnable still waiting here means the previous release came
                 // within the double-tap timeout, so it is cancelled and this touch counts as the
                 // second tap rather than a new press.
                 if (mPendingShortClickRunnable != null ) {
                     removeCallbacks(mPendingShortClickRunnable);
                     mPendingShortClickRunnable = null;
                     mPendingDoubleTap = true;
                  } else {
                      // postLongClickRunnable clears mPendingPress, so the flag must be set after
                      // that call.
                      postLongClickRunnable();
                      mPendingPress = true;
                  }
                  mViewIsTouched = true;
                  mPressedX = x;
                  mPressedY = y;
              }
              break;
         case MotionEvent.ACTION_UP:
             if (mViewIsTouched) {
                 // A second tap reaches onFingerDoubleTap here and then still runs the release
                 // branch below.
                 if (mPendingDoubleTap) {
                     onFingerDoubleTap(x, y);
                 }
                 if (mLongClickPerformed) {
                     onFingerReleaseAfterLongPress( x, y);
                 } else {
                     // Lifting before the long-press delay ends cancels the pending long click.
                     if (mPendingLongClickRunnable != null ) {
                         removeCallbacks(mPendingLongClickRunnable);
                         mPendingLongClickRunnable = null;
                     }
                     if (mPendingPress) {
                         // isDoubleTapSupported returns false in this class, so unless a subclass
                         // overrides it a quick tap goes straight to onFingerSingleTap; otherwise
                         // the tap waits for the double-tap timeout so that a second ACTION_DOWN
                         // can cancel it.
                         if (isDoubleTapSupported()) {
                             if (mPendingShortClickRunnable == null ) {
                                 mPendingShortClickRunnable = new ShortClickRunnable(this);
                              }
                             postDelayed(mPendingShortClickRunnable, ViewConfiguration.getDoubleTapTimeout());
                          } else {
                              onFingerSingleTap(x, y);
                         }
                     } else {
                         // No pending press means the touch had already become a drag, so it ends
                         // as a plain release.
                         onFingerRelease(x, y);
                     }
                 }
                 mPendingDoubleTap = false;
                 mPendingPress = false;
                 mViewIsTouched = false;
                 // Only a tap on a clickable node or a move on a scrollable one sets this flag,
                 // and only then is the release reported as consumed.
                 if( occupyTouchEvent ){
                	 occupyTouchEvent = false;
                	 return true;
                 }
              }
              break;
         case MotionEvent.ACTION_MOVE:
             if (mViewIsTouched) {
            	 // 移出控件且不可滚动时放弃本次触摸
            	 if( !isHit && !mScrollable  ){
            		 mViewIsTouched = false;
            		 mPendingDoubleTap = false;
                     mPendingPress = false;
                     mViewIsTouched = false;
                     occupyTouchEvent = false;
                     return false;
            	 }
                 ViewConfiguration configuration = ViewConfiguration.get(HtmlViewer.getIntance().getApplication());
                 int  mTouchSlop = configuration.getScaledTouchSlop();
                 // Each axis is tested on its own. With a slop of 16 px, pressing at (100, 100)
                 // and moving to (110, 120) counts as moved, because the vertical distance is 20.
                 boolean moved = Math.abs(mPressedX - x) > mTouchSlop || Math.abs(mPressedY - y) > mTouchSlop;
                 if (moved ) {
                     mPendingDoubleTap = false;
                 }
                 if (mLongClickPerformed) {
                     onFingerMoveAfterLongPress( x, y);
                 } else {
                     // The first move past the slop turns the press into a drag: both pending
                     // runnables are cancelled, and onFingerPress reports the original down point
                     // rather than the current one.
                     if (mPendingPress && moved ) {
                         if (mPendingShortClickRunnable != null ) {
                             removeCallbacks(mPendingShortClickRunnable);
                             mPendingShortClickRunnable = null;
                          }
                          if (mPendingLongClickRunnable != null ) {
                              removeCallbacks(mPendingLongClickRunnable);
                           }
                           onFingerPress(mPressedX, mPressedY);
                           mPendingPress = false;
                     }
                     if (!mPendingPress) {
                         onFingerMove( x, y);
                    }
                 }
                 // A scrollable node claims every tracked move, and occupyTouchEvent makes the
                 // following release count as consumed too.
                 if(mScrollable ){
                	 occupyTouchEvent = true;
                	 return true;
                 }

             }
             break;
         }
		 return false;
	 }
	 
	 /**
	  * Resets the long-press state for a new press and schedules the reusable long-click runnable
	  * at twice the system long-press timeout; the same runnable instance is posted again on every
	  * press.
	  */
	 private void postLongClickRunnable() {
	        mLongClickPerformed = false;
	        mPendingPress = false;
	        if (mPendingLongClickRunnable == null) {
	            mPendingLongClickRunnable = new LongClickRunnable( this );
	        }
	        postDelayed(mPendingLongClickRunnable, ViewConfiguration.getLongPressTimeout() * 2);
	    }
	 
	 private void postDelayed(Runnable action, long delayMillis) {
	        if(mHandler == null ){
	        	mHandler = new Handler();
	        }
	        mHandler.postDelayed(action, delayMillis);
	    }

	    private void removeCallbacks(Runnable action) {
	        if( mHandler != null ){
	        	mHandler.removeCallbacks(action);
	        }
	    }
	    
	    public boolean performLongClick() {
	        return true;
	    }
	    
	    void onFingerDoubleTap(int x, int y) {
	    }

	    void onFingerReleaseAfterLongPress(int x, int y) {
	    }

	    boolean isDoubleTapSupported() {
	        return false;
	    }

	    /**
	     * Only clickable nodes act on a tap; they also claim the gesture, so the release that
	     * triggered this returns true.
	     */
	    void onFingerSingleTap(int x, int y) {
	        if (mClickable ) {
	        	occupyTouchEvent = true;
	            performClick();
	        }
	    }

	    void onFingerRelease(int x, int y) {
	    	
	    }

	    void onFingerMoveAfterLongPress(int x, int y) {
	    }

	    void onFingerPress(int x, int y) {
	    }

	    void onFingerMove(int x, int y) {
	    }
	    
	    public void setClickable(boolean clickable) {
	        mClickable = clickable;
	    }
	    
	    protected void setScrollable(boolean scrollable ){
	    	 mScrollable = scrollable;
	    }
	    
	    protected boolean getScrollable(){
	    	return mScrollable;
	    }
	    
	    
	    public void refreshDrawable(){
			
		}
	    
	    public void setVisibility(int visibility ){
	    	mVisibility = visibility;
	    }
	    
	    public int getVisibility(){
	    	return mVisibility;
	    }
	    
	    public boolean isVisible(){
	    	return mVisibility == VISIBLE;
	    }
	    
	    /**
	     * Invisible nodes skip the inherited drawing entirely.
	     */
	    @Override
	    public void onDraw(Canvas canvas) {
	    	if( isVisible() ){
	    		super.onDraw(canvas);
	    	}
	    }
	    
	  public void setGravity( int gravity ){
		  mGravity = gravity;
	  }
	  
	  public int getGravity(){
		  return mGravity;
	  }
	  
	  /**
	   * Delegates to the layout box hit test with an extra argument of 10, and reports no hit
	   * before layout info exists.
	   */
	  @Override
	  public boolean hit(int x, int y ){
			return (mLayoutInfo != null && mLayoutInfo.hit( x, y, 10 ));
	   }


}
