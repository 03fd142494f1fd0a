/*
 * Reads the "level" and "icon-small" extras of a received broadcast, each defaulting to 0, and
 * passes them to the owning PageContentView's updateBatteryState.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {

	final PageContentView owner;
	BatteryLevelReceiver(PageContentView pPageContentView){
		owner = pPageContentView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//获取电池剩余电量
		int level = intent.getIntExtra("level", 0);
		//获取电池图标资源
		int icon_smail = intent.getIntExtra("icon-small", 0);
		owner.updateBatteryState(level,icon_smail);
	}
}
