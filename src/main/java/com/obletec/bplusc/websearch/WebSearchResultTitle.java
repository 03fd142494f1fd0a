/*
 * Search title bar with an edit box, a choice-type popup, a suggestion list, voice search and a
 * back button. Text changes go to a WebSearchTitleTextWatcher. requestSuggestions sends an HTTP
 * request whose reply returns through SuggestionHandler into parseSuggestions and the tips list. A
 * search, whether typed, picked from the list or coming back from VoiceSearchHelper, builds a
 * result URL from the keyword, channel and choiceType. It then starts a new WebSearchResultPage
 * with those as extras and appends the keyword to the stored history. Package-private fields such
 * as searchEdit, suggestions, suggestionPopup and currentKeyword are shared with the listener and
 * handler classes of this package.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.PageSelectListener;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.BackClickListener;
import com.zensario.client.R;
import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新的搜索Title
 *
 */
public class WebSearchResultTitle extends RelativeLayout implements View.OnClickListener, PageSelectListener {

	/** 搜索框整体布局 */
	private RelativeLayout searchLayout;
	
	/** 返回键       */
	private ImageButton backButton;
	
	/** 书籍类型 */
	TextView allChoiceText;
	
	/** 搜索类型选择布局 */
     private RelativeLayout allChoiceLayout;
	
	/** 提示框布局    */
	RelativeLayout smartTipsLayout;
	
	/** 语音搜索     */
	ImageButton voiceButton;
	
	/** 搜索文字布局    */
	private RelativeLayout searchEditLayout;
	
	/** 搜索框      */
	EditText searchEdit;
	
	/** 搜索文字取消按钮 */
	ImageButton cancelButton;
	
	/** 搜索  */
	private ImageButton searchButton;
	
	/**提示框       */
	ListView tipsListView;
	
	/** 
	 * 搜索结果页的基础URL 
	 **/
	private final String searchUrlPrefix = "http://wap.bookstore.example/rbc/p/t_search.jsp?";
	
	/** 
	 * 获取提示项的基础URL 
	 **/
	private String suggestionUrl = "http://search.bookstore.example:20001/suggestion?p=read&t=1&q=";
	
	/** 当前选择的书籍类型选项 */
	String choiceType = "6";
	
	/** 默认搜索为全部 */
	private final String defaultChoiceType = "6";
	
	/** 搜索结果为书籍 */
	private final String bookChoice = "1";
	
	/** 搜索结果为作者 */
	private final String authorChoice = "2";
	
	/**搜索结果选项框*/
	private SearchChoiceView choicePopupView;
	
	/** 搜索结果选项弹出窗口 */
	public PopupWindow suggestionPopup;
	
	/** 提示语个数 */
	int suggestionCount;
	
	/** 提示语列表 */
	ArrayList suggestions = new ArrayList();
	
	/** 搜索提示框适配器 */
	SmartTipsAdapter suggestionAdapter;
	
	/** 信息提示框监听    */
	private TextWatcher textWatcher = new WebSearchTitleTextWatcher(this);

	/** 提示语请求结果处理 */
	Handler suggestionHandler = new SuggestionHandler(this);
	
	/** 语音搜索帮助类 */
	private VoiceSearchHelper voiceSearcher;	
	
	/**  实时记录当前的搜索关键字 */
	String currentKeyword;
	
	/** 当前的资源类型channel */
	private String channel;
	
	/** 当前的语音搜索的关键字*/
	private String voiceText;
	
	/**
	 * onClick needs this to implement BackClickListener, and the attribute constructor needs it to
	 * be a WebSearchResultPage.
	 */
	Context context;
	
	/** 当前WebSearchResultPage */
	private WebSearchResultPage resultPage;
	
	/** 选项弹出框点击监听 */
	private ChoiceListener popupListener = new ResultTitleChoiceListener(this);
	
	/**
	 * Leaves resultPage unset and reads no extras, so channel stays null and choiceType keeps its
	 * default.
	 */
	public WebSearchResultTitle(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}
	
