/*
 * Draws reader pages onto a Canvas. A text page gets a background colour and a stretched bitmap,
 * the page entry's own drawing, a shortened chapter title and annotations; a ChapterPageContent
 * page is drawn as a scaled image on black. setup supplies the paints, title origin and LayoutView
 * and builds the note footprint icon, setViewSize sets the title width and background area, and
 * setBackground sets the colours. The most recently constructed renderer is returned by
 * getInstance until it is released, and a static flag tells drawAnnotationLayer whether the last
 * page drawn was an image page.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.obletec.bplusc.reader.page.ChapterPageContent;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;
import com.neusoft.html.LayoutView;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.layout.nodes.MebPageEntry;

public class PageRenderer {
	
	/**
	 * Instance
	 */
	private static PageRenderer instance;
	
	/**
	 * 页面背景
	 */
	private Bitmap background;
	
	/**
	 * 背景色
	 */
	private int backgroundColor;
	
	/**
	 * 文本画笔
	 */
	private Paint textPaint;
	
	/**
	 * 高亮的画笔
	 */
	private Paint highlightPaint;
	
	/**
	 * 文本起始偏移，即页面显示内容偏移
	 */
	private Point textOrigin;
	
	/**
	 * 负责绘制文本、选中、搜索和高亮
	 */
	private LayoutView layoutView;
	/**
	 * 画注释用的对象
	 */
	private AnnotationRenderer drawer;
	
	/**
	 * 底部划线的颜色
	 */
	private final int UNDER_LINE_COLOR = 0xFFAE8C57;
	/**
	 * 最大文本宽度
	 */
	private float textMaxWidth = 0;
	
	/**
	 * Set by setViewSize and used for the background area and for fitting image pages; they stay 0
	 * until then.
	 */
	private float viewWidth = 0;
	private float viewHeight = 0;
	
	private Context context;

	/**
	 * Note footprint icon scaled to FOOT_WIDTH x FOOT_HEIGHT dp by setup and handed to the
	 * LayoutView; both setup and release recycle the old one.
	 */
	private Bitmap footBitmap = null;
    //注释图标的宽度,单位：dp
    private final int FOOT_WIDTH = 26;
    //注释图标的高度,单位：dp
   	private final int FOOT_HEIGHT = 17;
	
	/**
	 * The background is drawn from bitmapSrcRect (the whole image) into bitmapDstRect (the whole
	 * view). Both start as empty Rects, so the bitmap covers no area until setBackground and
	 * setViewSize have run.
	 */
	private Rect bitmapSrcRect = null; 
	private Rect bitmapDstRect = null;
	
	/**
	 * 最后一个页面显示时是否是图片页面
	 */
	private static boolean imagePage;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public PageRenderer(Context context) {
	    this.context = context;
	    
	    //注释（划线、划线的黑三角、笔记）
    	drawer = new AnnotationDrawer(context);
    	
    	if (bitmapSrcRect == null) {
	        bitmapSrcRect = new Rect();
    	}
    	
    	if (bitmapDstRect == null) {
	        bitmapDstRect = new Rect();
    	}
    	
    	// Each new renderer replaces the static instance, so getInstance returns the one
    	// constructed last.
    	if(instance != this) {
    		instance = null;
    	}
    	instance = this;
	}
	
	/**
	 * 获取Instance
	 * @return
	 */
	public static PageRenderer getInstance() {
		return instance;
	}

	/**
	 * 释放绘图需要的资源
	 */
	public void release() {
	    drawer.release();
	    drawer = null;
	    
	    //释放绘制区域
	    if (bitmapSrcRect != null) {
	    	bitmapSrcRect = null;
	    }
	    if (bitmapDstRect != null) {
	    	bitmapDstRect = null;
	    }
	    layoutView = null;
	    textPaint = null;
	    highlightPaint = null;
	    textOrigin = null;
	    context = null;

	    if (null != background && !background.isRecycled()) {
	        background.recycle();
	    }
	    background = null;
	    //释放笔记足迹图片
        if (footBitmap != null && !footBitmap.isRecycled()) {
            footBitmap.recycle();
        }
        footBitmap = null;
        // The static instance is cleared only when it still points here, so releasing an older
        // renderer leaves a newer one reachable.
        if(instance == this) {
        	instance = null;
        }
	}

    /**
     * 包含LayoutView,笔、文本起始点、高亮的设置 
     * @param barDisplay
     * @param view
     * @param paint
     * @param position
     * @param highlight
     */
	public void setup(boolean barDisplay, LayoutView view, Paint paint, Point position, Paint highlight) {
		// The paints are stored as given, so the setColor calls in setBackground also change the
		// caller's Paint objects.
		this.layoutView = view;
		this.textPaint = paint;
		this.highlightPaint = highlight;
		this.textOrigin = position;
		
	    // The previous icon is recycled before a new one is decoded, so repeated setup calls do
	    // not keep old bitmaps alive.
	    if (footBitmap != null && !footBitmap.isRecycled()) {
	        footBitmap.recycle();
	        footBitmap = null;
	    }
	    
	    Bitmap orginalFootBitmap = null;
	    //WVGA
	    if(ErrorMessages.getScreenWidth() < 480) {
	    	orginalFootBitmap = BitmapUtil.decodeResource(R.drawable.book_note_foot_icon, 
		        	2, 
		        	true, 
		        	true);
	    }else {
	    	orginalFootBitmap = BitmapUtil.decodeResource(R.drawable.book_note_foot_icon, 
		        	1, 
		        	true, 
		        	true);
	    }
        
        int saw = orginalFootBitmap.getWidth();
        int sah = orginalFootBitmap.getHeight();
        // Converts the target size to pixels. At density 2.0 the icon becomes 52 x 34 px, and the
        // matrix scales the decoded image by 52/saw and 34/sah with filtering.
        int daw = dpToPx(context, FOOT_WIDTH);
        int dah = dpToPx(context, FOOT_HEIGHT);
	    Matrix matrix = new Matrix();
        matrix.postScale((float) daw / saw, (float) dah / sah);
        footBitmap = Bitmap.createBitmap(orginalFootBitmap, 0, 0, saw, sah, matrix, true);
        
        // With no LayoutView the icon is built but not handed over; otherwise the view also gets
        // fixed underline and highlight colours.
        if(layoutView != null) {
        	layoutView.setBookNoteFootBitmap(footBitmap);
        	//设置划线的颜色
        	layoutView.setUnderLineColor(0xFFAE8C57);
        	layoutView.setHightlightColor(0x4C788FA6);
        }
        
	}

    /**
     * 背景的设置
     * @param bg
     * @param image
     * @param colorId
     * @param composition
     * @param foreground
     */
	public void setBackground(int bg, Bitmap image, int colorId, int composition, int foreground) {
		// bg goes only to the annotation drawer. colorId fills the canvas before the background
		// bitmap is drawn, and foreground recolours the text and highlight paints.
		background = image;
		
		backgroundColor = colorId;
		
		if (textPaint != null) {
		    textPaint.setColor(foreground);
		}
		
		if (highlightPaint != null) {
		    highlightPaint.setColor(foreground);
		}
		
		if(drawer != null){
			drawer.setColors(bg, foreground);
		}
		
		// With a null image the previous source rectangle is kept, and drawBackground skips the
		// bitmap because background is null.
		if (image != null) {
			bitmapSrcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
		}
	}
	
    /**
     * 绘制页面
     * @param c
     * @param pageInfo
     */
	public synchronized void drawPage(Canvas c, PageInfo pageInfo) {

		if (pageInfo == null || c == null) {
			return;
		}
		
		// The static imagePage flag set here is what drawAnnotationLayer later passes to the
		// drawer, so that call reflects the page drawn most recently.
		if (pageInfo instanceof ChapterPageContent) {  // 显示图片页面
			
			imagePage = true;
			drawImagePage(c, (ChapterPageContent) pageInfo);
		} else {  // 显示文字页面
			
			imagePage = false;
			drawBackground(c);
			MebPageEntry mebPageEntry = pageInfo.getPageEntry();
			
			// 画文字
			if (null != mebPageEntry) {
				mebPageEntry.draw(c);
			}
			
			// 画章节标题
			if (null == mebPageEntry || mebPageEntry.getPageType() != PageType.IMGPAGE) {
				// The title is skipped only for an IMGPAGE entry, so a page with no entry still
				// gets a title and annotations.
				drawEllipsizedText(c, pageInfo.getTitle());
			}
			
			// drawAnnotations uses the LayoutView from setup directly, so setup must run before a
			// text page is drawn.
			drawAnnotations(c, mebPageEntry);
		}
	}
	
	/**
	 * 绘制背景
	 * @param c
	 */
	public synchronized void drawBackground(Canvas c) {
		c.drawColor(backgroundColor);
		if (null != background) {
			if(bitmapSrcRect != null && bitmapDstRect != null){
				c.drawBitmap(background, bitmapSrcRect, bitmapDstRect, null);
			}
		}
	}
	
	/**
	 * 绘制选区文本(保持其高亮状态)
	 * @param c
	 */
	public synchronized void drawSelection(Canvas c) {
		
		if (null != layoutView) {
			layoutView.drawTextSelector(c);
		}
	}
    
	
	/**
	 * 绘制注释
	 * @param c
	 * @param mebPageEntry
	 */
	public void drawAnnotations(Canvas c, MebPageEntry mebPageEntry) {
		layoutView.drawBookAnnotations(c, mebPageEntry, false);
	}
	
	/**
	 * 绘制章节标题（超长显示'...'）
	 * @param c			画板
	 * @param title		标题
	 */
	public void drawEllipsizedText(Canvas c, String title) {
		
		// 章节标题
		if (null != title) {
			// textMaxWidth comes from setViewSize. If the full title is wider and more than two
			// characters fit, the title keeps one character fewer than fit, followed by an
			// ellipsis. For example, 12 fitting characters give 11 plus the ellipsis. While
			// textMaxWidth is still 0, no characters fit and the title is drawn uncut.
			float drawTitleWidth = textPaint.measureText(title);
			// 最大显示文本长度(包含'...')
			int drawMaxTitleWidth = textPaint.breakText(title, true, textMaxWidth, null);
			if (drawTitleWidth > textMaxWidth && drawMaxTitleWidth > 2) {
				
				// '...'省略格式
				title = title.substring(0, drawMaxTitleWidth-1) + "\u2026";
				
			} 
			
			c.drawText(title, textOrigin.x, textOrigin.y, textPaint);
		}
	}

	/**
	 * 绘制注释图层
	 * @param c
	 */
	public void drawAnnotationLayer(Canvas c) {
		if (drawer != null) {
			drawer.draw(c, imagePage);
		}
	}

	/**
	 * 设置View宽高，保持书页左右边距
	 * @param width  宽度
	 * @param height 高度
	 * @param left   左边距
	 * @param top    上边距
	 * @param right  右边距
	 * @param bottom 下边距
	 */
	public void setViewSize(int width, int height, float left, float top, float right, float bottom) {
		viewWidth = width;
		viewHeight = height;
		
		// 设置文本最大显示宽度
		textMaxWidth = width - left - right;

		// 传递View宽度，左右边距
		drawer.setViewSize(width, height, left, top, right, bottom);
		
		// The destination covers the whole view, so the background image is stretched to the view
		// size whatever its aspect ratio.
		bitmapDstRect = new Rect(0, 0, (int) viewWidth, (int) viewHeight);
	}
	
	/**
	 * 释放背景
	 */
	public void recycleBackground() {
	    if (null != background && !background.isRecycled()) {
	        background.recycle();
	        background = null;
	    }
	}
	
    private int dpToPx(Context context, float dpVal) {  
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();  
        // The result is truncated: at density 1.5, 26 dp gives 39 px and 17 dp gives 25 px, with
        // 25.5 cut down to 25.
        return (int) (displayMetrics.density * dpVal);  
    }
    
    public AnnotationRenderer getDrawer() {
    	return drawer;
    }
	
	 /**
     * 绘制图片页
     * @param canvas
     * @param imagePageContent
     */
    public void drawImagePage(Canvas canvas, ChapterPageContent imagePageContent) {
        
    	String imagePath = imagePageContent.getImagePath();
    	
    	if (null != imagePath) {
            
    		BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            
            BitmapFactory.decodeFile(imagePath, opt);
            int widthOriginal = opt.outWidth;
            int heightOriginal = opt.outHeight;
            float widthRatio = viewWidth * 1.0f / widthOriginal;
            float heightRatio = viewHeight * 1.0f / heightOriginal;
            float ratio = 1.0f;   // 缩放比
            boolean isTall = false;
            // The smaller of the two view-to-image ratios decides the fit; isTall means the height
            // is the limiting side.
            if (heightRatio < widthRatio) {
            	isTall = true;
            	ratio = heightRatio;
            } else {
            	isTall = false;
            	ratio = widthRatio;
            }
            
            // Capping at 1 keeps inSampleSize at least 1. For example, a 1440 x 1920 image in a
            // 720 x 1280 view gives ratios 0.5 and 0.67, so ratio 0.5 and inSampleSize 2.
            ratio = ratio > 1.0f ? 1.0f : ratio;
            
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = (int) (1.0f / ratio);

            // A bitmap already cached in the page content is reused. If decoding throws
            // OutOfMemoryError, only the black fill is drawn.
            Bitmap bitmap = imagePageContent.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
	            try {
	                bitmap = BitmapFactory.decodeFile(imagePath, opt);
	                imagePageContent.setBitmap(bitmap);
	            } catch (OutOfMemoryError e) {
	                bitmap = null;
	            }
            }
            
            // 绘制背景
            canvas.drawColor(Color.BLACK);

            // 绘制图片
            if (bitmap != null && !bitmap.isRecycled()) {
            	int widthD = bitmap.getWidth(); // 压缩后的位图宽度
            	int heightD = bitmap.getHeight(); // 压缩后的位图高度
            	Rect rect = new Rect();
            	
            	// 按照页面高度缩放，水平居中
            	if (isTall) {
            		// The image fills the view height, its width follows the bitmap's aspect
            		// ratio, and it is centred horizontally, all in integer arithmetic.
            		int scaledWidth = (int) viewHeight * widthD / heightD;
            		int left = (int) ((viewWidth - scaledWidth) / 2.0f);
            		rect.set(left, 
            				 0, 
            				 scaledWidth + left, 
            				 (int) viewHeight);
                // 按照页面宽度缩放，垂直居中
            	} else {
            		// In the example above, the decoded 720 x 960 bitmap is not tall, so
            		// scaledHeight is 720 * 960 / 720 = 960 and top is (1280 - 960) / 2 = 160.
            		int scaledHeight = (int) viewWidth * heightD / widthD;
            		int top = (int) ((viewHeight - scaledHeight) / 2.0f);
            		rect.set(0, 
            				 top, 
            				 (int) viewWidth, 
            				 scaledHeight + top);
            	}
                
                Rect src = new Rect(0, 0, widthD, heightD);
                canvas.drawBitmap(bitmap, src, rect, null);
            }
        }
    }
    
    
    /**
     * 创建图片页面内容
     * @param imagePath
     * @param filePath
     * @return
     */
    public ChapterPageContent createImagePage(String imagePath, String filePath) {
        ChapterPageContent pageContent = null;
        
        // A null or empty path returns null, as does a decode that gives no bitmap or runs out of
        // memory. The fit ratio and sample size are computed the same way as in drawImagePage.
        if (null != imagePath && imagePath.length() > 0) {
        	pageContent = new ChapterPageContent(imagePath);
        	pageContent.setHasFilePath(null != filePath && filePath.length() > 0);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills the size fields, and bitmap holds
            // its result until the second decode replaces it.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
            int widthOriginal = opt.outWidth;
            int heightOriginal = opt.outHeight;
            float widthRatio = viewWidth * 1.0f / widthOriginal;
            float heightRatio = viewHeight * 1.0f / heightOriginal;
            float ratio = 1.0f; // 缩放比
            if (heightRatio < widthRatio) {
            	ratio = heightRatio;
            } else {
            	ratio = widthRatio;
            }
            
            ratio = (ratio > 1) ? 1 : ratio;
            
            
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = (int) (1.0f / ratio);
            try {
                bitmap = BitmapFactory.decodeFile(imagePath, opt);
                pageContent.setBitmap(bitmap);
            } catch (OutOfMemoryError e) {
            	if (null != bitmap && !bitmap.isRecycled()) {
            		bitmap.recycle();
            	}
            	bitmap = null;
            }
            
            if (null == bitmap) {
                pageContent = null;
            }
        }
        
        return pageContent;
    }
}
