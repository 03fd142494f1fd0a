/*
 * Displays the pages of a paged document as bitmaps. Each page's bytes are read from PageStore
 * using its Article path and decoded with player.decodeBitmap. In orientation 0 a page is fitted
 * inside screenRect, framed by four black ImageViews that animate as borders, and can be zoomed
 * into its frame regions; in any other orientation it is shown in a vertical ScrollView scaled to
 * the screen width. Taps, flings, setNavMode and goToPage drive flipNext and flipPrev, which pick
 * one of three stepping routines by navMode, move pageIndex and regionIndex, adjust pageRect,
 * screenRect and the direction flags, then lay the page out or post numbered messages to
 * messageHandler. A page not yet stored goes through showLoadingPage and checkDownload, which ask
 * the listener for a byte range whose bytes return through onDataLoaded and saveDownloaded. setup
 * must run before initView, and setDragOffset(1) before the first onDataLoaded, which fetches the
 * pageInfos and chapters that most methods index.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

import java.util.Vector;

public class PageFlipView extends RelativeLayout {
	
	/**
	 * Full area of this view, set in resetLayout to (0, 0, screenWidth, screenHeight); the
	 * centring and border math measures against it.
	 */
	private PageRect viewSize;
	/**
	 * Where the page bitmap currently sits on screen, in view pixels. Each layout or animation
	 * routine reads it as the starting position and then overwrites it with the end position, so
	 * it must be kept in step with what currentView shows.
	 */
	private PageRect pageRect;
	/**
	 * Usable area the page is fitted into, inset one pixel from viewSize on each side. In
	 * orientation other than 0 it is often narrowed to a centred column sideWidth wide.
	 */
	private PageRect screenRect;
	/**
	 * Obtained on the first single-finger event of a gesture and recycled on ACTION_UP, so each
	 * gesture measures its own fling velocity.
	 */
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	/**
	 * Set on ACTION_DOWN when no tap is waiting. While it stays set, ACTION_UP posts tapRunnable
	 * instead of treating the gesture as a fling.
	 */
	boolean pendingTap;
	/**
	 * Set when a second DOWN arrives while tapRunnable is still waiting. The following UP is then
	 * consumed as a double tap.
	 */
	private boolean tapCanceled;
	/**
	 * Set by a two-finger lift in handleMultiTouch. It raises the next fling threshold from 800 to
	 * 1800 px/s and is cleared when that fling fires.
	 */
	private boolean fastFlick;
	TapRunnable tapRunnable;
	/**
	 * Visible rect from the previous layout. layoutPageFrames uses it as the border animation's
	 * starting size, and each layout routine copies the new rect into it afterwards.
	 */
	private PageRect bounds;
	private PageStore pageInfoSlot;
	private ZoomImageView zoomViewA;
	private ZoomImageView zoomViewB;
	private boolean zoomFlagA=false,zoomFlagB=false;
	ScrollView scrollView;
	private DisplayMetrics metrics;
	boolean touchDown;
	boolean touchMoved;
	boolean touchUp;
	float touchX;
	float touchY;
	private boolean chapterLoading;
	private RelativeLayout pageContainer;
	/**
	 * Chapter entries from the player. checkDownload indexes them by downloadPageIndex to get the
	 * byte range to request.
	 */
	private Vector chapters;
	
	private Activity activity = null;
	/**
	 * The next three values are written into Article.state. nextState marks a page entered in
	 * region mode, keepState a page shown whole, and defaultState a page shown with flipBackward
	 * set; handleNavEvent and showCurrentPage branch on them.
	 */
	private int nextState = 0;
	int defaultState = 1;
	private int keepState = 3;
	private PlayerListener listener = null;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	private Bitmap currentBitmap = null;
	
	/**
	 * Each new currentView gets a fresh id from this counter, and lastViewId remembers it, so the
	 * previous page view can be found with findViewById and removed from pageContainer before the
	 * next one is added.
	 */
	private int viewIdCounter=0;
	private int lastViewId=0;
	private ImageView currentView=null;
	private ImageView leftPage=null;
	private ImageView topPage=null;
	private ImageView rightPage=null;
	private ImageView bottomPage=null;
	
	/**
	 * Width of a centred column whose aspect is the screen's inverted, used in orientation other
	 * than 0; see resetLayout for the numbers.
	 */
	private float sideWidth=0f;
	/**
	 * Distance one scrollUp or scrollDown call moves the page. scrollVertical sets it to two
	 * thirds of screenRect height, or a fraction of that at either end.
	 */
	private float scrollStep=0f;
	
	/**
	 * Article list from the player, indexed by pageIndex. It stays null until onDataLoaded runs
	 * with loadState 1.
	 */
	Vector pageInfos=null;
	
	/**
	 * Frame rects of the current page converted to screen scale by cacheRegions. They are relative
	 * to the page's top-left corner, not to the view.
	 */
	private Vector regions = new Vector();
	private boolean keepPosition=false, flipToNext = false;
	private boolean snapBack = false, pageLaidOut = false, dragging = false, scrollForward = false;
	private boolean rebuildPending = false, flipDone = false, flipBackward = false;
	/**
	 * dragOffset counts scroll steps of two thirds of screenRect height along a tall page;
	 * maxOffset and minOffset hold the step count computed in zoomPage.
	 */
	private float minOffset=0f, maxOffset=0f, dragOffset=0f, pageOffset=0f;
	/**
	 * loadState is 1 before the first data arrives and 2 afterwards. downloadPageIndex is a
	 * 1-based page number: the page to fetch is pageInfos[downloadPageIndex-1].
	 */
	private int pageCount=0,loadState=0,downloadPageIndex=0,regionIndex=0;
	int pageIndex=0;
	private int bufferSize=10240;

	private int chapterStart=0,chapterEnd=0,chapterTotal=0; 
	private boolean skipAdvance = false;
	boolean locked = false;
	/**
	 * reverseReading is true while flipping backward and fitWholePage while flipping forward. Both
	 * are set on each flip and steer zoomPage and checkDownload.
	 */
	private boolean reverseReading = false, fitWholePage=true, zoomActive=false;
	/**
	 * navMode picks the stepping routine: 0 advanceRegion/flipPrevious, 1 whole pages, any other
	 * value the region routines. It is -1 until setNavMode.
	 */
	private int navMode=-1, spareIndex=0,startChapter=0,scrollMode=0;
	private int animDuration=500;
	private boolean downloading = false, changingPage = false;
	/**
	 * A page whose left edge lies less than this fraction of screenRect width from screenRect.left
	 * counts as fitted to the screen rather than zoomed. For example, with a 718-pixel-wide
	 * screenRect the cut-off is about 150.8 px.
	 */
	private float flipThreshold=0.21f;
	
	/**
	 * requestedIndex is the 1-based page whose bytes are being fetched; saveDownloaded writes to
	 * pageInfos[requestedIndex-1].
	 */
	private int pageSpan=1, requestedIndex=1, orientation=0;
	
	/**
	 * Once a scroll page has been replaced by nextPage or previousPage this is true, and
	 * onTouchEvent then ignores touches; the ScrollView keeps its own touch listener.
	 */
	private boolean finished = false;
	private Handler messageHandler = new MessageHandler(this);
	private Runnable hideRunnable = new HideRunnable(this);
	private P2fPlayer player;
	
	/**
	 * setup must run before initView, because initView reads screenWidth and screenHeight through
	 * resetLayout and uses listener and player.
	 */
	public PageFlipView(P2fPlayer player,Context context,int width,int height,PlayerListener listener,int type){
		super(context);
		this.player=player;
		setup(width,height,listener);
		initView(context,type);
	}

	/**
	 * Forward step for navMode 0. It either advances one frame region while zoomed, takes another
	 * vertical scroll step on a tall page, or moves to the next page, then decodes and shows the
	 * result.
	 */
	private void advanceRegion() {
		boolean advanceFlag;
		// Stops with state 3 (end reached) in three cases: the last region of the last page; the
		// last page scrolled so its bottom is within 2 px of screenRect's bottom while scrolling
		// forward; or the last, frameless page shown fitted and not mid-scroll.
		if (regionIndex == ((Article)pageInfos.get(pageIndex)).frameCount - 1 && pageIndex == pageCount - 1 
				|| pageIndex == pageCount - 1 && (Math.abs(Math.round(pageRect.top + pageRect.height) - Math.round(screenRect.top + screenRect.height)) <= 2) && flipToNext 
				|| (locked && pageIndex == pageCount - 1 && ((Article)pageInfos.get(pageIndex)).frameCount == 0 && (pageRect.left - screenRect.left) / screenRect.width < flipThreshold && flipToNext == false)) {
			listener.onStateChanged(3);
			return;
		}
		// Only an unlocked page, that is one zoomed into its regions, steps to the next region.
		if (!locked && regionIndex < ((Article)pageInfos.get(pageIndex)).frameCount) {
			regionIndex++;
		}
		// Stepped past the last region of a page that has regions, so move to the next page.
		// skipAdvance, when set, suppresses this one increment and is then cleared.
		if (regionIndex >= ((Article)pageInfos.get(pageIndex)).frameCount && regionIndex > 0) {
			dragOffset = 0f;
			dragging = false;
			scrollForward = true;
			flipToNext = false;
			if (skipAdvance == false) {
				pageIndex++;
			} else {
				skipAdvance = false;
			}
			if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
				((Article)pageInfos.get(pageIndex)).state = nextState;
			} else {
				((Article)pageInfos.get(pageIndex)).state = keepState;
			}
			regionIndex = 0;
			((Article)pageInfos.get(pageIndex)).loaded = false;
			// Resetting pageRect to screenRect makes the next layout animate from a full-screen
			// rect.
			pageRect.setLeft(screenRect.left);
			pageRect.setTop(screenRect.top);
			pageRect.setWidth(screenRect.width);
			pageRect.setHeight(screenRect.height);
			// The new page is first shown whole; region zooming starts from the next step.
			locked = true;
			advanceFlag = true;
		} else {
			// A page with no regions, or fewer than two, is handled as a whole page that may need
			// vertical scrolling.
			if (regionIndex >= ((Article)pageInfos.get(pageIndex)).frameCount && regionIndex == 0 || ((Article)pageInfos.get(pageIndex)).frameCount < 2) {
				// Page bottom still below screen bottom while shown whole, so request another
				// scroll step on the same page; showCurrentPage then routes to scrollVertical
				// because flipToNext is set.
				if (Math.round(pageRect.top + pageRect.height) > Math.round(screenRect.top + screenRect.height) && locked) {
					flipToNext = true;
					dragging = true;
					scrollForward = false;
					advanceFlag = false;
				} else if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold) {
				    dragOffset = 0f;
				    dragging = false;
				    scrollForward = true;
				    flipToNext = false;
				    if (!keepPosition) {
				    	pageIndex++;
				    }
				    regionIndex = 0;
				    if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
				    	((Article)pageInfos.get(pageIndex)).state = nextState;
				    } else {
				    	((Article)pageInfos.get(pageIndex)).state = keepState;
				    }
				    ((Article)pageInfos.get(pageIndex)).loaded = false;
				    pageRect.setLeft(screenRect.left);
				    pageRect.setTop(screenRect.top);
				    pageRect.setWidth(screenRect.width);
				    pageRect.setHeight(screenRect.height);
				    advanceFlag = true;
				} else {
					// Page is zoomed (left edge far from screen left): mark it defaultState with
					// flipBackward so showCurrentPage shows it whole again via finishChapterPage.
					flipBackward = true;
					flipToNext = false;
					dragging = true;
					scrollForward = false;
					((Article)pageInfos.get(pageIndex)).state = defaultState;
					advanceFlag = false;
				}
				locked = true;
			} else {
				locked = false;
				advanceFlag = false;
			}
		}
		// Any forward move resets the direction flags that zoomPage and checkDownload read.
		fitWholePage = true;
		reverseReading=false;
		String path=((Article)pageInfos.get(pageIndex)).path;
		boolean gotData=false;
		// When the page file exists, it is decoded only if the page changed (advanceFlag);
		// otherwise currentBitmap is reused. A failed read or decode returns with pageIndex
		// already advanced.
		if(PageStore.exists(activity, path)){
			if(advanceFlag==true){
				byte[] loadedData=null; 
				try {
					loadedData = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(loadedData==null)
					return;
				currentBitmap=player.decodeBitmap(loadedData,0,loadedData.length);
				if(currentBitmap==null)
					return;
			}
			gotData=true;
		}
		if(gotData){
			if(locked==true){
				// screenRect is rebuilt for the target mode. For example, in a 1280x720 view with
				// sideWidth 405, the column is left 436.5, width 403, height 718.
				if(orientation==0){
					screenRect.setLeft(1);
					screenRect.setTop(1);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				}else{
					if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold) {
						screenRect.setLeft((viewSize.width-sideWidth)/2-1);
						screenRect.setTop(1);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
					}else{
						screenRect.setLeft(1);
						screenRect.setTop(1);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
					}
				}	
				showCurrentPage();
			}else{
				if(orientation==0){
					screenRect.setLeft(1);
					screenRect.setTop(1);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				}else{
					screenRect.setLeft((viewSize.width-sideWidth)/2-1);
					screenRect.setTop(1);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				// Unlocked region view: only posts message 1 to messageHandler.
				sendPageLoaded();
			}
		}else{
			// Page bytes not stored yet: report loading and start fetching the page.
			showLoadingPage(pageIndex);
		}
	}

	/**
	 * Empties the frame lists of every page, then pageInfos, regions and chapters, so indexing
	 * them afterwards finds nothing until onDataLoaded reloads them.
	 */
	private void clearPages() {
		if (pageInfos != null && pageInfos.size() > 0) {
			for (int i=0;i<pageInfos.size();i++)
			{
				Article page = (Article)pageInfos.get(i);
				if (page.frames.size() > 0 )
					page.frames.removeAllElements();
			}
			pageInfos.removeAllElements();
		}
		if (regions != null && regions.size() > 0) {
			regions.removeAllElements();
		}
		if (chapters != null && chapters.size()  > 0) {
			chapters.removeAllElements();
		}
	}
	
	/**
	 * Scales the bitmap by the smaller of the width and height ratios so it fits screenRect. For
	 * example, a 1000x1500 page in a 718x1278 screenRect gives ratios 0.718 and 0.852, so 0.718
	 * and a 718x1077 copy.
	 */
	private Bitmap fitZoomBitmap(ZoomImageView zoomView,Bitmap bitmap){
		Bitmap zoomedBitmap=null;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float ratioWidth = screenRect.width / bitmapWidth;
		float ratioHeight = screenRect.height / bitmapHeight;
		float ratioScale = (ratioWidth < ratioHeight) ? ratioWidth : ratioHeight;
		// postScale composes onto whatever baseMatrix already holds; createBitmap then applies
		// that whole matrix.
		zoomView.baseMatrix.postScale(ratioScale,ratioScale);
		try{
			zoomedBitmap=Bitmap.createBitmap(bitmap,0,0,bitmapWidth,bitmapHeight,zoomView.baseMatrix,true);
		}catch (OutOfMemoryError e) {
			listener.onError(e,bitmap);
			clearPages();
			player.release();
			Log.d("MyTest",Log.getStackTraceString(new Throwable()));
			return null;
		}
		zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		zoomView.setBitmaps(zoomedBitmap,bitmap);
		return zoomedBitmap;
	}
	
	/**
	 * Reacts to a nav mode change. The from argument is not read. Because setNavMode has already
	 * stored the new mode, each flipNext here runs the routine of the mode being entered.
	 */
	private void handleNavEvent(int from, int to) {
		if (locked) {
			// Entering mode 2 on a whole page steps into its regions at once, unless it is
			// mid-scroll or has only one region and is not keepState.
			if (to == 2) {
				int frameCount = ((Article)pageInfos.get(pageIndex)).frameCount;
				if (!flipToNext && (frameCount > 1 || ((Article)pageInfos.get(pageIndex)).state == keepState)) {
					flipNext();
				}
			} else if (flipToNext && to == 1) {
				// Mid-scroll and switching to mode 1: step back one page so that flipNext, now
				// running flipForwardPage, lands on the same page shown whole.
				if (pageIndex > 0) {
					pageIndex--;
				}
				flipToNext = false;
				flipNext();
			}
		} else {
			// Leaving region view for mode 1: the same back-then-forward trick re-shows the
			// current page whole.
			if (to == 1) {
				if (pageIndex > 0) {
					pageIndex--;
				}
				flipNext();
			}
		}
	}
	
	// Shrinks the black borders around the page from the old visible rect to the new one
	private void layoutPageFrames(PageRect rectA,PageRect rectB) {
		PageRect leftRect = new PageRect();
		PageRect topRect = new PageRect();
		PageRect rightRect = new PageRect();
		PageRect bottomRect = new PageRect();
		Bitmap bitmap = currentBitmap;
		// Horizontal gap on each side of the old rect. It is also used as the right strip's width,
		// so the old rect is assumed centred.
		float pageLeft = (viewSize.getWidth() - rectA.getWidth()) / 2f;
		// Clamps the caller's rect in place, so bounds itself is shortened when taller than
		// screenRect.
		if (rectA.getHeight() > screenRect.height) {
			rectA.setHeight(screenRect.height);
		}
		float pageTop = (viewSize.getHeight() - rectA.getHeight()) / 2f;
		topRect.setLeft(0f);
		topRect.setTop(0f);
		topRect.setWidth(viewSize.getWidth());
		topRect.setHeight(pageTop);
		topPage.setBackgroundColor(Color.BLACK);
		// Left and top are truncated and right and bottom are pushed up a pixel when fractional,
		// so the strip covers every partly covered pixel. For example, left 0 and width 10.3 give
		// r 11.3, laid out as 0..11.
		float l = topRect.getLeft();
		if (l > (int)l) {
			l = (float) ((int)l);
		}
		float t = topRect.getTop();
		if (t > (int)t) {
			t = (float)((int)t);
		}
		float r = topRect.getWidth() + l;
		if (r > (int)r) {
			r++;
		}
		float b = topRect.getHeight() + t;
		if (b > (int)b) {
			b++;
		}
		topPage.layout((int)l, (int)t, (int)r, (int)b);
		// The layout params mirror the explicit layout call so a later layout pass keeps the strip
		// where it was placed.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(r - l),(int)(b - t));
		layoutParams.setMargins((int)l,(int)t,0,0);
		topPage.setLayoutParams(layoutParams);
		// Ratio of the new top gap to the old one, animated with a pivot at the strip's top edge.
		// For example, view height 1280, old height 900 (gap 190) and new height 1100 (gap 90)
		// give 0.4737.
		float topScaleH = ((viewSize.getHeight() - rectB.getHeight()) / 2f) / topRect.getHeight();
		ScaleAnimation anim = new ScaleAnimation(1f,1f,1f,topScaleH,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0f);
		anim.setDuration(animDuration);
		topPage.setAnimation(anim);
		anim.setFillAfter(true);
		leftRect.setLeft(0f);
		leftRect.setTop(pageTop);
		leftRect.setWidth(pageLeft);
		leftRect.setHeight(rectA.getHeight());
		leftPage.setBackgroundColor(Color.BLACK);  
		l = leftRect.getLeft();
		if (l > (int)l) {
			l = (float)((int)l);
		}
		t = leftRect.getTop();
		if (t > (int)t) {
			t = (float)((int)t);
		}
		r = leftRect.getWidth() + l;
		if (r > (int)r) {
			r++;
		}
		b = leftRect.getHeight() + t;
		if (b > (int)b) {
			b++;
		}
		leftPage.layout((int)l, (int)t, (int)r, (int)b);
		layoutParams = new RelativeLayout.LayoutParams((int)(r - l),(int)(b - t));
		layoutParams.setMargins((int)l,(int)t,0,0);
		leftPage.setLayoutParams(layoutParams);
		// Left strip scales its width to the new side gap and its height to the new page height,
		// pivoting on its left edge.
		float leftScaleW = ((viewSize.getWidth() - rectB.getWidth()) / 2f) / leftRect.getWidth();
		float leftScaleH = rectB.getHeight() / leftRect.getHeight();
		ScaleAnimation leftAnim = new ScaleAnimation(1f,leftScaleW,1f,leftScaleH,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0.5f);
		leftAnim.setDuration(animDuration);
		leftPage.setAnimation(leftAnim);
		leftAnim.setFillAfter(true);
		// Right strip starts where the old rect ends and reuses the left gap as its width.
		rightRect.setLeft(rectA.getWidth()+pageLeft);
		rightRect.setTop(pageTop);
		rightRect.setWidth(pageLeft);
		rightRect.setHeight(rectA.getHeight());
		rightPage.setBackgroundColor(Color.BLACK);
		l = rightRect.getLeft();
		if (l > (int)l) {
			l = (float)((int)l);
		}
		t = rightRect.getTop();
		if (t > (int)t) {
			t = (float)((int)t);
		}
		r = rightRect.getWidth() + l;
		if (r > (int)r) {
			r++;
		}
		b = rightRect.getHeight() + t;
		if (b > (int)b) {
			b++;
		}
		rightPage.layout((int)l, (int)t, (int)r, (int)b);
		layoutParams = new RelativeLayout.LayoutParams((int)(r - l),(int)(b - t));
		layoutParams.setMargins((int)l,(int)t,0,0);
		rightPage.setLayoutParams(layoutParams);
		float rightScaleW = ((viewSize.getWidth() - rectB.getWidth()) / 2f) / rightRect.getWidth();
		float rightScaleH = rectB.getHeight() / rightRect.getHeight();
		// Pivot at x = 1 (right edge), so the strip shrinks toward the screen edge.
		ScaleAnimation rightAnim = new ScaleAnimation(1f,rightScaleW,1f,rightScaleH,Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0.5f);
		rightAnim.setDuration(animDuration);
		rightPage.setAnimation(rightAnim);
		rightAnim.setFillAfter(true);
		bottomRect.setLeft(0f);
		bottomRect.setTop(rectA.getHeight()+pageTop);
		bottomRect.setWidth(viewSize.getWidth());
		bottomRect.setHeight(pageTop);
		bottomPage.setBackgroundColor(Color.BLACK);
		l = bottomRect.getLeft();
		if (l > (int)l) {
			l = (float)((int)l);
		}
		t = bottomRect.getTop();
		if (t > (int)t) {
			// A fractional bottom-strip top is moved one pixel up past truncation, and a
			// fractional bottom two pixels down, so the strip overlaps the page edge.
			t = (float)(int)t - 1;
		}
		r = bottomRect.getWidth() + l;
		if (r > (int)r) {
			r++;
		}
		b = bottomRect.getHeight() + t;
		if (b > (int)b) {
			b++;
			b++;
		}
		bottomPage.layout((int)l, (int)t, (int)r, (int)b);
		layoutParams = new RelativeLayout.LayoutParams((int)(r - l),(int)(b - t));
		layoutParams.setMargins((int)l,(int)t,0,0);
		bottomPage.setLayoutParams(layoutParams);
		float bottomScaleH = ((viewSize.getHeight() - rectB.getHeight()) / 2f) / bottomRect.getHeight();
		// Pivot at the bottom edge, mirroring the top strip.
		ScaleAnimation bottomAnim = new ScaleAnimation(1f,1f,1f,bottomScaleH,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 1f);
		bottomAnim.setDuration(animDuration);
		bottomPage.setAnimation(bottomAnim);
		bottomAnim.setFillAfter(true);
		// All four animations start together with the same duration, so the borders move as one
		// frame.
		anim.startNow();
		leftAnim.startNow();
		rightAnim.startNow();
		bottomAnim.startNow();
		// The listener sits on the bottom animation only and receives the bitmap captured at
		// entry, not whatever currentBitmap holds when the animation ends.
		bottomAnim.setAnimationListener(new FlipAnimationListener(this,bitmap));
	}
	
	/**
	 * Adds pageContainer first, then four full-size layouts each holding one black border
	 * ImageView. Later children draw on top, so the borders cover the page and the five children
	 * take indices 0 to 4.
	 */
	private void buildLayers(Context context, RelativeLayout root, int width, int height) {
		pageContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		pageContainer.setLayoutParams(layoutParams);
		root.addView(pageContainer);
		RelativeLayout leftLayout = new RelativeLayout(context);
		leftLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		root.addView(leftLayout);
		leftPage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		leftPage.setLayoutParams(layoutParams);
		leftLayout.addView(leftPage);
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		root.addView(topLayout);
		topPage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		topPage.setLayoutParams(layoutParams);
		topLayout.addView(topPage);
		RelativeLayout rightLayout = new RelativeLayout(context);
		rightLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		root.addView(rightLayout);
		rightPage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rightPage.setLayoutParams(layoutParams);
		rightLayout.addView(rightPage);
		RelativeLayout bottomLayout = new RelativeLayout(context);
		bottomLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		root.addView(bottomLayout);
		bottomPage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		bottomPage.setLayoutParams(layoutParams);
		bottomLayout.addView(bottomPage);
	}

	/**
	 * Shows the fitted page in a new ZoomImageView placed above the borders. addView at index 5
	 * relies on buildLayers having added exactly five children. The plain page view is hidden
	 * while the zoom view is up.
	 */
	private void showFirstPage(Bitmap bitmap){
		zoomViewA = new ZoomImageView(activity,(int)viewSize.width,(int)viewSize.height,this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)viewSize.width,(int)viewSize.height);
		zoomViewA.setScaleType(ImageView.ScaleType.MATRIX);
	    zoomViewA.setBackgroundColor(Color.BLACK);
	    zoomViewA.setLayoutParams(layoutParams);
	    Bitmap zoomBitmap=fitZoomBitmap(zoomViewA,bitmap);
	    zoomActive=true;
	    currentView.setVisibility(View.GONE);
	    addView(zoomViewA,5);
	    if(zoomBitmap!=null){
	    	float[] matrixValues=new float[9];
	    	zoomViewA.imageMatrix.getValues(matrixValues);
	    	// Right and bottom extents of the scaled image under imageMatrix (scale times size
	    	// plus translation). With an identity matrix and a 718x1077 image in a 720x1280 view,
	    	// the offsets are -1 and -101.5, so the image is shifted right 1 and down 101.5 to
	    	// centre it.
	    	float transX = matrixValues[Matrix.MSCALE_X] * zoomBitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * 0f + matrixValues[Matrix.MTRANS_X]; 
	   		float transY = zoomBitmap.getHeight() * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MSKEW_Y] * zoomBitmap.getWidth() + matrixValues[Matrix.MTRANS_Y];
	    	float offsetX=(transX-viewSize.width)/2;
	   		float offsetY=(transY-viewSize.height)/2;
	   		zoomViewA.imageMatrix.postTranslate(-offsetX,-offsetY);
	      	// baseMatrix is set to the centred imageMatrix so both start from the same transform.
	      	zoomViewA.baseMatrix.set(zoomViewA.imageMatrix);
	    	zoomViewA.invalidate();
	    	zoomViewA.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
			alphaAnimation.setDuration(animDuration);
			zoomViewA.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
	    }
	}

	/**
	 * Converts each frame rect of the page from bitmap pixels to the size of pageRect, with
	 * separate x and y ratios. For example, a 1000-wide bitmap in a 718-wide pageRect maps a frame
	 * left of 200 to 143.6. A null bitmap or out-of-range page leaves regions unchanged.
	 */
	private void cacheRegions(Bitmap bitmap,int page) {
		if (bitmap == null || page >= pageInfos.size()) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ratioWidth = pageRect.getWidth() / width;
		float ratioHeight = pageRect.getHeight() / height;
		int length = ((Article)pageInfos.get(page)).frameCount;
		if(regions.size()>0)
			regions.removeAllElements();
		for (int index=0;index<length;index++) {
			PageRect rect = new PageRect();
			PageRect regionRect = ((Frame)((Article)pageInfos.get(page)).frames.get(index)).rect;
			rect.setLeft(regionRect.getLeft() * ratioWidth);
			rect.setTop(regionRect.getTop() * ratioHeight);
			rect.setWidth(regionRect.getWidth() * ratioWidth);
			rect.setHeight(regionRect.getHeight() * ratioHeight);
			regions.add(rect);
		}
	}

	/**
	 * Static entry points so other classes in the package can call the private page routines.
	 */
	static void runPreloadPage(PageFlipView view, int index) {
		view.preloadPage(index);
	}

	static void runShowFirstPage(PageFlipView view, Bitmap bitmap) {
		view.showFirstPage(bitmap);
	}

	/**
	 * Cuts the current region from the bitmap using its rect in bitmap pixels and stretches it,
	 * possibly unevenly, to the size of zoomRect.
	 */
	private void cropZoomBitmap(ZoomImageView zoomView,PageRect zoomRect,Bitmap bitmap){
		PageRect cropRect = ((Frame)((Article)pageInfos.get(pageIndex)).frames.get(regionIndex)).rect;
		int cropWith=(int)cropRect.width;
		int cropHeight=(int)cropRect.height;
		float ratioWidth = zoomRect.width / cropWith;
		float ratioHeight = zoomRect.height / cropHeight;
		Matrix zoomMatrix = new Matrix();
		zoomMatrix.postScale(ratioWidth,ratioHeight);
		// Clamps the crop to the bitmap so createBitmap stays in bounds. For example, a left of
		// 800 and width of 300 on a 1000-wide bitmap crop only 200 px, while the scale is still
		// computed from 300.
		int bmW=Math.min(cropWith,bitmap.getWidth() - (int)cropRect.left);
		int bmH=Math.min(cropHeight,bitmap.getHeight() - (int)cropRect.top);
		Bitmap zoomedBitmap=Bitmap.createBitmap(bitmap,(int)cropRect.left,(int)cropRect.top,bmW,bmH,zoomMatrix,true);
        zoomView.setBitmaps(zoomedBitmap,null);
	}
	
	/**
	 * Builds a ScrollView holding the page scaled to the screen width. flag posts hideRunnable
	 * first. For example, a 1000x1500 page on a 1280x720 screen scales by 1.28 to 1920 high; a
	 * 1000x400 page becomes 512 high and gets a top value of 104.
	 */
	private void showScrollPage(boolean flag){
		if(currentBitmap!=null){
			Bitmap bitmap = currentBitmap;
			int width=metrics.widthPixels;
			scrollView = new ScrollView(activity);
			scrollView.setVerticalFadingEdgeEnabled(false);
			scrollView.setVerticalScrollBarEnabled(false);
			// setOverScrollMode exists only from API level 9, hence the SDK check.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 8) {
				scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			if(flag)
				messageHandler.post(hideRunnable);
			scrollView.setOnTouchListener(new ScrollTouchListener(this));
			float ratioWidth=width*1.0f/bitmap.getWidth();
			float scaledHeight=bitmap.getHeight()*ratioWidth;
			int topValue=0;
			if(scaledHeight<metrics.heightPixels)
				topValue=(int)((metrics.heightPixels-scaledHeight)/2);
			RelativeLayout layout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metrics.widthPixels,(int)scaledHeight);
			layoutParams.setMargins(0,0,0,0);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(metrics.widthPixels,(int)scaledHeight);
			ImageView imageView=new ImageView(activity);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
			imageView.setBackgroundDrawable(drawable);
			imageView.layout(0,topValue,metrics.widthPixels,(int)(scaledHeight+1.5f));
			layout.setLayoutParams(layoutParams);
			layout.addView(imageView,imageParams);
			scrollView.addView(layout);
			addView(scrollView);
		}
	}
	
	/**
	 * Single-finger events go to tap and fling handling and two-finger events to handleMultiTouch;
	 * three or more pointers return false.
	 */
	private boolean dispatchTouch(MotionEvent event){
		boolean retvalue=false;
		switch(event.getPointerCount()){
			case 1:
			{
				retvalue=handleSingleTouch(event);
				break;
			}
			case 2:
			{
				retvalue=handleMultiTouch(event);
				break;
			}
		}
		return retvalue;
	}

	/**
	 * Zooms into the current frame region with a second ZoomImageView. regionIndex is first
	 * clamped into the regions list. The view is placed at index 5 above the borders.
	 */
	private void showRegionZoom(Bitmap bitmap){
		if(regions.size()>0){
			regionIndex = Math.max(0,Math.min(regionIndex,regions.size() - 1));
			PageRect pRect = (PageRect)regions.get(regionIndex);
			zoomViewB=new ZoomImageView(activity,(int)viewSize.width,(int)viewSize.height,this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)viewSize.width,(int)viewSize.height);
			zoomViewB.setScaleType(ImageView.ScaleType.MATRIX);
			zoomViewB.setBackgroundColor(Color.BLACK);
			zoomViewB.setLayoutParams(layoutParams);
			cropZoomBitmap(zoomViewB,pRect,currentBitmap);
			addView(zoomViewB,5);
			zoomActive=true;
			// The crop is shifted to the region's position on screen: the page origin plus the
			// region's offset, truncated to whole pixels.
			float regX=-(int)(pRect.left+pageRect.left);
			float regY=-(int)(pRect.top+pageRect.top);
	    	zoomViewB.imageMatrix.postTranslate(-regX,-regY);
	     	zoomViewB.baseMatrix.set(zoomViewB.imageMatrix);
	    	zoomViewB.invalidate();
	    	zoomViewB.setVisibility(VISIBLE);
			AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
			alphaAnimation.setDuration(animDuration);
			zoomViewB.setAnimation(alphaAnimation);
			alphaAnimation.startNow();
		}
	}

	static void runShowRegionZoom(PageFlipView view, Bitmap bitmap) {
		view.showRegionZoom(bitmap);
	}
	
	/**
	 * Stores fetched bytes for pageInfos[requestedIndex-1]. While a flip is running (changingPage)
	 * it returns right after writing, leaving downloading and chapterLoading set and posting
	 * nothing. A failed write still clears chapterLoading and posts message 6.
	 */
	private void saveDownloaded(byte[] data){
		String path=((Article)pageInfos.get(requestedIndex-1)).path;
		try {
			PageStore.write(activity,path,data);
			if(changingPage)
				return;
			downloading=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		chapterLoading=false;
		try{
			// Message 6 carries downloadPageIndex in its bundle under the key downloadPageIndex.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("downloadPageIndex",downloadPageIndex);
			message.what = 6;
			message.setData(bundle);
			messageHandler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when the gesture was consumed as a double tap or fling. A false return lets
	 * onTouchEvent treat the release as an edge tap.
	 */
	private boolean handleSingleTouch(MotionEvent event){
		boolean flag=false;
		if (velocityTracker == null)
		   velocityTracker =VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		float x=event.getX();
		float y=event.getY();
		boolean midTouch;
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
			{
				int minDistance= ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
				// Movement beyond the system touch slop means a drag, which cancels any waiting
				// single tap.
				midTouch=Math.abs(downX-x)>minDistance || Math.abs(downY - y) > minDistance;
				if(midTouch)
					tapCanceled = false;
				if (pendingTap && midTouch) 
				{
					if (tapRunnable != null) 
					{
						removeCallbacks(tapRunnable);
						tapRunnable = null;
					}
					pendingTap = false;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN:
			{
				// A DOWN while tapRunnable is still waiting is the second tap of a double tap, so
				// the single tap is cancelled and the next UP is consumed.
				if (tapRunnable != null)
				{
					removeCallbacks(tapRunnable);
					tapRunnable = null;
					tapCanceled = true;
				}
				else
					pendingTap = true;
				downX = x;
				downY = y;
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				if (tapCanceled)
					flag = true;
				else if (pendingTap)
				{
					if (tapRunnable == null)
						tapRunnable = new TapRunnable(this);
					// The single tap runs only after the double-tap timeout, so a quick second tap
					// can still cancel it.
					postDelayed(tapRunnable,ViewConfiguration.getDoubleTapTimeout());
					flag = false;
				}
				else
				{
					// Velocity in pixels per second. A rightward fling above 800 px/s (1800 after
					// a two-finger lift) flips back, a leftward one flips forward.
					velocityTracker.computeCurrentVelocity(1000);
					float xTouchVel=velocityTracker.getXVelocity();
					int numberPx = fastFlick ? 1800 : 800;
					if (Math.abs(xTouchVel) > numberPx)
					{
						fastFlick = false;
						if (x > downX) 
							flipPrev();
						else
							flipNext();
						flag = true;
					}else
						flag = false;
				}
				tapCanceled = false;
				pendingTap = false;
				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}		
		}
		return flag;
	}

	/**
	 * Sets scrollStep for one vertical step and posts message 2 (dragging, back toward the top) or
	 * 3 (forward); it does nothing unless snapBack is set.
	 */
	private void scrollVertical(Bitmap bitmap){
		if(snapBack){
			if(dragging){
				dragOffset-=1f;
				// Near the top the step shrinks to the remaining fraction. For example, with
				// screenRect height 1278 a full step is 852, and dragOffset 1.4 becomes 0.4,
				// giving 340.8 and clamping dragOffset to 1.
				if(dragOffset<1f){
					scrollStep=screenRect.height*2f/3*dragOffset;
					dragOffset=1f;
				}else
					scrollStep=screenRect.height*2f/3;
				try{
					Message message=new Message();
					message.what=2;
					messageHandler.sendMessage(message);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				dragOffset+=1f;
				// Past the end the last step is shortened. For example, with minOffset and
				// maxOffset 2.0, dragOffset 1.6 becomes 2.6, giving a step of 852 × 0.4 = 340.8
				// and clamping dragOffset to 2.
				if(dragOffset>maxOffset){
					scrollStep=screenRect.height*2f/3*(1f-dragOffset+minOffset);
					dragOffset=minOffset;
				}else
					scrollStep=screenRect.height*2f/3;
				try{ 
					Message message=new Message();
					message.what=3;
					messageHandler.sendMessage(message);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	private boolean handleMultiTouch(MotionEvent event){
		// The low byte is the action code. ACTION_POINTER_UP means one of two fingers was
		// lifted.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The next single-finger fling then needs 1800 px/s. The method returns false so no
		// two-finger gesture is consumed here.
		if (action == MotionEvent.ACTION_POINTER_UP)
			fastFlick = true;
		return false;
	}
	
	/**
	 * index is 1-based. For the current page it decodes the bitmap, replaces the unlocked page
	 * view, queues the neighbouring page for download and reports state 2 and progress. For any
	 * other page it only keeps a download running.
	 */
	private void preloadPage(int index){
		if(index-1<pageInfos.size()){
			String path=((Article)pageInfos.get(index-1)).path;
			if(index-1==pageIndex){
				byte[] data=null;
				try {
					data = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data!=null){
					currentBitmap=player.decodeBitmap(data,0,data.length);
					// In region mode the new view gets only the bitmap as background; reloadPage
					// then handles positioning.
					if(locked==false){
						Bitmap bmp=currentBitmap;
						BitmapDrawable drawable = new BitmapDrawable(getResources(),bmp);
						if(currentView!=null){
							ImageView lastView = (ImageView)findViewById(lastViewId);
							pageContainer.removeView(lastView);
						}
						currentView=new ImageView(activity);
						currentView.setId(viewIdCounter);
						currentView.setBackgroundDrawable(drawable);
						pageContainer.addView(currentView);
						lastViewId=viewIdCounter;
						viewIdCounter++;
					}
					if(downloading==false){
						// Picks the neighbour in the reading direction. For example, index 3
						// (pageIndex 2) forward gives downloadPageIndex 4, the 1-based number of
						// the following page.
						if(reverseReading==true){
							downloadPageIndex=index-1;
						}else{
							downloadPageIndex=index+1;
						}
						if(!player.isPlaying()){	
							downloading=true;
							player.setPlaying(true);
						}
					}
					reloadPage();
					listener.onStateChanged(2);
					listener.onProgress(pageIndex+1,pageCount);
				}
			}else{
				if(downloading==false){
					chapterTotal=player.getEntryCount();
					// Prefetch continues only while downloadPageIndex is strictly between 0 and
					// the entry count.
					if(downloadPageIndex<chapterTotal && downloadPageIndex>0){
						if(reverseReading==true){
							downloadPageIndex=index-1;
						}else{
							downloadPageIndex=index+1;
						}
						if(!player.isPlaying()){	
							downloading=true;
							player.setPlaying(true);
						}
					}
				}
			}
		}
	}

	/**
	 * For a frameless page, enables vertical snapping and posts message 5; a forward flip also
	 * clears flipDone. Pages with frames are left unchanged.
	 */
	private void finishChapterPage(Bitmap bitmap){
		if(((Article)pageInfos.get(pageIndex)).frameCount==0){
			snapBack = true;
			try{
				Message message=new Message();
				message.what=5;
				messageHandler.sendMessage(message);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(fitWholePage==true)
				flipDone=false;
		}
	}
	
	/**
	 * Reports state 1 and stores the 1-based page number (page + 1) as the next download before
	 * starting the player.
	 */
	private void showLoadingPage(int page) {
		listener.onStateChanged(1);
		downloading=true;
		downloadPageIndex= page+1;
		if (player.isPlaying() == false) 
		{
			player.setPlaying(true);
		}
	}

	/**
	 * Clears flipBackward and posts message 0 to messageHandler.
	 */
	private void markPageDone(Bitmap bitmap){
		flipBackward=false;
		try{
			Message message=new Message();
			message.what=0;
			messageHandler.sendMessage(message);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fits currentBitmap into screenRect by the smaller ratio, centres it, replaces the page view
	 * with a fade-in, and animates the borders from bounds to the new rect. For example, a
	 * 1000x1500 bitmap in 718x1278 at top 1 gives 718x1077 at left 1, top 101.5.
	 */
	final void layoutPage() {
		Bitmap currentBitmap = this.currentBitmap;
		float ratioWidth = screenRect.width / currentBitmap.getWidth();
        float ratioHeight = screenRect.height / currentBitmap.getHeight();
		float ratioScale;
		// Width-limited (a tall page): pageOffset is rescaled by the same ratio and pageLaidOut is
		// false. Height-limited pages set pageLaidOut true.
		if (ratioWidth < ratioHeight) {
  			ratioScale = ratioWidth;
  			snapBack = true;
  			pageLaidOut = false;
  			pageOffset*=ratioWidth;
        } else {
        	ratioScale = ratioHeight;
        	snapBack = true;
        	pageLaidOut = true;
        }
        pageRect.setLeft(screenRect.left + (screenRect.width - (currentBitmap.getWidth() * ratioScale)) / 2f);
        pageRect.setTop(screenRect.top + (screenRect.height - (currentBitmap.getHeight() * ratioScale)) / 2f);
        pageRect.setWidth(currentBitmap.getWidth() * ratioScale);
        pageRect.setHeight(ratioScale * currentBitmap.getHeight());
        flipToNext = false;
        // Marking the page not loaded forces cacheRegions to rebuild regions against the new
        // pageRect on the next use.
        if(pageInfos!=null){
	        if(pageIndex>=0 && pageIndex<pageInfos.size())
	        	((Article)pageInfos.get(pageIndex)).loaded = false;
        }
		if(currentView!=null){
			ImageView lastView = (ImageView)findViewById(lastViewId);
			pageContainer.removeView(lastView);
			currentView = null;
		}
		currentView = new ImageView(activity);
		currentView.setId(viewIdCounter);
		BitmapDrawable drawable = new BitmapDrawable(getResources(),currentBitmap);
		pageContainer.addView(currentView);
		lastViewId=viewIdCounter;
		viewIdCounter++;
		float x = pageRect.getLeft();
		float y = pageRect.getTop();
		float newX = pageRect.getWidth() + x;
		float newY = pageRect.getHeight() + y;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
		layoutParams.setMargins((int)x, (int)y,0,0);
	    currentView.setLayoutParams(layoutParams);
	    currentView.layout((int)x, (int)y, (int)newX, (int)newY);
	    currentView.setBackgroundDrawable(drawable);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
		alphaAnimation.setDuration(animDuration);
		alphaAnimation.setFillAfter(true);
		currentView.setAnimation(alphaAnimation);
		alphaAnimation.startNow();
		flipDone=false;
		// On the first page with a forward flip, bounds starts equal to pageRect, so the borders
		// animate with scale 1 instead of from a stale rect.
		if(pageIndex==0 && fitWholePage==true){
			bounds.setLeft(pageRect.getLeft());
			bounds.setTop(pageRect.getTop());
			bounds.setWidth(pageRect.getWidth());
			bounds.setHeight(pageRect.getHeight());
		}
		layoutPageFrames(bounds,pageRect);
		bounds.setLeft(pageRect.getLeft());
		bounds.setTop(pageRect.getTop());
		bounds.setWidth(pageRect.getWidth());
		bounds.setHeight(pageRect.getHeight());
		if(rebuildPending){
			rebuildPending=false;
		}
	}

	/**
	 * Loads a page into the scroll view; it does nothing in orientation 0. The index is clamped to
	 * [0, pageCount-1], and a page not yet stored starts its download instead.
	 */
	private void requestPageLoad(int page){
		if(orientation!=0){
			int index=Math.min(Math.max(0,page),pageCount-1);
			String path=((Article)pageInfos.get(index)).path;
			boolean gotData=false;
			if(PageStore.exists(activity, path)){
				byte[] data=null;
				try {
					data = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data==null)
					return;
				currentBitmap=player.decodeBitmap(data,0,data.length);
				if(currentBitmap==null)
					return;
				gotData=true;
			}
			if(gotData){
				if(scrollView!=null){
					scrollView.removeAllViews();
					removeView(scrollView);
					scrollView=null;
				}
				showScrollPage(false);
			}else
				showLoadingPage(index);
		}
	}

	/**
	 * Removes both zoom views. Removing zoomViewA also makes currentView visible again, so
	 * currentView must exist while zoomViewA does.
	 */
	private void removeZoomViews(){
		if(zoomViewA!=null){
			zoomActive=false;
			currentView.setVisibility(View.VISIBLE);
			removeView(zoomViewA);
			zoomViewA=null;
			zoomFlagA=false;
			invalidate();
		}
		if(zoomViewB!=null){
			zoomActive=false;
			removeView(zoomViewB);
			zoomViewB=null;
			zoomFlagB=false;
			invalidate();
		}
	}

	/**
	 * Removes the region zoom view zoomViewB, except on the first page in reverse at region 0
	 * while unlocked, or the last page at its last region on a forward flip. zoomFlagB forces
	 * removal regardless.
	 */
	final void clearZoomA(){
		int page = Math.max(0,Math.min(pageIndex,pageCount - 1));
		if (pageInfos.size() == 0 || page >= pageInfos.size()) {
			return;
		}
		int frameCount = ((Article)pageInfos.get(page)).frameCount;
		boolean firstPage = pageIndex == 0 && regionIndex == 0 && reverseReading == true && pageIndex != pageCount - 1 && locked == false;
		// With no frames, max(frameCount - 1, 0) is 0, so region 0 counts as the last region.
		boolean lastPage = pageIndex == pageCount - 1 && fitWholePage == true && regionIndex == Math.max(frameCount - 1,0) && pageIndex != 0;
		if ((zoomViewB != null && !firstPage && !lastPage) || zoomFlagB) {
			zoomActive=false;
			removeView(zoomViewB);
			zoomFlagB=false;
			zoomViewB = null;
			invalidate();
		}
	}

	/**
	 * Removes the fitted-page zoom view zoomViewA and shows currentView again, with the same
	 * first-page and last-page exceptions but requiring locked for the first-page case. It returns
	 * early when currentView is null because currentView is made visible here.
	 */
	final void clearZoomB(){
		int page = Math.max(0,Math.min(pageIndex,pageCount - 1));
		if (pageInfos.size() == 0 || currentView == null || page >= pageInfos.size()) {
			return;
		}
		int frameCount = ((Article)pageInfos.get(page)).frameCount;
		boolean firstPage = pageIndex == 0 && regionIndex == 0 && reverseReading == true && pageIndex != pageCount - 1 && locked == true;
		boolean lastPage = pageIndex == pageCount - 1 && fitWholePage == true && regionIndex == Math.max(frameCount - 1,0) && pageIndex != 0;
		if ((zoomViewA != null && !firstPage && !lastPage) || zoomFlagA) {
			zoomActive=false;
			currentView.setVisibility(View.VISIBLE);
			removeView(zoomViewA);
			zoomFlagA=false;
			zoomViewA = null;
			invalidate();
		}
	}
	
	/**
	 * layoutPage runs first because it resets pageRect and marks the page not loaded, so
	 * animateRegion rebuilds regions from the fresh layout.
	 */
	final void refreshRegion() {
		layoutPage();
		animateRegion();
	}

	/**
	 * Zooms the page so the current region fills screenRect and its centre lands at the view
	 * centre, then records the new pageRect and bounds. It returns when the page has no regions.
	 */
	final void animateRegion(){
		Bitmap bitmap = currentBitmap;
		if(pageIndex<pageInfos.size() && ((Article)pageInfos.get(pageIndex)).loaded==false){
			cacheRegions(bitmap,pageIndex);
			((Article)pageInfos.get(pageIndex)).loaded=true;
		}
		if(regions.size()==0)
			return;
		PageRect pRect=(PageRect)regions.get(regionIndex);
		if(orientation!=0){
			screenRect.setLeft(1f);
			screenRect.setTop(1f);
			screenRect.setWidth(viewSize.width-2);
			screenRect.setHeight(viewSize.height-2);
		}
		// For example, a 718x1278 screenRect and a 359x200 region give ratios 2.0 and 6.39, so
		// ratioScale is 2.
		float ratioWidth = screenRect.getWidth() / pRect.getWidth();
		float ratioHeight = screenRect.getHeight() / pRect.getHeight();
		float ratioScale = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
		int frameCount = ((Article)pageInfos.get(pageIndex)).frameCount;
		// Every region is scaled in place, so later steps on this page use zoomed coordinates
		// until cacheRegions runs again.
		for (int index=0;index<frameCount;index++) {
			PageRect rect = (PageRect)regions.get(index);
			rect.setLeft(rect.getLeft() * ratioScale);
			rect.setTop(rect.getTop() * ratioScale);
			rect.setWidth(rect.getWidth() * ratioScale);
			rect.setHeight(rect.getHeight() * ratioScale);
			regions.setElementAt(rect, index);
		}
		pRect=(PageRect)regions.get(regionIndex);
		// The page is scaled about its centre, so its new top-left is centre minus half the scaled
		// size; adding the region offset gives the region's on-screen position and centre before
		// translation.
		float originalX = pageRect.getLeft() + pageRect.getWidth() / 2.0f;
		float originalY = pageRect.getTop() + pageRect.getHeight() / 2.0f;
		float offsetX = originalX - pageRect.getWidth() * ratioScale / 2f;
		float offsetY = originalY - pageRect.getHeight() * ratioScale / 2f;
		float rectX = offsetX + pRect.getLeft();
		float rectY = offsetY + pRect.getTop();
		float regionCenterX = rectX + pRect.getWidth() / 2f;
		float regionCenterY = rectY + pRect.getHeight() / 2f;
		float viewCenterX = viewSize.getWidth() / 2f;
		float viewCenterY = viewSize.getHeight() / 2f;
		// dx, dy become the page centre after it is moved by the distance between the view centre
		// and the region centre; the new pageRect is derived from them.
		float dx = originalX + viewCenterX - regionCenterX;
		float dy = originalY + viewCenterY - regionCenterY;
		float l = pageRect.getLeft();
		float t = pageRect.getTop();
		float r = pageRect.getWidth() + l;
		float b = pageRect.getHeight() + t;
		currentView.layout((int)l, (int)t, (int)r, (int)b);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f,ratioScale,1f,ratioScale,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		animationSet.addAnimation(scaleAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0f,viewCenterX-regionCenterX,0f,viewCenterY-regionCenterY);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(animDuration);
		animationSet.setFillAfter(true);
		currentView.startAnimation(animationSet);
		float newPageLeft = dx-(pageRect.getWidth()*ratioScale)/2f;
		float newPageTop = dy-(pageRect.getHeight()*ratioScale)/2f;
		float newPageWidth = pageRect.getWidth()*ratioScale;
		float newPageHeight = ratioScale*pageRect.getHeight();
		pageRect.setLeft(newPageLeft);
		pageRect.setTop(newPageTop);
		pageRect.setWidth(newPageWidth);
		pageRect.setHeight(newPageHeight);
		// bounds ends up holding the region rect relative to the page, which the next
		// layoutPageFrames call starts from.
		layoutPageFrames(bounds,pRect);
		bounds.setLeft(pRect.getLeft());
		bounds.setTop(pRect.getTop());
		bounds.setWidth(pRect.getWidth());
		bounds.setHeight(pRect.getHeight());
	}

	/**
	 * Moves the page up by scrollStep with an animation that stays in place after it ends, then
	 * shifts pageRect.top by the same amount so the next step starts from there.
	 */
	final void scrollUp(){
		float l = pageRect.getLeft();
		float t = pageRect.getTop();
		float r = pageRect.getWidth() + l;
		float b = pageRect.getHeight() + t;
		currentView.layout((int)l, (int)t, (int)r, (int)b);
		TranslateAnimation translateAnimation = new TranslateAnimation(0f,0f,0f,-scrollStep);
		translateAnimation.setDuration(animDuration);
		translateAnimation.setFillAfter(true);
		currentView.setAnimation(translateAnimation);
		translateAnimation.startNow();
		pageRect.top=pageRect.top-scrollStep;
		pageOffset=pageRect.top+1;
	}

	/**
	 * Mirror of scrollUp, moving the page down by scrollStep.
	 */
	final void scrollDown(){
		float l = pageRect.getLeft();
		float t = pageRect.getTop();
		float r = pageRect.getWidth() + l;
		float b = pageRect.getHeight() + t;
		currentView.layout((int)l, (int)t, (int)r, (int)b);
		TranslateAnimation translateAnimation =new TranslateAnimation(0f,0f,0f,scrollStep);
		translateAnimation.setDuration(animDuration);
		translateAnimation.setFillAfter(true);
		currentView.setAnimation(translateAnimation);
		translateAnimation.startNow();
		pageRect.top=pageRect.top+scrollStep;
		pageOffset=pageRect.top-1;
	}

	/**
	 * Zooms the shown page to fill the screen width (forward or reverse mid-page) or height
	 * (reverse after flipDone), animates it into place, and sets the scroll bookkeeping:
	 * maxOffset, minOffset, dragOffset and the final pageRect. rebuildPending keeps the current
	 * view and restores a saved scroll position from pageOffset.
	 */
	final void zoomPage() {
		float ratioScale = 0;
		Bitmap currentBitmap = this.currentBitmap;
		// Reverse entry not yet finished: refit the bitmap to the full view and, unless
		// rebuilding, replace currentView at that fitted rect before scaling to full width.
		if (reverseReading && !flipDone) {
			screenRect.setLeft(1f);
			screenRect.setTop(1f);
			screenRect.setWidth(viewSize.width-2);
			screenRect.setHeight(viewSize.height-2);
			float ratioWidth = screenRect.width / currentBitmap.getWidth();
			float ratioHeight = screenRect.height / currentBitmap.getHeight();
			float scale = ratioWidth < ratioHeight ? ratioWidth: ratioHeight;
			pageRect.setLeft((viewSize.width - currentBitmap.getWidth() * scale) / 2f);
			pageRect.setTop((viewSize.height - currentBitmap.getHeight() * scale) / 2f);
			pageRect.setWidth(currentBitmap.getWidth() * scale);
			pageRect.setHeight(scale * currentBitmap.getHeight());
			((Article)pageInfos.get(pageIndex)).state = defaultState;
			if(rebuildPending==false){
				BitmapDrawable drawable = new BitmapDrawable(getResources(),currentBitmap);
				if (currentView != null) {
					ImageView lastView = (ImageView) findViewById(lastViewId);
            		pageContainer.removeView(lastView);
            	}
            	currentView = new ImageView(activity);
            	currentView.setId(viewIdCounter);
            	pageContainer.addView(currentView);
   				float x = pageRect.getLeft();
   				float y = pageRect.getTop();
   				float w = pageRect.getWidth() + x;
   				float h = pageRect.getHeight() + y;
   				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
   				layoutParams.setMargins((int)x,(int)y,0,0);
   				currentView.setLayoutParams(layoutParams);
   				currentView.layout((int)x, (int)y, (int)w, (int)h);
   				currentView.setBackgroundDrawable(drawable);
   				lastViewId = viewIdCounter;
   				viewIdCounter++;
   			}
			ratioScale = screenRect.width / pageRect.width;
		}
		if (!flipDone && fitWholePage) {
			((Article)pageInfos.get(pageIndex)).state = defaultState;
			screenRect.setLeft(1f);
			screenRect.setTop(1f);
			screenRect.setWidth(viewSize.width-2);
			screenRect.setHeight(viewSize.height-2);
			ratioScale = screenRect.width / pageRect.width;
			flipToNext = true;
		} else if (flipDone && reverseReading) {
			((Article)pageInfos.get(pageIndex)).state = keepState;
			ratioScale = screenRect.height / pageRect.height;
			flipBackward = false;
			flipToNext = false;
		}
		float pageCenterX = pageRect.left + pageRect.width / 2f;
		float pageCenterY = pageRect.top + pageRect.height / 2f;
		// Number of scroll steps (two thirds of screenRect height) in the scaled page, minus 0.5.
		// For example, a 600x1000 page in 718x1278 scales by 1.1967 to 1196.7 high, giving 1196.7
		// / 852 - 0.5 = 0.9045.
		maxOffset = pageRect.height * ratioScale / (screenRect.height * 2f / 3f);
		maxOffset = (float)(maxOffset - 0.5);
		minOffset = maxOffset;
		float targetX, targetY;
		if (!flipDone && fitWholePage) {
			if (rebuildPending) {
				float topY = pageCenterY - pageRect.getHeight() * ratioScale / 2f - screenRect.top;
				targetX = screenRect.left + pageRect.width * ratioScale / 2f;
				if (orientation != 0) {
					// pageOffset was measured in the other orientation, so it is rescaled by the
					// view's aspect ratio before being turned into a step count. A count below 2
					// snaps to the page top with dragOffset 1.
					pageOffset = (viewSize.width - 2) / (viewSize.height - 2) * pageOffset;
					dragOffset = maxOffset + pageOffset / (screenRect.height * 2f / 3f);
					if (dragOffset < 2) {
						targetY = topY + (-screenRect.top + screenRect.height / 2f);
						dragOffset = 1f;
					} else {
						targetY = screenRect.top + screenRect.height / 2f - topY + pageOffset;
					}
				} else {
					float f = (viewSize.height - 2) / (viewSize.width - 2);
					pageOffset /= f;
					dragOffset = maxOffset + pageOffset / (screenRect.height * 2f / 3f);
					if (dragOffset < 2) {
						targetY = topY + (-screenRect.top + screenRect.height / 2f);
						dragOffset = 1f;
					} else {
						targetY = screenRect.top + screenRect.height / 2f - topY + pageOffset;
					}
				}
			} else {
				float topY = pageCenterY - pageRect.getHeight() * ratioScale / 2f;
				targetX = screenRect.left + pageRect.width * ratioScale / 2f;
				targetY = screenRect.height / 2f - topY;
			}
			flipToNext = true;
		} else if (reverseReading && flipDone) {
			targetX = screenRect.width / 2f + screenRect.left;
			targetY = screenRect.top + screenRect.height / 2f;
		} else if (reverseReading && !flipDone) {
			if (rebuildPending) {
				float topY = pageCenterY - pageRect.getHeight() * ratioScale / 2f - screenRect.top;
				targetX = screenRect.left + pageRect.width * ratioScale / 2f;
				// Configuration orientation 2 is Android's landscape value.
				if (getResources().getConfiguration().orientation == 2) {
					pageOffset = (viewSize.width - 2) / (viewSize.height - 2) * pageOffset;
					dragOffset = maxOffset + pageOffset / (screenRect.height * 2f / 3f);
					if (dragOffset < 2) {
						targetY = topY + (-screenRect.top + screenRect.height / 2f);
						dragOffset = 1f;
					} else {
						targetY = screenRect.top + screenRect.height / 2f - topY + pageOffset;
						flipToNext = true;
					}
				} else {
					float f = (viewSize.height - 2) / (viewSize.width - 2);
					pageOffset /= f;
					dragOffset = maxOffset + pageOffset / (screenRect.height * 2f / 3f);
					if (dragOffset < 2) {
						targetY = topY + (-screenRect.top + screenRect.height / 2f) + 2;
						dragOffset = 1f;
					} else {
						targetY = screenRect.top + screenRect.height / 2f - topY + pageOffset;
						flipToNext = true;
					}
				}
			} else {
				float topY = pageCenterY - pageRect.getHeight() * ratioScale / 2f;
				// Records the reverse entry position as a pageOffset for a later rebuild.
				pageOffset = 2.0f * topY + 1;
				targetX = screenRect.left + screenRect.width / 2f;
				targetY = topY + screenRect.height / 2f;
			}
		} else {
			// With no matching case the target is the origin.
			targetY = 0;
			targetX = 0;
		}
		float newX = targetX - pageCenterX;
		float newY = targetY - pageCenterY;
		float x = pageRect.getLeft();
		float y = pageRect.getTop();
		float w = pageRect.getWidth() + x;
		float h = pageRect.getHeight() + y;
		currentView.layout((int)x, (int)y, (int)w, (int)h);
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f,ratioScale,1f,ratioScale,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		animationSet.addAnimation(scaleAnimation);
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, newX, 0f, newY);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(animDuration);
		animationSet.setFillAfter(true);
		currentView.startAnimation(animationSet);
		// When rebuilding, pageRect becomes the scaled rect centred on the target and the pending
		// flag is cleared.
		if(rebuildPending){
			pageRect.setLeft(targetX-pageRect.width*ratioScale/2);
			pageRect.setTop(targetY-pageRect.height*ratioScale/2);
			pageRect.setWidth(pageRect.width*ratioScale);
			pageRect.setHeight(pageRect.height*ratioScale);
			layoutPageFrames(bounds,pageRect);
			bounds.setLeft(pageRect.getLeft());
			bounds.setTop(pageRect.getTop());
			bounds.setWidth(pageRect.getWidth());
			bounds.setHeight(pageRect.getHeight());
			rebuildPending=false;
		}else{
			// Otherwise pageRect is placed at the screen's top-left for a forward flip, or centred
			// horizontally and bottom-aligned for a reverse flip. It is then scaled, the borders
			// animated, and maxOffset recomputed from the scaled height.
			if(fitWholePage){
				pageRect.setLeft(1f);
				pageRect.setTop(1f);
			}else{
				pageRect.setLeft((viewSize.width-pageRect.width*ratioScale)/2);
				pageRect.setTop(viewSize.height-pageRect.height*ratioScale-screenRect.top);
			}
			pageRect.setWidth(pageRect.width * ratioScale);
			pageRect.setHeight(pageRect.height * ratioScale);
			layoutPageFrames(bounds,pageRect);
			bounds.setLeft(pageRect.getLeft());
			bounds.setTop(pageRect.getTop());
			bounds.setWidth(pageRect.getWidth());
			bounds.setHeight(pageRect.getHeight());
			maxOffset = pageRect.height / (screenRect.height * 2f / 3f);
			maxOffset = (float)(maxOffset - 0.5);
			screenRect.setLeft(1f);
			screenRect.setTop(1f);
			minOffset = maxOffset;
			// Reverse entry leaves the page bottom-aligned at step 1; forward entry puts the page
			// top at screen top with dragOffset at minOffset. When flipDone is set, it is just
			// cleared.
			if (!flipDone) {
				if (reverseReading) {
					pageRect.setLeft(screenRect.left);
    				pageRect.setTop(viewSize.height - pageRect.height - screenRect.top);
    				pageRect.setWidth(pageRect.width);
    				pageRect.setHeight(pageRect.height);
					dragOffset = 1f;
				} else if (fitWholePage) {
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(pageRect.width);
					pageRect.setHeight(pageRect.height);
					dragOffset = minOffset;
				}
			} else
				flipDone = false;
		}
	}

	/**
	 * Posts message 1 to messageHandler; a send failure is only printed.
	 */
	private void sendPageLoaded(){
		try{
			Message message=new Message();
			message.what=1;
			messageHandler.sendMessage(message);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds regions for the page if needed, then picks the next action: a scroll step
	 * (flipToNext), finishing a backward whole-page entry (flipBackward with defaultState), or
	 * message 0. A null bitmap does nothing.
	 */
	private void showCurrentPage(){
		Bitmap bitmap = currentBitmap;
		if(bitmap!=null){
			if(((Article)pageInfos.get(pageIndex)).loaded==false){
				cacheRegions(bitmap,pageIndex);
				((Article)pageInfos.get(pageIndex)).loaded=true;
			}
			if(flipToNext==true)
				scrollVertical(bitmap);
			else if(flipBackward==true && ((Article)pageInfos.get(pageIndex)).state==defaultState){
				finishChapterPage(bitmap);
			}else
				markPageDone(bitmap);
		}
	}
	
	/**
	 * In scroll mode it reloads the scroll page and clamps pageIndex; otherwise a locked page goes
	 * through showCurrentPage and an unlocked one just posts message 1.
	 */
	private void reloadPage(){
		if(orientation!=0){
			requestPageLoad(pageIndex);
			pageIndex=Math.min(Math.max(0,pageIndex),pageCount-1);
		}else{
			if(locked==true)
				showCurrentPage();
			else
				sendPageLoaded();
		}
	}

	/**
	 * Starting state: first page, forward flip, shown whole.
	 */
	private void resetState(){
		downloadPageIndex=0;
		pageIndex=0;
		fitWholePage=true;
		flipToNext=false;
		locked=true;
		dragOffset=0f;
		flipBackward=false;
	}

	/**
	 * In orientation other than 0, sideWidth = h × h / w. For example, 1280x720 gives 405, and
	 * screenRect then spans left 438.5, width 403, height 718. Orientation 0 uses the full view
	 * inset by one pixel.
	 */
	private void resetLayout(){
		if(orientation!=0){
			viewSize.setLeft(0f);
			viewSize.setTop(0f);
			viewSize.setWidth(screenWidth);
			viewSize.setHeight(screenHeight);
			sideWidth=viewSize.getHeight()/viewSize.getWidth()*viewSize.getHeight();
			screenRect.setLeft((viewSize.getWidth()-sideWidth)/2f+1);
			screenRect.setTop(1);
			screenRect.setWidth(sideWidth-2);
			screenRect.setHeight(viewSize.getHeight()-2);
		}else{
			if (orientation == 0) 
			{
				viewSize.setLeft(0f);
				viewSize.setTop(0f);
				viewSize.setWidth(screenWidth);
				viewSize.setHeight(screenHeight);
				screenRect.setLeft(1f);
				screenRect.setTop(1f);
				screenRect.setWidth(viewSize.getWidth()-2);
				screenRect.setHeight(viewSize.getHeight()-2);
			}
		}
	}

    /**
     * Scroll-mode step back. A stored page replaces the old scroll view, clearing page views and
     * zoom views and setting finished, then reappears with hideRunnable posted. Before page 0 it
     * reports state 4 instead.
     */
    final void previousPage(){
		int page=pageIndex-1;
		if(page>=0){
			pageIndex=page;
			String path=((Article)pageInfos.get(pageIndex)).path;
			boolean gotData=false;
			if(PageStore.exists(activity, path)){
				byte[] data=null;
				try {
					data = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data==null)
					return;
				currentBitmap=player.decodeBitmap(data,0,data.length);
				if(currentBitmap==null)
					return;
				gotData=true;
			}
			if(gotData){
				if(scrollView!=null){
					scrollView.removeAllViews();
					pageContainer.removeAllViews();
					regionIndex=0;
					clearZoomA();
					clearZoomB();
					removeView(scrollView);
					scrollView=null;
					finished=true;
				}
				showScrollPage(true);
			}else
				showLoadingPage(pageIndex);
		}else
			listener.onStateChanged(4);
		// Progress is reported even when no move happened, but not after an early return on failed
		// reads.
		listener.onProgress(pageIndex+1,pageCount);
	}
	
    /**
     * Scroll-mode step forward, mirroring previousPage; past the last page it reports state 3.
     */
    final void nextPage(){
		int page=pageIndex+1;
		if(page<pageCount){
			pageIndex=page;
			String path=((Article)pageInfos.get(pageIndex)).path;
			boolean gotData=false;
			if(PageStore.exists(activity, path)){
				byte[] data=null;
				try {
					data = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data==null)
					return;
				currentBitmap=player.decodeBitmap(data,0,data.length);
				if(currentBitmap==null)
					return;
				gotData=true;
			}
			if(gotData){
				if(scrollView!=null){
					scrollView.removeAllViews();
					pageContainer.removeAllViews();
					regionIndex=0;
					clearZoomA();
					clearZoomB();
					removeView(scrollView);
					scrollView=null;
					finished=true;
				}
				showScrollPage(false);
			}else
				showLoadingPage(pageIndex);
		}else
			listener.onStateChanged(3);
		listener.onProgress(pageIndex+1,pageCount);
	}

	/**
	 * Backward step for navMode 0. Leaving the first region of a zoomed page shows that page whole
	 * first. On a whole page it scrolls up if still below the top, then moves to the previous
	 * page, entering it at its last region when it has more than one.
	 */
	private void flipPrevious() {
		boolean needsLoad;
		// At the very beginning (page 0, region 0, shown whole, not mid reverse entry) it reports
		// state 4 and stops.
		if (regionIndex == 0 && pageIndex == 0 && flipBackward == false && locked == true) 
		{
			listener.onStateChanged(4);
			return;
		}
		if (!locked) {
			regionIndex--;
		}
		if (regionIndex == -1 && !locked) {
			locked = true;
			regionIndex = 0;
			((Article)pageInfos.get(pageIndex)).loaded = false;
			needsLoad = true;
		} else if (regionIndex == 0 && locked) {
			// Page top more than 2 px above screen top: take another vertical step on this page
			// without loading.
			if (Math.round(pageRect.top) < Math.round(screenRect.top) && 
					Math.abs(Math.round(pageRect.top) - Math.round(screenRect.top)) > 2) {
				flipToNext = true;
				dragging = false;
				scrollForward = true;
				needsLoad = false;
			} else {
				dragging = true;
				scrollForward = false;
				flipToNext = false;
				dragOffset = 0f;
				// A page already entered backward whole just sets flipDone so zoomPage finishes
				// the reverse view.
				if (((Article)pageInfos.get(pageIndex)).state == defaultState && flipBackward) {
					flipDone = true;
					flipToNext = false;
					dragging = false;
					scrollForward = true;
					needsLoad = false;
				} else {
					pageIndex--;
					if (pageIndex > -1) {
						if (((Article)pageInfos.get(pageIndex)).frameCount > 1) {
							pageRect.setLeft(screenRect.left);
							pageRect.setTop(screenRect.top);
							pageRect.setWidth(screenRect.width);
							pageRect.setHeight(screenRect.height);
							regionIndex = ((Article)pageInfos.get(pageIndex)).frameCount - 1;
							((Article)pageInfos.get(pageIndex)).loaded = false;
							locked = false;
						} else {
							flipBackward = true;
							regionIndex = 0;
							locked = true;
						}
						needsLoad = true;
					} else {
						// Stepped before page 0: clamp to page 0 and set the scroll flags from the
						// page position without loading.
						pageIndex = 0;
						regionIndex = 0;
						if (!locked) {
							locked = true;
						} else if (pageRect.top < screenRect.top) {
							flipToNext = true;
							dragging = false;
							scrollForward = true;
						} else {
							dragging = true;
							scrollForward = false;
							flipToNext = false;
						}
						needsLoad = false;
					}
				}
			}
		} else {
			needsLoad = false;
		}
		boolean flag = false;
		String path = ((Article)pageInfos.get(pageIndex)).path;
		if (PageStore.exists(activity, path)) {
			if (needsLoad) {
				byte[] loadedData=null; 
				try {
					loadedData = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(loadedData==null)
					return;
				// In this routine the decode result is not checked for null before
				// showCurrentPage.
				currentBitmap=player.decodeBitmap(loadedData,0,loadedData.length);
			}
			flag = true;
		}
		if (flag) {
			if (locked) {
				if (orientation == 0) {
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				} else {
					screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				showCurrentPage();
			} else {
				Bitmap loadedBitmap = this.currentBitmap;
				BitmapDrawable drawable = new BitmapDrawable(getResources(),loadedBitmap);
				if (currentView != null) {
					ImageView lastView = (ImageView)findViewById(lastViewId);
					pageContainer.removeView(lastView);
				}
				currentView = new ImageView(activity);
				currentView.setId(viewIdCounter);
				currentView.setBackgroundDrawable(drawable);
				pageContainer.addView(currentView);
				lastViewId=viewIdCounter;
				viewIdCounter++;
				sendPageLoaded();
			}
		} else {
			showLoadingPage(pageIndex);
		}
	}

	/**
	 * navMode 1 backward: shows the previous page whole, or reports state 4 on page 0.
	 */
	private void flipBackwardPage() {
		if (pageIndex == 0) {
			listener.onStateChanged(4);
			return;
		}
		pageIndex--;
		regionIndex = 0;
		boolean flag = false;
		String path = ((Article)pageInfos.get(pageIndex)).path;
		if (PageStore.exists(activity, path)) {
			byte[] loadedData=null; 
			try {
				loadedData = PageStore.read(activity, path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(loadedData==null)
				return;
			currentBitmap=player.decodeBitmap(loadedData,0,loadedData.length);
			flag = true;
		}
		if (flag) {
			if (orientation == 0) {
				screenRect.setLeft(1f);
				screenRect.setTop(1f);
				screenRect.setWidth(viewSize.width-2);
				screenRect.setHeight(viewSize.height-2);
			} else {
				screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
				screenRect.setTop(1f);
				screenRect.setWidth(sideWidth-2);
				screenRect.setHeight(viewSize.height-2);
			}
			showCurrentPage();
		}else{
			showLoadingPage(pageIndex);
		}
	}

	/**
	 * navMode 1 forward: shows the next page whole as keepState, or reports state 3 on the last
	 * page. skipAdvance suppresses one increment.
	 */
	private void flipForwardPage() {
		if (pageIndex == pageCount - 1) {
			listener.onStateChanged(3);
		} else {
			if (skipAdvance == false) {
				pageIndex++;
			} else {
				skipAdvance = false;
			}
			((Article)pageInfos.get(pageIndex)).state = keepState;
			locked = true;
			regionIndex = 0;
			boolean needsLoad = false;
			String path = ((Article)pageInfos.get(pageIndex)).path;
			if (PageStore.exists(activity, path)) {
				byte[] loadedData=null; 
				try {
					loadedData = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(loadedData==null)
					return;
				currentBitmap=player.decodeBitmap(loadedData,0,loadedData.length);
				if (currentBitmap == null) {
					return;
				}
				needsLoad = true;
			}
			if (needsLoad) {
				if (orientation == 0) {
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				} else {
					screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				showCurrentPage();
			} else {
				showLoadingPage(pageIndex);
			}
		}
	}
	
	/**
	 * Forward step for navMode 2. It matches advanceRegion, but a page with frames is entered
	 * unlocked (straight into region view), and the fitted-or-zoomed test uses a freshly rebuilt
	 * screenRect.
	 */
	private void flipRegionForward() {
		if(regionIndex==((Article)pageInfos.get(pageIndex)).frameCount-1 && pageIndex==pageCount-1 || (pageIndex==pageCount-1 && Math.abs(Math.round(pageRect.top+pageRect.height)-Math.round(screenRect.top+screenRect.height))<=2 && flipToNext) || (locked && pageIndex==pageCount-1 && ((Article)pageInfos.get(pageIndex)).frameCount==0 && ((pageRect.left-screenRect.left)/screenRect.width)<flipThreshold && flipToNext==false)){
			listener.onStateChanged(3);
			return;
		}
		if (!locked && regionIndex < ((Article)pageInfos.get(pageIndex)).frameCount) {
			regionIndex++;
		}
		boolean needsLoad;
		if (regionIndex >= ((Article)pageInfos.get(pageIndex)).frameCount && regionIndex > 0) {
			dragOffset = 0f;
			dragging = false;
			scrollForward = true;
			flipToNext = false;
			flipBackward = false;
			if (!skipAdvance) {
				pageIndex++;
			} else {
				skipAdvance = false;
			}
			if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
				((Article)pageInfos.get(pageIndex)).state = nextState;
				locked = false;
			} else {
				locked = true;
			}
			regionIndex = 0;
			((Article)pageInfos.get(pageIndex)).loaded = false;
			needsLoad = true;
		} else if (regionIndex >= ((Article)pageInfos.get(pageIndex)).frameCount && regionIndex == 0 || ((Article)pageInfos.get(pageIndex)).frameCount < 2) {
			if (Math.round(pageRect.top + pageRect.height) > Math.round(screenRect.top + screenRect.height) && locked) {
				flipToNext = true;
				dragging = true;
				scrollForward = false;
				needsLoad = false;
			} else {
				if (orientation == 0) {
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				} else {
					screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold) {
					dragOffset = 0f;
					dragging = false;
					scrollForward = true;
					flipToNext = false;
					if (!keepPosition) {
						pageIndex++;
					}
					regionIndex = 0;
					if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
						((Article)pageInfos.get(pageIndex)).state = nextState;
						locked = false;
					} else {
						((Article)pageInfos.get(pageIndex)).state = keepState;
						locked = true;
					}
					((Article)pageInfos.get(pageIndex)).loaded = false;
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(screenRect.width);
					pageRect.setHeight(screenRect.height);
					needsLoad = true;
				} else {
					flipBackward = true;
					flipToNext = false;
					dragging = true;
					scrollForward = false;
					((Article)pageInfos.get(pageIndex)).state = defaultState;
					locked = true;
					needsLoad = false;
				}
			}
		} else {
			locked = false;
			needsLoad = false;
		}
		String path=((Article)pageInfos.get(pageIndex)).path;
		boolean hasData=false;
		if(PageStore.exists(activity, path)){
			if(needsLoad){
				byte[] data=null;
				try {
					data = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data==null)
					return;
				currentBitmap=player.decodeBitmap(data,0,data.length);
				if(currentBitmap==null)
					return;
			}
			hasData=true;
		}
		if(hasData){
			if(locked==true){
				Bitmap bitmap=currentBitmap;
				// Unless mid-scroll, the bitmap is refitted to the screen by the smaller ratio and
				// centred, so the threshold test below sees the fitted position.
				if(orientation==0){
					if(flipToNext==false){
						screenRect.setLeft(1);
						screenRect.setTop(1);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
						float ratioWidth=screenRect.width/bitmap.getWidth();
						float ratioHeight=screenRect.height/bitmap.getHeight();
						float scale;
						if(ratioWidth<ratioHeight)
							scale=ratioWidth;
						else
							scale=ratioHeight;
						pageRect.setLeft((viewSize.width-bitmap.getWidth()*scale)/2);
						pageRect.setTop((viewSize.height-bitmap.getHeight()*scale)/2);
						pageRect.setWidth(bitmap.getWidth()*scale);
						pageRect.setHeight(scale*bitmap.getHeight());
					}
					// A fitted page becomes keepState. A zoomed one, when not scrolling, is marked
					// defaultState with flipBackward so showCurrentPage finishes it through
					// finishChapterPage.
					if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold && flipBackward == false) {
						screenRect.setLeft(1);
						screenRect.setTop(1);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
						((Article)pageInfos.get(pageIndex)).state = keepState;
					}else{
						screenRect.setLeft(1f);
						screenRect.setTop(1f);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
						if (flipToNext == false) {
							flipBackward = true;
							flipToNext = false;
							dragging = true;
							scrollForward = false;
							((Article)pageInfos.get(pageIndex)).state = defaultState;
						}
					}
					// After a new page load on the backward path, a fresh view is placed at the
					// fitted rect so the whole-page animation starts from the right place.
					if (flipBackward == true && flipToNext == false && needsLoad) {
						BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
						if (currentView != null) {
							ImageView lastView = (ImageView)findViewById(lastViewId);
							pageContainer.removeView(lastView);
						}
						currentView = new ImageView(activity);
						currentView.setId(viewIdCounter);
						pageContainer.addView(currentView);
						float x = pageRect.getLeft();
						float y = pageRect.getTop();
						float w = pageRect.getWidth() + x;
						float h = pageRect.getHeight() + y;
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
						layoutParams.setMargins((int)x,(int)y,0,0);
						currentView.setLayoutParams(layoutParams);
						currentView.layout((int)x, (int)y, (int)w, (int)h);
						currentView.setBackgroundDrawable(drawable);
						lastViewId=viewIdCounter;
        				viewIdCounter++;
					}
				}else{
					if(flipToNext==false){
						screenRect.setLeft((viewSize.width-sideWidth)/2-1);
						screenRect.setTop(1);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
						float ratioWidth=screenRect.width/bitmap.getWidth();
						float ratioHeight=screenRect.height/bitmap.getHeight();
						float scale;
						if(ratioWidth<ratioHeight)
							scale=ratioWidth;
						else
							scale=ratioHeight;
						pageRect.setLeft((viewSize.width-bitmap.getWidth()*scale)/2);
						pageRect.setTop((viewSize.height-bitmap.getHeight()*scale)/2);
						pageRect.setWidth(bitmap.getWidth()*scale);
						pageRect.setHeight(scale*bitmap.getHeight());
					}
					if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold && flipBackward == false) {
						screenRect.setLeft((viewSize.width-sideWidth)/2-1);
						screenRect.setTop(1);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
						((Article)pageInfos.get(pageIndex)).state = keepState;
					}else{
						screenRect.setLeft((viewSize.width-sideWidth)/2-1);
						screenRect.setTop(1);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
						if (flipToNext == false) {
							flipBackward = true;
							flipToNext = false;
							dragging = true;
							scrollForward = false;
							((Article)pageInfos.get(pageIndex)).state = defaultState;
						}
					}
					if (flipBackward == true && flipToNext == false && needsLoad) {
						BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
						if (currentView != null) {
							ImageView lastView = (ImageView)findViewById(lastViewId);
							pageContainer.removeView(lastView);
						}
						currentView = new ImageView(activity);
						currentView.setId(viewIdCounter);
						pageContainer.addView(currentView);
						float x = pageRect.getLeft();
						float y = pageRect.getTop();
						float w = pageRect.getWidth() + x;
						float h = pageRect.getHeight() + y;
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
						layoutParams.setMargins((int)x,(int)y,0,0);
						currentView.setLayoutParams(layoutParams);
						currentView.layout((int)x, (int)y, (int)w, (int)h);
						currentView.setBackgroundDrawable(drawable);
						lastViewId=viewIdCounter;
        				viewIdCounter++;
					}
				}
				showCurrentPage();
			}else{
				if(orientation==0){
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				}else{
					screenRect.setLeft((viewSize.width-sideWidth)/2-1);
					screenRect.setTop(1);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				// Region view of a newly loaded page starts from a full-screen pageRect with an
				// unsized view; message 1 then drives the region layout.
				if(needsLoad){
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(screenRect.width);
					pageRect.setHeight(screenRect.height);
					Bitmap bitmap=this.currentBitmap;
					BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
					if(currentView!=null){
						ImageView lastView = (ImageView)findViewById(lastViewId);
						pageContainer.removeView(lastView);
					}
					currentView=new ImageView(activity);
					currentView.setId(viewIdCounter);
					currentView.setBackgroundDrawable(drawable);
					pageContainer.addView(currentView);
					lastViewId=viewIdCounter;
					viewIdCounter++;
				}
				sendPageLoaded();
			}
		}else
			showLoadingPage(pageIndex);
	}

	/**
	 * Backward step for navMode 2. Unlike flipPrevious, stepping back from the first region goes
	 * straight to the previous page. It also stops at page 0 region 0 when unlocked on a page with
	 * frames.
	 */
	private void flipRegionBackward() {
		boolean needsLoad;
		if ((regionIndex == 0 && pageIndex == 0 && flipBackward == false && locked == true) 
				|| (!locked && regionIndex == 0 && pageIndex == 0 && ((Article)pageInfos.get(pageIndex)).frameCount > 0)) {
			listener.onStateChanged(4);
			return;
		}
		if (!locked) {
			regionIndex--;
		}
		// Before the first region: the previous page is entered at its last region when it has
		// more than one, else shown whole with flipBackward.
		if (regionIndex == -1 && !locked) {
			locked = true;
			regionIndex = 0;
			pageIndex--;
			if (pageIndex > -1) {
				if (((Article)pageInfos.get(pageIndex)).frameCount > 1) {
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(screenRect.width);
					pageRect.setHeight(screenRect.height);
					regionIndex = ((Article)pageInfos.get(pageIndex)).frameCount - 1;
					((Article)pageInfos.get(pageIndex)).loaded = false;
					locked = false;
				} else {
					flipBackward = true;
					regionIndex = 0;
					locked = true;
				}
			} else {
				pageIndex = 0;
				regionIndex = 0;
				if (!locked) {
					locked = true;
				} else if (pageRect.top < screenRect.top) {
					flipToNext = true;
					dragging = false;
					scrollForward = true;
				} else {
					dragging = true;
					scrollForward = false;
					flipToNext = false;
				}
			}
			((Article)pageInfos.get(pageIndex)).loaded = false;
			needsLoad = true;
		} else if (regionIndex == 0 && locked) {
			if (Math.round(pageRect.top) < Math.round(screenRect.top) 
					&& Math.abs(Math.round(pageRect.top) - Math.round(screenRect.top)) > 2) {
				flipToNext = true;
				dragging = false;
				scrollForward = true;
				needsLoad = false;
			} else {
				dragging = true;
				scrollForward = false;
				flipToNext = false;
				dragOffset = 0f;
				pageIndex--;
				if (pageIndex > -1) {
					// From a whole page, any previous page with frames (more than 0 here, not more
					// than 1) is entered at its last region.
					if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
						pageRect.setLeft(screenRect.left);
						pageRect.setTop(screenRect.top);
						pageRect.setWidth(screenRect.width);
						pageRect.setHeight(screenRect.height);
						regionIndex = ((Article)pageInfos.get(pageIndex)).frameCount - 1;
						((Article)pageInfos.get(pageIndex)).loaded = false;
						locked = false;
					} else {
						flipBackward = true;
						regionIndex =  0;
						locked = true;
					}
					needsLoad = true;
				} else {
					pageIndex = 0;
					regionIndex = 0;
					if (!locked) {
						locked = true;
					} else if (pageRect.top < screenRect.top) {
						flipToNext = true;
						dragging = false;
						scrollForward = true;
					} else {
						dragging = true;
						scrollForward = false;
						flipToNext = false;
					}
					needsLoad = false;
				}
			}
		} else {
			needsLoad = false;
		}
		boolean flag = false;
		String path = ((Article)pageInfos.get(pageIndex)).path;
		if (PageStore.exists(activity, path)) {
			if (needsLoad) {
				byte[] loadedData=null; 
				try {
					loadedData = PageStore.read(activity, path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(loadedData==null)
					return;
				currentBitmap=player.decodeBitmap(loadedData,0,loadedData.length);
			}
			flag = true;
		}
		if (flag) {
			if (locked) {
				if (orientation == 0) {
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				} else {
					screenRect.setLeft((viewSize.width - sideWidth) / 2 -1f);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				showCurrentPage();
			} else {
				if (orientation == 0) {
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				} else {
					screenRect.setLeft((viewSize.width - sideWidth) / 2 -1f);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				if (needsLoad) {
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(screenRect.width);
					pageRect.setHeight(screenRect.height);
					Bitmap loadedBitmap = this.currentBitmap;
					BitmapDrawable drawable = new BitmapDrawable(getResources(),loadedBitmap);
					if (currentView != null) {
						ImageView lastView = (ImageView)findViewById(lastViewId);
						pageContainer.removeView(lastView);
					}
					currentView = new ImageView(activity);
					currentView.setId(viewIdCounter);
					currentView.setBackgroundDrawable(drawable);
					pageContainer.addView(currentView);
					lastViewId=viewIdCounter;
    				viewIdCounter++;
				}
				sendPageLoaded();
			}
		} else {
			showLoadingPage(pageIndex);
		}
	}
	
	/**
	 * Continues the download chain. downloadPageIndex 0 or equal to the entry count stops
	 * playback. A stored page moves the index on in the flip direction. A missing page marks
	 * chapterLoading and asks the listener for that chapter's byte range. Playback is paused at
	 * the end in every case.
	 */
	public void checkDownload(){
		if(chapterLoading==true)
			return;
		chapterTotal=player.getEntryCount();
		if(downloadPageIndex==chapterTotal || downloadPageIndex==0){
			player.setPlaying(false);
			downloading=false;
		}else{
			// For example, downloadPageIndex 4 checks pageInfos[3] and, if missing, requests
			// chapters[4] from offset to offset + size.
			String path=((Article)pageInfos.get(downloadPageIndex-1)).path;
			try {
				if(PageStore.exists(activity, path)){
					downloading=false;
					if(downloadPageIndex<chapterTotal && downloadPageIndex>0){
						if(fitWholePage)
							downloadPageIndex++;
						else
							downloadPageIndex--;
					}
				}else{
					chapterLoading=true;
					ChapterInfo chapter=((ChapterInfo)chapters.get(downloadPageIndex));
					requestedIndex=downloadPageIndex;
					chapterStart=chapter.offset;
					chapterEnd=chapter.size+chapterStart;
					listener.onRangeChanged(chapterStart,chapterEnd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		player.setPlaying(false);
	}
	
	/**
	 * Stores the value in loadState, which onDataLoaded reads; 1 makes the next data call load the
	 * page and chapter lists.
	 */
	public void setDragOffset(int state){
		loadState=state;
	}
	
	/**
	 * Must be called before initView, which reads these sizes.
	 */
	public void setup(int width,int height,PlayerListener listener){
		this.listener=listener;
		screenWidth=width;
		screenHeight=height;
	}
	
	/**
	 * Locks the activity to portrait for orientation 0 and landscape otherwise, then builds the
	 * rects before resetState and resetLayout use them. pageRect is replaced with a copy of
	 * screenRect, and pageCount is taken from the player last.
	 */
	public void initView(Context context, int orientation) {
		activity=(Activity)context;
		activity.setRequestedOrientation(orientation==0?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.orientation=orientation;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		PageStore.prepare(activity);
		viewSize=new PageRect();
		pageRect=new PageRect();
		screenRect=new PageRect();
		bounds=new PageRect();
		pageInfoSlot=new PageStore(activity);
		resetState();
		resetLayout();
		pageRect=new PageRect(screenRect.left,screenRect.top,screenRect.getWidth(),screenRect.getHeight());
		buildLayers(context,this,screenWidth,screenHeight);
		if(this.orientation!=0)
			scrollMode=1;
		else
			scrollMode=0;
		pageCount=player.getPageCount();
	}

	/**
	 * First call (loadState 1) fetches the page and chapter lists, clamps the start page into [0,
	 * pageCount-1], and saves the bytes for that page. For example, start page 5 sets
	 * downloadPageIndex and requestedIndex to 6 and pageIndex to 5. Later calls just save.
	 */
	public void onDataLoaded(byte[] data){
		if(loadState==1){
			chapters=player.getEntries();
			pageInfos=player.getPages();
			loadState=2;
			chapterTotal=player.getEntryCount();
			startChapter=player.getCurrentPage();
			if(startChapter<0)
				startChapter=0;
			else if(startChapter>pageCount-1)
				startChapter=pageCount-1;
			// A start page at or beyond the entry count skips saving the data.
			if(startChapter<chapterTotal && startChapter>-1){
				// Start page 0 keeps requestedIndex at its current value (1 initially), so the
				// bytes go to pageInfos[0].
				if(startChapter==0){
					if(reverseReading==true)
						downloadPageIndex--;
					else
						downloadPageIndex++;
				}else{
					downloadPageIndex=startChapter+1;
					requestedIndex=startChapter+1;
					pageIndex=startChapter;
				}
				saveDownloaded(data);
			}
		}else if(loadState==2){
			saveDownloaded(data);
		}
	}
	
	/**
	 * Calls PageStore.prepare, then empties all page, region and chapter lists.
	 */
	public void release(){
		PageStore.prepare(activity);
		clearPages();
	}
	
	/**
	 * The new mode is stored before handleNavEvent, so its flips already use the new routine.
	 */
	public void setNavMode(int nav){
		int n=navMode;
		navMode=nav;
		handleNavEvent(n,navMode);
	}
	
	/**
	 * changingPage stays true for the whole flip so a saveDownloaded arriving meanwhile does not
	 * clear the download flags. Zoom views are removed before stepping.
	 */
	public void flipNext(){
		changingPage=true;
		fitWholePage=true;
		reverseReading=false;
		clearZoomB();
		clearZoomA();
		if(navMode==0){
			advanceRegion();
		}else if(navMode==1){
			flipForwardPage();
		}else
			flipRegionForward();
		changingPage=false;
		listener.onProgress(pageIndex+1,pageCount);
	}
	
	/**
	 * Jumps to a page. In scroll mode it loads the clamped page. In orientation 0 it removes zoom
	 * views and clamps pageNum; modes 0 and 1 show the page whole, and region mode either enters
	 * the page or, when it is the current zoomed page, re-shows it whole.
	 */
	public void goToPage(int pageNum){
		if(orientation!=0){
			requestPageLoad(pageNum);
			pageIndex=Math.min(Math.max(0,pageNum),pageCount - 1);
			this.listener.onProgress(pageIndex+1,pageCount);
		}else{
			removeZoomViews();
			int page;
			if(pageNum<0)
				page=0;
			else if(pageNum>pageCount-1)
				page=pageCount-1;
			else
				page=pageNum;
			if(navMode==0){
				if(skipAdvance==false)
					pageIndex=page;
				else
					skipAdvance=false;
				((Article)pageInfos.get(pageIndex)).state=keepState;
				locked=true;
				regionIndex=0;
				fitWholePage=true;
				reverseReading=false;
				// gotData starts true and is cleared only when the page file is missing.
				boolean gotData=true;
				String path=((Article)pageInfos.get(pageIndex)).path;
				if(PageStore.exists(activity, path)){
					byte[] data=null;
					try {
						data = PageStore.read(activity, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(data==null)
						return;
					currentBitmap=player.decodeBitmap(data,0,data.length);
					if(currentBitmap==null)
						return;
				}else
					gotData=false;
				if(gotData){
					if(orientation==0){
						screenRect.setLeft(1f);
						screenRect.setTop(1f);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
					}else{
						screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
						screenRect.setTop(1f);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
					}
					showCurrentPage();
				}else
					showLoadingPage(pageIndex);
			}else if(navMode==1){
				if(skipAdvance==false)
					pageIndex=page;
				else
					skipAdvance=false;
				((Article)pageInfos.get(pageIndex)).state=keepState;
				locked=true;
				regionIndex=0;
				fitWholePage=true;
				reverseReading=false;
				boolean gotData=true;
				String path=((Article)pageInfos.get(pageIndex)).path;
				if(PageStore.exists(activity, path)){
					byte[] data=null;
					try {
						data = PageStore.read(activity, path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(data==null)
						return;
					currentBitmap=player.decodeBitmap(data,0,data.length);
					if(currentBitmap==null)
						return;
				}else
					gotData=false;
				if(gotData){
					if(orientation==0){
						screenRect.setLeft(1f);
						screenRect.setTop(1f);
						screenRect.setWidth(viewSize.width-2);
						screenRect.setHeight(viewSize.height-2);
					}else{
						screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
						screenRect.setTop(1f);
						screenRect.setWidth(sideWidth-2);
						screenRect.setHeight(viewSize.height-2);
					}
					showCurrentPage();
				}else
					showLoadingPage(pageIndex);
			}else{
				boolean needsLoad;
				if(orientation==0){
					screenRect.setLeft(1f);
					screenRect.setTop(1f);
					screenRect.setWidth(viewSize.width-2);
					screenRect.setHeight(viewSize.height-2);
				}else{
					screenRect.setLeft((viewSize.width - sideWidth) / 2-1);
					screenRect.setTop(1f);
					screenRect.setWidth(sideWidth-2);
					screenRect.setHeight(viewSize.height-2);
				}
				// A different page, or the same page when it is fitted, is entered fresh in region
				// mode; the same page while zoomed is marked for a whole-page reverse entry
				// instead.
				if (page != pageIndex || (pageRect.left - screenRect.left) / screenRect.width < flipThreshold) {
					dragOffset = 0f;
					dragging = false;
					scrollForward = true;
					flipToNext=false; 
					if (!keepPosition) {
						pageIndex=page;
					}
					regionIndex = 0;
					if (((Article)pageInfos.get(pageIndex)).frameCount > 0) {
						((Article)pageInfos.get(pageIndex)).state = nextState;
						locked = false;
					} else {
						((Article)pageInfos.get(pageIndex)).state = keepState;
						locked = true;
					}
					((Article)pageInfos.get(pageIndex)).loaded = false;
					pageRect.setLeft(screenRect.left);
					pageRect.setTop(screenRect.top);
					pageRect.setWidth(screenRect.width);
					pageRect.setHeight(screenRect.height);
					needsLoad=true;
				} else {
					flipBackward = true;
					flipToNext = false;
					dragging = true;
					scrollForward = false;
					((Article)pageInfos.get(pageIndex)).state = defaultState;
					locked = true;
					needsLoad=false;
				}
				fitWholePage=true;
				reverseReading=false;
				String path=((Article)pageInfos.get(pageIndex)).path;
				boolean hasData=false;
				if(PageStore.exists(activity, path)){
					if(needsLoad){
						byte[] data=null;
						try {
							data = PageStore.read(activity, path);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(data==null)
							return;
						currentBitmap=player.decodeBitmap(data,0,data.length);
						if(currentBitmap==null)
							return;
					}
					hasData=true;
				}
				if(hasData){
					if(locked){
						Bitmap bitmap = currentBitmap;
						if(orientation==0){
							if(flipToNext==false){
								screenRect.setLeft(1);
								screenRect.setTop(1);
								screenRect.setWidth(viewSize.width-2);
								screenRect.setHeight(viewSize.height-2);
								float ratioWidth=screenRect.width/bitmap.getWidth();
								float ratioHeight=screenRect.height/bitmap.getHeight();
								float scale;
								if(ratioWidth<ratioHeight)
									scale=ratioWidth;
								else
									scale=ratioHeight;
								pageRect.setLeft((viewSize.width-bitmap.getWidth()*scale)/2);
								pageRect.setTop((viewSize.height-bitmap.getHeight()*scale)/2);
								pageRect.setWidth(bitmap.getWidth()*scale);
								pageRect.setHeight(scale*bitmap.getHeight());
							}
							if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold && flipBackward == false) {
								screenRect.setLeft(1);
								screenRect.setTop(1);
								screenRect.setWidth(viewSize.width-2);
								screenRect.setHeight(viewSize.height-2);
								((Article)pageInfos.get(pageIndex)).state = keepState;
							}else{
								screenRect.setLeft(1f);
								screenRect.setTop(1f);
								screenRect.setWidth(viewSize.width-2);
								screenRect.setHeight(viewSize.height-2);
								if (flipToNext == false) {
									flipBackward = true;
									flipToNext = false;
									dragging = true;
									scrollForward = false;
									((Article)pageInfos.get(pageIndex)).state = defaultState;
								}
							}
							if (flipBackward == true && flipToNext == false && needsLoad) {
								BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
								if (currentView != null) {
									ImageView lastView = (ImageView)findViewById(lastViewId);
									pageContainer.removeView(lastView);
								}
								currentView = new ImageView(activity);
								currentView.setId(viewIdCounter);
								pageContainer.addView(currentView);
								float x = pageRect.getLeft();
								float y = pageRect.getTop();
								float w = pageRect.getWidth() + x;
								float h = pageRect.getHeight() + y;
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
								layoutParams.setMargins((int)x,(int)y,0,0);
								currentView.setLayoutParams(layoutParams);
								currentView.layout((int)x, (int)y, (int)w, (int)h);
								currentView.setBackgroundDrawable(drawable);
								lastViewId=viewIdCounter;
		        				viewIdCounter++;
							}
						}else{
							if(flipToNext==false){
								screenRect.setLeft((viewSize.width-sideWidth)/2-1);
								screenRect.setTop(1);
								screenRect.setWidth(sideWidth-2);
								screenRect.setHeight(viewSize.height-2);
								float ratioWidth=screenRect.width/bitmap.getWidth();
								float ratioHeight=screenRect.height/bitmap.getHeight();
								float scale;
								if(ratioWidth<ratioHeight)
									scale=ratioWidth;
								else
									scale=ratioHeight;
								pageRect.setLeft((viewSize.width-bitmap.getWidth()*scale)/2);
								pageRect.setTop((viewSize.height-bitmap.getHeight()*scale)/2);
								pageRect.setWidth(bitmap.getWidth()*scale);
								pageRect.setHeight(scale*bitmap.getHeight());
							}
							if ((pageRect.left - screenRect.left) / screenRect.width < flipThreshold && flipBackward == false) {
								screenRect.setLeft((viewSize.width-sideWidth)/2-1);
								screenRect.setTop(1);
								screenRect.setWidth(sideWidth-2);
								screenRect.setHeight(viewSize.height-2);
								((Article)pageInfos.get(pageIndex)).state = keepState;
							}else{
								screenRect.setLeft((viewSize.width-sideWidth)/2-1);
								screenRect.setTop(1);
								screenRect.setWidth(sideWidth-2);
								screenRect.setHeight(viewSize.height-2);
								if (flipToNext == false) {
									flipBackward = true;
									flipToNext = false;
									dragging = true;
									scrollForward = false;
									((Article)pageInfos.get(pageIndex)).state = defaultState;
								}
							}
							if (flipBackward == true && flipToNext == false && needsLoad) {
								BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
								if (currentView != null) {
									ImageView lastView = (ImageView)findViewById(lastViewId);
									pageContainer.removeView(lastView);
								}
								currentView = new ImageView(activity);
								currentView.setId(viewIdCounter);
								pageContainer.addView(currentView);
								float x = pageRect.getLeft();
								float y = pageRect.getTop();
								float w = pageRect.getWidth() + x;
								float h = pageRect.getHeight() + y;
								RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)pageRect.getWidth(),(int)pageRect.getHeight());
								layoutParams.setMargins((int)x,(int)y,0,0);
								currentView.setLayoutParams(layoutParams);
								currentView.layout((int)x, (int)y, (int)w, (int)h);
								currentView.setBackgroundDrawable(drawable);
								lastViewId=viewIdCounter;
		        				viewIdCounter++;
							}	
						}
						showCurrentPage();
					}else{
						if(orientation==0){
							screenRect.setLeft(1);
							screenRect.setTop(1);
							screenRect.setWidth(viewSize.width-2);
							screenRect.setHeight(viewSize.height-2);
						}else{
							screenRect.setLeft((viewSize.width-sideWidth)/2-1);
							screenRect.setTop(1);
							screenRect.setWidth(sideWidth-2);
							screenRect.setHeight(viewSize.height-2);
						}
						if(needsLoad){
							pageRect.setLeft(screenRect.left);
							pageRect.setTop(screenRect.top);
							pageRect.setWidth(screenRect.width);
							pageRect.setHeight(screenRect.height);
							Bitmap bitmap=this.currentBitmap;
							BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
							if(currentView!=null){
								ImageView lastView = (ImageView)findViewById(lastViewId);
								pageContainer.removeView(lastView);
							}
							currentView=new ImageView(activity);
							currentView.setId(viewIdCounter);
							currentView.setBackgroundDrawable(drawable);
							pageContainer.addView(currentView);
							lastViewId=viewIdCounter;
							viewIdCounter++;
						}
						sendPageLoaded();
					}
				}else
					showLoadingPage(pageIndex);
			}
			this.listener.onProgress(pageIndex+1,pageCount);
		}
	}
	
	/**
	 * Mirror of flipNext for the backward direction: it sets fitWholePage false and reverseReading
	 * true, so checkDownload and zoomPage work backward.
	 */
	public void flipPrev(){
		changingPage=true;
		fitWholePage=false;
		reverseReading=true;
		clearZoomB();
		clearZoomA();
		if(navMode==0){
			flipPrevious();
		}else if(navMode==1){
			flipBackwardPage();
		}else
			flipRegionBackward();
		changingPage=false;
		listener.onProgress(pageIndex+1,pageCount);
	}
	
	public int getPageIndex(){
		return pageIndex;
	}
	
	/**
	 * Always returns true so the view keeps receiving the rest of each gesture. Touches are
	 * ignored once finished is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!finished){
			float x=event.getRawX();
			int action=event.getAction();
			// Only gestures not consumed as a double tap or fling reach edge taps or the zoom
			// views.
			if (!dispatchTouch(event)) {			
				if (zoomActive == false) {
					// Taps in the outer thirds of the screen turn the page
					if(action==MotionEvent.ACTION_UP && !(x>viewSize.getWidth()/3 && x<(viewSize.getWidth()/3)*2)){
						// For example, on a 720-wide view x below 240 flips back and x above 480
						// flips forward; the middle third does nothing here.
						if(x < viewSize.getWidth()/3){
							flipPrev();
						}else if(x > (viewSize.getWidth()/3)*2){
							flipNext();
						}
					}
				} else if (zoomViewA!= null){
					zoomViewA.handleTouch(event);
				}else if(zoomViewB != null){
					zoomViewB.handleTouch(event);
				}
			}
		}
		return true;
	}
}
