/*
 * Full-screen focusable popup that searches the local bookshelf as the user types and can hand the
 * keyword to a bookstore web search. Building the window inflates the layout and attaches the
 * listener classes, which share its package-private fields. It also starts a shadow animation
 * whose end shows the search bar, raises the keyboard and loads the shelf items into searchSource.
 * Each text change sets searchKeyword and calls refreshSearch, which filters searchSource by book
 * ID into results, pads them to full rows of three, and shows either the grid or a no-match
 * message. After dismiss, most view and helper fields are null.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

public class LocalSearchBarPopup extends PopupWindow implements TitleBarListener {
	/**
	 * Shelf items to filter, loaded by loadSearchSource when the enter animation ends; filtering
	 * needs it loaded first.
	 */
	private List searchSource;
	
    /**
	 * 搜索返回list
	 */
	public List results;
	LocalSearchGridViewAdapter resultAdapter;
	BookShelfDataProvider dataSource;
	/**
	 * 浮层布局layout
	 */
	RelativeLayout searchLayout;
	/**
	 * 模糊搜索 页面布局
	 */
	RelativeLayout localSearchLayout;
	/**
	 * 搜索内容区域的布局
	 */
	RelativeLayout searchContentLayout;
	/**
	 * 搜索文本框
	 */
	EditText searchText;
	/**
	 * 语音按钮
	 */
	ImageButton voiceButton;
	/**
	 * 搜索文本框的删除按钮
	 */
	ImageButton cleanButton;
	private ImageButton backButton;
	private TextView shadowTop;
	private TextView shadowBottom;
	private GridView resultGrid;
	Context context;
	private LinearLayout notSearchLayout;
	private TextView notSearchText;
	/**
	 * 去书城搜索按钮
	 */
	Button gotoBookstoreButton;
	/**
	 * Number of real matches, taken before blank padding items are added; showResults decides from
	 * it rather than from results.size().
	 */
	private int mTotalRecordCount = 0;
	/**
	 * 输入的关键字
	 */
	String searchKeyword = "";
	/**
	 * Above this many matches, showResults switches to the large layout, which pins the bookstore
	 * button to the bottom.
	 */
	public final int maxCompactCount = 6;
	/**
	 * 语音输入类
	 */
	VoiceSearchHelper voiceSearcher;
	public LocalBookController bookController;
	/**
	 * 用于存储点击的 bookId
	 */
	String lastBookId = "";

	/**
	 * Set when the large layout is applied, so that SearchTextWatcher restores the compact layout
	 * on the next non-empty edit.
	 */
	boolean useLargeLayout = false;
	protected View.OnClickListener backClickListener = new PopupBackClickListener(this);

	private final String searchUrlBase = "http://wap.bookstore.example/rbc/p/t_search.jsp?";
	private final String logTag = "LocalSearchBarPopup";
	
    public LocalSearchBarPopup(Context context) {
    	super(context);
    	this.context = context;
    	this.voiceSearcher = new VoiceSearchHelper(context, "LocalVoiceSearch", "");
    	this.voiceSearcher.setListener(this);
    	this.setupWindow();
    }

	/**
	 * Voice search starts closed: VoiceSearchClickListener starts listening only while this shared
	 * flag is false, and then sets it.
	 */
	private void setupWindow() {
		// 语音搜索尚未打开
        JSWebView.vs_OpenFlag = false;
		
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
        this.setContentView(this.createContentView(this.context));
        
		// 为弹窗设置focusable
		this.setFocusable(true);
	}

	private View createContentView(Context context) {
		// 为弹窗创建UI自定义内容画面
		final View popView = LayoutInflater.from(context).inflate(R.layout.localbookshelf_popwindow_search,
				null);
		// searchLayout is made visible by SearchAnimationListener when the shadow animation ends.
		this.searchLayout = (RelativeLayout) popView.findViewById(R.id.search_layout);

        //点击空白区域让搜索浮层消失
        RelativeLayout shadow = (RelativeLayout) popView.findViewById(R.id.shadow);

        shadowTop = (TextView) popView.findViewById(R.id.shadow1);
        // Both shadow strips are drawn partly transparent (alpha 153 of 255), but only the bottom
        // one reacts to taps.
        shadowTop.getBackground().setAlpha(153);
        shadowBottom = (TextView) popView.findViewById(R.id.shadow2);
        shadowBottom.setOnClickListener(shadowClickListener);

        shadowBottom.getBackground().setAlpha(153);

        //退出按钮的点击监听器
        backButton = (ImageButton) popView.findViewById(R.id.back_arrowhead);
        voiceButton = (ImageButton) popView.findViewById(R.id.voice_button);
        cleanButton = (ImageButton) popView.findViewById(R.id.clean_button);
        searchText = (EditText) popView.findViewById(R.id.search_text);

        backButton.setOnClickListener(backClickListener);

        voiceButton.setOnClickListener(voiceClickListener);

        cleanButton.setOnClickListener(clearClickListener);

        // Every edit runs the search through the watcher, including the programmatic setText calls
        // from the clear button and onPageSelected.
        searchText.addTextChangedListener(textWatcher);
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.setCursorVisible(true);

        localSearchLayout = (RelativeLayout) popView.findViewById(R.id.local_search);
       
        searchContentLayout = (RelativeLayout) popView.findViewById(R.id.search_content_layout);
        this.bookController = new LocalBookController(context);

        // results is the same list the adapter is built on, and refreshResults refills it in
        // place.
        results = new ArrayList();
        dataSource = new BookShelfDataProvider(context);

        resultAdapter = new LocalSearchGridViewAdapter(context, results);

        resultGrid = (GridView) popView.findViewById(R.id.offline_gridview);
        resultGrid.setAdapter(resultAdapter);
        // The grid takes no focus, which leaves focus with the search box.
        resultGrid.setFocusable(false);
        
        resultGrid.setOnItemClickListener(itemClickListener);

        applyOverScrollMode();
        
        notSearchLayout = (LinearLayout) popView.findViewById(R.id.not_search);
        notSearchText = (TextView) popView.findViewById(R.id.not_search_Text);
        gotoBookstoreButton = (Button) popView.findViewById(R.id.goto_bookstore_button);
        gotoBookstoreButton.setOnClickListener(gotoBookstoreListener);

        Animation localSearchShadowAnimation = AnimationUtils.loadAnimation(context, R.anim.local_search_shadow_enter);
        Animation layoutAnimation = AnimationUtils.loadAnimation(context, R.anim.local_search_layout_enter);
        if(localSearchShadowAnimation != null)
        {
        	shadow.startAnimation(localSearchShadowAnimation);
        	startEnterAnimations(localSearchShadowAnimation, layoutAnimation);
        }
        
		return popView;
	}
	
    /**
     * Chains the animations: SearchAnimationListener starts layoutAnimation on the search bar once
     * the shadow animation ends.
     */
    private void startEnterAnimations(Animation localSearchShadowAnimation, Animation layoutAnimation)
    {
        // 阴影动画结束后再显示搜索栏动画
        localSearchShadowAnimation.setAnimationListener(new SearchAnimationListener(this, layoutAnimation));
    }

    /**
     * Called by SearchAnimationListener at the end of the enter animation; it reads the shelf
     * items from the data provider.
     */
    final void loadSearchSource()
    {
        /*加载搜索数据*/
    	searchSource = dataSource.getLocalSearchItems();
    }

    /**
     * Drops the keyword, views and helpers before closing the window. Afterwards those fields are
     * null, which is why ShowKeyboardTask checks context and onPageSelected checks searchText.
     */
    @Override
    public void dismiss()
    {
        searchKeyword = null;
        searchText = null;
        backButton = null;
        voiceButton = null;
        cleanButton = null;
        context = null;
        voiceSearcher = null;
        resultGrid = null;
        bookController = null;
        resultAdapter = null;
        results = null;
       
        super.dismiss();
    }

	@Override
	public void onPageSelected(String tabTag) {
		if (searchText != null) {
			searchText.setText(tabTag);
			searchKeyword = tabTag;
		}
	}
    
    /**
     * Rebuilds results for the current keyword and then updates the view. With an empty keyword,
     * results and the match count keep their previous values.
     */
    final void refreshSearch()
    {
        refreshResults();
        showResults();
    }

    private void refreshResults()
    {
        Logger.info(logTag, "refreshData");
        if (StringUtils.isEmpty(searchKeyword))
        {
            return;
        }
        // Cleared in place, because the adapter holds this same list instance.
        results.clear();

        filterSearchSource();

        // The count is stored before padding, so blank cells never count as matches. Example: 4
        // matches give 4 % 3 == 1, so two blanks are added for 6 cells; 5 matches get one blank; 3
        // or 6 get none.
        mTotalRecordCount = results.size();
        // 补齐空白项，使每行3个
        if(results.size() % 3 == 1){
        	for (int i = 0; i < 2; i++) {
        		ShelfItem shelfItem = new ShelfItem();
        		DownloadTask dlData = new DownloadTask();
        		// Blank items stay unpaused, so SearchResultItemClickListener does nothing when
        		// one is tapped.
        		dlData.paused = false;
        		shelfItem.downloadData = dlData;
        		results.add(shelfItem);
			}
        } else if(results.size() % 3 == 2){
        	
        	ShelfItem shelfItem = new ShelfItem();
        	DownloadTask dlData = new DownloadTask();
        	dlData.paused = false;
        	shelfItem.downloadData = dlData;
        	results.add(shelfItem); 	

        }
    }

    private void filterSearchSource() {
    	// A match is a case-insensitive substring of the book ID, so keyword "ab" matches ID
    	// "XABY"; items without a book ID are skipped. Each match is flagged paused, which is what
    	// lets the item click listener open it.
    	for(int i = 0; i < searchSource.size(); i++){
    		ShelfItem shelfItem = (ShelfItem)searchSource.get(i);
    		String bookID = shelfItem.downloadData.bookId;
    		if(null == bookID){
    			continue;
    		}
    		
    		if(bookID.toUpperCase().contains(searchKeyword.toUpperCase())){
    			shelfItem.downloadData.paused = true;
    			results.add(shelfItem);
    		}
    	}
    }

    public void showResults()
    {
        // Uses mTotalRecordCount rather than results.size(), so padding cells never hide the
        // no-match message.
        if (mTotalRecordCount > 0)
        {
            resultGrid.setVisibility(View.VISIBLE);
            notSearchLayout.setVisibility(View.GONE);
            resultAdapter.setItems(results);
            resultGrid.setAdapter(resultAdapter);
            
            // Beyond six matches, the content area sits between the search bar and the bookstore
            // button, which is pinned to the bottom. SearchTextWatcher undoes this when
            // useLargeLayout is set.
            if (mTotalRecordCount > maxCompactCount) {
				Logger.error("tester", "mTotalRecordCount > 6==");
				useLargeLayout = true;
				RelativeLayout.LayoutParams searchContentLayoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				searchContentLayoutParams.addRule(RelativeLayout.BELOW,
						R.id.search_layout);
				searchContentLayoutParams.addRule(RelativeLayout.ABOVE,
						R.id.goto_bookstore_button);
				searchContentLayoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.search_result_margin_top);
				searchContentLayout.setLayoutParams(searchContentLayoutParams);

				RelativeLayout.LayoutParams gotoBookstoreButtonParams = new RelativeLayout.LayoutParams(
						(int) context.getResources().getDimension(
								R.dimen.goto_bookstore_button_width_new),
						(int) context.getResources().getDimension(
								R.dimen.goto_bookstore_button_height));
				gotoBookstoreButtonParams.addRule(
						RelativeLayout.ALIGN_PARENT_BOTTOM);
				gotoBookstoreButtonParams.addRule(
						RelativeLayout.CENTER_HORIZONTAL);
				gotoBookstoreButtonParams.topMargin = (int) context.getResources().getDimension(
						R.dimen.goto_bookstore_button_margin_top_new);
				gotoBookstoreButtonParams.bottomMargin = (int) context.getResources().getDimension(
						R.dimen.goto_bookstore_button_margin_bottom_new);
				gotoBookstoreButton
						.setLayoutParams(gotoBookstoreButtonParams);
			}
        }
        else
        {
            resultGrid.setVisibility(View.GONE);
            notSearchLayout.setVisibility(View.VISIBLE);
            // The message puts the keyword in quotes between two string resources.
            String subTextStr = context.getResources().getString(R.string.not_search_1) + "\"" + searchKeyword + "\"" 
            + context.getResources().getString(R.string.not_search_2);
            notSearchText.setText(subTextStr);
        }
    }

    /**
     * Appends the keyword to a comma-separated history in the history_strs preferences, unless it
     * equals one of the last four entries.
     */
    final void saveSearchHistory() {
		if (!StringUtils.isEmpty(searchKeyword)) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"history_strs", Context.MODE_PRIVATE);
			String str = sharedPreferences.getString("history", "");
			String[] strs = str.split(",");
			int length = strs.length;
			// Example: with "a,b,c,d,e" the length is 5, so the loop checks indexes 4 down to 1.
			// Keyword "b" is therefore not added again, while "a" is appended.
			if (length > 0 && length <= 4) {
				for (int x = length - 1; x > -1; x--) {
					if (searchKeyword.equals(strs[x])) {
						return;
					}
				}
			} else if (length >= 5) {
				for (int x = length - 1; x > length - 5; x--) {
					if (searchKeyword.equals(strs[x])) {
						return;
					}
				}
			}

			// Trace from an empty history: the first keyword "a" is stored as "a,". The next split
			// drops the trailing empty string, so the length is 1 and "b" is appended directly,
			// giving "a,b". From then on ",c" and so on are added.
			StringBuilder sb = new StringBuilder(str);
			// split on an empty string returns one element, [""], which marks an empty history.
			if (1 == length && "".equals(strs[0])) {
				sb.append(searchKeyword + ",");
			} else if (1 == length && !"".equals(strs[0])) {
				sb.append(searchKeyword);
			} else {
				sb.append("," + searchKeyword);
			}
			sharedPreferences.edit().putString("history", sb.toString())
					.commit();
		}
	}

    /**
     * These field initializers run right after the PopupWindow constructor and before the
     * constructor body, so the listeners already exist when createContentView attaches them.
     */
    protected TextWatcher textWatcher = new SearchTextWatcher(this);
    protected View.OnClickListener voiceClickListener = new VoiceSearchClickListener(this);
    protected View.OnClickListener clearClickListener = new ClearSearchClickListener(this);
    /**
     * 点击空白区域时搜索浮层消失
     */
    private View.OnClickListener shadowClickListener = new PopupOutsideClickListener(this);
    protected View.OnClickListener gotoBookstoreListener = new SearchButtonClickListener(this);
    protected AdapterView.OnItemClickListener itemClickListener = new SearchResultItemClickListener(this);

	/**
	 * The overscroll mode API exists from API level 9, hence the version check.
	 */
	public void applyOverScrollMode() {
		// 关闭overscroll效果
		if (Build.VERSION.SDK_INT >= 9) {
			resultGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

}
