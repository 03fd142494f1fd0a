/*
 * Handles the layout engine's reader callbacks. It opens a full-screen image viewer over the page
 * container, shows text and note popups, starts video playback through a MediaHelper, and redraws
 * the display view when the page changes. Helper objects built in its field initializers keep a
 * reference back to it and read or write its package-private fields. The main shared field is
 * currentNote, which a note action stores before the login or delete result acts on it. Callers
 * should call setBookInfo before a note is shared, pass touch and key events to dispatchTouch and
 * dispatchKey first, and call release at the end, which clears its fields.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteOperateListener;
import com.obletec.bplusc.reader.book.booknote.BookNoteShareDialog;
import com.obletec.bplusc.reader.book.booknote.BookNoteTextDialog;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData.MediaUrl;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.gestrue.PicWatchView;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.event.PageChangeEvent;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageSource;

import java.util.HashMap;

/**
 * <p>
 * 文件名称: BookInteractiveHandler.java
 * </p>
 * <p>
 * 内容摘要: 阅读器的交互事件处理，主要实现通用的交互事件
 * </p>
 * 
 */
public class BookInteractiveHandler implements ClientInteractive {

    /**
     * Page shown now; setCurrentPage compares against it to decide whether to close overlays, and
     * PicWatchDismissObserver uses it to restore the page image.
     */
    PageInfo currentPage;

    /**
     * Filled with the real screen size in the constructor and used to fit a viewed image to the
     * screen.
     */
    private DisplayMetrics screenMetrics;
    ViewGroup pageContainer;
    Context context;

    /** 图片浏览View */
    PicWatchView picWatchView;

    /** 图片文字View */
    private TextPopupDialog imageDialog;

    /** 划线文字View */
    private BookNoteTextDialog noteDetailDialog;

    /** 阅读器翻页停留模式 */
    private PageFlipDirection pageMode = PageFlipDirection.CUR_PAGE;

    private PageInfo pendingPage = null;

    // /////////////////////共享用属性/////////////////////////
    String bookId;
    /**
     * Book, chapter and source from setBookInfo, the note last acted on, and the two note dialogs
     * stay package-private so the helper classes can read and replace them.
     */
    String chapterId;
    BookNote currentNote;
    protected BookNoteShareDialog noteDialog;
    protected ShareDialog noteShareDialog;
    String fromSource;

    /**
     * Each helper holds this handler; NoteResultHandler treats a null resultHandler as the sign
     * that release has run and drops late messages.
     */
    private BookNoteOperateListener noteListener = new BookNoteListener(this);
    Handler resultHandler = new NoteResultHandler(this);
    AfterLoginCallback loginCallback = new ShowNoteDialogTask(this);

    private ContentDisplayView displayView;

