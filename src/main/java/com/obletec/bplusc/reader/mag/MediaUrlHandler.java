/*
 * Handles the asynchronous reply to a video address request. It hides the loading dialog, parses
 * the response into flag/URL pairs, picks the URL whose flag matches the current network type and
 * hands it to the reader's player. Statuses -1 and 7071 open an error dialog whose retry callback
 * parses the video rates again, and status 2004 shows a network toast.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.ResponseParser;
import com.obletec.bplusc.presenter.parser.StringPair;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* 异步回调操作类HANDLER(视频的路径在线阅读的时候需重新回去)
* 
*/
class MediaUrlHandler extends Handler
{
	final MagazinePlayerView playerView;

	MediaUrlHandler(MagazinePlayerView magazineplayerview)
	{
		super();
		playerView = magazineplayerview;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		// The loading dialog is hidden for every message, whatever its code or status.
		playerView.hideLoadingDialog();
		// arg1 carries the status code, and it is compared as a string against "0", "-1", "7071"
		// and "2004".
		String status = String.valueOf(message.arg1);
		// Only message code 106 is processed.
		if (message.what == 106)
		{

			String url = "";
			if (status != null && status.equals("0"))
			{
				ResponseData responseData = (ResponseData) message.obj;
				List pairs = null;
				ResponseParser parser = new ResponseParser();
				pairs = parser.parse(responseData);
				List flags = new ArrayList();
				List urls = new ArrayList();
				// flags holds each pair's first value at the same index as the pair, so
				// flags.get(i) lines up with pairs.get(i) below.
				if (pairs != null && pairs.size() != 0)
				{
					for (int i = 0; i < pairs.size(); i++)
					{
						flags.add(((StringPair) pairs.get(i)).getFirst());
						urls.add(((StringPair) pairs.get(i)).getSecond());
					}

				}

				// 按当前网络类型选取对应码率的地址
				if ("WIFI".equals(NetworkManager.getInstance().getNetworkTypeName()) || "4G".equals(NetworkManager.getInstance().getNetworkTypeName()))
				{

					// WIFI and 4G pick flag "3", 2G picks "1" and any other network name picks
					// "2". When several pairs share the flag the last one wins, and when none
					// matches url stays the empty string; for example, pairs ("1",a) and ("3",b)
					// on WIFI give b.
					for (int i = 0; i < flags.size(); i++)
					{
						if ("3".equals(flags.get(i)))
						{
							url = ((StringPair) pairs.get(i)).getSecond();
						}
					}
				}
				else if ("2G".equals(NetworkManager.getInstance().getNetworkTypeName()))
				{
					for (int i = 0; i < flags.size(); i++)
					{
						if ("1".equals(flags.get(i)))
						{
							url = ((StringPair) pairs.get(i)).getSecond();
						}
					}
				}
				else
				{
					for (int i = 0; i < flags.size(); i++)
					{
						if ("2".equals(flags.get(i)))
						{
							url = ((StringPair) pairs.get(i)).getSecond();
						}
					}

				}
				// The map tells startPlayer which URL to play, and isLocal and isMagzinePlayerView
				// are fixed marker entries. Nothing is started when the reader instance is gone.
				HashMap hashMap = new HashMap();
				hashMap.put("URL", url);
				hashMap.put("isLocal", "local");
				hashMap.put("isMagzinePlayerView", "MagzinePlayerView");
				if (MagazineReader.getInstance() != null)
				{
					MagazineReader.getInstance().startPlayer(hashMap);
				}
			}
			else if (status != null && (status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")))
			{
				// A new error dialog is built only when dismissDialogs returns false.
				if (!ErrorDialogHelper.dismissDialogs(playerView.context))
				{
					ErrorDialogHelper djustdialoghelp = new ErrorDialogHelper(playerView.context);
					djustdialoghelp.handleError(true, status, new PageLoadRetryCallback(this));
				}
			}
			else if (status != null && status.equalsIgnoreCase("2004"))
			{
				Toast.makeText(playerView.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();

			}
		}
	}
}
