/*
 * Shows a row of bottom tabs chosen by a numeric category string, highlights the focused tab and
 * reports tab clicks to analytics. setup stores the category, loadTabConfig fills the ordered tag
 * list and a tag-to-URL map, and buildTabs inflates one item per tag: icon plus text normally,
 * text only for category 5. buildTabs then ends with updateTabSelection. Icons, texts, titles and
 * drawable ids live in parallel lists indexed by tab position, so setup must run before
 * setFocusTab or getNavigationButtons. release empties and nulls that state when the view is
 * discarded.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.reader.ui.discovery.IButtonActionListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomNavigationView extends LinearLayout implements FocusTabProvider
{
    
	/**
	 * Fetched again on each buildTabs call from the stored context.
	 */
	private LayoutInflater inflater;
	
	/**
	 * Icon of the item being built; only meaningful inside the buildTabs loop.
	 */
	private ImageView currentIcon;
	
	/**
	 * Drawable ids for unselected tabs; entry i belongs to the tab at tabTags position i.
	 */
	private ArrayList defaultIcons = new ArrayList();
	
	/**
	 * String resource ids for tab labels, indexed like tabTags.
	 */
	private ArrayList titles = new ArrayList();
	
	/**
	 * Drawable ids for the selected state, indexed like tabTags; category 5 fills it but never
	 * reads it.
	 */
	private ArrayList selectedIcons = new ArrayList();
	
	/**
	 * Ordered tab keys: the order sets the left-to-right order of tabs, and each key is also the
	 * view tag and the tabUrls key.
	 */
	private ArrayList tabTags = new ArrayList();
	
	/**
	 * Icon views by tab position; stays empty in category 5, which has no icons.
	 */
	private ArrayList tabIcons = new ArrayList();
	
	/**
	 * Label views by tab position, filled in both layouts.
	 */
	private ArrayList tabTexts = new ArrayList();
	
	private HashMap tabExtras = new HashMap();
	
	/**
	 * Tab key to page URL; replaced on every setup.
	 */
	private HashMap tabUrls = new HashMap();
    
    /**
     * Item view being built by the current buildTabs loop pass.
     */
    private View currentItem;
    
    /**
     * Kept as the raw string and parsed again by each method that needs it, with -1 given to
     * StringUtils.parseInt as the default.
     */
    private String category;
    
    /**
     * Key of the highlighted tab; package-visible and returned by getFocusTab.
     */
    String focusTab;
    
    /**
     * Receives selections from the buttons made by getNavigationButtons; may be null, which is
     * checked before use.
     */
    NaviListener listener;
    
    /**
     * Last analytics event id sent by reportTabClick; only written just before trackEvent.
     */
    private String eventId;
    
    /**
     * Paired with eventId; every branch sets it to an empty string.
     */
    private String eventParam;
    
    /**
     * Used for the inflater and analytics calls; release nulls it, so neither works afterwards.
     */
    private Context context;
    
    /**
     * No tabs exist until setup is called; both constructors only keep the context.
     */
    public BottomNavigationView(Context context)    
    {
        super(context);
        this.context = context;
    }
    
    public BottomNavigationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    
    ///////////////////////////////////////
    // 初始化顺序
    // loadTabConfig
    // buildTabs(inside refresh())
    // updateTabSelection
    ///////////////////////////////////////
    
    /**
     * 获取页面中底部导航按钮配置信息
     */
    private void loadTabConfig()
    {
        // tabIcons and tabTexts are not cleared here because buildTabs clears and refills them.
        defaultIcons.clear();
        titles.clear();
        selectedIcons.clear();
        tabTags.clear();
        tabExtras.clear();
        tabUrls.clear();
        
        // Each case fixes the tab order and URLs; a category with no case here leaves tabTags
        // empty, so no tabs are built.
        switch(StringUtils.parseInt(category, -1))
        {
            // Category 2: five tabs, with a fifth activity tab.
            case 2:
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabTags.add("TAB_TAG_COMIC_ACTIVITY");
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/cbc/p/cartoon.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/cbc/p/mon_pay_index.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/cbc/p/category.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/cbc/p/cartoonRank.jsp?vt=3");
                tabUrls.put("TAB_TAG_COMIC_ACTIVITY", "http://wap.reader.example/cbc/p/manhuahuodong.jsp?vt=3");
                break;
            // Category 6: four tabs, with the same keys as category 2 minus the activity tab but
            // different URLs.
            case 6:
                tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_MONTH");
                tabTags.add("TAB_TAG_CLASSIFICATION");;
                tabTags.add("TAB_TAG_RANK");
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/cbc/p/photo_pic.jsp?vt=3");
                tabUrls.put("TAB_TAG_MONTH", "http://wap.reader.example/cbc/p/baoyue_pic.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/cbc/p/category_tp.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/cbc/p/tp_ph.jsp?vt=3");
                break;
            // Category 3: magazine tabs followed by the shared classification and rank keys.
            case 3:
                tabTags.add("TAB_TAG_MAGAZINE_FOCUS");
                tabTags.add("TAB_TAG_MAGAZINE_BRAND");
                tabTags.add("TAB_TAG_MAGAZINE_COLUMN");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabUrls.put("TAB_TAG_MAGAZINE_FOCUS", "http://wap.reader.example/mbc/p/zzsy.jsp?vt=3");
                tabUrls.put("TAB_TAG_MAGAZINE_BRAND", "http://wap.reader.example/mbc/p/test_ppsy.jsp?vt=3");
                tabUrls.put("TAB_TAG_MAGAZINE_COLUMN", "http://wap.reader.example/mbc/p/fashion.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/mbc/p/zzfly.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/mbc/p/phym.jsp?vt=3");
                break;
               
            // Category 7 uses catalog-id keys, the same strings reportTabClick checks for this
            // category.
            case 7:
                tabTags.add("pub_foci_catalog_id");
                tabTags.add("pub_subscription_catalog_id");
                tabTags.add("pub_video_catalog_id");
                tabTags.add("pub_picture_catalog_id");
                tabUrls.put("pub_foci_catalog_id", "http://wap.reader.example/bbc/p/jujiao.jsp?vt=3");
                tabUrls.put("pub_subscription_catalog_id", "http://wap.reader.example/bbc/p/dingyue.jsp?vt=3");
                tabUrls.put("pub_video_catalog_id", "http://wap.reader.example/bbc/p/video.jsp");
                tabUrls.put("pub_picture_catalog_id", "http://wap.reader.example/bbc/p/bookPic_First.jsp?vt=3");
                break;
            // -1 is the value passed as the parse default; this case gives four tabs.
            case -1:
                tabTags.add("TAB_TAG_INFO");
                tabTags.add("TAB_TAG_ORDER");
                tabTags.add("TAB_TAG_RESERVE");
                tabTags.add("TAB_TAG_COLLECTION");
                tabUrls.put("TAB_TAG_INFO", "http://wap.reader.example/rbc/p/wdzl.jsp?vt=3&ftl_loginType=");
                tabUrls.put("TAB_TAG_ORDER", "http://wap.reader.example/rbc/p/mybuy.jsp?vt=3");
                tabUrls.put("TAB_TAG_RESERVE", "http://wap.reader.example/rbc/p/mybooking.jsp?vt=3");
                tabUrls.put("TAB_TAG_COLLECTION", "http://wap.reader.example/rbc/p/wdsc.jsp?vt=3");
                break;
            case 5: // 听书模式，只显示文字Tab
            	tabTags.add("TAB_TAG_RECOMMEND");
                tabTags.add("TAB_TAG_CLASSIFICATION");
                tabTags.add("TAB_TAG_RANK");
                tabTags.add("TAB_TAG_MINGJIA ");
                tabTags.add("pub_topic_catalog_id");
                tabUrls.put("TAB_TAG_RECOMMEND", "http://wap.reader.example/rbc/p/tsSpecial.jsp?vt=3");
                tabUrls.put("TAB_TAG_CLASSIFICATION", "http://wap.reader.example/rbc/p/category_ts.jsp?vt=3");
                tabUrls.put("TAB_TAG_RANK", "http://wap.reader.example/rbc/p/paihang.jsp?vt=3");
                tabUrls.put("TAB_TAG_MINGJIA ", "http://wap.reader.example/rbc/p/ts_mjym.jsp?vt=3");
                tabUrls.put("pub_topic_catalog_id", "http://wap.reader.example/rbc/p/ht.jsp?vt=3");
                
                break;
        }
    }
    
    /**
     * tabTags是tab总览，type确定之后，再加载底部导航按钮就可以确定了
     */
    public void buildTabs()
    {
    	// Clearing both view lists and removing child views first lets buildTabs run again without
    	// piling up duplicate tabs.
    	tabIcons.clear();
		tabTexts.clear();
		removeAllViews();
		
		setOrientation(LinearLayout.HORIZONTAL);
		// Needs a non-null context, so this cannot run after release.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        // One item per tag; the loop index i links the tag to its icon, text, title and drawables.
        for (int i = 0; i < tabTags.size(); i++)
        {
        	// 模式5使用听书模板，只有文字，其余模式带图标
        	if(StringUtils.parseInt(category, -1) != 5)
        	{
        		// Inflated with no parent, so the layout params must be set by hand on the item.
        		currentItem = inflater.inflate(R.layout.bottom_navigation_item, null);  
        		((ImageView)currentItem.findViewById(R.id.bottom_navigaton_item_new_icon_imageview)).setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.new_notes));
                // Every item gets weight 1.0 in the horizontal row, so the tabs share the width
                // equally, e.g. four tabs take a quarter each.
                currentItem.setLayoutParams(new LinearLayout.LayoutParams(-1 /* MATCH_PARENT */, -1, 1.0f));
                
                currentIcon = (ImageView) currentItem.findViewById(R.id.bottom_navigation_item_imageview);
                
                LinearLayout layout = (LinearLayout) currentItem.findViewById(R.id.bottom_navigation_layout);
                // The tag on the clickable layout is how the one shared click listener can tell
                // tabs apart.
                layout.setTag(tabTags.get(i));
                // Weight sum is 4 only when the tag itself reads "6" or "7" (case ignored),
                // otherwise 5.
                if(((String) tabTags.get(i)).equalsIgnoreCase("6") || ((String) tabTags.get(i)).equalsIgnoreCase("7"))
                {
                	layout.setWeightSum(4.0f);
                }
                else
                	layout.setWeightSum(5.0f);
                
                layout.setOnClickListener(tabClickListener);
                TextView text = (TextView) currentItem.findViewById(R.id.bottom_navigation_item_text);
                text.setTag(tabTags.get(i));
                
                // Added at position i so updateTabSelection can index icons and texts the same way
                // as tabTags.
                tabIcons.add(currentIcon);
                tabTexts.add(text);
        	}
        	else
        	{
        		// Category 5 uses a text-only item, so the click listener and tag go on the text
        		// view itself.
        		currentItem = inflater.inflate(R.layout.listeningbook_bottom_navigation_item, null);  
        		((ImageView)currentItem.findViewById(R.id.bottom_navigaton_item_new_icon_imageview)).setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.new_notes));
                currentItem.setLayoutParams(new LinearLayout.LayoutParams(-1 /* MATCH_PARENT */, -1, 1.0f));
                
                TextView text = (TextView) currentItem.findViewById(R.id.bottom_navigation_item_text);
                text.setTag(tabTags.get(i));
                text.setOnClickListener(tabClickListener);
                
                if(i == tabTags.size() - 1) // 最后一个不用显示分割线
                {
                	ImageView dividerImageView = (ImageView)currentItem.findViewById(R.id.bottom_navigation_item_divider);
                	dividerImageView.setVisibility(View.GONE);
                }
                // Only the text is stored, which is why the category 5 branch of
                // updateTabSelection touches no icons.
                tabTexts.add(text);
        	}
               
            // This switch runs once per tab, so each pass appends the whole set again: with five
            // tags the lists end up with 25 entries. updateTabSelection only reads indices below
            // tabTags.size(), which all fall in the first appended set, so the order within a set
            // must match tabTags.
            switch(StringUtils.parseInt(category, -1))
            {
                case 47:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_classification_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);
                    defaultIcons.add(R.drawable.bottom_navigation_shoppingcart_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_shoppingcart_selected);

                    titles.add(R.string.bottom_navigation_recommend_text);
                    titles.add(R.string.bottom_navigation_classification_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    titles.add(R.string.bottom_navigation_shoppingcart_text);
                    break;
                case 1:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_book_member_default);
                    defaultIcons.add(R.drawable.bottom_navigation_classification_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);
                    defaultIcons.add(R.drawable.bottom_navigation_free_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_book_member_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_free_selected);

                    titles.add(R.string.bottom_navigation_recommend_text);
                    titles.add(R.string.bottom_navigation_member_text);
                    titles.add(R.string.bottom_navigation_classification_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    titles.add(R.string.bottom_navigation_free_text);
                    break;
                case 2:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_month_default);
                    defaultIcons.add(R.drawable.bottom_navigation_classification_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);
                    defaultIcons.add(R.drawable.bottom_navigation_activity_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_month_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_rank_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_activity_selected);

                    titles.add(R.string.bottom_navigation_recommend_text);
                    titles.add(R.string.bottom_navigation_month_text);
                    titles.add(R.string.bottom_navigation_classification_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    titles.add(R.string.bottom_navigation_activity_text);
                    break;
                case 3:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_brand_default);
                    defaultIcons.add(R.drawable.bottom_navigation_column_default);
                    defaultIcons.add(R.drawable.bottom_navigation_subscription_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_brand_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_column_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_subscription_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_rank_selected);

                    titles.add(R.string.bottom_navigation_focus_text);
                    titles.add(R.string.bottom_navigation_brand_text);
                    titles.add(R.string.bottom_navigation_channel_text);
                    titles.add(R.string.bottom_navigation_subscription_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    break;
                case 6:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_month_default);
                    defaultIcons.add(R.drawable.bottom_navigation_classification_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_month_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_classification_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_rank_selected);

                    titles.add(R.string.bottom_navigation_recommend_text);
                    titles.add(R.string.bottom_navigation_month_text);
                    titles.add(R.string.bottom_navigation_classification_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    break;
            
                case 7:
                    defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_subscription_default);
                    defaultIcons.add(R.drawable.bottom_navigation_shoppingcart_default);
                    defaultIcons.add(R.drawable.bottom_navigation_image_default);

                    selectedIcons.add(R.drawable.bottom_navigation_recommend_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_subscription_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_shoppingcart_selected);
                    selectedIcons.add(R.drawable.bottom_navigation_image_selected);

                    titles.add(R.string.bottom_navigation_focus_text);
                    titles.add(R.string.bottom_navigation_subscription_text);
                    titles.add(R.string.bottom_navigation_video_text);
                    titles.add(R.string.bottom_navigation_image_text);
                    break;
                // The selected entries are all the same bar drawable; the text-only branch of
                // updateTabSelection sets its own bar backgrounds instead.
                case 5:
                	defaultIcons.add(R.drawable.bottom_navigation_recommend_default);
                    defaultIcons.add(R.drawable.bottom_navigation_month_default);
                    defaultIcons.add(R.drawable.bottom_navigation_classification_default);
                    defaultIcons.add(R.drawable.bottom_navigation_rank_default);
                    defaultIcons.add(R.drawable.bottom_navigation_free_default);

                    selectedIcons.add(R.drawable.tab_select_bar);
                    selectedIcons.add(R.drawable.tab_select_bar);
                    selectedIcons.add(R.drawable.tab_select_bar);
                    selectedIcons.add(R.drawable.tab_select_bar);
                    selectedIcons.add(R.drawable.tab_select_bar);

                    titles.add(R.string.bottom_navigation_recommend_text);
                    titles.add(R.string.bottom_navigation_classification_text);
                    titles.add(R.string.bottom_navigation_rank_text);
                    titles.add(R.string.bottom_navigation_mingjia_text);
                    titles.add(R.string.bottom_navigation_huati_text);
                	break;
            }
            // Added after its resources are queued, so on-screen order follows tabTags.
            addView(currentItem);
        }
        
        // inflate 之后，设置
        updateTabSelection(focusTab);
    }
    
    /**
     * The single path from setup to buildTabs.
     */
    private void refresh()
    {
        buildTabs();
    }
    
    /**
     * Repaints every tab, not just the old and new ones, so it also fixes labels right after
     * inflation.
     */
    final void updateTabSelection(String tabId)
    {
    	// Text-only category 5 needs the second branch because tabIcons is empty there.
    	if(StringUtils.parseInt(category, -1) != 5)
    	{
	        for (int i = 0; i < tabTags.size(); i++)
	        {
	            ImageView image = (ImageView) tabIcons.get(i);
	            TextView text = (TextView) tabTexts.get(i);
	            // Case-insensitive match; a null tabId matches nothing, so every tab is drawn
	            // unselected.
	            if ((((String)tabTags.get(i)).equalsIgnoreCase(tabId)))
	            {
	                image.setImageDrawable(ResourceManager.getDrawable(((Integer) selectedIcons
	                        .get(i)).intValue()));
	                // Labels are set on every pass, so a fresh item gets its text here rather than
	                // during inflation.
	                text.setText(((Integer) titles.get(i)).intValue());
	                text.setTextColor(ResourceManager.getColorResource(R.color.blue));
	            }
	            else
	            {
	                image.setImageDrawable(ResourceManager.getDrawable(((Integer) defaultIcons
	                        .get(i)).intValue()));
	                text.setText(((Integer) titles.get(i)).intValue());
	                text.setTextColor(ResourceManager.getColorResource(R.color.gray));
	                // Clears any icon background on unselected tabs.
	                image.setBackgroundDrawable(null);
	            }
	        }
    	}
    	else
    	{
    		// 听书模式只刷新文字
    		for (int i = 0; i < tabTags.size(); i++)
    		{
    			TextView textView = (TextView) tabTexts.get(i);
				// Same matching rule as above; the selected state here is shown only by blue text
				// and the select-bar background.
				if (((String) tabTags.get(i)).equalsIgnoreCase(tabId)) {
					textView.setText(((Integer) titles.get(i)).intValue());
					textView.setTextColor(ResourceManager.getColorResource(R.color.blue));
					textView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_tab_select_bar));
				} else {
					textView.setText(((Integer) titles.get(i)).intValue());
					textView.setTextColor(ResourceManager.getColorResource(R.color.gray));
					textView.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.listening_tab_unselect_bar));
				}
			}
    	}
    }
    
    /**
     * Returns null for a key that the last setup did not load.
     */
    public String getTabUrl(String tag)
    {
        return (String) tabUrls.get(tag);
    }
    
    // 底部Tab点击事件统计
	final void reportTabClick(String tabId)
	{		
		// Categories with no case here, including -1 and 7's sibling values such as 47, send no
		// event.
		switch (StringUtils.parseInt(category, -1)) 
		{
		// Category 1 ids use the booktown_bootab/booTab prefixes.
		case 1:
			if("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_bootab_rec";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MEMBER".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_bootab_mem";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MONTH".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_booTab_cat";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_booTab_cla";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_RANK".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_booTab_ran";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_FREE".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_booTab_sal";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case1 else");
			
			break;
		// Category 5 ids use the booktown_lisTab prefix.
		case 5:
			if("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabId))
			{
				eventId = "booktown_lisTab_rec";
				eventParam = "";
				trackEvent(eventId, eventParam);
			}
			else if("TAB_TAG_MONTH".equalsIgnoreCase(tabId))
			{
				eventId = "booktown_lisTab_cat";
				eventParam = "";
				trackEvent(eventId, eventParam);
			}
			else if("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabId))
			{
				eventId = "booktown_lisTab_cla";
				eventParam = "";
				trackEvent(eventId, eventParam);
			}
			else if("TAB_TAG_RANK".equalsIgnoreCase(tabId))
			{
				eventId = "booktown_lisTab_ran";
				eventParam = "";
				trackEvent(eventId, eventParam);
			}
			else if("TAB_TAG_FREE".equalsIgnoreCase(tabId))
			{
				eventId = "booktown_lisTab_sal";
				eventParam = "";
				trackEvent(eventId, eventParam);
			}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case4 else");
			
			break;
		// Category 3 ids use the booktown_magTab prefix.
		case 3:
			if("TAB_TAG_MAGAZINE_FOCUS".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_magTab_foc";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MAGAZINE_BRAND".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_magTab_bra";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MAGAZINE_COLUMN".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_magTab_spe";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_magTab_cla";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_RANK".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_magTab_ran";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case2 else");
			
			break;
		// Category 2 ids use the booktown_comTab prefix.
		case 2:
			if("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_comTab_rec";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MONTH".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_comTab_cat";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_comTab_cla";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_RANK".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_comTab_ran";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_COMIC_ACTIVITY".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_comTab_act";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case3 else");
			
			break;
		// Category 6 ids use the booktown_imaTab prefix, with the rank event spelled imatab.
		case 6:
			if("TAB_TAG_RECOMMEND".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_imaTab_rec";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_MONTH".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_imaTab_cat";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_CLASSIFICATION".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_imaTab_cla";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("TAB_TAG_RANK".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_imatab_ran";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case6 else");
			
			break;
		// Category 7 matches the catalog-id keys and uses the booktown_mnpTab prefix.
		case 7:
			if("pub_foci_catalog_id".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_mnpTab_foc";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("pub_subscription_catalog_id".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_mnpTab_sub";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("pub_topic_catalog_id".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_mnpTab_top";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else if("pub_picture_catalog_id".equalsIgnoreCase(tabId))
				{
				eventId = "booktown_mnpTab_ima";
				eventParam = "";
				trackEvent(eventId, eventParam);
				}
			else
				Logger.debug("BOTTOM_NAVIGATION_VIEW",
						"startEvent case5 else");
			
			break;
		// Nothing is logged for categories outside the switch.
		default:
			break;
		}
	}
	
    /**
     * Empties and nulls the lists and maps; after this, setup, buildTabs or updateTabSelection
     * would dereference null, so call it only when the view is done with.
     */
    public void release()
    {
    	
    	if ( defaultIcons != null )
        {
        	defaultIcons.clear();
        	defaultIcons = null;
        }
    	
    	if ( selectedIcons != null )
        {
    		selectedIcons.clear();
    		selectedIcons = null;
        }
    	
    	if ( tabTags != null )
        {
    		tabTags.clear();
    		tabTags = null;
        }
    	
    	if ( tabIcons != null )
        {
    		tabIcons.clear();
    		tabIcons = null;
        }
    	
    	if ( tabTexts != null )
        {
    		tabTexts.clear();
    		tabTexts = null;
        }
    	
    	if ( tabExtras != null )
        {
    		tabExtras.clear();
    		tabExtras = null;
        }
        // trackEvent would now pass a null context, and buildTabs could not get an inflater.
        context = null;
        inflater = null;
        category = null;
        focusTab = null;
        eventId = null;
        eventParam = null;
        
    }

    /**
     * Returns the focused key even while the view is hidden.
     */
    @Override
    public String getFocusTab()
    {
        return focusTab;
    }
    
    public void setup(String type, String tabId, String ids)
    {
        // Must be stored before loadTabConfig, which reads it.
        category = type;
        loadTabConfig();
        // With no tabId the first loaded tag is focused; if the category loaded no tags,
        // tabTags.get(0) throws IndexOutOfBoundsException.
        focusTab = tabId != null ? tabId : ((String) tabTags.get(0));
        // No requested tab hides the whole row, but the tabs are still built below.
        if (tabId == null)
        {
        	this.setVisibility(View.GONE);
        }
        else
            this.setVisibility(View.VISIBLE);
        // Called after focusTab is set so the updateTabSelection at the end of buildTabs
        // highlights it.
        refresh();
    }
    
    /**
     * Holds one listener; a new call replaces the old one.
     */
    public void setTabSelectionListener(NaviListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * buildTabs tags each view it attaches this to with that tab's key, which lets this one
     * instance serve every tab.
     */
    private OnClickListener tabClickListener = new TabClickListener(BottomNavigationView.this);
    
    /**
     * Sends to the shared AnalyticsTracker with the stored context.
     */
    private void trackEvent(String eventId, String eventParam)
	{
		AnalyticsTracker.getInstance().onEvent(context, eventId, eventParam);
	}
    

    /** Gives the focus to a tab without telling the listener. */
    public void setFocusTab(String tabId)
    {
        // Stored first so getFocusTab agrees with what is drawn; needs a prior setup, since
        // updateTabSelection indexes the view lists built there.
        focusTab = tabId;
        updateTabSelection(tabId);
    }

    /** One button a tab of the channel: pressing it selects that tab as a click would. */
    public IButtonActionListener[] getNavigationButtons(String channel)
    {
        // Sized from the current tags; yields an empty array when no tags are loaded.
        IButtonActionListener[] buttons = new IButtonActionListener[tabTags.size()];
        for (int i = 0; i < buttons.length; i++)
        {
            // Each button captures its own key, so it keeps that key even if a later setup reloads
            // tabTags.
            final String tag = (String) tabTags.get(i);
            buttons[i] = new IButtonActionListener()
            {
                public void onButtonAction(String pressed)
                {
                    // Highlights first, then notifies with a null middle argument and the URL from
                    // getTabUrl, which is null for an unknown key.
                    setFocusTab(tag);
                    if (listener != null)
                    {
                        listener.onSelected(tag, null, getTabUrl(tag));
                    }
                }
            };
        }
        return buttons;
    }
}
