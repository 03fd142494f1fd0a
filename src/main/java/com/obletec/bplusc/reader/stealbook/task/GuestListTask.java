/*
 * Fetches one page of the guest list for a token and turns the JSON reply into a GuestListResult
 * of GuestInfo entries. execute takes three strings: the token id and page number placed in the
 * URL, and a page value parsed as an int and echoed back to the GuestListActivity. sendRequest
 * runs on the worker thread and returns 0 on success, 1 on IOException and 2 on any JSONException.
 * onPostExecute then passes the page, status and result to the activity on the UI thread.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.reader.stealbook.model.GuestInfo;
import com.obletec.bplusc.reader.stealbook.model.GuestListResult;
import com.obletec.bplusc.reader.stealbook.ui.GuestListActivity;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * get guest list AsyncTask.
 */
public class GuestListTask extends AsyncTask {

    /**
     * Initial body in the shape the parser expects: totalGuests, start, count and a guestList
     * array whose entries carry the ten keys read below. sendRequest replaces it with the server
     * reply before parsing.
     */
    private String responseText = "{ \"totalGuests\":\"2\",  \"start\":\"1\",  \"count\":\"2\",  \"guestList\":[{ \"msisdn\":\"msisdn\", \"accountName\":\"accountName\", \"nickName\":\"1_nickName\", \"sex\":\"1\", \"userHeadImgUrl\":\"1\", \"distance\":\"0\", \"isSteal\":\"0\", \"contentID\":\"1\", \"contentName\":\"测试\", \"time\":\"11-11 14:00\" },{ \"msisdn\":\"msisdn\", \"accountName\":\"2_accountName\", \"nickName\":\"\", \"sex\":\"2\", \"userHeadImgUrl\":\"1\", \"distance\":\"100\", \"isSteal\":\"0\", \"contentID\":\"1\", \"contentName\":\"测试测试测试测试测试测试测试2\", \"time\":\"11-11 14:00\" },{ \"msisdn\":\"3_msisdn\", \"accountName\":\"\", \"nickName\":\"\", \"sex\":\"-1\", \"userHeadImgUrl\":\"1\", \"distance\":\"2000\", \"isSteal\":\"1\", \"contentID\":\"1\", \"contentName\":\"1\", \"time\":\"11-11 14:00\" },{ \"msisdn\":\"\", \"accountName\":\"\", \"nickName\":\"\", \"sex\":\"1\", \"userHeadImgUrl\":\"1\", \"distance\":\"500\", \"isSteal\":\"1\", \"contentID\":\"1\", \"contentName\":\"1\", \"time\":\"11-11 14:00\" },{ \"msisdn\":\"msisdn\", \"accountName\":\"accountName\", \"nickName\":\"5_nickName\", \"sex\":\"\", \"userHeadImgUrl\":\"1\", \"distance\":\"9999999\", \"isSteal\":\"0\", \"contentID\":\"1\", \"contentName\":\"测试\", \"time\":\"11-11 14:00\" },{ \"msisdn\":\"msisdn\", \"accountName\":\"accountName\", \"nickName\":\"6_nickName\", \"sex\":\"1\", \"userHeadImgUrl\":\"1\", \"distance\":\"99999990\", \"isSteal\":\"1\", \"contentID\":\"1\", \"contentName\":\"测试\", \"time\":\"11-11 14:00\" }]}";
    private GuestListActivity activity;
    private GuestListResult result;
    /**
     * Set from params[2] and read in deliverResult; the page sent in the URL is params[1], a
     * separate argument.
     */
    private int page ;

    /**
     * constructor of GuestListTask
     * @param context activity.this
     */
    public GuestListTask(Context context) {
        this.activity = (GuestListActivity)context;
        this.result = new GuestListResult();
    }

    /**
     * return result to activity to be processed.
     * @param result
     */
    protected void deliverResult(Integer result) {
        this.activity.onTaskResult(page,result.intValue(), this.result);
    }

    /**
     * send request to server to get GuestList
     * @param params
     */
    protected Integer sendRequest(String[] params) {
        String tokenId = params[0];
        String pageNumber = params[1];
        // parseInt runs outside any try block, so a non-numeric third argument throws
        // NumberFormatException out of doInBackground instead of returning a status.
        page = Integer.parseInt(params[2]);

        String url = String.format("http://" + AccountManager.getServerHost() + "/hbc/p/fangkejilu.jsp?vt=9&tokenid=%s&page=%s",tokenId,pageNumber);

        Log.e("xr","[GuestInfoActionTask] doInBackground page = " + pageNumber);

        try {
            HttpPost httpPost = new HttpPost(url);

            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            httpPost.addHeader("User-Agent", ErrorMessages.getUserAgent());
            httpPost.addHeader("client_version", ErrorMessages.getClientVersion());
            httpPost.addHeader("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
            httpPost.addHeader("cookie", ErrorMessages.getCookie());

            // The HTTP status is not checked; whatever body arrives replaces responseText and is
            // parsed.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            responseText = EntityUtils.toString(httpEntity);

        } catch (IOException e) {
            e.printStackTrace();
            // Network failures, including the 30000 ms timeouts, end here as status 1 before any
            // parsing.
            return Integer.valueOf(1);
        }

        try {
            JSONObject jsonObject = new JSONObject(responseText);
            result.totalGuests = jsonObject.getString("totalGuests");
            result.start = jsonObject.getString("start");
            result.count = jsonObject.getString("count");

            // A missing or non-array guestList, or any missing key below, raises JSONException and
            // gives status 2. Guests added before the failing entry stay in result.guests.
            JSONArray jsonArray = jsonObject.getJSONArray("guestList");
            result.guests = new ArrayList();
            for(int i=0;i<jsonArray.length();i++) {
                // An array element that is not a JSON object throws ClassCastException here, which
                // the JSONException handler does not catch.
                JSONObject object = (JSONObject) jsonArray.get(i);
                GuestInfo guestInfo = new GuestInfo();
                guestInfo.msisdn = object.getString("msisdn");
                guestInfo.accountName = object.getString("accountName");
                guestInfo.nickName = object.getString("nickName");
                guestInfo.sex = object.getString("sex");
                guestInfo.userHeadImgUrl = object.getString("userHeadImgUrl");
                guestInfo.distance = object.getString("distance");
                guestInfo.isSteal = object.getString("isSteal");
                // The server key is contentID with a capital ID; its value is stored in contentId.
                guestInfo.contentId = object.getString("contentID");
                guestInfo.contentName = object.getString("contentName");
                guestInfo.time = object.getString("time");

                result.guests.add(guestInfo);
            }
        } catch (JSONException e) {
            Log.e("xr","[GuestInfoActionTask] doInBackground json Exception:" + e.toString());
            e.printStackTrace();
            return Integer.valueOf(2);
        }

        return Integer.valueOf(0);
    }

    /**
     * Arrays.copyOf with String[].class throws ArrayStoreException if any argument is not a
     * String.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // execute() on the raw type passes an Object[]: copy it into the String[] sendRequest reads
        return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
