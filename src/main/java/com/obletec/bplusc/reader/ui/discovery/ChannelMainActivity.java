/*
 * Hosts one content channel. The tag from the start intent decides where the bottom navigation and
 * mini player sit. Each channel change travels as a delayed message through messageHandler to
 * dispatchChannelMessage and then switchChannel, which set up the tabs, the progress bar and the
 * title bar. A bottom tab pick loads that tab's URL into the shared web page. Weather takes two
 * requests: loadWeatherInfo fetches JSON, and parseWeatherJson shows the area and info, fetches
 * the icon and keeps the detail URL that a weather click opens.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.reader.ui.mainscreen.BottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.NaviListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.MainWebPage;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.zensario.client.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 频道主页
 */
public class ChannelMainActivity extends SuperAbstractActivity {
	/**
	 * Set at the end of onCreate and reset to null by clear(), so it refers to this activity only
	 * between those two points.
	 */
	private static ChannelMainActivity currentInstance = null;
	
	public final String logTag = "ChannelMainActivity";

	// 当前选择的频道
	String channelTag;
	MainWebPage webPage;
	private FrameLayout contentView;
	private LinearLayout webPageContainer;
	private MiniPlayerView miniPlayerView;
	
	private final int initialDelay = 300;
	/**
	 * Every message from postChannelSwitch waits this many milliseconds, 300 as set above, before
	 * switchChannel runs.
	 */
	private int messageDelay = initialDelay;

	// 页面刷新监听
	private BroadcastReceiver refreshReceiver = new ChannelRefreshReceiver(this);

	/**
	 * The host is read once, when the activity is constructed, and the weather JSON, icon and
	 * detail URLs are all built on this base.
	 */
	private final String wapBaseUrl = "http://" + AccountManager.getServerHost();
	/**
	 * The URL already carries a query ("?vt=3"), so appendTokenId joins the token with "&".
	 */
	private final String weatherJsonUrl = wapBaseUrl + "/bbc/p/CGetWeatherJson.jsp?vt=3";
	String weatherRequestUrl;
	private String weatherDetailUrl;
	/**
	 * Only one presenter is kept; each new weather request releases the previous one before it
	 * replaces it.
	 */
	private DownloadContentPresenter weatherDownloader;
	BottomNavigationView bottomNavigationView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setContentView(R.layout.channel_main_layout);
		// The tag must be read before setupViews, which picks the layout from channelTag and posts
		// the first channel switch with it.
		readChannelTag();
		setupViews();
		
