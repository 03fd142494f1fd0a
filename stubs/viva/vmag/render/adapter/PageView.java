// Stand-in for the magazine engine's article web view (viva.vmag.render.adapter.PageView; engine
// not served by any registry): a web view that knows its page and shows that page's article, read
// from the magazine it was made for (the page id is the page's number, from 1).
package viva.vmag.render.adapter;

import android.content.Context;
import android.webkit.WebView;

import com.solnorix.mag.Vmag;

import java.nio.charset.StandardCharsets;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container;

public class PageView extends WebView
{
    public int curPostion;
    public WebChromeClientHandler webChromeClientHandler;
    private final Container.VMag vmag;
    private String pageId = "";

    public PageView(Context context, Container.VMag vmag, Vmag2 vmag2)
    {
        super(context);
        this.vmag = vmag;
    }

    /**
     * The page takes the room the gallery gives it and keeps the frame it is laid out in, as the
     * engine's page does on a device (where the web engine does both for the view). At no size,
     * the gallery would lay out every page of the magazine into its three page views.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom)
    {
        boolean changed = super.setFrame(left, top, right, bottom);
        return new PrivateAccess().super_setFrame(left, top, right, bottom) || changed;
    }

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    /** Shows the article of the page. */
    public void StartLoadArticleTask(String pageId)
    {
        setPageId(pageId);
        byte[] article = vmag.pages.get(Integer.parseInt(pageId) - 1);
        loadDataWithBaseURL("file://" + Vmag.VMAG_PATH, new String(article, StandardCharsets.UTF_8), "text/html", "UTF-8", null);
    }

    public void cancelLoadTask()
    {
        stopLoading();
    }
}
