package unnamed;

import android.view.View;

/**
 * Posted when the scroll page of the previous page is shown: reading backwards starts at its end.
 */
class HideRunnable implements Runnable
{
    final PageFlipView view;

    HideRunnable(PageFlipView view)
    {
        this.view = view;
    }

    @Override
    public void run()
    {
        // The view may have dropped its scroll page by the time this posted runnable runs.
        if (view.scrollView != null)
        {
            view.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
