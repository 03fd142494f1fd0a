package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Reads a response file into two maps of element text: the elements inside a UserInfo element
 * (user) and all others (sys).
 */
public class LoginResponseParser
{
    private HashMap<String, String> sysInfo = new HashMap<String, String>();

    private HashMap<String, String> userInfo = new HashMap<String, String>();

    public LoginResponseParser(String filePath, Context context, Handler handler)
    {
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(filePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int depthInUser = 0;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    tag = parser.getName();
                    if (depthInUser > 0 || "UserInfo".equals(parser.getName()))
                    {
                        depthInUser++;
                    }
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    if (depthInUser > 0)
                    {
                        depthInUser--;
                    }
                }
                else if (event == XmlPullParser.TEXT && !parser.isWhitespace())
                {
                    (depthInUser > 1 ? userInfo : sysInfo).put(String.valueOf(tag), parser.getText());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public HashMap<String, String> getSysInfo()
    {
        return sysInfo;
    }

    public HashMap<String, String> getUserInfo()
    {
        return userInfo;
    }

    public void release()
    {
        sysInfo = null;
        userInfo = null;
    }
}
