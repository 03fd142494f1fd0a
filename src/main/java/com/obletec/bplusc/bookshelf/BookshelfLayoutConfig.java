package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of a book cover on the shelf: three books a row, each cover two thirds of its column wide
 * and four thirds as high as wide. The opening-book animation starts from this size.
 */
public class BookshelfLayoutConfig
{
    private static BookshelfLayoutConfig instance;

    private int coverWidth;

    private int coverHeight;

    public static synchronized BookshelfLayoutConfig getInstance()
    {
        if (instance == null)
        {
            instance = new BookshelfLayoutConfig();
        }
        return instance;
    }

    void init(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Integer steps: 1080 px wide gives columns of 360, a cover 240 wide and 320 high. Both
        // stay 0 until init runs.
        coverWidth = dm.widthPixels / 3 * 2 / 3;
        coverHeight = coverWidth * 4 / 3;
    }

    public int getCoverWidth()
    {
        return coverWidth;
    }

    public int getCoverHeight()
    {
        return coverHeight;
    }
}
