/*
 * Reports the outcome of a "batchDownloadFascicle" request. Code 0 turns the response file into
 * book info through BookInfoConverter, and 2016 parses it as product info. Any other code leaves
 * obj null and sends a broadcast built from the DownloadTask under "downloadData". The handler
 * gets what 77 with the code in both arg1 and arg2, and the response file is deleted at the end in
 * every case.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadChapter;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.BookInfoConverter;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;
import com.obletec.bplusc.util.ErrorMessages;

public class BatchDownloadFasciclePresenter extends AbsPresenter {

    public BatchDownloadFasciclePresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {
        
        // 出现2013错误时，提示对应的错误信息
        if ("2013".equals(flag) && CMActivity.getCurrentActivity() != null) {
            Toast.makeText(CMActivity.getCurrentActivity(),
                    ErrorMessages.getMessage(flag), Toast.LENGTH_SHORT).show();
        }

        DownloadTask task = (DownloadTask) bundle.getSerializable("downloadData");
        // The path is read once up front, so the same file is both parsed and deleted below.
        String filename = getResponseFilePath(); // 响应文件地址
        if (handler != null && flag != null) {
            Message message = Message.obtain();
            message.arg1 = Integer.parseInt(flag); // 错误码
            message.arg2 = message.arg1;
            if (message.arg1 == 0) {
                message.obj = BookInfoConverter.convert(filename);
            } else if (message.arg1 == 2016) {
                message.obj = ContentProductInfoParser.parseProductInfo(filename);
            }

            // Every code except 0 and 2016 broadcasts. For example, 2013 broadcasts and toasts,
            // while 2016 parses and stays silent.
            if (!"0".equalsIgnoreCase(flag)
                    && !"2016".equalsIgnoreCase(flag)) {
                Intent intent = new Intent("DOWNLOADFASCICLE_ACK_ACTION");
                Bundle param = new Bundle();
                if (null == task) {
                    param.putString("transactionId", "null"); // 事务流水号
                    param.putString("contentId", "null"); // 内容编码
                    param.putString("chapterId", "null"); // 章节编码
                    param.putString("fascicleId", "null"); // 分册编码
                } else {
                    param.putString("transactionId", task.version); // 事务流水号
                    param.putString("contentId", task.contentId); // 内容编码
                    param.putString("chapterId", task.groupName); // 章节编码
                    // The fascicle id comes from the task's first chapter, cast to
                    // DownloadChapter.
                    param.putString("fascicleId", ((DownloadChapter) task.chapters.get(0)).fascicleId); // 分册编码
                }
                intent.putExtras(param); // 错误信息通知
                if (AccountManager.getContext() != null) {
                    AccountManager.getContext().sendBroadcast(intent);
                }
            }
            message.setData(bundle);
            message.what = 77;
            handler.sendMessage(message);
        }
        // This runs outside the handler check, so the file is removed even when flag or handler is
        // null and nothing was parsed.
        AccountManager.deleteFile(filename);
    }

    @Override
    protected String getRequestName() {
        return "batchDownloadFascicle";
    }

    /**
     * Only delegates to the parent.
     */
    @Override
    public void prepareParams(Bundle params) {
        super.prepareParams(params);
    }

}
