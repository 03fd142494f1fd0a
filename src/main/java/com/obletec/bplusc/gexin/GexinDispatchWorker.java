/*
 * Turns a pushed JSON payload into an app action. The payload is parsed into message items, and
 * the item count and fields choose the action: open a page through GexinWakeup, store the item and
 * broadcast it to the local bookshelf, or open a multi-item page. One lazily created instance is
 * shared through a static field and keeps the context passed on first use. Each launch targets
 * GexinWakeup with NEW_TASK, so it can start from a non-activity context, and a boolean extra
 * tells GexinWakeup which page to build.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class GexinDispatchWorker {
    public static GexinDispatchWorker instance;
    public final String defaultCategory;
    private Context context;

    private GexinDispatchWorker(Context context) {
        this.defaultCategory = "3";
        this.context = context;
    }

    public static GexinDispatchWorker getInstance(Context context) {
        // The first caller's context is stored and reused by all later callers.
        if (instance == null) {
            instance = new GexinDispatchWorker(context);
        }
        return instance;
    }

    //处理推送过来的消息
    public void dispatchPushMessage(String data) {
        MessageListParser messageListParser;
        try {
            // A payload that fails to parse is printed and dropped, with no action taken.
            messageListParser = new MessageListParser(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        LinkedList<GexinItemData> itemDatas = messageListParser.getMessages();
        // An empty list does nothing; a single item picks its action by bType, and two or more go
        // to the multi-item page.
        if (itemDatas.size() == 0) {
            return;
        } else if (itemDatas.size() == 1) {
        	
            GexinItemData itemData = itemDatas.get(0);
            String bookType = itemData.bType;
        	// bType 1 or 2 opens a web page; bType 5 or 6 with effectId 3 is stored and broadcast
        	// instead of opened; bType 5, 6 or 3 otherwise opens the push-info page; any other
        	// bType is dropped. For example, bType 5 with effectId 3 is stored, while bType 5 with
        	// effectId 1 is opened.
        	if("1".equals(bookType) || "2".equals(bookType)){
                Logger.info("GexinSdkMsgReceiver", "startNewsReadPaper");
                startNewsReadPaper(itemData);
        	}else if("3".equals(itemData.effectId) && ("5".equals(bookType) || "6".equals(bookType))){
                Logger.info("GexinSdkMsgReceiver", "noticeLocalBookshelf");
                // The item gets the current time in milliseconds as text and isRead "0" before
                // insertion, so the stored row carries both values.
                itemData.date = String.valueOf(System.currentTimeMillis());
                itemData.isRead = "0";
                GexinPushDao.getInstance(this.context).insertItem(itemData);
                noticeLocalBookshelf(itemData);
        	}else if("5".equals(bookType) || "6".equals(bookType) || "3".equals(bookType)){
                Logger.info("GexinSdkMsgReceiver", "startAbstractPaper");
                startAbstractPaper(itemData);
        	}            
        } else {
        	startMultiNewsPaper(itemDatas);
        }
    }

    public void noticeLocalBookshelf(GexinItemData itemData) {
        // Delivers the item by broadcast rather than opening a page; receivers read it from the
        // GexinItemData extra.
        Intent intent = new Intent("action_local_advertise_updatecom.zensario.client");
        Logger.debug("xr", "[GexinDispatchWorker] noticeLocalBookshelf()");
        intent.putExtra("GexinItemData", itemData);
        context.sendBroadcast(intent);
    }

    public void startNewsReadPaper(GexinItemData itemData) {
        Logger.debug("tag", "startNewsReadPaper : url = " + itemData.url);
        // The jump_information extra makes GexinWakeup open SimpleWebPage with this URL.
        Intent intent = new Intent(context, GexinWakeup.class);
        intent.putExtra("jump_information", true);
        intent.putExtra("URL", itemData.url);
        intent.putExtra("GexinItemData", itemData);
        intent.putExtra("isBackNewsPaper", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startAbstractPaper(GexinItemData itemData) {
        Logger.debug("tag", "startAbstractPaper : url = " + itemData.url);
        Intent intent = new Intent(context, GexinWakeup.class);
        // The jump_push_inf extra makes GexinWakeup open CommonWebPage with this URL and item.
        intent.putExtra("jump_push_inf", true);
        intent.putExtra("URL", itemData.url);
        intent.putExtra("GexinItemData", itemData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
	/**
	 * 多条单推通知唤醒GexinMulNewsPaperActivity
	 * 
	 */
	public void startMultiNewsPaper(List<GexinItemData> listData) {
		Intent intent = new Intent(context, GexinWakeup.class);
		intent.putExtra("JUMP_MUL_NEWSPAPER", true);
		// The list is cast to Serializable to fit the extra; the LinkedList from
		// dispatchPushMessage is serializable, and its items must be too.
		intent.putExtra("GexinItemData", (Serializable) listData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
