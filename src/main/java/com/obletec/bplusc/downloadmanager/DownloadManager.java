package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.paper.MnPaperReader;

import java.io.File;

/**
 * 下载管理：打开已下载完成的内容(报纸 MEB 文件在报纸阅读器中打开)。
 */
public class DownloadManager
{
    private static DownloadManager instance;

    private final Context context;

    private DownloadManager(Context context)
    {
        this.context = context;
    }

    public static synchronized DownloadManager getInstance(Context context)
    {
        if (instance == null)
        {
            // Only the application context is kept, so the singleton holds no activity; the
            // context of later calls is ignored.
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 打开下载完成的文件；文件不存在时返回 false。
     */
    public boolean openDownloadedFile(DownloadTask task)
    {
        // downloadUrl is taken as the local file path; a null task, null path or missing file
        // opens nothing.
        if (task == null || task.downloadUrl == null || !new File(task.downloadUrl).exists())
        {
            return false;
        }
        Intent intent = new Intent(context, MnPaperReader.class);
        // Needed to start an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        intent.putExtra("MN_PAPER_MEB_CONTENT_ID", task.contentId);
        intent.putExtra("MN_PAPER_MEB_PAPER_NAME", task.bookId);
        intent.putExtra("MN_PAPER_MEB_PATH", task.downloadUrl);
        context.startActivity(intent);
        return true;
    }
}
