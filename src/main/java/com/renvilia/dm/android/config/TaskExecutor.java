package com.renvilia.dm.android.config;

import android.content.Context;

import com.renvilia.dm.android.listener.CheckPointListener;
import com.renvilia.dm.android.listener.ItemListener;
import com.renvilia.dm.android.model.ErrorInfo;
import com.renvilia.dm.android.model.Point;
import com.renvilia.dm.android.model.TaskInfo;
import com.renvilia.dm.android.request.ApiUrls;
import com.renvilia.dm.android.request.PublisherRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器查询积分总数({"point": n})，结果交给 CheckPointListener。
 */
public class TaskExecutor
{
    private static TaskExecutor instance;

    private final Context context;

    private TaskExecutor(Context context)
    {
        // Only the application context is kept, and the first caller's context is the one used.
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskExecutor getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TaskExecutor(context);
        }
        return instance;
    }

    public void execute(final CheckPointListener listener)
    {
        new PublisherRequest(context, new ItemListener()
        {
            @Override
            public void onItemLoaded(TaskInfo item)
            {
                try
                {
                    // The point is read as a double and narrowed to float; a missing or
                    // non-numeric "point" goes to onError.
                    listener.onResponse(new Point((float) new JSONObject(item.data).getDouble("point")));
                }
                catch (JSONException e)
                {
                    // -2 marks a reply that arrived but could not be parsed, apart from the -1
                    // used for network errors.
                    listener.onError(new ErrorInfo(-2, "bad point response"));
                }
            }

            @Override
            public void onError(ErrorInfo info)
            {
                listener.onError(info);
            }
        }, null, ApiUrls.pointsUrl).start();
    }
}