    public void setBookInfo(String bookId, String chapterId, String fromSource) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.fromSource = fromSource;
    }

    /**
     * The context must be an Activity, because the screen size is read through its window manager;
     * any other Context fails the cast with a ClassCastException.
     */
    public BookInteractiveHandler(Context context, ViewGroup parent, ContentDisplayView displayView,
            PageSource pageSource) {
        this.context = context;
        this.pageContainer = parent;
        this.displayView = displayView;
        this.screenMetrics = new DisplayMetrics();

        pageCache = new MediaHelper(context);

        // 获取屏幕宽 高
        ((Activity) this.context).getWindowManager().getDefaultDisplay()
                .getMetrics(screenMetrics);
    }

    /**
     * Media quality, media event and label position callbacks are accepted and ignored here.
     */
    @Override
    public void onMediaQualities(MediaUrl mediaUrl, MediaQuality[] quality) {
    }

    @Override
    public void onMedia(MediaUrl mediaUrl) {
    }

    @Override
    public void onPageChange(PageChangeEvent pageChangeEvent) {
        // Content comes from the PageSource singleton for the current page, not from the
        // pageSource given to the constructor, and the view is then redrawn.
        this.displayView.setPageFlipContent(PageSource.getInstance().getPageContent(PageFlipDirection.CUR_PAGE),
                true);
        this.displayView.refreshPage();
    }

    @Override
    public void onLabelPosition(String label, int x, boolean isgetX, int layoutindex) {

    }

    @Override
    public void onMediaEvent(MediaUrl mediaUrl, int direction) {

    }

    @Override
    public boolean onNoteAnnotationShow(BookNoteAnnotation note, Rectangle imageRect) {
        // 页内划线文字操作弹出框
        if (noteDetailDialog != null && noteDetailDialog.isShowing()) {
            noteDetailDialog.dismiss();
        }
        // Any open note popup is dismissed first and a fresh one is built on every call, so at
        // most one is on screen. The annotation's related data must be a BookNote, or the cast
        // throws.
        noteDetailDialog = new BookNoteTextDialog(
                context, null);
        noteDetailDialog.showNote((BookNote) note.getRelatedData(), imageRect);
        return true;
    }

    @Override
    public boolean onNoteAnnotationOperate(BookNoteAnnotation note, Rectangle imageRect) {
        // Opens the shared note dialog for this annotation; its related data must be a BookNote.
        showNoteEditor((BookNote) note.getRelatedData());
        return true;
    }

    @Override
    public void onTextShow(String pathName, Rectangle orignRect) {
        if (imageDialog != null) {
            imageDialog = null;
        }
        // A new popup is built on each call and placed at the original text rectangle.
        imageDialog = new TextPopupDialog(context);
        imageDialog.showAt(pathName, orignRect);
    }

    /**
     * 图片浏览
     */
    @Override
    public void onImageShow(String path, Rectangle orignRect) {
        // A file that cannot be decoded yields null, and then no viewer is opened.
        final Bitmap scaledBitmap = decodeBitmap(path);
        if (scaledBitmap == null) {
            return;
        }

        // The starting scale is the on-page rectangle height divided by the bitmap height, so the
        // viewer opens at the size the image had on the page.
        final float beginScalaSize = orignRect.height() / scaledBitmap.getHeight();
        picWatchView = new PicWatchView(context, scaledBitmap, (int) orignRect.left,
                (int) orignRect.top, beginScalaSize);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        pageContainer.addView(picWatchView, layoutParams);
        // The observer removes the viewer and recycles this bitmap once the viewer is dismissed.
        picWatchView.registGestrueViewObserver(new PicWatchDismissObserver(this, scaledBitmap));

        // The smaller of the two screen-to-bitmap ratios fits the whole image, and the space left
        // on the other axis is split evenly as an offset. For a 1080x1920 screen and a 540x540
        // bitmap, the width ratio 2.0 is below the height ratio of about 3.56. The image becomes
        // 1080 tall and sits (1920 - 1080) / 2 = 420 pixels from the top.
        final float width_scale = (float) screenMetrics.widthPixels / scaledBitmap.getWidth();
        final float height_scale = (float) screenMetrics.heightPixels / scaledBitmap.getHeight();
        if (width_scale < height_scale) {
            float height = scaledBitmap.getHeight() * width_scale;
            float offset = (screenMetrics.heightPixels - height) / 2;
            picWatchView.zoomOut(beginScalaSize, width_scale, orignRect.left, orignRect.top, 0,
                    offset, 0, true);
        }
        else {
            float width = scaledBitmap.getWidth() * height_scale;
            float offset = (screenMetrics.widthPixels - width) / 2;
            picWatchView.zoomOut(beginScalaSize, height_scale, orignRect.left, orignRect.top,
                    offset, 0, 0, true);
        }
    }

    private Bitmap decodeBitmap(String path) {
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the file at full resolution; BitmapFactory returns null when the file is missing
        // or not an image.
        options.inJustDecodeBounds = false;
        scaledBitmap = BitmapFactory.decodeFile(path, options);
        return scaledBitmap;
    }

    public void setCurrentPage(PageInfo currentPage) {
        // Overlays close only when moving from one page to a different one; the first assignment,
        // or setting the same page again, leaves them open.
        if (this.currentPage != null && this.currentPage != currentPage) {
            if (picWatchView != null && picWatchView.isShown()) {
                picWatchView.dismiss();
            }
            if (imageDialog != null && imageDialog.isShowing()) {
                imageDialog.dismiss();
            }
            if (noteDetailDialog != null && noteDetailDialog.isShowing()) {
                noteDetailDialog.dismiss();
            }
        }
        this.currentPage = currentPage;
    }

    /**
     * Callers should offer each touch here first. While the image viewer is shown it gets the
     * event and true is returned; false lets normal page handling go on.
     */
    public boolean dispatchTouch(MotionEvent event) {
        if (isPicWatchShown()) {
            picWatchView.onTouchEvent(event);
            return true;
        }
        return false;
    }

    public boolean isPicWatchShown() {
        return picWatchView != null && picWatchView.isShown();
    }

    /**
     * A null viewer is ignored; otherwise finish is called whether or not it is shown.
     */
    public void closePicWatch() {
        if (picWatchView != null) {
            picWatchView.finish();
        }
    }

    /**
     * Same rule as dispatchTouch, for key events.
     */
    public boolean dispatchKey(KeyEvent event) {
        if (isPicWatchShown()) {
            picWatchView.dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    void processDeleteUserNoteResult(String errcode, int seq) {
        Logger.info("", "zxc processDeleteUserNoteResult() status = " + errcode);

        // An error code of "0" counts as success. Only then is the note stored in currentNote
        // removed from the active BookReader, and nothing happens if no reader instance exists.
        if ((errcode != null) && (errcode.equalsIgnoreCase("0"))) {
            if (BookReader.getInstance() == null) {
                return;
            }

            BookReader.getInstance().removeBookNoteIfPresent(currentNote);
        }
    }

    private void showNoteEditor(BookNote note) {
        // One BookNoteShareDialog is built lazily, wired to noteListener, and reused for every
        // later note.
        if (noteDialog == null) {
            noteDialog = new BookNoteShareDialog(context, noteListener);
        }

        noteDialog.showNote(note);
    }

    /** 释放资源. */
    public void release() {
        // Clearing resultHandler makes NoteResultHandler ignore results that arrive after release;
        // the media helper is released before its reference is dropped.
        context = null;
        screenMetrics = null;
        pageContainer = null;
        noteListener = null;
        picWatchView = null;
        imageDialog = null;
        noteDetailDialog = null;
        currentPage = null;
        currentNote = null;
        resultHandler = null;
        noteDialog = null;

        if (pageCache != null) {
            pageCache.release();
            pageCache = null;
        }
    }

    /** 媒体资源句柄 */
    private com.obletec.bplusc.reader.book.MediaHelper pageCache;

    @Override
    public void onMediaPlay(MediaUrl mediaUrl, int direction) {
        if (mediaUrl != null && mediaUrl.mUrl != null) {
            // Only direction 1 starts playback, handing MediaHelper a map that marks the URL as
            // local. Other directions, a missing URL and calls after release are ignored.
            if (direction == 1) // 播放视频
            {
                HashMap<String, String> videoHashMap = new HashMap<String, String>();
                videoHashMap.put("isLocal", "local");
                videoHashMap.put("URL", mediaUrl.mUrl);

                if (pageCache != null) {
                    pageCache.playVideo(videoHashMap);
                }
            }

        }
    }
}
