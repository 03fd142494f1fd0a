/*
 * Draws a horizontal bottom bar of four equal-width tabs (bookshelf, bookstore, find, personal)
 * and tracks the selected one in focusTab. setup must run first: loadTabResources fills the
 * parallel lists of icons, titles and tags, the focus tag is chosen, and buildTabs inflates one
 * item per tag and tags its views with that tag string. buildTabs also places red-dot hints on the
 * find and personal tabs and chooses whether each dot is visible. selectTab then walks the lists
 * by index to style every tab. refresh rebuilds the bar, and recycle releases the lists and
 * context.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.parser.UserInfo;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.discovery.DiscoveryView;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：阅读主界面底部导航栏视图
 */
public class MainPageBottomNavigationView extends LinearLayout implements FocusTabProvider {
    public boolean enabled;

    /**
     * Parallel lists by tab position: entry i of normalIcons, selectedIcons, titleResIds and
     * tabTags describe the same tab, and buildTabs fills iconViews and titleViews in that order,
     * so selectTab uses one index for all six.
     */
    private ArrayList< Integer > normalIcons = new ArrayList< Integer >();
    private ArrayList< Integer > titleResIds = new ArrayList< Integer >();
    private ArrayList< Integer > selectedIcons = new ArrayList< Integer >();
    private ArrayList< String > tabTags = new ArrayList< String >();
    private ArrayList< View > iconViews = new ArrayList< View >();
    private ArrayList< View > titleViews = new ArrayList< View >();
    private HashMap tabMap = new HashMap();
    private HashMap tabIndexMap = new HashMap();

    /**
     * One listener is shared by all tabs; the only per-tab data set on each clickable layout is
     * its tag string.
     */
    private OnClickListener itemClickListener = new MainTabClickListener(this);

    /**
     * Loop scratch fields: after buildTabs they hold the last tab's item and icon.
     */
    private View currentItemView;
    private ImageView itemIcon;
    // 发现按钮的新消息提示
    private ImageView discoveryHint;
    // 私人空间按钮的新消息提示
    private ImageView personalHint;
    NaviListener navigationListener;

    private Context context;

    /**
     * Set by setup, defaulting to the first tag, and updated by selectTab only when the given tag
     * matches a tab.
     */
    String focusTab;
    private String extraTag;
    private String secondaryTag;
    private String pageName;
    private LayoutInflater inflater;

    public MainPageBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MainPageBottomNavigationView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 描述：初始化底部导航图标
     */
    private void loadTabResources() {
        // default resources
        normalIcons.clear();
        // Clearing first lets setup run again without doubling the lists.
        titleResIds.clear();
        selectedIcons.clear();
        tabTags.clear();
        tabMap.clear();
        tabIndexMap.clear();

        // The four lists are filled in the same order, so a new tab needs one entry at the same
        // position in each list.
        normalIcons.add(Integer.valueOf(R.drawable.bottombar_bookshelf_button_default));
        normalIcons.add(Integer.valueOf(R.drawable.bottombar_bookstore_button_default));
        normalIcons.add(Integer.valueOf(R.drawable.bottombar_findpage_button_default));
        normalIcons.add(Integer.valueOf(R.drawable.bottombar_personpage_button_default));

        selectedIcons.add(Integer.valueOf(R.drawable.bottombar_bookshelf_button_click));
        selectedIcons.add(Integer.valueOf(R.drawable.bottombar_bookstore_button_click));
        selectedIcons.add(Integer.valueOf(R.drawable.bottombar_findpage_button_click));
        selectedIcons.add(Integer.valueOf(R.drawable.bottombar_personpage_button_click));
        
        titleResIds.add(Integer.valueOf(R.string.bottom_navigation_bookshelf_text));
        titleResIds.add(Integer.valueOf(R.string.bottom_navigation_bookstore_text));
        titleResIds.add(Integer.valueOf(R.string.bottom_navigation_findpage_text));
        titleResIds.add(Integer.valueOf(R.string.bottom_navigation_personpage_text));

        tabTags.add("TAB_TAG_BOOKSHELF");
        tabTags.add("TAB_TAG_BOOKSTORE");
        tabTags.add("TAB_TAG_FIND");
        tabTags.add("TAB_TAG_PERSONAL");
    }

