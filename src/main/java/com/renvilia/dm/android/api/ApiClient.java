package com.renvilia.dm.android.api;

import android.content.Context;

import com.renvilia.dm.android.Constants;
import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.request.ApiUrls;
import com.renvilia.dm.android.request.PublisherRequest;

import java.util.HashMap;

/**
 * 积分墙服务器接口：配置、积分墙、任务、推荐列表、详情、状态和事件上报
 */
public class ApiClient
{
    private final Context context;

    public ApiClient(Context context)
    {
        this.context = context;
    }

    /**
     * Every call builds a new request and starts it at once; nothing is cached or reused between
     * calls.
     */
    private void request(String url, HashMap params, ItemListener listener)
    {
        new PublisherRequest(context, listener, params, url).start();
    }

    public void loadConfig(ItemListener listener)
    {
        request(ApiUrls.configUrl, null, listener);
    }

    public void fetchWalls(ItemListener listener)
    {
        // fetchWalls and fetchOfferDetail share viewUrl; only the presence of the cid parameter
        // tells them apart.
        request(ApiUrls.viewUrl, null, listener);
    }

    public void fetchTasks(int pageNum, ItemListener listener)
    {
        HashMap params = new HashMap();
        // The page number is sent as a string, like every other parameter value here.
        params.put("page", String.valueOf(pageNum));
        request(ApiUrls.taskUrl, params, listener);
    }

    public void fetchOffers(String wallId, ItemListener listener)
    {
        HashMap params = new HashMap();
        params.put(Constants.PARAM_SID, wallId);
        request(ApiUrls.listUrl, params, listener);
    }

    public void fetchOfferDetail(String offerId, ItemListener listener)
    {
        HashMap params = new HashMap();
        params.put(Constants.PARAM_CID, offerId);
        request(ApiUrls.viewUrl, params, listener);
    }

    public void fetchOfferStatus(String offerId, ItemListener listener)
    {
        HashMap params = new HashMap();
        params.put(Constants.PARAM_CID, offerId);
        request(ApiUrls.finishedUrl, params, listener);
    }

    /**
     * 上报事件到渠道地址 channelUrl，不关心应答。
     */
    public void sendReport(String channelUrl, String type, String subType)
    {
        HashMap params = new HashMap();
        params.put(Constants.PARAM_TYPE, type);
        params.put(Constants.PARAM_MSG, subType);
        // No listener is passed, so any reply or error is not delivered anywhere.
        request(channelUrl, params, null);
    }
}
