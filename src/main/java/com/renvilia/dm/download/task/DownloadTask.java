package com.renvilia.dm.download.task;

import org.json.JSONObject;

/**
 * 一个应用下载任务。由积分墙页面给出的 JSON 建立：
 * appId, appName, url, packageName, launchPackage(缺省为 packageName), autoLaunch(1 为装好后自动打开), tip。
 */
public class DownloadTask
{
    private final String appId;

    private final String appName;

    private final String url;

    private final String packageName;

    private final String launchPackage;

    private final int autoLaunchType;

    private final String displayText;

    /**
     * Volatile because the download thread writes these and the main thread reads them in
     * callbacks.
     */
    volatile long downloadedSize;

    volatile long totalSize;

    volatile String failReason;

    volatile String filePath;

    public DownloadTask(JSONObject json)
    {
        // optString gives "" for missing keys; the app id also serves as task id, so two tasks
        // with one app id share a map entry and a file.
        appId = json.optString("appId");
        appName = json.optString("appName");
        url = json.optString("url");
        packageName = json.optString("packageName");
        // Defaults to packageName and tip defaults to appName when the keys are missing.
        launchPackage = json.optString("launchPackage", packageName);
        autoLaunchType = json.optInt("autoLaunch", 0);
        displayText = json.optString("tip", appName);
    }

    public String getTaskId()
    {
        return appId;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getAppName()
    {
        return appName;
    }

    public String getUrl()
    {
        return url;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getLaunchPackage()
    {
        return launchPackage;
    }

    public int getAutoLaunchType()
    {
        return autoLaunchType;
    }

    public String getDisplayText()
    {
        // After a failure the text becomes "appName: reason" instead of the tip.
        return failReason == null ? displayText : appName + ": " + failReason;
    }

    public String getFailReason()
    {
        return failReason;
    }

    public long getDownloadedSize()
    {
        return downloadedSize;
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    public String getFilePath()
    {
        return filePath;
    }

    /**
     * total is -1 while the content length is unknown.
     */
    public void setProgress(long downloaded, long total)
    {
        downloadedSize = downloaded;
        totalSize = total;
    }

    public void setFailReason(String reason)
    {
        failReason = reason;
    }

    public void setFilePath(String path)
    {
        filePath = path;
    }
}
