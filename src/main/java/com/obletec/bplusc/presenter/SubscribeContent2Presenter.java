/*
 * Handles the "subscribeContent2" reply as message 9 with the parsed code in arg1. For codes 0,
 * 2017 and 2022 on a BOOK_READER request, obj is ChapterInfoParser.parseFile of the response file,
 * and updateAccount gets that file. All other cases attach the cached document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;

public class SubscribeContent2Presenter extends AbsPresenter {

    /**
     * Set by the caller before the reply arrives. If it is left null, every code takes the default
     * branch.
     */
    public ContentKind contentKind;

    public SubscribeContent2Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public void onResult(String resultCode, Bundle params) {
        if (!active) {
            handler = null;
        } else if (handler != null && resultCode != null) {
            // 创建消息对象
            Message msg = Message.obtain();
            // 设置返回码
            msg.arg1 = Integer.parseInt(resultCode);
            msg.what = 9;
            switch (msg.arg1) {
                case 0:
                case 2017:
                case 2022:
                    if (contentKind == ContentKind.BOOK_READER) {
                        // 设置返回内容
                        String responseFile = getResponseFilePath();
                        msg.obj = ChapterInfoParser.parseFile(responseFile);
                        AccountManager.updateAccount(responseFile);
                        // The break is inside the if. A LISTENING_BOOK request with code 0
                        // therefore falls through into default and gets the cached document
                        // instead.
                        break;
                    }

                default:
                    // 设置返回内容
                    msg.obj = loadCachedDocument();
                    break;
            }
            // 将消息发送到指定的参与方
            handler.sendMessage(msg);
        }
    }

    @Override
    protected String getRequestName() {
        return "subscribeContent2";
    }

}
