/*
 * Loads another user's bookshelf data in the background and returns it to OthersBookShelfActivity.
 * doInBackground calls fetchBookShelf, which posts to the shelf URL with client headers and parses
 * the answer into shelfData: visibility flags, links, the recently read book and the bookmark
 * list. It then returns a status code, and onPostExecute passes that code and shelfData to the
 * activity. Relative links are made absolute through UrlUtils, and seenContentIds drops repeated
 * bookmark entries within one parse.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.stealbook.UrlConstants;
import com.obletec.bplusc.reader.stealbook.model.BookShelfData;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfTask extends AsyncTask<String, Integer, Integer> {
    // Sample response, replaced by the server's answer
    private String responseText = "{ \"bookShelfVisible\":\"1\",  \"spaceVisible\":\"1\",  \"attentionRelation\":\"1\","
        + "  \"attentionUrl\":\"http://www.baidu.com\",  \"enterSpaceURL\":\"http://www.baidu.com\","
        + "  \"recentlyReadBook\":{ \"recentlyReadBookID\":\"123\", \"recentlyReadBookName\":\"ABCDE\", "
        + "\"recentlyReadBookURL\":\"http://www.baidu.com\"}, \"bookMarkList\":[{ \"contentID\":\"365925931\", "
        + "\"contentName\":\"aaaaaa\", \"bigLogo\":\"http://wap.reader.example/rbc/cover_file/5929/365925929/20111018104151/cover180240.jpg\" },"
        + "{ \"contentID\":\"365925931\", \"contentName\":\"bbbbbbb\", \"bigLogo\":\"http://hiphotos.baidu.com/baidu/pic/item/7d8aebfebf3f9e125c6008d8.jpg\"}]}";

    private OthersBookShelfActivity activity;
    private BookShelfData shelfData;
    /**
     * Content ids already added during the current parse. It is searched linearly, so each check
     * walks every id kept so far.
     */
    private ArrayList seenContentIds;

    public BookShelfTask(Context mContext) {
        // The Context is cast directly, so the task must be created by an OthersBookShelfActivity
        // or the constructor throws ClassCastException.
        activity = (OthersBookShelfActivity) mContext;
        seenContentIds = new ArrayList();
        shelfData = new BookShelfData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        postResult(result);
    }

    @Override
    protected Integer doInBackground(String... value) {
        return fetchBookShelf(value);
    }

    /**
     * Expects the user id as the first argument, which is formatted into
     * UrlConstants.othersShelfUrl. Returns 0 after a full parse, 1 on a network failure and 2 on
     * any JSON error. shelfData is posted in every case, so with 1 or 2 it may be empty or only
     * partly filled.
     */
    protected Integer fetchBookShelf(String... value) {
        String userid = value[0];
        String urlString = String.format("http://" + AccountManager.getServerHost() + UrlConstants.othersShelfUrl, userid);

        Log.i("stealbook_dev", "bookshelfTaskUrl:" + urlString);

        try {
            HttpPost httpPost = new HttpPost(urlString);
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时 
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            // Both limits are 30000 ms, so a stalled connect or read fails with an IOException and
            // the method returns 1.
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

            // Replaces the sample text. A failed request returns 1 before this line, so the sample
            // is never parsed.
            responseText = EntityUtils.toString(httpResponse.getEntity());
        }
        catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        Log.i("stealbook_dev", responseText);

        try {
            JSONObject rootJson = new JSONObject(responseText);
            // Each getString throws JSONException on a missing key, so any absent top-level field
            // ends the parse with result 2.
            shelfData.bookShelfVisible = rootJson.getString("bookShelfVisible");
            shelfData.spaceVisible = rootJson.getString("spaceVisible");
            shelfData.attentionRelation = rootJson.getString("attentionRelation");
            shelfData.attentionUrl = rootJson.getString("attentionUrl");

            if (!"".equals(shelfData.attentionUrl) && !UrlUtils.isHttpUrl(shelfData.attentionUrl)) {
                shelfData.attentionUrl = "http://" + AccountManager.getServerHost() + UrlUtils.addLeadingSlash(shelfData.attentionUrl);
            }

            shelfData.enterSpaceUrl = rootJson.getString("enterSpaceURL");

            if (!"".equals(shelfData.enterSpaceUrl) && !UrlUtils.isHttpUrl(shelfData.enterSpaceUrl)) {
                shelfData.enterSpaceUrl = "http://" + AccountManager.getServerHost() + UrlUtils.addLeadingSlash(shelfData.enterSpaceUrl);
            }

            // recentlyReadBook must be a nested object; a string or null in its place throws
            // JSONException and gives result 2.
            JSONObject recentlyBook = rootJson.getJSONObject("recentlyReadBook");
            shelfData.recentlyReadBookId = recentlyBook.getString("recentlyReadBookID");
            shelfData.recentlyReadBookName = recentlyBook.getString("recentlyReadBookName");
            shelfData.recentlyReadBookUrl = recentlyBook.getString("recentlyReadBookURL");

            if (!"".equals(shelfData.recentlyReadBookUrl) && !UrlUtils.isHttpUrl(shelfData.recentlyReadBookUrl)) {
                shelfData.recentlyReadBookUrl = "http://" + AccountManager.getServerHost() + UrlUtils.addLeadingSlash(shelfData.recentlyReadBookUrl);
            }

            Log.i("stealbook_dev", "recentlyReadBookURL: " + shelfData.recentlyReadBookUrl);

            JSONArray bookmarkList = rootJson.getJSONArray("bookMarkList");

            DownloadTask task;
            // A fresh list is built on each run, so it holds only this response's bookmarks.
            shelfData.bookMarkList = new ArrayList<DownloadTask>();

            for (int index = 0; index < bookmarkList.length(); index++) {
                // Each array element is expected to be a JSON object. A new DownloadTask is made
                // per element, even for entries skipped below.
                JSONObject bookmarkObj = (JSONObject) bookmarkList.get(index);
                task = new DownloadTask();
                String contentId = bookmarkObj.getString("contentID");

                // Entries with an empty id are dropped before the duplicate check, so they are
                // never recorded in seenContentIds.
                if ("".equals(contentId)) {
                    continue;
                }

                // Skip books already listed
                boolean hasCheck = checkAndAddContentId(contentId);

                // Only the first entry per id is kept. In the sample, both bookmarks share id
                // 365925931, so only the one named aaaaaa is listed.
                if (hasCheck) {
                    continue;
                }
                else {
                    task.contentId = contentId;
                    task.contentName = bookmarkObj.getString("contentName");
                    task.bigLogo = bookmarkObj.getString("bigLogo");

                    if (!"".equals(task.bigLogo) && !UrlUtils.isHttpUrl(task.bigLogo)) {
                        task.bigLogo = "http://" + AccountManager.getServerHost() + UrlUtils.addLeadingSlash(task.bigLogo);
                    }

                    shelfData.bookMarkList.add(task);
                }
            }

            // Resets the seen ids once the list is built, so nothing is left over after a
            // successful parse.
            clearSeenIds();
        }
        catch (JSONException e) {
            Log.e("stealbook_dev", "bookshelf json Exception:" + e.toString());
            e.printStackTrace();
            return 2;
        }

        return 0;
    }

    /**
     * Returns true when the id was already recorded; otherwise it records the id and returns
     * false. The empty-list branch gives the same outcome the contains check would.
     */
    private boolean checkAndAddContentId(String contentId) {
        boolean ret = false;

        if (seenContentIds.isEmpty()) {
            seenContentIds.add(contentId);
        }
        else {
            if (seenContentIds.contains(contentId)) {
                ret = true;
            }
            else {
                seenContentIds.add(contentId);
            }
        }

        return ret;
    }

    private void clearSeenIds() {
        seenContentIds.clear();
    }

    protected void postResult(Integer result) {
        // The first argument is fixed at 0, and shelfData is passed whatever the result code is.
        activity.onTaskResult(0, result, shelfData);
    }
}
