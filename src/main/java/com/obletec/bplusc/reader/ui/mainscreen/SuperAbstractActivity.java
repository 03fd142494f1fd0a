package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.websearch.WebSearchActivity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of the screens that host pages (BaseDiscoveryView): a screen registers its page for a
 * parameter map in one of the register hooks, and createContent shows it in the screen's
 * content container.
 */
public abstract class SuperAbstractActivity extends CMActivity
{
    /** Pages by the parameter map they were registered for. */
    protected HashMap controllerMap = new HashMap();

    /** The same map under the name some screens use. */
    protected HashMap NetworkRetryListener = controllerMap;

    protected BaseDiscoveryView currentController;

    protected ViewGroup getContentContainer()
    {
        return null;
    }

    protected ViewGroup getContentLayout()
    {
        return getContentContainer();
    }

    /** Register hooks: each screen overrides the one it uses to put its page in the map. */
    protected void onCreateContentViews(HashMap params)
    {
    }

    protected void initNoteList(HashMap params)
    {
    }

    protected void initContent(HashMap params)
    {
    }

    protected void registerNetworkRetry(HashMap params)
    {
    }

    protected void setRetryView(HashMap params)
    {
    }

    /** Lets the screen register its page for params, then shows that page. */
    protected void createContent(HashMap params)
    {
        onCreateContentViews(params);
        initNoteList(params);
        initContent(params);
        registerNetworkRetry(params);
        Object page = controllerMap.get(params);
        if (page instanceof BaseDiscoveryView)
        {
            currentController = (BaseDiscoveryView) page;
        }
        ViewGroup container = getContentLayout();
        if (container != null && page instanceof View && ((View) page).getParent() == null)
        {
            container.addView((View) page);
        }
    }

    protected void loadContent(HashMap params)
    {
        createContent(params);
    }

    protected void setupContentViews(HashMap params)
    {
        createContent(params);
    }

    /** The title bar's search button opens the web search. */
    public void onSearchClickListener()
    {
        startActivity(new Intent(this, WebSearchActivity.class));
    }

    public void onWeatherClickListener()
    {
    }

    public void onMenuClickListener()
    {
    }

    public void onListeningClickListener()
    {
    }

    public void onVoiceResult(String keyword)
    {
    }

    /** Lets go of the pages. */
    public void clear()
    {
        for (Iterator it = controllerMap.values().iterator(); it.hasNext();)
        {
            Object page = it.next();
            if (page instanceof BaseDiscoveryView)
            {
                ((BaseDiscoveryView) page).onDestroy();
            }
        }
        controllerMap.clear();
        currentController = null;
    }
}
