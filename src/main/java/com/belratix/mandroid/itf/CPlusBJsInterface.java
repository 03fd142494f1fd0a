/*
 * Connects a WebView's page scripts to the behavior tracker. Both constructors enable JavaScript,
 * expose an object named _CPLUSB whose _getOs returns "android", and install a chrome client that
 * wraps another one. Pages report events through window.prompt. onJsPrompt treats the prompt
 * message as the event tag and the default value as a JSON object of fields. It builds a
 * BehaviorRecord, starts and ends it through BehaviorHandle, and confirms the prompt itself.
 */
package com.belratix.mandroid.itf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.model.BehaviorRecord;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 为WebView注册JS接口，并通过onJsPrompt接收页面传来的事件信息.
 */
public class CPlusBJsInterface {

    /**
     * Context given to each BehaviorRecord and to BehaviorHandle.getInstance when a prompt is
     * handled.
     */
    Context context;

    @SuppressLint("SetJavaScriptEnabled")
    public CPlusBJsInterface(Context c, WebView webView) {
        context = c;
        WebSettings webSettings = webView.getSettings();
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        //设置js与java的连接
        webView.addJavascriptInterface(new Object() {
            public String _getOs() {
                return "android";
            }
        }, "_CPLUSB");

        // A null argument makes the wrapper forward to a plain WebChromeClient, so non-prompt
        // callbacks keep the default behavior.
        webView.setWebChromeClient(new MaWebChromeClient(null));
    }

    /**
     * Same setup, but the caller's chrome client receives every forwarded callback; onJsPrompt
     * alone is taken over for tracking.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public CPlusBJsInterface(Context c, WebView webView, WebChromeClient _webChromeClient) {
        context = c;
        WebSettings webSettings = webView.getSettings();
        //启用javascript
        webSettings.setJavaScriptEnabled(true);
        //设置js与java的连接
        webView.addJavascriptInterface(new Object() {
            public String _getOs() {
                return "android";
            }
        }, "_CPLUSB");

        webView.setWebChromeClient(new MaWebChromeClient(_webChromeClient));
    }

    /**
     * Passes each overridden callback to the wrapped client and returns its result unchanged,
     * except onJsPrompt, which never reaches it. Callbacks not overridden here get
     * WebChromeClient's defaults, not the wrapped client.
     */
    final class MaWebChromeClient extends WebChromeClient {
        WebChromeClient webChromeClient = null;

        /**
         * A null argument is replaced with a default WebChromeClient, so forwarding never needs a
         * null check.
         */
        public MaWebChromeClient(WebChromeClient _webChromeClient) {
            super();
            if (_webChromeClient == null) {
                webChromeClient = new WebChromeClient();
            } else {
                webChromeClient = _webChromeClient;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webChromeClient.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return webChromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            webChromeClient.onCloseWindow(window);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return webChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            webChromeClient.onConsoleMessage(message, lineNumber, sourceID);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return webChromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            webChromeClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public boolean onJsTimeout() {
            return webChromeClient.onJsTimeout();
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            webChromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            webChromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webChromeClient.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            webChromeClient.onReceivedIcon(view, icon);
        }

        @Override
        public void onRequestFocus(WebView view) {
            webChromeClient.onRequestFocus(view);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            webChromeClient.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String viewName, String json, final JsPromptResult result) {
            try {
                // Any exception thrown in this block is caught below and only logged; the prompt
                // is still confirmed and true returned.
                Track.checkInitialized();
                // A flag2 value of "0" turns page event collection off; the exception skips all
                // recording.
                if (ConfigHandle.getFlag2().equals("0")) {
                    throw new IllegalArgumentException("c+b接口关闭，不收集日志");
                }
                // The prompt message is the event tag, so a null or blank message is rejected.
                if (viewName == null || viewName.trim().length() == 0) {
                    throw new IllegalArgumentException(
                            "onJsPrompt 不存在事件tag");
                }
                String flag = "";
                String itemId = "";
                String title = "";
                String cl = "";
                String referrerurl = "";
                String updatetime = "";
                String eventtype = "";
                // Stays null when no JSON default value was given, which selects the field-only
                // constructor below.
                Map map = null;
                if (json != null) {
                    map = new HashMap<String, String>();
                    // Every value is read with getString, so numbers and booleans become strings,
                    // and then URL-decoded. For example, {"title":"a%20b"} stores title as "a b",
                    // and a '+' also decodes to a space.
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        value = URLDecoder.decode(value);
                        map.put(key, value);
                    }
                    // Known keys are moved out of the map into their own variables, so only custom
                    // keys remain as extra data.
                    if (map.containsKey("flag")) {
                        flag = (String) map.get("flag");
                        map.remove("flag");
                    }
                    if (map.containsKey("itemid")) {
                        itemId = (String) map.get("itemid");
                        map.remove("itemid");
                    }
                    // The expiretime value is carried as the event type.
                    if (map.containsKey("expiretime")) {
                        eventtype = (String) map.get("expiretime");
                        map.remove("expiretime");
                    }
                    // updatetime ends up as the record's category, either through setCategory or
                    // through the field-only constructor.
                    if (map.containsKey("updatetime")) {
                        updatetime = (String) map.get("updatetime");
                        map.remove("updatetime");
                    }
                    if (map.containsKey("title")) {
                        title = (String) map.get("title");
                        map.remove("title");
                    }
                    if (map.containsKey("cl")) {
                        cl = (String) map.get("cl");
                        map.remove("cl");
                    }
                    if (map.containsKey("url")) {
                        referrerurl = (String) map.get("url");
                        map.remove("url");
                    }
                }
                String tag = viewName.trim();
                BehaviorRecord record = null;
                // With custom keys left, e.g. {"flag":"1","k":"v"} leaves k, the map form is used
                // with the current page name, and category and event type are set afterwards. With
                // no keys left or no JSON, the field-only form receives them directly.
                if (map != null && !map.isEmpty()) {
                    record = new BehaviorRecord(context, tag, flag, map,
                            itemId, title, cl, referrerurl, Track.getPageName());
                    record.setCategory(updatetime);
                    record.setEventType(eventtype);
                } else
                    record = new BehaviorRecord(context, tag, flag, itemId,
                            title, cl, referrerurl, updatetime, eventtype);
                // Set in both branches, so extra data may be an empty map or null.
                record.setExtraData(map);
                BehaviorHandle bh = BehaviorHandle.getInstance(context);
                // Start and end are called back to back with the same tag and flag, so the
                // behavior opens and closes within this callback.
                bh.startBehavior(record);
                bh.endBehavior(context, tag, flag);
            } catch (Throwable e) {
                Log.i("c+b不能正确执行：", e.toString());
            }
            // Confirmed outside the try, so the page's prompt call returns even when recording
            // fails. Returning true tells the WebView the prompt was handled here.
            result.confirm();
            return true;
        }
    }
}
