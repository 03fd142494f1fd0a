package com.obletec.bplusc.reader.book.chapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;

import com.obletec.bplusc.reader.ChapterBean;
import com.obletec.bplusc.reader.DownloadModel;
import com.obletec.bplusc.reader.ReaderEntry;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter list used to pick chapters to download (mode "2"/"5") or to open one: the state the
 * rows of DownloadChapterListAdapter share, the chapters checked for download and the chapter chosen.
 */
public class ChapterListLayoutCommon
{
    final Activity host;
    List<ReaderEntry> items = new ArrayList<ReaderEntry>();
    /**
     * Mode "1" builds the title, latest-chapter and more rows in DownloadChapterListAdapter; "2"
     * and "5" give the download layout with checkboxes.
     */
    String mode = "1";
    String payType;
    String contentId;
    String bookId;
    String bookName;
    String authorName;
    String contentType;
    String chapterSource;
    String latestChapterId;
    String selectedChapterId;
    String selectedChapterName;
    String wordCount;
    boolean autoDownload;
    int textColor;
    int highlightColor;
    /**
     * Both start at 0, so the title width is not adjusted for the icons until they are set.
     */
    int lockIconWidth;
    int newIconWidth;
    final SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * This is the same object as checkedStates, so a change through either name shows in both.
     * Keys are adapter positions.
     */
    final SparseBooleanArray checkedItems = checkedStates;
    final DownloadSelection downloadHandler = new DownloadSelection();
    final DownloadQueue downloadManager = new DownloadQueue();
    View.OnClickListener downloadClickListener;
    private final Map styleMap = new HashMap();

    public ChapterListLayoutCommon(Activity host)
    {
        this.host = host;
        textColor = host.getResources().getColor(android.R.color.black);
        highlightColor = host.getResources().getColor(android.R.color.holo_blue_dark);
        // Stores a colour resource id, not a colour; the adapter resolves it with getColor.
        styleMap.put("textColor", Integer.valueOf(android.R.color.holo_blue_dark));
        styleMap.put("freeIcon", Integer.valueOf(R.drawable.icon));
    }

    /** Width of a row's title before the icons are taken off it. */
    int getBaseWidth()
    {
        // The whole screen width in pixels; the adapter takes the icon and margin widths off it.
        return host.getResources().getDisplayMetrics().widthPixels;
    }

    Map getStyleMap()
    {
        return styleMap;
    }

    /** A chapter was chosen. */
    void onChapterSelected(String chapterId, String chapterName)
    {
        selectedChapterId = chapterId;
        selectedChapterName = chapterName;
    }

    /** The chapters checked for download. */
    static class DownloadSelection
    {
        final List<ChapterBean> tasks = new ArrayList<ChapterBean>();

        void addTask(ChapterBean chapter)
        {
            tasks.add(chapter);
        }

        void removeTask(ChapterBean chapter)
        {
            // Removes only the first equal chapter; addTask allows the same chapter twice.
            tasks.remove(chapter);
        }
    }

    /** The chapters queued for download. */
    static class DownloadQueue
    {
        final List<DownloadModel> chapters = new ArrayList<DownloadModel>();

        void addChapter(DownloadModel model)
        {
            chapters.add(model);
        }
    }
}
