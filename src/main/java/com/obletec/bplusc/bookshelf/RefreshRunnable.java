package com.obletec.bplusc.bookshelf;

/**
 * Decides off the main thread whether the discovery message is due, then shows it above the
 * bottom bar.
 */
class RefreshRunnable implements Runnable
{
    final LocalMainActivity activity;

    RefreshRunnable(LocalMainActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // shouldShow() runs on the calling thread. Only the showing is posted to the main thread.
        if (activity.discoveryHelper != null && activity.discoveryHelper.shouldShow())
        {
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Checked again because the helper may be cleared before the posted block
                    // runs.
                    if (activity.discoveryHelper != null)
                    {
                        activity.discoveryHelper.showAtBottom(activity.bottomNavigationView);
                    }
                }
            });
        }
    }
}
