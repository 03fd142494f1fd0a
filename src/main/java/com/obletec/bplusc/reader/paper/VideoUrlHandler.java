/*
 * Handles the video-address response for the reader. Every message first sends empty message 0 to
 * the reader's messageHandler, and only what 106 is processed after that. With status 0, the
 * response is parsed into (level, url) pairs and one URL is picked by bitrate level. That URL is
 * rewritten, started in the local video player, and the bitrate choice is cleared.
 */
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
        // Sent before any check, so it goes out for every message, including ones that are not
        // 106.
        reader.messageHandler.sendEmptyMessage(0);
        // String.valueOf on an int never yields null, so the status null checks below always pass.
        String status = String.valueOf(message.arg1);
        if(message.what == 106)
        {
            ResponseData obj = (ResponseData)message.obj;
			String videoUrl = "";
            // Only status 0 leads to playback. Status 2004 shows a network toast only. For -1 and
            // 7071, an error dialog opens unless dismissDialogs returns true, and its retry goes
            // to ResendRetryCallback. Any other code does nothing.
            if(status != null && status.equals("0"))
            {
                // Each parsed item is a StringPair whose first part is the bitrate level and whose
                // second part is the encoded URL.
                ArrayList result = (new ResponseParser()).parse(obj);
				List<String> levels = new ArrayList<>();
				List<String> urls = new ArrayList<>();
                // A null or empty result leaves the lists empty, so no level matches and videoUrl
                // stays empty.
                if(result != null && result.size() != 0)
                {
                    int i = 0;
                    do
                    {
                        if(i >= result.size())
                            break;
                        // levels shares indexes with result, so a match at levels[j] reads its URL
                        // from result[j].
                        levels.add(((StringPair)result.get(i)).getFirst());
                        urls.add(((StringPair)result.get(i)).getSecond());
                        Logger.error("paper_dbg", (new StringBuilder("url = ")).append(URLDecoder.decode(((StringPair)result.get(i)).getSecond())).toString());
                        i++;
                    } while(true);
                }
                // Bitrate choice: an explicit bitrateLevel wins. Otherwise level "3" is used on
                // WIFI or 4G, "1" on 2G, and "2" on other networks. If several entries match, the
                // last one wins. If none match, videoUrl stays "".
                if(reader.bitrateLevel != null)
                {
                    int j = 0;
                    while(j < levels.size()) 
                    {
                        // Example: levels ["1","2","3"] with bitrateLevel "2" picks the second
                        // entry's decoded URL.
                        if(reader.bitrateLevel.equals(levels.get(j)))
                            videoUrl = URLDecoder.decode(((StringPair)result.get(j)).getSecond());
                        j++;
                    }
                } else
                if("WIFI".equals(NetworkManager.getInstance().getNetworkTypeName()) || "4G".equals(NetworkManager.getInstance().getNetworkTypeName()))
                {
                    int l = 0;
                    while(l < levels.size()) 
                    {
                        if("3".equals(levels.get(l)))
                            videoUrl = URLDecoder.decode(((StringPair)result.get(l)).getSecond());
                        l++;
                    }
                } else
                if("2G".equals(NetworkManager.getInstance().getNetworkTypeName()))
                {
                    int k = 0;
                    while(k < levels.size()) 
                    {
                        if("1".equals(levels.get(k)))
                            videoUrl = URLDecoder.decode(((StringPair)result.get(k)).getSecond());
                        k++;
                    }
                } else
                {
                    int i1 = 0;
                    while(i1 < levels.size()) 
                    {
                        if("2".equals(levels.get(i1)))
                            videoUrl = URLDecoder.decode(((StringPair)result.get(i1)).getSecond());
                        i1++;
                    }
                }
                // Every occurrence of the first address is replaced with the second, and URLs
                // without it pass through unchanged; this also runs on an empty videoUrl.
                videoUrl = videoUrl.replace("rtsp://video.example/", "http://203.0.113.10:8088/");
                HashMap map = new HashMap();
                map.put("URL", videoUrl);
                // The player gets the URL under key "URL", with "isLocal" set to "local".
                map.put("isLocal", "local");
                PlayVideo.getInstance(MnPaperReader.currentReader).startLocalVideoPlayer(MnPaperReader.currentReader, map);
                // Cleared after use, so the next response falls back to the network-based choice
                // unless a level is set again.
                reader.bitrateLevel = null;
            } else
            if(status != null && status.equalsIgnoreCase("2004"))
                Toast.makeText(reader.context, R.string.network_error_hint, 0).show();
            else
            if(status != null)
                if((status.equalsIgnoreCase("-1") || status.equalsIgnoreCase("7071")) && !ErrorDialogHelper.dismissDialogs(reader.context))
                    (new ErrorDialogHelper(reader.context)).handleError(true, status, new ResendRetryCallback(this));
        }
    }
}
