/*
 * Posts to the URL given as the first execute argument and parses a JSON reply's resultcode and
 * resultdesc into an AttentionProResult. sendRequest runs on the AsyncTask worker thread and
 * returns a status. The status is 0 for success, 1 when the HTTP exchange throws IOException, and
 * 2 when the body is not JSON or lacks either key. onPostExecute then hands the status and result
 * to the owning OthersBookShelfActivity on the UI thread.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.stealbook.model.AttentionProResult;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionProTask extends AsyncTask {
  private String responseBody = "{ \"resultcode\":\"0\",  \"resultdesc\":\"\"}";
  private AttentionProResult result;
  private OthersBookShelfActivity activity;

  public AttentionProTask(Context context) {
    // The context must be an OthersBookShelfActivity, or construction throws ClassCastException.
    this.activity = (OthersBookShelfActivity)context;
    this.result = new AttentionProResult();
  }

  protected void deliverResult(Integer result) {
    // Passes the fixed first argument 6, the status code and the shared result object, whose
    // fields keep their empty defaults unless parsing reached them.
    this.activity.onTaskResult(6, result.intValue(), this.result);
  }

  protected Integer sendRequest(String[] params) {
    String urlStr = params[0];
    try
    {
      HttpPost httpPost = new HttpPost(urlStr);

      BasicHttpParams httpParams = new BasicHttpParams();
      // Both connect and read timeouts are 30000 ms; a timeout surfaces as IOException and so as
      // status 1.
      HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
      HttpConnectionParams.setSoTimeout(httpParams, 30000);
      HttpClient httpClient = new DefaultHttpClient(httpParams);

      httpPost.addHeader("User-Agent", ErrorMessages.getUserAgent());
      httpPost.addHeader("client_version", ErrorMessages.getClientVersion());
      httpPost.addHeader("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
      httpPost.addHeader("cookie", ErrorMessages.getCookie());
      // The HTTP status code is not inspected; whatever body comes back is parsed, so a non-JSON
      // error page ends as status 2.
      HttpResponse response = httpClient.execute(httpPost);
      HttpEntity httpEntity = response.getEntity();
      this.responseBody = EntityUtils.toString(httpEntity);
    } catch (IOException ioEx) {
      Logger.error("xr", "[AttentionProTask] doInBackground IOException = " + ioEx.toString());
      return Integer.valueOf(1);
    }

    try
    {
      JSONObject jsonRootObj = new JSONObject(this.responseBody);
      // Fields are set as each key is read, so a reply with resultcode but no resultdesc leaves
      // resultCode filled while the task reports 2.
      String resultCode = jsonRootObj.getString("resultcode");
      result.resultCode = resultCode;
      String resultDesc = jsonRootObj.getString("resultdesc");
      result.resultDesc = resultDesc;
      Logger.debug("xr", "[AttentionProTask] doInBackground attentionProDesc = " + result.resultDesc + " , attentionProResult = " + result.resultCode);
    } catch (JSONException jsonEx) {
      Logger.error("xr", "[AttentionProTask] doInBackground JSONException = " + jsonEx.toString());
      return Integer.valueOf(2);
    }
    return Integer.valueOf(0);
  }

  /**
   * params[0] is read by sendRequest as the request URL.
   */
  @Override
  protected Object doInBackground(Object[] params) {
    return sendRequest((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {
    deliverResult((Integer) result);
  }
}
