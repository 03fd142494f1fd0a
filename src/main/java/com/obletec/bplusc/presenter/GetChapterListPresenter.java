/*
 * Parses the getChapterList response into a chapter list and posts it as a what=67 Message.
 * Whenever the presenter is active, it deletes the response file afterwards. The second
 * constructor also keeps a book ID.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ChapterListParser;

public class GetChapterListPresenter extends AbsPresenter {

    /**
     * 图书ID
     */
    private String bookId;

    public GetChapterListPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    public GetChapterListPresenter(Context context, Handler handler,
            String bookId) {
        super(context, handler);
        this.bookId = bookId;
    }

    @Override
    protected String getRequestName() {
        return "getChapterList";
    }

    @Override
    public void onResult(String result, Bundle data) {
        if (!active) {
            handler = null;
        } else {
            String filePath = getResponseFilePath();
            do {
                if (handler == null) {
                    break;
                }
                if (result == null) {
                    break;
                }

                // Any exception here is swallowed, so the handler gets no message at all, but the
                // file is still deleted below. This includes a non-numeric result or a parser
                // failure.
                try {
                    Message msg = Message.obtain();
                    msg.arg1 = Integer.parseInt(result);
                    // For a non-zero code msg.obj stays null and only the code reaches the
                    // handler.
                    if (msg.arg1 == 0) {
                        msg.obj = ChapterListParser.getInstance()
                                .parseChapterList(filePath);
                    }
                    msg.what = 67;
                    handler.sendMessage(msg);
                }catch (Exception e) {
                }

            } while (false);
            AccountManager.deleteFile(filePath);
        }
    }
}
