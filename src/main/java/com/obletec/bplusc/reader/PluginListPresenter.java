/*
 * Requests the plugin list and picks the first entry whose name starts with the given prefix. On
 * result code 0 it parses the saved response file. If there is a match, it shows a toast, tags the
 * match with the requested PluginType and sends it as message obj to the handler given at
 * construction; if there is none, it only shows a can't-download toast. Codes -1 and -2 show a
 * network error toast, and a null code is ignored.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.parser.PluginInfoParser;
import com.zensario.client.R;

import java.util.Iterator;
import java.util.List;

public class PluginListPresenter extends AbsPresenter {
    private PluginType pluginType;
    private String pluginPrefix;
    public PluginListPresenter(Context context, Handler handler, String prefix, PluginType typeInfo) {
        super(context, handler);
        pluginPrefix = prefix;
        pluginType = typeInfo;
       
    }

    @Override
    protected String getRequestName() {
        return "getPluginList";
    }
    
    @Override
    public void onResult(String resultCode, Bundle data) {
        if (null == resultCode) {
            return;
        }
        String resultPath = getResponseFilePath();
        PluginInfoData pluginData = null;
        if (Integer.parseInt(resultCode) == 0) {
            List<PluginInfoData> list = PluginInfoParser.parsePluginInfo(resultPath);
            Iterator<PluginInfoData> iterator = list.iterator();
            while (iterator.hasNext()) {
                pluginData = iterator.next();
                // A non-match resets pluginData to null, so an exhausted list ends with null.
                // Example: with prefix "font" and entries "reader" and "font_a", the loop stops at
                // "font_a".
                if (pluginData.name.startsWith(pluginPrefix)) {
                    break;
                } else {
                    pluginData = null;
                }
            }
            if (pluginData == null) {
                // Toasts are shown only when there is a current activity to show them on.
                if (CMActivity.getCurrentActivity() != null)
                    Toast.makeText(CMActivity.getCurrentActivity(), R.string.plug_in_cant_download_tip, Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            if (CMActivity.getCurrentActivity() != null)
                Toast.makeText(CMActivity.getCurrentActivity(), R.string.plug_in_background_downloading_tip, Toast.LENGTH_SHORT)
                .show();
            pluginData.type = pluginType;
            
            Message message = new Message();
            message.obj = pluginData;

            handler.sendMessage(message);
        } else if (Integer.parseInt(resultCode) == -1 || Integer.parseInt(resultCode) == -2) {
            if (CMActivity.getCurrentActivity() != null)
                Toast.makeText(CMActivity.getCurrentActivity(), R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
