package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.presenter.AddSystemBookmarkPresenter;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cloud bookshelf in step with the device: addToShelf sends a book's reading position
 * as a system bookmark (only when logged in, unless localOnly); run as a task with
 * (context, handler, contentId or list of contentIds) it removes those books' bookmarks.
 */
public class BookShelfAddTask extends AsyncTask<Object, Void, Integer>
{
    private final Context context;

    private BookOperationCallback callback;

    /**
     * Bound to the main looper, so the callback always runs on the UI thread.
     */
    private final Handler resultHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (callback != null)
            {
                callback.bookOperationResult(msg.arg1, ErrorMessages.getMessage(String.valueOf(msg.arg1)));
            }
        }
    };

    public BookShelfAddTask(Context context)
    {
        this.context = context;
    }

    public void setCallback(BookOperationCallback callback)
    {
        this.callback = callback;
    }

    public void addToShelf(Context context, Handler handler, String contentId, int offset, String chapterId, boolean localOnly)
    {
        // Sends nothing when local only, with no content id, or when logged out; no handler is
        // told.
        if (localOnly || contentId == null || !com.obletec.bplusc.login.LoginModel.isLoggedIn())
        {
            return;
        }
        Bundle params = new Bundle();
        params.putString("contentID", contentId);
        params.putString("chapterID", chapterId);
        params.putInt("position", offset);
        params.putInt("isResponse", 0);
        // Uses the task's own context, not the one passed in.
        new AddSystemBookmarkPresenter(this.context, handler != null ? handler : resultHandler).addBookmark(params);
    }

    public void addToBookshelf(Context context, Handler handler, String contentId, int offset, String chapterId, boolean showToast)
    {
        // Always sends, as localOnly is false.
        addToShelf(context, handler, contentId, offset, chapterId, false);
    }

    public void addBook(Context context, Handler handler, String contentId, int offset, String chapterId, boolean sync)
    {
        // With sync false, nothing is sent.
        addToShelf(context, handler, contentId, offset, chapterId, !sync);
    }

    public void syncBookmark(Context context, Handler handler, String contentId, int offset, String chapterId, boolean sync)
    {
        addToShelf(context, handler, contentId, offset, chapterId, !sync);
    }

    @Override
    protected Integer doInBackground(Object... params)
    {
        List ids = new ArrayList();
        // The third parameter is a list of ids or a single id. Fewer than three parameters deletes
        // nothing and returns 0.
        if (params.length > 2 && params[2] instanceof List)
        {
            ids.addAll((List) params[2]);
        }
        else if (params.length > 2 && params[2] != null)
        {
            ids.add(params[2]);
        }
        // Without a Handler as the second parameter, results go to this task's own handler.
        Handler handler = params.length > 1 && params[1] instanceof Handler ? (Handler) params[1] : resultHandler;
        for (Object id : ids)
        {
            Bundle data = new Bundle();
            // Each id is turned into a string; an Integer 42 becomes "42".
            data.putString("contentId", String.valueOf(id));
            new DeleteBookmarkPresenter(context, handler).requestWithParams(data);
        }
        // Counts the requests started, not the ones that succeeded.
        return ids.size();
    }
}
