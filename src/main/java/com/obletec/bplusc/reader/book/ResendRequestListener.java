/*
 * Retries a chapter request, or gives up on it, once a login attempt ends. On success it refetches
 * the fascicle when a fascicle id is set and no chapter is current; otherwise it refetches the
 * displayed chapter at the saved start index and character offset. On failure it acts only if the
 * reader is still waiting for data on this same chapter: it closes dialogs, shows a network toast,
 * and finishes when no chapter is current.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.zensario.client.R;

class ResendRequestListener implements LoginCallback {
    final BookReader reader;
    final String contentId;

    ResendRequestListener(BookReader r, String cid) {
        reader = r;
        contentId = cid;
    }

    @Override
    public void resendRequest(boolean loginSuccess) {
        if (loginSuccess) {
           if ((reader.fascicleId != null) && (reader.currentChapter == null)) {
                reader.fetchFascicleOnline();
            } else if( reader.displayChapterId != null){
                reader.fetchChapterOnline(
                    reader.displayChapterId,
                    reader.chapterStartIndex,
                    reader.characterOffset,
                    true);
            }
        } else {
            if (reader.readerStatus == LoaderState.EWaitingData
                    && contentId != null
                    && contentId.equalsIgnoreCase(reader.displayChapterId)) {
                reader.dismissDialogs();
                Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
                if (reader.currentChapter == null) {
                    reader.finish();
                }
            }
        }
    }
}
