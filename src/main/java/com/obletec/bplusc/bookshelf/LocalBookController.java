package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;

import java.io.File;

/**
 * Opens a book of the shelf in the reader its type names. Local files (type = extension): pdf in
 * the PDF reader, office ones in the office plugin app, the others (txt, epub, umd) in the local
 * book reader. Downloaded content (type = number): 1 book reader, 2 and 6 comic reader,
 * 3 magazine reader, 5 listening book.
 */
public class LocalBookController
{
    private final Context context;

    /**
     * Null unless a tap position was set; otherwise it is passed to the reader.
     */
    private int[] clickLocation;

    /**
     * 0 unless set; it goes with every start.
     */
    private int openMode;

    public LocalBookController(Context context)
    {
        this.context = context;
    }

    /** Where a downloaded zip was unpacked: its path without ".zip". */
    public static String getUnzippedPath(String zipPath)
    {
        // The match ignores case: "/books/a.ZIP" gives "/books/a". Null and other names come back
        // unchanged.
        if (zipPath != null && zipPath.toLowerCase().endsWith(".zip"))
        {
            return zipPath.substring(0, zipPath.length() - 4);
        }
        return zipPath;
    }

    /** Screen position of the cover that was tapped, handed to the reader. */
    public void setClickLocation(int[] location)
    {
        clickLocation = location;
    }

    /** Where the book is opened from (3: the shelf's search). */
    public void setOpenMode(int mode)
    {
        openMode = mode;
    }

    public void openBook(DownloadTask task)
    {
        // chapterId doubles as the type: a file extension for local books, a number for downloaded
        // content.
        if (BookTypeChecker.isLocalBook(task.chapterId))
        {
            openLocalBook(task);
        }
        else
        {
            openDownloadedBook(task);
        }
    }

    /** A file of the phone that is on the shelf or was read recently. */
    public void addLocalBook(DownloadTask task)
    {
        openLocalBook(task);
    }

    public void openLocalBook(DownloadTask task)
    {
        // When no type is stored, it comes from the file path.
        String type = task.chapterId != null ? task.chapterId : BookTypeChecker.getFileType(task.downloadUrl);
        Intent intent;
        if ("pdf".equalsIgnoreCase(type))
        {
            intent = new Intent(context, PDFMainActivity.class);
            intent.setData(Uri.fromFile(new File(task.downloadUrl)));
        }
        else if (java.util.Arrays.asList(BookTypeChecker.officeExtensions).contains(type.toLowerCase()))
        {
            // office files open in the office plugin app, or its download is offered
            if (!PluginUtils.isOfficePluginInstalled(context))
            {
                PluginDownloadDialog dialog = new PluginDownloadDialog();
                Bundle arguments = new Bundle();
                arguments.putString("plugid", "0204");
                dialog.setArguments(arguments);
                // This cast requires the context to be a FragmentActivity; any other context
                // throws ClassCastException.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
                // Nothing opens until the plugin app is installed.
                return;
            }
            intent = new Intent();
            // This is an explicit component in another package. startActivity throws
            // ActivityNotFoundException if it is absent.
            intent.setClassName("com.renvilia.reader.office", "com.zensario.client.office.OfficeReader");
            intent.putExtra("STARTFROMMAINAPP", true);
            intent.putExtra("FILEPATH", task.downloadUrl);
        }
        else
        {
            intent = new Intent(context, LocalBookReader.class);
            intent.putExtra(LocalBookReader.EXTRA_SOURCE, LocalBookReader.SOURCE_LOCAL);
            intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, task.downloadUrl);
            intent.putExtra(LocalBookReader.EXTRA_FILE_TYPE, type.toLowerCase());
            intent.putExtra(LocalBookReader.EXTRA_CHAPTER_OFFSET, task.position);
            intent.putExtra(LocalBookReader.EXTRA_HREF, task.groupName);
        }
        start(intent);
    }

    /**
     * A book of the content server; one downloaded whole must still have its file, or -1 comes
     * back and nothing opens.
     */
    public int openDownloadedBook(DownloadTask task)
    {
        Intent intent = downloadedBookIntent(task);
        if (intent == null)
        {
            return -1;
        }
        start(intent);
        return 0;
    }

    /** The reader for a book of the content server, or null when its downloaded file is gone. */
    Intent downloadedBookIntent(DownloadTask task)
    {
        // Only a task with a path is checked; an empty or null path skips the file check.
        if (task.downloadUrl != null && task.downloadUrl.length() > 0 && !new File(task.downloadUrl).exists())
        {
            return null;
        }
        Class reader;
        int type;
        try
        {
            // A null or non-numeric chapterId falls to type 1.
            type = Integer.parseInt(task.chapterId);
        }
        catch (Exception e)
        {
            type = 1;
        }
        switch (type)
        {
            case 2:
            case 6:
                reader = ComicReader.class;
                break;
            case 3:
                reader = MagazineReader.class;
                break;
            case 5:
                reader = ListeningBookActivity.class;
                break;
            // Type 1, type 4 and any unknown number go to the book reader.
            default:
                reader = BookReader.class;
                break;
        }
        Intent intent = new Intent(context, reader);
        putBookExtras(intent, task);
        // Offline extras are added only when a path exists; PATH and PATH_TAG both carry it.
        if (task.downloadUrl != null && task.downloadUrl.length() > 0)
        {
            intent.putExtra("DOWNLOAD_FLAG", true);
            intent.putExtra("COME_FROM_OFFLINE", true);
            intent.putExtra("PATH", task.downloadUrl);
            intent.putExtra("PATH_TAG", task.downloadUrl);
        }
        if (type == 3)
        {
            // Only magazines get the position as their chapter number.
            intent.putExtra("CHAPTER_NUM_TAG", task.position);
        }
        return intent;
    }

    /** A listening book the user subscribed to, played online. */
    public void openSubscribedAudio(DownloadTask task)
    {
        Intent intent = new Intent(context, ListeningBookActivity.class);
        putBookExtras(intent, task);
        start(intent);
    }

    /** A listening book the user marked as favourite, played online. */
    public void openFavouriteSound(DownloadTask task)
    {
        // Opens the same screen with the same extras as a subscribed listening book.
        openSubscribedAudio(task);
    }

    private void putBookExtras(Intent intent, DownloadTask task)
    {
        intent.putExtra("CONTENT_ID_TAG", task.contentId);
        // bookId is used in place of a missing name.
        intent.putExtra("BOOKNAME_TAG", task.contentName != null ? task.contentName : task.bookId);
        intent.putExtra("AUTHOR_NAME_TAG", task.authorName);
        intent.putExtra("BIG_LOGO_TAG", task.bigLogo);
        if (task.groupName != null)
        {
            // Left out when null rather than sent as a null extra.
            intent.putExtra("CHAPTER_ID_TAG", task.groupName);
        }
        // Preset books are marked by this substring anywhere in ownerId.
        if (task.ownerId != null && task.ownerId.contains("isPreSetBook=1"))
        {
            intent.putExtra("IS_PRESET", true);
        }
    }

    private void start(Intent intent)
    {
        // Every reader start from this class carries these extras.
        intent.putExtra("from_bookshelf", true);
        intent.putExtra("open_mode", openMode);
        if (clickLocation != null)
        {
            intent.putExtra("bookshelf_item_location", clickLocation);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an activity.
        if (!(context instanceof android.app.Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
