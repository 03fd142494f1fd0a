package com.obletec.bplusc.reader.parser.base;

import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Base of the local book parsers: the book's path, encoding and format, its table of contents,
 * and the chapter text that loadChapter writes out to the cache file for the reader.
 */
public abstract class AbstractParser
{
    protected String filePath;
    protected String encoding;
    protected String format;
    private String cachedFile;
    private boolean caching;
    /**
     * Volatile, so a setCancelled call on one thread is seen by a loadChapter running on another.
     */
    private volatile boolean cancelled;

    protected AbstractParser(String filePath)
    {
        this.filePath = filePath;
    }

    public abstract List getTocList();

    /** Writes the entry's chapter text to the cache file (see getCachedFile). */
    public abstract void loadChapter(TocEntry entry);

    public abstract TocEntry findTocEntry(List tocList, TocEntry tocEntry);

    /** Saves the cover picture and returns its path, or "" when the book has none. */
    public abstract String getCoverImage();

    /**
     * After reset, getCachedFile returns null until the next successful cacheFile.
     */
    public void reset()
    {
        cachedFile = null;
        caching = false;
        cancelled = false;
    }

    /** Folder and name (without extension) under which this book's files are cached. */
    protected String getBasePath()
    {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole: ".book" stays ".book", while
        // "a.b.txt" becomes "a.b".
        if (dot > 0)
        {
            name = name.substring(0, dot);
        }
        // No separator is added, so the books dir must end with one, e.g. "/x/books/" and
        // "novel.txt" give "/x/books/cache/novel".
        return StorageUtil.getBooksDir() + "cache/" + name;
    }

    /** File the chapter text is written to. */
    protected String getCachePath()
    {
        // e.g. "/x/books/cache/novel.chapter.txt".
        return getBasePath() + ".chapter.txt";
    }

    /** Marks a written chapter file as the text to read. */
    protected void cacheFile(String path) throws IOException
    {
        // A null, empty or missing path throws and leaves the previous cachedFile and caching flag
        // as they were.
        if (StringUtils.isEmpty(path) || !new File(path).exists())
        {
            throw new IOException("chapter file missing: " + path);
        }
        cachedFile = path;
        caching = false;
    }

    public String getCachedFile()
    {
        return cachedFile;
    }

    protected void setCaching(boolean caching)
    {
        this.caching = caching;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }
}