		// Both refresh actions go to one receiver, which onDestroy unregisters; registration and
		// unregistration must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.zensario.client");
		intentFilter.addAction("WEB_VIEW_REFRESH_ACTIONcom.zensario.client");
		registerReceiver(refreshReceiver, intentFilter);
		currentInstance = this;
	}

	private void readChannelTag() {
		Intent startIntent = getIntent();
		// Without the extra, channelTag stays null: setupViews takes the non-listening layout, and
		// the posted switch is dropped in dispatchChannelMessage.
		if (startIntent != null && startIntent.getStringExtra("CHANNEL_TAG_KEY") != null) {
			channelTag = startIntent.getStringExtra("CHANNEL_TAG_KEY");
		}
	}
	
	private void setupViews() {
		initTitleView(getWindow().getDecorView());
		bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
		bottomNavigationView.setTabSelectionListener(tabSelectListener);
		// content
		contentView = (FrameLayout) findViewById(R.id.content_view);
		contentView.setBackgroundColor(ResourceManager.getColorResource(R.color.background_color_oct));
		webPage = new MainWebPage(this, null, true, false);
		webPage.setOnNavigateListener(navigateListener);
		miniPlayerView = (MiniPlayerView) findViewById(R.id.mini_player);
		webPageContainer = (LinearLayout) findViewById(R.id.webpage_view);
		// The progress bar takes index 0, so the fixed indices used below count it among the
		// container's children.
		webPageContainer.addView(webPage.getProgressView().getProgressBar(), 0);
		
		ViewGroup.LayoutParams bottomLayoutParams = bottomNavigationView.getLayoutParams();
		// Both views are removed first, so the indices refer to the container without them.
		// Channel "5" puts the bottom navigation at 1 and the mini player at 3; other channels add
		// only the bottom navigation, at 2, and leave the mini player out.
		if("5".equals(channelTag)){//听书频道
			webPageContainer.removeView(miniPlayerView);
			webPageContainer.removeView(bottomNavigationView);
			webPageContainer.addView(bottomNavigationView,1);
			bottomLayoutParams.height = (int) getResources().getDimension(R.dimen.bottom_navigation_img_size);
			bottomNavigationView.setLayoutParams(bottomLayoutParams);
			webPageContainer.addView(miniPlayerView,3);
			if (miniPlayerView != null) {
				miniPlayerView.updatePlayAnimation();
			}
		}else{
			webPageContainer.removeView(miniPlayerView);
			webPageContainer.removeView(bottomNavigationView);
			bottomLayoutParams.height = (int) getResources().getDimension(R.dimen.bottom_navigation_view_height);
			bottomNavigationView.setLayoutParams(bottomLayoutParams);
			webPageContainer.addView(bottomNavigationView,2);
		}
		registerNavigationView("BOTTOM_NAVIGATION_VIEW", bottomNavigationView);
		// The tab extras from the intent ride along. Tabs are set up only once the message fires,
		// after onCreate has returned.
		postChannelSwitch(channelTag, getIntent().getStringExtra("BOTTOM_TAB_TAG_KEY"), getIntent().getStringExtra("TOP_TAB_TAG_KEY"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		miniPlayerView.release();
		// Drops pending weather responses, so weatherHandler does not act on this activity once it
		// is destroyed.
		weatherHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Releases the views and nulls them. Because switchChannel checks bottomNavigationView and
	 * webPageContainer, a switch message that arrives after this does nothing.
	 */
	@Override
	public void clear() {
		if (contentView != null) {
			contentView.removeAllViews();
			contentView.setBackgroundDrawable(null);
			contentView = null;
		}
		if(webPage != null){
			webPage.stopLoading();
			webPage.clear();
			webPage = null;
		}
		if(bottomNavigationView != null){
			bottomNavigationView.release();
			bottomNavigationView = null;
		}
		webPageContainer = null;
		messageHandler = null;
		currentInstance = null;
	}

	/**
	 * Packs the three tags into a Bundle; a null tag is stored as null. The message is handled
	 * messageDelay milliseconds later on messageHandler's thread.
	 */
	public void postChannelSwitch(final String channelTag, final String bottomModTag, final String secondTag) {
		Bundle bundle = new Bundle();
		bundle.putString("CHANNEL_TAG_KEY", channelTag);
		bundle.putString("BOTTOM_TAB_TAG_KEY", bottomModTag);
		bundle.putString("TOP_TAB_TAG_KEY", secondTag);
		Message msg = Message.obtain();
		msg.setData(bundle);
		messageHandler.sendMessageDelayed(msg, messageDelay);
	}

	/**
	 * Missing data or a null channel tag ends here without switching. Null tab tags are passed on,
	 * and switchChannel replaces them with defaults.
	 */
	void dispatchChannelMessage(Message msg) {
		String channelTag = null;
		String bottomTabTag = null;
		String secondTabTag = null;
		
		Bundle bundle = msg.getData();
		if (bundle != null) {
			channelTag = bundle.getString("CHANNEL_TAG_KEY");
			bottomTabTag = bundle.getString("BOTTOM_TAB_TAG_KEY");
			secondTabTag = bundle.getString("TOP_TAB_TAG_KEY");
		}

		if (channelTag != null) {
			switchChannel(channelTag, bottomTabTag, secondTabTag);
		}
	}

	/** The navigation views and the pages they show, by tag. */
	HashMap getNavigationViewMap() {
		// A shallow copy, so switchChannel can edit entries freely; the live map changes only when
		// bindNavigationViews merges them back.
		return new HashMap(navigationViews);
	}

	void bindNavigationViews(HashMap views) {
		// putAll overwrites the keys it brings and leaves every other entry in place.
		navigationViews.putAll(views);
	}

	/**
	 * Rebuilds the layout the same way setupViews does, then points the navigation map at the new
	 * focus tab for the known channels.
	 */
	private void switchChannel(final String channelTag, final String bottomTag, final String topTag) {
		if(bottomNavigationView != null && webPageContainer != null){//防止页面销毁后继续加载
			ViewGroup.LayoutParams bottomLayoutParams = bottomNavigationView.getLayoutParams();
			// 听书频道刷新切换
			if("5".equals(channelTag)){//听书频道切换
				webPageContainer.removeView(miniPlayerView);
				webPageContainer.removeView(bottomNavigationView);
				bottomLayoutParams.height = (int) getResources().getDimension(R.dimen.listeningbook_bottom_navigation_img_size);
				bottomNavigationView.setLayoutParams(bottomLayoutParams);
				webPageContainer.addView(bottomNavigationView,1);
				webPageContainer.addView(miniPlayerView,3);
				if (miniPlayerView != null) {
					miniPlayerView.updatePlayAnimation();
				}
			}else{
				webPageContainer.removeView(miniPlayerView);
				webPageContainer.removeView(bottomNavigationView);
				bottomLayoutParams.height = (int) getResources().getDimension(R.dimen.bottom_navigation_view_height);
				bottomNavigationView.setLayoutParams(bottomLayoutParams);
				webPageContainer.addView(bottomNavigationView,2);
			}
			// Only the two navigation keys are replaced below; other entries pass through the copy
			// unchanged.
			HashMap btnAndWebview = getNavigationViewMap();
			// 更改被监听的view和其对应的webview
			if("2".equals(channelTag)){
				webPage.showProgressBar();
				String focusTag = bottomTag != null ? bottomTag : "TAB_TAG_RECOMMEND";
				bottomNavigationView.setup(channelTag, focusTag, topTag);
				btnAndWebview.put("TOP_NAVIGATION_VIEW", bottomNavigationView.getTabUrl(focusTag));
				btnAndWebview.put("BOTTOM_NAVIGATION_VIEW", bottomNavigationView.getFocusTab());
				// 隐藏气温显示，同时显示搜索
				setTitleBarWeatherVisibility(View.GONE);
				setTitleBarSearchVisibility(View.VISIBLE);
			}else if("3".equals(channelTag)){
				webPage.showProgressBar();
				String focusTag = bottomTag != null ? bottomTag : "TAB_TAG_MAGAZINE_FOCUS";
				bottomNavigationView.setup(channelTag, focusTag, topTag);
				btnAndWebview.put("TOP_NAVIGATION_VIEW", bottomNavigationView.getTabUrl(focusTag));
				btnAndWebview.put("BOTTOM_NAVIGATION_VIEW", bottomNavigationView.getFocusTab());
				// 隐藏气温显示，同时显示搜索
				setTitleBarWeatherVisibility(View.GONE);
				setTitleBarSearchVisibility(View.VISIBLE);
			}else if("5".equals(channelTag)){
				// 听书频道
				webPage.hideProgressBar();
				String focusTag = bottomTag != null ? bottomTag : "TAB_TAG_RECOMMEND";
				bottomNavigationView.setup(channelTag, focusTag, topTag);//听书频道默认选中推荐
				btnAndWebview.put("TOP_NAVIGATION_VIEW", bottomNavigationView.getTabUrl(focusTag));
				btnAndWebview.put("BOTTOM_NAVIGATION_VIEW", bottomNavigationView.getFocusTab());
				// 隐藏气温显示，同时显示搜索
				setTitleBarWeatherVisibility(View.GONE);
				setTitleBarSearchVisibility(View.VISIBLE);
			}else if("7".equals(channelTag)){
				webPage.showProgressBar();
				String focusTag = bottomTag != null ? bottomTag : "pub_foci_catalog_id";
				bottomNavigationView.setup(channelTag, focusTag, topTag);
				btnAndWebview.put("TOP_NAVIGATION_VIEW", bottomNavigationView.getTabUrl(focusTag));
				btnAndWebview.put("BOTTOM_NAVIGATION_VIEW", bottomNavigationView.getFocusTab());
				// 显示气温，同时隐藏搜索
				setTitleBarWeatherVisibility(View.VISIBLE);
				// Within this class, only this branch starts a weather load; the title bar's
				// weather fields are reset as part of it.
				loadWeatherInfo();
				setTitleBarSearchVisibility(View.GONE);
			}else if("6".equals(channelTag)){
				webPage.showProgressBar();
				String focusTag = bottomTag != null ? bottomTag : "TAB_TAG_RECOMMEND";
				bottomNavigationView.setup(channelTag, focusTag, topTag);
				btnAndWebview.put("TOP_NAVIGATION_VIEW", bottomNavigationView.getTabUrl(focusTag));
				btnAndWebview.put("BOTTOM_NAVIGATION_VIEW", bottomNavigationView.getFocusTab());
				// 隐藏气温显示，同时显示搜索
				setTitleBarWeatherVisibility(View.GONE);
				setTitleBarSearchVisibility(View.VISIBLE);
			}
			// Merges the edited copy into navigationViews.
			bindNavigationViews(btnAndWebview);
		}
	}
	
	// 处理频道切换
	Handler messageHandler = new ChannelMainHandler(this);
	
	/**
	 * Handed to the bottom navigation in setupViews; it receives the tab selections.
	 */
	private NaviListener tabSelectListener = new NavigationCallback(this);
	
	private class NavigationCallback implements NaviListener {
	    final ChannelMainActivity owner;
	    NavigationCallback(ChannelMainActivity channelMainActivity) {
	        owner = channelMainActivity;
	    }

	    @Override
		public void onSelected(String bottomTag, String topTag, String parameter) {
			owner.bottomNavigationView.setFocusTab(bottomTag);
			owner.webPage.loadUrl(owner.bottomNavigationView.getTabUrl(bottomTag), false);
			if(topTag != null){
				owner.postChannelSwitch(owner.channelTag, bottomTag, topTag);
			}
		}
	    
	    @Override
		public void onBeforeSelected(String channelTag, String bottomTag, String topTag) {
		}
	}
	

	/**
	 * Given to the web page as its navigation listener. Both methods of TitleCallback are empty,
	 * so those events have no effect here.
	 */
	private NaviListener navigateListener = new TitleCallback(this);

	private class TitleCallback implements NaviListener {

	    final ChannelMainActivity owner;
	    
		TitleCallback(ChannelMainActivity channelMainActivity) {
	        owner = channelMainActivity;
        }

		@Override
		public void onSelected(String bottomTag, String topTag, String parameter) {
		}

		@Override
		public void onBeforeSelected(String channelTag, String bottomTag, String topTag) {

		}
	}
	
	/**
	 * A Handler with no Looper argument binds to the thread that constructs it. It is built during
	 * field setup, so dispatchChannelMessage runs on that same thread.
	 */
	private class ChannelMainHandler extends Handler {
	    final ChannelMainActivity owner;
		ChannelMainHandler(ChannelMainActivity channelMainActivity) {
	        owner = channelMainActivity;
	    }

		@Override
		public void handleMessage(Message msg) {
			owner.dispatchChannelMessage(msg);
		}
	}

	@Override
	protected void registerNetworkRetry(HashMap data) {
		NetworkRetryListener.put(data, webPage);
	}

	@Override
	protected ViewGroup getContentLayout() {
		return contentView;
	}

	/**
	 * The back key is consumed on both down and up, but finish() runs only on up, so one press
	 * ends the activity once; super never sees a back key.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					finish();
				}
				break;
			default:
				handled = super.dispatchKeyEvent(event);
				break;
		}
		return handled;
	}

	final void loadWeatherInfo() {
		// The previous weather is cleared before the request, and weatherDetailUrl stays null
		// until parseWeatherJson sets it again.
		weatherDetailUrl = null;
		setTitleBarWeatherDescriptionArea(null);
		setTitleBarWeatherDescriptionInfo(null);
		setTitleBarWeatherImage(null);
		
		weatherRequestUrl = weatherJsonUrl;
		weatherRequestUrl = appendTokenId(weatherRequestUrl);
		if (weatherDownloader != null) {
			weatherDownloader.release();
			weatherDownloader = null;
		}
		
		weatherDownloader = new DownloadContentPresenter(this, weatherHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
		Bundle requestParams = new Bundle();
		requestParams.putString("url", weatherRequestUrl);
		CookieSyncManager.createInstance(this);
		String cookiestr = ErrorMessages.getCookie();
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		// The four headers are added only when the cookie is non-empty. Otherwise an empty header
		// map is still sent.
		if (cookiestr != null && !cookiestr.equals("")) {
			headerMap.put("User-Agent", ErrorMessages.getUserAgent());
			headerMap.put("client_version", ErrorMessages.getClientVersion());
			headerMap.put("terminalUniqueId", HttpServiceManager.getInstance().getTerminalUniqueId());
			headerMap.put("Cookie", cookiestr);
		}
		requestParams.putSerializable("headers", headerMap);
		weatherDownloader.requestWithParams(requestParams);
	}

	/**
	 * Receives both the JSON response and the icon response, because both presenters are created
	 * with it.
	 */
	Handler weatherHandler = new WeatherImageHandler(this);

	/**
	 * Expects the keys area, info, image and URL; image and URL are paths appended to wapBaseUrl.
	 */
	private void parseWeatherJson(String json) {
		try {
			JSONObject weatherObject = new JSONObject(json);
			setTitleBarWeatherDescriptionArea(weatherObject.getString("area"));
			setTitleBarWeatherDescriptionInfo(weatherObject.getString("info"));
			if (weatherDownloader != null) {
				weatherDownloader.release();
				weatherDownloader = null;
			}
			weatherDownloader = new DownloadContentPresenter(this, weatherHandler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
			Bundle requestParams = new Bundle();
			requestParams.putString("url", wapBaseUrl + weatherObject.getString("image"));
			weatherDownloader.requestWithParams(requestParams);
			weatherDetailUrl = wapBaseUrl + weatherObject.getString("URL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a token, the URL "a.jsp" becomes "a.jsp?tokenid=T", "a.jsp?" becomes "a.jsp?tokenid=T",
	 * and "a.jsp?vt=3" becomes "a.jsp?vt=3&tokenid=T". A null or empty token returns the URL
	 * unchanged.
	 */
	private String appendTokenId(String urlString) {
		String newUrlString = urlString;
		if (ErrorMessages.getTokenId() != null && !ErrorMessages.getTokenId().equalsIgnoreCase("")) {
			if (!newUrlString.contains("?")) {
				newUrlString = newUrlString + "?";
			} else {
				if (!newUrlString.endsWith("?")) {
					newUrlString = newUrlString + "&";
				}
			}
			newUrlString = newUrlString + "tokenid" + "=" + ErrorMessages.getTokenId();
		}
		return newUrlString;
	}

	/**
	 * Reads the XML file with a pull parser and passes the text of each div element to
	 * parseWeatherJson; any read or parse error is only printed.
	 */
	final void parseChannelXml(String xmlFile) {
		FileInputStream fis = null;
		InputStreamReader streamReader = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			fis = new FileInputStream(xmlFile);
			streamReader = new InputStreamReader(fis);
			parser.setInput(streamReader);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (tag.equals("div")) {
							// nextText reads up to the div's end tag, so the loop continues after
							// it.
							parseWeatherJson(parser.nextText());
						}
						break;
				}
				event = parser.next();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed on every path, including after an exception.
			try {
				if (fis != null) {
					fis.close();
				}
				if (streamReader != null) {
					streamReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onWeatherClickListener() {
		// If no weather JSON has been parsed yet, the URL extra is null.
		Intent weatherdetailIntent = new Intent(this, CommonWebPage.class);
		weatherdetailIntent.putExtra("URL", weatherDetailUrl);
		weatherdetailIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		startActivity(weatherdetailIntent);
	}

	@Override
	public void onSearchClickListener() {
		startTrackOnEvent("booktown_clickSearc", "");
		Intent searchIntent = new Intent(this, WebSearchActivity.class);
		searchIntent.putExtra("channel", channelTag);
		startActivity(searchIntent);
		overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
	}

	@Override
	protected void onResume() {
		// The mini player is refreshed only in the listening channel, where setupViews put it back
		// into the layout.
		if("5".equals(channelTag)){
			miniPlayerView.refresh();
		}
		super.onResume();
	}

}
