package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;

import java.util.Map;

/**
 * A file download (book, image, part of a file, plugin). Its Bundle carries "downloadData" (the
 * DownloadTask), or "url" and "headers" (e.g. a Range) for a plain file.
 */
public class downloadContent extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    private DownloadTask mDownloadData;

    /**
     * getRequestMsgType returns this field, so every download reports DOWNLOAD_START until
     * setmDownloadType is called.
     */
    private DownloadAction mDownloadType = DownloadAction.DOWNLOAD_START;

    @Override
    public void setRequestParams(Bundle bundle)
    {
        super.setRequestParams(bundle);
        // A null bundle skips the lookup, but the task fallback below still runs.
        if (bundle != null)
        {
            // A bundle without downloadData yields null here, which the fallback below then
            // replaces.
            mDownloadData = (DownloadTask) bundle.getSerializable("downloadData");
        }
        // A plain file (the upgrade's url, or none for pause-all) gets a task too: the service and
        // queue read it on every request, its ownerId being the url.
        if (mDownloadData == null)
        {
            mDownloadData = new DownloadTask();
            mDownloadData.ownerId = getParam("url");
        }
    }

    /**
     * Not null after setRequestParams, unless setmDownloadData is later passed null.
     */
    public DownloadTask getmDownloadData()
    {
        return mDownloadData;
    }

    public void setmDownloadData(DownloadTask task)
    {
        mDownloadData = task;
    }

    public void setmDownloadType(DownloadAction type)
    {
        mDownloadType = type;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return mDownloadType;
    }

    /** Preset books start at once even when their record already exists. */
    public boolean getIsFlexible()
    {
        // Only the exact lowercase "true" counts; "TRUE", other text or a missing param give
        // false.
        return "true".equals(getParam("isFlexible"));
    }

    public int getmDownloadContentLength()
    {
        try
        {
            return Integer.parseInt(getParam("contentLength"));
        }
        catch (Exception e)
        {
            // A missing, non-numeric or out-of-int-range contentLength reads as 0.
            return 0;
        }
    }

    @Override
    public Map<String, String> getReqHeader()
    {
        // Returns the reqHeader map itself, so changes made to it later show through.
        return reqHeader;
    }

    @Override
    public HttpMethod getHttpMethod()
    {
        // No download subclass shown overrides this, so all of them use GET.
        return HttpMethod.HTTP_GET;
    }

    /**
     * The "url" param, else the server's file of the task's content and chapter (the task's
     * sourceUrl is its picture).
     */
    @Override
    public String getRequestURL()
    {
        String url = getParam("url");
        // The task is null here only before setRequestParams runs or after setmDownloadData(null),
        // and then the url stays null.
        if (url == null && mDownloadData != null)
        {
            // E.g. contentId 12 with groupName 3 gives the query contentId=12&chapterId=3; a null
            // groupName leaves out the chapterId part.
            url = "http://" + AccountManager.getServerHost() + "/download?contentId=" + mDownloadData.contentId
                    + (mDownloadData.groupName != null ? "&chapterId=" + mDownloadData.groupName : "");
        }
        return url;
    }
}
