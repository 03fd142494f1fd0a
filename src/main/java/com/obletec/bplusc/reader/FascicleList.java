package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * List of a serial's fascicles (volumes), shown a page at a time.
 */
public class FascicleList extends CMActivity
{
    /** Loads one page of the list through the handler; a paused load is taken up again on resume. */
    static class PageLoader
    {
        private final FascicleListHandler handler;

        private final int action;

        private boolean active;

        PageLoader(FascicleListHandler handler, int action)
        {
            this.handler = handler;
            this.action = action;
        }

        void start()
        {
            active = true;
            // A page load is always sent with arg1 and arg2 equal to 0.
            handler.sendMessage(handler.obtainMessage(action, 0, 0));
        }

        void stop()
        {
            active = false;
            // Drops this action's messages that have not yet been handled, so a restart does not
            // queue a second load.
            handler.removeMessages(action);
        }

        boolean isActive()
        {
            return active;
        }
    }

    FascicleList activity;

    boolean finishOnCancel;

    boolean cancelRequested;

    int currentPage;

    final FascicleListHandler handler = new FascicleListHandler(this);

    /**
     * Action 23 loads pages and 24 loads fascicles. handleResult tells the loaders apart by these
     * numbers.
     */
    PageLoader pageLoader = new PageLoader(handler, 23);

    PageLoader fascicleLoader = new PageLoader(handler, 24);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        // Defaults to true when the extra is missing.
        finishOnCancel = getIntent().getBooleanExtra("FINISH_ON_CANCEL", true);
        refreshContent();
    }

    void refreshList()
    {
        pageLoader.stop();
        pageLoader.start();
    }

    void reloadFascicles()
    {
        fascicleLoader.stop();
        fascicleLoader.start();
    }

    void refreshContent()
    {
        // Starts again from page 0.
        currentPage = 0;
        refreshPage();
    }

    void refreshPage()
    {
        cancelRequested = false;
        refreshList();
    }

    void handleResult(String status, int action, Bundle data)
    {
        if (action == 23)
        {
            pageLoader.active = false;
        }
        else
        {
            // Any action other than 23 counts as the fascicle load.
            fascicleLoader.active = false;
        }
        // Errors stay silent once a cancel was asked for; refreshPage clears the flag.
        if (!cancelRequested && !"0".equals(status))
        {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        }
    }
}
