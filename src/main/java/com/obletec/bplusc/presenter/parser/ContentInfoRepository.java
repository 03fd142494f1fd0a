package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.ui.content.ContentInfoHolder;

/**
 * Reads a getContentInfo answer into the content info that the listening book shows.
 */
public class ContentInfoRepository
{
    private static ContentInfoRepository instance;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized ContentInfoRepository getInstance()
    {
        if (instance == null)
        {
            instance = new ContentInfoRepository();
        }
        return instance;
    }

    /** Null when there is no answer or it names no content. */
    public ContentInfoHolder parseContentInfo(ResponseData data)
    {
        // Only the presence of ContentInfo is checked; none of its children are read here.
        if (data == null || data.getElements("Response.GetContentInfoRsp.ContentInfo") == null)
        {
            return null;
        }
        ContentInfoHolder holder = new ContentInfoHolder();
        // Only imageUrl is set, so every other holder field keeps its default.
        holder.setImageUrl(AccountManager.findValue(data, "imageUrl"));
        return holder;
    }
}
