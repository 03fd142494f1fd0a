/*
 * A reader toolbar view that inflates its layout around a bottom button bar, slides and fades that
 * bar in or out, and shows a full-width popup just above it for a chosen button. switchShowing
 * clears the window's fullscreen flag, starts one bottom-bar animation, updates hidden at once and
 * tells the listener; onAnimationEnded then flips shown and makes the view invisible after a hide.
 * showPopup and dismissPopup keep the popup, the current target button and the bar's button states
 * in step. release drops references and releases and empties the bottom bar.
 */
package com.obletec.bplusc.reader.paper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.PaperBottomBar;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

/**
 * 电子杂志阅读器工具栏
 * 
 */
public class PaperToolsBar extends RelativeLayout
{
    private Context context;

    private PaperBottomBar bottomBar; // 工具栏中下面的方形按钮所在的ButtonBar

    private ReaderActionListener toolbarListener; // 工具栏事件监听
    
    public PopupWindow popupWindow;

    /**
     * Changes as soon as a toggle starts or setBarVisible runs, while shown changes only when the
     * animation ends.
     */
    private boolean hidden = true; // 工具栏状态，是否隐藏

    private Rect anchorRect; // Popup显示时，在屏幕中的区域
    private Rect visibleRect; // 当前Activity中可见的区域

    /**
     * Both heights are read from the same dimension resource.
     */
    private float barHeight; // 工具栏默认高度(topBar和bottomBar)
    private float bottomBarHeight; // bottomBar高度

    private Animation showUpAnimation; // 动画：显示上工具栏
    private Animation hideUpAnimation; // 隐藏上工具栏
    private Animation showDownAnimation; // 动画：显示底部按钮
    private Animation hideDownAnimation; // 动画：隐藏底部按钮

    /**
     * One end event is expected per toggle, since each toggle starts only one bottom-bar animation.
     */
    private final int animCountLimit = 1; // 动画结束次数
    private final int animDuration = 200; // 动画持续时间
    private final float minAlpha = 0.3F; // 显示工具栏动画透明度开始和结束值
    private final float maxAlpha = 1.0F; // 隐藏工具栏动画透明度开始和结束值
    private int animEndCount; // 动画结束次数
    private boolean animing; // 动画进行中
    /**
     * Starts false, so the first switchShowing shows the bar.
     */
    private boolean shown; // 工具栏显示状态

    private ReaderButton currentTarget; // 当前操作的按钮

    /**
     * 构造函数
     * 
     * @param context
     *            上下文对象
     */
    public PaperToolsBar(Context context)
    {
        super(context);

        this.context = context;
        initToolbar();
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文对象
     * @param attributeSet
     *            属性集
     */
    public PaperToolsBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;
        initToolbar();
    }

    /**
     * 初始化工具栏, 数据资源初始化
     */
    private void initToolbar()
    {
        LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view and must contain the bottom bar, which the rest of
        // this class uses.
        inflater.inflate(R.layout.paper_reader_toolbar, this);
        
        bottomBar = (PaperBottomBar) findViewById(R.id.reader_bottombar);

        Resources resource = getContext().getResources();
        barHeight = resource.getDimension(R.dimen.reader_toolbar_height);
        bottomBarHeight = resource.getDimension(R.dimen.reader_toolbar_height);

        // 创建动画
        showUpAnimation = createAnimation(-barHeight, 0, true);
        hideUpAnimation = createAnimation(0, -barHeight, false);
        // Example: with a height of h pixels, the show animation moves the bar from h below its
        // place up to 0, and the hide animation moves it from 0 down to h.
        showDownAnimation = createAnimation(bottomBarHeight, 0, true);
        hideDownAnimation = createAnimation(0, bottomBarHeight, false);
    }
    
    /**
     * 重置底部按钮
     */
    public void resetBar()
    {
    	bottomBar.setButtonsHighlighted(false);
        bottomBar.setButtonsSelected(false);
    }
    
    public void setBarMode(boolean collected) {
    	bottomBar.setCollectedMode(collected);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        return super.onTouchEvent(motionEvent);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	return super.dispatchTouchEvent(ev);
    }

