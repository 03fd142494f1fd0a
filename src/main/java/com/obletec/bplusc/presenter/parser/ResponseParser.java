package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

/**
 * Reads the media links of an adapterTerminalMediaCapacity response into (flag, url) pairs.
 */
public class ResponseParser
{
    /**
     * Returns a raw list of StringPair, one per Media element in document order. It is empty, and
     * never null, when data is null or the response has no media.
     */
    public ArrayList parse(ResponseData data)
    {
        ArrayList pairs = new ArrayList();
        // getElements upper-cases the path, so this mixed-case spelling still matches the stored
        // keys.
        ArrayList<XmlElement> list = data == null ? null
                : data.getElements("Response.AdapterTerminalMediaCapacityRsp.MediaList.Media");
        if (list != null)
        {
            for (XmlElement e : list)
            {
                StringPair pair = new StringPair();
                pair.setFirst(BookmarkParser.text(e, "flag"));
                pair.setSecond(BookmarkParser.text(e, "url"));
                pairs.add(pair);
            }
        }
        return pairs;
    }
}
