package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.client.HttpClientManager;
import com.obletec.bplusc.httpservice.download.request.HttpMethod;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.presenter.nativerequest.ImageDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PartDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.presenter.nativerequest.getPartContent;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.httpservice.aidl.ICallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each request where it belongs: images and file parts to the image queue, plugins to the
 * plugin queue, other downloads to the download service, everything else to the content server.
 * A server answer is saved as the request's response file (see AbsPresenter) and its result code
 * ("result-code" header, else "0" on HTTP 200; "-1", the network error the handlers know, on
 * another status, without a network or without an answer) goes to the callback with
 * reqInterfaceName, req_id and reqInfo. An XML getPartContent answer whose content names the
 * chapter's address gets a second answer: the file read from there.
 */
public class RequestDispatcher
{
    public static final String NO_NETWORK = "-1";

    private static RequestDispatcher instance;

    /**
     * Server requests run on pooled threads, so their callbacks come on other threads and may
     * arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized RequestDispatcher getInstance()
    {
        if (instance == null)
        {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public void dispatch(final NativeRequest req, final ICallBack callBack)
    {
        // The order of these checks decides the route for a request that matches more than one
        // type.
        if (req instanceof ImageDownloadContent || req instanceof PartDownloadContent)
        {
            ImageDownloadQueue.getInstance().sendRequest(req, callBack);
        }
        else if (req instanceof PlugInDownloadContent)
        {
            PlugInDownloadQueue.getInstance().sendRequest(req, callBack);
        }
        else if (req instanceof downloadContent)
        {
            // The callback is answered "0" as soon as the request is handed to the service, before
            // anything downloads.
            DownloadContentService.addRequest((downloadContent) req);
            if (callBack != null)
            {
                Bundle bundle = resultBundle(req);
                bundle.putSerializable("download", req);
                callBack.onResult("0", null, bundle);
            }
        }
        else
        {
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    Bundle bundle = resultBundle(req);
                    String code = send(req, bundle);
                    // isXML is set only together with filename, so parseFile never gets a null
                    // path. An answer without a content element gets no second answer.
                    String address = req instanceof getPartContent && bundle.getBoolean("isXML")
                            ? AccountManager.findValue(AccountManager.parseFile(bundle.getString("filename")), "content") : null;
                    if (callBack != null)
                    {
                        // The first answer is delivered before the chapter file is fetched.
                        callBack.onResult(code, null, bundle);
                        if (address != null)
                        {
                            // the chapter's file, read from the address its chapter info names, is the second answer
                            Bundle part = resultBundle(req);
                            callBack.onResult(fetch(req, address, part), null, part);
                        }
                    }
                }
            });
        }
    }

    private static Bundle resultBundle(NativeRequest req)
    {
        Bundle bundle = new Bundle();
        bundle.putString("reqInterfaceName", req.getRequestName());
        bundle.putLong("req_id", req.getmReq_Id());
        bundle.putSerializable("reqInfo", req);
        return bundle;
    }

    String send(NativeRequest req, Bundle bundle)
    {
        if (!NetworkManager.getInstance().isNetworkAvailable())
        {
            return NO_NETWORK;
        }
        HttpClientManager client = new HttpClientManager();
        client.setHeaders(req.getReqHeader());
        client.setCallbackAndBody(null, req.getRequestBody());
        // A send that fails outright counts as no network.
        if (!client.send(req.getHttpMethod(), req.getRequestURL(), true))
        {
            return NO_NETWORK;
        }
        String code = client.getHeader("result-code");
        int status = client.getStatusCode();
        if (code == null)
        {
            // A result-code header takes precedence over the HTTP status.
            code = status == 200 ? "0" : NO_NETWORK;
        }
        String tokenId = client.getHeader("tokenId");
        if (tokenId != null)
        {
            bundle.putString("tokenId", tokenId);
        }
        // This is the same path AccountManager.getResponse builds, so presenters find the file by
        // class name, id and suffix.
        String path = AccountManager.getResponseFilePath(req.getClass().getSimpleName(), req.getmReq_Id(), req.getCustomSuffix());
        try
        {
            if (saveBody(client.getContent(), path))
            {
                bundle.putString("filename", path);
                // Without a Content-Type the value is "null", so isXML is false.
                bundle.putBoolean("isXML", String.valueOf(client.getHeader("Content-Type")).contains("xml"));
            }
        }
        catch (RuntimeException e)
        {
            // An answer without a body leaves no response file.
        }
        return code;
    }

    private static String fetch(NativeRequest req, String address, Bundle bundle)
    {
        HttpClientManager client = new HttpClientManager();
        client.setHeaders(req.getReqHeader());
        // The "part" suffix keeps the chapter file apart from the first answer's file.
        String path = AccountManager.getResponseFilePath(req.getClass().getSimpleName(), req.getmReq_Id(), "part");
        // A failed fetch or save reports NO_NETWORK in the second answer.
        if (!client.send(HttpMethod.HTTP_GET, address, true) || !saveBody(client.getContent(), path))
        {
            return NO_NETWORK;
        }
        bundle.putString("filename", path);
        return "0";
    }

    /** Writes the whole body to path (the stream is always read to its end and closed). */
    static boolean saveBody(InputStream in, String path)
    {
        if (in == null)
        {
            return false;
        }
        FileOutputStream out = null;
        try
        {
            File file = new File(path);
            // This creates the response folder on first use.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            // True only after the whole stream has been copied.
            return true;
        }
        catch (Exception e)
        {
            Logger.error("RequestDispatcher", "save response failed: " + e);
            return false;
        }
        finally
        {
            try
            {
                // The input is closed even when the write fails, and close errors are ignored.
                in.close();
                if (out != null)
                {
                    out.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }
}
