/*
 * Runs after login to load the magazine. With no network it only shows a hint. Otherwise, if
 * content has already loaded, it saves the current page and reloads behind a loading dialog; if
 * not, it loads for the first time.
 */
package com.obletec.bplusc.reader.mag;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.login.AfterLoginCallback;
import com.zensario.client.R;

/**
 * 加载杂志回调
 */
class LoadMagazineTask extends AfterLoginCallback
{
	final MagazineReader reader;
	
	LoadMagazineTask(MagazineReader reader)
	{
		this.reader = reader;
	}
	
	@Override
	public void execute() 
	{
		if( !NetworkManager.getInstance().isNetworkAvailable() )
		{
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		}
		else
		{
			reader.prepareLoad();
			if (reader.menuController.hasLoaded()) 
        	{
				if (reader.magazineView != null)
				{
					// With no magazine view, savedPosition keeps whatever value it held before.
					reader.savedPosition = reader.magazineView.currentPageNum();
				}
				reader.showLoadingDialog();
        		reader.reloadContent();
        	} 
			else 
			{
				
				reader.loadContent();
			}
		}
	}

}
