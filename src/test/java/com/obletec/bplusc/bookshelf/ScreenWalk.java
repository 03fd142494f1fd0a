package com.obletec.bplusc.bookshelf;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks at a screen as a person would: the controls and words that can't be seen or reached, and a tap at a view's
 * middle that goes through the window's hit testing.
 */
public final class ScreenWalk
{
    private ScreenWalk()
    {
    }

    private static String idName(View view)
    {
        if (view.getId() == View.NO_ID)
        {
            return "";
        }
        try
        {
            return view.getResources().getResourceEntryName(view.getId());
        }
        catch (RuntimeException unnamed)
        {
            return "#" + view.getId();
        }
    }

    /**
     * The shown controls (clickable views) and words (text, pictures) that have no size, lie off the window, or are
     * buttons with neither word nor picture. What a list, pager or scroll view holds out of its bounds is not looked at.
     */
    public static List<String> faults(View root)
    {
        List<String> faults = new ArrayList<String>();
        faults(root, new Rect(0, 0, root.getWidth(), root.getHeight()), null, faults);
        return faults;
    }

    /** scrolled: the place of the innermost list, pager or scroll view holding this view, else null. */
    private static void faults(View view, Rect window, Rect scrolled, List<String> faults)
    {
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        if (scrolled != null && !Rect.intersects(scrolled, place) && view.getWidth() > 0 && view.getHeight() > 0)
        {
            return; // scrolled out of sight
        }
        boolean shows = view.isClickable()
                || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (shows)
        {
            String name = view.getClass().getSimpleName() + " " + idName(view) + " " + place.toShortString();
            if (view.getWidth() <= 0 || view.getHeight() <= 0)
            {
                faults.add(name + ": no size");
            }
            else if (scrolled == null && !window.contains(place))
            {
                faults.add(name + ": off the window");
            }
            else if ((view instanceof Button && ((Button) view).getText().length() == 0 && view.getBackground() == null
                    && !(view instanceof CompoundButton && ((CompoundButton) view).getButtonDrawable() != null))
                    || (view instanceof ImageButton && ((ImageButton) view).getDrawable() == null && view.getBackground() == null))
            {
                faults.add(name + ": a button with no word or picture");
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            if (group instanceof AbsListView || group instanceof ViewPager || group instanceof ScrollView
                    || group instanceof HorizontalScrollView)
            {
                scrolled = new Rect(place);
                scrolled.intersect(window);
            }
            for (int i = 0; i < group.getChildCount(); i++)
            {
                faults(group.getChildAt(i), window, scrolled, faults);
            }
        }
    }

    /**
     * A finger's tap at the middle of this view, given to its window, which finds what lies there; then a second passes
     * and the window draws two frames, as a screen does (a pager's slide reaches its page on one, ends on the next).
     */
    public static void tap(View view)
    {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int frame = 0; frame < 2 && window.getWidth() > 0 && window.getHeight() > 0; frame++)
        {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
