/*
 * Handles a getPartContent result. When the caller's Bundle marks the downloaded file as XML, it
 * parses that file and deletes it, then posts the Bundle as a what=3 Message. parseDocument turns
 * a file into ResponseData with XmlChecker. It returns null instead of throwing when the request
 * is missing, the name is null or parsing fails.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;
import com.obletec.bplusc.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;

public class GetPartContentPresenter extends AbsPresenter {

    protected final String tag = "GetPartContentPresenter";

    public GetPartContentPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public String getRequestName() {
        return "getPartContent";
    }

    @Override
    public void onResult(String result, Bundle data) {
        if (!active) {
            handler = null;
        }
        do {
            if (handler == null) {
                break;
            }
            if (result == null) {
                break;
            }
            Message msg = Message.obtain();
            msg.arg1 = Integer.valueOf(result);
            // data must be non-null; it supplies both the file name and the isXML flag. getBoolean
            // returns false when the key is absent, so in that case the file is neither parsed nor
            // deleted.
            String filename = data.getString("filename");
            if (data.getBoolean("isXML")) {
                // Code 2016 puts product info into msg.obj. Any other code stores the parsed
                // document in the Bundle under "doc".
                if (msg.arg1 != 2016) {
                    data.putSerializable("doc", parseDocument(filename));
                } else {
                    msg.obj = ContentProductInfoParser.parseProductInfo(filename);
                }
                AccountManager.deleteFile(filename);
            }
            msg.setData(data);
            msg.what = 3;
            handler.sendMessage(msg);
        } while (false);
    }

    public ResponseData parseDocument(String filename) {
        ResponseData document = null;
        do {
            // With no request object, no parsing is tried and null is returned.
            if (request == null) {
                break;
            }
            StringBuilder filePath = null;
            if (null != filename) {
                filePath = new StringBuilder(filename);
            }
            FileInputStream fis = null;
            if (filePath != null) {
                try {
                    fis = new FileInputStream(new File(filePath.toString()));
                    document = new XmlChecker().parseStream(fis, filePath.toString());
                } catch (Exception e) {
                    // Errors are only logged, so document stays null, and the finally block still
                    // closes the stream.
                    LogUtil.error(tag, "get doc from filename error : " + e.toString());
                } finally {
                    if (null != fis) {
                        try {
                            fis.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } while (false);
        return document;
    }

}
