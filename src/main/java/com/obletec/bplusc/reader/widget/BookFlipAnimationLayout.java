/*
 * Overlay layout for the reader screens: it plays a frame animation over a decoded background
 * image, swallows touches, and decides whether to show a LoadingDialog by reading and updating the
 * current user's record in UserDatabase. startAnimation starts the frames and queues a message to
 * FlipAnimationHandler. That handler re-queues itself every delayMillis until hidden becomes true;
 * it then hides this view, runs showForReader for a comic reader and recycles the background. The
 * hidden flag, handler, animation and background bitmap are shared with that handler, so setHidden
 * and restart steer the loop through them and destroy ends it by clearing them.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.UserDatabase;
import com.obletec.bplusc.database.model.UserRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片翻转自定义控件
 */
public class BookFlipAnimationLayout extends RelativeLayout {
    
    /**
     * Log tag passed to Logger.debug in showForReader.
     */
    private final String tag = "BookFlipAnimationLayout";    

    private final int frameCount = 2;

    /**
     * Frame animation taken from animView's background in initView; package-visible because
     * FlipAnimationHandler hides it, and null until initView runs or after destroy.
     */
    AnimationDrawable animation;
    
    /**
     * The FlipAnimationHandler that polls hidden; that handler does nothing while this field is
     * null, so clearing it in destroy turns any queued messages into no-ops.
     */
    Handler handler ;
    
    /**
     * Read by FlipAnimationHandler on each message: true makes it stop polling and tear the
     * overlay down, false makes it queue another poll.
     */
    boolean hidden = false;  
    
    /**
     * Decoded background owned by this view; recycleBackground and destroy recycle it, and
     * loadBackground decodes again only when it is null or recycled.
     */
    private Bitmap backgroundBitmap;
    
    /**
     * When true, the next showForReader with a ComicReader instance enables page switching and
     * calls onPageLayoutDone, then clears it; restart sets it again.
     */
    private boolean firstShow = true;
    
    /**
     * Cast from the constructor context, so that context must be an Activity or the constructor
     * throws ClassCastException; showForReader picks the dialog type and record columns by its
     * class.
     */
    Activity activity;
    
    private ImageView animView;
    
    /**
     * Poll interval in milliseconds, used for the first message from startAnimation and for each
     * re-queue in FlipAnimationHandler.
     */
    long delayMillis = 3000;
    
