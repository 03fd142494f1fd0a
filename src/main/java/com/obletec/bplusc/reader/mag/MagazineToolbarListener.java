/*
 * Turns the magazine reader's toolbar and menu buttons into reader actions. onButtonClick toggles
 * the progress and brightness panels and switches between night and day themes. onButtonAction
 * hides the menu for every button except the more button, then shares, opens the abstract page,
 * adds to the shelf or bookmarks through login, opens the catalog, or leaves the reader. Actions
 * that need the network show a hint toast instead when none is available.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.eyeprotection.EyeProtectionManager;
import com.zensario.client.R;

/**
 * 工具栏监听器
 */
class MagazineToolbarListener implements ReaderActionListener
{
	final MagazineReader reader;
	
	MagazineToolbarListener(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void onButtonClick(ReaderButton action)
	{
		switch (action) 
        {
            case PROGRESSBUTTON:
                // Setup runs only when the menu is hidden or belongs to another button; pressing
                // the same button again leaves the panel to togglePanel alone.
                if (!reader.menuController.isShowing() || reader.menuController.getCurrentButton() != action) 
                {
                    // 进度，位于开始页时不可拖动
                    if (reader.startPosition == reader.magazineView.currentPageNum()) 
                    {
                        reader.progressPanel.setDraggable(false);
                    } 
                    else 
                    {
                        reader.progressPanel.setDraggable(true);
                    }
                }
                reader.menuController.togglePanel(reader.progressPanel, action);
                break;
            case FONTSIZE:
            	if (!reader.menuController.isShowing() || reader.menuController.getCurrentButton() != action) 
                {
            		// 亮度
            		reader.initBrightness();
            		// A night setting of 30 or below puts the brightness slider at 0, and higher
            		// values are used as they are: 30 shows 0, 31 shows 31.
            		if (PreferenceStore.getNightSetting() <= 30) 
                	{
                		reader.brightnessPanel.setProgress(0);
                	} 
                	else 
                	{
                		reader.brightnessPanel.setProgress(PreferenceStore.getNightSetting());
                	}
            		
                }
                reader.menuController.togglePanel(reader.brightnessPanel, action);
            	break;
            case DAYMODEBUTTON:
            	// The theme is read once before switching, so the tracking event names the mode
            	// being entered. From day it logs the night click and enables night mode; from
            	// night it does the reverse.
            	boolean nightMode = PreferenceStore.isNightTheme();
                if (!nightMode) 
                {
                	reader.startTrackOnEvent("magz_click_night", "");
                } 
                else 
                {
                	reader.startTrackOnEvent("magz_click_day", "");
                }
                if (!nightMode) 
                {
                	EyeProtectionManager.getInstance().enableNightMode();
                } 
                else 
                {
                	EyeProtectionManager.getInstance().disableNightMode();
                }
                reader.menuController.hide();
                reader.refreshTheme();
            	break;
            default:
                break;
        }
	}

	@Override
	public void onButtonAction(ReaderButton action, boolean toggleStatus) 
	{
		// Every action except MOREBUTTON hides the menu first, which lets MOREBUTTON toggle its
		// panel while the menu is still showing. Some cases below hide it again.
		if (action != ReaderButton.MOREBUTTON) 
        {
            reader.menuController.hide();
        }
        switch (action) 
        {
            case SHAREBUTTON:// 分享
            	reader.startTrackOnEvent("magz_more_share", "");
                // Without a network only a hint toast appears, but the share tracking event has
                // already been recorded.
                if (NetworkManager.getInstance().isNetworkAvailable())
                {
                	reader.menuController.hide();
                	reader.share();
                }
                else
                {
                	Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                }
                break;
            case ABSTRACTPAGE:
            	reader.showAbstractPage();
            	break;
            case ADDTOBOOKSHELF:// 添加到书架
            	reader.menuController.hide();
            	if (NetworkManager.getInstance().isNetworkAvailable()) 
            	{
            		// Passes addToShelfCallback to LoginManager.login with the reader itself as
            		// the context.
            		LoginManager.login(reader, reader.addToShelfCallback);
                } 
            	else 
            	{
                	Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                }
                break;
            case MOREBUTTON:
            	reader.menuController.togglePanel(reader.morePanel, action);
                break;
            case LEAVEREADERPAGE:// 退出阅读页
            	reader.exitReader();
            	break;
            case CHAPTERANDBOOKMARK:
            	reader.startTrackOnEvent("magz_click_listIcon", "");
            	// Opens the catalog on the magazine view and marks it as showing on the reader;
            	// magazineView and its vmag must be non-null here.
            	reader.magazineView.vmag.showCatalog();
            	reader.setCatalogShowing(true);
            	break;
            case BOOKMARKBUTTON:
            	reader.startTrackOnEvent("magz_click_boMaIco", "");
            	 if (NetworkManager.getInstance().isNetworkAvailable())
                 {
            		 // Bookmarking also needs a network and logs in with bookmarkCallback, passing
            		 // reader.context rather than the reader.
            		 LoginManager.login(reader.context, reader.bookmarkCallback);
                 }
                 else
                 {
                	 Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
                 }
            	break;
            default:
                break;
        }
	}

	@Override
	public void onToggle(boolean toggleStatus)
	{
		
	}

	@Override
	public void onStateChanged(boolean isShow, int scrollHeight)
	{
		
	}

}
