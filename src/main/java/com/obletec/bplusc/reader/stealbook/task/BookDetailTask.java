/*
 * Fetches one book's detail from another user's shelf in the background and hands it to the owning
 * activity. doInBackground calls fetchBookDetail, which posts to the server with client headers,
 * parses the JSON answer into bookDetail and returns a status code. onPostExecute then runs
 * postResult on the UI thread. isSuccess, bookDetail and errorDesc carry state between the two
 * halves: postResult sends bookDetail only when every detail field parsed, and otherwise sends
 * errorDesc.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.stealbook.model.BookDetailData;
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

public class BookDetailTask extends AsyncTask<String, Integer, Integer> {
    // Sample response, replaced by the server's answer
    private String responseText = "{ \"isStealed\":\"1\",  \"author\":\"作者\",  \"contentName\":\"暂无书名\", "
        + " \"description\":\"暂无简介\",  \"bigLogo\":\"http://wap.reader.example/rbc/cover_file/5929/365925929/20111018104151/cover180240.jpg\", "
        + " \"stolenTimes\":\"101\",  \"remainStolenTimes\":\"10\",  \"availableChapters\":\"11\", "
        + " \"availableDays\":\"7\",  \"contentID\":\"379228705\",  \"chapterID\":\"379228712\"}";

    private OthersBookShelfActivity activity;

    private BookDetailData bookDetail;
    /**
     * Stays empty unless the fallback parse finds stealDesc, so results 1 and 2 report an empty
     * string to the activity.
     */
    private String errorDesc = "";

    /**
     * Set only after every detail key has parsed, and it decides which object postResult sends.
     */
    private boolean isSuccess = false;

    public BookDetailTask(Context mContext) {
        // The constructor's Context is cast directly, so any caller other than an
        // OthersBookShelfActivity gets a ClassCastException here.
        activity = (OthersBookShelfActivity) mContext;
        bookDetail = new BookDetailData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        postResult(result);
    }

    @Override
    protected Integer doInBackground(String... value) {
        return fetchBookDetail(value);
    }

    /**
     * Expects three strings in order: content id, chapter id and stolen msisdn; fewer than three
     * throws ArrayIndexOutOfBoundsException. Returns 0 when the details parse, 1 on a network
     * failure, 2 when the answer is neither details nor carries stealDesc, and 3 when it carries
     * stealDesc.
     */
    protected Integer fetchBookDetail(String... value) {
        String contentid = value[0];
        String chapterid = value[1];
        String stolenmsisdn = value[2];
        // The chapter id fills the tokenid query parameter, and all three values are inserted as
        // given.
        String urlString = String.format("http://" + AccountManager.getServerHost() + "/hbc/p/toushuye.jsp?vt=9&bid=%s&tokenid=%s&stolenmsisdn=%s",
            contentid,
            chapterid,
            stolenmsisdn);

        // Only the path is logged; the query carries the token and phone number
        Log.i("stealbook_dev", "bookdetailTaskUrl:" + urlString.substring(0, urlString.indexOf('?')));

        try {
            HttpPost httpPost = new HttpPost(urlString);
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时 
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            // Both limits are 30000 ms, so a stalled connect or read ends in an IOException and
            // result 1 after about that long.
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

            // Replaces the sample text. On IOException the method returns 1 before any parsing, so
            // the sample itself is never parsed.
            responseText = EntityUtils.toString(httpResponse.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        try {
            JSONObject rootJson = new JSONObject(responseText);
            // getString throws JSONException for any missing key, so one absent field sends the
            // whole answer to the stealDesc fallback.
            bookDetail.isStealed = rootJson.getString("isStealed");
            bookDetail.author = rootJson.getString("author");
            bookDetail.contentName = rootJson.getString("contentName");
            bookDetail.description = rootJson.getString("description");
            bookDetail.bigLogo = rootJson.getString("bigLogo");

            if (!"".equals(bookDetail.bigLogo) && !UrlUtils.isHttpUrl(bookDetail.bigLogo)) {
                bookDetail.bigLogo = "http://" + AccountManager.getServerHost() + UrlUtils.addLeadingSlash(bookDetail.bigLogo);
            }

            bookDetail.stolenTimes = rootJson.getString("stolenTimes");
            bookDetail.remainStolenTimes = rootJson.getString("remainStolenTimes");
            bookDetail.availableChapters = rootJson.getString("availableChapters");
            bookDetail.availableDays = rootJson.getString("availableDays");
            bookDetail.contentId = rootJson.getString("contentID");
            bookDetail.chapterId = rootJson.getString("chapterID");

            isSuccess = true;
        } catch (JSONException e) {
            Logger.error("stealbook_log", "[OthersBookDetailTask] doInBackground bookshelf json Exception:" 
                + e.toString());
            // Not a book detail answer: try reading the server's description instead
            try {
                // Reparses the same text. Fields already copied into bookDetail stay, but they are
                // not sent because isSuccess remains false.
                JSONObject rootJson = new JSONObject(responseText);
                errorDesc = rootJson.getString("stealDesc");
                isSuccess = false;

                return 3;
            } catch (JSONException ex) {
                Logger.error("stealbook_log", "[OthersBookDetailTask] doInBackground stealbook json Exception:" + ex.toString());
                ex.printStackTrace();
                return 2;
            }
        }

        return 0;
    }

    protected void postResult(Integer result) {
        if (isSuccess) {
            // The first argument is fixed at 1 for this task. Only here does the activity receive
            // the filled BookDetailData.
            activity.onTaskResult(1, result, bookDetail);
        }
        else {
            activity.onTaskResult(1, result, errorDesc);
        }
    }
}
