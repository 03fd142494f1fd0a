/*
 * Android View that shows the reader's current page and hands touches and drawing to one
 * PageFlipAnimation chosen by AnimationType. Shadow color, size and progress are kept on the
 * widget and pushed to the animation both when they are set and whenever rebuildAnimation creates
 * a new one, so changing the type keeps them. When no flip is animating, or after release drops
 * the animation, onDraw draws the current PageSource bitmap itself.
 */
package com.neusoft.reader.ui.pageflip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * <p>
 * 自定义控件类，用于显示 BitmapPage 与页面滚动
 * </p>
 * 
 */
public class PageFlipWidget extends View {
	/**
	 * setLayerType exists on View only from Honeycomb on, so applyLayerType does nothing on older
	 * platforms.
	 */
	public static final boolean HAS_LAYER_TYPE_API = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Starts as ANIM_SLIDE, and both constructors build it through initialize.
	 */
	AnimationType animationType = AnimationType.ANIM_SLIDE;
	
	private PageFlipAnimation animation;
	private boolean touchDisabled = false;
	protected int width = 480;// 480
	protected int height = 800;// 800
	private float progress = 0.0f;
	private PageFlipCallback callback = new DefaultFlipCallback(this);
	private int shadowColor = 0xFFAAAAAA;
	Rect leftRect = new Rect(0, 0, 0, 0);
	Rect rightRect = new Rect(0, 0, 0, 0);
	Rect topRect = new Rect(0, 0, 0, 0);
	Rect bottomRect = new Rect(0, 0, 0, 0);
	Rect centerRect = new Rect(0, 0, 0, 0);
	private PageFlipListener pageListener;

	TouchInterceptor touchInterceptor;
	private Context context;

