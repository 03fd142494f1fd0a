package com.obletec.bplusc.httpservice.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.model.Register_ClientInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The client's account with the content server: the server host, channel and client values sent
 * in every request, the response files of finished requests and the plugin download records.
 * The host is the "server_host" setting of the "account" preferences (host[:port]), else the
 * server_host string.
 */
public class AccountManager
{
    /**
     * This preferences file holds server_host, channel_code, channel_id and tag_num.
     */
    public static final String PREFS = "account";

    private static AccountManager instance;

    private static Context context;

    /**
     * The session values live only in statics, so they last as long as the process. initSession
     * clears only cookie and responseBody.
     */
    private static String cookie;

    private static String responseBody;

    private static String userAccount;

    private static String resolution;

    /**
     * Plugin records are keyed by id string. removeDownload(int) removes the decimal form of the
     * id, so ids must be stored that way to be found.
     */
    private static HashMap<String, Map> pluginInfo = new HashMap<String, Map>();

    public static synchronized AccountManager getInstance()
    {
        if (instance == null)
        {
            instance = new AccountManager();
        }
        return instance;
    }

    public static void init(Context ctx)
    {
        if (ctx != null)
        {
            // The application context is kept when there is one, so the static field does not hold
            // a short-lived context.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext()
    {
        return context;
    }

    public static Context getAppContext()
    {
        return context;
    }

    private static SharedPreferences prefs()
    {
        // This assumes init has run; the callers check context first.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String setting(String key, String def)
    {
        // Before init, every setting reads as its default.
        return context == null ? def : prefs().getString(key, def);
    }

    public static String getServerHost()
    {
        // A stored server_host overrides the bundled string. Before init the host is null.
        String def = context == null ? null : context.getString(com.zensario.client.R.string.server_host);
        return setting("server_host", def);
    }

    public static String getRequestPackage()
    {
        return "com.obletec.bplusc.presenter.nativerequest";
    }

    public static String getClientVersion()
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            // Any lookup failure, including init not having run, reports version "1.0".
            return "1.0";
        }
    }

    public static String getClientHash(boolean refresh)
    {
        // The hash is of channelCode + "/" + version, e.g. "ch1/2.3", so the same pair always
        // gives the same hex string.
        return Integer.toHexString((getChannelCode() + "/" + getClientVersion()).hashCode());
    }

    public static String getChannelCode()
    {
        return setting("channel_code", "");
    }

    public static String getChannelId()
    {
        return setting("channel_id", "");
    }

    public static void setChannelId(String channelId)
    {
        if (context != null)
        {
            prefs().edit().putString("channel_id", channelId).commit();
        }
    }

    /**
     * getCm, getCmId and getCmParam all read the same channel_id setting.
     */
    public static String getCm()
    {
        return getChannelId();
    }

    public static String getCmId()
    {
        return getChannelId();
    }

    public static String getCmParam()
    {
        return getChannelId();
    }

    public static String getTagNum()
    {
        return setting("tag_num", "");
    }

    public static String getCookie()
    {
        return cookie;
    }

    public static void setCookie(String value)
    {
        cookie = value;
    }

    public static void initSession()
    {
        cookie = null;
        responseBody = null;
    }

    public static void setResponseBody(String body)
    {
        responseBody = body;
    }

    public static String getUserAccount()
    {
        return userAccount;
    }

    public static void setScreenSize(int width, int height)
    {
        // Kept as "width*height", e.g. 720 and 1280 give "720*1280".
        resolution = width + "*" + height;
    }

    public static String getResolution()
    {
        return resolution;
    }

    public static boolean isValidUrl(String url)
    {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean deleteFile(String path)
    {
        if (path == null)
        {
            return false;
        }
        File file = new File(path);
        // Returns false both when the file is missing and when the delete fails.
        return file.exists() && file.delete();
    }

    /** A name made of the url's hash, with the given extension (".jpg" or "jpg"). */
    public static String buildFileName(String url, String extension)
    {
        String name = toFileName(url);
        if (extension == null || extension.length() == 0)
        {
            return name;
        }
        // "jpg" and ".jpg" give the same name. A null or empty extension gives the bare hash.
        return extension.startsWith(".") ? name + extension : name + "." + extension;
    }

    public static String toFileName(String url)
    {
        // A null url maps to "0". Different urls with the same 32-bit hash share a name.
        return Integer.toHexString(url == null ? 0 : url.hashCode());
    }

    /** The last path segment of the url without its extension. */
    public static String getFileName(String url)
    {
        if (url == null)
        {
            return null;
        }
        String name = url;
        // The query is cut first, so a slash or dot inside it is not taken for the path or
        // extension.
        int q = name.indexOf('?');
        if (q >= 0)
        {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getDisplayName(String bookName)
    {
        // Removes every 《 and 》 mark, wherever it occurs.
        return bookName == null ? null : bookName.replace("《", "").replace("》", "");
    }

    /** The response file of a request: as AbsPresenter names it, parsed, then deleted. */
    public static ResponseData getResponse(Class requestClass, Long requestId, String suffix)
    {
        // A null request id is looked up as 0.
        String path = getResponseFilePath(requestClass.getSimpleName(), requestId == null ? 0 : requestId.longValue(), suffix);
        ResponseData data = parseFile(path);
        // The file is deleted even when parsing failed, so a response can be read only once.
        deleteFile(path);
        return data;
    }

    public static String getResponseFilePath(String name, long requestId, String suffix)
    {
        // e.g. ("Foo", 12, "part") gives .../response/Foo_12_part.xml; a null or empty suffix adds
        // nothing.
        return "/data/data/com.zensario.client/cache/response/" + name + "_" + requestId
                + (suffix != null && suffix.length() > 0 ? "_" + suffix : "") + ".xml";
    }

    public static ResponseData parseFile(String path)
    {
        File file = new File(path);
        // A missing path or a directory gives null, like a parse failure.
        if (!file.isFile())
        {
            return null;
        }
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            return new XmlChecker().parseStream(in, path);
        }
        catch (Exception e)
        {
            return null;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /** The text of the first element whose tag is name, at any depth. */
    public static String findValue(ResponseData data, String name)
    {
        if (data == null)
        {
            return null;
        }
        // A key matches when it ends with "." plus the upper-cased tag, whatever its parent path.
        // A null name throws.
        String suffix = "." + name.toUpperCase();
        // When several keys match, the map's iteration order decides which one wins.
        for (Iterator it = data.getElementMap().entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            if (((String) entry.getKey()).endsWith(suffix))
            {
                ArrayList list = (ArrayList) entry.getValue();
                if (list != null && !list.isEmpty())
                {
                    return ((XmlElement) list.get(0)).getText();
                }
            }
        }
        return null;
    }

    /** Takes the account values of a response file (user id) and deletes the file. */
    public static void updateAccount(String responseFile)
    {
        ResponseData data = parseFile(responseFile);
        // Deleting first is fine because the parsed data is already in memory.
        deleteFile(responseFile);
        String user = findValue(data, "userID");
        // A response without userID keeps the current account.
        if (user != null)
        {
            userAccount = user;
        }
    }

    public static Register_ClientInfo parseClientInfo(ResponseData data)
    {
        Register_ClientInfo info = new Register_ClientInfo();
        info.setResultCode(findValue(data, "resultCode"));
        info.setUpdateUrl(findValue(data, "updateUrl"));
        // Only a case-insensitive "true" forces the update; a missing value counts as false.
        info.setForceUpdate("true".equalsIgnoreCase(findValue(data, "forceUpdate")));
        info.setMessage(findValue(data, "message"));
        // What the upgrade screen offers and downloads (CheckUpdatePresenter clears them first).
        PreferenceStore.setUpdateUrl(info.getUpdateUrl());
        PreferenceStore.setUpdateMessage(info.getMessage());
        PreferenceStore.commit();
        return info;
    }

    public static Register_ClientInfo parseRegisterInfo(ResponseData data)
    {
        // This also stores the update url and message in PreferenceStore.
        Register_ClientInfo info = parseClientInfo(data);
        String user = findValue(data, "userID");
        if (user != null)
        {
            userAccount = user;
        }
        return info;
    }

    public static void putPluginInfo(String pluginId, Map info)
    {
        pluginInfo.put(pluginId, info);
    }

    public static String getPluginValue(String pluginId, String key)
    {
        Map info = pluginInfo.get(pluginId);
        // Values are cast to String, so a non-string value under a key read here throws.
        return info == null ? null : (String) info.get(key);
    }

    public static String getDownloadValue(String pluginId, String key)
    {
        return getPluginValue(pluginId, key);
    }

    public static void deletePluginTask(String pluginId)
    {
        pluginInfo.remove(pluginId);
    }

    public static void removeDownload(int id)
    {
        pluginInfo.remove(String.valueOf(id));
    }

    public static void removeDownload(String pluginId)
    {
        pluginInfo.remove(pluginId);
    }
}
