package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.ResponseParser;
import com.obletec.bplusc.presenter.parser.StringPair;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.reader.playmedia.PlayVideo;
import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class VideoUrlHandler extends Handler
{

    final MnPaperReader reader;

    VideoUrlHandler(final MnPaperReader reader)
    {
        super();
        this.reader = reader;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Each response first notifies messageHandler with an empty message 0, before any result
        // handling.
        reader.messageHandler.sendEmptyMessage(0);
        String s = String.valueOf(message.arg1);
        // Only what == 106 is handled. arg1 carries the status code as a number.
        if(message.what == 106)
        {
            ResponseData obj = (ResponseData)message.obj;
			String param_URL = "";
            if(s != null && s.equals("0"))
            {
                ArrayList result = (new ResponseParser()).parse(obj);
				List<String> list = new ArrayList<>();
				List<String> list1 = new ArrayList<>();
                if(result != null && result.size() != 0)
                {
                    int i = 0;
                    do
                    {
                        if(i >= result.size())
                            break;
                        list.add(((StringPair)result.get(i)).getFirst());
                        list1.add(((StringPair)result.get(i)).getSecond());
                        Logger.error("paper_dbg", (new StringBuilder("url = ")).append(URLDecoder.decode(((StringPair)result.get(i)).getSecond())).toString());
                        i++;
                    } while(true);
                }
                // Bitrate choice: an explicit bitrateLevel wins. Otherwise level "3" is used on
                // WIFI or 4G, "1" on 2G, and "2" on other networks. If several entries match, the
                // last one wins. If none match, param_URL stays "".
                if(reader.bitrateLevel != null)
                {
                    int j = 0;
                    while(j < list.size()) 
                    {
                        if(reader.bitrateLevel.equals(list.get(j)))
                            param_URL = URLDecoder.decode(((StringPair)result.get(j)).getSecond());
                        j++;
                    }
                } else
                if("WIFI".equals(NetworkManager.getInstance().getNetworkTypeName()) || "4G".equals(NetworkManager.getInstance().getNetworkTypeName()))
                {
                    int l = 0;
                    while(l < list.size()) 
                    {
                        if("3".equals(list.get(l)))
                            param_URL = URLDecoder.decode(((StringPair)result.get(l)).getSecond());
                        l++;
                    }
                } else
                if("2G".equals(NetworkManager.getInstance().getNetworkTypeName()))
                {
                    int k = 0;
                    while(k < list.size()) 
                    {
                        if("1".equals(list.get(k)))
                            param_URL = URLDecoder.decode(((StringPair)result.get(k)).getSecond());
                        k++;
                    }
                } else
                {
                    int i1 = 0;
                    while(i1 < list.size()) 
                    {
                        if("2".equals(list.get(i1)))
                            param_URL = URLDecoder.decode(((StringPair)result.get(i1)).getSecond());
                        i1++;
                    }
                }
                // The RTSP host prefix is rewritten to an HTTP address before the URL is handed to
                // the player.
                param_URL = param_URL.replace("rtsp://video.example/", "http://203.0.113.10:8088/");
                HashMap map = new HashMap();
                map.put("URL", param_URL);
                map.put("isLocal", "local");
                PlayVideo.getInstance(MnPaperReader.currentReader).startLocalVideoPlayer(MnPaperReader.currentReader, map);
                // The explicit bitrate applies to one request only and is cleared after playback
                // starts.
                reader.bitrateLevel = null;
            } else
            if(s != null && s.equalsIgnoreCase("2004"))
                Toast.makeText(reader.context, R.string.network_error_hint, 0).show();
            else
            if(s != null)
                if((s.equalsIgnoreCase("-1") || s.equalsIgnoreCase("7071")) && !ErrorDialogHelper.dismissDialogs(reader.context))
                    (new ErrorDialogHelper(reader.context)).handleError(true, s, new ResendRetryCallback(this));
        }
    }
}
