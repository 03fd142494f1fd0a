/*
 * Receives a request's result code and its type from network handlers.
 */
package com.obletec.bplusc.gexin;

/**
 * 获取Push消息结果的事件接口，主要用于在网络结束以后调用
 *
 */
public interface PushCallback {
	void onResult(int result, int type);
}
