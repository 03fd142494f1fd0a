package com.obletec.bplusc.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView of the bookstore pages with the JavaScript bridge: a page calls
 * window.bplusc.callBack(action, json), where action names one of {@link Actions} and json is an
 * object of string parameters; the call reaches {@link #onCallBack} on the UI thread.
 */
public class BPlusCWebView extends WebView
{
    /** Name of the bridge object in the page's window. */
    public static final String JS_BRIDGE = "bplusc";

    /**
     * Actions a page can ask of the app.
     */
    public enum Actions
    {
        /**
         * A page's action string must match a name here exactly, case included, since valueOf is
         * used. StartMarkContentDialog begins with a capital.
         */
        authenticate,
        notifyResultToast,
        notifyPopup,
        notifyAlert,
        notifyConfirm,
        notifyFromPage,
        jumpCatalog,
        setToken,
        goBack,
        cityRefresh,
        closePage,
        startSimplePage,
        startContact,
        startNewsReader,
        startVideoPlayer,
        startNewsVideoPlayer,
        startPicReader,
        startMagazineReader,
        setPaperUpdateCount,
        startPaperCoverAndCatalogue,
        startPic,
        startIEForDownload,
        startUserNotes,
        startBindPaymentNumber,
        startUnbindPaymentNumber,
        download,
        batchDownloadFascicle,
        startExPage,
        startCommonReader,
        startTTSReader,
        startPictureShortReader,
        startChapterList,
        startSetSecurityQuestion,
        startChangePassword,
        logout,
        viewRefresh,
        setMemberOnlyCover,
        addToBookshelf,
        sendSMSForChargeAck,
        continueTasksAfterCharge,
        shareContent,
        startRechargePage,
        closeRechargePage,
        startRecommendApp,
        startVoiceSearchpage,
        startShakepage,
        closeShakeResultDialog,
        startShakeResultDetailPage,
        chapterProductInfoClicked,
        goBacktoBookshelf,
        StartMarkContentDialog,
        startRecentlyReadMoreActivity,
        sendCommonSMS,
        shareContentEx,
        shareApp,
        startMMClient,
        startSMSReceiver,
        startFeedBackPage,
        startMyPaperPage,
        startOfferWall,
        startGoldRainPage,
        sendSMSForUNICOMChargeAck,
        addContact,
        prev,
        next,
        zoom,
        noZoom
    }

    /**
     * Bridge calls arrive on a WebView background thread, so onCallBack is posted to the main
     * looper instead.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public BPlusCWebView(Context context)
    {
        super(context);
        initBridge();
    }

    public BPlusCWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initBridge();
    }

    private void initBridge()
    {
        // The bridge works only with JavaScript on, and every page this view loads sees it as
        // window.bplusc.
        getSettings().setJavaScriptEnabled(true);
        // From API 17 on, pages can call only the methods marked JavascriptInterface.
        addJavascriptInterface(this, JS_BRIDGE);
    }

    /**
     * Called by the page. An unknown action or malformed parameters are ignored.
     */
    @JavascriptInterface
    public void callBack(String action, String json)
    {
        final Actions actions;
        final HashMap data = new HashMap();
        try
        {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null; both drop the call.
            actions = Actions.valueOf(action);
            // A null or empty json gives an empty map rather than a failure.
            if (json != null && json.length() > 0)
            {
                JSONObject obj = new JSONObject(json);
                for (Iterator it = obj.keys(); it.hasNext();)
                {
                    String key = (String) it.next();
                    // Every value is kept as its string form, so 5 becomes "5" and a nested object
                    // becomes its JSON text. A JSON null becomes a Java null.
                    data.put(key, obj.isNull(key) ? null : obj.getString(key));
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            return;
        }
        catch (NullPointerException e)
        {
            return;
        }
        catch (JSONException e)
        {
            return;
        }
        // Posted, so callBack returns before onCallBack runs. The map is not touched again on this
        // thread.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onCallBack(actions, data);
            }
        });
    }

    /**
     * Receives the news content a page hands back (window.bplusc.getNewsContentCallback); subclasses
     * that ask for it use it, and mark their override as a JavascriptInterface too.
     */
    @JavascriptInterface
    public void getNewsContentCallback(String result)
    {
    }

    /**
     * Handles an action asked by the page; subclasses do what each action names.
     */
    public void onCallBack(Actions action, HashMap data)
    {
    }
}
