package com.obletec.bplusc.bookshelf;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The readable files of the phone (txt, epub, umd, pdf, office) found in the app's book folder
 * and on the storage card. A tap puts the file on the shelf, unless it is there already, and
 * opens it.
 */
public class LocalFileActivity extends CMActivity implements AdapterView.OnItemClickListener
{
    /**
     * Shared by every instance. The disk is scanned once per process and the result is reused
     * until clearCache() sets this back to null.
     */
    private static List cache;

    private List files;

    public static void clearCache()
    {
        cache = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the first opening scans. Later openings show the same list, so files added since
        // then appear only after clearCache().
        if (cache == null)
        {
            cache = new ArrayList();
            collect(new File(StorageUtil.getBooksDir()), cache, 0);
            // The book folder is scanned before the storage card. A file whose path is already in
            // the list is not added a second time.
            collect(Environment.getExternalStorageDirectory(), cache, 0);
        }
        files = cache;
        List names = new ArrayList();
        for (Object file : files)
        {
            names.add(((File) file).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    private static void collect(File dir, List out, int depth)
    {
        File[] children = dir == null ? null : dir.listFiles();
        // The root is depth 0 and each subfolder adds one, so files down to depth 3 are listed.
        // For example root/a/b/c/x.txt is found, but root/a/b/c/d/x.txt is not.
        if (children == null || depth > 3)
        {
            return;
        }
        for (File child : children)
        {
            if (child.isDirectory())
            {
                collect(child, out, depth + 1);
            }
            else if (BookTypeChecker.isLocalBook(BookTypeChecker.getFileType(child.getPath())) && !out.contains(child))
            {
                out.add(child);
            }
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position matches an index in files, because the names were built from files in the
        // same order.
        File file = (File) files.get(position);
        DownloadTask task = new DownloadTask();
        task.downloadUrl = file.getPath();
        task.chapterId = BookTypeChecker.getFileType(file.getPath());
        task.bookId = file.getName();
        task.path = file.getName();
        task.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        task.createTime = System.currentTimeMillis();
        task.totalBytes = task.createTime;
        // A file whose path is already stored is only opened. No second row is inserted.
        List same = DownloadDAO.getInstance().query("path = ?", new String[] { task.downloadUrl }, null, false);
        if (same == null || same.isEmpty())
        {
            DownloadDAO.getInstance().insertDownload(task);
            // Set only when a row was added, so the shelf reloads only then.
            BookshelfAdapter.needRefresh = true;
        }
        new LocalBookController(this).openLocalBook(task);
    }
}