    /**
     * Last dialog created by showForReader; destroy releases it.
     */
    private LoadingDialog loadingDialog = null;
    
    
    /**
     * Used when inflating from XML; builds the children at once through initView.
     */
    public BookFlipAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        initView();
    }
    
    public BookFlipAnimationLayout(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }
    
    /**
     * Skips initView, so animView, animation and handler stay null until the caller runs it;
     * startAnimation and setHidden check for null and leave those alone meanwhile.
     */
    public BookFlipAnimationLayout(Context context, boolean autoStart) {
        super(context);
        activity = (Activity) context;
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // Inflates bookreader_flip_anim into this layout, uses the migu_center image as the
        // animation host and its background as the frame animation, then decodes the background
        // and creates the polling handler; the cast below needs loading_anim to yield an
        // AnimationDrawable.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bookreader_flip_anim, this, true);
        this.animView = (ImageView)this.findViewById(R.id.migu_center);
        try {
    		// 设置 ImageView 加载动画帧  
        	animView.setBackgroundResource(R.anim.loading_anim);
        } catch(Throwable ex) {
        	ex.printStackTrace();
        }
        animation = (AnimationDrawable) animView.getBackground(); 
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Decoded before the handler exists; a decode failure leaves a flat background colour and
        // does not stop initView.
        loadBackground();

        handler = new FlipAnimationHandler(this);
    }
    
    public void startAnimation() {
    	// While the frames are running a second call neither restarts them nor queues another
    	// poll; nothing happens once hidden is set.
    	if(!hidden && animation != null && !animation.isRunning()) {
    		animation.start();
    		// The first poll fires after delayMillis, 3000 ms; FlipAnimationHandler keeps
    		// re-queueing from there.
    		handler.sendEmptyMessageDelayed(0, delayMillis);
    	}
    }
    
    public boolean isAnimating() {
    	// False while animation is null, that is before initView or after destroy.
    	return animation != null && animation.isRunning();
    }
    
    /**
     * 设置当前播放隐藏
     * @param hidden
     */
    public void setHidden(boolean hidden) {
        // Stored first so the immediate message below sees the new value.
        this.hidden = hidden;
        if (!hidden ) {
        	if(animation != null)
				animation.setVisible(true, true);
        } else {
        	if(animation != null)
        		animation.setVisible(false,false);
            // Hides at once instead of waiting for the handler, which then also hides, recycles
            // the background and, in a comic reader, runs showForReader.
            this.setVisibility(View.GONE);
        }
        
        // An immediate message makes FlipAnimationHandler act now: with hidden true it tears the
        // overlay down, with false it queues another poll after delayMillis.
        if(handler != null)
        	handler.sendEmptyMessage(0);
        
        // A book reader runs the dialog decision on every call, whether hiding or showing.
        if(activity instanceof BookReader) {
            showLoading();
        }
    }
    
    /**
     * 显示大图时是否为第一次显示
     */
    public void setFirstShow (boolean firstShow) {
        this.firstShow = firstShow;
    }
    
    /**
     * Only drops the drawables; the bitmap is not recycled here, recycleBackground does that.
     */
    public void clearBackground() {
        setBackgroundDrawable(null);
        animView.setImageDrawable(null);
    }

    /**
     * Returning true consumes every touch, so while this overlay is visible taps do not reach the
     * views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
    
    public void showLoading() {
    	// Passes ReaderHintLayout.paperReaderMode itself, so in an MnPaperReader the mode tests in
    	// showForReader always match.
    	showForReader(ReaderHintLayout.paperReaderMode);
    }
    
    /**
     * No stored record shows the dialog and inserts one; a stored version unlike the current one
     * shows it and writes the new version; a matching version shows it a counted number of times
     * for a comic reader and once for other readers. Any exception in that work is logged and
     * swallowed before the comic reader step at the end.
     */
    public void showForReader(int paperReaderMode) {
        Logger.debug(tag, "initScrawl() entered");
        // Dialog type by host class; stays 0 for other activities and for an MnPaperReader in
        // another mode.
        int type = 0;
        if (activity instanceof BookReader) {
            type = 4;
        } else if (activity instanceof ComicReader) {
            type = 5;
        } else if (activity instanceof MagazineReader) {
            type = 3;
        } else if (activity instanceof MnPaperReader) {
            if (paperReaderMode == ReaderHintLayout.paperReaderMode) {
                type = 6;
            }
        } else if (activity instanceof ListeningBookActivity) {
            type = 7;
        }
        UserDatabase ud = UserDatabase.getInstance();
        UserRecord urd = ud.queryUserRecord();
        String versionname = ErrorMessages.getVersionName();
        try {
            ContentValues values = new ContentValues();
            // No record yet: the dialog is shown at once and a new record is inserted, with flags
            // chosen by host class below and every client version set to the current one.
            if (null == urd) {
                loadingDialog = new LoadingDialog(activity, type);
                loadingDialog.show();
                values.clear();
                UserRecord model = new UserRecord();
                // This if is not part of the chain below, so a BookReader still goes through the
                // ComicReader test; for a plain BookReader only this block applies.
                if (activity instanceof BookReader) {
                    model.comicClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.magazineClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.bookClickedFlag = LoadingDialog.DIALONG_IS_SHOW_TRUE_FALG;
                    model.mnPaperClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.paperModeClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.listenClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                }
                if (activity instanceof ComicReader) {
                    model.comicClickedFlag = LoadingDialog.DIALONG_IS_SHOW_TRUE_FALG;
                    model.magazineClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.bookClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.mnPaperClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.paperModeClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.listenClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;

                } else if (activity instanceof MagazineReader) {
                    model.comicClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.magazineClickedFlag = LoadingDialog.DIALONG_IS_SHOW_TRUE_FALG;
                    model.bookClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.mnPaperClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.paperModeClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.listenClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;

                } else if (activity instanceof ListeningBookActivity) {
                    model.comicClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.magazineClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.bookClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.mnPaperClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.paperModeClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.listenClickedFlag = LoadingDialog.DIALONG_IS_SHOW_TRUE_FALG;

                } else if (activity instanceof MnPaperReader) {
                    model.comicClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.magazineClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.bookClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    model.listenClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    // In another mode the mnPaper and paperMode flags keep UserRecord's defaults.
                    if (paperReaderMode == ReaderHintLayout.paperReaderMode) {
                        model.mnPaperClickedFlag = LoadingDialog.DIALONG_IS_SHOW_TRUE_FALG;
                        model.paperModeClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                    }

                }
                model.userId = LoginModel.getUserId();
                model.defaultClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                model.spareClickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                model.defaultClientVersion = ErrorMessages.getVersionName();
                model.magazineClientVersion = ErrorMessages.getVersionName();
                model.comicClientVersion = ErrorMessages.getVersionName();
                model.spareClientVersion = ErrorMessages.getVersionName();
                model.bookClientVersion = ErrorMessages.getVersionName();
                model.mnPaperClientVersion = ErrorMessages.getVersionName();
                model.paperModeClientVersion = ErrorMessages.getVersionName();
                model.listenClientVersion = ErrorMessages.getVersionName();

                ud.insert(model);
            } else {
                // Existing record: take this reader's flag and stored version; both keep these
                // defaults when no branch matches.
                int shownCount = 0;
                String clickedFlag = LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG;
                String storedVersion = null;
                if (activity instanceof BookReader) {
                    clickedFlag = urd.bookClickedFlag;
                    storedVersion = urd.bookClientVersion;
                }
                if (activity instanceof ComicReader) {
                    clickedFlag = urd.comicClickedFlag;
                    storedVersion = urd.comicClientVersion;
                } else if (activity instanceof MagazineReader) {
                    clickedFlag = urd.magazineClickedFlag;
                    storedVersion = urd.magazineClientVersion;
                } else if (activity instanceof ListeningBookActivity) {
                    clickedFlag = urd.listenClickedFlag;
                    storedVersion = urd.listenClientVersion;
                } else if (activity instanceof MnPaperReader) {
                    if (paperReaderMode == ReaderHintLayout.paperReaderMode) {
                        clickedFlag = urd.mnPaperClickedFlag;
                        storedVersion = urd.mnPaperClientVersion;
                    }
                }
                // storedVersion stays null for a paper reader in another mode, which sends control
                // to the version-mismatch branch.
                if (versionname.equals(storedVersion)) {
                    if (activity instanceof ComicReader) {
                        // The comic flag works as a counter: stored values 0, 1 and 2 show the
                        // dialog and store the value plus one, so from 0 it shows three times and
                        // then stays at 3. A non-numeric flag makes parseInt throw; the catch
                        // below logs it and no dialog is shown.
                        shownCount = Integer.parseInt(clickedFlag);
                        if ((shownCount >= 0) && (shownCount <= 2)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = new LoadingDialog(activity, type);
                            loadingDialog.show();
                            values.clear();
                            shownCount = shownCount + 1;
                            values.put("user_comic_clicked_falg", shownCount);
                            ud.update(values, "user_id=?", new String[] {urd.userId});
                        }
                    } else {
                        // Other readers show only while the flag equals the not-shown value, and
                        // then store 1 in this reader's column.
                        if (LoadingDialog.DIALONG_IS_SHOW_FALSE_FALG.equals(clickedFlag)) {
                            loadingDialog = new LoadingDialog(activity, type);
                            loadingDialog.show();
                            values.clear();
                            if (activity instanceof BookReader) {
                                values.put("user_book_clicked_falg", 1);
                            } else if (activity instanceof MagazineReader) {
                                values.put("user_magzine_clicked_falg", 1);
                            } else if (activity instanceof ListeningBookActivity) {
                                values.put("user_listen_clicked_falg", 1);
                            } else if (activity instanceof MnPaperReader) {
                                if (paperReaderMode == ReaderHintLayout.paperReaderMode) {
                                    values.put("user_mnpaper_clicked_falg", 1);
                                }
                            }
                            // Updates only rows whose user_id equals the stored record's id.
                            ud.update(values, "user_id=?", new String[] {urd.userId});
                        }
                    }
                } else {
                    // Version changed, or none stored for this reader: the dialog shows and this
                    // reader's version column gets the current one with its flag at 1; for a comic
                    // reader that lets the next two matching-version calls show it too, as 1 goes
                    // to 2 and 2 to 3.
                    loadingDialog = new LoadingDialog(activity, type);
                    loadingDialog.show();
                    values.clear();
                    // Again a separate if, mirroring the insert branch, so a BookReader still
                    // reaches the ComicReader test.
                    if (activity instanceof BookReader) {
                        values.put("book_client_version", versionname);
                        values.put("user_book_clicked_falg", 1);
                    }
                    if (activity instanceof ComicReader) {
                        values.put("comic_client_version", versionname);
                        values.put("user_comic_clicked_falg", 1);
                    } else if (activity instanceof MagazineReader) {
                        values.put("magzine_client_version", versionname);
                        values.put("user_magzine_clicked_falg", 1);
                    } else if (activity instanceof ListeningBookActivity) {
                        values.put("listen_client_version", versionname);
                        values.put("user_listen_clicked_falg", 1);
                    } else if (activity instanceof MnPaperReader) {
                        if (paperReaderMode == ReaderHintLayout.paperReaderMode) {
                            values.put("mnpaper_client_version", versionname);
                            values.put("user_mnpaper_clicked_falg", 1);
                        }
                    }
                    ud.update(values, "user_id=?", new String[] {urd.userId});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not a dialog was shown, even after an exception above, whenever a
        // ComicReader instance exists, whatever the host activity.
        if (ComicReader.getInstance() != null) {
            // Only the first call after construction or restart enables page switching and signals
            // layout done.
            if (firstShow) {
                ComicReader.getInstance().setPageSwitchEnabled(true);
                ComicReader.getInstance().onPageLayoutDone();
                firstShow = false;
            }
            ComicReader.getInstance().migu_show_flag = true;
        }
        
    }
    
    
    private void loadBackground() {
        // Returns early while a usable bitmap exists, so only the first call or one after
        // recycling decodes again.
        if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
            return;
        }
        InputStream is = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();               
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            op.outWidth = metrics.widthPixels;
            op.outHeight = metrics.heightPixels;
            // RGB_565 uses 2 bytes a pixel instead of the 4 of ARGB_8888 and keeps no alpha
            // channel.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;          
            // On screens narrower than 480 pixels the image decodes at half width and half height,
            // a quarter of the pixels: 720 by 1280 becomes 360 by 640.
            if (ErrorMessages.getScreenWidth() < 480) {
                op.inSampleSize = 2;
            }
            is = activity.getResources().openRawResource(R.drawable.flip_background);
            backgroundBitmap = BitmapFactory.decodeStream(is, null, op);
            this.setBackgroundDrawable(new BitmapDrawable(getResources(), backgroundBitmap));
        } catch (OutOfMemoryError ex) {
            // Out of memory: drop any bitmap still held and fall back to a flat colour so the
            // layout still covers the reader.
            if (null != backgroundBitmap) {
                if (!backgroundBitmap.isRecycled()) {
                    backgroundBitmap.recycle();
                }
            }
            backgroundBitmap = null;
            ex.printStackTrace();
            setBackgroundColor(ResourceManager.getColor(R.color.flip_background_color));
        } catch (Exception ex) {
            ex.printStackTrace();
            setBackgroundColor(ResourceManager.getColor(R.color.flip_background_color));
        } finally {
            // The stream is closed on every path, success or failure.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }    
    
    /**
     * 回收背景图片
     */
    public void recycleBackground() {
    	// The field is nulled only when recycled here, so an already recycled bitmap stays
    	// referenced until loadBackground replaces it.
    	if (null != backgroundBitmap) {
            if(!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
                // System.gc is only a request to collect the freed bitmap memory.
                System.gc();
            }
	    }
    	Drawable backgroundDrawable = this.getBackground();
    	if(null != backgroundDrawable){
    		// Detaches the drawable before dropping it so it keeps no callback to this view.
    		backgroundDrawable.setCallback(null);
    	}
    	this.setBackgroundDrawable(null);
    }
    
    /**
     * 图片翻转视图重新开启
     */
    public void restart() {
        // Order matters: the background decodes again after recycleBackground, setHidden(false)
        // makes the animation visible and re-arms the poll, setVisibility undoes the GONE set when
        // hiding, and firstShow lets a comic reader get its layout callback again.
        loadBackground();
        this.setHidden(false);
        this.setVisibility(View.VISIBLE);
        this.setFirstShow(true);
    }
    
    public void destroy() {
        // The view cannot be reused after this: children are removed, and with the handler null
        // FlipAnimationHandler ignores messages still queued.
        activity = null;
        if (null != animView) {
            animView.setImageDrawable(null);
            animView.setBackgroundDrawable(null);
            animView = null;
        }
        handler = null;
        animation = null;
        if (null != backgroundBitmap) {
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
        }
        backgroundBitmap = null;
        if (null != loadingDialog) {
            loadingDialog.release();
            loadingDialog = null;
        }
        this.removeAllViews();
        setBackgroundDrawable(null);
    }

    /** While the page is refreshed the loading view shows; after, the view hides. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Refreshing runs only the dialog decision; it neither restarts the animation nor
            // changes visibility.
            showLoading();
        } else {
            setHidden(true);
        }
    }

    public void startRefresh() {
        // Reloads the background and shows the overlay again through restart.
        restart();
    }
}
