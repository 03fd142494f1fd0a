/*
 * Reads an XML file from a path and turns each PluginInfo element into a PluginInfoData record,
 * returning the records in document order. A single pull-parser loop walks the events. A
 * PluginInfo start tag creates a fresh record, the known child tags fill its string fields, and
 * the PluginInfo end tag appends the record and clears the reference. Any exception stops parsing
 * and is printed, and whatever was collected up to that point is returned.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PluginInfoParser
{
    /**
     * Returns a raw ArrayList whose entries are PluginInfoData. The list itself is never null: a
     * missing or unreadable file yields an empty list, because the open failure is caught below.
     */
    public static ArrayList parsePluginInfo(String pluginPath)
    {
        ArrayList pluginInfoList = new ArrayList();
        XmlPullParser parser = Xml.newPullParser();
        // Holds the record being filled between a PluginInfo start tag and its end tag, and is
        // null outside that span, so field tags must appear inside a PluginInfo element.
        PluginInfoData pluginInfoData = null;
        InputStream is = null;
        InputStreamReader isr = null;
        try
        {
            is = new FileInputStream(pluginPath);
            isr = new InputStreamReader(is);
            parser.setInput(isr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTagName = parser.getName();
                        if (startTagName.equals("PluginInfo"))
                        {
                            pluginInfoData = new PluginInfoData();
                        }
                        else if (startTagName.equals("plugId"))
                        {
                            // nextText leaves the parser on the field's own end tag, which the
                            // loop's next() then steps over, so the END_TAG case never sees field
                            // tags. An empty element stores "".
                            pluginInfoData.plugId = parser.nextText();
                        }
                        else if (startTagName.equals("plugName"))
                        {
                            pluginInfoData.plugName = parser.nextText();
                        }
                        else if (startTagName.equals("updateVersion"))
                        {
                            pluginInfoData.updateVersion = parser.nextText();
                        }
                        else if (startTagName.equals("updateURL"))
                        {
                            pluginInfoData.updateURL = parser.nextText();
                        }
                        else if (startTagName.equals("updateMessage"))
                        {
                            pluginInfoData.updateMessage = parser.nextText();
                        }
                        else if (startTagName.equals("packageName"))
                        {
                            pluginInfoData.packageName = parser.nextText();
                        }
                        else if (startTagName.equals("size"))
                        {
                            pluginInfoData.size = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = parser.getName();
                        if (endTagName.equals("PluginInfo"))
                        {
                            // For example, a file with two complete PluginInfo elements adds two
                            // records here, in order. Clearing the reference afterwards makes the
                            // next start tag allocate a new object.
                            pluginInfoList.add(pluginInfoData);
                            pluginInfoData = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // After an exception, earlier complete records stay in the list and the record in
            // progress is dropped.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (isr != null)
                {
                    isr.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return pluginInfoList;
    }
}
