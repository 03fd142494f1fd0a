package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.comic.ComicPlayerView;
import com.obletec.bplusc.util.Logger;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Fetches a byte slice of content, either over HTTP with a Range header or from a bundled
 * resource, and retries network requests up to three times.
 */
public class CommonContentManager
{
  public static int STATUS_SUCCESS = 1;
  public static int STATUS_FAILED = -2;
  ContentCallback callback;
  private Context context;
  private Handler handler = new ContentMessageHandler(this);
  private DownloadContentPresenter mPresenter;
  String mode;
  ContentRequest rd;
  private String range;
  String rangeHeader;
  int retryCount = 0;
  String tag = "CommonContentManager";

  public CommonContentManager(Context paramContext)
  {
    Logger.info(this.tag, "CommonContentManager.CommonContentManager() entered");
    this.context = paramContext;
    this.mPresenter = new DownloadContentPresenter(this.context, this.handler, DownloadAction.DOWNLOAD_PART_CONTENT);
  }

  public int getContent(ContentCallback paramContentCallback, ContentRequest paramContentRequest, String paramString)
  {
    InputStream is = null;
    Logger.info(this.tag, "CommonConentManager.getContent() entered, rd.type=" + paramContentRequest.type + ", rd.length =" + paramContentRequest.length + ", retryNum =" + this.retryCount);
    // A nonzero retry count means a network request is still in flight, so new requests are
    // refused with STATUS_FAILED.
    if (this.retryCount > 0)
    {
      Logger.debug(this.tag, "busying");
      return STATUS_FAILED;
    }
    this.callback = paramContentCallback;
    this.rd = paramContentRequest;
    this.mode = paramString;
    if (paramContentRequest.type == 0)
    {
      // Request the byte range over the network
      this.range = paramContentRequest.offset + "-" + (paramContentRequest.offset + paramContentRequest.length);
      // For example offset 100 and length 50 gives "bytes=100-150".
      this.rangeHeader = "bytes=" + this.range;
      Logger.debug(this.tag, "CommonContentManager.getContent(), reqRange=" + this.range + ", headerStr = " + this.rangeHeader);
      // Mode "2" marks comic data invalid until the fetch succeeds.
      if (paramString.equalsIgnoreCase("2"))
        ComicPlayerView.isDataValid = false;
      retryDownload();
    }
    else
    {
      // Read the requested slice from a bundled resource
      DataInputStream ns = null;
      try
      {
        is = "".getClass().getResourceAsStream(paramContentRequest.url);
        ns = new DataInputStream(is);
        // skip may skip fewer bytes than asked, and that is not checked.
        ns.skip(paramContentRequest.offset);
        // Only lengths from 0 to 79999 are read; others give no callback, yet still return
        // STATUS_SUCCESS.
        if (paramContentRequest.length >= 0 && paramContentRequest.length < 80000)
        {
          byte[] buffer = new byte[paramContentRequest.length];
          ns.readFully(buffer);
          paramContentCallback.onContentReceived(0, paramContentRequest, buffer);
        }
        if (this.mode.equalsIgnoreCase("2"))
          ComicPlayerView.isDataValid = true;
      }
      catch (Exception e)
      {
        Logger.error(this.tag, "CommonContentManager.getContent(), rd.type!=0, read uri Exception  exception = " + e.toString());
        e.printStackTrace();
        // A failed resource read falls back to the network path, reusing whatever rangeHeader was
        // last set.
        retryDownload();
      }
      finally
      {
        try
        {
          if (is != null)
            is.close();
          if (ns != null)
            ns.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          retryDownload();
        }
      }
    }
    // STATUS_SUCCESS means the request was accepted, not that data was delivered.
    return STATUS_SUCCESS;
  }

  /**
   * Synchronized because it is called both from getContent and from the handler's replies.
   */
  final synchronized void retryDownload()
  {
    Logger.info(this.tag, "CommonContentManager.retryDownload() entered, retryNum=" + this.retryCount);
    // The count goes 1, 2, 3 over three requests; the fourth call reports failure and resets the
    // count so new requests are accepted.
    if (this.retryCount > 2)
    {
      this.callback.onContentReceived(STATUS_FAILED, this.rd, null);
      this.retryCount = 0;
    }
    else
    {
      this.retryCount = (1 + this.retryCount);
      Bundle localBundle = new Bundle();
      localBundle.putString("url", this.rd.url);
      HashMap localHashMap = new HashMap();
      localHashMap.put("Range", this.rangeHeader);
      localBundle.putSerializable("headers", localHashMap);
      this.mPresenter.requestWithParams(localBundle);
    }
  }
}
