/*
 * Acts on text selected in the reader's content view: share opens a ShareDialog, copy puts the
 * text on the clipboard, and note starts a login when online. Each event first stores the
 * selection on the reader in styleParser and currentAuthor. Releasing the selection leaves
 * selection mode only while fullscreenOpen is set.
 */
package com.obletec.bplusc.reader.book;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.zensario.client.R;

class ReaderSelectionActionListener implements ContentCallback {

    final BookReader reader;

    ReaderSelectionActionListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onEvent(ShareAction action) {

        // Prefers the text of the styled selection and falls back to the plain selected text.
        reader.styleParser = reader.contentView.getSelectedContent();
        if (null != reader.styleParser) {
            reader.currentAuthor = reader.styleParser.getText();
        } else {
            reader.currentAuthor = reader.contentView.getSelectText();
        }

        switch (action) {
            case SHARE:
                // Selection mode ends before any dialog opens.
                reader.exitSelectionMode(false);
                // A null selection shows a guide toast instead, and a share dialog already on
                // screen is not replaced.
                if (null != reader.currentAuthor) {
                    if (null == reader.autoSubscribeDialog
                            || !reader.autoSubscribeDialog.isShowing()) {
                        reader.autoSubscribeDialog = new ShareDialog(reader, reader.currentAuthor,
                                reader.bookName, reader.pendingUrl, "7", reader.contentId,
                                reader.chapterId, null, null, null, null, "1", null, null);

                        reader.autoSubscribeDialog.setAuthorName(reader.authorName);
                        reader.autoSubscribeDialog.show();
                    }
                } else {
                    Toast.makeText(reader, R.string.bookreader_share_guide, Toast.LENGTH_SHORT).show();
                }
                break;
            case COPY:
                ClipboardManager clp = null;
                try {
                    // The android.content ClipboardManager is tried first. If it cannot be
                    // obtained, including when the class cannot be loaded, clp stays null and
                    // android.text.ClipboardManager is used instead.
                    clp = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (null != clp) {
                        clp.setText(reader.currentAuthor);
                    } else {
                        android.text.ClipboardManager cm = (android.text.ClipboardManager) reader
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(reader.currentAuthor);
                    }
                    // The success toast and leaving selection mode happen only after setText
                    // returns; on any error the trace is printed and the selection stays.
                    Toast.makeText(reader, reader.getString(R.string.text_copy_success), Toast.LENGTH_LONG)
                            .show();
                    reader.exitSelectionMode(false);
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case NOTE:
                reader.startTrackOnEvent("book_lPress_addNote", "");
                // Offline, the note is refused with a toast and selection mode ends; online,
                // selection mode stays while LoginManager.login runs with noteLoginCallback.
                if (!NetworkManager.getInstance().isNetworkAvailable()) {
                    Toast.makeText(reader, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG)
                            .show();
                    reader.exitSelectionMode(false);
                    return;
                }
                LoginManager.login(reader, reader.noteLoginCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelease() {
        // Releasing leaves selection mode only when fullscreenOpen is set.
        if (reader.fullscreenOpen) {
            reader.exitSelectionMode(false);
        }
    }

}
