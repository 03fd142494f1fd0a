/*
 * A JSWebView whose loadUrl only loads URLs on allowed hosts and shows the bundled error page for
 * any other URL. Empty URLs and URLs starting with "javascript" pass through unchanged. Filtering
 * depends on a static flag that nothing in this class changes from true.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.util.ErrorMessages;

import java.net.MalformedURLException;
import java.net.URL;

public class FilterWebView extends JSWebView {

    Context mContext;

    private static boolean isFilter = true;
    
    public FilterWebView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
    }

    public FilterWebView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void loadUrl(String url) {
        if (!isFilter) {
            super.loadUrl(url);
        } else if (TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        } else if(url.startsWith("javascript")){
            super.loadUrl(url);
        } else if (isUrlValide(url)) {
            super.loadUrl(url);
        } else {
            loadErrorPage();
        }
    }
    private void loadErrorPage() {
        loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.readAssetFile(
                mContext, "error.html"), "text/html", "utf-8", null);
    }
    
    public static boolean isUrlValide(String url) {
        if (isFilter) {
            try {
                URL mURL = new URL(url);
                String serverHost = AccountManager.getServerHost();
                if (mURL.getHost().equals("reader.example") || mURL.getHost().endsWith(".reader.example")
                        || mURL.getAuthority().equals(serverHost)
                        || mURL.getHost().equals(serverHost)) {
                    return true;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }
}
