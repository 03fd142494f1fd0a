/*
 * Binds the pull-to-refresh layout to a VmagGallery supplied by the caller, so that pulling down
 * asks for the previous page and pulling up asks for the next. Both readiness checks read the
 * gallery as Vmag1, take its PageAdapter's current PageScrollView, and allow a pull only at the
 * top or the bottom of that page, recording the direction in isPreOrNextFlag. Every constructor
 * installs an empty refresh listener.
 */
package com.solnorix.mag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshGallery extends PullToRefreshBase {

	// ===========================================================
	// Fields
	// ===========================================================

	private final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener() {
		// Does nothing, so after a release the refreshing state stays until onRefreshComplete
		// resets it.
		public void onRefresh(){
			
		}
	};

	// ===========================================================
	// Constructors
	// ===========================================================

	public PullToRefreshGallery(Context context, int mode, VmagGallery gallery) {
		super(context, mode, gallery);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshGallery(Context context, AttributeSet attrs, VmagGallery gallery) {
		super(context, attrs, gallery);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshGallery(Context context, VmagGallery gallery) {
		super(context, gallery);
		setOnRefreshListener(defaultOnRefreshListener);
	}

	// ===========================================================
	// Methods from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected VmagGallery createRefreshableView(Context context, AttributeSet attrs) {
		((VmagGallery)refreshableView).setSpacing(-1);
		// Nothing is created: the gallery stored by the constructor is returned, after a spacing
		// of -1 has made adjacent items overlap by one pixel.
		return (VmagGallery)refreshableView;
	}

	@Override
	protected boolean isReadyForPullDown() {

		Vmag1 viewPager = ((Vmag1) getRefreshableView());
		// With no adapter, or with a PageAdapter1, pulls are refused in this direction, and
		// isReadyForPullUp applies the same rule.
		if (viewPager.getAdapter() == null || viewPager.getAdapter() instanceof PageAdapter1) {
			return false;
		}

		// Page 0 has no previous page to pull to.
		if (viewPager.getCurrentPageNumber() == 0) {
			return false;
		}

		 // 页面已滚动到顶部时才可切换到上一页
		 PageScrollView view = ((PageAdapter) viewPager.getAdapter()).getItem();
		 // A pull down counts only when the current page's scroll view is at its very top, and the
		 // flag is set only in that case.
		 if (view.getScrollY() == 0) {
		 isPreOrNextFlag = PRE_PAGE;
		 return true;
		 }
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {

		Vmag1 viewPager = ((Vmag1) getRefreshableView());
		if (viewPager.getAdapter() == null || viewPager.getAdapter() instanceof PageAdapter1) {
			return false;
		}

		if (viewPager.getCurrentPageNumber() > viewPager.getCount()-1) {
			return false;
		}

		// On the last item the footer gets the last-page labels; on any other item the usual
		// labels are put back, so each check refreshes them.
		if(viewPager.getSelectedItemPosition()+1 == viewPager.pageCount){
			final String pullToRefreshLabel = "松手加载末页推荐";
			final String releaseToRefreshLabel = "末页推荐";
			getFooterLayout().setReleaseLabel(pullToRefreshLabel);
			getFooterLayout().setPullLabel(releaseToRefreshLabel);
		}else{
			final String pullToRefreshLabel = "松手加载下一篇";
			final String releaseToRefreshLabel = "下一篇";
			getFooterLayout().setReleaseLabel(pullToRefreshLabel);
			getFooterLayout().setPullLabel(releaseToRefreshLabel);
		}
		PageScrollView singlePageView = ((PageAdapter)viewPager.getAdapter()).getItem();
		// measure(0, 0) passes zero, unspecified specs, which gives the page's full content
		// height; the flag is set before the result is known. Example: content 2400, scrollY 1600
		// and screen height 800 leave 0, so the pull is allowed, while scrollY 1500 leaves 100 and
		// the pull is refused.
		singlePageView.measure(0, 0);
		 isPreOrNextFlag = NEXT_PAGE;
		 return (singlePageView.getMeasuredHeight() - singlePageView.getScrollY()
				- Vmag.screenHeight) <= 0 ? true : false;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	protected void setRefreshableView(View view){
		// Casts to VmagGallery and stores it through the overload below.
		setRefreshableView((VmagGallery)view);
	}
	protected void setRefreshableView(VmagGallery view){
		this.refreshableView = view;
	}
	public void setTextColor(int color){
		
		if(null != getFooterLayout())
			getFooterLayout().setTextColor(color);
		if (null != getHeaderLayout())
			getHeaderLayout().setTextColor(color);
		
	}
}
