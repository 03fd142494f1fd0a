/*
 * Retry-dialog callback built by RequestCallback.onPostRequestError. resendType holds the failed
 * request's type and chooses what to repeat when the user confirms and what to undo when they
 * cancel. Types other than 2, 4, 9 and 11 do nothing either way.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.NeedRetryLogicListener;

class ResendListener implements NeedRetryLogicListener {

    final RequestCallback owner;
    final int resendType;
    final ListeningBookInfo chapterInfo;

    ResendListener(RequestCallback owner, int requestType, ListeningBookInfo chapter) {
        this.owner = owner;
        this.resendType = requestType;
        this.chapterInfo = chapter;
    }
    
    @Override
    public void resendRequest(boolean isOK) {
        if (isOK) {// click ok-button, deal with retry
            // On confirm, type 2 re-requests chapter info with loading shown and type 4 hides
            // loading and adds the user bookmark again. Type 9 repeats the content fetch with the
            // activity's stored productInfo. Type 11 refreshes cachedCatalog from productInfo and
            // requests flower, but only when a cached catalog already exists.
            switch (resendType) {
                case 2:
                    owner.activity.showLoading();
                    ListeningBookChapterManager.getInstance()
                            .requestChapterInfo(chapterInfo,
                                    chapterInfo.getChapterId());
                    break;
                case 4:
                    owner.activity.dismissLoading();
                    owner.activity.addUserBookmark();
                    break;
                case 9:
                    owner.activity.showLoading();
                    ListeningBookChapterManager.getInstance().requestContentFetch(
                            owner.activity.productInfo, chapterInfo, chapterInfo.getChapterId());
                    break;
                case 11:
                    owner.activity.showLoading();
                    if (owner.activity.cachedCatalog != null) {
                        owner.activity.cachedCatalog = owner.activity.productInfo
                                .getCatalogInfo();
                        owner.activity.requestFlower();
                    }
                    break;
                default:
                    break;
            }
        } else {// click cancel-button, deal with cancel
            // On cancel, each handled type goes back to the previous view except type 4, which
            // only hides loading.
            switch (resendType) {
                case 2:
                    owner.activity.backToLastView();
                    break;
                case 4:
                    owner.activity.dismissLoading();
                    break;
                case 9:
                    owner.activity.backToLastView();
                    break;
                case 11:
                    owner.activity.backToLastView();
                    break;
                default:
                    break;
            }
        }
    }

}
