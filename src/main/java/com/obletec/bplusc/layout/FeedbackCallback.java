/*
 * Runs after a login started from the feedback row. It opens the CommentIssue screen, then resets
 * the main activity's personal page to personal view and reloads the same fixed homepage address.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;

class FeedbackCallback extends AfterLoginCallback {
    final UnloginMyPageView owner;

    FeedbackCallback(UnloginMyPageView owner) {

        this.owner = owner;
    }

    @Override
    public void execute() {

        Intent intent = new Intent(owner.context, CommentIssue.class);
        // The new-task flag lets startActivity work even when owner.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
        LocalMainActivity.getInstance().personalWebPage.setPersonalView();
        LocalMainActivity.getInstance().personalWebPage.loadUrl("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3", false);
    }

}
