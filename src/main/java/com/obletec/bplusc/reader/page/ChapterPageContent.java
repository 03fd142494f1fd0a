package com.obletec.bplusc.reader.page;

import android.graphics.Bitmap;

/**
 * A chapter page that shows one picture (from a file path) in place of laid-out text.
 */
public class ChapterPageContent extends PageInfo
{
    private final String imagePath;
    /**
     * Null until setBitmap is called; nothing here decodes imagePath.
     */
    private Bitmap bitmap;
    /**
     * Set separately from imagePath; the constructor leaves it false even when a path is given.
     */
    private boolean hasFilePath;

    public ChapterPageContent(String imagePath)
    {
        this.imagePath = imagePath;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public boolean hasFilePath()
    {
        return hasFilePath;
    }

    public void setHasFilePath(boolean hasFilePath)
    {
        this.hasFilePath = hasFilePath;
    }
}
