package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/**
 * Comment button: opens the comment page of the comic once logged in.
 */
class CommentClickListener implements View.OnClickListener
{
    final ComicReader reader;

    CommentClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Each tap hands login a new CommentOpenTask, which opens the comment page.
        LoginManager.login(reader, new CommentOpenTask(reader));
    }
}
