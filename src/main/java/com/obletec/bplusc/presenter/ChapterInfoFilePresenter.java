/*
 * Reads the raw bytes of the getChapterInfo2 response file and hands them to the UI handler in
 * place of parsed chapter objects. It keeps the parent's request name and constructor and replaces
 * only onResult. That method builds one what=14 Message, attaches the bytes when the file is
 * non-empty, sends it, and then deletes the file.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从文件得到章节内容列表，返回值为byte[]
 */
public class ChapterInfoFilePresenter extends GetChapterInfo2Presenter {


    public ChapterInfoFilePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String result, Bundle data) {
        String filePath = getResponseFilePath();
        File responseFile = new File(filePath);
        // The do/while(false) lets the null checks break out while still reaching the deletion
        // below, so the response file is removed even when nothing is sent.
        do {
            if (handler == null) {
                break;
            }
            if (result == null) {
                break;
            }
            
            Message msg = Message.obtain();
            msg.arg1 = Integer.parseInt(result);
            msg.what = 14;
            
            // A missing or zero-length file leaves msg.obj null, so the handler gets only the
            // result code.
            if (responseFile.exists() && responseFile.length() > 0) {
                // 从文件得到byte数组
                int fl = (int)responseFile.length();
                byte[] fileBytes = new byte[fl];
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(responseFile);
                    int rc = 0;
                    // read may return fewer bytes than asked, so the loop refills from offset rc
                    // until fl bytes are in or -1 (end of file) stops it early.
                    while (rc < fl) {
                        int n = fis.read(fileBytes, rc, fl - rc);
                        if (n != -1) {
                            rc += n;
                        } else {
                            break;
                        }
                    }
                    msg.obj = fileBytes;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            handler.sendMessage(msg);
        } while (false);
        AccountManager.deleteFile(filePath);
    }
}
