/*
 * Runs after login: with a network it starts the CommentIssue activity, passing the reader's
 * content ID as the CONTENTID extra; without one it shows the network error hint through comicView
 * and starts nothing.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.zensario.client.R;

class CommentOpenTask extends AfterLoginCallback {
    final ComicReader reader;

    CommentOpenTask(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void execute() {
        if (NetworkManager.getInstance().isNetworkAvailable()) {
            Intent commentIntent = new Intent(this.reader.context, CommentIssue.class);
            commentIntent.putExtra("CONTENTID", this.reader.contentId);
            this.reader.startActivity(commentIntent);
            // Returning here leaves the error hint for the offline case only.
            return;
        }
        this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), 1);
    }
}
