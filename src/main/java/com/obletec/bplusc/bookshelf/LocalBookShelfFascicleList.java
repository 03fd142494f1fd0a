package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.util.ErrorMessages;

/**
 * Host of the volume blocks (FascicleListBlock): it owns the requests that order a volume and ask
 * for its details, and tells the result.
 */
public class LocalBookShelfFascicleList extends CMActivity
{
    SubscribeContentPresenter fascicleInfoPresenter;

    SubscribeFasciclePresenter fascicleDownloadPresenter;

    /**
     * A no-argument Handler uses the looper of the thread that builds the activity, here the main
     * thread.
     */
    private final Handler resultHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // arg1 0 means success and shows nothing; any other value is an error code turned into
            // text.
            if (msg.arg1 != 0)
            {
                Toast.makeText(LocalBookShelfFascicleList.this, ErrorMessages.getMessage(String.valueOf(msg.arg1)), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both presenters report to the same handler, so their errors show alike.
        fascicleInfoPresenter = new SubscribeContentPresenter(this, resultHandler);
        fascicleDownloadPresenter = new SubscribeFasciclePresenter(this, resultHandler);
    }
}
