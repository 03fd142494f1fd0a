/*
 * Refreshes next-chapter links on a chapter held in the public chapterInfo field. On a zero result
 * it parses the cached response, copies the next chapter and fascicle ids, and posts message 13
 * with arg1 0 only when a next chapter id exists. Non-zero codes send nothing.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.ReloadChapterInfoParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.StringUtils;

public class ReloadChapterInfoPresenter extends AbsPresenter {

    /**
     * Must be assigned before the reply arrives. While it is null, the response is still parsed
     * and released, but no ids are copied and no message is sent.
     */
    public ChapterInfo2Rsp chapterInfo;

    public ReloadChapterInfoPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        }
        if (handler != null && resultCode != null) {
            if (Integer.valueOf(resultCode).intValue() == 0) {
                Message msg = Message.obtain();
                ResponseData responseData = loadCachedDocument();
                ChapterInfo2Rsp chapter = new ReloadChapterInfoParser(
                        responseData).parse();
                // Released right after parsing, since only the extracted ChapterInfo2Rsp is used
                // afterwards.
                responseData.release();
                if (this.chapterInfo != null) {
                    this.chapterInfo.setNextChapterId(chapter
                            .getNextChapterId());
                    this.chapterInfo.setNextFascicleId(chapter
                            .getNextFascicleId());
                    // Both ids are copied even when empty; only a non-empty next chapter id
                    // produces the message.
                    if (!StringUtils.isEmpty(chapter.getNextChapterId())) {
                        msg.what = 13;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    protected String getRequestName() {
        return "getReloadChapterInfo";
    }
}
