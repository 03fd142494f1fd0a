/*
 * Tracks user behaviors that have started but not yet ended, in a concurrent map keyed by event
 * id. startBehavior stores a record. endBehavior rebuilds the id from two parts, removes the
 * record, stamps its end time and queues it on BehSendThread, so a record is queued at most once.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.model.BehaviorRecord;
import com.belratix.mandroid.send.BehSendThread;
import com.belratix.mandroid.tools.DebugLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 响应用户行为而执行的处理类。
 */
public class BehaviorHandle extends TObject {

	// 并发访问的队列采用并发HashMap
	private Map pendingBehaviors = new ConcurrentHashMap();

	public BehaviorHandle(Context context) {
	}

	protected static BehaviorHandle instance;

	/**
	 * 事件开始
	 */
	public void startBehavior(BehaviorRecord newBr) {
		// A second start with the same event id replaces the earlier pending record.
		pendingBehaviors.put(newBr.getEventId(), newBr);
	}

	/**
	 * 事件结束
	 */
	private BehaviorRecord removeBehavior(String behId) {
		BehaviorRecord br = null;
		try {
			if (pendingBehaviors.containsKey(behId)) {
				br = (BehaviorRecord) pendingBehaviors.remove(behId);
				br.setEndTime(System.currentTimeMillis());
			} else {
				br = null;
			}
		} catch (Throwable e) {
			DebugLog.log("BehaviorHandle之endBehavior异常:" + e);
		}
		return br;
	}

	public void endBehavior(Context context,String pre,String pad){
		// The joined id must equal the event id used at start. An id with no pending record gives
		// null, and nothing is queued.
		BehaviorRecord br = removeBehavior(BehaviorRecord.joinWithDot(pre, pad));
		if (br != null) {
			BehSendThread.enqueue(br);
		}
	}

	/**
	 * 获取BehaviorHandle实例
	 */
	public static BehaviorHandle getInstance(Context context) {
		if (instance == null) {
			instance = new BehaviorHandle(context);
		}
		return instance;
	}
}
