package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the landscape scroll page: the page scrolls vertically, a horizontal swipe moves to
 * the next (leftward) or previous (rightward) page.
 */
class ScrollTouchListener implements View.OnTouchListener
{
    final PageFlipView view;

    ScrollTouchListener(PageFlipView view)
    {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            view.touchDown = true;
            view.touchMoved = false;
            view.touchUp = false;
            view.touchX = x;
            view.touchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            view.touchMoved = true;
            break;
        case MotionEvent.ACTION_UP:
            view.touchUp = true;
            float dx = x - view.touchX;
            float dy = y - view.touchY;
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // A swipe needs a move, more than four times the touch slop in x and more x than y
            // travel; e.g. slop 8 needs over 32 px.
            if (view.touchDown && view.touchMoved && Math.abs(dx) > slop * 4
                    && Math.abs(dx) > Math.abs(dy))
            {
                view.touchDown = false;
                // A leftward finger motion goes to the next page.
                if (dx < 0)
                {
                    view.nextPage();
                }
                else
                {
                    view.previousPage();
                }
                // Consumed, so the scroll view does not also act on this release.
                return true;
            }
            view.touchDown = false;
            break;
        }
        // Returning false leaves the event to the scroll view, which scrolls vertically as usual.
        return false;
    }
}
