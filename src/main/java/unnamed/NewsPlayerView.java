/*
 * Shows a paged news player: a ViewPager of pages on a black background, with an overlay at the
 * bottom that holds the title, the page number and up to four visible lines of body text. Page
 * bytes arrive through onPageDataReady and onPreloadComplete. They are written to a per-instance
 * folder on external storage and handed to page holders through PlayerHandler messages on the UI
 * thread. Selecting a page posts message 2. That message rebuilds the pending indices around the
 * page and, when no load is in flight, starts a PageLoadTask for the first one. pendingIndices,
 * loadingTasks, loadedPages and currentIndex are shared by this view, the handler and the tasks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

import java.util.HashMap;
import java.util.Vector;

public class NewsPlayerView extends RelativeLayout implements
		ViewPager.OnPageChangeListener {

	public PagerView pager;
	PageAdapter adapter;
	ScrollView textScroll;
	TextView bodyView;

	private Context context;

	private P2fPlayer player;
	private PlayerListener listener;
	/**
	 * Timestamp taken at construction and used as the cache subfolder name under news_tmp, so only
	 * this instance reads back the pages it saved.
	 */
	private String cacheKey;

	/**
	 * Carries page data and page-change messages to the handler's thread; PlayerHandler handles
	 * what values 0, 1 and 2.
	 */
	private Handler handler = new PlayerHandler(this);

	/*** info layout items */
	private RelativeLayout infoLayout;
	private TextView pageIndexView;
	private TextView titleView;

	private boolean infoVisible = false;
	private boolean scrolling = false;

	public int startIndex;
	public int positionHint;
	/**
	 * The what value for data messages sent after a load; PlayerHandler treats 0 as set bytes and
	 * show, and 1 as set bytes only. It stays 0 until setMessageType is called.
	 */
	private int messageType;

	private int currentIndex;
	public int preloadAhead = 1;
	/**
	 * Number of pages on each side of the start page that collectPreloadIndices queues; the
	 * forward loop also covers the start page itself.
	 */
	public int preloadRange = 3;

	/**
	 * Integer page indices still to be loaded, in priority order; element 0 is the next one
	 * started.
	 */
	Vector pendingIndices = new Vector();
	/**
	 * PendingLoad entries; element 0 is the load in flight, and onPreloadComplete takes it as the
	 * one that finished.
	 */
	Vector loadingTasks = new Vector();

	/**
	 * Page shown before the last selection, or -1 before any selection; PlayerHandler recycles its
	 * holder.
	 */
	int previousIndex = -1;
	private int bottomPadding;
	private float titleTextSize, bodyTextSize;
	private int innerPadding, lineSpacing;
	/**
	 * Height in pixels of the body scroll area when the text needs more than four lines.
	 */
	int scrollMaxHeight;

	/**
	 * Maps a page index to true once its bytes are cached; collectPreloadIndices skips these
	 * pages.
	 */
	public HashMap loadedPages = new HashMap();

	private Point screenSize;

	public NewsPlayerView(P2fPlayer player, Context context, int index, int hint,
			PlayerListener listener) {
		super(context);
		this.context = context;
		this.player = player;
		startIndex = index;
		positionHint = hint;
		this.listener = listener;

		cacheKey = String.valueOf(System.currentTimeMillis());

		this.setBackgroundColor(0xff000000); // set base color to black
		initScreenSize();

		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The overlay sits this far above the bottom edge, 50 scaled by density, e.g. 75 px at
		// density 1.5.
		bottomPadding = (int) (50 * metrics.density);

		// init view sizes and measures based on screen density
		if (metrics.densityDpi <= 160) { // 120, 160 - ldpi,mdpi
			innerPadding = 3;
			titleTextSize = 16;
			bodyTextSize = 14;
			lineSpacing = 1;
		} else if (metrics.densityDpi <= 240) { // hdpi
			innerPadding = 4;
			titleTextSize = 17;
			bodyTextSize = 15;
			lineSpacing = 2;
		} else { // xhdpi and up
			innerPadding = 10;
			titleTextSize = 18;
			bodyTextSize = 15;
			lineSpacing = 5;
		}

		// get the view's text area height: 4lines tall
		Paint paint = new Paint();
		// A text size set on Paint is in pixels, so tHeight is the unscaled line height for
		// bodyTextSize.
		paint.setTextSize(bodyTextSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float tHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);
		if (metrics.densityDpi <= 160) { // 120, 160 - ldpi,mdpi
			// Four lines plus top and bottom padding. For example, with tHeight 17 on mdpi, (17 +
			// 1) * 4 + 3 * 2 = 78 px. Higher densities add a fixed 10, 20 or 38 per line instead
			// of lineSpacing.
			scrollMaxHeight = (int) ((tHeight + lineSpacing) * 4 + innerPadding * 2);
		} else if (metrics.densityDpi <= 240) { // hdpi
			scrollMaxHeight = (int) ((tHeight + 10) * 4 + innerPadding * 2);
		} else if (metrics.densityDpi <= 320) { // xhdpi
			scrollMaxHeight = (int) ((tHeight + 20) * 4 + innerPadding * 2 + 2);
		} else { // above xhdpi
			scrollMaxHeight = (int) ((tHeight + 38) * 4 + innerPadding * 2);
		}

		// Runs last because initViews reads the sizes and scrollMaxHeight computed above.
		initViews(context);
	}

	/**
	 * stores the display size in pixels
	 */
	private void initScreenSize() {
		screenSize = new Point();

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		screenSize.x = displayMetrics.widthPixels;
		screenSize.y = displayMetrics.heightPixels;
	}

	/**
	 * Returns ConnectivityManager.TYPE_WIFI for connected Wi-Fi and 2 for a connected mobile
	 * network whose extra info ends in "wap", ignoring case. It returns 3 for any other connected
	 * mobile network and 0 otherwise, including when no network is active.
	 */
	public static int getNetworkType(Context context) {
		/*** find network availability */
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			int type = mNetworkInfo.getType();
			NetworkInfo.State connState = mNetworkInfo.getState();

			// available and connected
			if (type == ConnectivityManager.TYPE_WIFI
					&& connState == NetworkInfo.State.CONNECTED) {
				return ConnectivityManager.TYPE_WIFI;// wifi network
			} else if (type == ConnectivityManager.TYPE_MOBILE
					&& connState == NetworkInfo.State.CONNECTED) {
				// wap network
				String info = mNetworkInfo.getExtraInfo();
				if (info != null) {
					String lowerInfo = info.toLowerCase();
					if (lowerInfo.endsWith("wap"))
						return 2;
					else
						return 3;
				}
				return 3;
			}
		}

		return 0; // no connected network
	}

	/**
	 * Reads the cached file named after the chapter from this instance's cache folder. It returns
	 * null if storage is not mounted or the file is missing or empty; index is not read.
	 */
	private byte[] readCachedPage(ChapterInfo info, int index) {
		byte[] res = null;
		if (info != null) {
			res = FileCache.readCachedPage(info.name, cacheKey);
			if (hasBytes(res))
				return res;
		}
		return null;
	}

	private void initViews(Context context) {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		pager = new PagerView(context);
		// Keeps two pages on each side of the current one attached.
		pager.setOffscreenPageLimit(2);
		adapter = new PageAdapter(context, this, getPages());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// Opens at the player's current page; page 0 is already the pager's default.
		currentIndex = player.getCurrentPage();
		if (currentIndex > 0)
			pager.setCurrentItem(currentIndex, false);
		addView(pager, layoutParams);

		// info layout
		infoLayout = createInfoLayout(context);
		addView(infoLayout);
		// The overlay starts hidden, because infoVisible is false at construction.
		if (infoVisible == false) {
			infoLayout.setVisibility(View.GONE);
		} else {
			infoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes the bytes to the adapter's holder for this page if one is held; otherwise nothing
	 * happens here, and the bytes remain only in the file cache.
	 */
	final void setPageBytes(byte[] bytes, int index) {

		PageHolder page = (PageHolder) adapter.holders.get(index);

		if (page != null)
			page.setData(bytes);
	}

	private boolean hasBytes(byte[] res) {
		if (res != null && res.length > 0)
			return true;

		return false;
	}

	/**
	 * create text layout with semi-transparent black background rectangle
	 * ( text area ) and screen width, and attach it to the bottom of the screen
	 */
	private RelativeLayout createInfoLayout(Context context) {
		RelativeLayout layout = new RelativeLayout(context);

		LayoutParams infoParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.setLayoutParams(infoParams);

		// scroll view
		layout.setPadding(0, 0, 0, bottomPadding);
		LayoutParams scrollParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		scrollParams.height = scrollMaxHeight;
		scrollParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// set 4 line height, depending on DPI
		textScroll = new ScrollView(context);
		textScroll.setBackgroundColor(0x7f000000);
		textScroll.setLayoutParams(scrollParams);
		// Ids 1, 2 and 3 let the header be placed ABOVE the scroll view and the title LEFT_OF the
		// page number.
		textScroll.setId(1);
		textScroll.setScrollbarFadingEnabled(false);
		textScroll.setPadding(2, innerPadding, 2, innerPadding);

		LayoutParams bodyParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		bodyView = new TextView(context);
		bodyView.setId(2);
		bodyView.setLayoutParams(bodyParams);
		bodyView.setLineSpacing(lineSpacing, 1);
		bodyView.setSingleLine(false);
		bodyView.setTextColor(0xffffffff);
		bodyView.setTextSize(bodyTextSize);

		// initViews has already set currentIndex, so the overlay opens with that page's full
		// description; showPage later replaces it with only the body part.
		Article art = getArticle(currentIndex);
		if (art != null) {
			String nwsBody = art.desc;
			if (nwsBody != null)
				bodyView.setText(nwsBody);
		}

		textScroll.addView(bodyView);
		layout.addView(textScroll);

		// header layout

		LayoutParams headerParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		headerParams.addRule(RelativeLayout.ABOVE, 1);
		RelativeLayout header = new RelativeLayout(context);
		header.setBackgroundColor(0x7f000000);
		header.setLayoutParams(headerParams);
		header.setPadding(2, 0, 2, 2);

		LayoutParams pageIndexParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pageIndexParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pageIndexParams.addRule(CENTER_VERTICAL);
		pageIndexView = new TextView(context);
		pageIndexView.setId(3);
		pageIndexView.setPadding(10, 2, 10, 2);
		pageIndexView.setLayoutParams(pageIndexParams);
		pageIndexView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		pageIndexView.setTextColor(0xffffffff);
		pageIndexView.setTextSize(bodyTextSize);
		header.addView(pageIndexView);

		LayoutParams titleParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.LEFT_OF, 3);
		titleView = new TextView(context);
		titleView.setLayoutParams(titleParams);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(titleTextSize);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);

		header.addView(titleView);

		layout.addView(header);

		return layout;
	}

	/***
	 * extract title and body from article
	 */
	final void showPage(int index) {
		String page = null;
		String meta = null;

		Article art = getArticle(index);
		if (art != null && art.desc != null) {
			// The first line of desc is the title and the rest is the body. Example:
			// "Title\r\nBody" gives mark 5, meta "Title" and page "Body" after trim. If the break
			// is at position 0, is the last character or is absent, the whole desc is the body and
			// the title is blank.
			int mark = art.desc.indexOf('\r');
			if (mark < 0)
				mark = art.desc.indexOf('\n');

			if (mark > 0 && mark < (art.desc.length() - 1)) {
				meta = art.desc.substring(0, mark).trim();
				page = art.desc.substring(mark + 1).trim();
			} else {
				page = art.desc;
			}
		}

		// Shown 1-based, e.g. index 0 of 12 pages reads "1/12".
		final String num = (index + 1) + "/" + player.getPageCount();
		pageIndexView.setText(num);

		if (meta != null)
			titleView.setText(meta);
		else
			titleView.setText("");

		// With no body the scroll area is hidden and only the header shows.
		if (page == null || page.length() <= 0) {
			textScroll.setVisibility(View.GONE);
		} else {
			textScroll.setVisibility(View.VISIBLE);
			// reset the scroll each time before assigning new text, so the
			// layout is redone and the text starts at the top
			textScroll.scrollTo(0, 0);
			
			// load text into bodyView
			bodyView.setText(page);

			// how many lines we are dealing with?
			int lines = bodyView.getLineCount();
			// Up to four lines wraps the text; more lines cap the height at scrollMaxHeight so the
			// rest scrolls.
			if (lines > 0) { // layout was already done
				if (lines <= 4) { // up to 4 lines
					textScroll.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				} else {
					textScroll.getLayoutParams().height = scrollMaxHeight;
				}
			}else{ // layout wasn't ready yet
				// Before layout the line count is 0, so the listener sizes the area once lines are
				// known, but only while the overlay is visible.
				if(infoVisible==true){ // text layout container is displayed, so
										// we need to examine the lines drawn
					bodyView.getViewTreeObserver().addOnPreDrawListener(new PageDrawListener(this));
				}
			}
		}
	}

	/**
	 * Starts one load for the first pending page, but only if at least one article exists and no
	 * load is in flight.
	 */
	private void startPreload(int start) {
		Article art = getArticle(0);// any article loaded at all
		if (art != null) {
			collectPreloadIndices(start);

			if (pendingIndices.size() > 0 && loadingTasks.size() == 0) {
				Integer startIndex = (Integer) pendingIndices.elementAt(0);
				int idx = startIndex.intValue();

				// Page idx is described by entry idx + 1, so entries are offset by one from page
				// indices.
				ChapterInfo chapter = (ChapterInfo) getPages().elementAt(
						idx + 1);

				PendingLoad pendingLoad = new PendingLoad(idx, chapter.name);
				// add it
				loadingTasks.add(pendingLoad);
				new PageLoadTask(this, idx).execute(chapter);
			}
		}
	}

	/**
	 * Rebuilds pendingIndices with the in-flight load first, then startPage and up to preloadRange
	 * pages ahead, then up to preloadRange pages behind, skipping loaded pages. Example with
	 * preloadRange 3, 7 pages, startPage 5, and nothing loaded or loading: [5, 6, 4, 3, 2]. If
	 * page 6 is loading: [6, 5, 4, 3, 2].
	 */
	final void collectPreloadIndices(int startPage) {
		// preload next index
		pendingIndices.clear();
		// -10 matches no page index, so the in-flight check never stops a loop when nothing is
		// loading.
		int curLoad = -10;
		if (loadingTasks.size() > 0) {
			PendingLoad currentLoads = (PendingLoad) loadingTasks.elementAt(0);
			curLoad = currentLoads.getIndex();
			pendingIndices.add(new Integer(curLoad));
		}

		for (int i = 0; i <= preloadRange; i++) {
			int aheadPage = startPage + i;
			// Each loop stops at the first page past the end or at the in-flight page, so pages
			// beyond that point in the same direction are not queued this round.
			if (aheadPage >= player.getPageCount())
				break;
			else if (aheadPage == curLoad)
				break; // the same as in-loading
			else if (loadedPages.get(aheadPage) == null) {
				pendingIndices.add(new Integer(aheadPage));
			}
		}

		// likewise preload backward indices
		for (int i = 1; i <= preloadRange; i++) {
			int backIdx = startPage - i;
			if (backIdx < 0)
				break;
			else if (backIdx == curLoad)
				break; // the same as in-loading
			else if (loadedPages.get(backIdx) == null) {
				pendingIndices.add(new Integer(backIdx));
			}
		}
	}

	/**
	 * Called after a load completes to chain the next one; unlike startPreload it does not check
	 * loadingTasks first.
	 */
	private void loadNextPending() {

		// The element at index 0 is assumed not to be loaded yet. It is cached under its chapter's
		// name, as getPageBytes reads it; chapter idx + 1 must exist, or elementAt throws.
		if (pendingIndices.size() > 0) {
			Integer startIndex = (Integer) pendingIndices.elementAt(0);
			int idx = startIndex.intValue();
			ChapterInfo chapter = (ChapterInfo) getPages().elementAt(idx + 1);

			PendingLoad pendingLoad = new PendingLoad(idx, chapter.name);

			// add it
			loadingTasks.add(pendingLoad);
			new PageLoadTask(this, idx).execute(chapter);
		}
	}

	/**
	 * Decodes in two passes. The first reads only dimensions; the second decodes with a sample
	 * size chosen so width * height / sampleSize stays at or below 2764800. Example: a 2000 x 2000
	 * image gives 4000000 at 1, so the size rises to 2, where 2000000 fits. The outWidth and
	 * outHeight parameters are not read.
	 */
	public Bitmap decodeBitmap(byte[] data, int outWidth, int outHeight) {
		if (data == null || data.length == 0)
			return null;

		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		try {
			Bitmap out = BitmapFactory.decodeByteArray(data, 0, data.length,
					opts);
			if (out != null) {
				out.recycle();
			}

			if (opts.inSampleSize <= 1) {
				opts.inSampleSize = 1;
			}
			// raise the sample size until the image fits the pixel limit
			while (opts.outHeight * opts.outWidth / opts.inSampleSize > 2764800)
				opts.inSampleSize += 1;

			opts.inJustDecodeBounds = false;

			opts.inPurgeable = true;// safe: can be purged and garbage
									// collected
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (java.lang.OutOfMemoryError e) {
			Log.e("NewsPlayer", "bitmap-- " + e);
			// Out of memory is reported to the listener, and null is returned.
			listener.onError(e, "OutOfMemoryError");
		}
		return bitmap;
	}

	public Point getScreenSize() {
		return screenSize;
	}

	/**
	 * Returns null when the player has no pages or the index is past the end.
	 */
	public Article getArticle(int index) {
		Article curPage = null;

		Vector pages = player.getPages();
		if (pages != null) {
			int count = pages.size();
			if (count > 0 && index < count)
				curPage = (Article) pages.elementAt(index);
		}

		return curPage;
	}

	/*** 
	 * reports the byte range of a page to the listener; drops the load queues
	 * when there is no network
	 */
	public void onPageTouch(int offset, int end, int idx) {
		if (listener != null) {

			int type = getNetworkType(context);
			// With no network and player.variant 0, pending and in-flight loads are dropped, so no
			// further page is chained until the next selection rebuilds the queue.
			if (type == 0 // no network
					&& player.variant == 0) {
				clearQueues();
			}

			listener.onRangeChanged(offset, end);
		}
	}

	/**
	 * Handles the finished load at the head of loadingTasks. It marks the page loaded, caches the
	 * data under the chapter name and pops it from both queues. It updates the page if it is
	 * within one of currentIndex, then starts the next pending load. It does nothing if no load is
	 * recorded.
	 */
	public void onPreloadComplete(byte[] data) {
		if (loadingTasks.size() > 0) {
			PendingLoad pendingLoad = (PendingLoad) loadingTasks.elementAt(0);

			String cacheName = pendingLoad.fileName;
			int idx = pendingLoad.getIndex();

			loadedPages.put(idx, true);

			FileCache.saveCachedPage(data, cacheKey, cacheName);

			// remove idx from first pos in pendingIndices
			Integer firstPending = (Integer) pendingIndices.elementAt(0);
			if (firstPending.intValue() == idx) {
				pendingIndices.remove(0);
			}
			// and loading task
			loadingTasks.remove(0);

			// Only pages within one of the current page get a message; other pages are read from
			// the cache when selected.
			if (idx >= currentIndex - 1 && idx <= currentIndex + 1) {
				// ok idx is within current pager range, just update the
				// specific page view
				Message msg = new Message();
				msg.what = messageType;
				msg.arg1 = idx;
				msg.obj = data;
				handler.sendMessage(msg);
			}

			loadNextPending();
		}
	}

	/**
	 * Caches the data for the page at offset, makes that page current, posts the data to the
	 * handler and starts preloading around it.
	 */
	public void onPageDataReady(byte[] data, int offset) {
		currentIndex = offset;

		ChapterInfo chapter = (ChapterInfo) getPages().elementAt(offset + 1);
		loadedPages.put(offset, true);

		FileCache.saveCachedPage(data, cacheKey, chapter.name);

		if (offset >= currentIndex - 1 && offset <= currentIndex + 1) {
			Message msg = new Message();
			msg.what = messageType;
			msg.arg1 = offset;
			msg.obj = data;
			handler.sendMessage(msg);
		}

		startPreload(currentIndex);
	}

	public int getPageCount() {
		return player.getPageCount();
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public Vector getPages() {
		return player.getEntries();
	}

	/**
	 * Clamps to 0..getPageCount(), moves without animation, and posts message 2 so the page is
	 * shown and preloading restarts. previousIndex is not updated here.
	 */
	public void goToPage(int pageNum) {
		int page = Math.max(0, Math.min(pageNum, getPageCount()));
		currentIndex = page;

		pager.setCurrentItem(page, false);

		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = page;
		handler.sendMessage(msg);
	}

	/**
	 * The listener's onFinished is called on every toggle, whether showing or hiding.
	 */
	public void toggleInfo() {
		if (infoVisible == false) {
			infoLayout.setVisibility(View.VISIBLE);
			infoVisible = true;
		} else {
			infoLayout.setVisibility(View.GONE);
			infoVisible = false;
		}

		if (listener != null)
			listener.onFinished();
	}

	/**
	 * Returns the page bytes for the given index.
	 * 
	 * @param index
	 *            The index of the page bytes to return.
	 * @return The page bytes of the given index.
	 */
	public byte[] getPageBytes(int index) {
		byte[] bytes = null;

		Vector pages = getPages();
		if (pages != null) {
			// Page index maps to entry index + 1, so the last valid page index is size - 2; any
			// later index returns null.
			if (pages.size() > 0 && index < (pages.size() - 1)) {
				ChapterInfo chapter = (ChapterInfo) pages.elementAt(index + 1);
				bytes = readCachedPage(chapter, index);
			}
		}

		return bytes;
	}

	public void reset() {
		clearAll();
	}

	public void goNext() {
		int lim = getPageCount();
		if ((currentIndex + 1) < lim)
			pager.setCurrentItem(currentIndex + 1);
		else
			pager.setCurrentItem(lim);
	}

	public void goPrevious() {
		pager.setCurrentItem(Math.max(0, currentIndex - 1));
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Also deletes the whole news_tmp folder, which holds the cache folders of every instance.
	 */
	public void clearAll() {
		if (loadingTasks != null)
			loadingTasks.removeAllElements();

		if (pendingIndices != null)
			pendingIndices.removeAllElements();

		FileCache.clearTempDir();
	}

	public void clearQueues() {
		if (loadingTasks.size() > 0) {
			loadingTasks.removeAllElements();
		}

		if (pendingIndices.size() > 0) {
			pendingIndices.removeAllElements();
		}
	}

	/***
	 * reports an overscroll at the first or the last page
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

		// At the first or last page, a drag that returns to idle (0) without settling (2) is
		// reported as an overscroll: 4 at the first page, 3 at the last. A settle sets scrolling,
		// so the idle that follows it is ignored.
		if (currentIndex == 0) {

			if (state == 2) // settling
				scrolling = true;
			else if (state == 0) { // idle
				if (scrolling == false) {
					listener.onStateChanged(4);
				} else
					scrolling = false;

			}
		} else if (currentIndex == getPageCount() - 1) {
			if (state == 2) // settling
				scrolling = true;
			else if (state == 0) { // idle
				if (scrolling == false) {
					listener.onStateChanged(3);
				} else
					scrolling = false;
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the page being left so PlayerHandler can recycle its holder.
		previousIndex = currentIndex;
		currentIndex = position;

		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

}
