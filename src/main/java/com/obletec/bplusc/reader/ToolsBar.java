/*
 * Holds a reader's title bar and bottom bar and at most one secondary menu, shown either in a
 * PopupWindow or, for a ComicReader host, as a view added into popViewLayout. showView closes any
 * open menu; if the same ReaderButton is passed again while its menu is open, it stops there, so a
 * second tap acts as a toggle. Otherwise it records the button and shows the new view.
 * onTouchEvent and dismissAll close any open menu and clear both bars' selections. Screen size is
 * read from the host's window, so the context must be an Activity, and release nulls the bars.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.comic.PicShortReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.widget.BookFlipAnimationLayout;
import com.zensario.client.R;

/**
 * 阅读器页面工具栏
 * 
 * 详述：由标题栏、底栏和二级弹出菜单组成，负责二级菜单的显示与隐藏，并可一起还原或释放各栏。
 */
public class ToolsBar extends RelativeLayout
{
    // 标题栏
    public TitleBar titleBar;

    // 底栏
    public BottomBar bottomBar;

    // 底栏容器
    public LinearLayout bottomBarLayout;

    /**
     * Holds the inline secondary menu when the host is a ComicReader; showView adds the view at
     * index 0, and closing removes every child.
     */
    public RelativeLayout popViewLayout;

    // 弹出式菜单
    public PopupWindow popupWindow;

    /**
     * The menu shown inline in popViewLayout, or null; it is set only in the ComicReader branch of
     * showView.
     */
    public View popupView;

    /** Views a reader lays over the page while its content loads; this bar has none of its own. */
    public static class Overlay
    {
        public View loadingHint;

        public View touchView;
    }

    public Overlay overlay;

    // 所属的Activity
    private Context context;

    // 翻页动画最外层容器
    public BookFlipAnimationLayout flipAnimationLayout = null;

    // 读操作
    private ReaderActionListener config;
    
    /**
     * Kept after a menu closes; it only stops a reopen when a menu is still showing at the time
     * showView is called.
     */
    public ReaderButton currentButtonType; 

    public ToolsBar(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    public ToolsBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ToolsBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.toolsbar, this);
        titleBar = (TitleBar) findViewById(R.id.booktitle_bar);
        bottomBar = (BottomBar) findViewById(R.id.bottombar);
        bottomBarLayout = (LinearLayout) findViewById(R.id.bottombar_layout);
        popViewLayout = (RelativeLayout) findViewById(R.id.bottombar_popview_layout);
        
