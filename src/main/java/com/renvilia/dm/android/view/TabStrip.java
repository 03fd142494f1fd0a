/*
 * Builds a tab bar that follows a ViewPager. setTabs puts one TextView per label into equal-width
 * cells and sizes a bottom underline to one share of the screen width; for more than five labels
 * it hides itself and adds a PagerTabStrip to the pager instead. Page selections reach
 * onPageSelected, then setCurrentIndex, which queues underline moves so the slide animations run
 * one after another. A tab click turns the view id back into a page index and asks the pager to
 * switch. setTabPadding must be called before setTabs for padding to apply.
 */
package com.renvilia.dm.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.dm.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *
 * TabStrip 自定义顶部导航栏,根据tab的多少,显示不同的模式<br>
 * 1)2-5个tab,默认利用Animation实现,效果流畅<br>
 * 2)6个或以上tab,利用v4包中的PagerTabStrip实现<br>
 *
 */
public class TabStrip extends RelativeLayout implements ViewPager.OnPageChangeListener,
		OnClickListener {

	/**
	 * The constructor casts its context to Activity, so the context must be an Activity; it is
	 * used to create child views, read string resources and measure the screen.
	 */
	private Activity activity = null;
	private ViewPager viewPager = null;
	private PagerTabStrip pagerStrip = null;
	private LinearLayout tabContainer = null;
	private ImageView underline = null; // 下划线游标
	private boolean pagerStripMode = false; // 是否采用PagerTabStrip
	/**
	 * Both colors stay red until setTabs stores the caller's colors; initLayout runs earlier, so
	 * the underline starts red.
	 */
	int normalColor = Color.RED;
	int highlightColor = Color.RED;
	/**
	 * Screen width divided by tab count, for example 1080 px / 4 tabs = 270 px; it is both the
	 * underline width and the step that one tab move translates it by.
	 */
	private float tabWidth = 0;
	/**
	 * Index of the highlighted tab; in animated mode it only changes when a slide animation
	 * finishes.
	 */
	int currentIndex = 0;
	private int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

	/**
	 * FIFO of destination indices; the head is the move being animated and the later entries wait
	 * their turn.
	 */
	Queue pendingMoves = null;
	/**
	 * Label views in page order, so a list index equals a ViewPager position; it stays empty in
	 * strip mode.
	 */
	List tabViews = null;
	TabSelectListener tabListener = null;

	TextView selectedTab;
	TextView nextTab;
	private TextView dotView;

	/**
	 * 初始化操作
	 * 
	 * @param viewPager
	 *            使用到的view pager
	 */
	public TabStrip(Context context, ViewPager viewPager) {
		super(context);

		activity = (Activity) context;

		// 初始化布局
		initLayout();
		// 初始化标签改变动画
		initQueue();

		this.viewPager = viewPager;
		tabViews = new ArrayList();
		// Registered last so that page callbacks arrive only after the underline, container and
		// queue exist.
		this.viewPager.setOnPageChangeListener(this);
	}

	private void initLayout() {
		LayoutParams combinedLP = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(getContext(), 42));
		this.setLayoutParams(combinedLP);

		// 初始化标签 现在的指示器。
		underline = new ImageView(activity);
		LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dpToPx(getContext(), 4));
		// The underline is pinned to the bottom at 4dp high; its width is set to tabWidth later,
		// in setTabs.
		imgParams.addRule(ALIGN_PARENT_BOTTOM);

		underline.setLayoutParams(imgParams);
		underline.setScaleType(ScaleType.FIT_XY);
		underline.setBackgroundColor(highlightColor);

		addView(underline);

		// 初始化标签 下面的横向排列。
		tabContainer = new LinearLayout(activity);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabContainer.setLayoutParams(containerParams);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The container is added after the underline, so it is drawn over it.
		addView(tabContainer);
	}

	private void initQueue() {
		// 初始化移动标签时的动画
		pendingMoves = new LinkedList();
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void onDataChanged() {
	}

	/**
	 * 设置红点可见性
	 * @param visibility
	 */
	public void setDotVisibility(int visibility){
		// dotView is only created by setTabs when there are at least two tabs, so this must be
		// called after such a setTabs.
		dotView.setVisibility(visibility);
	}
	/**
	 * 设置Tab
	 * 
	 * @param labels
	 *            要显示的文本
	 * @param textSize
	 *            文字大小
	 * @param normalColor
	 *            tab未选中时的颜色
	 * @param highlightColor
	 *            tab选中时的颜色
	 * @param drawableIds
	 *            每个tab左侧图标的资源id
	 */
	public void setTabs(String[] labels, float textSize, int normalColor,
			int highlightColor, int[] drawableIds) {

		// Here no label views are built, so tabViews stays empty and the underline is unused.
		if (labels.length > 5) {
			// 当tab超过5个时,采用PagerTabSstrip实现
			enablePagerStrip(highlightColor);
		} else {
			TextView view = null;
			LinearLayout layout = null;
			// Width 0 with weight 1 gives each cell an equal share of the row.
			LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(
					0, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			this.normalColor = normalColor;
			this.highlightColor = highlightColor;

			for (int i = 0, n = labels.length; i < n; i++) {
				layout = new LinearLayout(activity);
				layout.setLayoutParams(divParams);
				layout.setGravity(Gravity.CENTER);
				view = new TextView(activity);
				// Id is 10000 plus the index; onClick maps it back, so the third tab gets id
				// 10002, which becomes page 2.
				view.setId(i + 10000);
				view.setText(labels[i]);
				view.setTextColor(normalColor);
				view.setTextSize(textSize);
				view.setGravity(Gravity.CENTER);
				view.setSingleLine(true);
				view.setLayoutParams(tvParams);
				view.setOnClickListener(this);
				view.setPadding(paddingLeft, paddingTop, paddingRight,
						paddingBottom);

				// drawableIds may be null or shorter than labels; tabs past its end get no icon.
				if (drawableIds != null && drawableIds.length > i) {
					view.setCompoundDrawablesWithIntrinsicBounds(
							drawableIds[i], 0, 0, 0);
				}

				layout.addView(view);

				// The dot starts hidden; setDotVisibility shows it and animateIndicatorTo hides it
				// again when moving to index 1.
				if (i == 1) { // 第二个tab添加红点
					dotView = new TextView(activity);
					dotView.setText("●");
					dotView.setTextColor(Color.RED);
					dotView.setTextSize(textSize);
					dotView.setVisibility(View.INVISIBLE);
					tvParams.leftMargin = 10;
					dotView.setLayoutParams(tvParams);
					dotView.setGravity(Gravity.CENTER);
					

					layout.addView(dotView);
				}

				tabContainer.addView(layout, i);

				// 初始化第一个tab为选中状态
				if (i == 0) {
					Paint textPaint = new Paint();
					textPaint.setTextSize(view.getTextSize());
					view.setTextColor(highlightColor);
					view.setSelected(true);
				}

				tabViews.add(view);
			}

			// 计算游标宽度
			DisplayMetrics display = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(display);
			tabWidth = ((float) display.widthPixels) / labels.length;
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) this.underline
					.getLayoutParams();
			imgParams.width = (int) tabWidth; // 使indicator宽度与tab一致
			this.underline.setLayoutParams(imgParams);

		}

	}

	/**
	 * @param labels
	 *            要显示的文本
	 * @param textSize
	 *            文字大小
	 * @param normalColor
	 *            tab未选中时的颜色
	 * @param highlightColor
	 *            tab选中时的颜色
	 */
	public void setTabs(String[] labels, float textSize, int normalColor,
			int highlightColor) {
		// Same as the icon variant, with no icons.
		setTabs(labels, textSize, normalColor, highlightColor, null);
	}
	
	/**
	 * 动态设置tab标题
	 * @param tabIndex 第几个TAB
	 * @param tabTitle tab新标题
	 */
	public void setTabTitle(int tabIndex, SpannableString tabTitle) {
		//如果size大于tab的index
		if (tabViews.size() > tabIndex) {
			// Titles longer than four characters draw characters from index 4 onward 2px smaller;
			// for a six-character title with 16px text, characters 4 and 5 get 14px.
			if (tabTitle.length() > 4) {
				//如果超过4个字符，减小第4个字符之后文字的size
				int size = (int) ((TextView) tabViews.get(tabIndex)).getTextSize();
				tabTitle.setSpan(new AbsoluteSizeSpan(size - 2), 4, tabTitle.length(), 33);
			}
			((TextView) tabViews.get(tabIndex)).setText(tabTitle);
		}
	}

	public void setTabs(int[] resIds, float textSize, int normalColor,
			int highlightColor) {

		// Each string resource id is resolved through the activity before delegating to the
		// label-based setTabs.
		int n = resIds.length;
		String[] labels = new String[n];

		for (int i = 0; i < n; i++) {
			labels[i] = activity.getString(resIds[i]);
		}

		setTabs(labels, textSize, normalColor, highlightColor);
	}

	/**
	 * 多了一个drawableIds参数,设置对应tab里面的icon图标,从左到右,数组中分别指对应的icon图片
	 * 
	 * @param drawableIds
	 *            设置tab中的图片
	 */
	public void setTabs(int[] resIds, float textSize, int normalColor, int highlightColor, int[] drawableIds) {
		int n = resIds.length;
		String[] labels = new String[n];

		for (int i = 0; i < n; i++) {
			labels[i] = activity.getString(resIds[i]);
		}

		setTabs(labels, textSize, normalColor, highlightColor, drawableIds);
	}

	/**
	 * 设置指示线的宽度
	 */
	public void updateIndicatorWidth() {
		// Reapplies the width computed by the last setTabs.
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) underline
				.getLayoutParams();
		imgParams.width = (int) tabWidth; // 使indicator宽度与tab一致
		underline.setLayoutParams(imgParams);
	}

	/**
	 * 当tab多于5个时,采用v4包里的TabPagerStrip控件
	 */
	public void enablePagerStrip(int highlightColor) {
		pagerStripMode = true;
		// The strip is created and added to the top of the pager only once; later calls just
		// restyle it and hide this view again.
		if (pagerStrip == null) {
			pagerStrip = new PagerTabStrip(activity);
			ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
			stripParams.gravity = Gravity.TOP;
			viewPager.addView(pagerStrip, stripParams);
		}
		this.setVisibility(View.GONE);
		pagerStrip.setVisibility(View.VISIBLE);
		pagerStrip.setTextColor(highlightColor);
		pagerStrip.setTabIndicatorColor(highlightColor);
		pagerStrip.setDrawFullUnderline(true);
	}

	/**
	 * 设置指示线颜色
	 */
	public void setIndicatorColor(int color) {
		// Routes the color to whichever indicator the current mode shows.
		if (pagerStripMode) {
			pagerStrip.setTabIndicatorColor(color);
			pagerStrip.setDrawFullUnderline(true);
		} else {
			underline.setBackgroundColor(color);
		}
	}

	/**
	 * 重设指示线高度
	 */
	public void setIndicatorHeight(int height){
		// Has no effect in strip mode; if the underline has no layout params, nothing changes.
		if(!pagerStripMode){
			ImageView iv = underline;
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams)iv.getLayoutParams();
			if(imgParams!=null){
				imgParams.height=height;
				iv.setLayoutParams(imgParams);
			}
		}
	}

	public void resetPagerStrip() {
		if (pagerStripMode) {
			pagerStrip.setDrawFullUnderline(false);
		}
	}

	private void queueMove(int destTabIndex) {
	    // An animation starts only when the queue was empty before this move; otherwise the
	    // running animation's end callback starts the next move.
	    pendingMoves.offer(destTabIndex);
	    if (pendingMoves.size() == 1) {
	        // There was nothing previously queued up, animate this move right away.
	        animateIndicatorTo(destTabIndex);
	    }
	}
	
	/**
	 * 标签切换
	 * 
	 * @param destIndex
	 *            切换到的tab
	 */
	final void animateIndicatorTo(final int destIndex) {

		// Moves horizontally from currentIndex*tabWidth to destIndex*tabWidth, for example 0 to
		// 540 px when going from tab 0 to tab 2 at 270 px. The start is currentIndex, because
		// fill-after leaves the underline at the last end position while its layout stays at 0.
		Animation scrollAnimation = new TranslateAnimation(currentIndex
				* tabWidth, destIndex * tabWidth, 0, 0);
		if (destIndex == 1 && dotView.getVisibility() == View.VISIBLE) {
			dotView.setVisibility(View.INVISIBLE);
		}
		scrollAnimation.setFillAfter(true);

		scrollAnimation.setDuration(200);
		scrollAnimation.setAnimationListener(new AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// Colors and selected state change only after the slide ends, and currentIndex is
				// then advanced so the next move starts from here.
				selectedTab = (TextView) tabViews.get(currentIndex);
				selectedTab.setTextColor(normalColor);

				nextTab = (TextView) tabViews.get(destIndex);
				nextTab.setTextColor(highlightColor);

				selectedTab.setSelected(false);
				nextTab.setSelected(true);
				currentIndex = destIndex;

				// Removes the finished head; peek leaves the next move in the queue until its own
				// animation ends.
				pendingMoves.poll();
				if (pendingMoves.size() > 0) {
					int next = (Integer) pendingMoves.peek();
					animateIndicatorTo(next);
				}
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		});
		underline.startAnimation(scrollAnimation);
	}

	private void setCurrentIndex(int index) {
		// Strip mode has no underline to animate, so only the index is recorded.
		if (pagerStripMode) {
			currentIndex = index;
		} else {
			queueMove(index);
		}
	}
	
	// 页面提供的响应OnClick
	@Override
	public void onClick(View v) {
		int id = v.getId();
		int index = 0;

		// Ids 10001 to 10005 map to pages 1 to 5; any other id, including the first tab's 10000,
		// leaves index at 0.
		switch (id) {
		case 10001:
			index = 1;
			break;
		case 10002:
			index = 2;
			break;
		case 10003:
			index = 3;
			break;
		case 10004:
			index = 4;
			break;
		case 10005:
			index = 5;
			break;
		}

		// Only a different page is requested; the resulting change comes back through
		// onPageSelected.
		if (currentIndex != index)
			viewPager.setCurrentItem(index);
	}

	public void setTabListener(TabSelectListener tabListener) {
		this.tabListener = tabListener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (tabListener != null)
			tabListener.onScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The underline move is queued before the listener hears of the selection.
		setCurrentIndex(position);
		if (tabListener != null)
			tabListener.onTabSelected(position);
	}

	/**
	 * 设置Tab Padding属性
	 */
	public void setTabPadding(int l, int t, int r, int b) {
		// Values are only stored here; setTabs applies them to each label view it creates.
		paddingLeft = l;
		paddingRight = r;
		paddingTop = t;
		paddingBottom = b;
	}

}
