/*
 * Handles page-seek callbacks for the chapter list, which is fetched in pages of 100. onSeekTo
 * jumps to page sp, onSeekEnd loads the previous page and onSeekStart the next one, bounded by
 * page 1 and totalPages. Offline, each shows error "-2" as a toast, dismisses any progress dialog
 * and loads the page from the local loader using useCache. Online, each requests the page through
 * the loader with forceReload.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.widget.PageSeekCallback;
import com.obletec.bplusc.util.ErrorMessages;

class ChapterPageChangeListener implements PageSeekCallback {

    ChapterPageChangeListener(ChapterListActivity owner) {
        this.owner = owner;
    }

    final ChapterListActivity owner;

    @Override
    public void onSeekTo(int sp, int max) {
        // Seeking to the current page makes no request; max is not used.
        if (owner.currentPage == sp) {
            // do nothing
        } else {
            // 更新页码
            owner.setCurrentPage(sp);

            if (!NetworkManager.getInstance().isConnected()) {
                Toast.makeText(owner.context,
                        ErrorMessages.getMessage("-2"),
                        Toast.LENGTH_SHORT).show();

                // The dialog is dismissed because no network request will follow.
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                // 调用离线接口
                owner.localLoader.loadLocal(owner.useCache,
                        100, owner.currentPage);
            } else {
                // 请求目录
                owner.loader.getChapterList(owner.forceReload, sp,
                        100);
            }
        }
    }

    @Override
    public void onSeekEnd() {
        // On page 1 this returns; on page 3 it loads page 2, and unlike onSeekTo it does not
        // change currentPage.
        if (owner.currentPage - 1 < 1) {
            return;
        } else {
            if (!NetworkManager.getInstance().isConnected()) {
                Toast.makeText(owner.context,
                        ErrorMessages.getMessage("-2"),
                        Toast.LENGTH_SHORT).show();

                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                // 调用离线接口
                owner.localLoader.loadLocal(owner.useCache,
                        100, owner.currentPage - 1);
            } else {
                // 请求目录
                owner.loader.getChapterList(owner.forceReload, owner.currentPage - 1,
                        100);
            }
        }
    }

    @Override
    public void onSeekStart() {
        // On the last page this returns; with totalPages 5 and currentPage 4 it loads page 5
        // without updating currentPage.
        if (owner.currentPage + 1 > owner.totalPages) {
            return;
        } else {
            if (!NetworkManager.getInstance().isConnected()) {
                Toast.makeText(owner.context,
                        ErrorMessages.getMessage("-2"),
                        Toast.LENGTH_SHORT).show();

                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                // 调用离线接口
                owner.localLoader.loadLocal(owner.useCache,
                        100, owner.currentPage + 1);
            } else {
                // 请求目录
                owner.loader.getChapterList(owner.forceReload, owner.currentPage + 1,
                        100);
            }
        }
    }
}
