/*
 * Runs the web search screen: a list whose two header views hold recent searches and hot-word
 * buttons, followed by hot-search rows. Hot data comes from a cached file when its stored update
 * time matches today's month-day. Otherwise it is fetched with an HttpGetRequest whose response
 * goes to resultHandler, and typing triggers suggestion requests through initTips. Every search
 * runs through startSearch, which builds a result URL from the keyword, channelId and choiceType,
 * opens WebSearchResultPage and appends the keyword to a comma-separated history string in
 * SharedPreferences. onCreate must call initHotSearch before initViews, because initViews attaches
 * listeners to views that initHotSearch looks up.
 */
package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.PageSelectListener;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.zensario.client.R;
import com.renvilia.net.http.HttpGetRequest;
import com.renvilia.net.http.HttpRequestManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick switch handles every button and text on the screen.
 * Implements PageSelectListener because onCreate registers this activity as the voice search
 * helper's listener, and onPageSelected then runs the search.
 */
public class WebSearchActivity extends CMActivity implements View.OnClickListener, PageSelectListener {

    private final String TAG = "WebSearchActivity";

    ImageButton voiceButton, cancelButton;

    RelativeLayout smartTipsLayout;

    RelativeLayout hotSearchLayout;

    EditText searchEdit;

    /**
     * The current search term. saveHistory reads this field rather than taking a parameter, so
     * every caller of startSearch in this class sets keyword first; otherwise the wrong word would
     * be saved to history.
     */
    String keyword = "";

    TextView noContentText;

    private TextView historyOneText, historyTwoText, historyThreeText, historyFourText, clearHistoryText, allChoiceText,
            shadowView;

    private ImageButton searchButton, backButton;

    private SearchChoiceView popupView;

    private RelativeLayout allChoiceLayout, searchHistoryLayout, webSearchLayout, searchEditLayout;

    private LinearLayout searchHisLineTwo, hotWordLineOne;

    /**
     * channelId comes from the launching intent and is normalised in initViews; choiceType starts
     * as "6" and is replaced through setChoiceType. Both are sent as the it and st parameters of
     * the result URL.
     */
    String channelId, choiceType = "6"; // 频道ID与搜索类型

    int historyType;

    private final String resultUrlBase = "http://wap.reader.example/rbc/p/t_search.jsp?";

    /**
     * Holds only the base until initTips appends the URL-encoded keyword; each call rebuilds it
     * from the literal rather than appending to the old value.
     */
    private String suggestUrl = "http://search.reader.example:20001/suggestion?p=read&t=1&q=";

    String hotWordsUrl = "http://wap.reader.example/rbc/p/hotdata.jsp?vt=9";

    /**
     * Null whenever no choice popup has been created; toggleChoicePopup creates it on one click
     * and dismisses and clears it on the next.
     */
    public PopupWindow popupWindow;

    /**
     * Text passed in the launching intent under "VoiceText". resetViews clears it on the first
     * resume so the prefilled box survives once and is blanked on later resumes.
     */
    private String voiceText;

    SearchResultAdapter searchStateReceiver;

    private NetworkChangeReceiver connectivityReceiver;

    private VoiceSearchHelper voiceSearchHelper;

    // 热搜列表无内容时的占位适配器(hotSearchAdapter)与有内容时的适配器(hotSearchAdapterHelper)
    private SimpleAdapter hotSearchAdapter, hotSearchAdapterHelper = null;

    Boolean isOnCreated = false;

    private View historyHeaderView, hotWordHeaderView;

    /**
     * List of HotSearchItem objects from parseHotSearchList; each entry is copied into a map in
     * hotSearchMaps for the adapter.
     */
    ArrayList hotSearchItems = new ArrayList();

    /**
     * List of SearchSuggestion objects that renderHotWordButtons turns into buttons; replaced
     * wholesale by parseHotWords.
     */
    ArrayList hotWords = new ArrayList();

    ArrayList historyList = new ArrayList();

    /**
     * Backing list shared by both the placeholder adapter and the real adapter; each of them
     * clears and refills it before building its adapter.
     */
    ArrayList hotSearchMaps = new ArrayList();

    ListView resultList, tipsList;

    /**
     * onCreate posts what 0 after 700 ms and what 1 after 1000 ms to this handler.
     */
    Handler historyHandler = new ImeToggleHandler(this);

    private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    HttpGetRequest hotSearchRequest;

    private ImageView hotWordPic;

    TextView hotWordSampleText;

    private String updateTime;

