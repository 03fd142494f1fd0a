package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.view.CMTitleBar;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of the screens that host pages (BaseDiscoveryView): a screen registers its page for a
 * parameter map in one of the register hooks, and createContent shows it in the screen's
 * content container. Its title bar (the CMTitleBar with id _title_bar) carries back, search,
 * menu and listening buttons and the weather, which the screen shows as it needs.
 */
public abstract class SuperAbstractActivity extends CMActivity
{
    /** Pages by the parameter map they were registered for. */
    protected HashMap controllerMap = new HashMap();

    /** The same map under the name some screens use. */
    protected HashMap NetworkRetryListener = controllerMap;

    protected BaseDiscoveryView currentController;

    private View titleBar;

    private ImageButton backButton;

    private ImageButton searchButton;

    private ImageButton menuButton;

    private ImageButton listeningButton;

    private View weatherLayout;

    private ImageView weatherImage;

    private TextView weatherArea;

    private TextView weatherInfo;

    /** Puts the title bar's buttons into the CMTitleBar found in root. */
    public void initTitleView(View root)
    {
        // Any view with this id is kept as the title bar, but buttons are added only to a
        // CMTitleBar. Otherwise every button field stays null and the setters below do nothing.
        titleBar = root.findViewById(R.id._title_bar);
        if (!(titleBar instanceof CMTitleBar))
        {
            return;
        }
        CMTitleBar bar = (CMTitleBar) titleBar;
        // Index 0 puts back first. The weather, search, listening and menu views are then appended
        // in that order, because index -1 adds at the end.
        backButton = addTitleButton(bar, 0);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onBackClickListener();
            }
        });
        android.widget.LinearLayout weather = new android.widget.LinearLayout(this);
        weatherImage = new ImageView(this);
        weatherArea = new TextView(this);
        weatherInfo = new TextView(this);
        weather.addView(weatherImage);
        weather.addView(weatherArea);
        weather.addView(weatherInfo);
        weather.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onWeatherClickListener();
            }
        });
        // Weather starts hidden until setTitleBarWeatherVisibility shows it.
        weather.setVisibility(View.GONE);
        weatherLayout = weather;
        bar.addView(weather);
        searchButton = addTitleButton(bar, -1);
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onSearchClickListener();
            }
        });
        listeningButton = addTitleButton(bar, -1);
        listeningButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onListeningClickListener();
            }
        });
        menuButton = addTitleButton(bar, -1);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onMenuClickListener();
            }
        });
    }

    private ImageButton addTitleButton(CMTitleBar bar, int index)
    {
        ImageButton button = new ImageButton(this);
        // Every title button starts hidden, and each screen turns on the ones it uses.
        button.setVisibility(View.GONE);
        bar.addView(button, index);
        return button;
    }

    public View getTitleBarLayout()
    {
        // Falls back to a lookup when initTitleView has not run or found no view with that id.
        return titleBar != null ? titleBar : findViewById(R.id._title_bar);
    }

    public void setTitleBarText(int textId)
    {
        setTitleBarText(getString(textId));
    }

    public void setTitleBarVisibility(int visibility)
    {
        View bar = getTitleBarLayout();
        if (bar != null)
        {
            bar.setVisibility(visibility);
        }
    }

    private static void setVisibility(View view, int visibility)
    {
        if (view != null)
        {
            view.setVisibility(visibility);
        }
    }

    public void setTitleBarBackVisibility(int visibility)
    {
        setVisibility(backButton, visibility);
    }

    public void setTitleBarSearchVisibility(int visibility)
    {
        setVisibility(searchButton, visibility);
    }

    public void setTitleBarMenuVisibility(int visibility)
    {
        setVisibility(menuButton, visibility);
    }

    public void setTitleBarListeningVisibility(int visibility)
    {
        setVisibility(listeningButton, visibility);
    }

    /** The listening button shows whether a book is playing. */
    public void setTitleBarListeningStartAnimation()
    {
        if (listeningButton != null)
        {
            listeningButton.setActivated(true);
        }
    }

    public void setTitleBarListeningStopAnimation()
    {
        if (listeningButton != null)
        {
            listeningButton.setActivated(false);
        }
    }

    public void setTitleBarWeatherVisibility(int visibility)
    {
        setVisibility(weatherLayout, visibility);
    }

    /** The weather picture from a file; null clears it. */
    public void setTitleBarWeatherImage(String path)
    {
        if (weatherImage != null)
        {
            // decodeFile also returns null for a file it cannot decode, and that clears the
            // picture too.
            weatherImage.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        }
    }

    public void setTitleBarWeatherDescriptionArea(String area)
    {
        if (weatherArea != null)
        {
            weatherArea.setText(area);
        }
    }

    public void setTitleBarWeatherDescriptionInfo(String info)
    {
        if (weatherInfo != null)
        {
            weatherInfo.setText(info);
        }
    }

    /** Closes every other open screen, leaving this one. */
    public void popAllActivityExceptOne()
    {
        // Loops over a copy, so the loop is unaffected if activityList changes while screens
        // finish.
        for (Object activity : new ArrayList(activityList))
        {
            if (activity != this)
            {
                ((CMActivity) activity).finish();
            }
        }
    }

    protected ViewGroup getContentContainer()
    {
        // With no container, createContent still registers and selects the page but adds nothing
        // to the screen.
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
        // All five hooks run every time, in this order. The page is then looked up with params
        // itself as the key. HashMap keys compare by contents, so a hook must register under this
        // map or an equal one.
        onCreateContentViews(params);
        initNoteList(params);
        initContent(params);
        registerNetworkRetry(params);
        setRetryView(params);
        Object page = controllerMap.get(params);
        if (page instanceof BaseDiscoveryView)
        {
            // If nothing was registered for params, currentController keeps its previous page.
            currentController = (BaseDiscoveryView) page;
        }
        ViewGroup container = getContentLayout();
        // A page that already has a parent is not added again. So calling createContent twice with
        // the same params leaves one copy, and addView does not throw for a child that is already
        // attached.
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
        // Every page's onDestroy runs before the map is emptied.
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

    /** The screen's navigation views by the tag a retry names them with. */
    protected final HashMap navigationViews = new HashMap();

    public void registerNavigationView(String tag, View view)
    {
        navigationViews.put(tag, view);
    }

    /** The title bar's button groups by name (the channel's navigation among them). */
    private HashMap titleBarButtons = new HashMap();

    public HashMap getTitleBarButtons()
    {
        // A shallow copy, so changes the caller makes do not reach this map.
        return new HashMap(titleBarButtons);
    }

    public void setTitleBarButtons(HashMap buttons)
    {
        // Stores a copy, so later changes to the caller's map are not seen here.
        titleBarButtons = new HashMap(buttons);
    }
}
