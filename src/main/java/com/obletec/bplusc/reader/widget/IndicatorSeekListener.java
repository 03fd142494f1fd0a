/*
 * Turns drags on the page seek bar into a page number stored on the shared ScrollableIndicatorBar.
 * Each user move recomputes currentPage and moves the tip. A drag start sends a tracking event,
 * but only when readerType is "3" or "2". On release the bar snaps to that page. If notifyCallback
 * is true, the bar's listener is then notified. If autoSetup is set, the theme and eye protection
 * are switched off.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.SeekBar;

import com.obletec.bplusc.settings.ScreenSettingsHelper;
import com.obletec.bplusc.util.Logger;

/**
 *进度帮助类
 *职责：
 * 	- 定义进度变化、开始、结束回调
 *	- 计算当前页码并调用 updateTipPosition
 *	- 切换主题并更新状态
 *	- 通过外部回调通知跳页
 */
class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener {
	final ScrollableIndicatorBar bar;
	final boolean notifyCallback;

	IndicatorSeekListener(ScrollableIndicatorBar bar, boolean notifyCallback) {
		this.bar = bar;
		this.notifyCallback = notifyCallback;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		if (fromUser) {
			// 拖动进度时，根据进度百分比计算出对应的章节页码。
			bar.currentPage = bar.currentValue * progress / bar.maxProgress + 1;
			if (bar.currentPage > bar.currentValue) {
				bar.currentPage = bar.currentValue;
			}
			bar.updateTipPosition(progress, 0);
			Logger.error("ComicReader", "page in change is " + bar.currentPage);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
		Logger.error("ComicReader", "into ScrollableIndicatorBar onStartTrackingTouch() ");
		if (bar.readerType != null
				&& bar.readerType.equalsIgnoreCase("3")) {
			bar.trackEvent("magz_pro_flipProBar", "");
		} else if (bar.readerType != null
				&& bar.readerType.equalsIgnoreCase("2")) {
			bar.trackEvent("comi_pro_flipProBar", "");
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		Logger.error("ComicReader", "into ScrollableIndicatorBar onStopTrackingTouch() ");
		bar.setProgressFraction(bar.currentPage, false);
		if ((this.notifyCallback == true) && (bar.barListener != null)) {
			bar.barListener.onProgressChanged(0, seek.getProgress());
		}
		if (bar.autoSetup) {
			bar.applyTheme(false);
			ScreenSettingsHelper.setEyeProtectionEnabled(false);
		}
	}
}
