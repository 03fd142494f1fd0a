// Stand-in for the magazine engine's article web view (viva.vmag.render.adapter.PageView; engine
// not served by any registry): a web view that knows its page and loads the page's article file.
package viva.vmag.render.adapter;

import android.content.Context;
import android.webkit.WebView;

import com.solnorix.mag.Vmag;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container;

public class PageView extends WebView
{
    public int curPostion;
    public WebViewAdapter$WebChromeClientHandler webChromeClientHandler;
    private String pageId = "";

    public PageView(Context context, Container.VMag vmag, Vmag2 vmag2)
    {
        super(context);
    }

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    /** Loads the article of the page from the magazine's folder. */
    public void StartLoadArticleTask(String pageId)
    {
        setPageId(pageId);
        loadUrl("file://" + Vmag.VMAG_PATH + pageId);
    }

    public void cancelLoadTask()
    {
        stopLoading();
    }
}
