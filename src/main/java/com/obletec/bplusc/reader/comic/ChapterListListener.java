/*
 * Handles a loaded list of favorite IDs: stores it in the reader's favoriteIds field first, then
 * calls the reader's updateFavoriteState.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.FavoriteBooksCallback;

import java.util.List;

class ChapterListListener implements FavoriteBooksCallback {
    final ComicReader reader;

    ChapterListListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onBooksLoaded(List favoriteIds) {
        this.reader.favoriteIds = favoriteIds;
        this.reader.updateFavoriteState();
    }
}
