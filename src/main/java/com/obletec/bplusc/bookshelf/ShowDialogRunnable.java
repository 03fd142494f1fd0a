package com.obletec.bplusc.bookshelf;

/**
 * Runs once at start-up: when the download service starts for the first time in this process,
 * downloads left running or waiting by the last run are marked paused, so that the shelf and the
 * download list show them as paused until the user resumes them.
 */
class ShowDialogRunnable implements Runnable
{
    final LocalMainActivity activity;

    final boolean firstStart;

    ShowDialogRunnable(LocalMainActivity activity, boolean firstStart)
    {
        this.activity = activity;
        this.firstStart = firstStart;
    }

    public void run()
    {
        // Only the first start pauses the downloads. Later runs leave their states as they are.
        if (firstStart)
        {
            activity.pauseDownloadTasks(false);
        }
    }
}
