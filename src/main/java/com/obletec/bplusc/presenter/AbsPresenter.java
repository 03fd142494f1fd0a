/*
 * Sends named requests to a bound NativeService and hands the answers back to subclasses.
 * bindService binds the service once and keeps it in a static field that every presenter shares.
 * dispatch loads the request class named by getRequestName and lets the subclass add parameters.
 * It then sends a clone together with a PresenterCallBack, which later calls onResult. While the
 * service is unbound, clones and callbacks wait in two parallel static lists. The last request
 * object is kept so it can be resent or cancelled, or used to find and read a cached XML response.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.httpservice.aidl.ICallBack;
import com.zensario.client.httpservice.aidl.NativeService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbsPresenter
{
    /**
     * Requests queued by dispatch while no service is bound. Entry i pairs with entry i of
     * pendingCallbacks, since both lists are always appended together.
     */
    static List pendingRequests = new ArrayList();

    static List pendingCallbacks = new ArrayList();

    /**
     * Shared by all presenters. It stays null until the connection supplies it, and while it is
     * null dispatch queues requests instead of sending them.
     */
    protected static NativeService service;

    /**
     * Global switch read by the shown subclasses' onResult: while it is false, they drop their
     * handler and deliver nothing.
     */
    public static boolean active = false;

    /**
     * One connection object for the whole process, reused by every bindService call.
     */
    private static ServiceConnection serviceConnection = new NativeServiceConnection();

    protected Handler handler;

    protected NativeRequest request;

    protected ICallBack callBack;

    /**
     * Start time of the last dispatch in milliseconds, set by markStartTime. It doubles as the
     * request id and as part of the cache file name.
     */
    protected long requestId;

    protected List cachedResults = new ArrayList();

    private static Context context;


    public AbsPresenter(Context context, Handler handler)
    {
        this.handler = handler;
        // Each presenter gets its own PresenterCallBack, so service answers come back to this
        // instance's onResult.
        callBack = new PresenterCallBack(this);
    }

    public static final void bindService(Context context)
    {
        // Runs on every call, even when a service is already bound.
        AccountManager.init(context);
        // Binds only while no service is held. Clearing the queues here discards any requests
        // dispatched before this bind.
        if (service == null)
        {
            String action = "com.zensario.client.httpservice.aidl.NativeService";
            Intent intent = new Intent(action);
            // A service is bound by an explicit intent only; the app's own service answers.
            intent.setPackage(context.getPackageName());
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            AbsPresenter.context = context;
            pendingRequests.clear();
            pendingCallbacks.clear();
        }
    }

    /*
     * 执行新的请求(可重复多次请求，但请求id不同)
     */
    public final long request()
    {
        return requestWithParams(new Bundle());
    }


    /**
     * The public request variants all end here, calling dispatch with async false.
     */
    public final long requestWithParams(Bundle bundle)
    {
        return dispatch(bundle, false);
    }

    public final long request(Bundle bundle)
    {
        return requestWithParams(bundle);
    }

    public final long sendRequest(Bundle bundle)
    {
        return requestWithParams(bundle);
    }

    public final long execute(Bundle bundle)
    {
        return requestWithParams(bundle);
    }

    /*
     * 执行新的请求(可重复多次请求，但请求id不同)
     */
    protected final long dispatch(Bundle bundle, boolean async)
    {
        // Captured before markStartTime. A presenter with an empty request name therefore returns
        // its previous id, 0 if there is none, and sends nothing.
        long requestId = this.requestId;
        if (!StringUtils.isEmpty(getRequestName()))
        {
            // The new id is the current time in milliseconds, so two dispatches in the same
            // millisecond get equal ids.
            markStartTime();
            NativeRequest nativeRequest = null;
            NativeRequest cloneNtiveRequest = null;

            // Bundle.clone is a shallow copy, so prepareParams and setRequestParams do not add or
            // remove keys in the caller's bundle.
            bundle = bundle != null ? (Bundle)bundle.clone() : null;
            // For example, request name "feedback" gives the class "<request package>.feedback",
            // which is created by reflection through its no-argument constructor.
            String className = AccountManager.getRequestPackage() + "." + getRequestName();

            try
            {
                Class<?> clazz = Class.forName(className);
                nativeRequest = (NativeRequest)clazz.newInstance();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            prepareParams(bundle);

            try
            {
                request = nativeRequest;
                request.setmReq_Id(this.requestId);
                request.setRequestParams(bundle);
                // The clone, not request itself, is sent or queued. request is kept for resend,
                // cancel and the cache path.
                cloneNtiveRequest = (NativeRequest)request.clone();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Reached when creating, setting up or cloning the request failed; nothing is sent or
            // queued.
            if (cloneNtiveRequest == null)
            {
                return this.requestId;
            }

            // Subclasses can still change the clone here before it is sent or queued.
            onRequestPrepared(cloneNtiveRequest);

            if (service != null)
            {
                if (async)
                {
                    service.cancelRequest(cloneNtiveRequest, callBack);
                }
                else
                {
                    service.sendRequest(cloneNtiveRequest, callBack);
                }
            }
            else
            {
                Logger.error("AbsPresenter", "NativeService not bind!");
                // Queued with this presenter's callback so that the two lists stay aligned by
                // index.
                pendingRequests.add(cloneNtiveRequest);
                pendingCallbacks.add(callBack);
            }
            requestId = this.requestId;
        }
        return requestId;
    }


    /*
     *将要执行的请求，可在其参数中附加动态参数
     */
    protected void onRequestPrepared(NativeRequest nativeRequest)
    {
    }

    /*
     * 重复上次发出的请求，该请求必须是新建的请求，且已经执行过
     */
    public final void resend()
    {
        // Sends the stored original with its old id, not a fresh clone. It does nothing before the
        // first dispatch that got this far, or after release.
        if (service != null && request != null)
        {
            service.sendRequest(request, callBack);
        }
    }

    /*
     * 取消上次发出的请求，已经执行过
     */
    public synchronized final void cancel()
    {
        try
        {
            // Any exception from the service is swallowed, so cancel never throws.
            if (service != null && request != null)
            {
                service.cancelRequest(request, callBack);
            }
        }
        catch (Exception e)
        {

        }
    }

    /*
     * 释放handler、回调和请求
     */
    public final void release()
    {
        if (handler != null)
        {
            // A null token removes every pending message and callback posted to this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        // After this, later dispatches hand the service a null callback.
        callBack = null;
        request = null;
    }

    public final void destroy()
    {
        release();
    }

    /*
     * 获取该请求的结果
     */
    public abstract void onResult(String tag, Bundle bundle);


    protected abstract String getRequestName();


    public void prepareParams(Bundle params)
    {
    }


    protected String getResponseFilePath()
    {
        String filename = null;
        if (request != null)
        {
            // For example, a request of class GetList with id 123 and suffix "a" gives
            // ".../response/GetList_123_a.xml". String.valueOf on a long is never empty, so the id
            // part is always present. Without a request the method returns null.
            StringBuilder path = new StringBuilder();
            path.append("/data/data/com.zensario.client/cache/response/");
            path.append(request.getClass().getSimpleName());

            String requesId = String.valueOf(request.getmReq_Id());
            if (!StringUtils.isEmpty(requesId))
            {
                path.append("_" + requesId);
            }

            if (!StringUtils.isEmpty(request.getCustomSuffix()))
            {
                path.append("_");
                path.append(request.getCustomSuffix());
            }
            path.append(".xml");
            filename = path.toString();
        }
        return filename;
    }

    protected ResponseData loadCachedDocument()
    {
        // Stays null when there is no request or file, or when parsing fails.
        ResponseData responseData = null;

        if (request != null)
        {
            String filename = getResponseFilePath();
            File file = new File(filename);
            if (file.isFile() && file.exists())
            {
                FileInputStream fis = null;
                try
                {
                    fis = new FileInputStream(file);
                    responseData = new XmlChecker().parseStream(fis, filename);
                }
                catch (Exception e)
                {
                    Logger.error("AbsPresenter", "get doc from filename error : " + e.toString());
                }
                finally
                {
                    try
                    {
                        if (fis != null)
                        {
                            fis.close();
                        }
                        // The file is deleted whether or not parsing succeeded, so each cached
                        // response can be read only once.
                        file.delete();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return responseData;
    }

    protected void markStartTime()
    {
        requestId = Calendar.getInstance().getTimeInMillis();
    }

    public long getStartTime()
    {
        return requestId;
    }


    public static void setActive(boolean active)
    {
        AbsPresenter.active = active;
    }

}