    /**
     * 构造动画
     * 
     * @param fromY
     *            起始位置
     * @param toY
     *            终止位置
     * @param alpha
     *            是否为显示动画
     * @return 动画
     */
    private Animation createAnimation(float fromY, float toY, boolean alpha)
    {
        // true gives fade and slide one shared interpolator, and the set's duration applies to
        // both.
        AnimationSet set = new AnimationSet(true);

        Animation alph;
        if(alpha){
        	alph = new AlphaAnimation(minAlpha, maxAlpha);
        }else{
        	alph = new AlphaAnimation(maxAlpha, minAlpha);
        }
        Animation move = new TranslateAnimation(0, 0,fromY,toY);
        set.addAnimation(alph);
        set.addAnimation(move);

        set.setDuration(animDuration);
        // Fill-after holds the end pose, so a hidden bar stays shifted until clearAnimation or the
        // next animation.
        set.setFillAfter(true);
        // Field initialisers run before the constructor body, so this listener is already set when
        // initToolbar builds the animations.
        set.setAnimationListener(animationListener);

        return set;
    }

    // 注册动画监听
    private Animation.AnimationListener animationListener = new PaperActivityRef(this);

    /**
     * 动画结束处理
     */
    final void onAnimationEnded()
    {
        // With a limit of 1, every end call completes the toggle and resets the counter to 0.
        if (animCountLimit == ++animEndCount)
        {
            animing = false;
            animEndCount = 0;

            // A finished hide makes the whole view INVISIBLE, so it keeps its layout space; a
            // finished show only records the state.
            if (shown)
            {
                setVisibility(View.INVISIBLE);
                shown = false;
            }
            else
            {
                shown = true;
            }
        }
    }

    /**
     * 切换工具栏显示到消失，消失到显示
     */
    public void switchShowing()
    {
    	Logger.info("ToolBar", "switchShowing()");
        // Toggles that arrive during an animation are dropped until onAnimationEnded clears
        // animing.
        if (animing)
        {
            return;
        }

        Logger.info("ToolBar", "switchShowing() start");
        // Drop the fill-after transform from the last animation before starting the next one.
        bottomBar.clearAnimation();

        // 显示状态栏，修改页面布局
        ((Activity) context).getWindow().clearFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fullscreen flag is cleared on every toggle, in both directions; the context must be
        // an Activity, or the cast above throws.
        if (shown)
        {
            // Hiding first closes any open popup and resets the buttons; hidden flips now, so
            // showPopup and the listener see the new state before the animation ends.
            dismissPopup();
            bottomBar.startAnimation(hideDownAnimation);
            hidden = true;
        }
        else
        {
            // Made visible before the show animation starts so the animation can be seen.
            setVisibility(View.VISIBLE);
            bottomBar.startAnimation(showDownAnimation);
            hidden = false;
        }

        if (toolbarListener != null)
        {
            // On each accepted toggle, the listener gets the new hidden state.
            toolbarListener.onToggle(hidden);
        }
        
        animing = true;
    }

	/** 设置工具栏事件监听 */
    public void setToolbarListener(ReaderActionListener listener)
    {
        this.toolbarListener = listener;
        // The same listener is also handed to the bottom bar.
        bottomBar.setReaderActionListener(this.toolbarListener);
    }

    /**
     * 释放资源
     */
    public void release()
    {
        if (showUpAnimation != null)
        {
            showUpAnimation = null;
        }

        if (hideUpAnimation != null)
        {
            hideUpAnimation = null;
        }

        if (showDownAnimation != null)
        {
            showDownAnimation = null;
        }

        if (hideDownAnimation != null)
        {
            hideDownAnimation = null;
        }

        if (anchorRect != null)
        {
            anchorRect = null;
        }

        if (visibleRect == null)
        {
            visibleRect = null;
        }

        if (toolbarListener != null)
        {
            toolbarListener = null;
        }

        if (popupWindow != null)
        {
            popupWindow = null;
        }

        if (bottomBar != null)
        {
            // The bottom bar is released and emptied before its reference is dropped; setTarget
            // and bindTarget check for the null left here.
            bottomBar.release();
            bottomBar.removeAllViews();
            bottomBar = null;
        }
        
        animationListener = null;
    }
    
