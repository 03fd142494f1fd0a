/*
 * Reports the outcome of a "batchDownloadChapter" request. The DownloadTask stored under "datas"
 * in the result bundle supplies the ids for a broadcast, sent on every code other than 0 and 2016.
 * Code 2013 also shows a short toast, and 2016 swaps the usual document for product info parsed
 * from the response file. The handler receives what 94 with the code in arg2 and the bundle as
 * data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ContentProductInfoParser;
import com.obletec.bplusc.util.ErrorMessages;

public class BatchDownloadChapterPresenter extends AbsPresenter {

    public BatchDownloadChapterPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String flag, Bundle bundle) {

        // The bundle must be non-null, since it is read before any flag check.
        DownloadTask task = (DownloadTask) bundle.getSerializable("datas");
        Message message = Message.obtain();

        // 出现2013错误时，提示对应的错误信息
        if ("2013".equals(flag) && CMActivity.getCurrentActivity() != null) {
            Toast.makeText(CMActivity.getCurrentActivity(),
                    ErrorMessages.getMessage(flag), Toast.LENGTH_SHORT).show();
        }

        // For 2016 the parsed product info becomes message.obj, and the response file is deleted
        // after parsing. Any other code stores the loaded document in the bundle under "doc"
        // instead.
        if ("2016".equals(flag)) {
            String filename = getResponseFilePath();
            message.obj = ContentProductInfoParser.parseProductInfo(filename);
            AccountManager.deleteFile(filename);
        } else {
            bundle.putSerializable("doc", this.loadCachedDocument());
        }

        message.what = 94;
        // A null or empty flag becomes -1 in arg2 rather than being parsed; arg1 is left unset.
        if (flag != null && !("".equals(flag))) {
            message.arg2 = Integer.parseInt(flag);
        } else {
            message.arg2 = -1;
        }

        // A null flag also passes this test, so it broadcasts too. For example, "2013" broadcasts
        // and toasts, while "0" does neither.
        if (!"0".equalsIgnoreCase(flag)
                && !"2016".equalsIgnoreCase(flag)) {
            Intent intent = new Intent("DOWNLOADCHAPTER_ACK_ACTION");
            Bundle param = new Bundle();
            // Without a task, the literal string "null" is sent for each id, so all three extras
            // are always present.
            if (null == task) {
                param.putString("transactionId", "null"); // 事务流水号
                param.putString("contentId", "null"); // 内容编码
                param.putString("chapterId", "null"); // 章节编码
            } else {
                param.putString("transactionId", task.version); // 事务流水号
                param.putString("contentId", task.contentId); // 内容编码
                param.putString("chapterId", task.groupName); // 章节编码
            }
            intent.putExtras(param); // 错误信息通知
            if (AccountManager.getContext() != null) {
                AccountManager.getContext().sendBroadcast(intent);
            }
        }

        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected String getRequestName() {
        return "batchDownloadChapter";
    }
}
