/*
 * Fetches a byte slice for a ContentRequest and delivers it through ContentCallback. Type 0
 * requests go out as HTTP range requests through DownloadContentPresenter. Their replies reach
 * ContentMessageHandler, which either delivers the data or calls retryDownload. Other types are
 * read from a classpath resource. retryCount also acts as a busy flag, so each manager has only
 * one network request in flight at a time.
 */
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

public class CommonContentManager
{
  /**
   * Status codes passed to the callback; a failure comes with null data.
   */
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
  /**
   * Number of network attempts for the current request; it goes back to 0 after success or final
   * failure.
   */
  int retryCount = 0;
  String tag = "CommonContentManager";

  public CommonContentManager(Context context)
  {
    Logger.info(this.tag, "CommonContentManager.CommonContentManager() entered");
    this.context = context;
    this.mPresenter = new DownloadContentPresenter(this.context, this.handler, DownloadAction.DOWNLOAD_PART_CONTENT);
  }

  public int getContent(ContentCallback callback, ContentRequest request, String mode)
  {
    InputStream is = null;
    Logger.info(this.tag, "CommonConentManager.getContent() entered, rd.type=" + request.type + ", rd.length =" + request.length + ", retryNum =" + this.retryCount);
    if (this.retryCount > 0)
    {
      Logger.debug(this.tag, "busying");
      return STATUS_FAILED;
    }
    this.callback = callback;
    this.rd = request;
    this.mode = mode;
    if (request.type == 0)
    {
      // Request the byte range over the network
      this.range = request.offset + "-" + (request.offset + request.length);
      this.rangeHeader = "bytes=" + this.range;
      Logger.debug(this.tag, "CommonContentManager.getContent(), reqRange=" + this.range + ", headerStr = " + this.rangeHeader);
      // In mode "2" the comic view's data is marked invalid until a valid reply arrives.
      if (mode.equalsIgnoreCase("2"))
        ComicPlayerView.isDataValid = false;
      // The first attempt goes through retryDownload, which raises retryCount to 1.
      retryDownload();
    }
    else
    {
      // Read the requested slice from a bundled resource
      DataInputStream ns = null;
      try
      {
        is = "".getClass().getResourceAsStream(request.url);
        ns = new DataInputStream(is);
        ns.skip(request.offset);
        // Only lengths from 0 to 79999 are read and passed on, with status 0.
        if (request.length >= 0 && request.length < 80000)
        {
          byte[] buffer = new byte[request.length];
          ns.readFully(buffer);
          callback.onContentReceived(0, request, buffer);
        }
        if (this.mode.equalsIgnoreCase("2"))
          ComicPlayerView.isDataValid = true;
      }
      catch (Exception e)
      {
        Logger.error(this.tag, "CommonContentManager.getContent(), rd.type!=0, read uri Exception  exception = " + e.toString());
        e.printStackTrace();
        // A read failure takes the network retry path.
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
    // Success here means the request was accepted; the data itself arrives through the callback.
    return STATUS_SUCCESS;
  }

  final synchronized void retryDownload()
  {
    Logger.info(this.tag, "CommonContentManager.retryDownload() entered, retryNum=" + this.retryCount);
    // Counting the first attempt, three requests are sent as retryCount goes 1, 2, 3. The call
    // after the third failure reports STATUS_FAILED and resets the count to 0.
    if (this.retryCount > 2)
    {
      this.callback.onContentReceived(STATUS_FAILED, this.rd, null);
      this.retryCount = 0;
    }
    else
    {
      this.retryCount = (1 + this.retryCount);
      Bundle params = new Bundle();
      params.putString("url", this.rd.url);
      HashMap headers = new HashMap();
      headers.put("Range", this.rangeHeader);
      params.putSerializable("headers", headers);
      this.mPresenter.requestWithParams(params);
    }
  }
}
