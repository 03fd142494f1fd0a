/*
 * Shows the first entry of RecentlyReadManager's recent list, and hides itself when that list is
 * empty. After inflation it finds its child views, wires listeners and binds data. The bound
 * BookmarkEntry is stored as the left layout's tag, and the click listener reads it to open the
 * matching reader. showDetailDialog turns the entry into a ShelfItem for a LongPressDialog. Cover,
 * title, chapter and author are bound by separate helpers with fallbacks for blank values.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookCovers;
import com.obletec.bplusc.bookshelf.BookImageCache;
import com.obletec.bplusc.bookshelf.LongPressDialog;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.List;

public class RecentlyReadBlock extends LinearLayout {
	
	private RelativeLayout leftLayout;
	private RelativeLayout entryLayout;
	private ImageView bookIcon;
	private ImageView newIcon;
	private TextView contentNameView;
	private TextView chapterNameView;
	private TextView authorNameView;

	/**
	 * Both listeners are created in field initialisers, before any constructor body runs, and keep
	 * this block to reach its activity and database.
	 */
	private View.OnClickListener itemClickListener = new RecentlyReadItemClickListener(this);
	private View.OnLongClickListener itemLongClickListener = new EntryLongClickListener(this);

	/**
	 * Package-private so listener classes can start readers from it; it also supplies strings and
	 * hosts the detail dialog.
	 */
	CMActivity activity;	
	LongPressDialog detailDialog;
	/**
	 * Queried by content id in RecentlyReadItemClickListener to find the download record.
	 */
	DownloadDAO bookDatabase;

    ImageView leftClickArea;
    ImageView rightClickArea;

	public RecentlyReadBlock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor casts the context to CMActivity and throws ClassCastException for any
		// other context.
		activity = (CMActivity) context;
		bookDatabase = DownloadDAO.getInstance();
	}

	public RecentlyReadBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (CMActivity) context;
		bookDatabase = DownloadDAO.getInstance();
	}

	public RecentlyReadBlock(Context context) {
		super(context);
		activity = (CMActivity) context;
		bookDatabase = DownloadDAO.getInstance();
	}

	@Override
	protected void onFinishInflate() {
		// Children exist only once inflation finishes, so views are found first and listeners and
		// data bound after.
		super.onFinishInflate();
		bindViews();
		setupListeners();
	}

	private void bindViews() {
		bookIcon = (ImageView) findViewById(R.id.recently_read_block_book_icon);
		entryLayout = (RelativeLayout) findViewById(R.id.recently_read_block_entry_layout);
		newIcon = (ImageView) findViewById(R.id.recently_read_block_new_icon);
		contentNameView = (TextView) findViewById(R.id.recently_read_block_content_name);
		chapterNameView = (TextView) findViewById(R.id.recently_read_block_chapter_name);
		authorNameView = (TextView) findViewById(R.id.recently_read_block_author);

		leftLayout = (RelativeLayout) findViewById(R.id.recently_read_block_layout_left);
        leftClickArea = (ImageView) findViewById(R.id.recently_read_block_click_area_left);
        rightClickArea = (ImageView) findViewById(R.id.recently_read_block_click_area_right);

	}

	private void setupListeners() {
		leftLayout.setOnClickListener(itemClickListener);
		leftLayout.setOnLongClickListener(itemLongClickListener);
		leftLayout.setOnTouchListener(new LeftTouchListener(this));

		setupEntryListeners();

		// Data is loaded right away, so the block is filled or hidden as soon as inflation ends.
		RecentlyReadManager manager = new RecentlyReadManager(getContext());

		bindRecords(manager.getRecentList());
	}

	/**
	 * Re-reads the list through a new RecentlyReadManager and rebinds, or hides the block if the
	 * list is now empty.
	 */
	public void reload() {
		RecentlyReadManager manager = new RecentlyReadManager(getContext());
		bindRecords(manager.getRecentList());
	}

	private void bindRecords(List entries) {
		// An empty list hides the whole block; a null list would throw here.
		if (entries.size() == 0) {
			setVisibility(View.GONE);
			return;
		}

		// Only the first element is shown; it must be a BookmarkEntry or the cast throws.
		bindEntry((BookmarkEntry) entries.get(0));
		setVisibility(View.VISIBLE);
	}

	private void setupEntryListeners() {
		entryLayout.setOnTouchListener(new EntryTouchListener(this));
		entryLayout.setOnClickListener(new EntryClickListener(this));
	}

	private void bindEntry(BookmarkEntry entry) {
		// RecentlyReadItemClickListener reads this tag back with getTag to know what to open.
		leftLayout.setTag(entry);

		bindBookIcon(entry);
		bindContentName(entry);
		bindChapterName(entry);
		bindAuthorName(entry);
		
		// isNew must equal exactly 1 to show the badge; any other value hides it.
		if (entry.isNew == 1) {
			newIcon.setVisibility(View.VISIBLE);
		} else {
			newIcon.setVisibility(View.GONE);
		}
		this.invalidate();
	}

	private void bindBookIcon(BookmarkEntry entry) {
		// With a big logo the image is cached and decoded from coverPath at the icon dimensions;
		// without one a generated cover is used directly.
		if (!StringUtils.isBlank(entry.bigLogo)) {
			BookImageCache.cacheImage(entry);

			Bitmap b = BitmapUtil.decodeFileToSize(entry.coverPath,
					getResources().getDimensionPixelSize(
							R.dimen.bookshelf_header_recently_read_block_book_icon_width),
					getResources().getDimensionPixelSize(
							R.dimen.bookshelf_header_recently_read_block_height));
			bookIcon.setImageBitmap(b);
			// If decoding yields nothing, fall back to a cover drawn from the content type and
			// name.
			if (b == null || bookIcon.getDrawable() == null) {
				String fileExtension = String.valueOf(entry.contentType);
				Drawable drawable = BookCovers.coverDrawable(fileExtension, entry.contentName);
				bookIcon.setImageDrawable(drawable);
			}
		} else {
			String fileExtension = String.valueOf(entry.contentType);
			Drawable drawable = BookCovers.coverDrawable(fileExtension, entry.contentName);
			bookIcon.setImageDrawable(drawable);
		}
	}

	private void bindContentName(BookmarkEntry entry) {
		if (!StringUtils.isBlank(entry.contentName)) {
			contentNameView.setText(entry.contentName);
			Logger.info("jdoe", "setContentNameLayout: " + entry.contentName);
		} else {
			contentNameView.setText("");
			Logger.info("jdoe", "setContentNameLayout: NOTHING");
		}
	}

	private void bindChapterName(BookmarkEntry entry) {
		String content = null;
		// Chapter text depends on the numeric content type; types other than 5, 3, 2 and 6 show
		// the chapter name alone.
		int contentType = StringUtils.toInt(entry.contentType);
		// chapterNum is divided by 1000 before time formatting, so 125000 becomes
		// formatSeconds(125).
		if (5 == contentType) {
			int chapterNum = entry.chapter.chapterNum;
			content = entry.chapter.chapterName + "   "
					+ TimeFormatter.formatSeconds(activity, (chapterNum / 1000));
		} else if (3 == contentType) {
			content = activity.getString(R.string.book_mark_page_name_1) + entry.chapter.chapterNum
					+ activity.getString(R.string.book_mark_page_name_2);
		} else if (2 == contentType || 6 == contentType) {
			// The page shown is chapterNum plus one, so a stored 0 reads as page 1.
			int pageNum = entry.chapter.chapterNum + 1;
			content = entry.chapter.chapterName + " "
					+ activity.getString(R.string.book_mark_page_name_1)
					+ pageNum
					+ activity.getString(R.string.book_mark_page_name_2);
		} else {
			content = entry.chapter.chapterName;
		}
		if (!StringUtils.isBlank(content)) {
			chapterNameView.setText(content);
			Logger.info("jdoe", "setChapterNameLayout: " + content);
		} else {
			chapterNameView.setText("");
			Logger.info("jdoe", "setChapterNameLayout: NOTHING");
		}

		try {
			// Redraws the parent; any exception, such as a null or non-View parent, is silently
			// ignored.
			View parent = (View) chapterNameView.getParent();
			parent.invalidate();
		} catch (Exception e) {

		}
	}

	private void bindAuthorName(BookmarkEntry entry) {
		if (!StringUtils.isBlank(entry.authorName)) {
			authorNameView.setText(entry.authorName);
			Logger.info("jdoe", "setAuthorNameLayout: " + entry.authorName);
		} else {
			authorNameView.setText("");
			Logger.info("jdoe", "setAuthorNameLayout NOTHING");
		}
		try {
			View parent = (View) authorNameView.getParent();
			parent.invalidate();
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the entry's details in a LongPressDialog anchored to the bottom, at 0.95 alpha with a
	 * 0.25 dim behind, closing on an outside touch.
	 */
	public void showDetailDialog(final BookmarkEntry entry) {
		detailDialog = null;
		ShelfItem book = buildDialogBook(entry);
		detailDialog = new LongPressDialog(activity, book, new ShelfDialogCallback(this));
		Window window = detailDialog.getWindow();
		WindowManager.LayoutParams lp = detailDialog.getWindow().getAttributes();
		lp.alpha = 0.95f;
		lp.dimAmount = 0.25f;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		detailDialog.getWindow().setAttributes(lp);
		detailDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		detailDialog.show();
		detailDialog.setCanceledOnTouchOutside(true);
	}

	private ShelfItem buildDialogBook(final BookmarkEntry entry) {
		// Entry fields go into slots with different names: authorName into summary, bigLogo into
		// author, contentType into chapterId, contentName into bookId and the chapter id into
		// groupName.
		ShelfItem book = new ShelfItem();
		book.type = 1;
		book.downloadData = new DownloadTask();
		book.downloadData.sourceName = entry.chapter.sourceName;
		book.downloadData.contentId = entry.contentId;
		book.downloadData.summary = entry.authorName;
		book.downloadData.author = entry.bigLogo;
		book.downloadData.chapterId = entry.contentType;
		book.downloadData.bookId = entry.contentName;
		book.downloadData.groupName = entry.chapter.chapterId;
		book.downloadData.sortKey = entry.chapter.chapterName;
		book.downloadData.md5 = entry.md5;
		book.downloadData.position = entry.chapter.chapterNum;
		return book;
	}
}
