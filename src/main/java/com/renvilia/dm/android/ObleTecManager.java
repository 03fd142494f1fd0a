package com.renvilia.dm.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvilia.dm.android.config.ConfigManager;
import com.renvilia.dm.android.listener.OnTaskFinishCallBackListener;
import com.renvilia.dm.android.preference.PreferenceHelper;
import com.renvilia.dm.android.request.ApiUrls;
import com.renvilia.dm.android.request.AppConfig;
import com.renvilia.dm.android.util.EventTracker;

import java.util.HashMap;

/**
 * 积分墙入口：打开积分墙页面、记录余额、任务完成回调。
 */
public class ObleTecManager
{
    /**
     * 积分任务的结果
     */
    public enum TaskState
    {
        UNFINISHED, SUCCESS, DELAY
    }

    private static ObleTecManager instance;

    private final Context context;

    private OnTaskFinishCallBackListener taskFinishListener;

    private ObleTecManager(Context context)
    {
        // Only the application context is kept, so the singleton never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; later context arguments are ignored.
     */
    public static synchronized ObleTecManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ObleTecManager(context);
        }
        return instance;
    }

    public OnTaskFinishCallBackListener getOnTaskFinishCallBackListener()
    {
        return taskFinishListener;
    }

    public void setOnTaskFinishCallBackListener(OnTaskFinishCallBackListener listener)
    {
        taskFinishListener = listener;
    }

    /**
     * 启动积分墙服务并打开积分墙列表页。
     */
    public void showOfferWall(Context ctx)
    {
        ctx.startService(new Intent(ctx, ObleTecService.class));
        ConfigManager.getInstance(ctx).reportEvent(Constants.WALL_PRESENT, Constants.OPEN_OFFERWALL);
        EventTracker.track(ctx, Constants.OPEN_OFFERWALL);
        HashMap params = new HashMap();
        params.put(Constants.PARAM_IPB, AppConfig.getPublisherId(ctx));
        params.put(Constants.PARAM_USERID, AppConfig.getUserId(ctx));
        // Opens the list page in whatever app handles ACTION_VIEW for it, with publisher and user
        // id in the query.
        Intent wall = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.listUrl + "?" + EventTracker.toQueryString(params)));
        // NEW_TASK is needed when ctx is a service or application context, which cannot start an
        // activity otherwise.
        wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(wall);
    }

    /**
     * 记下用户余额(元)。
     */
    public void updataBalance(float balance)
    {
        // Stored under the key "balance"; each call overwrites the last value.
        PreferenceHelper.getInstance(context).putFloat("balance", balance);
    }
}
