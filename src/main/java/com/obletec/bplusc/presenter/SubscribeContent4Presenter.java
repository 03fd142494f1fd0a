/*
 * Handles the "subscribeContent4" reply, whose bundle names a response file and says whether it is
 * XML. When it is, parseDocFromFile reads the file with XmlChecker into a ResponseData stored
 * under "doc", and the file is then deleted. The handler receives what 10 with the code in arg1
 * and the bundle as data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public class SubscribeContent4Presenter extends AbsPresenter {
    protected final String tag = "SubscribeContent4Presenter";

    /**
     * 构造函数
     */
    public SubscribeContent4Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        if (!active) {
            handler = null;  // 请求已经被取消，如果返回数据，则丢弃不再处理
            return;
        }

        if (handler == null || flag == null)
            return;
        Message message = Message.obtain();
        // The file name comes from the result bundle, not from getResponseFilePath as in other
        // presenters.
        String filename = bundle.getString("filename");
        Logger.error(tag, "filename : " + filename);
        // A non-XML result keeps its file; only this XML path deletes it, and only after parsing.
        if (bundle.getBoolean("isXML")) {
            Logger.debug(tag, "getSaxData.......");
            bundle.putSerializable("doc", parseDocFromFile(filename));
            AccountManager.deleteFile(filename);
        }
        message.setData(bundle);
        message.arg1 = Integer.valueOf(flag).intValue();
        message.what = 10;
        handler.sendMessage(message);
    }

    @Override
    public String getRequestName() {
        return "subscribeContent4";
    }

    /**
     * Returns null when request is null, when filename is null, or when opening or parsing throws;
     * in that last case the error is logged.
     */
    protected ResponseData parseDocFromFile(String filename) {
        ResponseData doc = null;
        if (request == null) {
            return doc;
        }
        StringBuilder newName = null;
        if (filename != null) {
            newName = new StringBuilder(filename);
        }
        if (newName != null) {
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(new File(newName.toString()));
                XmlChecker checker = new XmlChecker();
                doc = checker.parseStream(inStream, newName.toString());
            } catch (Exception e) {
                Logger.error(tag, "get doc from filename error : " + e.toString());
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return doc;
    }
}
