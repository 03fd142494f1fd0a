/*
 * Broadcast receiver for LocalAdvertiseView with two paths. The advertise-update action resets the
 * view and, when gexin items exist, applies and shows the first one. Every other action is treated
 * as a recommend-list response: the parsed response is looked up by request id, handed to the
 * view, and released, after which pending work is cancelled and the view refreshed.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.gexin.GexinItemData;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.presenter.nativerequest.getRecommendMsgList;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.Logger;

/**
 * Update advertise information when receive ACTION_LOCAL_ADVERTISE_UPDATE msg,
 * 
 */
class UpdateReceiver extends BroadcastReceiver {
	
	final LocalAdvertiseView view;
	
	UpdateReceiver(final LocalAdvertiseView view) {
		this.view = view;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("action_local_advertise_updatecom.zensario.client".equals(action)) {
			Logger.debug("ad_log", "[LocalAdvertiseView] receiver() ACTION_LOCAL_ADVERTISE_UPDATE");
			// 接收到返回的广告信息，进行布局控件的更新处理
			view.resetAdvertise();
			
			// Only the first gexin item is applied; an empty or null list leaves the view in its
			// reset state.
			if ((view.gexinItems != null) && (!view.gexinItems.isEmpty())) {
				view.applyGexinItem((GexinItemData) view.gexinItems.get(0));
				view.showAdvertise();
			}

		} else {
			Logger.debug("ad_log", "[LocalAdvertiseView] receiver() action = " + action);
			// Marked before the lookup, so it is set even when no response is found.
			view.responseArrived = true;
			// 从AccountManager中取值
			long reqId = intent.getLongExtra("req_id", 0L);
			// A missing req_id extra gives id 0 for the lookup.
			ResponseData responseData = AccountManager.getResponse(
					getRecommendMsgList.class, Long.valueOf(reqId), null);

			if (responseData != null) {
				view.handleResponse(responseData);
				// Released right after handleResponse, so the view must copy what it needs during
				// that call.
				responseData.release();
			}
			
			// Runs whether or not a response was found, so the pending state is cleared in both
			// cases.
			view.cancelPending();
			view.refresh();
		}
	}
}
