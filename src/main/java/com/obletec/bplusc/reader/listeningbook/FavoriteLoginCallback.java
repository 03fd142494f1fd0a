package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * Once logged in, adds the book to the favourites.
 */
class FavoriteLoginCallback extends AfterLoginCallback {

    final ListeningBookActivity activity;

    FavoriteLoginCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Called after login; the favourite request itself is left to the activity.
        activity.requestFavorite();
    }
}
