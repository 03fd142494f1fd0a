/*
 * Turns a reading-progress broadcast into a recent-read record. The current page becomes a
 * one-decimal percentage of the page count and is saved with the page number and file path.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.OfflineUtil;

import java.math.BigDecimal;

/**
 * 监听文档阅读进度广播
 */
public class OfficeBroadCastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		int pageCount = intent.getIntExtra("OFFICEPAGECOUNT", 0);
		final int index = intent.getIntExtra("PAGENUM", 1);
		final String filePath = intent.getStringExtra("FILEPATH");
		
		// A zero or missing page count is rejected so the percentage never divides by zero.
		if (!"office_broadcast_receivercom.zensario.client".equals(action) 
		        || pageCount == 0)
		{
			return;
		}
		
		final String fraction = formatPercent(index, pageCount);
		// 插入最近阅读记录和阅读历史
		OfflineUtil.getInstance(context).saveRecentRead(filePath, "", null, String.valueOf(index), fraction);
	}
	
	/**
	 * The int arguments widen to float, so this is not integer division; example: page 1 of 16
	 * gives 6.25, which half-even rounding turns into 6.2%.
	 */
	private String formatPercent(float index, float count)
	{
		String progress = String.valueOf(index / count * 100);
		BigDecimal bd = new BigDecimal(progress);
		bd=bd.setScale(1, BigDecimal.ROUND_HALF_EVEN);
		progress = bd.toString();
		progress = progress + "%";
		return progress;
	}
}
