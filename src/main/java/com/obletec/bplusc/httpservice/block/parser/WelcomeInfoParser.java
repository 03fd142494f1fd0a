package com.obletec.bplusc.httpservice.block.parser;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.httpservice.block.newspaper.NewspaperParser;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.view.NewspaperItem;
import com.obletec.bplusc.view.WelcomeInfo;

import java.util.ArrayList;

/**
 * The welcome pages of the welcome info answer, as WelcomeInfo entries of the newspaper list.
 */
public class WelcomeInfoParser extends NewspaperParser
{
    public WelcomeInfoParser(Context context, Handler handler)
    {
        super(context, handler);
    }

    /** Null when the answer has no list. */
    public ArrayList parseWelcomeInfos(ResponseData data)
    {
        // Read as a newspaper list; null means the answer has no list and is passed on, while an
        // empty list gives an empty result.
        ArrayList items = parseNewspapers(data);
        if (items == null)
        {
            return null;
        }
        ArrayList infos = new ArrayList();
        for (Object o : items)
        {
            // Every item must be a NewspaperItem, or the cast throws.
            NewspaperItem item = (NewspaperItem) o;
            WelcomeInfo info = new WelcomeInfo();
            info.imagePath = item.imagePath;
            info.showType = item.showType;
            info.detailUrl = item.detailUrl;
            info.shareText = item.shareText;
            // The item's resourceUrl becomes the online url of the welcome page.
            info.onlineUrl = item.resourceUrl;
            infos.add(info);
        }
        return infos;
    }
}
