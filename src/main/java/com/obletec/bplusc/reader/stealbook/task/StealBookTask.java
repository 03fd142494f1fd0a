/*
 * Sends a steal action for one book in the background and reports the server's answer to
 * OthersBookShelfActivity. doInBackground calls stealBook, which posts to the action URL with
 * client headers, reads stealResult and stealDesc into stealResultData and returns a status code.
 * onPostExecute then passes that code and stealResultData to the activity.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.stealbook.model.StatusInfo;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StealBookTask extends AsyncTask<String, Integer, Integer> {
    // Sample response, replaced by the server's answer
    private String responseText = "{ \"stealResult\":\"2800\",  \"stealDesc\":\"提示语\"}";

    private OthersBookShelfActivity activity;

    private StatusInfo stealResultData;

    public StealBookTask(Context mContext) {
        // The Context is cast directly, so only an OthersBookShelfActivity can create this task
        // without a ClassCastException.
        activity = (OthersBookShelfActivity) mContext;
        stealResultData = new StatusInfo();
    }

    @Override
    protected void onPostExecute(Integer result) {
        postResult(result);
    }

    @Override
    protected Integer doInBackground(String... value) {
        return stealBook(value);
    }

    /**
     * Expects content id, chapter id and stolen msisdn in that order. Returns 0 when both keys
     * parse, 1 on a network failure, and 2 when the answer is not JSON or lacks either key.
     */
    protected Integer stealBook(String... value) {
        String contentid = value[0];
        String chapterid = value[1];
        String stolenmsisdn = value[2];

        // As in the detail request, the chapter id is sent as the tokenid parameter.
        String urlString = String.format("http://" + AccountManager.getServerHost() + "/hbc/a/stealBookAction?vt=9&bid=%s&tokenid=%s&stolenmsisdn=%s",contentid,chapterid,stolenmsisdn);

        // Only the path is logged; the query carries the token and phone number
        Log.i("stealbook_dev", "stealbookTaskUrl:" + urlString.substring(0, urlString.indexOf('?')));
        
        try{
            HttpPost httpPost = new HttpPost(urlString);
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时 
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            // Both limits are 30000 ms; a timeout surfaces as an IOException and result 1.
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);

            // 添加服务端标头信息
            String userAgent = ErrorMessages.getUserAgent();
            httpPost.addHeader("User-Agent", userAgent);
            httpPost.addHeader("client_version", ErrorMessages.getClientVersion());
            httpPost.addHeader("terminalUniqueId", 
                HttpServiceManager.getInstance().getTerminalUniqueId());
            httpPost.addHeader("cookie", ErrorMessages.getCookie());

            HttpResponse httpResponse = httpClient.execute(httpPost);

            // Replaces the sample text. A failed request returns 1 first, so the sample is never
            // parsed.
            responseText = EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            Logger.error("stealbook_log", "[StealBookActionTask] doInBackground IOException = " + e.toString());
            return 1;
        }

        try {
          JSONObject rootJson = new JSONObject(responseText);
          stealResultData.code = rootJson.getString("stealResult");
          // An empty stealResult becomes "1001", so a parsed answer never hands the activity an
          // empty code.
          if ("".equals(stealResultData.code)){
              stealResultData.code = String.valueOf(1001);
          }

          stealResultData.desc = rootJson.getString("stealDesc");
          // An empty description becomes "-1" in the same way.
          if ("".equals(stealResultData.desc)){
              stealResultData.desc = "-1";
          }
        } catch (JSONException e) {
            Logger.error("stealbook_log", "[StealBookActionTask] doInBackground JSONException = " + e.toString());
            return 2;
        }
      return 0;
    }

    protected void postResult(Integer result) {
        // The first argument is fixed at 2. stealResultData is sent even with result 1 or 2, when
        // its fields may be unset.
        activity.onTaskResult(2, result, stealResultData);
    }
}
