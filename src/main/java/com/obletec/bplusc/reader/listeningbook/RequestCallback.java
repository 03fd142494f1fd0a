/*
 * Receives the results of chapter requests for ListeningBookActivity and turns each one into view
 * updates, tracking events, further ListeningBookChapterManager requests, or a return to the
 * previous view. Failures branch on status codes: some show a toast and leave, some open a retry
 * dialog whose NetworkRetryListener or ResendListener repeats the request, and a login requirement
 * is handed to LoginRetryTask. Those helper listeners reach the activity through this object's
 * activity field.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginTaskCallBackBase;
import com.obletec.bplusc.login.NeedRetryLogicListener;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

class RequestCallback implements ChapterRequestCallback {

    final ListeningBookActivity activity;

    RequestCallback(ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCoverUrlChanged(String method) {
        
    }

    @Override
    public void onArtistChanged(String artistName) {
        // The author name is stored before the disk fragment at pager position 1 redraws the book
        // name. The redraw is skipped if the pager adapter does not exist yet.
        activity.authorName = artistName;
        if (activity.pagerAdapter != null) { // 更新播放器的书名
            ListeningDiskFragment p = (ListeningDiskFragment) activity.pagerAdapter
                    .getItem(1);
            p.showBookName();
        }
    }

    @Override
    public void onChapterChanged(ListeningBookInfo chapter) {
        activity.applyListeningInfo(chapter);
        // Every chapter change records a bookmark through the manager after the activity shows the
        // chapter.
        ListeningBookChapterManager.getInstance().addBookmark(true);
    }
    
    @Override
    public void onChapterSkipped(ListeningBookInfo chapter, String purchaseInfo) {  
        // Local chapters skip the view update and tracking. continuePlay is set in both cases and
        // is true only when the activity is offline.
        if (!chapter.isLocal()) {
            activity.applyListeningInfo(chapter);

            if (activity.fromDetailTrack) {
                activity.startTrackOnEvent("dt_liste_oflineRead", ""); // 点击离线听书打点
                activity.onKVEventStart("time_dtListOflineRea",
                        "tdlofr_dtListOflineRea");             // 点击离线听书打点      
            }
            if (activity.fromBookshelfTrack) {
                activity.startTrackOnEvent("bs_liste_oflineRead", ""); // 点击离线听书打点
                activity.onKVEventStart("time_bsListOflineRea",
                        "tlofr_bsListOflineRea");              // 点击离线听书打点    
            } 
        }
        
        activity.continuePlay = !activity.isOnline;
    }

    @Override
    public void onOpenBook(String displayReason, Object errInfo, String chapterId,
            ListeningBookInfo chapter) {
        // Loading is hidden before the login flow starts. LoginRetryTask keeps the chapter and its
        // id so it can repeat the request.
        activity.dismissLoading();
        // 需要re-login
        LoginTaskCallBackBase mLoginTaskCallBack = new LoginRetryTask(this, chapter, chapterId);
        LoginManager.login(activity, mLoginTaskCallBack);
    }

    @Override
    public void onPurchaseRequired(String displayReason, Object info, String chapterId,  ListeningBookInfo chapter) {
        activity.dismissLoading();
        activity.productInfo = (ContentProductInfo) info;
        // The product page opens when product info exists and the manager is either enabled or its
        // player is not ready. With null info, the method does nothing beyond storing null.
        if ((activity.productInfo != null && ListeningBookChapterManager.getInstance().isEnabled())
                || (activity.productInfo != null && !ListeningBookChapterManager
                        .getInstance().isPlayerReady())) {

            activity.openChapterProductPage(chapter, chapterId);

        } else if (activity.productInfo != null) {
            String configUrl = activity.productInfo.price;
            Logger.info(
                    "ListeningBook",
                    "ListeningBookActivity.onResponseForGetChapterInfo, price:"
                            + configUrl);
            
            // && binds tighter than ||, so a disabled manager fetches content directly whatever
            // the tag. Otherwise the fetch needs a non-null source tag equal to the price,
            // ignoring case.
            if (ListeningBookChapterManager.getInstance().getSourceTag() != null
                    && ListeningBookChapterManager.getInstance().getSourceTag().equalsIgnoreCase(configUrl)
                    || !ListeningBookChapterManager.getInstance().isEnabled()) {
                
                ListeningBookChapterManager.getInstance().requestContentFetch(
                        activity.productInfo, chapter, chapterId);
            } else {
                activity.openChapterProductPage(chapter, chapterId);
            }
        }
    }

    @Override
    public void onPlayChapter(ListeningBookInfo chapter, String chapterId) {
        activity.openChapterProductPage(chapter, chapterId);
    }

    @Override
    public void onSubscribeResult(ListeningBookInfo chapter, String status) {
        Logger.info("ListeningBook",
                "ListeningBookActivity.onResponseForSubscribeCatalog(status="
                        + status + ") entered");
        // The status string is turned into a numeric code. 0 re-requests the chapter, and 2023
        // shows a toast and then re-requests it.
        int statCode = StringUtils.toStatusCode(status);
        switch (statCode) {
        case 0:
            ListeningBookChapterManager.getInstance().requestChapterInfo(chapter, chapter.getChapterId());
            break;
        case 2023:
            Toast.makeText(activity.appContext,
                    ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            ListeningBookChapterManager.getInstance().requestChapterInfo(chapter, chapter.getChapterId());
            break;
        // 2027 and 7086 each show their own long toast and go back to the previous view.
        case 2027:
            Toast.makeText(activity.appContext,
                    activity.appContext.getString(R.string.subscribe_catalog_limit_non_cm_user),
                    Toast.LENGTH_LONG).show();
            activity.backToLastView();
            break;
        case 7071:
        case 9002:
        case 9003:
        {
            // A retry dialog is built only when ErrorDialogHelper.dismissDialogs returns false;
            // otherwise this status causes nothing more.
            if (!ErrorDialogHelper.dismissDialogs(activity.appContext)) {
                ErrorDialogHelper errorHelper = new ErrorDialogHelper(
                        activity.appContext);
                NeedRetryLogicListener resendListener = new NetworkRetryListener(
                        this, chapter);
                errorHelper.handleError(true, status, resendListener);
            }
        }
            break;
        case 7086:
            Toast.makeText(activity.appContext,
                    activity.appContext.getString(R.string.subscribe_catalog_failed),
                    Toast.LENGTH_LONG).show();
            activity.backToLastView();
            break;
        // 9009 gives no feedback and keeps the current view.
        case 9009:
            break;

        default:
            // 显示错误
            Toast.makeText(activity.appContext,
                    ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
            activity.backToLastView();
            break;
        }
    }

    @Override
    public void onPostRequestError(ListeningBookInfo chapter,  int requestType, String resultCode) {
        // The checks below are separate ifs, not else-ifs. A null code shows the error toast and
        // goes back, and the later checks then do nothing, because each one tests for null or
        // calls equals on a literal.
        if (null == resultCode) {
            Logger.info("ListeningBook", "ListeningBookActivity.handleResult, status==null!!!!");
            (new ErrorDialogHelper(activity.appContext)).showErrorToast(false);
            activity.backToLastView();
        }

        if ("7187".equals(resultCode)) {
            LoginAlerts.showDefaultWarningDialog(activity.appContext);
            activity.backToLastView();
        }

        if (resultCode != null && resultCode.equals("-2")) {
            Logger.verbose("ListeningBook",
                    "CM_POSTREQUEST_ADD_SYSTEMBOOKMARK...///..//");
            Toast t = Toast.makeText(activity.appContext,
                    ErrorMessages.getMessage(resultCode), Toast.LENGTH_SHORT);
            t.show();
            activity.backToLastView();
        }

        // Codes -1, 7071, 9003 and 9002, compared ignoring case, open a retry dialog. Its
        // ResendListener replays the request identified by requestType.
        if (resultCode != null
                && (resultCode.equalsIgnoreCase("-1")
                        || resultCode.equalsIgnoreCase("7071")
                        || resultCode.equalsIgnoreCase("9003") 
                        || resultCode.equalsIgnoreCase("9002"))) {
            // 如果有本地的错误,显示重试对话框
            if (!ErrorDialogHelper.dismissDialogs(activity.appContext)) {
                ErrorDialogHelper errorHelper = new ErrorDialogHelper(activity.appContext);
                NeedRetryLogicListener resendListener = new ResendListener(this,
                        requestType, chapter);
                errorHelper.handleError(true, resultCode, resendListener);
            }

        }
    }

    @Override
    public void onNetworkCheck(ListeningBookInfo chapter, String info) {
        // When offline, loading is hidden and a toast is shown. The screen is left if nothing is
        // playing; otherwise the player's current chapter is re-announced. When online, only the
        // tracking events for the entry source are sent.
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            activity.dismissLoading();
            Toast.makeText(ListeningBookActivity.instance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            if (!activity.getPlayerManager().isPlaying()) {
                activity.backToLastView();
            } else {
                if ((activity.getPlayerManager().getChapterInfo() != null) && (activity.playbackListener != null)) {
                    activity.playbackListener.onChapterLoaded(activity.getPlayerManager().getChapterInfo());
                }
            }
        } else {
            //在线听书打点
            if (activity.fromDetailTrack) {
                activity.startTrackOnEvent("dt_liste_onlineRead", ""); // 点击在线听书打点
                activity.onKVEventStart("time_dtListOnlineRea","tdlor_dtListOnlineRea");        
            }
            if (activity.fromBookshelfTrack) {
                activity.startTrackOnEvent("bs_liste_onlineRead", ""); // 点击在线听书打点
                activity.onKVEventStart("time_bsListOnlineRea","tlor_bsListOnlineRea");      
            }  
        }
    }

    @Override
    public void onErrorMessage(String errInfo) {
        // Generic error path: hide loading, show a toast with the mapped message, and go back.
        activity.dismissLoading();
        Toast.makeText(activity.appContext,ErrorMessages.getMessage(errInfo),Toast.LENGTH_SHORT).show();
        activity.backToLastView();
    }
}
