/*
 * A touch-absorbing toolbar that slides and fades its bottom comment bar in or out. After
 * inflation it builds one show and one hide animation over the toolbar height, both with the same
 * listener. switchShowing toggles the reader window's fullscreen flags, starts one of the
 * animations and sets a busy flag that blocks further toggles. onAnimationFinished clears that
 * flag, flips the showing state and makes the view GONE after a hide.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

public class MnPaperReaderToolbar extends RelativeLayout
{
	private final String logTag = "BookReaderToolbar";

	/**
	 * Number of onAnimationFinished calls that complete one toggle; with 1, every call completes
	 * it.
	 */
	private final int threshold = 1;
	
	private final int animDuration = 300;
	private final float minAlpha = 0.3F;
	private final float maxAlpha = 1.0F;
	
	private MnPaperCommentBar commentBar;
	private float toolbarHeight;                  // 工具栏默认高度
	private Animation showAnimation; // 显示工具栏动画
	private Animation hideAnimation; // 隐藏工具栏动画
	private int pendingCount;        // 已结束的动画个数
	private boolean animating;       // 动画正在进行
	/**
	 * Logical state, flipped only when a toggle's animation finishes, not when it starts.
	 */
	private boolean showing = true;
	
	public MnPaperReaderToolbar(Context context)
	{
        super(context);
	}

	public MnPaperReaderToolbar(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	}

	/**
     * {@inheritDoc}
     */
	@Override
    protected void onFinishInflate()
    {
	    super.onFinishInflate();

	    // The animations need the inflated comment bar and resources, so they are built here;
	    // calling switchShowing before inflation has finished would meet a null comment bar.
	    initAnimations();
    }
	
	/**
	 * 初始化动画一些资源
	 */
	private void initAnimations()
    {
	    commentBar = (MnPaperCommentBar) findViewById(R.id.bottomtoolbar);
	    // The hide animation moves the bar down by this height from its laid-out place, and the
	    // show animation brings it back to zero offset.
	    toolbarHeight = getContext().getResources().getDimension(
	            R.dimen.reader_toolbar_height);

	    showAnimation = createAnimation(toolbarHeight, 0,  true);
	    hideAnimation = createAnimation(0,  toolbarHeight, false);
    }
	
	/**
     * 构造动画
     * 
     * @param fromY
     *            起始位置
     * @param toY
     *            终止位置
     * @param show
     *            是否为显示动画
     * @return 动画
     */
    private Animation createAnimation(float fromY, float toY,boolean show)
    {
	    // true makes fade and slide share the set's interpolator, and the duration set on the set
	    // makes them run together.
	    AnimationSet set = new AnimationSet(true);

	    Animation alpha;
	    if(show){
	    	alpha = new AlphaAnimation(minAlpha, maxAlpha);
	    }else{
	    	alpha = new AlphaAnimation(maxAlpha, minAlpha);
	    }
	    Animation move = new TranslateAnimation(0, 0,fromY,toY);
	    set.addAnimation(alpha);
	    set.addAnimation(move);

	    set.setDuration(animDuration);
	    // Fill-after keeps the end alpha and offset, so a hidden bar stays faded and shifted until
	    // clearAnimation or the next animation.
	    set.setFillAfter(true);
	    // The listener field is declared further down but is initialised during construction, so
	    // it is already set when onFinishInflate calls this.
	    set.setAnimationListener(animationListener);

	    return set;
    }

	/** {@inheritDoc} */
	public boolean onTouchEvent(android.view.MotionEvent event)
	{
		/**
		 * 拦截所有触摸事件
		 */
	    return true;
	};
	
    /**
     * 切换阅读器工具栏（显示到消失，消失到显示）
     */
    public void switchShowing()
    {
	    // Toggles are dropped while an animation runs; the flag is set at the end of this method
	    // and cleared in onAnimationFinished.
	    if (animating)
	    {
		    return;
	    }
	    Logger.debug(logTag, "Begin switch showing toolbar");
	    // Drop the fill-after transform left by the last animation before the next one starts.
	    commentBar.clearAnimation();
        
	    if(null != MnPaperReader.getInstance()){
	    	// The current visibility decides the window mode: a visible toolbar, about to hide,
	    	// makes the reader window fullscreen and lets it draw past its limits, and a hidden
	    	// one restores both flags; with no reader instance the window is left alone.
	    	if(getVisibility() == VISIBLE){
	    		WindowManager.LayoutParams attrs = MnPaperReader.getInstance().getWindow().getAttributes();
	    		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    		MnPaperReader.getInstance().getWindow().setAttributes(attrs);
	    		MnPaperReader.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    	}
	    	else{
	    		WindowManager.LayoutParams attrs = MnPaperReader.getInstance().getWindow().getAttributes();
	    		attrs.flags &=  (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    		MnPaperReader.getInstance().getWindow().setAttributes(attrs);
	    		MnPaperReader.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	    	}
		}

	    // showing, not visibility, picks the animation; a show makes the view visible at once so
	    // the animation can be seen, while a hide leaves it visible until the animation finishes.
	    if (showing)
	    {   //隐藏工具栏
	        commentBar.startAnimation(hideAnimation);
	    }
	    else
	    {
	        commentBar.startAnimation(showAnimation);
	        setVisibility(View.VISIBLE);
	    }

	    animating = true;
    }
    
 // 注册动画监听器
 	private Animation.AnimationListener animationListener = new ReaderTaskHost(this);

 	/**
 	 * 动画结束响应处理
 	 */
 	final void onAnimationFinished()
 	{
 		// Example: with threshold 1, the first end call raises pendingCount to 1, which matches,
 		// so the toggle completes and the count goes back to 0.
 		if (threshold == ++pendingCount)
 		{
 			animating = false;
 			pendingCount = 0;

 			// A finished hide also removes the view from layout; a finished show only records the
 			// state, because the view became visible when it started.
 			if (showing)
 			{
 				showing = false;
 				this.setVisibility(View.GONE);
 			}
 			else
 			{
 				showing = true;
 			}
 		}
 	}

    /**
     * 释放资源
     */
    public void release()
    {
    	animationListener = null;
    }
}
