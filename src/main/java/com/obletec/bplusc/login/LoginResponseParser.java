package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.obletec.bplusc.database.model.BookmarkEntry;
import com.obletec.bplusc.database.model.BookmarkList;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.util.HashMap;

/**
 * Reads the bookmarks of the user's account from a response file: each "Bookmark" element (with
 * contentID, contentName, contentType, chapterID, chapterName, position, updateTime, bookmarkID,
 * bigLogo, authorName, markType) is one entry; markType 1 marks the system bookmark that keeps a
 * book's reading place, the others are the user's own.
 */
public class LoginResponseParser
{
    private BookmarkList sysInfo = new BookmarkList();

    private BookmarkList userInfo = new BookmarkList();

    public LoginResponseParser(String filePath, Context context, Handler handler)
    {
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(filePath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            HashMap<String, String> fields = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    tag = parser.getName();
                    if ("Bookmark".equals(tag))
                    {
                        fields = new HashMap<String, String>();
                    }
                }
                else if (event == XmlPullParser.TEXT && fields != null && tag != null)
                {
                    fields.put(tag, parser.getText().trim());
                }
                else if (event == XmlPullParser.END_TAG)
                {
                    if ("Bookmark".equals(parser.getName()) && fields != null)
                    {
                        add(fields);
                        fields = null;
                    }
                    tag = null;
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

    private void add(HashMap<String, String> fields)
    {
        BookmarkEntry entry = new BookmarkEntry();
        entry.contentId = fields.get("contentID");
        entry.contentName = fields.get("contentName");
        entry.bookName = entry.contentName;
        entry.contentType = fields.get("contentType");
        entry.bigLogo = fields.get("bigLogo");
        entry.authorName = fields.get("authorName");
        entry.bookmark.contentId = entry.contentId;
        entry.bookmark.contentName = entry.contentName;
        entry.bookmark.chapterId = fields.get("chapterID");
        entry.bookmark.chapterName = fields.get("chapterName");
        entry.bookmark.bookmarkId = fields.get("bookmarkID");
        entry.bookmark.updateTime = fields.get("updateTime");
        entry.bookmark.updateOrder = entry.bookmark.updateTime;
        try
        {
            entry.bookmark.position = Integer.parseInt(fields.get("position"));
        }
        catch (Exception e)
        {
            entry.bookmark.position = 0;
        }
        ("1".equals(fields.get("markType")) ? sysInfo : userInfo).add(entry);
    }

    public BookmarkList getSysInfo()
    {
        return sysInfo;
    }

    public BookmarkList getUserInfo()
    {
        return userInfo;
    }

    public void release()
    {
        sysInfo = null;
        userInfo = null;
    }
}
