package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Favorite button: adds the comic to the favorites.
 */
class FavoriteClickListener implements View.OnClickListener
{
    final ComicReader reader;

    FavoriteClickListener(ComicReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onClick(View v)
    {
        // Makes the same call FavoriteLoginCallback makes after a login.
        reader.requestFavorite();
    }
}
