// Stand-in for the magazine engine's page controller (viva.vmag.enter.Vmag2; engine not served by
// any registry): whether it reads online, whether the first page has loaded, the page to jump to.
package viva.vmag.enter;

import viva.vmag.parser.Container;
import viva.vmag.render.adapter.PageView;

public class Vmag2
{
    public Container.VMag mVag;
    public int jumpPageNum = -1;
    private boolean online;
    private boolean loaded;

    public Vmag2(Container.VMag vmag, boolean online)
    {
        this.mVag = vmag;
        this.online = online;
    }

    public boolean getIsOnline()
    {
        return online;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    /** A page view finished loading its article (fresh: it was loaded now, not reused). */
    public void pageFinished(PageView view, boolean fresh)
    {
        if (view.curPostion == jumpPageNum)
        {
            jumpPageNum = -1;
        }
    }
}
