/*
 * Reads a ticket-info XML file into a ReaderProgress, reusing that object's fields to carry the
 * ticket numbers. The GetUserTicketInfoRsp start tag creates the object. After that,
 * ticketInfoDesc goes to text, and the totalAmout, freeCoupon and purchaseCoupon counts go through
 * StringUtils.toInt to index, offset and length. parse only forwards to parseTicketInfo.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.reader.ReaderProgress;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class TicketInfoParser
{
    public static ReaderProgress parse(String ticketInfoPath)
    {
        return parseTicketInfo(ticketInfoPath);
    }

    /**
     * 
     * 功能    解析赠阅券和刊物订阅券   \n
     * @param ticketInfoPath
     */
    public static ReaderProgress parseTicketInfo(String ticketInfoPath)
    {
        XmlPullParser parser = Xml.newPullParser();
        // Stays null unless a GetUserTicketInfoRsp start tag is read, so the field tags must
        // follow that start tag.
        ReaderProgress progress = null;
        
        InputStream is = null;
        InputStreamReader isr = null;
        // A null path skips all reading and returns null at once.
        if(ticketInfoPath != null)
        {
            try
            {
                is = new FileInputStream(ticketInfoPath);
                isr=new InputStreamReader(is);
                parser.setInput(isr);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // A second GetUserTicketInfoRsp start tag replaces the object and discards
                        // the values read before it, so only the last one is returned.
                        if (name.equals("GetUserTicketInfoRsp"))
                        {                            
                            progress = new ReaderProgress();
                        }
                        else if (name.equals("ticketInfoDesc"))
                        {
                            // Example: a ticketInfoDesc followed by a totalAmout of "5" leaves
                            // text holding the description and index holding whatever
                            // StringUtils.toInt returns for "5".
                            progress.setText(parser.nextText());//ticketInfoDesc
                            
                        }
                        else if (name.equals("totalAmout"))
                        {
                            //totalAmout
                            progress.setIndex(StringUtils.toInt(parser.nextText()));
                        }
                        else if (name.equals("freeCoupon"))
                        {
                            //freeCoupon
                            progress.setOffset(StringUtils.toInt(parser.nextText()));
                        }
                        else if (name.equals("purchaseCoupon"))
                        {
                            //purchaseCoupon
                            progress.setLength(StringUtils.toInt(parser.nextText()));
                        }                        
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT: 
                        break;
                    }
                    // After nextText() in the field branches, the parser sits on the END_TAG, which
                    // the loop's own next() then moves past.
                    eventType = parser.next();
                }
                
           
            }
            catch (Exception e)
            {
                // Parse and I/O errors are printed and swallowed. The caller may get a partly
                // filled object, or null when the file cannot be opened.
                e.printStackTrace();
            }
            finally
            {
                try {
                    if(is!=null){
                    is.close();}
                    if(isr!=null){
                    isr.close();}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
        
        return progress;
    }
}