	/**
	 * 构造一个PageFlipWidget
	 * 
	 * @param context
	 *            context
	 */
	public PageFlipWidget(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	/**
	 * 构造一个PageFlipWidget
	 * 
	 * @param context
	 *            context
	 * @param attrs
	 *            attrs
	 */
	public PageFlipWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	private void initialize() {
		setAnimationType(animationType);
	}

	/**
	 * 设置动画类型
	 * 
	 * @param type
	 *            动画类型
	 */
	public void setAnimationType(AnimationType type) {
		// Rebuilds only when the type differs from that of the running animation, so passing the
		// current type keeps its state.
		if ((this.animation == null) || (this.animation.getAnimationType() != type)) {
			this.animationType = type;
			 rebuildAnimation();
		}
	}

	/**
	 * 设置事件拦截监听器
	 * 
	 * @param interceptor
	 *            TouchInterceptor
	 */
	public void setTouchInterceptor(TouchInterceptor interceptor) {
		this.touchInterceptor = interceptor;
	}

	/**
	 * 设置翻页动作监听器
	 * 
	 * @param listener
	 *            PageFlipListener
	 */
	public void setPageListener(PageFlipListener listener) {
		pageListener = listener;
	}

	/**
	 * 重新设置mAnimation
	 */
	public void rebuildAnimation() {
		// The old animation is detached first, so it no longer holds the callback, context or
		// bitmaps.
		if (this.animation != null) {
			this.animation.detach();
			this.animation = null;
		}
		// Requests layer type 2, View.LAYER_TYPE_HARDWARE, on this widget before each rebuild.
		PageFlipWidget.this.applyLayerType(this, true);
		switch (animationType) {
		case ANIM_NONE:
			this.animation = new NoneFlipAnimation(context, this.callback);
			break;
		case ANIM_SLIDE:
			this.animation = new SlideFlipAnimation(context, this.callback);
			break;
		case ANIM_TRANSLAT:
			this.animation = new TranslateFlipAnimation(context, this.callback);
			break;
		// Any other type, ANIM_SIMULATE included, gets the simulated animation, and animationType
		// is rewritten to match.
		default:
			this.animationType = AnimationType.ANIM_SIMULATE;
			this.animation = new SimulateFlipAnimation(context, this.callback);
			break;
		}
		this.animation.setBackgroundColor(this.shadowColor);
		this.animation.setSize(this.width, this.height);
		this.animation.setProgress(this.progress);
	}

	/**
	 * With no animation, or with touch disabled, the event gets default View handling. A listener
	 * can also decline an event through shouldHandleTouch; only without a listener, or with its
	 * consent, does the animation receive it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animation == null || touchDisabled)
			return super.onTouchEvent(event);
		return (pageListener != null && !pageListener.shouldHandleTouch(this, event)) ? super.onTouchEvent(event)
				: animation.handleTouch(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Without an animation (for example after release()), the current page is drawn directly.
		if (animation != null && animation.isAnimating()) {
			animation.drawFrame(canvas);
		} else {
			drawPage(canvas);
		}
	}

	/**
	 * 绘制页面到画布
	 * 
	 * @param canvas
	 *            画布
	 */
	public void drawPage(Canvas canvas) {
		PageFrame page = null;
		// 获取当前页面
		if (PageSource.getInstance() != null && !PageSource.getInstance().isEmpty()) {
			page = PageSource.getInstance().getPage(PageFlipDirection.CUR_PAGE);
		}
		if (page != null) {
			Bitmap frame = page.getBitmap();
			if (frame != null && !frame.isRecycled()) {
				canvas.drawBitmap(frame, 0, 0, null);
			}
		}
	}

	/**
	 * 设置翻页的阴影颜色值
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setShadowColor(int color) {
		this.shadowColor = color;
		if (this.animation != null) {
			this.animation.setBackgroundColor(color);
		}
	}

	/**
	 * 设置翻页是否可用
	 * 
	 * @param instead
	 *            翻页是否可用
	 */
	public void setTouchDisabled(boolean instead) {
		// The argument means disabled: true stops the animation from receiving touches, unlike
		// setFlipEnabled and setTouchEnabled, which take the opposite sense.
		this.touchDisabled = instead;
	}

	/**
	 * 回收View
	 */
	public void release() {
		// Afterwards isFinished reports true and touches fall back to default View handling,
		// because both check for a missing animation.
		leftRect = null;
		rightRect = null;
		topRect = null;
		bottomRect = null;
		centerRect = null;
		if (this.animation != null) {
			this.animation.detach();
			this.animation = null;
		}
		context = null;
		touchInterceptor = null;
	}

	public boolean isFinished() {
		return (this.animation == null || !this.animation.isAnimating());
	}

	/** No flip is running. */
	public boolean isIdle() {
		return isFinished();
	}

	/** A flip is running. */
	public boolean isFlipping() {
		return !isFinished();
	}

	/** Whether touches may flip pages. */
	public void setFlipEnabled(boolean enabled) {
		this.touchDisabled = !enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchDisabled = !enabled;
	}

	/**
	 * 重置翻页动画
	 */
	public void resetAnimation() {
	}

	/**
	 * 设置翻页View的宽高
	 * 
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (this.animation != null) {
			this.animation.setSize(width, height);
		}
	}

	/**
	 * 当打开或关闭动画时，触发此事件。
	 * 
	 * @param enabled
	 *            flag
	 */
	public void onAnimationToggle(boolean enabled) {
	}

	/**
	 * 编程翻页到上一页或下一页
	 * 
	 * @param dir
	 *            页面方向
	 */
	public void flipTo(PageFlipDirection dir) {
		if (this.animation != null) {
			// A running scroll is stopped and finished before the new flip starts.
			this.animation.abortScroll();
			this.animation.startFlip(dir);
		}
	}

	/**
	 * 设置页面的边框
	 * 
	 * @param center
	 *            中间Rect
	 * @param left
	 *            左面Rect
	 * @param right
	 *            右面Rect
	 * @param bottom
	 *            下面Rect
	 */
	public void setPageRects(Rect center, Rect left, Rect right, Rect bottom) {
		// Each stored rect is built from edges of the given rects; for example, centerRect runs
		// from the right and bottom edges of center to right.left and bottom.top. All four
		// arguments must be non-null.
		centerRect.set(center.right, center.bottom, right.left, bottom.top);
		leftRect.set(center.left, center.top, left.right, left.bottom);
		rightRect.set(right.left, right.top, bottom.right, bottom.bottom);
		topRect.set(center.right, center.top, right.left, right.bottom);
		bottomRect.set(left.right, left.top, bottom.left, bottom.bottom);
	}

	/**
	 * 应用硬件加速
	 * 
	 * @param v
	 *            目标View
	 * @param enable
	 *            flag
	 */
	@SuppressLint("NewApi")
	public void applyLayerType(View v, boolean enable) {
		if (HAS_LAYER_TYPE_API) {
			// 2 and 0 are View.LAYER_TYPE_HARDWARE and LAYER_TYPE_NONE; the call is skipped when
			// the view already has the requested type.
			int layerType = enable ? 2 : 0;
			if (layerType != v.getLayerType()) {
				v.setLayerType(layerType, null);
			}
		}
	}

	/**
	 * 开启软件加速模式
	 * 
	 * @param v
	 *            目标View
	 */
	public static void enableSoftwareLayer(View v) {
		// setLayerType is looked up by reflection, so nothing is called where it does not exist; 1
		// is View.LAYER_TYPE_SOFTWARE, and any failure is ignored.
		try {
			Method method = findMethod(View.class, "setLayerType", int.class, Paint.class);
			if (method != null) {
				method.invoke(v, 1, null);
			}
		} catch (Exception e) {
		}
	}

	private static Method findMethod(Class targetClass, String methodName, Class... parameters) {
		Method method = null;
		try {
			method = targetClass.getMethod(methodName, parameters);
		} catch (NoSuchMethodException e) {
		}
		return method;
	}

	/**
	 * 取消翻页
	 */
	public void cancelFlip() {
		// Flipping is disabled on the current animation while touch delivery is turned back on, so
		// touches still reach it, but the base handleTouch returns false until canFlip is
		// restored.
		if (animation != null) {
			animation.disableFlip();
		}
		this.touchDisabled = false;
	}

	/**
	 * 设置当前bitmap百分比进度
	 * 
	 * @param progress
	 *            进度百分比
	 */
	public void setProgress(float progress) {
		// Stored so that a rebuilt animation receives the same value.
		this.progress = progress;
		if (animation != null) {
			animation.setProgress(progress);
		}
	}
}
