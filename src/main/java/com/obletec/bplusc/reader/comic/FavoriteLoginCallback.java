package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.AfterLoginCallback;

/**
 * Adds the comic to the favorites once logged in.
 */
class FavoriteLoginCallback extends AfterLoginCallback
{
    final ComicReader reader;

    FavoriteLoginCallback(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void execute()
    {
        // Same call as the favorite button, made once login has finished.
        reader.requestFavorite();
    }
}
