/*
 * Wraps one scrollable child, an AdapterView or a ScrollView, between a header added at
 * construction and a footer added after XML inflation, and moves all of them by changing only the
 * header's top margin. The header rests at minus its own height, hidden above the top. Dragging
 * down at the top of the content moves the margin toward zero to reveal the header, and dragging
 * up at the bottom pushes it below minus the header height to reveal the footer.
 * onInterceptTouchEvent uses checkPullDirection to claim a gesture, onTouchEvent moves the header
 * and on release starts a refresh or load-more, and the client must then call refreshComplete or
 * loadMoreComplete.
 */
package com.obletec.bplusc.reader.stealbook;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensario.client.R;

public class PullToRefreshView extends LinearLayout{	
	
	private final String tag = "PullToRefreshView";
	
	/**
	 * States shared by headerState and footerState; stateRefreshing blocks new pulls in
	 * checkPullDirection until the matching complete method resets it.
	 */
	private final int statePullDown = 2;
	private final int stateReleaseToRefresh = 3;
	private final int stateRefreshing = 4;
	
	
	
	
	private View headerView;
	
	private View footerView;
	private AdapterView adapterView;
	private ScrollView scrollView;
	private LayoutInflater inflater;
	private int headerState;
	private int footerState;
	private TextView headerText;
	private TextView footerText;
	private int headerHeight;
	private int footerHeight;
	private int lastTouchY;
	private final int directionUp = 0;
	private final int directionDown = 1;
	/**
	 * Written only by checkPullDirection and read by onTouchEvent and moveHeader; it keeps its
	 * value between gestures.
	 */
	private int pullDirection;
	private ImageView headerImage;
	private AnimationDrawable headerAnimation;
	private ImageView footerImage;
	private AnimationDrawable footerAnimation;
	private long lastRefreshTime = 0;
	/**
	 * Called from startLoadMore after a pull-up release, and set through setOnLoadMoreListener.
	 */
	private HeaderRefreshListener loadMoreListener;
	/**
	 * Called from startRefresh after a pull-down release, and set through setOnRefreshListener.
	 */
	private FooterRefreshListener refreshListener;
	private boolean locked;

	public PullToRefreshView(Context context) {
        super(context);
       
        init();
	}
	
    public PullToRefreshView(Context context, AttributeSet attributeset) {
        super(context,attributeset);       
      
        init();
    }
    
    
    /**
     * The header is added before any XML children, so it ends up at child index 0.
     */
    private void init() {
        inflater = LayoutInflater.from(getContext());
        initHeader();
        updateLastRefreshTime();
    }

    private void initHeader() {

        headerView = inflater.inflate(R.layout.refresh_header, this,false);       
        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerAnimation = (AnimationDrawable)headerImage.getBackground();

        // The view is not laid out yet, so it is measured by hand; its height sets both its size
        // and its hiding margin.
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
        params.topMargin = -headerHeight; // 隐藏该布局
        addView(headerView, params);

    }

  

	/**
	 * The footer gets no negative margin: it sits after the content and comes into view when the
	 * header margin goes below minus headerHeight.
	 */
	private void initFooter() {

		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerImage = (ImageView) footerView
				.findViewById(R.id.pull_to_load_progress);
		footerAnimation = (AnimationDrawable) footerImage.getBackground();

		measureChild(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, footerHeight);
		addView(footerView, params);

	}
	
	
	
	

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        // Adding the footer after inflation makes it the last child, which findScrollableChild
        // relies on.
        initFooter();
        
