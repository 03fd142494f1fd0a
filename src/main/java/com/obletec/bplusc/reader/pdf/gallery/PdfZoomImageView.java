/*
 * Shows one rendered PDF page in an ImageView the user can zoom and pan, overlays a sharper
 * partial render when zoomed in, and lets highlight annotations be dragged with a floating crop
 * toolbar. Zoom and pan live in userMatrix, applied after baseMatrix and pushed to the view with
 * setImageMatrix, while zoomAt and keepInBounds hold it within limits and on screen.
 * scheduleRender queues a message for RenderHandler, which calls buildTile and invalidates; onDraw
 * then paints base bitmap, tile and annotations in that order. setDocument and setOffsetAndScale
 * supply what buildTile needs.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.crop.CropCallback;
import com.obletec.bplusc.reader.pdf.crop.DragMode;
import com.obletec.bplusc.reader.pdf.crop.HighlightView;
import com.foxit.service.FoxitDoc;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class PdfZoomImageView extends ImageView {
    protected final String tag       = "PDFImageView";

    /**
     * Applied before userMatrix when the two are combined for display.
     */
    protected Matrix       baseMatrix      = new Matrix();

    /**
     * Holds zoom and pan; getZoom reads its X scale, so every zoom value here, including the clamp
     * in zoomAt and the 1.5 threshold in buildTile, is relative to baseMatrix.
     */
    protected Matrix       userMatrix      = new Matrix();

    /**
     * Reused by getCombinedMatrix, so each call overwrites the matrix handed out by the previous
     * one.
     */
    private final Matrix   combinedMatrix  = new Matrix();

    /**
     * Scratch array that getMatrixValue fills on every read.
     */
    private final float[]  matrixValues    = new float[9];

    /**
     * The page bitmap this view owns: it is recycled when setImageBitmap replaces it and in
     * recycle.
     */
    protected Bitmap       bitmap          = null;

    int                    cachedWidth     = -1;

    int                    cachedHeight    = -1;

    /**
     * Bounds that zoomAt clamps every requested zoom to, this one as the upper and minScale as the
     * lower.
     */
    float                  maxScale        = 5.0f;

    float                  minScale        = 1.0f;

    /**
     * Page offset in unscaled units, set by setOffsetAndScale; multiplied by the zoom and
     * subtracted from the pan to find where the page's top-left corner lies on screen.
     */
    private float          offsetX;

    private float          offsetY;

    /**
     * Factor from view zoom to rendering resolution: buildTile asks the document for a page width
     * of pageWidth × zoom × renderScaleX.
     */
    private float          renderScaleX;

    private float          renderScaleY;

    private final int      renderDelay     = 100;

    /**
     * Stays false until setTouchEnabled(true); while false, onTouchEvent ignores every event.
     */
    private boolean        touchEnabled    = false;

    /**
     * Queue of the thread that builds the view; ZoomAnimation steps repost themselves here.
     */
    protected Handler      handler         = new Handler();

    private final float    defaultZoom     = 1.25f;

    private Context        context;

    private int            pageWidth;

    private int            pageHeight;

    /**
     * Pixel size of each toolbar button; attachToolbar also uses it to centre the three-button
     * toolbar.
     */
    private int            toolbarButtonWidth;

    private int            toolbarButtonHeight;

    private RelativeLayout toolbarContainer;

    /**
     * Receives the debounced render message; see scheduleRender.
     */
    private Handler        renderHandler   = new RenderHandler(this);

    /**
     * Sharper render of the visible part of the page, or null; RenderHandler replaces it, and
     * until then onDraw stretches it to the current zoom.
     */
    PageTile               tile            = null;

    CropCallback           cropActionListener;

    /**
     * HighlightView entries drawn over the page; recycle sets the list to null, which is why add,
     * remove and clear check for null.
     */
    public ArrayList       annotations     = new ArrayList();

    /**
     * Drag state set on touch down: the annotation being changed, the handle grabbed and the last
     * touch point, so each move passes only the change since the previous event.
     */
    HighlightView          activeAnnotation= null;

    int                    activeHandle;

    float                  lastTouchX;

    float                  lastTouchY;

    LinearLayout           toolbar;

    /**
     * Initial zoom computed from screen and page size by computeBaseScale.
     */
    private float          baseScale;

    private FoxitDoc       document;
    
    private int            pageIndex;
    
    private PageChangeListener pageChangeListener;

    public PdfZoomImageView(Context context, int width, int height, boolean touchEnabled) {
        super(context);

        this.pageHeight = height;
        this.pageWidth = width;

        init(context);
    }
    
    /**
     * Picks the zoom that fits the whole page on screen, or with the horizontal-screen preference
     * the larger one that fills the screen in one direction. Example: a 1080×1920 screen and a
     * 540×1280 page give 2.0 across and 1.5 down, so 1.5 normally and 2.0 with the preference.
     */
    private void computeBaseScale(){
        float xScale = (float)PDFMainActivity.screenWidth / (float)pageWidth;
        float yScale = (float)PDFMainActivity.screenHeight / (float)pageHeight;
        if(PreferenceStore.isHorizontalScreen()){
            baseScale = Math.max(xScale, yScale);
        }
        else{
            baseScale = Math.min(xScale, yScale);
        }
    }
    
    public int getPageWidth(){return pageWidth;}
    
    public int getPageHeight(){return pageHeight;}
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;

        // Tracking the first Back press is what lets onKeyUp see isTracking() for it; that press
        // is consumed, while repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = true;

        // A Back release while zoomed above 1.0 only zooms back to 1.0 around the view centre and
        // is consumed; otherwise the default Back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()
                && getZoom() > 1.0f) {
            zoomToCenter(1.0f);
        }
        else {
            handled = super.onKeyUp(keyCode, event);
        }

        return handled;
    }

    @Override
    public void setImageBitmap(final Bitmap bm) {
        // The new bitmap is handed to ImageView before the old one is recycled, so the view never
        // draws a recycled bitmap.
        super.setImageBitmap(bm);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = bm;
        computeBaseScale();
        // zoomAt clamps baseScale to minScale..maxScale, so a page that would need less than 1.0
        // to fit is shown at 1.0; centerPage then centres it.
        zoomAt(baseScale, PDFMainActivity.screenWidth / 2.0f, PDFMainActivity.screenHeight / 2.0f);
        centerPage();
    }

    /**
     * Maps the bitmap through the combined matrix and, on each requested axis, centres it when
     * smaller than the view, otherwise closes any gap at the leading or trailing edge. Example:
     * view height 1000 and page height 800 with top at 50 give dy = (1000 − 800) / 2 − 50 = 50.
     * Unlike centerPage it measures against the view's own size.
     */
    protected void keepInBounds(boolean horizontal, boolean vertical) {
        if (bitmap != null) {
            float dy = 0;
            float dx = 0;

            Matrix m = getCombinedMatrix();
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            m.mapRect(r);
            float height = r.height();
            float width = r.width();

            if (vertical) {
                int screenHeight = getHeight();
                if (height < screenHeight) {
                    dy = ((screenHeight - height) / 2) - r.top;
                }
                else if (r.top > 0) {
                    dy = -r.top;
                }
                else if (r.bottom < screenHeight) {
                    dy = getHeight() - r.bottom;
                }
            }

            if (horizontal) {
                int screenWidth = getWidth();
                if (width < screenWidth) {
                    dx = ((screenWidth - width) / 2) - r.left;
                }
                else if (r.left > 0) {
                    dx = -r.left;
                }
                else if (r.right < screenWidth) {
                    dx = screenWidth - r.right;
                }
            }

            panBy(dx, dy);
            setImageMatrix(getCombinedMatrix());
        }
    }

    private void init(Context ctx) {
        this.context = ctx;
        // Without the MATRIX scale type ImageView would ignore the matrices passed to
        // setImageMatrix.
        setScaleType(ImageView.ScaleType.MATRIX);
        toolbarButtonWidth = context.getResources()
                                    .getDimensionPixelSize(R.dimen.float_toolbar_button_width);
        toolbarButtonHeight = context.getResources()
                                     .getDimensionPixelSize(R.dimen.float_toolbar_button_height);
    }

    public void centerPage() {
        // Uses screen size rather than view size; on an axis where the page is smaller it pans the
        // page from where it is to the centre, so a page already centred stays where it is.
        float actualWidth = pageWidth * getZoom();
        float actualHeight = pageHeight * getZoom();

        float extraWidth = PDFMainActivity.screenWidth - actualWidth;
        float extraHeight = PDFMainActivity.screenHeight - actualHeight;

        float dx, dy;

        // Example: screen width 1080 and page width 900 at the current zoom leave 180 spare, so a
        // page now at x = 50 moves by 90 − 50 = 40.
        dx = extraWidth > 0 ? extraWidth / 2 - getMatrixValue(getCombinedMatrix(), Matrix.MTRANS_X) : 0;
        dy = extraHeight > 0 ? extraHeight / 2 - getMatrixValue(getCombinedMatrix(), Matrix.MTRANS_Y) : 0;

        panBy(dx, dy);
        setImageMatrix(getCombinedMatrix());
    }

    /**
     * Copies all nine values into the shared matrixValues array and returns the one at the given
     * index constant.
     */
    protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    protected float getMatrixScaleX(Matrix matrix) {
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Only the X scale is read; zoomAt scales both axes by the same factor, so X and Y stay equal.
     */
    public float getZoom() {
        return getMatrixScaleX(userMatrix);
    }

    /**
     * postConcat applies userMatrix after baseMatrix, so pans and zoom pivots are in screen
     * pixels. The returned object is shared and overwritten by the next call.
     */
    protected Matrix getCombinedMatrix() {
        combinedMatrix.set(baseMatrix);
        combinedMatrix.postConcat(userMatrix);
        return combinedMatrix;
    }

    /**
     * Turns the clamped target into a factor relative to the current zoom and scales about the
     * pivot, which keeps that screen point fixed. Example: zoom 2.0 and target 3.0 give a factor
     * of 1.5; a target of 8.0 is first cut to 5.0, giving 2.5. keepInBounds then pulls the page
     * back into view.
     */
    protected void zoomAt(float scale, final float centerX, final float centerY) {
        if (scale > maxScale) {
            scale = maxScale;
        }
        else if (scale < minScale) {
            scale = minScale;
        }

        final float oldScale = getZoom();
        final float deltaScale = scale / oldScale;

        userMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getCombinedMatrix());
        keepInBounds(true, true);
    }

    /**
     * Starts a linear zoom: the rate per millisecond is fixed here, and ZoomAnimation reposts
     * itself on handler until duration has passed, then counts down the latch. Example: from 1.0
     * to 2.0 over 200 ms gives 0.005 per ms, so the zoom is 1.5 after 100 ms.
     */
    protected void animateZoom(final float scale, final float centerX, final float centerY,
            final float duration, final CountDownLatch latch) {
        final float incrementPerMs = (scale - getZoom()) / duration;
        final float originalScale = getZoom();
        final long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimation(this, duration, startTime, originalScale, incrementPerMs,
                centerX, centerY, latch));
    }

    public void zoomToCenter(final float scale) {
        zoomAt(scale, getWidth() / 2.0f, getHeight() / 2.0f);
    }

    @Override
    public void setImageMatrix(final Matrix m) {
        super.setImageMatrix(m);
    }

    /**
     * postTranslate adds the shift after the zoom, so dx and dy are screen pixels at any zoom
     * level.
     */
    public void panBy(final float dx, final float dy) {
        userMatrix.postTranslate(dx, dy);
        setImageMatrix(getCombinedMatrix());
    }

    protected void panByAndUpdate(final float dx, final float dy) {
        panBy(dx, dy);
        setImageMatrix(getCombinedMatrix());
    }

    public void setDocument(final FoxitDoc document) {
        this.document = document;
    }

    /**
     * Debounces renders: any pending message 100 is dropped and a new one queued 300 ms later, so
     * in a burst of zoom or pan steps only the last one builds a tile.
     */
    public void scheduleRender() {
        if (renderHandler.hasMessages(100)) {
            renderHandler.removeMessages(100);
        }
        renderHandler.sendEmptyMessageDelayed(100, 300);
    }

    /**
     * Renders through the document the part of the page visible at the current zoom and pan. It
     * returns null when no document is set, when the zoom is below 1.5, when the render scale is
     * at most 1 on both axes, or when memory runs out. The page listener is called first, even
     * when no tile results.
     */
    final PageTile buildTile() {
        PageTile newTile = null;

        try {
            if (pageChangeListener != null){
                pageChangeListener.onPageChanged(pageIndex);
            }
            
            // The view id, not pageIndex, selects the page passed to the document.
            int index = this.getId();

            if (document == null || (context == null && index != ((PDFMainActivity) context).getCurrentPosition())) {
                return null;
            }
            
            // Below 1.5 the base bitmap alone is shown.
            float scale = getZoom();
            if(scale < 1.5f){
                return null;
            }
            // Example: zoom 2.0 with renderScaleX 1.5 renders at 3.0, so a 600-unit-wide page is
            // requested at pageSizeX 1800.
            float pageScaleX = scale * renderScaleX;
            float pageScaleY = scale * renderScaleY;

            // Screen position of the page's top-left corner: the pan minus the offset scaled by
            // the zoom.
            int inputLeft = (int) (getMatrixValue(userMatrix, Matrix.MTRANS_X) - offsetX * scale);
            int inputTop = (int) (getMatrixValue(userMatrix, Matrix.MTRANS_Y) - offsetY * scale);
            int inputWidth = PDFMainActivity.screenWidth;
            int inputHeight = PDFMainActivity.screenHeight;
            
            float pageSizeX = pageWidth * pageScaleX;
            float pageSizeY = pageHeight * pageScaleY;
            
            if(pageScaleX <= 1 && pageScaleY <= 1){
                return null;
            }

            int inputLeftBound = (int) (-offsetX * scale);
            int inputTopBound = (int) (-offsetY * scale);

            // Once the pan turns positive this clamp takes over, using the position a pan of 0
            // would give; inputTop is treated the same way.
            if (inputLeft > inputLeftBound) {
                inputLeft = inputLeftBound;
            }

            if (inputTop > inputTopBound) {
                inputTop = inputTopBound;
            }

            // Each extent is the page size on screen capped at the screen size. Example: a
            // 600-unit page on a 1080-pixel screen gives 1080 at zoom 2.0 and 900 at zoom 1.5.
            int inputRight = (int) (pageWidth * scale);
            int inputBottom = (int) (pageHeight * scale);

            if (inputWidth <= inputRight) {
                inputRight = inputWidth;
            }

            if (inputHeight <= inputBottom) {
                inputBottom = inputHeight;
            }
            // The unclamped origin is stored in the tile so its draw can align it with the page
            // where onDraw positions it.
            float left = getMatrixValue(userMatrix, Matrix.MTRANS_X) - offsetX * scale;
            float top = getMatrixValue(userMatrix, Matrix.MTRANS_Y) - offsetY * scale;

            Bitmap subImage = document.getPartOfPageBitmap(index, inputLeft, inputTop,
                    inputRight, inputBottom, pageSizeX, pageSizeY, 0);

            // viewWidth is the page width at this zoom, so PageTile.draw later scales the tile by
            // the new zoom divided by this one.
            newTile = new PageTile(pageIndex, left, top, pageWidth * scale, pageHeight * scale, inputLeft,
                    inputTop, inputRight, inputBottom, subImage);
        }
        catch (OutOfMemoryError e) {
            // Running out of memory for the render leaves no tile; the base bitmap is still drawn.
            newTile = null;
        }

        return newTile;

    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // A recycled bitmap cannot be drawn, so the ImageView drawing is skipped after recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.onDraw(canvas);
        }
        
        // Drawn at the page's current origin and size, so an older tile follows zoom changes,
        // stretched, until RenderHandler replaces it.
        if (tile != null) {
            float left = getMatrixValue(userMatrix, Matrix.MTRANS_X) - offsetX
                    * getZoom();
            float top = getMatrixValue(userMatrix, Matrix.MTRANS_Y) - offsetY
                    * getZoom();
            tile.draw(canvas, left, top, pageWidth * getZoom(), pageHeight
                    * getZoom());
        }

        // Annotations are drawn last so they stay above both bitmaps.
        if (annotations != null) {
            for (int i = 0; i < annotations.size(); i++) {
                ((HighlightView) annotations.get(i)).draw(canvas);
            }
        }
    }

    public void removeAnnotation(HighlightView av) {
        if (annotations != null && annotations.contains(av)) {
            annotations.remove(av);
        }

        invalidate();
    }

    public void clearAnnotations() {
        // GONE also removes the hidden toolbar from the container's layout.
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        if (annotations != null) {
            annotations.clear();
        }
        invalidate();
    }

    public void addAnnotation(HighlightView av) {
        if (annotations != null) {
            annotations.add(av);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent view.
        if (!touchEnabled) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (toolbar != null) {
                toolbar.setVisibility(View.INVISIBLE);
            }
            for (Object item : annotations) {
                HighlightView annotation = (HighlightView) item;
                int edge = annotation.getHitHandle(event.getX(), event.getY());

                // Handle and start point are kept for the move events, which resize or move the
                // highlight by the change since the last event.
                activeHandle = edge;
                activeAnnotation = annotation;

                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // handle code 32 drags the whole highlight, any other resizes it
                activeAnnotation.setMode(edge == 32 ? DragMode.Move
                                                    : DragMode.Grow);

                break;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (activeAnnotation != null) {
                // Both the delta since the previous event and the absolute point go to the
                // highlight; updating lastTouchX/Y afterwards keeps the next delta incremental.
                activeAnnotation.adjustByDrag(activeHandle, event.getX() - lastTouchX, event.getY()
                        - lastTouchY, event.getX(), event.getY());

                lastTouchX = event.getX();
                lastTouchY = event.getY();

                // Pans the page when the dragged highlight leaves the view's bounds.
                ensureVisible(activeAnnotation);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (activeAnnotation != null) {
                activeAnnotation.setMode(DragMode.None);

                // On release the toolbar is shown next to the final highlight rectangle.
                positionToolbar(activeAnnotation);
            }
            activeAnnotation = null;
            break;
        }
        // Every event is consumed while touch is enabled, so the parent never sees it.
        return true;
    }

    /**
     * Pans so that an edge of the highlight beyond the view bounds comes back in; left and top
     * overflow win over right and bottom when both occur. Example: view left 0 and highlight left
     * −30 pan the page 30 pixels right.
     */
    private void ensureVisible(HighlightView av) {
        Rect r = av.displayRect;

        int panDeltaX1 = Math.max(0, getLeft() - r.left);
        int panDeltaX2 = Math.min(0, getRight() - r.right);

        int panDeltaY1 = Math.max(0, getTop() - r.top);
        int panDeltaY2 = Math.min(0, getBottom() - r.bottom);

        int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
        int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

        if (panDeltaX != 0 || panDeltaY != 0) {
            panByAndUpdate(panDeltaX, panDeltaY);
        }

    }

    /**
     * Needs the toolbar created by attachToolbar. It is centred on the highlight, then kept
     * between 0 and screen width minus toolbar width; example: screen 1080, toolbar 300, centre
     * 1000 give 850, cut to 780. A highlight more than 40 px wider and 60 px taller than the
     * toolbar holds it inside, 30 px above its bottom; otherwise it sits 30 px below.
     */
    private void positionToolbar(HighlightView av) {
        Rect r = av.displayRect;

        float annotationWidth = r.width();
        float annotationHeight = r.height();

        int annotationCenterX = r.left + (r.right - r.left) / 2;

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // position horizontal center

        int left = Math.max(0, annotationCenterX - toolbar.getWidth() / 2);
        // This value is the left margin used below: the centred position, capped so the toolbar
        // ends at the right screen edge.
        int right = Math.min(PDFMainActivity.screenWidth - toolbar.getWidth(), left);

        boolean wideEnough = annotationWidth > 40 + toolbar.getWidth();
        boolean tallEnough = annotationHeight > 60 + toolbar.getHeight();

        // position toolbar

        int margin = 30; // distance between annotation bottom and toolbar
        int top = (wideEnough && tallEnough ? r.bottom - (toolbar.getHeight() + margin)
                : r.bottom + margin);

        p.setMargins(right, top, 0, 0);
        toolbar.setLayoutParams(p);

        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three buttons whose ids are their positions 0, 1 and 2; ToolbarClickListener switches
     * on those ids, so the order of these arrays decides which callback each label triggers.
     */
    private LinearLayout createToolbar() {
        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        int[] resIdsBackground = new int[] { R.drawable.sharetoolbar_btn_left,
                R.drawable.sharetoolbar_btn_mid, R.drawable.sharetoolbar_btn_right };
        int[] resIdsLabel = new int[] { R.string.crop_button_crop, R.string.crop_button_reset,
                R.string.crop_button_cancel };

        float textSize = getResources().getDimension(R.dimen.pdf_crop_button_text_size);

        for (int i = 0; i < resIdsBackground.length; i++) {
            Button r = new Button(context);
            r.setId(i);

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(toolbarButtonWidth,
                    toolbarButtonHeight);
            r.setOnClickListener(toolbarClickListener);
            toolbar.addView(r, p);

            r.setBackgroundResource(resIdsBackground[i]);
            r.setText(resIdsLabel[i]);
            // The dimension is already in pixels, so the text size is set in pixel units.
            r.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        return toolbar;

    }

    /**
     * Creates the toolbar once and reuses it; removing it from the container before adding lets
     * this be called again with the same parent, since a view can have only one parent. It starts
     * centred at the screen bottom: a 1080-pixel screen and 200-pixel buttons give a left margin
     * of (1080 − 600) / 2 = 240.
     */
    public void attachToolbar(RelativeLayout parent) {
        toolbarContainer = parent;

        if (toolbar == null) {
            toolbar = createToolbar();
        }

        toolbarContainer.removeView(toolbar);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int left = (PDFMainActivity.screenWidth - toolbarButtonWidth * 3) / 2;
        int top = PDFMainActivity.screenHeight - toolbarButtonHeight;
        p.setMargins(left, top, 0, 0);
        toolbar.setLayoutParams(p);

        toolbar.setVisibility(View.VISIBLE);
        toolbarContainer.addView(toolbar);

    }

    /**
     * One listener instance serves all toolbar buttons and tells them apart by view id.
     */
    private OnClickListener toolbarClickListener = new ToolbarClickListener(this);

    public void setCropActionListener(CropCallback cropActionListener) {
        this.cropActionListener = cropActionListener;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;

    }

    /**
     * Until this is called the render scales are 0, which makes buildTile return null; the offsets
     * also position the tile in onDraw.
     */
    public void setOffsetAndScale(float offsetX,float offsetY,float renderScaleX,float renderScaleY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.renderScaleX = renderScaleX;
        this.renderScaleY = renderScaleY;
    }
    
    /**
     * Releases the bitmap and tile and drops annotations, callback, context and document;
     * afterwards buildTile returns null because document is null, and onDraw skips the recycled
     * bitmap.
     */
    public void recycle(){
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        if (tile != null) {
           tile.recycle();
        }
        tile = null;
        
        if(annotations != null){
            annotations.clear();
        }
        annotations = null;
        
        cropActionListener = null;
        
        context = null;
        document = null;
    }
    
    /**
     * Frees the tile's memory; until the next render only the base bitmap is drawn.
     */
    public void clearTile(){
        if (tile != null) {
            tile.recycle();
        }    
        tile = null;
    }
    
    /**
     * Reported to the PageChangeListener and stored in tiles; page rendering itself uses the view
     * id.
     */
    public void setPageIndex(int index){
        pageIndex = index;
    }
    
    public void setPageChangeListener(PageChangeListener listener){
        pageChangeListener = listener;
    }

}
