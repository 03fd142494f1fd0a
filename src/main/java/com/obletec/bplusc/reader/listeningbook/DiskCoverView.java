/*
 * Draws a spinning disk image with a centred title over a background, on a translucent SurfaceView
 * placed on top of its window. Bitmaps are loaded from resources, rescaled to the layout size and
 * cropped to a circle when the surface is created. After that, DiskRedrawTask draws one frame per
 * run on the view's handler and reposts itself, and each frame adds degreesPerFrame to the disk's
 * rotation matrix. startRotation and stopRotation post or remove that task, and surface creation
 * picks one according to whether the player engine reports playing. release and clearResources
 * drop the handler and recycle the bitmaps.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.io.IOException;
import java.io.InputStream;

// 听书界面中央显示的一个旋转的唱片SurfaceView类
public class DiskCoverView extends SurfaceView implements SurfaceHolder.Callback {

    // 唱片图片的资源ID数组
    public static final int DISK_DRAWABLES[] = {R.drawable.listenbook_disk0, R.drawable.listenbook_disk1, R.drawable.listenbook_disk2, R.drawable.listenbook_disk3};

    // 各唱片对应的文字颜色资源ID数组
    public static final int DISK_COLORS[] = {R.color.white, R.color.listening_disk_red, R.color.black, R.color.white};

    // 唱片中央显示的听书名字
    private String title = null;

    // 转动周期,单位毫秒
    private int rotationPeriodMs = 30000;

    // 每次刷新的毫秒数
    int frameDelay = 10;

    // 每帧转动的角度
    private float degreesPerFrame = 360.0f / ((float) rotationPeriodMs / frameDelay);

    /**
     * Opened by startRotation, closed by surfaceChanged and set to null by clearResources.
     */
    private ConditionVariable frameLock = new ConditionVariable();

    // 上下文
    private Context context;

    // 唱片颜色索引
    private int diskIndex;

    // 背景图片
    private Bitmap backgroundBitmap;

    // 唱片图片
    private Bitmap diskBitmap;

    // 唱片图片矩阵用于旋转
    private Matrix diskMatrix;

    // 听书名字字体大小
    private float authorTextSize;

    // 当前绘制到的角度
    private int rotationDegrees;

    /**
     * Both sizes come from layout dimension resources, not from the real surface size. drawDisk
     * centres on half of each.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Its colour comes from DISK_COLORS at the same index as the chosen disk image.
     */
    private Paint textPaint;

    // 用于调度绘制任务
    Handler handler; 

    /**
     * The self-reposting frame task that startRotation posts and stopRotation removes.
     */
    Runnable drawRunnable = new DiskRedrawTask(this);

    /**
     * A non-null value marks that the one-off DelayedRedrawTask has been launched; release clears
     * it, so a new surface launches another.
     */
    private DelayedRedrawTask refreshTask;

    // 构造函数
    public DiskCoverView(Context ctx, int diskIndex) {
        super(ctx);
        // Places the surface above the window; with the translucent format, clearing to
        // TRANSPARENT shows whatever lies beneath.
        setZOrderOnTop(true); 
        SurfaceHolder holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT); 
        context = ctx;
        this.diskIndex = diskIndex;
        loadBitmaps(); 
        getHolder().addCallback(this);
        
        // Bound to the constructing thread's looper, so every frame posted through it is drawn on
        // that thread.
        handler = new Handler();
        
    }

    /**
     * Recycles any current bitmaps, then decodes the selected disk and the shared background. Size
     * is reduced only through inSampleSize: on screens narrower than 480 px, both images decode at
     * half width and height. Any Throwable, including an out-of-memory error or a diskIndex
     * outside 0..3, is caught and leaves the failed bitmap null. The streams are closed in
     * finally.
     */
    private void loadBitmaps() {
        InputStream diskStream = null;
        InputStream backgroundStream = null;
        try {
            recycleBitmaps();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.outHeight = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_height);
            opt.outWidth = getResources().getDimensionPixelSize(R.dimen.book_cover_disk_layout_width);
            // The images decode without alpha; the disk only gains transparent corners later, from
            // the ARGB_8888 output of toCircularBitmap.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            BitmapFactory.Options diskOptions = new BitmapFactory.Options();
            diskOptions.outWidth = diskOptions.outHeight = (int) (164 * getResources().getDisplayMetrics().density);
            diskOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            diskOptions.inPurgeable = true;
            diskOptions.inInputShareable = true;
            authorTextSize = context.getResources().getDimension(R.dimen.book_cover_authorname_text_size);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(authorTextSize);
            if (ErrorMessages.getScreenWidth() < 480) {
                diskOptions.inSampleSize = 2;
                opt.inSampleSize = 2;
            }       
            diskStream = context.getResources().openRawResource(DISK_DRAWABLES[diskIndex]);
            diskBitmap = BitmapFactory.decodeStream(diskStream, null, diskOptions);
            backgroundStream = context.getResources().openRawResource(R.drawable.listeningbook_disk_bg);
            backgroundBitmap = BitmapFactory.decodeStream(backgroundStream, null, opt);           
            textPaint.setColor(context.getResources().getColor(DISK_COLORS[diskIndex]));            
        } catch (Throwable e) {
            e.printStackTrace();            
        } finally {
            try {
                if(diskStream != null) {
                    diskStream.close();
                }
                if(backgroundStream != null) {
                    backgroundStream.close();
                }
            } catch(IOException ie) {
                ie.printStackTrace();
            }
        }
    }

    /**
     * Fields are set to null only when they are recycled here; a bitmap that was already recycled
     * keeps its reference.
     */
    private void recycleBitmaps() {
        if (diskBitmap != null && !diskBitmap.isRecycled()) {
            diskBitmap.recycle();
            diskBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

     /**
      * Top-left corner = centre minus half the size; for example, a 200x100 bitmap centred at
      * (150,150) is drawn at (50,100).
      */
     private void drawCenteredBitmap(Canvas canvas, Bitmap bmp, int c_x, int c_y, Paint p) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int x = c_x - w / 2;
        int y = c_y - h / 2;
        canvas.drawBitmap(bmp, x, y, null);
    }

    void drawDisk(Canvas canvas) {
        // Applied on every frame so that the rotated disk is drawn with bitmap filtering and
        // anti-aliasing.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.setDrawFilter(pfd);
        int c_x = viewWidth / 2;
        int c_y = viewHeight / 2;
        int cover_margin = (int) context.getResources().getDimension(R.dimen.book_cover_disk_surface_margin);
        if (diskBitmap == null || backgroundBitmap == null) {
            loadBitmaps();
        }
        drawCenteredBitmap(canvas, backgroundBitmap, c_x, c_y, null);
        if (diskMatrix == null) {
            diskMatrix = new Matrix();
            // Centres the disk horizontally and raises its centre by half of cover_margin. The
            // pivot used below is the same point, so the disk spins in place.
            diskMatrix.setTranslate(viewWidth / 2 - diskBitmap.getWidth() / 2f, (viewHeight - cover_margin) / 2 - diskBitmap.getHeight() / 2f);
        }
        if (rotationDegrees >= 360) {
            rotationDegrees = 0; 
            diskMatrix.reset();
            diskMatrix.setTranslate(viewWidth / 2 - diskBitmap.getWidth() / 2f, (viewHeight - cover_margin) / 2 - diskBitmap.getHeight() / 2f);
        }
        // postRotate adds onto the previous frame's matrix, so each frame turns the disk a further
        // degreesPerFrame. With the defaults this is 360 / (30000 / 10) = 0.12 degrees, or one
        // turn per 3000 frames.
        diskMatrix.postRotate(degreesPerFrame, c_x, c_y - cover_margin / 2);
        rotationDegrees += degreesPerFrame;
        canvas.drawBitmap(diskBitmap, diskMatrix, null);
        if (title != null) {
          Bitmap bitmap = diskBitmap;
          try {
            if (bitmap != null) {
              TextPaint p = new TextPaint();
              p.setTextSize(authorTextSize);
              CharSequence titleText = TextUtils.ellipsize(title, p, diskBitmap.getWidth(), TextUtils.TruncateAt.END);
              // The title is shortened with an ellipsis to the disk width and stored back, so
              // later frames reuse the shortened text.
              title = (String) titleText;              
              int start = 0;
              int end = title.length();
              int x;
              float titlew = authorTextSize;
              // The width estimate treats every character as authorTextSize wide. With size 30 and
              // a 6-character title the estimate is 180; if that is narrower than the disk, x =
              // c_x - 90, otherwise the text starts at the disk's left edge.
              if ((end - start) * titlew >= bitmap.getWidth()) {
                x = c_x - (bitmap.getWidth() - 1) / 2;
              } else {
                x = (int) (c_x - ((end - start) / 2.0) * titlew);
              }  
              // The baseline sits half a text size above the centre.
              float y = c_y - authorTextSize / 2.0f;
              canvas.drawText(title, start, end, x, y, textPaint);
            }
          } catch (Exception e) {
          }
        }

      }

    // 释放相关的资源
    public void release() {
        try {
            // The pending frame is removed and the handler dropped only when refreshTask is set,
            // that is, after a surface was created. Bitmaps are recycled in every case. While
            // handler is null, startRotation and stopRotation do nothing until surfaceCreated
            // makes a new handler.
            if (refreshTask != null) {
                handler.removeCallbacks(drawRunnable);
                handler = null;
                refreshTask = null;
            }
            recycleBitmaps();
        } catch (Exception ex) {
            recycleBitmaps();
        }
    }

    public void startRotation() {
        frameLock.open();
        if (handler != null) {
            // Removing first keeps a single pending frame task, so repeated calls don't start
            // parallel loops. The first frame comes 300 ms later.
            handler.removeCallbacks(drawRunnable);
            handler.postDelayed(drawRunnable, 300);
        }
    }

    public void stopRotation() {
        if (handler != null) {
            handler.removeCallbacks(drawRunnable);
        }
    }

    private PlayerEngine getPlayerState() {
        // Used only to choose whether to spin when the surface is created.
        return ListeningBookManager.getInstance().getControllerImpl();
    }

    // 设置听书名称
    public void setTitle(String t) {
        title = t;
    }

    // android.view.SurfaceHolder接口实现
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.error("qxc", "surfaceCreated");

        viewWidth = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
        viewHeight = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_height);
        
        if (diskBitmap == null || backgroundBitmap == null) {
            loadBitmaps();
        }
        // When the decoded background doesn't match the layout size, both images go through
        // extractThumbnail, which scales and centre-crops. The disk side becomes diskSize *
        // viewWidth / width; since both widths come from the same dimension, it ends up roughly
        // diskSize, for example 300 x 300.
        if (backgroundBitmap.getWidth() != viewWidth || backgroundBitmap.getHeight() != viewHeight) {
            try {
                float width = context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
                float diskSize = context.getResources().getDimension(R.dimen.book_cover_disk_surface_size);
                backgroundBitmap = ThumbnailUtils.extractThumbnail(backgroundBitmap, viewWidth, viewHeight);
                diskBitmap = ThumbnailUtils.extractThumbnail(diskBitmap, (int) (diskSize * viewWidth / width), (int) (diskSize * viewWidth / width));
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
       
        // Crops the disk to a circle with transparent corners. If that returns null, nothing is
        // drawn and no rotation is scheduled.
        diskBitmap = toCircularBitmap(diskBitmap);
        if (diskBitmap != null) {
            // Draws one frame right away so the disk appears before any rotation begins.
            drawFrame();
 
            if(handler == null){
                handler = new Handler();
            }

            if(refreshTask == null){
                refreshTask = new DelayedRedrawTask(this);
                // The task only posts to handler, so the extra thread does no drawing itself.
                new Thread(refreshTask).start();
            }

            // Spins only while the player engine reports playing; otherwise the first frame stays
            // still.
            if (getPlayerState().isPlaying()) {
                startRotation();
            } else {
                stopRotation();
            }
        }
    }

    private void drawFrame() {

        Canvas canvas = getHolder().lockCanvas();
        try {
            if (canvas != null) {
                // CLEAR wipes the previous frame so the rotated disk never smears over old pixels.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawDisk(canvas);
                getHolder().unlockCanvasAndPost(canvas);
            }
            // Sleeps frameDelay on the calling thread even when the canvas could not be locked.
            Thread.sleep(frameDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.error("qxc", "surfaceChanged");

        viewWidth = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
        viewHeight = (int) context.getResources().getDimension(R.dimen.book_cover_disk_layout_height);
        
        // Unlike surfaceCreated, this rescales to the actual surface size passed in. The disk side
        // is diskSize * width / layoutWidth, for example 300 * 540 / 720 = 225.
        if (backgroundBitmap.getWidth() != viewWidth || backgroundBitmap.getHeight() != viewHeight) {
            float layoutWidth = context.getResources().getDimension(R.dimen.book_cover_disk_layout_width);
            float diskSize = context.getResources().getDimension(R.dimen.book_cover_disk_surface_size);
            backgroundBitmap = ThumbnailUtils.extractThumbnail(backgroundBitmap, width, height);
            diskBitmap = ThumbnailUtils.extractThumbnail(diskBitmap, (int) (diskSize * width / layoutWidth), (int) (diskSize * width / layoutWidth));
        }
        
        if(refreshTask == null){
            refreshTask = new DelayedRedrawTask(this);
            new Thread(refreshTask).start();
        }
        frameLock.close();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.error("qxc", "surfaceDestroyed");

        // Stops the self-reposting frame task and frees the bitmaps when the surface goes away.
        release();                   

    }

    /**
     * This method converts bitmap to circular shaped bitmap and return it.
     * 
     * @param bi
     *            bitmap image which you want to converts its shape to circular
     * @return circular shaped bitmap
     */
    private static Bitmap toCircularBitmap(Bitmap bi) {
        Bitmap output = null;
        try {
            // Find the smallest dimension of the Bitmap
            int dstBmpWidth = bi.getWidth();
            int dstBmpHeight = bi.getHeight();
            int dstBmpDiameter;
            float clipTop = 0;
            float clipLeft = 0;
            float clipBottom = dstBmpHeight;
            float clipRight = dstBmpWidth;
            // Chooses the largest square. For a portrait or square source the top square is kept:
            // 300x400 uses rows 0 to 300. For a landscape source the centre is kept: 400x300 uses
            // columns 50 to 350.
            if (dstBmpWidth <= dstBmpHeight) {
                dstBmpDiameter = dstBmpWidth;
                clipTop = 0;
                clipBottom = clipRight = dstBmpWidth;
            } else {
                dstBmpDiameter = dstBmpHeight;
                clipLeft = (dstBmpWidth - dstBmpHeight) / 2;
                clipRight = dstBmpWidth - clipLeft;
                clipBottom = dstBmpHeight;
            }

            // Create a new bitmap output of the smallest dimension,
            // with a circular shape.
            output = Bitmap.createBitmap(dstBmpDiameter, dstBmpDiameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect srcRect = new Rect((int) clipLeft, (int) clipTop, (int) clipRight, (int) clipBottom);
            Rect destRect = new Rect(0, 0, dstBmpDiameter, dstBmpDiameter);
            RectF rectF = new RectF(destRect);
            paint.setAntiAlias(true);
            // Starts fully transparent so everything outside the circle stays clear.
            canvas.drawARGB(0, 0, 0, 0);
            int color = 0xFF424242;
            paint.setColor(color);
            // A round rectangle with radius half the side is a filled circle. Its colour only
            // serves as an opaque mask, because SRC_IN then keeps just the source pixels inside
            // it, in their own colours.
            canvas.drawRoundRect(rectF, dstBmpDiameter / 2, dstBmpDiameter / 2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bi, srcRect, destRect, paint);
            // bitmap is copied to canvas
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, including a null input, yields null.
            return null;
        }
        return output;
    }

    /**
     * 释放相关资源
     */
    protected void clearResources() {
        
        // A fuller teardown than release: it also sets context, frameLock, title, textPaint and
        // drawRunnable to null, and the drawing and rotation methods rely on those fields.
        if (diskBitmap != null && !diskBitmap.isRecycled()) {
            diskBitmap.recycle();
            diskBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }        
        frameLock = null;
        refreshTask = null;        
        context = null;
        title = null;
        textPaint = null;
        
        if(handler != null){
            if(drawRunnable != null){
                    handler.removeCallbacks(drawRunnable);
                    drawRunnable = null;
            }
            handler = null;
        }
    }

}
