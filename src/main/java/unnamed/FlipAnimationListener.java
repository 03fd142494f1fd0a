package unnamed;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * When the border bars have reached the new page rect, the page (or the current region) is shown
 * in a zoomable view.
 */
class FlipAnimationListener implements Animation.AnimationListener
{
    final PageFlipView view;
    final Bitmap bitmap;

    FlipAnimationListener(PageFlipView view, Bitmap bitmap)
    {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The bitmap may be recycled while the bars move; drawing a recycled bitmap throws, so
        // nothing is shown.
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }
        // A locked view shows the whole first page; otherwise the current region is zoomed.
        if (view.locked)
        {
            PageFlipView.runShowFirstPage(view, bitmap);
        }
        else
        {
            PageFlipView.runShowRegionZoom(view, bitmap);
        }
    }
}
