package com.obletec.bplusc.reader.book;

import android.graphics.Canvas;

/**
 * Draws the note marks layer over a page.
 */
public interface AnnotationRenderer
{
    void setColors(int background, int foreground);

    /**
     * right and bottom are insets from the view's edges, not coordinates.
     */
    void setViewSize(int width, int height, float left, float top, float right, float bottom);

    void draw(Canvas canvas, boolean imagePage);

    void release();
}
