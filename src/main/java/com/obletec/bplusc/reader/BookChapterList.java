package com.obletec.bplusc.reader;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;

/**
 * The chapter list of a book (CONTENT_ID_TAG, CONTENT_TYPE_TAG...) as a screen of its own. A
 * chapter picked in the list is handed back to the caller as the result intent.
 */
public class BookChapterList extends CMActivity implements ReaderCallback
{
    /**
     * Points at the screen created last.
     */
    private static BookChapterList instance;

    private ChapterListView chapterListView;

    public static BookChapterList getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        chapterListView = new ChapterListView(this);
        setContentView(chapterListView);
        chapterListView.updateList(getIntent());
    }

    @Override
    protected void onDestroy()
    {
        // Cleared only while it is still this screen, so an older screen's onDestroy cannot erase
        // a newer one.
        if (instance == this)
        {
            instance = null;
        }
        // Unregisters the receiver the chapter view registered in its constructor; without this
        // the receiver outlives the activity.
        chapterListView.release();
        super.onDestroy();
    }

    @Override
    public void reload(Intent intent)
    {
        // The picked chapter's intent is returned to the caller as the result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onHide()
    {
        finish();
    }
}
