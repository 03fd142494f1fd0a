package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Once logged in, adds the book to the favourites.
 */
class FavoriteLoginCallback extends LoginCallback2 {

    final ListeningBookActivity activity;

    FavoriteLoginCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        activity.requestFavorite();
    }
}
