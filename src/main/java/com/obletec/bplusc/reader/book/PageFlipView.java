/*
 * Plays a book open and close effect. A cover item at a clamped offset inside a container is
 * scaled between cover size and full container size, while FlipRotateAnimation turns the cover
 * image. The constructor loads the cover, computes the open transform, builds the open animation
 * and lays out the item, so playOpenAnimation can follow construction. setPosition and
 * replayFromStart build and start the close animation instead. The scale, pivot and animationSet
 * fields are shared, so a compute call must precede its build call, and play starts whichever set
 * was built last. Animation ends are posted to the Handler passed in.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.BookshelfLayoutConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.io.File;

public class PageFlipView extends ViewGroup {

    private View itemView;

    private Activity activity;

    /**
     * Measured size of the inflated item, set by computeEndTransform; it is used by getPivot and
     * passed to AnimationSet.initialize.
     */
    private int contentWidth;

    private int contentHeight;

    /**
     * Full size the item grows to when opened, taken from the constructor's realServer arguments.
     */
    private int containerWidth;

    private int containerHeight;

    /**
     * Cover size from BookshelfLayoutConfig; both images are sized to it, and the scale factors
     * are container size divided by cover size.
     */
    private int coverWidth;

    private int coverHeight;

    private AnimationSet animationSet;

    private Interpolator interpolator = null;

    private CMScaleAnimation scaleAnimation;

    private LayoutInflater inflater;

    private ImageView coverImage;

    private ImageView contentImage;

    /**
     * The X pivot is a fraction of the item's width, while the Y pivot is in pixels, matching the
     * two formulas in getPivot.
     */
    private int pivotXType = Animation.RELATIVE_TO_SELF;

    private int pivotYType = Animation.ABSOLUTE;

    private float pivotX = 0.0f;

    private float pivotY = 0.0f;

    /**
     * Item position inside the container; the constructor clamps it to the range 0 to container
     * minus cover, but setPosition stores it as given.
     */
    private int offsetX;

    private int offsetY;

    /**
     * Scale range for the next animation built: computeEndTransform sets 1 up to container/cover,
     * and computeStartTransform sets the reverse.
     */
    private float startScaleX;

    private float endScaleX;

    private float startScaleY;

    private float endScaleY;

    private PointF pivot;

    /**
     * Package-visible so the listener classes can reach the view, and messageHandler in
     * particular.
     */
    AnimationUpdateListener updateListener;

    Animation.AnimationListener openAnimListener;

    Animation.AnimationListener closeAnimListener;

    /**
     * Receives the end-of-animation messages: what is 1 after opening and 2 after closing.
     */
    Handler messageHandler;

    boolean active = true;

    public PageFlipView(Activity parent, int offsetX, int offsetY,
            int realServerWidth, int realServerHeight, String fileUrl, String fileType,
            Handler handler) {
        super(parent);
        updateListener = new PageFlipUpdateListener(this);
        openAnimListener = new OpenAnimationListener(this);
        closeAnimListener = new CloseAnimationListener(this);
        containerWidth = realServerWidth;
        containerHeight = realServerHeight;
        activity = parent;
        messageHandler = handler;

        inflater = LayoutInflater.from(activity);
        itemView = inflater.inflate(R.layout.book_item_layout, null);

        interpolator = new AccelerateDecelerateInterpolator();
        coverWidth = BookshelfLayoutConfig.getInstance().getCoverWidth();
        coverHeight = BookshelfLayoutConfig.getInstance().getCoverHeight();

        // Clamps to the upper bound first and then to zero, so a container narrower than the cover
        // gives 0 rather than a negative offset; for example, container 1080, cover 200 and offset
        // 950 give 880.
        this.offsetX = offsetX > (containerWidth - coverWidth) ? (containerWidth - coverWidth)
                : offsetX;
        this.offsetX = this.offsetX < 0 ? 0 : this.offsetX;
        this.offsetY = offsetY > (containerHeight - coverHeight) ? (containerHeight - coverHeight)
                : offsetY;
        this.offsetY = this.offsetY < 0 ? 0 : this.offsetY;

        coverImage = (ImageView) itemView.findViewById(R.id.cover);
        contentImage = (ImageView) itemView.findViewById(R.id.content);

        LayoutParams contentLayoutParams = contentImage.getLayoutParams();
        LayoutParams coverLayoutParams = coverImage.getLayoutParams();

        // Both images take the cover size, so the measured item size follows from the cover size
        // and the layout.
        contentLayoutParams.width = coverWidth;
        contentLayoutParams.height = coverHeight;
        coverLayoutParams.width = coverWidth;
        coverLayoutParams.height = coverHeight;

        contentImage.setLayoutParams(contentLayoutParams);
        coverImage.setLayoutParams(coverLayoutParams);
        removeAllViews();
        addView(itemView);

        // Order matters here: computeEndTransform measures the item and sets the scales and pivot
        // that buildOpenAnimation reads. The open animation is only built here; it starts when
        // playOpenAnimation is called.
        loadCover(fileUrl, fileType);
        computeEndTransform(this.offsetX, this.offsetY);
        buildOpenAnimation();
        layoutItem(this.offsetX, this.offsetY);
    }

    /**
     * Reuses the stored offsets and the item size measured at construction to run the close
     * animation from container size back to cover size.
     */
    public void replayFromStart() {
        computeStartTransform(offsetX, offsetY);
        buildCloseAnimation();
        playCloseAnimation();
    }

    /**
     * 根据位置设置布局并启动动画
     */
    public void setPosition(int offsetX, int offsetY) {
        // The new offsets are stored before computeStartTransform because getPivot reads the
        // fields, not the arguments.
        layoutItem(offsetX, offsetY);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        computeStartTransform(this.offsetX, this.offsetY);
        buildCloseAnimation();
        playCloseAnimation();
    }

    /**
     * Sets the closing scale range, from container/cover down to 1; a 1080x1920 container with a
     * 270x384 cover starts at 4.0 by 5.0. The pivot comes from getPivot, using the stored offsets
     * and the last measured item size.
     */
    public void computeStartTransform(int offsetX, int offsetY) {
        startScaleX = containerWidth / (float) coverWidth;
        endScaleX = 1.0f;
        startScaleY = containerHeight / (float) coverHeight;
        endScaleY = 1.0f;
        pivot = getPivot();
        pivotX = pivot.x;
        pivotY = pivot.y;
    }

    /**
     * Wraps a CMScaleAnimation built from the current scale and pivot fields in an AnimationSet.
     * The set keeps its final frame, uses the shared interpolator, lasts 750 ms and reports to
     * openAnimListener; initialize resolves the self-relative X pivot against contentWidth.
     */
    public void buildOpenAnimation() {
        scaleAnimation = new CMScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY,
                pivotXType, pivotX, pivotYType, pivotY);
        scaleAnimation.setScaleListener(updateListener);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation); // animationSet添加动画
        animationSet.setFillAfter(true); // 保持动画终止时的画面
        animationSet.setAnimationListener(openAnimListener); // 设置该动画集监听
        if (interpolator != null) {
            animationSet.setInterpolator(interpolator); // 设置该动画集插值器
        }
        animationSet.setDuration(750); // 设置动画的持续时间
        animationSet.initialize(contentWidth, contentHeight, containerWidth, containerHeight);
    }

    /**
     * Same as buildOpenAnimation, except that it lasts 1050 ms and reports to closeAnimListener.
     * It replaces animationSet, so a later playOpenAnimation would run this set.
     */
    public void buildCloseAnimation() {
        scaleAnimation = new CMScaleAnimation(startScaleX, endScaleX, startScaleY, endScaleY,
                pivotXType, pivotX, pivotYType, pivotY);
        scaleAnimation.setScaleListener(updateListener);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation); // animationSet添加动画
        animationSet.setFillAfter(true); // 保持动画终止时的画面
        animationSet.setAnimationListener(closeAnimListener); // 设置该动画集监听
        if (interpolator != null) {
            animationSet.setInterpolator(interpolator); // 设置该动画集插值器
        }
        animationSet.setDuration(1050); // 设置动画的持续时间
        animationSet.initialize(contentWidth, contentHeight, containerWidth, containerHeight);
    }

    /**
     * 启动动画
     */
    public void playCloseAnimation() {
        // The cover flip gets the same 1050 ms as the close set, so both end together; after
        // release, the null checks make this do nothing.
        if (coverImage != null && contentImage != null) {
            FlipRotateAnimation flipAnimation = new FlipRotateAnimation(false, 1050);
            coverImage.startAnimation(flipAnimation);
            itemView.startAnimation(animationSet);
        }
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so the item reports the size it wants. The scale
     * then grows from 1 to container/cover; a 270 cover in a 1080 container ends at 4.0 on X.
     */
    public void computeEndTransform(int offsetX, int offsetY) {
        itemView.measure(0, 0);
        contentWidth = itemView.getMeasuredWidth();
        contentHeight = itemView.getMeasuredHeight();
        startScaleX = 1.0f;
        endScaleX = containerWidth / (float) coverWidth;
        startScaleY = 1.0f;
        endScaleY = containerHeight / (float) coverHeight;
        pivot = getPivot();
        pivotX = pivot.x;
        pivotY = pivot.y;
    }

    /**
     * For a scale of containerHeight/coverHeight about this pivot, the cover's top edge lands at y
     * = 0; for example, height 1920, cover 384, offsetY 768 and item height 424 give 192 + 20 =
     * 212. The X pivot is offsetX/(containerWidth − contentWidth); when the item is as wide as the
     * cover, the cover's left edge lands at x = 0, so 400/(1080 − 280) gives 0.5.
     */
    public PointF getPivot() {
        PointF pivot = new PointF();
        pivot.x = 1 / (float) (containerWidth - contentWidth) * offsetX;
        pivot.y = coverHeight / (float) (containerHeight - coverHeight) * offsetY
                + (contentHeight - coverHeight) / 2f;

        return pivot;
    }

    /**
     * Raises the item by half its extra height over the cover, so the cover band starts at
     * offsetY; a measured height of 424 with a cover of 384 gives top = offsetY − 20.
     */
    public void layoutItem(int offsetX, int offsetY) {
        itemView.measure(0, 0);
        int top = 0 + offsetY - (itemView.getMeasuredHeight() - coverHeight) / 2;
        int bottom = top + itemView.getMeasuredHeight();
        int left = 0 + offsetX;
        int right = left + itemView.getMeasuredWidth();
        itemView.layout(left, top, right, bottom);
    }

    /**
     * An existing file at fileUrl is decoded; otherwise a bundled default chosen by fileType is
     * used. Below density 480, BitmapUtil decodes with the arguments 2, true, true; at 480 or
     * more, BitmapFactory decodes at full size.
     */
    public void loadCover(String fileUrl, String fileType) {
        boolean fileExist = false;
        if (!StringUtils.isEmpty(fileUrl)) {
            File tmpFile = new File(fileUrl);
            if (tmpFile.exists()) {
                fileExist = true;
            }
        }
        Bitmap bm = null;
        if (fileUrl != null && fileExist) {
            int density = ErrorMessages.getDensityDpi();
            if (density < 480) {
                bm = BitmapUtil.decodeFile(fileUrl, 2, true, true);
            } else {
                bm = BitmapFactory.decodeFile(fileUrl);
            }
        }  else if ("epub".equalsIgnoreCase(fileType)) {
            //获取默认的图片
            int density = ErrorMessages.getDensityDpi();
            if (density < 480) {
                bm = BitmapUtil.decodeResource(R.drawable.bookshelf_defaultbook_epub, 2, true, true);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_defaultbook_epub);
            }
        } else if ("umd".equals(fileType)) {
            //获取默认的图片
            int density = ErrorMessages.getDensityDpi();
            // Reached only for exactly "umd": unlike "epub" and "txt", this match is
            // case-sensitive, so "UMD" gets the generic cover.
            if (density < 480) {
                bm = BitmapUtil.decodeResource(R.drawable.bookshelf_defaultbook_umd, 2, true, true);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_defaultbook_umd);
            }
        } else if ("txt".equalsIgnoreCase(fileType)) {
            //获取默认的图片
            int density = ErrorMessages.getDensityDpi();
            if (density < 480) {
                bm = BitmapUtil.decodeResource(R.drawable.bookshelf_defaultbook_txt, 2, true, true);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.bookshelf_defaultbook_txt);
            }
        } else {
            //获取默认的图片
            int density = ErrorMessages.getDensityDpi();
            if (density < 480) {
                bm = BitmapUtil.decodeResource(R.drawable.cmcc_bookshelf_defaultbook, 2, true, true);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.cmcc_bookshelf_defaultbook);
            }
        }
        // A null bitmap, as BitmapFactory returns when decoding fails, leaves the cover image
        // empty.
        coverImage.setImageBitmap(bm);
    }

    /**
     * 启动动画
     */
    public void playOpenAnimation() {
        // Pairs the 750 ms open set with a flip of the same length. It starts whatever
        // animationSet holds, so it belongs after the constructor or a buildOpenAnimation call.
        if (coverImage != null && contentImage != null) {
            FlipRotateAnimation flipAnimation = new FlipRotateAnimation(true, 750);
            coverImage.startAnimation(flipAnimation);
            itemView.startAnimation(animationSet);
        }
    }

    /**
     * 释放视图与动画
     */
    public void release() {
        // Drops the views and animations; afterwards both play methods skip their work through
        // their null checks.
        if (coverImage != null) {
            coverImage.destroyDrawingCache();
            coverImage = null;
        }
        if (contentImage != null) {
            contentImage.destroyDrawingCache();
            contentImage = null;
        }
        if (itemView != null) {
            itemView.destroyDrawingCache();
            itemView = null;
        }
        animationSet = null;
        scaleAnimation = null;
        activity = null;
    }

    /**
     * Empty because the child is placed directly by layoutItem rather than in a layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