    /**
     * 描述：添加底部导航栏子视图
     */
    private void buildTabs() {
        // Clearing the view lists and children makes each call rebuild from scratch rather than
        // append a second set of tabs.
        iconViews.clear();
        titleViews.clear();
        this.removeAllViews();
        this.setOrientation(LinearLayout.HORIZONTAL);

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < tabTags.size(); i++) {
            currentItemView = inflater.inflate(R.layout.bottom_navigation_item, null);
            // -1 is MATCH_PARENT, and weight 1 on each of the four items splits the bar width
            // equally.
            currentItemView.setLayoutParams(new LayoutParams(-1, -1, 1));  
            LinearLayout tab_layout_item = (LinearLayout)currentItemView.findViewById(R.id.bottom_navigation_layout);
            tab_layout_item.setTag(tabTags.get(i));
            tab_layout_item.setWeightSum(4.0f);
            itemIcon = (ImageView) currentItemView.findViewById(R.id.bottom_navigation_item_imageview);
            itemIcon.setTag(tabTags.get(i));
            tab_layout_item.setOnClickListener(itemClickListener);
            
            TextView titleView = (TextView) currentItemView.findViewById(R.id.bottom_navigation_item_text);
            titleView.setTag(tabTags.get(i));
            iconViews.add(itemIcon);
            titleViews.add(titleView);
            
            // 发现的tag
            if (tabTags.get(i).equalsIgnoreCase("TAB_TAG_FIND") && DiscoveryView.isFirstVisitToday(context)) {
            	DisplayMetrics  dm  =  context.getResources().getDisplayMetrics();
            	// With equal tabs, widthPixels / 8 is half a tab's width, so the dot lands near
            	// the icon's right side; for example, 1080 px wide, 48 px icon and 6 px inset give
            	// 135 + 24 - 6 = 153.
            	int marginLeft = (int) (dm.widthPixels / 8 + context.getResources().getDimension(R.dimen.bottom_navigation_img_size) / 2 - context.getResources().getDimension(R.dimen.discovery_hint_right));
            	// For example, a 8 px top margin, 48 px icon and 4 px inset give 8 + 8 - 4 = 12.
            	int marginTop  = (int) (context.getResources().getDimension(R.dimen.bottom_navigation_margin_top) + context.getResources().getDimension(R.dimen.bottom_navigation_img_size) / 6 - context.getResources().getDimension(R.dimen.discovery_hint_top));
            	discoveryHint = (ImageView)currentItemView.findViewById(R.id.bottom_navigaton_item_new_hint);
            	//设置提示红点显示的位置
            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            	layoutParams.setMargins(marginLeft, marginTop, 0, 0);
            	discoveryHint.setLayoutParams(layoutParams);
            	discoveryHint.setVisibility(View.VISIBLE);
            }
            // 私人空间的tag
            if (tabTags.get(i).equalsIgnoreCase("TAB_TAG_PERSONAL")) {
            	DisplayMetrics  dm  =  context.getResources().getDisplayMetrics();
            	int marginLeft = (int) (dm.widthPixels / 8 + context.getResources().getDimension(R.dimen.bottom_navigation_img_size) / 2 - context.getResources().getDimension(R.dimen.discovery_hint_right));
            	int marginTop  = (int) (context.getResources().getDimension(R.dimen.bottom_navigation_margin_top) + context.getResources().getDimension(R.dimen.bottom_navigation_img_size) / 6 - context.getResources().getDimension(R.dimen.discovery_hint_top));
            	personalHint = (ImageView)currentItemView.findViewById(R.id.bottom_navigaton_item_new_hint);
            	//设置提示红点显示的位置
            	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            	layoutParams.setMargins(marginLeft, marginTop, 0, 0);
            	personalHint.setLayoutParams(layoutParams);
            	if(PreferenceStore.isClickOffwall()) {
            		hidePersonalHint(); 
            	} else if(null != UserInfo.getInstance() && !"".equals(UserInfo.getInstance().haveNewTicket)) {
            		if("true".equals(UserInfo.getInstance().haveNewTicket)) {           		
            			showPersonalHint(); 
            		}else {
            			hidePersonalHint();
            		}
            	}else {
            		hidePersonalHint();
            	}
            }
            
            // Items are added in list order, so child position i matches index i of every list.
            this.addView(currentItemView);
        }

