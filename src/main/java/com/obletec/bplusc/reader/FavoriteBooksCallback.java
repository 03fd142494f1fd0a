/*
 * Receives the collected book ID list when paging ends or a request fails.
 */
package com.obletec.bplusc.reader;

import java.util.List;

public interface FavoriteBooksCallback {
    public void onBooksLoaded(List bookIds);
}