        flipAnimationLayout = (BookFlipAnimationLayout)findViewById(R.id.readonline_anim_layout);
        flipAnimationLayout.setOnTouchListener(new ToolsBarTouchBlocker(this));
    }

    public void setConfig(ReaderActionListener config)
    {
        this.config = config;
        // Hands the same listener to both bars; initViews has already found them in every
        // constructor.
        bottomBar.setConfig(this.config);
        titleBar.setConfig(this.config);
    }

    /**
     * Reports whether a secondary menu is open; the popup is checked first, and the inline view is
     * checked whenever the popup is not showing.
     */
    public boolean isShowing()
    {
        boolean result = false;
        if (null != popupWindow) 
        {
            result = popupWindow.isShowing();
        }
        if (!result && popupView != null) 
        {
            result = popupView.getVisibility() == View.VISIBLE;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch that reaches this layout while a menu is open closes that menu, and the event is
        // still passed on to RelativeLayout's handling below.
        if ((popupWindow != null && popupWindow.isShowing()) || (popupView != null && popupView.getVisibility() == View.VISIBLE))
        {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            
            if(popupView != null && popupView.getVisibility() == View.VISIBLE)
            {
                popViewLayout.removeAllViews();
                popupView.setVisibility(View.GONE);
                // Nulling popupView after removal keeps isShowing and the later checks from seeing
                // the old view.
                popupView = null;
            }
            
            titleBar.clearSelection();
            bottomBar.clearSelection();
        }

        return super.onTouchEvent(event);
    }

    /**
     * 显示工具栏上的二级弹框界面，FLAT结构，只允许显示一个弹框
     * 
     * @param view
     *            显示的视图
     * 
     * @param tag
     *            视图的标记, 二级子菜单视图和底栏按钮进行绑定, 方式是在二级子菜单初始化时, 把对应的枚举传入;
     */
    public void showView(View view, ReaderButton tag)
    {
       showView(view, tag, false);
    }

    /**
     * 显示工具栏上的二级弹框界面，FLAT结构，只允许显示一个弹框
     * 
     * @param view
     *            显示的视图
     * 
     * @param tag
     *            视图的标记, 二级子菜单视图和底栏按钮进行绑定, 方式是在二级子菜单初始化时, 把对应的枚举传入;
     *            
     * @param is_prompt
     *            为true时弹框显示在阅读器底部导航栏之上
     */
    public void showView(View view, ReaderButton tag, boolean is_prompt)
    {
        // Closing whatever is open first keeps at most one menu showing.
        if ((popupWindow != null && popupWindow.isShowing()) || (popupView != null && popupView.getVisibility() == View.VISIBLE))
        {
            if (popupWindow != null && popupWindow.isShowing()) 
            {
                popupWindow.dismiss();
            }
            
            if (popupView != null && popupView.getVisibility() == View.VISIBLE) 
            {
                popViewLayout.removeAllViews();
                popupView.setVisibility(GONE);
                popupView = null;
            }
            
            // Before a MoreView only the bottom bar's selection is cleared, and before any other
            // view only the title bar's, so the other bar's selection stays.
            if (view instanceof MoreView) 
            {
                bottomBar.clearSelection();
            }
            else
            {
                titleBar.clearSelection();
            }
            
            //如果单击同一个工具并且当前有view显示， 则直接显示为关闭
            if(currentButtonType == tag)
            {
                // Example: passing the font-size tag while its menu is open closes the menu and
                // returns here, with currentButtonType unchanged; a different tag falls through
                // and opens its own menu.
                return;
            }
        }
        
        currentButtonType = tag;

        /* 初始化popupWindow */
        if (popupWindow == null)
        {
            // The popup is built once and reused for every later menu; each call changes only its
            // size, content and position.
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ToolsBarPopupTouchListener(this));
        }

        // 如果是更多界面，则让其内容决定popwindow大小
        if (view instanceof MoreView)
        {
            // A MoreView is sized to its content, while other menus span the full width.
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        else
        {
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setContentView(view);
        int[] location = new int[2];
        int widthInPixels = getScreenWidth();
        int heightPixels = getScreenHeight();
        // location[1] is the bottom bar's top edge in window coordinates, used by the default
        // branch below.
        bottomBar.getLocationInWindow(location);
        /* 更多中显示 */
        if (view instanceof MoreView)
        {
            int extraHeight = (int)(context instanceof ComicReader ? context.getResources().getDimension(R.dimen.comic_moreview_extra_height) : 0);
            // Places a MoreView at the top right. x is the visible frame's right edge minus the
            // view's width, and getWidth is 0 for a view not yet laid out. y is the status bar
            // height plus the title bar height, plus an extra dimension for a ComicReader.
            // Example: right 1080, width 400, status bar 60, title bar 120 gives (680, 180).
            popupWindow.showAtLocation(titleBar, Gravity.TOP | Gravity.NO_GRAVITY, widthInPixels - view.getWidth(), extraHeight + PreferenceStore.getStatusBarHeight() + titleBar.getHeight());
        }
        else if (context instanceof ComicReader)
        {
            // A ComicReader host gets non-MoreView menus inline in popViewLayout instead of in the
            // popup, even though the popup's content view was set above.
            popupView = view;
            popViewLayout.addView(view,0);
            popupView.setVisibility(VISIBLE);
        }
        else
        {
            if (is_prompt)
            {
                if (context instanceof MagazineReader)
                {
                    try
                    {
                        // With is_prompt, the popup is lifted from the host's bottom edge by the
                        // bottom-navigation height so that it sits above that bar; exceptions on
                        // this path are only printed.
                        popupWindow.showAtLocation(((MagazineReader)context).magazineView, Gravity.BOTTOM, 0, (int)context.getResources().getDimension(R.dimen.readerpage_bottom_navigation_height));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (context instanceof ComicReader)
                {
                    popupWindow.showAtLocation(((ComicReader)context).comicView, Gravity.BOTTOM, 0, (int)context.getResources().getDimension(R.dimen.readerpage_bottom_navigation_height));
                }
                else
                {
                    // Any other host is anchored to the reader held by PicShortReader's single
                    // instance.
                    popupWindow.showAtLocation(PicShortReader.getInstance().getReader(), Gravity.BOTTOM, 0, (int)context.getResources().getDimension(R.dimen.readerpage_bottom_navigation_height));
                }
            }
            else
            {
                // The offset is the visible frame's bottom minus the bar's top, measured up from
                // the bottom, which lines the popup's bottom up with the bar's top; example:
                // bottom 1920, bar top 1800 gives an offset of 120.
                popupWindow.showAtLocation(bottomBar, Gravity.BOTTOM, 0, heightPixels - location[1]);
            }
        }
    }
    
    private int getScreenWidth()
    {
        Rect rectangle= new Rect();
        Window window= ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // This is the visible frame's right edge, which equals its width only when the frame
        // starts at x = 0.
        return rectangle.right;
    }
    
    private int getScreenHeight()
    {
        Rect rectangle= new Rect();
        Window window= ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // This is the visible frame's bottom edge, so it includes any status bar area above the
        // frame.
        return rectangle.bottom;
    }

    public void dismissAll()
    {
        if ((popupWindow != null && popupWindow.isShowing()) || (popupView != null && popupView.getVisibility() == View.VISIBLE))
        {
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            
            if(popupView != null && popupView.getVisibility() == View.VISIBLE)
            {
                popViewLayout.removeAllViews();
                popupView.setVisibility(View.GONE);
                popupView = null;
            }
            
            titleBar.clearSelection();
            bottomBar.clearSelection();
        }
    }

    /** Colours the bars for the day or night theme. */
    public void applyTheme()
    {
        // Opaque ARGB colours: near-black for the night theme, light grey for the day theme.
        int color = PreferenceStore.isNightTheme() ? 0xff202020 : 0xfff0f0f0;
        titleBar.setBackgroundColor(color);
        bottomBar.setBackgroundColor(color);
    }

    public void setTitleBarVisible(boolean isVisible)
    {
        titleBar.setTitleVisible(isVisible);
    }

    public void setBottomBarVisible(boolean isVisible)
    {
        titleBar.setBottomVisible(isVisible);
    }

    public void release()
    {
        if(titleBar != null)
        {
            titleBar.release();
        }
        // titleBar and bottomBar end up null, so isTitleBarVisible, setConfig, applyTheme and
        // showView fail after release, while resetBars checks for null.
        titleBar = null;
        if(bottomBar != null)
        {
            bottomBar.release();
        }
        popupView = null;
        if(popViewLayout != null)
        {
            popViewLayout.removeAllViews();
        }
        popViewLayout = null;
        if(bottomBarLayout != null)
        {
            bottomBarLayout.removeAllViews();
        }
        bottomBarLayout = null;
        bottomBar = null;
        
        if(flipAnimationLayout != null)
        {
            flipAnimationLayout.setVisibility(GONE);
            flipAnimationLayout.setHidden(true);
            flipAnimationLayout.destroy();
            flipAnimationLayout = null;
        }
        
        config = null;
    }

    // 标题，底栏还原成默认状态
    public void resetBars()
    {
        if(titleBar != null)
        {
            titleBar.reset();
        }
        if (bottomBar != null)
        {
            bottomBar.reset();
        }
    }
    
    public ReaderButton getCurrentButton()
    {
        return this.currentButtonType;
    }
    
    public boolean isTitleBarVisible()
    {
        return titleBar.isBarVisible();
    }
    
    public void measureView(View view)
    {
        // Measures a view before it has a parent so that its size is known in advance; with no
        // layout params, it is treated as full width and content height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null)
        {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // The parent spec 0 is UNSPECIFIED with size 0, so MATCH_PARENT and WRAP_CONTENT both give
        // UNSPECIFIED, and a fixed width gives EXACTLY that width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        
        int lpHeight = lp.height;
        int childHeightSpec;
        // A positive height is used exactly (200 gives EXACTLY 200); 0, MATCH_PARENT or
        // WRAP_CONTENT measure without a bound, so the measured height is the content height.
        if (lpHeight > 0)
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        }
        else
        {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }
}
