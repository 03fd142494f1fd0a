/*
 * Sends a byte array to a URL as one multipart HTTP POST and reports the outcome as a boolean. A
 * new client is built for each call, and its connection manager is shut down in the finally block
 * whether the request succeeds or fails.
 */
package com.belratix.mandroid.tools;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FileUploader {

    /**
     * Returns true once a response arrives, whatever its status code, and false only when some
     * step of building, sending or reading the request throws.
     */
    public static boolean postFile(String url, byte[] fileData) {

        DebugLog.log("--------------------PostFile prepare...");
        HttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(url);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The whole payload goes in a single part with a fixed field name and file name, and
            // fileData is sent as given, with no compression here.
            reqEntity.addPart("zipbehs", new ByteArrayBody(fileData, "zipdata.gz"));
            httppost.setEntity(reqEntity);
            DebugLog.log("executing request " + httppost.getRequestLine());
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                DebugLog.log("request result:" + EntityUtils.toString(resEntity));
            }
            // Releases the response body so the connection can be freed; the body text has already
            // been read for logging above.
            if (resEntity != null) {
                resEntity.consumeContent();
            }
        } catch (Exception ex) {
            DebugLog.logWithError("doPostFile req error:", ex);
            return false;
        } finally {
            try {
                // If the DefaultHttpClient constructor threw, httpclient is null and the resulting
                // exception also lands in this catch. Shutdown failures are only logged, so they
                // never change the returned value.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                DebugLog.logWithError("doPostFile req error:", e);
            }
        }
        return true;
    }

}
