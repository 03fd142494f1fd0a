package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pages the comic with a horizontal fling on the view it is attached to; taps go on to the
 * view's own click listener.
 */
class GestureAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener
{
    final ComicReader reader;

    private final GestureDetector detector;

    private int minPointers = 1;

    GestureAttacher(ComicReader reader, Context context)
    {
        this.reader = reader;
        this.detector = new GestureDetector(context, this);
    }

    void attachTo(View view, int pointers)
    {
        minPointers = pointers;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Fewer pointers than minPointers never reach the detector. The touch is consumed only
        // when the detector handled it and it was not a quick release, so taps still reach the
        // view's click listener.
        return event.getPointerCount() >= minPointers && detector.onTouchEvent(event) && !isTap(event);
    }

    private boolean isTap(MotionEvent event)
    {
        // A release within 300 ms of the press counts as a tap.
        return event.getAction() == MotionEvent.ACTION_UP && event.getEventTime() - event.getDownTime() < 300;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        if (reader.comicView == null || e1 == null || Math.abs(velocityX) < Math.abs(velocityY))
        {
            return false;
        }
        // A leftward fling (negative velocityX) moves forward: from page 3, velocityX -800 gives
        // page 4 and +800 gives page 2.
        int page = reader.comicView.getCurrentPage() + (velocityX < 0 ? 1 : -1);
        if (page >= 0 && page < reader.comicView.getPageCount())
        {
            reader.comicView.toPageIndex(page);
        }
        // The fling is consumed even on the first or last page, where the page does not change.
        return true;
    }
}
