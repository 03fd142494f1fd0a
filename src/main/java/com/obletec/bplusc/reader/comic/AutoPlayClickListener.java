/*
 * Starts auto play in the comic reader when its view is clicked, after checking the network and
 * whether the display view allows auto play. It closes any open tools popup, hides the controls,
 * sets the reader's auto-play flag, starts play on both the comic and display views, and then
 * saves the setting.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

class AutoPlayClickListener implements View.OnClickListener
{
	final ComicReader reader;
	
    AutoPlayClickListener(ComicReader reader)
    {
    	this.reader = reader;
    }
    
    @Override
    public void onClick(View view)
    {
        // The network check applies only in online mode: offline reading goes on without a
        // connection, while an online reader without one shows an error toast and closes.
        if (!NetworkManager.getInstance().isNetworkAvailable() && ComicReader.isOnline)
        {
            this.reader.comicView.showToast(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
            this.reader.closeReader();
            return;
        }

        if (!reader.displayView.isAutoPlayAvailable())
        {
            return;
        }

        if (this.reader.toolsBar != null && this.reader.toolsBar.popupWindow != null)
        {
            boolean isShowingMenu = this.reader.toolsBar.isShowing();
            if (isShowingMenu == true)
            {
                this.reader.toolsBar.popupWindow.dismiss();
            }
        }
        this.reader.showControlsHidden();
        this.reader.autoPlayActive = true;

        // 启动自动播放功能
        if (this.reader.comicView != null)
        {
            this.reader.comicView.startAutoPlay();
        }

        if (this.reader.displayView != null)
        {
            this.reader.displayView.setAutoPlay(Boolean.TRUE);
        }

        this.reader.updateAutoPlaySetting();
        Logger.debug("ComicReader", "mAutoPlayListener");
    }
}
