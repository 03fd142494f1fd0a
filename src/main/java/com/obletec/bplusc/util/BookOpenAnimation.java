/*
 * A title-less screen that plays a book-opening animation from a bookshelf item's position and
 * then hands off to the matching reader. onCreate reads the item location, file type and image
 * path from the launching intent and adds a full-size PageFlipView built with this screen's
 * handler. onResume chooses between opening, repositioning and replaying. onPause starts the
 * reader if this was an opening and launched is false, and then always finishes.
 */
package com.obletec.bplusc.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.ScreenSizeHelper;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.PageFlipView;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;

/**
 * 书籍打开动画界面
 */
public class BookOpenAnimation extends Activity {
	/** 本地图片的路径 */
	private String imagePath;

	/** 内容的类型如txt,epub */
	private String fileType;

	/** 动画播放的View */
	private PageFlipView animationView;

	Intent intent;

	/** 手机屏幕分辩率 */
	private DisplayMetrics metrics;

	/**
	 * When true, onPause does not start the reader.
	 */
	boolean launched;

	private boolean openAnimation, needUpdateShelf;

	private int[] itemLocation;

	Handler handler = new AnimationHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is added, and that happens later in
		// initFromIntent through addContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initFromIntent();
	}

	public void initFromIntent() {
		intent = getIntent();
		// The launching intent must carry this array with at least two entries, because both are
		// read below.
		itemLocation = intent.getIntArrayExtra("bookshelf_item_location");
		fileType = BookTypeChecker.getFileType(intent
						.getStringExtra(LocalBookReader.BOOK_PATH));
		imagePath = intent.getStringExtra("image_path");
		openAnimation = intent.getBooleanExtra("open_book_animation", false);
		needUpdateShelf = intent.getBooleanExtra("need_update_shelf_item",
				false);
		// The stored status bar height is taken off the item's y before it becomes the view's
		// starting point.
		createAnimationView(itemLocation[0], itemLocation[1]
				- PreferenceStore.getStatusBarHeight());
	}

	private void createAnimationView(float x, float y) {
		animationView = new PageFlipView(this, (int) x, (int) y,
				metrics.widthPixels, metrics.heightPixels, imagePath, fileType,
				handler);
		addContentView(animationView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 根据内容类型构建启动阅读器的Intent
	 */
	final Intent buildReaderIntent(final Intent from) {
		Intent intent = null;
		// Type 1 chooses by file type. txt and epub in any case, and umd only in lower case, go to
		// the local reader; everything else goes to the book reader.
		switch (from.getIntExtra("CONTENT_TYPE_TAG", 0)) {
		case 1: // 图书
			if ("txt".equalsIgnoreCase(fileType)
					|| "epub".equalsIgnoreCase(fileType)
					|| "umd".equals(fileType)) {
				intent = new Intent(this, LocalBookReader.class);
			} else {
				intent = new Intent(this, BookReader.class);
			}

			intent.putExtras(from);
			break;
		case 3: // 杂志
			intent = new Intent(this, MagazineReader.class);

			intent.putExtras(from);
			break;
		case 2: // 漫画
		case 6:
			intent = new Intent(this, ComicReader.class);

			intent.putExtras(from);
			break;
		// Only types 1, 2, 3 and 6 produce an intent, and the lines after the switch rely on
		// having one.
		default:
			break;
		}

		// Each reader intent is marked as coming from the bookshelf and carries the item location
		// taken from this screen's field.
		intent.putExtra("from_bookshelf", true);
		intent.putExtra("bookshelf_item_location", itemLocation);
		return intent;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 需要打开动画且阅读器尚未启动时
		if (openAnimation && !launched) {
			startActivity(buildReaderIntent(intent));
		}
		// finish runs on every pause, so leaving this screen for any reason ends it.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Exactly one of three actions runs per resume, and opening takes priority over a shelf
		// update.
		if (openAnimation) {
			animationView.playOpenAnimation();
		} else if (needUpdateShelf) {
			Point point = ScreenSizeHelper.getInstance().getDisplayPoint();
			animationView.setPosition(point.x, point.y);
		} else {
			// The refresh flag is set before the animation replays from the start.
			ScreenSizeHelper.getInstance().setNeedRefresh(true);
			animationView.replayFromStart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != this.animationView) {
			this.animationView.release();
			this.animationView.destroyDrawingCache();
			this.animationView = null;
		}
		this.imagePath = null;
		this.fileType = null;
		this.intent = null;
		this.metrics = null;
	}

	@Override
	public void finish() {
		super.finish();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Returning false without calling super keeps key events from being dispatched at all, so
	 * onKeyDown and onKeyUp are not reached while this screen is shown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}


}