        // New item views start unstyled, so the saved focus tab is applied again after each build.
        this.selectTab(focusTab);
    }

    /**
     * currentTabTag must not be null, because the find check at the end calls a method on it; a
     * tag matching no tab styles every tab as normal and leaves focusTab unchanged.
     */
    public void selectTab(String currentTabTag) {

        for (int i = 0; i < tabTags.size(); i++) {
            itemIcon = (ImageView) iconViews.get(i);
            TextView title_phrase = (TextView)titleViews.get(i);
            if (tabTags.get(i).equalsIgnoreCase(currentTabTag)) {
                // selected
                itemIcon.setImageDrawable(ResourceManager.getDrawable(selectedIcons.get(i)));
                title_phrase.setText(titleResIds.get(i));
                title_phrase.setTextColor(ResourceManager.getColorResource(R.color.booklist_title_click_color));
                
                focusTab = currentTabTag;
            } else {
                // normal
                itemIcon.setImageDrawable(ResourceManager.getDrawable(normalIcons.get(i)));
                title_phrase.setText(titleResIds.get(i));
                title_phrase.setTextColor(ResourceManager.getColorResource(R.color.bottombar_text_color));
                itemIcon.setBackgroundDrawable(null);
            }
        }
        
        // Selecting the find tab clears its first-visit dot.
        if(currentTabTag.equalsIgnoreCase("TAB_TAG_FIND")) {
        	dismissDiscoveryHint();
        }
    }

    /**
     * After this, setup and selectTab would use nulled lists, so the view cannot be set up again;
     * refresh sees the null tabTags and context and does nothing.
     */
    public void recycle() {
        if (this.normalIcons != null) {
            this.normalIcons.clear();
            this.normalIcons = null;
        }
        if (this.selectedIcons != null) {
            this.selectedIcons.clear();
            this.selectedIcons = null;
        }
        if (this.tabTags != null) {
            this.tabTags.clear();
            this.tabTags = null;
        }

        if (this.iconViews != null) {
            this.iconViews.clear();
            this.iconViews = null;
        }

        if (this.titleViews != null) {
            this.titleViews.clear();
            this.titleViews = null;
        }

        if (this.tabMap != null) {
            this.tabMap.clear();
            this.tabMap = null;
        }
        this.context = null;
        this.inflater = null;
        this.pageName = null;
        this.focusTab = null;
        this.extraTag = null;
        this.secondaryTag = null;
    }

    public String getFocusTab() {
        return this.focusTab;
    }

    /**
     * setup
     * 
     * @param pageName
     * @param focusTag
     * @param extraTag
     */
    public void setup(String pageName, String focusTag, String extraTag) {

        this.pageName = pageName;

        this.loadTabResources();

        // A null focus tag selects the first tag, TAB_TAG_BOOKSHELF.
        this.focusTab = (focusTag == null) ? this.tabTags.get(0) : focusTag;

        // Any exception while building is caught and dropped, leaving whatever tabs were added
        // before it.
        try {
            this.buildTabs();
        } catch (Exception e) {
        }

    }

    public void setNavigationListener(NaviListener naviListener) {
        this.navigationListener = naviListener;
    }
    
    private void dismissDiscoveryHint() {
    	// Acting only while the dot is visible means the preference is written once per shown dot,
    	// not on every selection of the find tab.
    	if(null != discoveryHint && discoveryHint.getVisibility() == View.VISIBLE) {
    		discoveryHint.setVisibility(View.GONE);
    		PreferenceStore.init(context);
    		PreferenceStore.setDiscoveryTabClick(true);
    	    PreferenceStore.commit();
    	}
    }
    
    public void showPersonalHint() {
    	// The dot exists only after buildTabs has visited the personal tab, so calls before that
    	// do nothing.
    	if(null != personalHint) {
    		personalHint.setVisibility(View.VISIBLE);
    	}
    }
    
    public void hidePersonalHint() {
    	if(null != personalHint && personalHint.getVisibility() == View.VISIBLE) {
    		personalHint.setVisibility(View.GONE);
    	}
    }
    

    /** Builds the tabs again, so that their hints follow what has changed. */
    public void refresh() {
        // Skips the rebuild before setup has filled tabTags and after recycle has cleared the
        // lists and context.
        if (tabTags != null && !tabTags.isEmpty() && context != null) {
            buildTabs();
        }
    }
}
