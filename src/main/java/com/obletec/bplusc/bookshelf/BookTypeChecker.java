package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.database.DownloadDAO;

/**
 * Content types: a shelf entry for a local file carries its file extension (txt, epub, umd, pdf,
 * or an office one) where content from the server carries a number (1 book, 2 and 6 comic,
 * 3 magazine, 5 listening book...).
 */
public class BookTypeChecker
{
    /** Word, PowerPoint and Excel extensions, two each in that order. */
    public static final String[] officeExtensions = { "doc", "docx", "ppt", "pptx", "xls", "xlsx" };

    private static final String[] fileExtensions = { "txt", "epub", "umd", "pdf" };

    /** The lower-case extension of a file path, "" when it has none. */
    public static String getFileType(String path)
    {
        if (path == null)
        {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "a.b/c" gives "" while "c.TXT"
        // gives "txt".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static String checkType(String path)
    {
        return getFileType(path);
    }

    public static String getBookType(String path)
    {
        return getFileType(path);
    }

    /** Whether a content type names a local file. */
    public static boolean isLocalBook(String type)
    {
        if (type == null)
        {
            return false;
        }
        // Case is ignored, so "PDF" counts as a local file; a server type such as "1" never
        // matches either list.
        for (String ext : fileExtensions)
        {
            if (ext.equalsIgnoreCase(type))
            {
                return true;
            }
        }
        for (String ext : officeExtensions)
        {
            if (ext.equalsIgnoreCase(type))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isFileType(String type)
    {
        return isLocalBook(type);
    }

    public static boolean isSimpleType(String type)
    {
        return isLocalBook(type);
    }

    public static boolean isSpecialContent(String type)
    {
        return isLocalBook(type);
    }

    /** Whether the content is kept on the device for the shelf. */
    public static boolean isBookshelfItem(Context context, String contentId)
    {
        // A null id is never looked up and counts as not on the shelf.
        return contentId != null && DownloadDAO.getInstance().hasDownload(contentId);
    }
}
