/*
 * Shows a note's text in a popup with no title, placed beside a note rectangle, with an arrow
 * image joining the two. showAt sets the text and measures the layout. It then keeps the popup
 * inside the screen horizontally, places it below or above the note, and writes the size and
 * position into the window attributes before showing it. The back key cancels the popup, and so
 * does a touch whose press started outside it.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zensario.client.R;
import com.neusoft.html.view.region.Rectangle;

public class BookNoteTextDialog extends Dialog {
	private float        noteArrowHeight; // 图片高度也就是小箭头的高度
	private Context      context;         // 上下文
	private LinearLayout container;       // text容器
	private TextView     text;            // 想要显示的文字
	private ScrollView   scrollView;      // 滚动条
	private ImageView    bottomArrow;     // uc风格注释，指向下方的箭头
	private ImageView    topArrow;        // uc风格注释，指向上方的箭头
	private float        touchX;          // 点击事件的的x坐标
	private float        touchY;          // 点击事件的y坐标
	private DisplayMetrics metrics;       // 屏幕尺寸
	private RelativeLayout layout;        // 整个说明布局

	public BookNoteTextDialog(Context context) {
		super(context, R.style.booknote_text_dialog);	
		this.context = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}

	/**
	 * Screen metrics are read once here, and every later showAt call reuses them. The context is
	 * cast to Activity to get them.
	 */
	private void initViews() {
		Activity activity = (Activity) context;
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.setContentView(R.layout.booknote_text_dialog);
		layout = (RelativeLayout) findViewById(R.id.booknote_text_dialog_layout);
		container = (LinearLayout) findViewById(R.id.booknote_text_dialog_container);
		container.setBackgroundResource(R.drawable.annotation_bg);
		text = (TextView) findViewById(R.id.booknote_text_dialog_text);
		scrollView = (ScrollView) findViewById(R.id.booknote_text_dialog_scrollview);
		bottomArrow = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image);
		bottomArrow.setBackgroundResource(R.drawable.annotation_triangle_bottom);
		topArrow = (ImageView) findViewById(R.id.booknote_text_dialog_triangle_image2);
		topArrow.setBackgroundResource(R.drawable.annotation_triangle_top);
		
		text.setTextColor(Color.BLACK);
		this.setCanceledOnTouchOutside(true); //点击外部，关闭dialog
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setFadingEdgeLength(0);
		scrollView.setBackgroundColor(Color.TRANSPARENT);
		//设置背景图片以后，原来设置的属性就都没有用了，所以dialog的文字大小就在这里设置
		text.setTextSize(
				TypedValue.COMPLEX_UNIT_DIP, 16.0f);

	}
	
	/**
	 * 显示(以左上角为依据)
	 */
	public void showAt(String content, Rectangle noteRect) {
		LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
		LayoutParams bttomParams = (LayoutParams) bottomArrow.getLayoutParams();
		LayoutParams topParams   = (LayoutParams) topArrow.getLayoutParams();
		noteArrowHeight = context.getResources().getDimension(R.dimen.note_array_height);
		
		//setLayoutParams里面只能用int
		layoutParams.topMargin = (int) noteArrowHeight / 2;
		// The cast binds before the division, so an arrow height of 15.5 px gives 15 / 2 = 7 px of
		// margin above and below the container.
		layoutParams.bottomMargin = (int) noteArrowHeight / 2;
		
		// Negative margins of a full arrow height pull each arrow image past the container edge.
		bttomParams.bottomMargin = - (int) noteArrowHeight;
		topParams.topMargin = - (int) noteArrowHeight;
		
		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		float mSpace, midSpace, margin = 25.0f;
		int maxWidth, maxHeight, width, height;
		int x, y;
		
		text.setText(content);
		scrollView.scrollTo(0, 0);
		scrollView.setMinimumWidth(60);
		
		// Height cap example: on a 1920 px screen, (1920 - 25 - 40) / 2 gives 927 px.
		maxHeight = (int) ((metrics.heightPixels - margin - 40) / 2.0f);  //40为顶端通知和TitleBar的高度
		// mSpace and midSpace are each the smaller of the 25 px margin and the room beside the
		// note. For example, a screen 1080 px wide with the note's left at 10 and right at 200
		// gives mSpace 10, midSpace 25 and maxWidth 1045.
		mSpace = margin > noteRect.left ? noteRect.left : margin; // mSpace的意思是左边剩余多少可供dialog展示的空间
		midSpace = margin > metrics.widthPixels - noteRect.right ? 
				metrics.widthPixels - noteRect.right : margin;    // midSpace的意思是右边剩余多少可供dialog展示的空间
		maxWidth = (int) (metrics.widthPixels - mSpace - midSpace);
		text.setMaxWidth(maxWidth - 10);
		
		// A spec of 0 equals MeasureSpec UNSPECIFIED, so the layout reports its natural size for
		// the new text within the max width just set.
		layout.measure(0, 0);

		width = layout.getMeasuredWidth();
		// The arrow height is added before capping at maxHeight, and this capped value becomes the
		// window height.
		height = Math.min(layout.getMeasuredHeight() + (int) noteArrowHeight, maxHeight);
		
		float ulX = noteRect.left;
		float mX;
		mX = ulX + (noteRect.right - noteRect.left) / 2;
        
        //设置x
        if (noteRect.left < metrics.widthPixels / 2) {
    		//如果在屏幕左半边，容器左上角应该在当前注释的右边，且距离为mX。为了美观，显示的容器的中间应在当前注释的中间，超出屏幕时要作调整
        	width = Math.min(width, maxWidth);  //如果弹出窗口应该比屏幕宽，那么就让它等于屏幕宽
        	// Centres the popup on the note's midpoint, then keeps it between mSpace and the right
        	// limit. For example, mX 105 with width 400 gives x = -95, which is raised to 10.
        	x = (int) (mX - width / 2);
        	// 如果超出左边界，设成左边界
        	if (x < mSpace) {
        		x = (int) mSpace;
        	} else if (x + width > metrics.widthPixels - midSpace) {
        		// 如果超出右边界，设成右边界
        		x = (int) (metrics.widthPixels - midSpace - width);
        	}
        	// The arrow's left margin places it at the note's left edge inside the popup; in the
        	// example above that is 10 - 10 = 0.
        	bttomParams.leftMargin = (int) (noteRect.left - x); 
			topParams.leftMargin = (int) (noteRect.left - x);
        } else {
        	width = Math.min(width, maxWidth);
        	x = (int) (mX - width / 2);
        	if (x < mSpace) {
        		x = (int) mSpace;
        	} else if (x + width > metrics.widthPixels - midSpace) {
        		// 如果超出右边界，设成右边界
        		x = (int) (metrics.widthPixels - midSpace - width);
        	}
        	bttomParams.leftMargin = (int) (noteRect.left - x);
        	topParams.leftMargin = (int) (noteRect.left - x);
        }
        
        bottomArrow.setLayoutParams(bttomParams);
        topArrow.setLayoutParams(topParams);
        container.setLayoutParams(layoutParams);

		
		//设置y
		if (metrics.heightPixels - noteRect.bottom - margin > height) {
			// 如果下方空间足够，显示在注释下方
			y = (int) noteRect.bottom;
			// The popup goes below the note when the room under the note, less the margin, exceeds
			// the popup height; only the bottom arrow is visible then.
			topArrow.setVisibility(View.GONE);
			bottomArrow.setVisibility(View.VISIBLE);
		} else {
			// 否则显示在注释上方
			y = (int) (noteRect.top - height);
			// Otherwise the popup's bottom edge sits at the note's top edge, and only the top
			// arrow shows.
			bottomArrow.setVisibility(View.GONE);
			topArrow.setVisibility(View.VISIBLE);	
		}
	
		windowParams.width  = width;
		windowParams.height = height;
		windowParams.x = x;
		windowParams.y = y;
		// With TOP|LEFT gravity, x and y are offsets from the top-left corner.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		getWindow().setAttributes(windowParams);
		super.show();
	}

	
	/**
	 * 触发返回键时将对话框取消
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back cancels the popup and consumes the key only while it is showing; otherwise this
		// case falls through to the default dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (isShowing()) {
				cancel();
				return true;
			}
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int l = params.x, t = params.y;
		int w = params.width;
		int h = params.height;
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			// Touch coordinates are relative to the window, so adding the window offset makes them
			// comparable with the window's x, y, width and height.
			touchX += l;
			touchY += t;
			break;
		case MotionEvent.ACTION_UP:
			// 如果在范围外，拦截事件
			if (!((touchX < w + l && touchX > l && touchY > t && touchY < h+t))) {
				if (isShowing()) {
					cancel();
					return true;
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
