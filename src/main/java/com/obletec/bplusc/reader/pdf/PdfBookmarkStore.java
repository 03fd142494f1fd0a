/*
 * Keeps one SharedPreferences file per book in which each key is a page number as text and each
 * value the time in milliseconds the bookmark was added. getBookmarks turns the entries back into
 * TocEntry objects sorted newest first; hasBookmark, addBookmark and removeBookmark read or write
 * single pages and commit at once.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.reader.chapter.model.TocEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 保存文件书签信息
 */
public class PdfBookmarkStore
{
    
    private String            bookmarkPrefix = "LocalPDFBookMark";
    
    private Context           context;
    
    private String            key;
    
    private SharedPreferences prefs;
    
    private SharedPreferences.Editor editor;
    
    /**
     * 构造方法
     * 
     * @param context
     * @param path 书籍路径名
     */
    public PdfBookmarkStore(Context context, String path)
    {
        this.context = context;
        // Slashes become spaces so the path can be part of a preferences file name; for
        // /sdcard/a.pdf the file is named LocalPDFBookMark followed by two spaces, sdcard, a space
        // and a.pdf.
        key = path.replaceAll("/", " ");
    
        openPreferences();
    }
    
    /**
     * 打开或创建bookmark存储文件
     */
    private void openPreferences()
    {
        this.prefs = context.getSharedPreferences(bookmarkPrefix + " " + key,
                Context.MODE_PRIVATE);
        // One editor is kept for the object's life and reused by every add and remove.
        editor = prefs.edit();
    }
    
    /**
     * 获取所有书签信息，并根据创建时间的降序进行排列
     * 
     * @return 所有按时间排列后的书签集合
     */
    public ArrayList getBookmarks()
    {
        Map allBookmarks = prefs.getAll();
        ArrayList lstPageBookmarks = new ArrayList();
        if (null != allBookmarks)
        {
            for (String pageKey : (Set<String>) allBookmarks.keySet())
            {
                // Values are read as Long and keys parsed as int, which holds for entries written
                // by addBookmark.
                long dDtime = (Long) allBookmarks.get(pageKey);
                lstPageBookmarks.add(new TocEntry("bookmark", Integer
                        .valueOf(pageKey), dDtime));
            }
        }
        // 根据时间降序进行排序
        Collections.sort(lstPageBookmarks, new BookmarkComparator(this));
        return lstPageBookmarks;
    }
    
    /**
     * 判断书签存在的合法性
     * 
     * @param page 页码
     * @return true ：当前页存在书签。false ：当前页不存在书签
     */
    public boolean hasBookmark(int page)
    {
        try
        {
            Map bookmarks = prefs.getAll();
            if (null != bookmarks && !bookmarks.isEmpty())
            {
                // A page with no bookmark returns null here; unboxing it throws, and the catch
                // below turns that into false.
                long pinCult = (Long) bookmarks.get(page + "");
                if (pinCult > 0L)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 书签添加
     * 
     * @param curPage
     */
    public void addBookmark(int curPage)
    {
        long time = System.currentTimeMillis();
        editor.putLong(curPage + "", time);
        // commit updates the stored values before returning, so a following hasBookmark or
        // getBookmarks already sees the change.
        editor.commit();
    }
    
    /**
     * 书签删除
     * 
     * @param curPage
     */
    public void removeBookmark(int curPage)
    {
        editor.remove(curPage + "");
        editor.commit();
    }
}
