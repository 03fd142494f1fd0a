/*
 * Full-screen welcome slideshow. The constructor reads image records from the database and
 * resolves each image URL to a cached file in one of three local directories. Every file that
 * decodes becomes a ViewFlipper page, and the pages flip automatically every 3.5 s; a placeholder
 * page is shown when none survive. A background thread polls each second and, while the last page
 * shows, posts to WelcomeHandler, which ends the show through the callback. Flings move between
 * pages or end the show, taps on a page's information area open its link, and release() stops the
 * thread, recycles the bitmaps and drops references.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.obletec.bplusc.database.DatabaseManager;
import com.obletec.bplusc.httpservice.data.ImageInfo;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.FileChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageView extends FrameLayout implements GestureDetector.OnGestureListener, Runnable {
    /** 上下文对象 */
    private Context               context;

    /** 回调接口 实现页面跳转 */
    WelcomeCallback               callback;

    /** 布局图 */
    private LayoutInflater        inflater;

    /** 滚动view */
    ViewFlipper                   flipper;

    /** 启动页本地缓存图片的存储目录：sdcard */
    private String                sdcardImageDir;

    /** 启动页本地缓存图片的存储目录：data */
    private String                dataImageDir;

    /** 启动页本地缓存图片的存储目录: 备份目录 */
    private String                backupImageDir;

    /** 分页图像数组 */
    List                          imageInfos           = new ArrayList();

    /** 手势识别接口 */
    private GestureDetector       gestureDetector;

    /** 初始化时遍历图片的索引 */
    private int                   index;

    /** 自动滚动的线程 */
    private Thread                flipThread;

    /** 终止标记 */

    boolean                       stopped              = false;

    public final int              viewType             = 1;

    /** 用户是否已经进行过滚动 */
    Boolean                       userScrolled         = false;

    /** 刷新handler 在滚动到最后一页后使启动页面消失 */
    Handler                       refreshHandler       = new WelcomeHandler(this);

    /** 是否是显示本地占图 */
    private boolean               showingPlaceholder;

    /**
     * <默认构造函数>
     */
    public WelcomePageView(Context context, WelcomeCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // initFields must run first, because initViews needs the flipper, inflater and directories
        // it sets, plus the image list loaded in between.
        initFields();
        loadImageInfos();
        initViews();
    }

    /**
     * 初期化界面数据
     */
    private void initFields() {
        inflater = LayoutInflater.from(context);

        flipper = new ViewFlipper(context);

        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setIsLongpressEnabled(true);
        // findLocalImage searches these in order: external storage, app data, then backup.
        sdcardImageDir = "/sdcard/Reader_sampleco/.Images/";
        dataImageDir = "/data/data/com.sampleco.client/Reader_sampleco/.Images/";
        backupImageDir = "/data/data/com.sampleco.client/bak_image/";
        showingPlaceholder = false;
    }

    /**
     * 读取图片的信息
     */
    private void loadImageInfos() {
        // 启动时获取启动页信息
        imageInfos = DatabaseManager.getInstance().getWelcomeImageInfos();
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        // 设置背影颜色
        setBackgroundColor(context.getResources().getColor(R.color.black));

        // An empty or missing list gets the placeholder here. The loop below then adds nothing,
        // and the later child-count check finds the placeholder, so it is not added twice.
        if (imageInfos == null || imageInfos.isEmpty()) {
            showPlaceholder();
        }

        // 将图像放到flipper里面滚动
        for (index = 0; imageInfos != null && index < imageInfos.size(); index++) {

            View layout = inflater.inflate(R.layout.flipper_view_item, null);

            String file_path = findLocalImage(((ImageInfo) imageInfos.get(index)).getImageUrl());

            if (file_path == null || "".equals(file_path)) {
                imageInfos.remove(index);
                index--;
                continue;
            }

            ImageView imageView = (ImageView) layout.findViewById(R.id.welcome_first_picture);

            // 取得图片
            Bitmap bm = null;
            // Screens narrower than 480 px pass 2 instead of 1 as the second decode argument.
            if (ErrorMessages.getScreenWidth() < 480) {
                bm = BitmapUtil.decodeFile(file_path, 2, true, true);
            } else {
                bm = BitmapUtil.decodeFile(file_path, 1, true, true);
            }
            if (bm != null) {
                imageView.setImageBitmap(bm);

                LinearLayout imageInfo = (LinearLayout) layout
                        .findViewById(R.id.welcome_first_information);

                final ImageView blank = (ImageView) layout
                        .findViewById(R.id.welcome_first_check_decription);

                imageInfo.setOnClickListener(new WelcomeClickListener(this));
                if (((ImageInfo) imageInfos.get(index)).getLinkUrl() == null) {
                    Logger.debug("zh.d", "[WelcomePageView] initView() mImageInfoList.size=");
                    blank.setVisibility(View.INVISIBLE);
                    // setOnClickListener above made the view clickable, so this must come after it
                    // to turn off taps on pages without a link.
                    imageInfo.setClickable(false);
                }

                flipper.addView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT));
            } else {
                imageInfos.remove(index);
                index--;
            }
        }
        // Covers the case where records existed but none had a cached file or none decoded.
        if ((flipper.getChildCount() == 0)) {
            showPlaceholder();
        }
        // isAutoStart is now true and the new flipper has never started, so this block always runs
        // at construction: it starts flipping and launches the polling thread with stopped reset.
        flipper.setAutoStart(true);
        flipper.setFlipInterval(3500);
        if (flipper.isAutoStart() && !flipper.isFlipping()) {
            flipper.setOutAnimation(context, R.anim.out_welcome_anim_right_to_left);
            flipper.setInAnimation(context, R.anim.in_welcome_anim_left_to_right);
            flipper.startFlipping();
            flipThread = new Thread(this);
            stopped = false;
            flipThread.start();
        }

        addView(flipper, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    private void showPlaceholder() {
        showingPlaceholder = true;
        ImageView iView = new ImageView(context);

        iView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.offline_loading_bg));
        flipper.addView(iView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    }

    /**
     * 触摸事件函数. 停下自动滚动.
     * 
     * @param event MotionEvent 触摸事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch stops automatic flipping for good; stopped stays false, so the polling thread
        // keeps running.
        if (flipper != null) {
            flipper.stopFlipping();
            flipper.setAutoStart(false);
        }

        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        return super.dispatchKeyEvent(event);
    }

    /**
     * 渐退消失动画
     */
    protected Animation createFadeAnimation() {
        // One-second linear fade from opaque to invisible, started by WelcomeHandler.
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * 查找本地文件
     * 
     * @param link 链接
     * @return String 文件路径
     */
    public String findLocalImage(String link) {
        if (!StringUtils.isEmpty(link) && link.startsWith("http://")) {
            String local_file_sd = sdcardImageDir + StorageUtil.imageFileName(link);
            String local_file = dataImageDir + StorageUtil.imageFileName(link);
            String backup_file = backupImageDir + StorageUtil.imageFileName(link);
            if (FileChecker.fileExists(local_file_sd)) {// sd卡
                return local_file_sd;
            } else if (FileChecker.fileExists(local_file)) {// 手机存储
                return local_file;
            } else if (FileChecker.fileExists(backup_file)) {// 备份图片
                return backup_file;
            }
        }
        return null;
    }

    public void run() {
        // Polls once a second. While the last page shows, each pass posts message 0 with a 2.5 s
        // delay, so several can queue before WelcomeHandler reacts. Any exception, or an interrupt
        // during sleep, ends the thread.
        while (!stopped) {

            try {
                if ((flipper.getDisplayedChild() + 1) == flipper.getChildCount()) {
                    Logger.debug("liao", "run sendEmptyMessageDelayed excute");
                    refreshHandler.sendEmptyMessageDelayed(0, 2500);

                }

            } catch (Exception e) {

                e.printStackTrace();
                break;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

                e.printStackTrace();
                break;
            }
        }

    }

    /**
     * 停止自动滚动
     */
    final void stopAutoFlip() {
        // Does nothing if the flipper is no longer flipping, for example after a touch stopped it;
        // WelcomeHandler sets stopped itself right after the call.
        if (flipper != null && flipper.isFlipping()) {
            stopped = true;
            flipper.setAutoStart(false);
            flipper.stopFlipping();
        }
    }

    /**
     * 打开相应的web页面
     */
    final void openWebPage() {
        // 获取现在显示页面的index
        int currentIndex = flipper.getDisplayedChild();

        Intent intent = new Intent(context, CommonWebPage.class);
        intent.putExtra("URL",
                ((ImageInfo) imageInfos.get(currentIndex)).getLinkUrl());
        intent.putExtra("right_icon",
                CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        context.startActivity(intent);
        // Reported after the web page starts, the same result the end of the show gives.
        callback.onResult("1");
    }

    public void release() {
        flipper.setAutoStart(false);
        flipper.stopFlipping();
        if (flipThread != null) {
            // stopped ends the polling loop at its next check; the thread is not joined.
            stopped = true;
            flipThread = null;
        }

        if (imageInfos != null) {
            imageInfos.clear();
            imageInfos = null;
        }

        // Pages are detached from this frame before their bitmaps are recycled. The BitmapDrawable
        // cast relies on setImageBitmap having wrapped each bitmap in one.
        removeAllViews();
        if (flipper != null) {
            // The placeholder has no picture view, so only its background drawable is dropped.
            if (showingPlaceholder) {
                View v = flipper.getChildAt(0);
                if (null != v) {
                    v.setBackgroundDrawable(null);
                }
            } else {
                int childCount = flipper.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View image = flipper.getChildAt(i).findViewById(R.id.welcome_first_picture);
                    if (null != image && ((ImageView) image).getDrawable() != null) {
                        Bitmap temp = ((BitmapDrawable) ((ImageView) image).getDrawable())
                                .getBitmap();
                        if (null != temp && !temp.isRecycled()) {
                            temp.recycle();
                        }
                    }
                }
            }
            flipper.removeAllViews();
            flipper.setBackgroundDrawable(null);
            flipper = null;
        }

        context = null;
        callback = null;
        inflater = null;
        gestureDetector = null;
        // Pending end-of-show messages are removed and the field is nulled, which WelcomeHandler
        // checks before acting.
        if (null != refreshHandler) {
            refreshHandler.removeMessages(0);
            refreshHandler = null;
        }
        System.gc();
    }

    public boolean onDown(MotionEvent e) {

        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Once set, WelcomeHandler no longer ends the show on its own.
        userScrolled = true;
        // With only the placeholder, or no current page, any fling ends the show right away.
        if ((null == flipper || flipper.getCurrentView() == null || showingPlaceholder)
                && callback != null) {
            callback.onResult("1");
        } else {

            if (e1.getX() - e2.getX() > 0) { // Fling left
                // A left fling on the last image page ends the show instead of wrapping to the
                // first page.
                if (flipper.getCurrentView().equals(flipper.getChildAt(imageInfos.size() - 1))) {
                    callback.onResult("1");
                    return false;
                } else {

                    flipper.setInAnimation(context, R.anim.in_welcome_anim_left_to_right);
                    flipper.setOutAnimation(context, R.anim.out_welcome_anim_right_to_left);
                    flipper.showNext();
                }
            } else if (e1.getX() - e2.getX() < 0) { // Fling right
                // A right fling on the first page is ignored rather than wrapping to the last
                // page.
                if (flipper.getCurrentView().equals(flipper.getChildAt(0))) {
                    return false;
                }
                flipper.setInAnimation(context, R.anim.in_welcome_anim_left_to_right);
                flipper.setOutAnimation(context, R.anim.out_welcome_anim_right_to_left);
                flipper.showPrevious();
            }
            Logger.info("xjq", "child displayed count " + flipper.getDisplayedChild()
                    + " child count " + flipper.getChildCount());
            // true marks the fling as consumed.
            return true;
        }

        return false;
    }
}
