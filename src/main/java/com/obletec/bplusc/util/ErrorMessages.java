package com.obletec.bplusc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.zensario.client.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Application wide values (version, screen, session token and cookie, user agent) and the texts
 * shown for server result codes. init must run once with the application context.
 */
public class ErrorMessages
{
    private static final String TAG = "ErrorMessages";

    private static Context appContext;

    private static String version = "";

    public static String clientVersion = "";

    public static String channelTag;

    public static int buildMode = BuildMode.FORMAL;

    public static boolean pushInitialized;

    private static int screenWidth;

    private static int densityDpi;

    private static String token = "";

    private static String tokenId = "";

    private static String cookie = "";

    private static String currentCode = "";

    /**
     * Reads the version from the package manager and the screen metrics of the device.
     */
    public static void init(Context context)
    {
        // The application context is kept where there is one, so the static field does not hold on
        // to an activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try
        {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // Stays "" when the package is not found or has no versionName; clientVersion copies
            // it either way.
            version = info.versionName == null ? "" : info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.error(TAG, "package not found: " + e.getMessage());
        }
        clientVersion = version;
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // The shorter side, whatever the orientation: 1080 x 1920 gives 1080 in portrait and
        // landscape alike.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        densityDpi = dm.densityDpi;
        loadChannelTag();
    }

    public static Context getContext()
    {
        return appContext;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    /**
     * The versionName of the installed package.
     */
    public static String getVersion()
    {
        return version;
    }

    public static String getVersionName()
    {
        return version;
    }

    public static String getClientVersion()
    {
        return clientVersion;
    }

    public static int getScreenWidth()
    {
        return screenWidth;
    }

    public static int getDensityDpi()
    {
        return densityDpi;
    }

    /**
     * The channel the build was made for: the channel_id string resource.
     */
    public static void loadChannelTag()
    {
        // Before init there is no context and the tag is "".
        channelTag = appContext == null ? "" : appContext.getString(R.string.channel_id);
    }

    public static String getClientAgentName()
    {
        // Version 5.2 on Android 9 gives "CMREADER_5.2_Android_9"; before init the version part is
        // empty.
        return "CMREADER_" + version + "_Android_" + Build.VERSION.RELEASE;
    }

    public static String getUserAgent()
    {
        return getClientAgentName() + " " + Build.MODEL;
    }

    public static String getClientId()
    {
        return getDeviceId();
    }

    public static String getDeviceId()
    {
        if (appContext == null)
        {
            return "";
        }
        // Empty before init or when the system gives no ANDROID_ID.
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceInfo()
    {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static String getNetworkName()
    {
        if (appContext == null)
        {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getFeedbackInfo()
    {
        // Three parts joined by "|": agent, manufacturer_model and network type.
        return getClientAgentName() + "|" + getDeviceInfo() + "|" + getNetworkName();
    }

    public static String getUserId()
    {
        return PreferenceStore.getUserId();
    }

    /**
     * The token id, as the visitor pages ask for it.
     */
    public static String getBaseUrl()
    {
        return tokenId;
    }

    /**
     * The address of the reader's template pictures on the content server.
     */
    public static String getImageUrl()
    {
        // Plain http on the host AccountManager reports.
        return "http://" + AccountManager.getServerHost() + "/template/images.gzip";
    }

    public static String getReaderParam()
    {
        // With tokenId "abc" this is "vt=9&tokenid=abc"; before setTokenId it ends in "tokenid=".
        return "vt=9&tokenid=" + tokenId;
    }

    public static String getToken()
    {
        return token;
    }

    public static void setToken(String value)
    {
        // Null is stored as "", so the getters never return null.
        token = value == null ? "" : value;
    }

    public static String getTokenId()
    {
        return tokenId;
    }

    public static void setTokenId(String value)
    {
        tokenId = value == null ? "" : value;
    }

    public static String getCookie()
    {
        return cookie;
    }

    public static void saveCookie(String value)
    {
        cookie = value == null ? "" : value;
    }

    public static String getCurrentCode()
    {
        return currentCode;
    }

    /**
     * The text for a result code of the server or of the service ("-1": a network error, "-2": no connection).
     */
    public static String getMessage(String code)
    {
        if (appContext == null)
        {
            // Before init no resources can be read, so the code itself is returned.
            return code;
        }
        int res;
        if ("-1".equals(code))
        {
            res = R.string.network_error_hint;
        }
        else if ("-2".equals(code))
        {
            res = R.string.network_unconnected;
        }
        else if ("401".equals(code))
        {
            res = R.string.error_dialog_msg_401;
        }
        else if ("600".equals(code))
        {
            res = R.string.error_dialog_msg_600;
        }
        else
        {
            // Unknown codes get the general text followed by the code itself; a null code appends
            // "null".
            return appContext.getString(R.string.error_dialog_msg_other) + code;
        }
        return appContext.getString(res);
    }

    public static String getErrorMessage(String code)
    {
        return getMessage(code);
    }

    public static void show(String message, Context context)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showDownloadError()
    {
        if (appContext != null)
        {
            Toast.makeText(appContext, getMessage("-1"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the downloaded package (or its address) with the system installer.
     */
    public static void installApk(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An address starting with "http" is opened as a link; anything else, null included, is
        // taken as a local file path.
        if (url != null && url.startsWith("http"))
        {
            intent.setData(Uri.parse(url));
        }
        else
        {
            intent.setDataAndType(Uri.parse("file://" + url), "application/vnd.android.package-archive");
        }
        // Needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            // A failure to start the installer is only logged.
            Logger.error(TAG, "installApk: " + e.getMessage());
        }
    }

    public static void exitApp()
    {
        CMActivity.popAllActivity();
    }

    public static void exitApplication()
    {
        CMActivity.popAllActivity();
    }

    public static String readAsset(Context context, String name)
    {
        try
        {
            InputStream in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the asset; the bytes are decoded as UTF-8 at the end.
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        }
        catch (Exception e)
        {
            Logger.error(TAG, "readAsset " + name + ": " + e.getMessage());
            // Any failure, such as a missing asset, gives "" after logging.
            return "";
        }
    }

    public static String readAssetFile(Context context, String name)
    {
        return readAsset(context, name);
    }

    public static String readAssetText(Context context, String name)
    {
        return readAsset(context, name);
    }

    public static String readAssetHtml(Context context, String name)
    {
        return readAsset(context, name);
    }

    public static String getAssetText(Context context, String name)
    {
        return readAsset(context, name);
    }
}
