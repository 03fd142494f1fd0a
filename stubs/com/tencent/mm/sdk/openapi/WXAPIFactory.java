// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): only the members this app calls.
// The stand-in hands a share to the WeChat app by an ACTION_SEND intent aimed at its package, and
// reads a WeChat reply from the "_wxapi_baseresp_errcode" extra of the intent handed back.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory
{
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

    /**
     * checkSignature is ignored; when true, the WeChat SDK checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature)
    {
        return new IWXAPI()
        {
            private String registered;

            public boolean a()
            {
                try
                {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    return false;
                }
            }

            public boolean registerApp(String id)
            {
                registered = id;
                return id != null && a();
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
            {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE))
                {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                handler.onResp(resp);
                return true;
            }

            public boolean sendReq(BaseReq req)
            {
                if (registered == null || !a() || !(req instanceof SendMessageToWX.Req))
                {
                    return false;
                }
                SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setPackage(WECHAT_PACKAGE);
                send.setType("text/plain");
                // thumbData is dropped here; the WeChat SDK sends it along.
                send.putExtra(Intent.EXTRA_SUBJECT, r.message.title);
                String url = r.message.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) r.message.mediaObject).webpageUrl : "";
                send.putExtra(Intent.EXTRA_TEXT, r.message.description + " " + url);
                send.putExtra("scene", r.scene);
                send.putExtra("transaction", r.transaction);
                send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    context.startActivity(send);
                    return true;
                }
                catch (RuntimeException e)
                {
                    return false;
                }
            }
        };
    }
}
