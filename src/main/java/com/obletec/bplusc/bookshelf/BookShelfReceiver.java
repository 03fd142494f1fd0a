/*
 * Routes shelf broadcasts to the owning shelf by action string: a plain refresh, local bookmark
 * data updates, cover image updates and a member zone image update. The receiver keeps no state of
 * its own. Each branch calls into the shelf's controller, its recently read block or a download
 * presenter.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

class BookShelfReceiver extends BroadcastReceiver {
    final LocalBookshelf shelf;

    BookShelfReceiver(LocalBookshelf localBookshelf) {
        this.shelf = localBookshelf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("LocalBookShelf", "refresh action: " + action);
        if ("refresh_bookshelf_broadcast".equals(intent.getAction())) {
            // Only a shelf that is not yet ready is refreshed; a ready shelf ignores this
            // broadcast.
            if (!shelf.shelfController.isShelfReady()) {
                shelf.shelfController.refreshShelf();
            }
        } else if ("action_localbookmark_update_datacom.zensario.client".equals(action)) {
            // Nothing is reloaded unless the sender set result to true, but the popup view below
            // is refreshed either way.
            if (intent != null ? intent.getBooleanExtra("result", false) : false) {
                int type = intent.getIntExtra("type", -1);
                // Type 2 or 3 reloads the system books. Any other value, including the default -1
                // when the extra is missing, reloads the local books.
                if (type != 2 && type != 3) {
                    shelf.shelfController.refreshLocalBooks();
                } else {
                    shelf.shelfController.refreshSystemBooks();
                }
                shelf.recentlyReadBlock.reload();
            }
            shelf.shelfController.refreshPopupView();
        } else if ("action_localbookshelf_update_imagecom.zensario.client".equals(action)) {
            shelf.shelfController.refreshCoverImages();
            shelf.recentlyReadBlock.reload();
        } else if ("action_memberZoneImage_updatecom.zensario.client".equals(action)) {
            // The URL extra is written to the shared static field before the empty check, so the
            // field changes even when no download starts.
            LocalBookshelf.sCurrentBookId = intent.getStringExtra("URL");
            if (!StringUtils.isEmpty(LocalBookshelf.sCurrentBookId)) {
                // The image download reports its results to the shelf's deleteHandler.
                DownloadContentPresenter presenter = new DownloadContentPresenter(shelf.context,
                        shelf.deleteHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
                Bundle params = new Bundle();
                params.putString("url", LocalBookshelf.sCurrentBookId);
                presenter.requestWithParams(params);
            }
        }
    }
}