    /**
     * Passed to every HttpGetRequest built here (hot data and suggestions), so network responses
     * come back through it.
     */
    Handler resultHandler = new SearchResultHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_search_layout);
        // initHotSearch first: it finds historyOneText, searchHistoryLayout and hotWordLineOne,
        // which initViews and updateHistoryViews then use without looking them up again.
        initHotSearch();
        initViews();

        // 当点击网络搜索，没有网络，热搜词没有数据默认显示占位符
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            // With no network and no stored update time, nothing could be cached, so a hint text
            // goes into the hot-word row; initHotSearch has already put placeholder rows in the
            // list for the same case.
            if (StringUtils.isEmpty(PreferenceStore.getWebsearchContentUpdateTime())) {
                showNoContentHint();
            }
        }
        // 监听网络变化
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the receiver object is kept in a field so
        // the same instance can be unregistered.
        connectivityReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(connectivityReceiver, filter);

        // 语音搜索
        searchStateReceiver = new SearchResultAdapter(this);
        voiceSearchHelper = new VoiceSearchHelper(this, "LocalVoiceSearch", "");
        voiceSearchHelper.setListener(this);

        isOnCreated = true;

        // 历史搜索记录
        historyHandler.sendEmptyMessageDelayed(0, 700L);
        historyHandler.sendEmptyMessageDelayed(1, 1000L);
        Logger.error(TAG, "onCreate");
    }

    // 生成热搜按钮的函数
    final void renderHotWordButtons() {
        if (hotWords.size() != 0) {

            hotWordLineOne.removeAllViews();
            Button[] hotWordButtons = new Button[hotWords.size()];
            // 循环添加按钮
            for (int j = 0; j < hotWords.size(); j++) {

                int hotButtonTextSize;
                hotWordButtons[j] = new Button(WebSearchActivity.this);
                LinearLayout.LayoutParams layoutParmeter = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int padingToRight = (int) getResources().getDimension(R.dimen.web_search_hotword_padingtoright);
                // Without a picture, ordinary buttons keep the dimension margin, and padingToRight
                // is zeroed only so that the last button's tripled margin becomes 0.
                if (hotWordPic != null) {
                    // 控件尚未获得宽度时，读取保存的热搜图片宽度
                    if (hotWordPic.getWidth() == 0) {
                        if (!PreferenceStore.isReady()) {
                            PreferenceStore.init(WebSearchActivity.this);
                        }
                        // The saved width may be 0 when nothing has been stored yet, and then the
                        // dimension resource is kept.
                        int SampleWidth = PreferenceStore.getWebsearchHotpicWidth();
                        SampleWidth = (int) (SampleWidth * 0.85);
                        padingToRight = SampleWidth == 0 ? padingToRight : SampleWidth;
                    } else {
                        // 按钮右边距设为热搜图片宽度的85%
                        int picWidth = (int) (hotWordPic.getWidth() * 0.85);
                        padingToRight = picWidth == 0 ? padingToRight : picWidth;
                    }
                    layoutParmeter.setMargins(0, 0, padingToRight, 0);
                } else {
                    layoutParmeter.setMargins(0, 0, padingToRight, 0);
                    // 无热搜图片时末尾按钮不留额外边距
                    padingToRight = 0;
                }
                hotWordButtons[j].setLayoutParams(layoutParmeter);
                hotWordButtons[j].setTextColor(getResources().getColor(R.color.web_search_hotbutton_text));
                hotWordButtons[j].setBackgroundResource(R.drawable.btn_hotword_search_background);

                // 有历史记录文本时取其文字大小，否则取热搜按钮文字大小
                if (historyOneText != null) {
                    // getTextSize returns pixels, so the unit is given explicitly to copy the
                    // history text size exactly.
                    hotButtonTextSize = (int) historyOneText.getTextSize();
                    hotWordButtons[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, hotButtonTextSize);
                } else {
                    hotWordButtons[j].setTextSize(getResources().getDimension(R.dimen.web_search_hotbutton_dyntextsize));
                }
                hotWordButtons[j].setText(((SearchSuggestion) hotWords.get(j)).text);

                // The last button's params were already applied, so they are changed and set again
                // to give the tripled trailing margin.
                if (j == hotWords.size() - 1) {
                    layoutParmeter.setMargins(0, 0, padingToRight * 3, 0);
                    hotWordButtons[j].setLayoutParams(layoutParmeter);
                }
                hotWordLineOne.addView(hotWordButtons[j]);
            }
            // 热搜词click事件
            for (int i = 0; i < hotWords.size(); i++) {
                // The tag is the button's index into hotWords, and the listener gets the whole
                // array, so one listener class can serve every button.
                hotWordButtons[i].setTag(i);
                hotWordButtons[i].setOnClickListener(new HistoryButtonClickListener(this, hotWordButtons));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is re-read on every resume, so a keyword saved by startSearch shows up when the
        // user returns from the result page.
        resetViews();
        Logger.error(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {

        // The receiver must be unregistered and a showing popup dismissed, or the destroyed
        // activity's receiver and popup window would leak.
        super.onDestroy();
        smartTipsLayout = null;
        allChoiceLayout = null;
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        Logger.error(TAG, "onDestroy");
    }

    /**
     * Wires the remaining views and click handlers, fills the history texts, then reads the
     * channel and any voice text from the intent. historyOneText is not looked up here; it relies
     * on initHotSearch having set it.
     */
    private void initViews() {
        webSearchLayout = (RelativeLayout) findViewById(R.id.web_search_layout);
        searchEditLayout = (RelativeLayout) findViewById(R.id.web_search_edit);
        searchHisLineTwo = (LinearLayout) findViewById(R.id.search_his_linetwo);
        hotSearchLayout = (RelativeLayout) findViewById(R.id.hotsearch_alllayout);
        searchEdit = (EditText) findViewById(R.id.etSearch);

        clearHistoryText = (TextView) findViewById(R.id.clear_his);

        smartTipsLayout = (RelativeLayout) findViewById(R.id.smart_tips_layout);

        allChoiceLayout = (RelativeLayout) findViewById(R.id.all_choice_relativeLayout);
        historyTwoText = (TextView) findViewById(R.id.history_two);
        historyThreeText = (TextView) findViewById(R.id.history_three);
        historyFourText = (TextView) findViewById(R.id.history_four);

        voiceButton = (ImageButton) findViewById(R.id.btn_voice);
        cancelButton = (ImageButton) findViewById(R.id.btn_cancel);

        searchButton = (ImageButton) findViewById(R.id.btn_search);
        backButton = (ImageButton) findViewById(R.id.web_back_arrowhead);
        allChoiceText = (TextView) findViewById(R.id.all_choice);

        searchEdit.setCursorVisible(true);
        searchEdit.setFocusable(true);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnClickListener(this);
        historyOneText.setOnClickListener(this);
        historyTwoText.setOnClickListener(this);
        historyThreeText.setOnClickListener(this);
        historyFourText.setOnClickListener(this);
        clearHistoryText.setOnClickListener(this);

        voiceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        allChoiceText.setOnClickListener(this);
        allChoiceLayout.setOnClickListener(this);

        updateHistoryViews();

        Intent intent = getIntent();
        // A missing channel becomes "0" and "6" is mapped to "2"; any other value is passed
        // through unchanged to the result URL.
        channelId = intent.getStringExtra("channel");
        if (StringUtils.isEmpty(channelId)) {
            channelId = "0";
        } else if ("6".equals(channelId)) {
            channelId = "2";
        }
        voiceText = intent.getStringExtra("VoiceText");

        // A voice-text launch prefills the box and keyword without searching; the user still has
        // to start the search.
        if (!StringUtils.isEmpty(voiceText)) {
            searchEdit.setText(voiceText);
            keyword = voiceText;
        }
        // 按键监听
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        Logger.error(TAG, "initView");

    }

    @Override
    public void onPageSelected(String text) {
        // Keyword is set before startSearch so that saveHistory records this text.
        searchEdit.setText(text);
        keyword = text;
        startSearch(keyword);
    }

    /**
     * Restores the screen after returning from another page: history is reloaded, the
     * click-highlight colour set in onClick is reset on all four entries, and the input is
     * cleared.
     */
    private void resetViews() {
        updateHistoryViews();
        // 重置历史记录文字颜色
        if (historyOneText != null) {
            historyOneText.setTextColor(getResources().getColor(R.color.web_search_hotbutton_text));
        }
        if (historyTwoText != null) {
            historyTwoText.setTextColor(getResources().getColor(R.color.web_search_hotbutton_text));
        }
        if (historyThreeText != null) {
            historyThreeText.setTextColor(getResources().getColor(R.color.web_search_hotbutton_text));
        }
        if (historyFourText != null) {
            historyFourText.setTextColor(getResources().getColor(R.color.web_search_hotbutton_text));
        }
        if (searchEdit != null) {
            // The box is emptied on every resume except the first one after a voice-text launch, so
            // returning from the result page shows a blank input.
            if (StringUtils.isEmpty(voiceText)) {
                searchEdit.setText(null);
            } else {
                voiceText = null;
            }
            searchEdit.setCursorVisible(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_voice:
                // 点击开始语音搜索
                voiceSearchHelper.startVoiceSearch();
                break;
            case R.id.btn_search:
                // 点击搜索按钮
                keyword = searchEdit.getText().toString();

                // An empty box shows a toast instead of opening an empty result page.
                if (!StringUtils.isEmpty(keyword)) {
                    this.startSearch(keyword);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_search_text, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.history_one:
                // Each history entry copies its text into keyword, marks itself with the clicked
                // colour until the next resume, and searches.
                keyword = historyOneText.getText().toString();
                historyOneText.setTextColor(getResources().getColor(R.color.web_search_hotword_textclick));
                this.startSearch(keyword);
                break;
            case R.id.history_two:
                keyword = historyTwoText.getText().toString();
                historyTwoText.setTextColor(getResources().getColor(R.color.web_search_hotword_textclick));
                this.startSearch(keyword);
                break;
            case R.id.history_three:
                keyword = historyThreeText.getText().toString();
                historyThreeText.setTextColor(getResources().getColor(R.color.web_search_hotword_textclick));
                this.startSearch(keyword);
                break;
            case R.id.history_four:
                keyword = historyFourText.getText().toString();
                historyFourText.setTextColor(getResources().getColor(R.color.web_search_hotword_textclick));
                this.startSearch(keyword);
                break;
            case R.id.clear_his:
                // Clearing the history file removes the stored history string; commit writes
                // synchronously, so a later updateHistoryViews reads the empty value.
                getSharedPreferences("history_strs", MODE_PRIVATE).edit().clear().commit();

                if (searchHistoryLayout != null) {
                    searchHistoryLayout.setVisibility(View.GONE);
                }
                if (searchHisLineTwo != null) {
                    searchHisLineTwo.setVisibility(View.GONE);
                }

                break;
            case R.id.web_back_arrowhead:
                // 返回之前页面
                finish();
                break;
            case R.id.btn_cancel:
                // 点击取消按钮
                searchEdit.setText("");
                keyword = "";
                if (smartTipsLayout != null) {
                    smartTipsLayout.setVisibility(View.GONE);
                }
                break;

            // The label and its surrounding layout both toggle the same popup, so a click on
            // either opens or closes it.
            case R.id.all_choice_relativeLayout:
                // 点击“全部”布局
                toggleChoicePopup();
                break;

            case R.id.all_choice:
                // 点击“全部”按钮
                toggleChoicePopup();
                break;

            case R.id.etSearch:
                searchEdit.setFocusable(true);
                searchEdit.setCursorVisible(true);

                break;

            default:
                break;
        }
    }

    /**
     * Shows the newest four entries of the comma-separated history string, newest first. Given
     * "a,b,c,d,e", the texts become e, d, c and b. An empty string splits to one empty entry, so
     * the history layout is hidden and historyOneText shows an empty string. The second line
     * appears when more than two entries exist; this method does not hide it again.
     */
    private void updateHistoryViews() {
        String history = getSharedPreferences("history_strs", MODE_PRIVATE).getString("history", "");

        String[] strHistory = history.split(",");
        int historyNumber = strHistory.length;
        if (history.length() == 0) {

            if (searchHistoryLayout != null) {
                searchHistoryLayout.setVisibility(View.GONE);
            }
        } else if (historyNumber >= 1 && "" != strHistory[0] && searchHistoryLayout != null) {
            searchHistoryLayout.setVisibility(View.VISIBLE);
        }
        if (historyNumber > 2) {
            searchHisLineTwo.setVisibility(View.VISIBLE);
        }
        // All four texts are cleared first so that fewer stored entries do not leave stale text in
        // the unused slots.
        historyOneText.setText(null);
        historyTwoText.setText(null);
        historyThreeText.setText(null);
        historyFourText.setText(null);

        if (historyNumber >= 1) {
            historyOneText.setText(strHistory[historyNumber - 1]);
        }
        if (historyNumber >= 2) {
            historyTwoText.setText(strHistory[historyNumber - 2]);
        }
        if (historyNumber >= 3) {
            historyThreeText.setText(strHistory[historyNumber - 3]);
        }
        if (historyNumber >= 4) {
            historyFourText.setText(strHistory[historyNumber - 4]);
        }
    }

    /**
     * Appends keyword to the stored history unless it equals one of the last four entries; older
     * duplicates are appended again, and the string is never trimmed.
     */
    final void saveHistory() {
        if (!StringUtils.isEmpty(keyword)) {
            SharedPreferences sp = getSharedPreferences("history_strs", MODE_PRIVATE);
            String history = sp.getString("history", "");

            String strHistory[] = history.split(",");
            int historyNumber = strHistory.length;

            if (historyNumber > 0 && historyNumber <= 4) {
                for (int i = historyNumber - 1; i > -1; i--) {
                    if (keyword.equals((strHistory[i]))) {
                        return;
                    }
                }
            } else if (historyNumber >= 5) {
                // Walks indexes n-1 down to n-4, matching the four entries updateHistoryViews
                // displays.
                for (int i = historyNumber - 1; i > historyNumber - 5; i--) {
                    if (keyword.equals((strHistory[i]))) {
                        return;
                    }
                }
            }

            // String.split drops trailing empty strings, which the separator logic depends on.
            // From empty, "a" is stored as "a,". That splits to ["a"], so "b" is appended bare to
            // give "a,b". With two or more entries the comma is prefixed, giving "a,b,c".
            StringBuilder sb = new StringBuilder(history);
            if (1 == historyNumber && "".equals(strHistory[0])) {
                sb.append(keyword + ",");
            } else if (1 == historyNumber && !"".equals(strHistory[0])) {
                sb.append(keyword);
            } else {
                sb.append("," + keyword);
            }
            sp.edit().putString("history", sb.toString()).commit();
        }
    }

    // 点击全部按钮显示或隐藏泡泡
    private void toggleChoicePopup() {
        // Creates and shows the choice popup when none exists, and dismisses and releases it when
        // it is showing.
        if (popupWindow == null) {
            popupView = new SearchChoiceView(WebSearchActivity.this);
            popupWindow = new PopupWindow(popupView);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources()));
            popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(new ChoicePopupDismissTouchListener(this));
            popupWindow.setContentView(popupView);
            int height = searchEditLayout.getHeight();
            int parenthHeight = webSearchLayout.getHeight();
            int popupWinToTop = (int) getResources().getDimension(R.dimen.web_search_popupwindow_padingtotop);
            // The vertical offset is half the gap between the search bar and its parent, scaled by
            // 1.8, using integer division first. A 1000 px parent and a 100 px bar give 450 * 1.8
            // = 810 px; the x offset shifts the popup left by the dimension value.
            popupWindow.showAsDropDown(searchEditLayout, -popupWinToTop, (int) (((parenthHeight - height) / 2) * 1.8));
        } else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 启动更多搜索页面
     * 
     * @param strKeyWord
     *            字符串参数，搜索关键字
     */
    final void startSearch(String strKeyWord) {
        // Empty keywords do nothing, so no page opens and nothing is saved.
        if (!StringUtils.isEmpty(strKeyWord)) {
            String url = "";
            try {
                // The base already ends in "?", so the query starts "?&kw=". Only the keyword is
                // URL-encoded, and an encoding failure would leave url empty.
                url = resultUrlBase + "&kw=" + URLEncoder.encode(strKeyWord, "UTF-8") + "&ot=1&it=" + channelId + "&st="
                        + choiceType + "&vt=3";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 切换到结果页时,隐藏智能提示,保证按返回键时输入模块可见
            if (smartTipsLayout != null) {
                smartTipsLayout.setVisibility(View.GONE);
            }
            Intent intent = new Intent(WebSearchActivity.this, WebSearchResultPage.class);
            // 关键字
            intent.putExtra("Keyword", strKeyWord);
            // 频道ID
            intent.putExtra("channel", channelId);
            // 网络地址
            intent.putExtra("URL", url);
            intent.putExtra("ChoiceType", choiceType);
            // 启动Activity
            startActivity(intent);
            // History is saved after the result page is launched, using the keyword field rather
            // than strKeyWord.
            saveHistory();
        }
    }

    /**
     * Builds the list with the history and hot-word header views, then fills it from the cache, a
     * placeholder or a network request. Row clicks and scrolling get their listeners whichever
     * path was taken.
     */
    private void initHotSearch() {
        searchEdit = (EditText) findViewById(R.id.etSearch);
        resultList = (ListView) findViewById(R.id.list);
        historyHeaderView = getLayoutInflater().inflate(R.layout.web_search_history, null);
        hotWordHeaderView = getLayoutInflater().inflate(R.layout.web_search_hotword, null);
        resultList.addHeaderView(historyHeaderView, null, false);
        resultList.addHeaderView(hotWordHeaderView, null, false);
        searchHistoryLayout = (RelativeLayout) findViewById(R.id.search_relayout);
        hotWordLineOne = (LinearLayout) findViewById(R.id.hotword_line_one);
        historyOneText = (TextView) findViewById(R.id.history_one);
        hotWordPic = (ImageView) findViewById(R.id.hotword_pic);

        // hotSearchAdapterHelper is still null at this point; showHotSearchFromJson later replaces
        // it with a real adapter.
        resultList.setAdapter(hotSearchAdapterHelper);

        // 无网络且无缓存时显示占位列表
        if (!NetworkManager.getInstance().isNetworkAvailable()) {
            if (StringUtils.isEmpty(PreferenceStore.getWebsearchContentUpdateTime())) {
                showPlaceholderHotSearch();
            }
        }

        // 缓存热搜词获取
        if (hasCachedHotWords()) {
            String rawJson = readCachedHotWords();

            if (!StringUtils.isEmpty(rawJson)) {
                showHotSearchFromJson(rawJson);
                // parseHotWords is only reached with non-empty text here, so it returns a list
                // rather than null.
                hotWords = parseHotWords(rawJson);
                renderHotWordButtons();
            } else {
                // 网络获取热搜词
                hotSearchRequest = new HttpGetRequest(205, hotWordsUrl, resultHandler);
                HttpRequestManager.getInstance().addRequest(hotSearchRequest);
            }
        } else {
            // 网络获取热搜词
            hotSearchRequest = new HttpGetRequest(205, hotWordsUrl, resultHandler);
            HttpRequestManager.getInstance().addRequest(hotSearchRequest);
        }

        // 热搜列表点击事件
        resultList.setOnItemClickListener(new ResultItemClickListener(this));

        // 热搜列表滚动事件
        resultList.setOnScrollListener(new HideKeyboardScrollListener(this));
        Logger.error(TAG, "initHotSearch");
    }

    /**
     * Starts a suggestion request for the box's current text, with request code 203 and the reply
     * going to resultHandler. It also sets the panel's touch and item listeners again on every
     * call. Empty text skips all of this, leaving any earlier suggestions in place.
     */
    final void initTips() {
        keyword = searchEdit.getText().toString();
        if (!StringUtils.isEmpty(keyword)) {
            shadowView = (TextView) findViewById(R.id.shadow);
            tipsList = (ListView) findViewById(R.id.tips_listview);
            // 设置Alpha透明的影子背景框
            Drawable drawable = shadowView.getBackground();
            // Alpha 240 of 255 leaves the shadow background slightly see-through.
            drawable.setAlpha(240);
            try {
                suggestUrl = "http://search.reader.example:20001/suggestion?p=read&t=1&q="
                        + URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            HttpGetRequest tipRequest = new HttpGetRequest(203, suggestUrl, resultHandler);
            HttpRequestManager.getInstance().addRequest(tipRequest);
            // 智能提示滑动事件
            tipsList.setOnTouchListener(new HideKeyboardTouchListener(WebSearchActivity.this));
            // 智能提示按键监听
            tipsList.setOnItemClickListener(new SuggestItemClickListener(this));
            Logger.error(TAG, "initTips");
        }
    }

    /**
     * Public so the choice popup can set both the visible label and the st value used by the next
     * startSearch.
     */
    public void setChoiceType(String choice, String type) {
        allChoiceText.setText(choice);
        choiceType = type;
    }

    // 处理无网络情况下，热搜词没有数据显示占位符
    private void showNoContentHint() {
        noContentText = new TextView(this);
        noContentText.setText(getResources().getString(R.string.no_content_hot));
        // 有热搜词样例文本时取其字号，否则取默认尺寸
        if (hotWordSampleText != null) {
            noContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hotWordSampleText.getTextSize());
        } else {
            noContentText.setTextSize((int) getResources().getDimension(R.dimen.hotword_notext_size));
        }
        noContentText.setTextColor(Color.parseColor("#aeaeae"));
        noContentText.setGravity(Gravity.CENTER);
        if (hotWordSampleText != null) {
            int notTextToLL = hotWordSampleText.getLeft();
            LinearLayout.LayoutParams layoutParmeter = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            layoutParmeter.setMargins(notTextToLL, 0, 0, 0);
            noContentText.setLayoutParams(layoutParmeter);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int notTextToLL = metrics.widthPixels / 2 - (22 * 2) - 48;
            LinearLayout.LayoutParams layoutParmeter = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            layoutParmeter.setMargins(notTextToLL, 0, 0, 0);
            noContentText.setLayoutParams(layoutParmeter);

        }
        hotWordLineOne.addView(noContentText);
    }

    // 处理无网络情况下，热搜词没有数据显示占位符表格
    private void showPlaceholderHotSearch() {
        hotSearchMaps.clear();
        for (int j = 0; j < 10; j++) {
            Map item = new HashMap();
            item.put("SearchName", "");
            // 第三项显示占位提示文本
            if (2 == j) {
                item.put("SearchUrl", getResources().getString(R.string.no_content_hot));
            } else {
                item.put("SearchCount", "");
            }
            item.put("SearchName", "");
            hotSearchMaps.add(item);
        }
        hotSearchAdapter = new SimpleAdapter(this, hotSearchMaps, R.layout.web_search_hotsearch_notext, new String[] {
                "SearchName", "SearchUrl" }, new int[] { R.id.hotsuggest_searchname, R.id.hotsuggest_searchurl });
        resultList.setAdapter(hotSearchAdapter);
        // Posted so that the runnable runs after the list has laid out the new rows.
        resultList.post(new HotSuggestLayoutRunnable(this));
        resultList.setEnabled(false);

    }

    /**
     * 显示热搜列表
     * 
     * @param strHotSearchList
     *            Json字符串参数，包含需要显示的热搜列表
     */
    final void showHotSearchFromJson(String strHotSearchList) {
        if (!StringUtils.isEmpty(strHotSearchList)) {
            hotSearchItems = parseHotSearchList(strHotSearchList);
            Logger.error(TAG, "hotSearchFromJson.size()==" + hotSearchItems.size());
            hotSearchMaps.clear();
            for (int i = 0; i < hotSearchItems.size(); i++) {
                Map item = new HashMap();
                item.put("SearchName", ((HotSearchItem) hotSearchItems.get(i)).name);
                item.put("SearchUrl", ((HotSearchItem) hotSearchItems.get(i)).url);
                item.put("SearchCount", ((HotSearchItem) hotSearchItems.get(i)).count);

                hotSearchMaps.add(item);
            }
            hotSearchAdapterHelper = new SimpleAdapter(WebSearchActivity.this, hotSearchMaps,
                    R.layout.web_search_item, new String[] { "SearchName", "SearchUrl", "SearchCount" }, new int[] {
                            R.id.hotsuggest_searchname, R.id.hotsuggest_searchurl, R.id.hotsuggest_searchcount });
            hotSearchAdapterHelper.notifyDataSetChanged();
            resultList.setEnabled(true);
            resultList.setAdapter(hotSearchAdapterHelper);
        }
    }

    /**
     * 将返回的原始热搜词列表Json字符串转换成列表对象
     * 
     * @param rawResult
     *            Json字符串参数，从返回报文中，提取的热搜词列表Json字符串
     * @return ArrayList对象，Json字符串转换后的对象列表
     */
    private ArrayList parseHotSearchList(String rawResult) {
        JSONObject rawObject;
        ArrayList mapList = new ArrayList();
        try {
            rawObject = new JSONObject(rawResult);
            JSONArray hotSearchList = rawObject.getJSONArray("hotSearchList");
            for (int j = 0; j < hotSearchList.length(); j++) {
                JSONObject hotSearchItem = hotSearchList.getJSONObject(j);
                HotSearchItem item = new HotSearchItem();
                item.name = hotSearchItem.getString("searchName");
                if (StringUtils.isEmpty(item.name)) {
                    item.name = "unknown";
                }
                item.url = hotSearchItem.getString("searchUrl");
                if (StringUtils.isEmpty(item.url)) {
                    item.url = "-1";
                }
                item.count = hotSearchItem.getString("searchCount");
                if (StringUtils.isEmpty(item.count)) {
                    item.count = "-1";
                }
                mapList.add(item);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * 将返回的热搜词列表Json字符串转换成列表对象
     * 
     * @param rawResult
     *            Json字符串参数，从返回报文中，提取的热搜词列表Json字符串
     * @return ArrayList对象，Json字符串转换后的对象列表
     */
    final ArrayList parseHotWords(String rawResult) {
        JSONObject rawObject;
        ArrayList wordsList = null;

        if ("" != rawResult && !"".equals(rawResult)) {
            wordsList = new ArrayList();
            try {
                rawObject = new JSONObject(rawResult);
                JSONArray specialWordsList = rawObject.getJSONArray("hotWordsList");
                for (int j = 0; j < specialWordsList.length(); j++) {
                    JSONObject wordsItem = specialWordsList.getJSONObject(j);
                    SearchSuggestion item = new SearchSuggestion();
                    item.text = wordsItem.getString("wordName");
                    if (StringUtils.isEmpty(item.text)) {
                        item.text = "unknown";
                    }
                    wordsList.add(item);
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }
        return wordsList;
    }

    /**
     * 将返回的Json字符串数组转换成列表
     * 
     * @param rawResult
     *            Json字符串参数，从返回报文中，提取的需要数组化的Json字符串
     * @return ArrayList对象，Json字符串数组转换后的列表
     */
    final ArrayList parseStringArray(String rawResult) {
        JSONArray rawArray;
        ArrayList list = new ArrayList();
        try {
            rawArray = new JSONArray(rawResult);
            for (int j = 0; j < rawArray.length(); j++) {
                String item = StringUtils.isEmpty(rawArray.getString(j)) ? "unknow" : rawArray.getString(j);
                list.add(item);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;
    }

    /**
     * True only when the stored update time begins with today's "MM-dd" string, as written by
     * formatTimestamp, so a value saved earlier today matches and one from yesterday does not. As
     * a side effect it stores that time in updateTime.
     */
    private boolean hasCachedHotWords() {

        boolean cachedToday = false;
        // 比较缓存热搜词的更新时间
        if (!StringUtils.isEmpty(PreferenceStore.getWebsearchContentUpdateTime())) {
            updateTime = PreferenceStore.getWebsearchContentUpdateTime();
            String today = formatTodayDate();
            if (updateTime.startsWith(today)) {
                cachedToday = true;
            }
        }
        return cachedToday;
    }

    /**
     * Reads the cached file whose path saveHotWordsFile stored, decoding it as UTF-8 in chunks of
     * 1024 characters. Any failure, including a missing path or file, is caught, and the text read
     * so far (possibly "") is returned, which initHotSearch treats as "fetch again".
     */
    private String readCachedHotWords() {
        String data = "";
        FileInputStream fis = null;
        InputStreamReader is = null;
        if (!PreferenceStore.isReady()) {
            PreferenceStore.init(WebSearchActivity.this);
        }

        String filePath = PreferenceStore.getWebsearchCachePath();
        try {
            char[] inputBuffer = new char[1024];
            fis = new FileInputStream(filePath);
            is = new InputStreamReader(fis, Charset.forName("UTF-8"));
            int rsz = 0;
            while ((rsz = is.read(inputBuffer)) != -1) {
                data += new String(inputBuffer, 0, rsz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Writes the hot-data response stream to a file named "websearch" in the images directory,
     * creating that directory, or replacing a plain file of that name with one. Only after the
     * whole stream has been copied are the timestamp, file path and current picture width
     * recorded. renderHotWordButtons reads that width back, and hasCachedHotWords reads the
     * timestamp.
     */
    void saveHotWordsFile(InputStream is) {

        String strFilePath = StorageUtil.getImagesDir();
        boolean saveSuccess = false;
        int bytesRead = 0;
        try {

            File f = new File(strFilePath);
            if (!f.exists()) {
                f.mkdir();
            } else if (!f.isDirectory()) {
                f.delete();
                f.mkdir();
            }
            // The name is appended directly to the directory string, so the stored path depends on
            // that string's own separator.
            strFilePath += "websearch";

            FileOutputStream iStream = new FileOutputStream(strFilePath);
            byte[] buffer = new byte[8192];
            while ((bytesRead = is.read(buffer)) != -1) {

                iStream.write(buffer, 0, bytesRead);
            }

            // The streams are closed only on this success path; on an exception the preferences
            // are left unchanged, so the old cache entry stays in effect.
            saveSuccess = true;
            iStream.close();
            is.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        if (saveSuccess && !StringUtils.isEmpty(strFilePath)) {
            if (!PreferenceStore.isReady()) {
                PreferenceStore.init(WebSearchActivity.this);
            }
            PreferenceStore.setWebsearchContentUpdateTime(formatTimestamp());
            PreferenceStore.setWebsearchCachePath(strFilePath);
            PreferenceStore.setWebsearchHotpicWidth(hotWordPic.getWidth());
            PreferenceStore.commit();
        }
    }

    private static String formatTimestamp() {
        // The "MM-dd" prefix of this value is what hasCachedHotWords compares against
        // formatTodayDate.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm ");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * Uses the same "MM-dd" pattern as the start of formatTimestamp, so a startsWith check
     * identifies the same day.
     */
    private String formatTodayDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

}