	public WebSearchResultTitle(Context context, AttributeSet attrs) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException unless the view is inflated inside a
		// WebSearchResultPage; that activity must already have read its extras.
		resultPage = (WebSearchResultPage)context;
		currentKeyword = resultPage.getKeyword();
		channel = resultPage.getChannel();
		voiceText = resultPage.getVoiceText();
		// An empty ChoiceType keeps the default choice.
		if(!StringUtils.isEmpty(resultPage.getChoiceType())) choiceType = resultPage.getChoiceType();
		initView(context);
		
	}
      
	
	/**
	 * 初始化布局
	 * @param context 传递点Context参数
	 */
	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.web_search_result_title, this);
		searchLayout = (RelativeLayout)findViewById(R.id.web_search_layout);
		searchEditLayout = (RelativeLayout)findViewById(R.id.web_search_edit);
		searchEdit = (EditText)findViewById(R.id.etSearch);
		voiceButton = (ImageButton)findViewById(R.id.btn_voice);
		cancelButton = (ImageButton)findViewById(R.id.btn_cancel);
		searchButton = (ImageButton)findViewById(R.id.btn_search);
		backButton = (ImageButton)findViewById(R.id.web_back_arrowhead);
		allChoiceLayout = (RelativeLayout)findViewById(R.id.all_choice_relativeLayout);
		smartTipsLayout = (RelativeLayout)findViewById(R.id.smart_tips_layout);
		allChoiceText = (TextView)findViewById(R.id.all_choice);
		
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		allChoiceText.setOnClickListener(this);
		allChoiceLayout.setOnClickListener(this);
		voiceSearcher = new VoiceSearchHelper(this.context, "LocalVoiceSearch", "");
        voiceSearcher.setPageSelectListener(this);
        // "1" shows the book label and "2" the author label; any other value keeps the text from
        // the layout.
        if("1".equals(choiceType)) {
        	allChoiceText.setText(getResources().getString(R.string.book_choice_text));
        } else if("2".equals(choiceType)) {
        	allChoiceText.setText(getResources().getString(R.string.author_choice_text));
        }
        searchEdit.setCursorVisible(false);
        // Voice text, when present, replaces the keyword both in the box and in currentKeyword.
        searchEdit.setText(currentKeyword);
        if(!StringUtils.isEmpty(voiceText)) {
        	searchEdit.setText(voiceText);
        	currentKeyword = voiceText;
        }
        // Suggestions start hidden; SuggestionHandler hides them again when a reply has no
        // entries.
        if(smartTipsLayout != null) {
        	smartTipsLayout.setVisibility(GONE);
        }
		suggestionAdapter = new SmartTipsAdapter(this);
		// 输入框按键监听
		searchEdit.setOnKeyListener(new WebSearchTitleKeyListener(this));
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_voice:
			voiceSearcher.startVoiceSearch();
			break;
		case R.id.btn_search:
			// The keyword is read fresh from the box; an empty box shows a toast and starts
			// nothing.
			currentKeyword = searchEdit.getText().toString();
			if(!StringUtils.isEmpty(currentKeyword)){
				search(currentKeyword);
			} else {
				Toast.makeText(context, R.string.no_search_text, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.web_back_arrowhead:
			((BackClickListener)context).onBackClickListener();
			break;
		case R.id.btn_cancel:
			searchEdit.setText("");
			currentKeyword = "";
			break;
		case R.id.all_choice_relativeLayout:
			toggleChoicePopup();
			break;
		case R.id.all_choice:
			toggleChoicePopup();
			break;
		// Tapping the box brings the cursor back; SearchEditTouchListener hides it again when the
		// tips list is touched.
		case R.id.etSearch:
			searchEdit.setFocusable(true);
			searchEdit.setCursorVisible(true);
			break;
		default:
			break;
			
		}
		
	}
	
	
	private void toggleChoicePopup() {
		//搜索结果选项框 
        if(suggestionPopup == null) {
        	suggestionPopup = new PopupWindow(context);
        	suggestionPopup.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
            suggestionPopup.setWidth(LayoutParams.WRAP_CONTENT);
            suggestionPopup.setHeight(LayoutParams.WRAP_CONTENT);
            
            choicePopupView = new SearchChoiceView(context);
            choicePopupView.setChoiceListener(popupListener);
        	
			suggestionPopup.setOutsideTouchable(true);
			suggestionPopup.setTouchInterceptor(new PopupDismissTouchListener(this));
			suggestionPopup.setContentView(choicePopupView);
			// Heights are read at tap time, after layout. With a 100 px search layout and a 60 px
			// edit layout, (100-60)/2 = 20 by integer division, and times 1.8 gives a 36 px
			// vertical offset; the popup is also shifted left by the dimension.
			int searchEditHeight = searchEditLayout.getHeight();
			int searchLayoutHeight = searchLayout.getHeight();
			int xOffset = (int)getResources().getDimension(R.dimen.web_search_popupwindow_padingtotop);
			suggestionPopup.showAsDropDown(searchEditLayout, -xOffset, (int)(((searchLayoutHeight-searchEditHeight)/2)*1.8));
		} else if(suggestionPopup != null && suggestionPopup.isShowing()) {
				suggestionPopup.dismiss();
				suggestionPopup=null;
				}
	}
	
	
	
	/**
	 * 新web页搜索
	 * @param keyword 搜索关键字
	 */
	final void search(String keyword) {
		// An empty or null keyword does nothing.
		if (!StringUtils.isEmpty(keyword))
		{
			String searchUrl = "";
			try
			{
				// The keyword is URL-encoded as UTF-8, so a space becomes "+"; channel and
				// choiceType go in as they are. If encoding fails the URL stays empty, and the new
				// page finishes itself in readUrlFromIntent.
				searchUrl = searchUrlPrefix + "&kw=" + URLEncoder.encode(keyword, "UTF-8") + "&ot=1" + "&it=" + channel + "&st=" + choiceType + "&vt=3";
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			if(smartTipsLayout != null) {
        	smartTipsLayout.setVisibility(View.GONE);
        }
            // Opens a new result page, whose onCreate finishes the page that currently holds the
            // single instance.
            Intent intent = new Intent(this.context, WebSearchResultPage.class);
			intent.putExtra("Keyword", keyword);
			intent.putExtra("channel", channel);
			intent.putExtra("URL", searchUrl);
			intent.putExtra("ChoiceType", choiceType);
			context.startActivity(intent);
			// saveHistory stores currentKeyword, not the argument, so callers set currentKeyword
			// first, as the click handlers do.
			saveHistory();
			}
		}
	
	/**
	 * 搜索历史记录的保存
	 */
	private void saveHistory() {
		// History is one comma-joined string under key "history" in the "history_strs"
		// preferences, opened with mode 0 (MODE_PRIVATE).
		if(!StringUtils.isEmpty(currentKeyword)){
			SharedPreferences sPreferences = context.getSharedPreferences("history_strs",
					0);
			String oldhistory = sPreferences.getString("history", "");
			//添加之前的历史中是否需要添加新的str，重复则不添加
			String[] oldHistoryString = oldhistory.split(",");
			int length = oldHistoryString.length;
			// Duplicate check: with up to four stored entries all are compared; with five or more
			// only the last four are, so a keyword found only in older entries is appended again.
			if(length > 0 && length <= 4) {
				for(int i=length-1; i>-1;i--) {
					if(currentKeyword.equals(oldHistoryString[i]))
						return;
						}
			}else if(length >= 5) {
				for(int i=length-1; i>length-5;i--) {
					if(currentKeyword.equals(oldHistoryString[i]))
						return;
						}
			}
			
			// Growth example: no history gives "abc,". Split then drops the trailing empty piece,
			// so "def" is appended without a comma to give "abc,def", and each later keyword gets
			// a leading comma: "abc,def,ghi".
			StringBuilder b = new StringBuilder(oldhistory);
			// This compares contents. An empty history takes the first branch.
			if(1 == length && "".equals(oldHistoryString[0]))
			b.append(currentKeyword + ",");
			//前面没有数据时，首个数据不需要加逗号
			else if(1 == length && !"".equals(oldHistoryString[0]))
			b.append(currentKeyword);
			else b.append("," + currentKeyword);
				
			// commit writes synchronously on the calling thread.
			sPreferences.edit().putString("history",
					b.toString()).commit();
			}
		}
	
	/**
	 * 搜索请求提示语
	 */
	final void requestSuggestions(){		
		// Each call re-reads the box and rebuilds the query from the encoded text; tipsListView is
		// looked up here, so it stays null until the first request.
		currentKeyword = searchEdit.getText().toString();	
		tipsListView = (ListView)findViewById(R.id.tips_listview);
		try
		{
			suggestionUrl = "http://search.bookstore.example:20001/suggestion?p=read&t=1&q=" + URLEncoder.encode(currentKeyword, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}	
		// Request id 203 is the what value SuggestionHandler checks for, and the reply is
		// delivered to suggestionHandler.
		HttpGetRequest httpRequest = new HttpGetRequest(203, suggestionUrl, suggestionHandler);
		HttpRequestManager.getInstance().addRequest(httpRequest);
		tipsListView.setItemsCanFocus(true);
		// Both list listeners are replaced on every request.
		tipsListView.setOnTouchListener(new SearchEditTouchListener(this));
		tipsListView.setOnItemClickListener(new SuggestionItemClickListener(this));
		
	}

	
	@Override
	public void onPageSelected(String input) {
		// Callback registered with VoiceSearchHelper in initView. It works like search() but also
		// passes the input as VoiceText, which the new page's title puts in its box; the tips
		// layout is left as it is.
		searchEdit.setText(input);
		currentKeyword = input;
		if(!StringUtils.isEmpty(currentKeyword)){
			String searchUrl = "";
			try
			{
				searchUrl = searchUrlPrefix + "&kw=" + URLEncoder.encode(currentKeyword, "UTF-8") + "&ot=1" + "&it=" + channel + "&st=" + choiceType + "&vt=3";
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			Intent intent = new Intent(this.context, WebSearchResultPage.class);
			intent.putExtra("Keyword", currentKeyword);
			intent.putExtra("channel", channel);
			intent.putExtra("VoiceText", input);
			intent.putExtra("ChoiceType", choiceType);
			intent.putExtra("URL", searchUrl);
			context.startActivity(intent);
			saveHistory();
			}
		
	}
	
	/**
	 * 转换String数据
	 * 
	 * @param msgSource
	 *            原始消息
	 * @return ArrayList结果集
	 */
	final ArrayList parseSuggestions(String msgSource)
	{
		// Expects a JSON array of strings: ["ab","","abc"] gives ab, unknow, abc, since empty
		// entries become "unknow". Text that is not a JSON array prints the exception and returns
		// an empty list.
		ArrayList resultList = new ArrayList();
		try
		{
			JSONArray jsonArray = new JSONArray(msgSource);
			for (int i = 0; i < jsonArray.length(); i++)
			{
				resultList.add(StringUtils.isEmpty(jsonArray.getString(i)) ? "unknow"
						: jsonArray.getString(i));
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return resultList;
	}
}