        findScrollableChild();
    }

    private void findScrollableChild() {

        int count = getChildCount();

        // The count includes the header and the footer, so fewer than three children means the XML
        // supplied no content child.
        if (count < 3) {
            throw new IllegalArgumentException(
                "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        // The loop stops before the last index to skip the footer; if several children qualify,
        // the last match wins.
        for (int i = 0; i < count - 1; i++) {

            View view = getChildAt(i);
            if (view instanceof AdapterView<?>) {
                adapterView = (AdapterView<?>) view;
            }

            if (view instanceof ScrollView) {
                scrollView = (ScrollView) view;
            }
        }


        if (adapterView == null && scrollView == null) {
            throw new IllegalArgumentException(
                "must contain a AdapterView or ScrollView in this layout!");
        }
    }
    
    /**
     * Measures a child ahead of layout: a positive layout height is measured exactly, and wrap or
     * fill heights are measured unconstrained so getMeasuredHeight gives the natural height;
     * missing params default to fill width and wrap height.
     */
    private void measureChild(View child) {

        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {

            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {

            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);

        } else {

            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int y = (int) ev.getRawY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                int deltaY = y - lastTouchY;

                // Once this returns true, the rest of the gesture goes to this view's onTouchEvent
                // instead of the child.
                if (checkPullDirection(deltaY)) {
                    return true;
                }

                break;

            default:
                break;
        }

        return false;
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
    	if (locked) {
    	    return true;
    	}
    	
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // The header margin shows how far the gesture got: 0 or more means the header is
                // fully shown, and -(headerHeight + footerHeight) or lower means the footer is
                // fully shown.
                int topMargin = getHeaderTopMargin();
                
                if (pullDirection == directionDown) {
                	
                	// With headerHeight 100, a release at margin 0 starts a refresh, while a
                	// release at -20 snaps back to -100.
                	if (topMargin >= 0) {
                        // 开始刷新
                		startRefresh();
                		updateLastRefreshTime();
                            
                    } else { 
                    	
                    	setHeaderTopMargin(-headerHeight);
                    }
                }
                else if (pullDirection == directionUp) {
                
                    // With headerHeight 100 and footerHeight 80, the margin must reach -180 or
                    // lower to load more.
                    if(Math.abs(topMargin)>=headerHeight+footerHeight){
                    	
                         startLoadMore();
                    }
                    else{
                    	
                    	 setHeaderTopMargin(-headerHeight);
                    }
                }
                
                break;

            case MotionEvent.ACTION_MOVE:
            	
            	// deltaY is measured from the previous event, not from the start of the gesture.
            	int deltaY = y - lastTouchY;
            	if(pullDirection == directionDown)
            	{			
            		Log.i(tag, " pull down!parent view move!");
            		onPullDown(deltaY);
            	}
            	else if(pullDirection == directionUp)
                {
            		Log.i(tag, "pull up!parent view move!");
            		onPullUp(deltaY);
            		
                }

                lastTouchY = y;
                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }
    
	/**
	 * Decides whether a vertical move is taken from the child: down when the content is at its
	 * top, up when it is at its bottom, and never while a refresh or load-more is running. A
	 * distance of 0 matches neither case and returns false.
	 */
	private boolean checkPullDirection(int distance) {
		
		
		if (headerState == stateRefreshing || footerState == stateRefreshing) {
			return false;
		}

		int absDistance = distance;

		if (adapterView != null) {

			if (absDistance > 0) {

				View child = adapterView.getChildAt(0);

				if (child != null) {

					// The list is at its top when the first item is visible and its view starts at
					// 0; the second test allows up to 8 pixels from the top padding, e.g. top 12
					// with padding 10 still counts.
					if (adapterView.getFirstVisiblePosition() == 0
							&& child.getTop() == 0) {

					
						pullDirection = directionDown; // 下拉，显示刷新布局
						return true;
					}

					int top = child.getTop();
					int padding = adapterView.getPaddingTop();

					if (adapterView.getFirstVisiblePosition() == 0
							&& Math.abs(top - padding) <= 8) {

						

						pullDirection = directionDown; // 下拉，显示刷新布局
						return true;
					}
				}
			}

			if (distance < 0) {
				View child = adapterView
						.getChildAt(adapterView.getChildCount() - 1);
				// The list is at its bottom when the last adapter item is visible and its view
				// ends within this layout's height.
				if (child != null
						&& (child.getBottom() <= getHeight())
						&& (adapterView.getLastVisiblePosition() == adapterView
								.getCount() - 1)) {

					
					pullDirection = directionUp; // 如果最后一个子view的Bottom小于父view的高度说明footerview已经显示出来，则返回true
					return true;				
				}

			}

		}

		if (scrollView != null) {
			View child = scrollView.getChildAt(0);
			// A ScrollView is at the top when scrollY is 0, and at the bottom when its content
			// fits within height plus scrollY, e.g. content 1200, height 800, scrollY 400.
			if (absDistance > 0 && scrollView.getScrollY() == 0) {

				
				pullDirection = directionDown; // 下拉，显示刷新布局
				return true;
			}

			else if (absDistance < 0
					&& (child.getMeasuredHeight() <= getHeight()
							+ scrollView.getScrollY())) {

				pullDirection = directionUp; // 刚footerview已经显示出来，则返回true
				return true;
			}

		}

		return false;
	}
	
	/**
	 * Moves the header, then updates the tip: a margin of 0 or more switches to release-to-refresh
	 * once per crossing, and a margin between minus headerHeight and 0 reapplies the pull-down tip
	 * on every move.
	 */
	private void onPullDown(int detalY) {

		int topMargin = moveHeader(detalY);
		if (topMargin >= 0 && headerState != stateReleaseToRefresh) {
	
			if (headerAnimation != null){
				
				headerAnimation.start();
			}

			headerText.setText(R.string.pull_refresh_operation_tip_loosen);			
			headerState = stateReleaseToRefresh;
		}

		else if (topMargin < 0 && topMargin > -headerHeight) {
			
			if (headerAnimation != null){
				headerAnimation.start();
			}
							
			headerText.setText(R.string.pull_refresh_operation_tip_pulldown);			
			headerState = statePullDown;
		}
	}
	
    /**
     * The footer switches to its release tip once the margin's magnitude reaches headerHeight +
     * footerHeight; below that the pull-up tip is reapplied on each move.
     */
    private void onPullUp(int deltaY) {

        int topMargin = moveHeader(deltaY);

        if (Math.abs(topMargin) >= headerHeight + footerHeight && footerState!=stateReleaseToRefresh) {

        	if (footerAnimation != null){
        		footerAnimation.start();
        	}
        	
        	footerText.setText(R.string.pull_refresh_operation_tip_footer_loosen);
            footerState = stateReleaseToRefresh;
        } 
        else if(Math.abs(topMargin) < headerHeight + footerHeight) {
        	
        	if (footerAnimation != null){
        		footerAnimation.start();
        	}

        	footerText.setText(R.string.pull_refresh_operation_tip_footer_pullup);
            footerState = statePullDown;
        }
    }

    /**
     * Adds half of the drag to the header margin, so a 40-pixel drag moves it 20 pixels, and
     * returns the new margin. Two guards leave the margin unchanged: a downward drag during a
     * pull-up once the header is back at its hidden position, and an upward drag during a
     * pull-down once the header is hidden. This keeps each gesture from revealing the other end.
     */
    private int moveHeader(int detalY) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();

        float newTopMargin = params.topMargin + detalY * 0.5f;
        
        if (detalY > 0 && pullDirection == directionUp
                && Math.abs(params.topMargin) <= headerHeight) {

            return params.topMargin;
        }
        else if(detalY<0&&pullDirection==directionDown
        		&&Math.abs(params.topMargin) >= headerHeight)
        {        	
        	 return params.topMargin;
        }
        // The cast truncates toward zero, so a margin of -100 plus 0.5 becomes -99.
        params.topMargin = (int) newTopMargin;
        headerView.setLayoutParams(params);
        invalidate();

        return params.topMargin;
    }
    
 

    /**
     * Pins the header fully visible and marks it refreshing, which blocks new pulls until
     * refreshComplete; the listener is called after the view is updated.
     */
    private void startRefresh() {

        headerState = stateRefreshing;
        setHeaderTopMargin(0);
        headerText.setText(R.string.pull_refresh_operation_tip_refreshing);

        if (headerAnimation != null && !headerAnimation.isRunning()) {
            headerAnimation.start();
        }

        if (refreshListener != null) {
            refreshListener.onFooterRefresh(this);
        }
    }
    
    /**
     * Holds the margin at -(headerHeight + footerHeight) so the footer stays in view while
     * loading; loadMoreComplete must be called to accept pulls again.
     */
    private void startLoadMore() {
    	
    	footerState = stateRefreshing;
    	setHeaderTopMargin(-(headerHeight + footerHeight));
    	footerText.setText(R.string.pull_refresh_operation_tip_footer_loading);
    	
    	
    	 if (footerAnimation != null && !footerAnimation.isRunning()) {
    		 footerAnimation.start();
         }
    	 
    	 if(loadMoreListener!=null)
    	 {
    		 loadMoreListener.onHeaderRefresh(this);
    	 }
    }
    
    private void setHeaderTopMargin(int topMargin) {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.topMargin = topMargin;
        headerView.setLayoutParams(params);
        invalidate();
    }
    
    /**
     * For the client to call when its refresh work ends: it hides the header, stops the animation
     * and returns headerState to pull-down, so checkPullDirection accepts gestures again.
     */
    public void refreshComplete() {
        setHeaderTopMargin(-headerHeight);
        headerText.setText(R.string.pull_refresh_operation_tip_pulldown);

        if (headerAnimation != null) {
            headerAnimation.stop();
        }

        headerState = statePullDown;
    }
    
    /**
     * The load-more counterpart: resetting the margin to minus headerHeight also moves the footer
     * out of view.
     */
    public void loadMoreComplete() {
        setHeaderTopMargin(-headerHeight);
        footerText.setText(R.string.pull_refresh_operation_tip_footer_pullup);

        if (footerAnimation != null) {
            footerAnimation.stop();
        }

        footerState = statePullDown;
    }

    private int getHeaderTopMargin() {

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();

        return params.topMargin;
    }

    public void updateLastRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }
    
    public void setOnRefreshListener(FooterRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(HeaderRefreshListener listener) {

        this.loadMoreListener = listener;
    }

}
