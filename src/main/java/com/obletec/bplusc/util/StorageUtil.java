package com.obletec.bplusc.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where the app keeps its files: under Reader/ on the sdcard when one is mounted, else under the
 * app's own files directory (phone storage). Every directory path ends with "/".
 */
public class StorageUtil
{
    /**
     * Ends with "/", so names appended to the root need no separator.
     */
    private static final String ROOT_NAME = "Reader/";

    private static Context context;

    private static boolean sdcardRemoved;

    private static boolean sdcardMounted;

    public static void init(Context ctx)
    {
        // The application context is kept because the field is static and outlives any one screen.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The mount state is read before the directories are made, because their paths depend on
        // it.
        refreshStorageState();
        new File(getBooksDir()).mkdirs();
        new File(getImagesDir()).mkdirs();
    }

    public static void release(Context ctx)
    {
        context = null;
    }

    /**
     * Reads again whether the sdcard is mounted.
     */
    public static void refreshStorageState()
    {
        sdcardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // A refresh that finds the card mounted clears the removed mark. setSdcardRemoved
        // therefore overrides the mount state only until then.
        if (sdcardMounted)
        {
            sdcardRemoved = false;
        }
    }

    public static void setSdcardRemoved(boolean removed)
    {
        sdcardRemoved = removed;
    }

    public static boolean isSdcardMounted()
    {
        return sdcardMounted && !sdcardRemoved;
    }

    public static boolean isSdcardReady()
    {
        // A card that is mounted but not writable counts as not ready.
        return isSdcardMounted() && new File(getSdcardPath()).canWrite();
    }

    /**
     * True when the files go to phone storage because no sdcard is mounted.
     */
    public static boolean isPhoneStorage()
    {
        return !isSdcardMounted();
    }

    public static String getSdcardPath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getSdPath()
    {
        return getSdcardPath();
    }

    /**
     * The root of the app's files.
     */
    public static String getExternalStoragePath()
    {
        // Without a context (before init or after release), the sdcard path is returned even when
        // no card is mounted.
        if (isPhoneStorage() && context != null)
        {
            return context.getFilesDir().getPath() + "/" + ROOT_NAME;
        }
        return getSdcardPath() + "/" + ROOT_NAME;
    }

    public static String getBooksDir()
    {
        return getExternalStoragePath() + "Books/";
    }

    public static String getImagesDir()
    {
        return getExternalStoragePath() + "Images/";
    }

    public static String getImageDir()
    {
        return getImagesDir();
    }

    public static String getImageCachePath()
    {
        return getImagesDir();
    }

    public static String getHtmlDir()
    {
        return getExternalStoragePath() + "Html/";
    }

    /**
     * Free bytes where the app's files go.
     */
    public static long getFreeSpace()
    {
        File dir = new File(getExternalStoragePath());
        // StatFs needs an existing path, so this climbs to the nearest existing ancestor. The
        // result is 0 when none exists.
        while (dir != null && !dir.exists())
        {
            dir = dir.getParentFile();
        }
        if (dir == null)
        {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes();
    }

    /**
     * The local file name of a downloaded picture: the last part of its address without the
     * query, or a name made from the address when it has none. Null for a null address.
     */
    public static String imageFileName(String url)
    {
        if (url == null)
        {
            return null;
        }
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0)
        {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.length() == 0 || q >= 0)
        {
            // toHexString writes a negative hash as its two's-complement digits, never with a
            // minus sign.
            name = Integer.toHexString(url.hashCode()) + "_" + name;
        }
        return name;
    }

    public static String getImageFileName(String url)
    {
        return imageFileName(url);
    }

    public static String fileNameOf(String url)
    {
        return imageFileName(url);
    }

    public static String getFileName(String url)
    {
        return imageFileName(url);
    }

    public static boolean hasCachedImage(String url)
    {
        String name = imageFileName(url);
        return name != null && new File(getImagesDir() + name).exists();
    }

    public static boolean isFileExists(String path)
    {
        return path != null && new File(path).exists();
    }
}
