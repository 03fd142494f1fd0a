/*
 * Full-screen activity that hosts a ComicReaderView for a short picture story. onCreate sets the
 * no-title and fullscreen window flags before super.onCreate, stores itself in the static
 * instance, copies the launching Intent's extras into a TrackInfo, then inflates the layout and
 * passes an empty map to setupContentViews. onCreateContentViews builds the reader view from that
 * TrackInfo. Touch, pause and destroy events are passed on to the reader view, and onDestroy
 * clears the static instance.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.TrackInfo;
import com.zensario.client.R;

import java.util.HashMap;

/**
 * 短篇连环画阅读页
 */
public class PicShortReader extends SuperAbstractActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance gives the latest created activity,
	 * or null once it is destroyed.
	 */
	protected static PicShortReader instance;
	private FrameLayout contentContainer;
	private ComicReaderView reader;
	private LayoutInflater inflater;
	private View rootView;
	private TrackInfo comicInfo;

	public static PicShortReader getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏幕显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before any content is set, or Android throws;
		// setContentView comes later, in initLayout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		instance = this;
		readIntentExtras();
		initLayout();
	}
	
	/**
	 * Extras map onto TrackInfo setters whose names differ from the keys, for example
	 * CONTENT_ID_TAG goes to setInterfaceParams; a missing string extra gives null and a missing
	 * int extra gives 0.
	 */
	private void readIntentExtras(){
		Intent intent = getIntent();
		comicInfo = new TrackInfo();
		comicInfo.setInterfaceParams(intent.getStringExtra("CONTENT_ID_TAG"));
		comicInfo.setRetCode(intent.getStringExtra("CHAPTER_ID_TAG"));
		comicInfo.setUserAgent(intent.getStringExtra("CHAPTER_NAME_TAG"));
		comicInfo.setErrorMessage(intent.getStringExtra("BOOKNAME_TAG"));
		comicInfo.setNetType(intent.getStringExtra("CHARGEMODE"));
		comicInfo.setRemark(intent.getStringExtra("BIG_LOGO_TAG"));
		comicInfo.setExtra(intent.getStringExtra("SMALL_LOGO_TAG"));
		comicInfo.setPages(intent.getIntExtra("CHAPTER_NUM_TAG", 0));
		comicInfo.setCode(intent.getIntExtra("PICTURE_COUNT", 0));
		comicInfo.setInterfaceName(intent.getStringExtra("PICTURE_URL_LIST"));
		comicInfo.setTitle(intent.getStringExtra("AUTHOR_NAME_TAG"));
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.picshortreader, null);
		contentContainer = (FrameLayout) rootView
				.findViewById(R.id.activity_content);
		setContentView(rootView);
		setupContentViews(new HashMap());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (reader != null) {
			reader.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reader != null) {
			reader.onDestroy();
		}
		// References are dropped after the reader view's onDestroy, so the static instance and
		// fields no longer hold the finished activity or its views.
		reader = null;
		instance = null;
		inflater = null;
		rootView = null;
	}

	@Override
	protected ViewGroup getContentContainer() {
		return contentContainer;
	}

	@Override
	protected void onCreateContentViews(HashMap dataMap) {
		reader = new ComicReaderView(this, null, comicInfo);
		NetworkRetryListener.put(dataMap, reader);
	}
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // 调用漫画处理触摸事件方法
        reader.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
	
	public ComicReaderView getReader() {
		return reader;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
}
