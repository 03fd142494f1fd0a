// Stand-in for the Foxit PDF SDK document (com.foxit.service.FoxitDoc), backed by Apache PDFBox
// for page count, page sizes and the outline. Pages are not rendered: the bitmaps are blank
// pages of the asked size.
package com.foxit.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.foxitsample.exception.memoryException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FoxitDoc
{
    private PDDocument document;

    /** Outline items handed out as handles: handle n is items.get(n - 1), 0 means none. */
    private final List<PDOutlineItem> items = new ArrayList<PDOutlineItem>();

    FoxitDoc(PDDocument document)
    {
        this.document = document;
    }

    /** Non-zero while the document is open. */
    public int GetDoc()
    {
        return document == null ? 0 : 1;
    }

    public int CountPages()
    {
        return document == null ? 0 : document.getNumberOfPages();
    }

    private PDRectangle box(int index)
    {
        return document.getPage(index).getMediaBox();
    }

    public float GetPageSizeX(int index)
    {
        return box(index).getWidth();
    }

    public float GetPageSizeY(int index)
    {
        return box(index).getHeight();
    }

    public Bitmap getPageBitmap(int index, int width, int height, float scaleX, float scaleY, int flag)
    {
        return blank(width, height);
    }

    public Bitmap getPageBitmap(int index, int offsetX, int offsetY, int width, int height, float scaleX,
            float scaleY, int flag)
    {
        return blank(width, height);
    }

    public Bitmap getPartOfPageBitmap(int index, int left, int top, int right, int bottom, float pageSizeX,
            float pageSizeY, int flag)
    {
        return blank(right - left, bottom - top);
    }

    private static Bitmap blank(int width, int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private int handle(PDOutlineItem item)
    {
        if (item == null)
        {
            return 0;
        }
        items.add(item);
        return items.size();
    }

    public int getBookMarkFirstChild()
    {
        PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();
        return outline == null ? 0 : handle(outline.getFirstChild());
    }

    public int getBookMarkNextSibling(int bookmark)
    {
        return handle(items.get(bookmark - 1).getNextSibling());
    }

    public String getBookMarkTitle(int bookmark) throws memoryException
    {
        return items.get(bookmark - 1).getTitle();
    }

    /** Zero-based page the bookmark points at, or 0 when it has none. */
    public int getBookMarkPage(int bookmark)
    {
        try
        {
            PDPage page = items.get(bookmark - 1).findDestinationPage(document);
            return page == null ? 0 : Math.max(0, document.getPages().indexOf(page));
        }
        catch (IOException e)
        {
            return 0;
        }
    }

    public void close()
    {
        try
        {
            if (document != null)
            {
                document.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        document = null;
    }
}
