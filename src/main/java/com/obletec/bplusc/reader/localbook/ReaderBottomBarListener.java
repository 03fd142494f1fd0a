/*
 * Handles the reader's bottom menu bar. Panel buttons open a settings panel, action buttons
 * dismiss any panel before acting, and a state change can either open the progress panel or stop
 * text-to-speech. The listener keeps no state of its own: every panel view, flag and action record
 * it touches lives on the shared LocalBookReader. Panel views are created on first use and then
 * reused.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.LocalFontManager;
import com.obletec.bplusc.reader.book.ReaderDisplaySettingView;
import com.obletec.bplusc.reader.book.ReaderLightSettingView;
import com.obletec.bplusc.reader.book.ReaderProgressView;
import com.obletec.bplusc.util.Logger;

class ReaderBottomBarListener implements ReaderActionListener {
	final LocalBookReader reader;
	
	ReaderBottomBarListener(LocalBookReader reader) {
		this.reader = reader;
	}
	
	/**
	 * Only FONTSIZE, BRIGHTBUTTON, DAYMODEBUTTON, TTSBUTTON and PROGRESSBUTTON have a branch here.
	 * Any other button is logged and otherwise ignored.
	 */
	@Override
	public void onButtonClick(final ReaderButton type) {
		Logger.info("LocalBookReader", "onBottomBarChecked() type = " + type);
		switch (type) {
		case FONTSIZE:
			// The display settings view is built and seeded with the current font size level, font
			// type, line spacing and theme only on the first click. Later clicks reuse the same
			// view.
			if (reader.displaySettingView == null) {
				reader.displaySettingView = new ReaderDisplaySettingView(reader.context);
				reader.displaySettingView.init(reader.fontSizeLevel, 
						reader.fontType, reader.lineSpacing, reader.themeType);
				reader.displaySettingView.setListener(reader.displaySettingListener);
			}
			// Fonts and settings are refreshed only when no panel is showing, or when another
			// button's panel is showing. Clicking while this panel is already up skips the refresh
			// and only calls showPanel again.
			if (!reader.menuBar.isPanelShowing() || reader.menuBar.getPanelButton() != type) {
				reader.displaySettingView.setFonts(LocalFontManager.getInstance().getNameToFileMap());
				reader.updateDisplaySetting();
			}
			reader.menuBar.showPanel(reader.displaySettingView, type);
			break;
		case BRIGHTBUTTON:
			if (reader.lightSettingView == null) {
				reader.lightSettingView = new ReaderLightSettingView(reader.context);
				reader.lightSettingView.setListener(reader.lightSettingListener);
			}
			if (!reader.menuBar.isPanelShowing() || reader.menuBar.getPanelButton() != type) {
				reader.lightSettingView.refresh();
			}
			reader.menuBar.showPanel(reader.lightSettingView, type);
			break;
		case DAYMODEBUTTON:
			// Any open panel is dismissed first. Then isNightMode is flipped through setNightMode,
			// before updateDayNightMode applies the new mode.
			reader.menuBar.dismissPanel();
			reader.setNightMode(!reader.isNightMode);
			reader.updateDayNightMode();
			break;
		case TTSBUTTON:
			reader.startTts(true);
			break;
		case PROGRESSBUTTON:
			if (reader.progressView == null) {
				reader.progressView = new ReaderProgressView(reader.context);
				reader.progressView.setScreenMetrics(reader.displayMetrics.widthPixels, 
						reader.displayMetrics.density);
				reader.progressView.setListener(reader.progressListener);
			}
			// Every progress click switches seeking back to pages. A fresh open also clears
			// previousAction and lastAction. RESETBUTTON in ReaderSeekBarListener needs
			// previousAction to be SEEKBAR, so it does nothing until previousAction is set again.
			reader.seekByChapter = false;
			
			if (!reader.menuBar.isPanelShowing() || reader.menuBar.getPanelButton() != type) {
				reader.progressView.update(reader.readerView, false,
						reader.isLoadingContent);
				reader.previousAction = null;
				reader.lastAction = null;
				reader.progressView.setSeekByChapter(false);
			}
			reader.menuBar.showPanel(reader.progressView, type);
			break;
		}
	}
	
	@Override
	public void onButtonAction(ReaderButton readerButton, boolean checked) {
		// The panel is dismissed for every button, including those with no branch below.
		reader.menuBar.dismissPanel();
		switch (readerButton) {
		case CHAPTERANDBOOKMARK:
			reader.chapterView.setVisibility(View.VISIBLE);
			reader.chapterMenu.show();
			reader.menuBar.hideToolbar();
			break;
		case LEAVEREADERPAGE:
			reader.leaveReader();
			break;
		}
	}
	
	@Override
	public void onStateChanged(boolean state, int value) {
		// Reacts only to value 1 with state false. If text-to-speech is active and the synthesizer
		// reports play state "2" or "0", speech is stopped with stopTts(false) and the progress
		// panel is not opened. Otherwise PROGRESSBUTTON is routed through onMenuButton.
		if (value == 1 && !state) {
			boolean switchTo = true;
			if (reader.isTtsActive && reader.synthesizer != null) {
				String stateStr = reader.synthesizer.getParameter("tts_play_state");
				if (stateStr.equals("2") || stateStr.equals("0")) {
					reader.stopTts(false);
					switchTo = false;
				}
			}
			if (switchTo) {
				reader.onMenuButton(ReaderButton.PROGRESSBUTTON);
			}
		}
	}
	
	@Override
	public void onToggle(boolean toggle) {
	}
}
