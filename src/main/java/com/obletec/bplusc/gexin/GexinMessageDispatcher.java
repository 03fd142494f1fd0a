package com.obletec.bplusc.gexin;

import android.content.Context;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues token requests and push payloads, each handled on a new thread.
 */
public class GexinMessageDispatcher {
	private Context context;
	/**
	 * 发送token的类
	 */
	RecommendFetcher pushSender;
	/**
	 * push消息分发类
	 */
	GexinDispatchWorker dispatchWorker;
	/**
	 * 处理的线程
	 */
	private Runnable pushRunnable;
	private Runnable wakeUpRunnable;
	/**
	 * 发送token队列
	 */
	ConcurrentLinkedQueue pushQueue;
	/**
	 * 处理push消息队列
	 */
	ConcurrentLinkedQueue wakeUpQueue;
	
	public GexinMessageDispatcher(Context context){
		pushRunnable = new PushDispatchRunnable(this);
		wakeUpRunnable = new WakeUpRunnable(this);
		this.context = context;
		pushSender = RecommendFetcher.getInstance(this.context);
		dispatchWorker = GexinDispatchWorker.getInstance(this.context);
		pushQueue = new ConcurrentLinkedQueue();
		wakeUpQueue = new ConcurrentLinkedQueue();
	}
	
	public void enqueuePush(PushCallback pushCallback){
		// The queue is thread-safe, so offer() needs no lock and never waits for the token request
		// a worker thread runs under the queue lock.
		pushQueue.offer(pushCallback);
		// Each enqueue starts one thread that polls one item, so items and threads stay
		// one-to-one.
		new Thread(pushRunnable).start();
	}
	
	public void enqueueWakeUp(String data){
		wakeUpQueue.offer(data);
		new Thread(wakeUpRunnable).start();
	}

}