    /**
     * Popup显示后，记录当前操作的按钮
     * 
     * @param view Popup显示的内容View
     * @param btn 當前按鈕
     */
    public void showPopup(View view, ReaderButton btn)
    {
        // No popup is shown while the toolbar is hidden: any open one is closed and the buttons
        // are reset.
        if(hidden)
        {
            if(popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            bottomBar.resetButtonStates();
        }else
        {
            // Pressing the button whose popup is open closes it and stops there; unlike
            // dismissPopup, this path does not reset button states.
            if(popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
                if(currentTarget == btn)
                {
                    return;
                }
            }
            // The target is recorded even when there is no content view to show.
            currentTarget = btn;
    
            if (view != null)
            {
                // The popup window is created once and reused, and only its content changes per
                // call; its touches go through a listener built with this bar.
                if (popupWindow == null)
                {
                    popupWindow = new PopupWindow(context);
                    popupWindow.setWidth(LayoutParams.MATCH_PARENT);
                    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchInterceptor(new PaperToolsBarTouchListener(this));
                }
    
                popupWindow.setContentView(view);
                
                //包含虚拟按键情况处理
                int[] parentLocationInWindow = new int[2];
                // The offset runs from the visible bottom to the bar's top; example: a visible
                // bottom of 1800 and a bar top at 1650 give 150, so the popup's bottom sits 150 px
                // above the bottom, on top of the bar.
                int windowHeight = getVisibleBottom();
                bottomBar.getLocationInWindow(parentLocationInWindow);
                
                popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, windowHeight - parentLocationInWindow[1]);
            }
        }
    }
    
    /**
     * Bottom edge of the visible display frame, which leaves out areas such as on-screen
     * navigation keys; needs an Activity context.
     */
    private int getVisibleBottom()
    {
        Rect rect = new Rect();
        Activity act = (Activity)context;
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        
        return rect.bottom;
    }
    
    /**
     * 设置工具栏显示/隐藏
     * 
     * @param visible 是否显示
     */
    public void setBarVisible(boolean visible)
    {
        // Switches without animation, and only hidden changes here, not shown or animing.
        if (visible)
        {
            this.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            hidden = false;
        }
        else
        {
            dismissPopup();
            bottomBar.setVisibility(View.GONE);
            hidden = true;

            // GONE frees the layout space, unlike the INVISIBLE left by a hide animation.
            this.setVisibility(View.GONE);
        }
    }
    
    /**
     * 隐藏PopupWindow,恢复底部按钮到默认状态
     */
    public void dismissPopup()
    {
        // Buttons are reset only when a popup that is showing actually gets closed.
        if (popupWindow != null)
        {
            if (popupWindow.isShowing())
            {
                popupWindow.dismiss();
                bottomBar.resetButtonStates();
            }
        }
    }
    
    /**
     * 刷新底部按钮，使它们回复默认状态
     */
    public void refreshBottomBar()
    {
        bottomBar.refreshButtons();
        bottomBar.resetButtonStates();
    }
    
    public boolean isPopupShowing()
    {
        // False when no popup has been created yet.
        return popupWindow == null ? false : popupWindow.isShowing();
    }
    
    /**
     * 获取当前操作的按钮
     * 
     * @return 当前操作的按钮
     */
    public ReaderButton getCurrentTarget()
    {
        return currentTarget;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public void setTarget(ReaderButton button)
    {
        // The bottom bar and current target are updated only while the bar exists, that is, before
        // release.
        if (null != bottomBar)
        {
            bottomBar.selectButton(button);
            currentTarget = button;
        }
    }
    
    public void bindTarget(ReaderButton target)
    {
        if(null != bottomBar)
        {
            bottomBar.bindButton(target);
            currentTarget = target;
        }
    }
}
