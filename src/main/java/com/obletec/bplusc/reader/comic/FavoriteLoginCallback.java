package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Adds the comic to the favorites once logged in.
 */
class FavoriteLoginCallback extends LoginCallback2
{
    final ComicReader reader;

    FavoriteLoginCallback(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void execute()
    {
        reader.requestFavorite();
    }
}
