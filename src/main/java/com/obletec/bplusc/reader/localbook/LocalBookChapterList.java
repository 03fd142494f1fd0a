/*
 * Shows a book's table of contents as a themed page with a title bar, a chapter block and a page
 * bar, and hands a picked chapter back to the reader activity. setChapters copies the list and
 * posts a message to ChapterListHandler, which installs the block and calls refreshPages.
 * refreshPages computes the page window and pushes the chapters, the first-page flag and the page
 * info to the block and the page bar. Listener objects built in the constructor route page-bar,
 * chapter-click and back events back into this view. reset empties the data and re-arms the
 * first-refresh visibility step.
 */
package com.obletec.bplusc.reader.localbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.book.ReaderThemes;
import com.obletec.bplusc.reader.adapter.ChapterPageView;
import com.obletec.bplusc.reader.parser.base.AbstractParser;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class LocalBookChapterList extends RelativeLayout {
	private boolean nightMode;
	private int backgroundColor;
	protected int textColor;
	/**
	 * Index into the ReaderThemes color tables; 5 is used as the night index.
	 */
	public int theme;

	// Main page
	private RelativeLayout mainPage;
	LinearLayout pageLayout;
	private TextView loadingText;
	private TextView bottomText;

	private RelativeLayout titleBarLayout;
	private ImageView backButton;
	TextView titleView;
	private ImageView titleUnderline;
	private TextView titleLine;

	/**
	 * Private copy of the table of contents. It is null before setChapters and after reset.
	 */
	List chapters;
	private ChapterPageView pageBar;
	LocalBookChapterListBlock block;

	/**
	 * When true, the next refreshPages sets the visibility of the page bar and the bottom text
	 * once, then clears the flag.
	 */
	private boolean needsInit;
	private boolean dataReady;

	private String lastTitle;
	private String lastPath;
	private int pageStart;
	private int pageEnd;
	private int pageCount;
	/**
	 * Entries per page. For page 2, refreshPages gives pageStart 200 and pageEnd min(400, size).
	 */
	private final int pageSize;
	int currentPage;

	private final int firstPageIndex;
	private final int firstPageNumber;

	/**
	 * When true, setChapters stores the data but neither recounts pages nor posts the redraw, and
	 * ChapterListHandler ignores message 1.
	 */
	boolean suppressed;
	boolean usingPlaceholder;

	private Handler handler;
	private final String logTag = "LocalBookChapterList";

	Context context;
	private AbstractParser readerController;

	private Dialog dialog;
	private DisplayMetrics metrics;

	public LocalBookChapterList(Context context) {
		super(context);
		pageSize = 200;
		needsInit = false;
		lastTitle = null;
		lastPath = null;
		pageStart = 0;
		pageEnd = 0;
		pageCount = 0;
		currentPage = 1;
		firstPageIndex = 0;
		firstPageNumber = 1;
		suppressed = false;
		usingPlaceholder = false;
		// The listeners are built before initViews, which registers them with the block, the page
		// bar and the back button. Built later, they would be registered as null.
		handler = new ChapterListHandler(this);
		pageListener = new PageBarEventHandler(this);
		blockListener = new ChapterSelectListener(this);
		backClickListener = new BackButtonListener(this);
		this.context = context;
		initViews();
	}

	/**
	 * init view and related listeners
	 */
	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.readlocal_chapter_main_page, this);

		needsInit = true;
		// The context is cast to Activity here, so this view must be built with an Activity
		// context. Screen width and density feed the page bar's layout.
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		mainPage = (RelativeLayout) findViewById(R.id.localbook_chapterlist_main_page);
		pageLayout = (LinearLayout) findViewById(R.id.localbook_chapterlist_page_layout);
		titleView = (TextView) findViewById(R.id.read_chapter_list);
		titleUnderline = (ImageView) findViewById(R.id.read_chapter_list_below_line);
		titleLine = (TextView) findViewById(R.id.title_under_line);
		titleLine.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.title_bar_line));
		bottomText = (TextView) findViewById(R.id.localbook_chapterlist_page_bottom);

		nightMode = PreferenceStore.isNightTheme();

		// Night mode overrides the saved reader theme.
		if (nightMode) {
			// night theme index
			theme = 5;
		} else {
			theme = PreferenceStore.getBookReaderTheme();
		}

		// theme indexes both color tables, so it must be a valid index in backgroundColors and
		// textColors.
		backgroundColor = ReaderThemes.backgroundColors[theme];
		textColor = ReaderThemes.textColors[theme];

		block = new LocalBookChapterListBlock(context);
		block.setTextColor(textColor);
		block.setListener(blockListener);

		pageBar = new ChapterPageView(context, pageListener);
		pageBar.setEditable(false);
		pageBar.setPageText("1");
		// Copies the page bar's own layout params and anchors the bar to the bottom of the main
		// page.
		LayoutParams pageParams = new LayoutParams(pageBar.getLayoutParams());
		pageParams.addRule(ALIGN_PARENT_BOTTOM);
		mainPage.addView(pageBar, pageParams);

		// switch to right pager by screen orientation
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageBar.setOrientationType(2);
		} else {
			pageBar.setOrientationType(1);
		}

		pageBar.setScreenMetrics(metrics.widthPixels, metrics.density);
		// The page bar starts hidden, and refreshPages keeps it hidden in both of its
		// first-refresh branches.
		pageBar.setVisibility(View.INVISIBLE);

		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		backButton = (ImageView) findViewById(R.id.back_to_reader);
		backButton.setOnClickListener(backClickListener);

		loadingText = (TextView) findViewById(R.id.localbook_chapterlist_loading_text);
		// The loading text stays visible until setChapters hides it; reset shows it again.
		loadingText.setVisibility(View.VISIBLE);
	}

	/**
	 * set chapters info of the book.
	 */
	public void setChapters(List newChapters) {
		if (loadingText != null) {
			loadingText.setVisibility(View.GONE);
		}
		// A new list is always built, so the later clear() in reset never touches the caller's
		// list. A null argument gives an empty list, which the handler then fills with a
		// placeholder.
		chapters = new ArrayList();
		if (newChapters != null) {
			chapters.addAll(newChapters);
		}
		if (!suppressed) {
			dataReady = true;
			pageCount = computePageCount();
			currentPage = defaultPage();
			// Message 1 is handled by ChapterListHandler, created in the constructor, on the
			// looper of the thread that built this view.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * update page buttons.
	 */
	private void updatePageButtons() {
		if (pageBar != null) {
			// Order matters: a page that is both first and last takes this first branch, leaving
			// previous disabled and next enabled.
			if (currentPage <= firstPageNumber) {
				pageBar.setPageButtonsEnabled(false, true);
			} else if (currentPage == pageCount) {
				pageBar.setPageButtonsEnabled(true, false);
			} else {
				pageBar.setPageButtonsEnabled(true, true);
			}
		}
	}

	/**
	 * go to next chapter list page.
	 */
	final void nextPage() {
		// Equality with pageCount is the only bound checked before advancing.
		if (currentPage == pageCount) {
			return;
		} else {
			currentPage++;
			refreshPages();
		}
	}

	/**
	 * go to previous chapter list page.
	 */
	final void previousPage() {
		if (currentPage == firstPageNumber) {
			return;
		} else {
			currentPage--;
			refreshPages();
		}
	}

	/** Shows the page text under the list while the page bar is dragged. */
	void showPageHint() {
		bottomText.setVisibility(View.VISIBLE);
	}

	void hidePageHint() {
		bottomText.setVisibility(View.GONE);
	}

	/**
	 * set current page num.
	 */
	void setCurrentPage(int page) {
		// Refreshes only when the page actually changes, so asking for the current page number
		// again does nothing.
		if (currentPage != page) {
			currentPage = page;
			refreshPages();
		}
	}

	/**
	 * refresh chapter list page.
	 */
	final void refreshPages() {
		if (chapters != null) {
			// Both branches keep the page bar hidden. The bottom text shows only when there is
			// more than one page.
			if (needsInit) {
				if (pageCount <= 1) {
					pageBar.setVisibility(View.INVISIBLE);
					bottomText.setVisibility(View.GONE);
				} else {
					pageBar.setVisibility(View.INVISIBLE);
					bottomText.setVisibility(View.VISIBLE);
				}
				needsInit = false;
			}

			pageBar.setPageCount(pageCount);
			// Pages are 1-based. With 450 entries, page 3 gives pageStart 400 and pageEnd 450, a
			// window of 50.
			pageStart = (currentPage - 1) * pageSize;
			pageEnd = (pageStart + pageSize < chapters.size()) ? pageStart
					+ pageSize : chapters.size();
			// The block receives the whole list; only the page info sent below reflects the
			// window.
			List pageChapters = chapters;

			if (currentPage == firstPageNumber) {
				block.onFirstPage = true;
			} else {
				block.onFirstPage = false;
			}
			block.setChapters(pageChapters);
			pageBar.setPageInfo(pageStart, pageEnd - pageStart, currentPage);
			updatePageButtons();
		}
	}

	/**
	 * default page num.
	 */
	private int defaultPage() {
		return 1;
	}

	/**
	 * total page count.
	 */
	private int computePageCount() {
		// Null data counts as zero pages; any non-null list, even an empty one, counts as one.
		if (chapters == null) {
			return 0;
		}
		return 1;
	}

	/**
	 * handler of page bar widget.
	 */
	private PageSeekCallback pageListener;

	private ChapterBlockListener blockListener;

	/**
	 * show loading dialog.
	 */
	final void showLoadingDialog() {
		// Each call creates a new dialog, with DialogCancelListener bound to this view as its
		// cancel callback.
		dialog = new LoadingDialog(context);
		((LoadingDialog) dialog).setCancelCallback(new DialogCancelListener(this));
		dialog.show();
	}

	/**
	 * dismiss loading dialog.
	 */
	final void dismissDialog() {
		// Once the field is null, repeated calls do nothing. A dialog that is no longer showing is
		// simply dropped.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * start LocalBookReader.
	 */
	void startReader(TocEntry entry) {
		// Placeholder entries open with an empty title.
		if (usingPlaceholder) {
			entry.title = "";
		}
		// The context must be the LocalBookReader activity. The intent carries source, href,
		// offset (narrowed to int) and title, and it is handed to openChapter after
		// prepareChapterJump instead of being started.
		Intent intent = new Intent(context, LocalBookReader.class);
		intent.putExtra(LocalBookReader.EXTRA_SOURCE,
				"LocalBookChapterListBlock");
		intent.putExtra(LocalBookReader.EXTRA_HREF, entry.href);
		intent.putExtra(LocalBookReader.EXTRA_CHAPTER_OFFSET, (int)entry.chapterOffset);
		intent.putExtra(LocalBookReader.EXTRA_TITLE, entry.title);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Logger.debug(logTag, "LocalBookChapterList startLocalBookReader mTocEntry.href=" + entry.href);
		Logger.debug(logTag, "LocalBookChapterList startLocalBookReader mTocEntry.chapterOffset=" + entry.chapterOffset);
		((LocalBookReader) this.context).prepareChapterJump();
		((LocalBookReader) this.context).openChapter(intent);
		Logger.debug(logTag, " startLocalBookReader");
	}

	public void cancelLoading() {
		// Marks the parser as cancelled when one is set; with none, nothing happens.
		if (readerController != null) {
			readerController.setCancelled(true);
		}
	}

	/**
	 * change selected chapter.
	 */
	public void selectChapter(TocEntry chapter) {
		if (block != null && chapters != null) {
			// indexOf uses equals and returns -1 when the chapter is absent. pageStart holds that
			// index only until a refresh recomputes it from currentPage, and setCurrentPage skips
			// that refresh when already on page 1.
			int index = chapters.indexOf(chapter);
			pageStart = index;
			pageCount = computePageCount();
			setCurrentPage(defaultPage());
			block.setSelected(chapter);
		}
	}

	/**
	 * reset all info.
	 */
	public void reset() {
		// Data and block are cleared first. Then needsInit re-arms the first-refresh visibility
		// step, and the page bar is hidden.
		if (loadingText != null) {
			loadingText.setVisibility(View.VISIBLE);
		}

		if (chapters != null) {
			chapters.clear();
			chapters = null;
		}

		if (block != null) {
			block.clearChapters();
		}

		dataReady = false;
		needsInit = true;
		pageBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * set background color of chapter list.
	 */
	public void setTheme(int theme) {
		Logger.debug("LocalBookChapterList", "setBackGround()");
		final Integer[] bgImages = ReaderThemes.bgImagesNoFrame;
		this.theme = theme;
		// An out-of-range theme throws ArrayIndexOutOfBoundsException on these lookups.
		backgroundColor = ReaderThemes.backgroundColors[theme];
		textColor = ReaderThemes.textColors[theme];

		switch (theme) {
		case 2:
			bgImages[2].intValue();
			break;
		case 3:
			bgImages[3].intValue();
			break;
		default:
			break;
		}
		// Only the main page carries the color; the title bar and the page layout are made
		// transparent over it.
		mainPage.setBackgroundColor(backgroundColor);
		titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
		pageLayout.setBackgroundColor(Color.TRANSPARENT);
		titleView.setTextColor(textColor);
		// The night theme uses the night underline color; every other theme uses the day one.
		if (theme == 5) {
			titleUnderline.setBackgroundColor(context.getResources().getColor(
					R.color.booklist_title_click_night_color));
		} else {
			titleUnderline.setBackgroundColor(context.getResources().getColor(
					R.color.booklist_title_click_color));
		}

		// The block hands the new color to its adapter and triggers a redraw.
		if (block != null) {
			block.setTextColor(textColor);
		}

	}

	/**
	 * listener of back-button.
	 */
	private View.OnClickListener backClickListener;

	/**
	 * set title name.
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
