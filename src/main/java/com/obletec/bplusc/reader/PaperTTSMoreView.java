/*
 * A reader bottom bar for text-to-speech that inflates its layout into itself and holds play and
 * more buttons, a strip of voice items, a speed seek bar, four sleep-timer buttons and a
 * TTSTextSwitcher that shows the text being spoken. Each clickable view carries a ReaderButton
 * tag, and three click listeners branch on that tag, mostly passing it to the PaperItemListener
 * given by setVoiceChangeListener. Speed drags go to ttsCallback, and timer choices are written
 * into the static Constant.ttsTimerOn and Constant.ttsTimerPosition fields. Both callbacks are
 * called without null checks, so they must be set before the user touches the bar, and release()
 * clears the views and context, so it has to be the last call.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.listeningbook.TimeFormatter;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.TTSTextSwitcher;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.zensario.client.R;

public class PaperTTSMoreView extends RelativeLayout {
	// 控件
	private TextView playStatusText;	
	private TextView timerText;
	private HorizontalScrollView voiceTypeScroll;
	private LinearLayout voiceTypeLayout;
	protected SeekBar speedSeekBar;
	private RadioButton timer10Button;
	private RadioButton timer30Button;
	private RadioButton timer60Button;
	private RadioButton timer120Button;
	private ImageView moreButton;
	
	
	/**
	 * Last chosen voice, written by selectVoiceType and voiceTypeFromIndex; starts as VOICE_MALE.
	 */
	ReaderButton voiceType = ReaderButton.VOICE_MALE;

	/**
	 * Cast to MnPaperReader by the voice click listener, and used for inflation, resources and
	 * analytics; release() sets it to null.
	 */
	Context context;
	/**
	 * Receives the tag of every play, timer and accepted voice click; it is called unchecked, so
	 * it must be set before any of these views can be tapped.
	 */
	PaperItemListener voiceChangeListener;

	/**
	 * Loaded in initView before refreshVoiceTypes; its length sets how many voice items are built,
	 * and index i also picks VoiceTypeItemView.voiceIconIdsAlt[i].
	 */
	public String[] voiceTypeNames; // 本地和网络语音集
	private TTSTextSwitcher textSwitcher;
	private LinearLayout moreLayout;	
	private RelativeLayout playButtonContainer;
	private ImageButton playButton;
	/**
	 * Not assigned in this class, yet the seek bar listener calls it directly, so whoever owns the
	 * view must set it before a drag.
	 */
	protected ValueSelectedListener ttsCallback;

	/**
	 * Every timer button, and any view whose tag is not one of the four TIMER values, falls to the
	 * else branch, which turns the timer off (ttsTimerOn 0, position 0). The ttsTimerOn codes 1..4
	 * go in step with the minute values 10, 30, 60 and 120. The button is then passed to the
	 * voice change listener, whose reader starts (or, tapped again, cancels) its sleep timer.
	 */
	private OnClickListener timerClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			assert v instanceof RadioButton;
			ReaderButton button = (ReaderButton) v.getTag();
			String reportData;
			// The four timer tags each take their own branch, setting the code 1..4 and the
			// minutes, e.g. the 30-minute button gives ttsTimerOn 2 and ttsTimerPosition 30; only
			// another tag reaches the else branch, which sets both to 0.
			if (button == ReaderButton.TIMER10) {
				Constant.ttsTimerOn = 1;
				Constant.ttsTimerPosition = 10;
				reportData = "RDR0013A63";
			} else if (button == ReaderButton.TIMER30) {
				Constant.ttsTimerOn = 2;
				Constant.ttsTimerPosition = 30;
				reportData = "RDR0013A64";
			} else if (button == ReaderButton.TIMER60) {
				Constant.ttsTimerOn = 3;
				Constant.ttsTimerPosition = 60;
				reportData = "RDR0013A65";
			} else if (button == ReaderButton.TIMER120) {
				Constant.ttsTimerOn = 4;
				Constant.ttsTimerPosition = 120;
				reportData = "RDR0013A66";
			} else {
				Constant.ttsTimerOn = 0;
				Constant.ttsTimerPosition = 0;
				reportData = "RDR0013A67";
			}

			// Each branch picked its own analytics event id, sent here with a null label.
			recordEvent(reportData, null);
			// highlightTimer grays all four buttons first, so only the tapped one ends up marked.
			highlightTimer(button);
			voiceChangeListener.onItemClicked(button);
		}
	};

	/**
	 * 语音类型点击事件
	 */
	private OnClickListener voiceTypeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A local voice whose plugin is missing is not selected or passed on; instead the host
			// reader's uiHandler gets MSG_LOCAL_TTS_STOP, which requires the context to be a
			// MnPaperReader.
			ReaderButton button = (ReaderButton) v.getTag();
			if (!PluginUtils.isFemaleTtsInstalled()
					&& button == ReaderButton.LOC_VOICE_FEMALE) {
				((MnPaperReader) context).uiHandler.sendEmptyMessage(MnPaperReader.MSG_LOCAL_TTS_STOP);
				return;
			} else if (!PluginUtils.isMaleTtsInstalled()
					&& button == ReaderButton.LOC_VOICE_MALE) {
				((MnPaperReader) context).uiHandler.sendEmptyMessage(MnPaperReader.MSG_LOCAL_TTS_STOP);
				return;
			}
			// The strip is restyled before the listener hears of the change; selectVoiceType
			// repeats the installation checks, so it is also safe to call directly.
			selectVoiceType(button);
			voiceChangeListener.onItemClicked(button);
		}

	};
	
	/**
	 * 播放按钮事件处理
	 */
	private OnClickListener playClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The container, the play button and the status text all carry TTSPLAYBUTTON, so a tap
			// on any of them is one play/stop action; views with other tags do nothing.
			ReaderButton button = (ReaderButton) v.getTag();
			if (button == ReaderButton.TTSPLAYBUTTON) {
				// 播放停止按钮
				voiceChangeListener.onItemClicked(button);

			} else if (button == ReaderButton.TTSMOREBUTTON) {
				// 更多按钮
				showMoreMenu(true);
			}
		}
	};

	// ////////////////////////////
	// 构造函数
	// ////////////////////////////
	public PaperTTSMoreView(Context context){
		super(context);
		initView(context);
	}

	public PaperTTSMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public PaperTTSMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	
	// ////////////////////////////
	// 方法
	// ////////////////////////////
	private void initView(Context context) {
		// Order matters here: the layout must be inflated into this view before any findViewById,
		// the voice names must be loaded before refreshVoiceTypes, and the timer buttons must be
		// found before resetTimerButtons sets their text.
		this.context = context;
		((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.paper_bottombar_tts_layout, this);

		playButtonContainer = (RelativeLayout) findViewById(R.id.tts_item_playbtn);

		speedSeekBar = (SeekBar) findViewById(R.id.seek_control_panel_seekbar);
		playButton = (ImageButton) findViewById(R.id.tts_play);
		
		playStatusText = (TextView) findViewById(R.id.tts_play_status_text);
		textSwitcher = (TTSTextSwitcher) findViewById(R.id.switch_textview);
		// The switcher is made visible and initialised only when the host is a MnPaperReader; for
		// any other context it keeps its layout visibility and is not initialised.
		if (MnPaperReader.class.isInstance(this.context)) {
			textSwitcher.setVisibility(View.VISIBLE);
			textSwitcher.initialize(this.context);
		}

		voiceTypeNames = context.getResources().getStringArray(R.array.TTS_voice_types);
		voiceTypeScroll = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
		voiceTypeLayout = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
		// 刷新语音类型面板
		refreshVoiceTypes();

		// 刷新定时功能面板
		timerText = (TextView) findViewById(R.id.tts_timer);
		timerText.setTextColor(getResources().getColor(R.color.paper_bottom_bar_speed_textview_color));
		timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		timer10Button = (RadioButton) findViewById(R.id._10minutes_time);
		timer30Button = (RadioButton) findViewById(R.id._30minutes_time);
		timer60Button = (RadioButton) findViewById(R.id._60minutes_time);
		timer120Button = (RadioButton) findViewById(R.id._120minutes_time);

		// 重置定时器文字标签
		resetTimerButtons();

		moreButton = (ImageView) findViewById(R.id.reader_tts_more);
		moreLayout = (LinearLayout) findViewById(R.id.reader_tts_more_linearlayout);

		// 刷新速度面板
		speedSeekBar.setMax(8);
		// Progress 0..8 stands for stored speeds 1..9: a stored speed of 5 gives progress 4, and
		// initSeekBar reports progress 4 back as 5.
		int pross = PreferenceStore.getTtsVoiceSpeed() - 1;
		speedSeekBar.setProgress(pross);
		// 初始化进度条
		initSeekBar();

		// Only on API level 7 does the seek bar get its left and right padding from dimension
		// resources.
		if (Build.VERSION.SDK_INT == 7) {
			speedSeekBar.setPadding(
					(int) getResources().getDimension(
							R.dimen.seek_bar_padding_left), 0,
					(int) getResources().getDimension(
							R.dimen.seek_bar_padding_right), 0);
		}

		// 设置点击属性
		playButtonContainer.setTag(ReaderButton.TTSPLAYBUTTON);
		// These tags are what playClickListener and timerClickListener branch on, so a view's tag
		// decides its action.
		playButton.setTag(ReaderButton.TTSPLAYBUTTON);
		playStatusText.setTag(ReaderButton.TTSPLAYBUTTON);
		moreButton.setTag(ReaderButton.TTSMOREBUTTON);
		// 设置定时器按钮Id
		timer10Button.setTag(ReaderButton.TIMER10);
		timer30Button.setTag(ReaderButton.TIMER30);
		timer60Button.setTag(ReaderButton.TIMER60);
		timer120Button.setTag(ReaderButton.TIMER120);
		
		// 绑定事件
		playButtonContainer.setOnClickListener(playClickListener);
		playButton.setOnClickListener(playClickListener);
		playStatusText.setOnClickListener(playClickListener);
		moreButton.setOnClickListener(playClickListener);

		// 绑定定时器按钮事件
		timer10Button.setOnClickListener(timerClickListener);
		timer30Button.setOnClickListener(timerClickListener);
		timer60Button.setOnClickListener(timerClickListener);
		timer120Button.setOnClickListener(timerClickListener);
	}
	
	
	/**
	 * Rebuilds the voice strip: old items are recycled and removed, then one item is made per
	 * name, and only index 0 passes true as the second constructor argument. The cast assumes
	 * every child is a VoiceTypeItemView. Index to tag: 0 LOC_VOICE_MALE, 1 LOC_VOICE_FEMALE, 2
	 * VOICE_MALE, 3 VOICE_FEMALE, 4..11 the network voices; selectVoiceType's position switch must
	 * stay the inverse of this list.
	 */
	private void refreshVoiceTypes() {
		if (voiceTypeLayout != null) {
			// 释放语音面板
			final int CHILD_COUNT = voiceTypeLayout.getChildCount();
			for (int i = 0; i < CHILD_COUNT; i++) {
				VoiceTypeItemView voiceTypeItemView = (VoiceTypeItemView) voiceTypeLayout.getChildAt(i);
				voiceTypeItemView.recycle();
			}
			voiceTypeLayout.removeAllViews();
			int length = voiceTypeNames.length;
			for (int i = 0; i < length; i++) {
				VoiceTypeItemView voiceTypeItemView = new VoiceTypeItemView(context,
						i == 0 ? true : false, voiceTypeNames[i], VoiceTypeItemView.voiceIconIdsAlt[i]);
				if (i == 0) {
					voiceTypeItemView.setTag(ReaderButton.LOC_VOICE_MALE);
				} else if (i == 1) {
					voiceTypeItemView.setTag(ReaderButton.LOC_VOICE_FEMALE);
				} else if (i == 2) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_MALE);
				} else if (i == 3) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_FEMALE);
				} else if (i == 4) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_XIAOLING);
				} else if (i == 5) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_XIAOHUI);
				} else if (i == 6) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_XIAOYING);
				} else if (i == 7) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_XIAOXIN);
				} else if (i == 8) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_GUANGDONG);
				} else if (i == 9) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_SICHUAN);
				} else if (i == 10) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_DONGBEI);
				} else if (i == 11) {
					voiceTypeItemView.setTag(ReaderButton.VOICE_NET_HUNAN);
				}
				voiceTypeItemView.setOnClickListener(voiceTypeClickListener);
				voiceTypeLayout.addView(voiceTypeItemView);
			}
		}
	}
	
	/**
	 * 更新正在播放按钮状态，播放/暂停
	 */
	public void updatePlayState(boolean isPlaying, boolean isVoiceLoading, boolean isDelay) {
		// Playing shows the pause image and, while the voice is loading, puts the loading string
		// in the switcher; not playing shows the play image.
		if (isPlaying) {
			playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.tts_btn_pause));
			if (isVoiceLoading) {
				showSwitcherText(getResources().getString(R.string.tts_voice_loading));
			}
		} else {
			playButton.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.tts_btn_play));
		}
	}
	
	/**
	 * @Description 初始化进度条
	 */
	protected void initSeekBar() {
		// The max is set again here, so initSeekBar can be called on its own. The callback
		// receives 1 when a drag starts and, when it ends, type 0 with the speed (progress + 1).
		speedSeekBar.setMax(8);
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ttsCallback.onValueSelected(0, seekBar.getProgress() + 1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				ttsCallback.onValueSelected(1);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	public void setVoiceChangeListener(PaperItemListener listener) {
		voiceChangeListener = listener;
	}

	/**
	 * Picks a voice in the strip. A local voice whose plugin is missing returns early and keeps
	 * the old choice. Otherwise the tag is mapped back to its strip index, every item is unstyled,
	 * and then the chosen one is styled. A tag with no case leaves pos 0, so item 0 is marked.
	 */
	public void selectVoiceType(ReaderButton voiceType) {
		if (voiceType == ReaderButton.LOC_VOICE_FEMALE
				&& !PluginUtils.isFemaleTtsInstalled()) {
			return;
		}
		if (voiceType == ReaderButton.LOC_VOICE_MALE
				&& !PluginUtils.isMaleTtsInstalled()) {
			return;
		}
		this.voiceType = voiceType;
		int pos = 0;
		switch (voiceType) {
		case LOC_VOICE_FEMALE:
			pos = 1;break;
		case LOC_VOICE_MALE:
			pos = 0;break;
		case VOICE_FEMALE:
			pos = 3;break;
		case VOICE_MALE:
			pos = 2;break;
		case VOICE_NET_XIAOLING://add for 网络语音
			pos = 4;break;
		case VOICE_NET_XIAOHUI:
			pos = 5;break;
		case VOICE_NET_XIAOYING:
			pos = 6;break;
		case VOICE_NET_XIAOXIN:
			pos = 7;break;
		case VOICE_NET_GUANGDONG:
			pos = 8;break;
		case VOICE_NET_SICHUAN:
			pos = 9;break;
		case VOICE_NET_DONGBEI:
			pos = 10;break;
		case VOICE_NET_HUNAN:
			pos = 11;
			break;
		}

		VoiceTypeItemView voiceTypeItemView = (VoiceTypeItemView) voiceTypeLayout
				.getChildAt(pos);
		// Null when pos is past the last child, e.g. with fewer names than positions; then nothing
		// is restyled or scrolled.
		if (voiceTypeItemView != null) {
			final int CHILD_COUNT = voiceTypeLayout.getChildCount();
			for (int i = 0; i < CHILD_COUNT; i++) {
				VoiceTypeItemView voiceTypeItemViewTemp = (VoiceTypeItemView) voiceTypeLayout
						.getChildAt(i);
				voiceTypeItemViewTemp.updateStyle(false);
			}
			voiceTypeItemView.updateStyle(true);

			// 将当前选中项滚动到标准位置：计算需要滚动的位移
			int itemAndMargin = (int) (context.getResources().getDimension(
					R.dimen.tts_voice_type_item_size) + context
					.getResources().getDimension(
							R.dimen.tts_voice_type_item_margin));
			// The target puts the chosen item two slots from the left edge. With a 60 px item plus
			// margin, pos 5 gives 180; at scrollX 40 the call scrolls by 140. Positions 0 and 1
			// give negative targets, and the scroll view keeps its scroll within range, so it ends
			// at 0.
			int tempVoiceType = itemAndMargin * (pos - 2);
			
			int scrollX = voiceTypeScroll.getScrollX();
			voiceTypeScroll.smoothScrollBy(tempVoiceType - scrollX, 0);
		}
	}

	/**
	 * Index order here differs from the strip order: 0 and 1 are VOICE_MALE and VOICE_FEMALE, 2..9
	 * the network voices, 10 local female and 11 local male. Any other index gives VOICE_FEMALE.
	 * The result is stored in voiceType but the strip is not restyled, e.g. index 10 gives
	 * LOC_VOICE_FEMALE, whose strip slot is 1.
	 */
	public ReaderButton voiceTypeFromIndex(int index) {
		ReaderButton voiceType = ReaderButton.VOICE_FEMALE;
		switch (index) {
		case 0:
			voiceType = ReaderButton.VOICE_MALE;
			break;
		case 1:
			voiceType = ReaderButton.VOICE_FEMALE;
			break;
		case 2: 
			voiceType = ReaderButton.VOICE_NET_XIAOLING;//add for 网络语音
			break;
		case 3:
			voiceType = ReaderButton.VOICE_NET_XIAOHUI;
			break;
		case 4:
			voiceType = ReaderButton.VOICE_NET_XIAOYING;
			break;
		case 5:
			voiceType = ReaderButton.VOICE_NET_XIAOXIN;
			break;
		case 6:
			voiceType = ReaderButton.VOICE_NET_GUANGDONG;
			break;
		case 7:
			voiceType = ReaderButton.VOICE_NET_SICHUAN;
			break;
		case 8:
			voiceType = ReaderButton.VOICE_NET_DONGBEI;
			break;
		case 9:
			voiceType = ReaderButton.VOICE_NET_HUNAN;
			break;
		case 10:
			voiceType = ReaderButton.LOC_VOICE_FEMALE;
			break;
		case 11:
			voiceType = ReaderButton.LOC_VOICE_MALE;
			break;
		}
		this.voiceType = voiceType;
		return voiceType;
	}

	public void showMoreMenu(boolean isShow) {
		// isShow is not read; the panel is always shown and the more button hidden, and
		// hideMoreMenu does the reverse.
		moreLayout.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.GONE);
		
		
		this.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 200 ms after the panel is shown, the voice strip is moved one pixel to the left
				// of its current scroll.
				voiceTypeScroll.scrollTo(voiceTypeScroll.getScrollX() - 1, 0);
			}
		}, 200);
		

	}

	public void hideMoreMenu(boolean isShow) {
		moreLayout.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
	}
	// 记录统计数据
	void recordEvent(String eventId, String label){ 
    	// Uses the stored context, which is null after release().
    	AnalyticsTracker.getInstance().onEvent(context, eventId, label);
    }


	/**
	 * Follows the reading: the part of the page being spoken, and the voice speed.
	 */
	public void updateProgress(int percent, int beginPos, int endPos, int speed) {
		textSwitcher.updateProgress(percent, beginPos, endPos, speed);
	}

	public void setTextSwitcherMetrics(float textSize, int count, int pageWidth, int lineSpace) {
		// Passes the page metrics through the switcher's float-first updateProgress overload,
		// which differs from the progress overload used above.
		textSwitcher.updateProgress(textSize, count, pageWidth, lineSpace);
	}
	
	public void showSwitcherText(String text) {
		textSwitcher.showText(text);
	}
	public void resetSwitcherText(String text){
		textSwitcher.setSource(text);
	}
	
	/**
	 * Clears drawables and children and drops each view reference, then clears this view and the
	 * context. The null checks let a second call pass, but most other methods here use these
	 * fields without checks, so none of them may run after this.
	 */
	public void release() {
		if (playButtonContainer != null) {
			playButtonContainer.removeAllViews();
			playButtonContainer.setBackgroundDrawable(null);
			playButtonContainer = null;
		}
		
		if (playButton != null) {
			playButton.setBackgroundDrawable(null);
			playButton = null;
		}
		
		playStatusText = null;
		if (textSwitcher != null) {
			textSwitcher.clearSource();
			textSwitcher = null;
		}
		
		if (moreButton != null) {
			moreButton.setBackgroundDrawable(null);
			moreButton.setImageDrawable(null);
			moreButton = null;
		}
		if (moreLayout != null) {
			moreLayout.removeAllViews();
			moreLayout.setBackgroundDrawable(null);
			moreLayout = null;
		}
		
		if (timer10Button != null) {
			timer10Button.setBackgroundDrawable(null);
			timer10Button = null;
		}
		
		if (timer30Button != null) {
			timer30Button.setBackgroundDrawable(null);
			timer30Button = null;
		}
		
		if (timer60Button != null) {
			timer60Button.setBackgroundDrawable(null);
			timer60Button = null;
		}
		
		if (timer120Button != null) {
			timer120Button.setBackgroundDrawable(null);
			timer120Button = null;
		}
		
		if (voiceTypeLayout != null) {
			final int CHILD_COUNT = voiceTypeLayout.getChildCount();
			for (int i = 0; i < CHILD_COUNT; i++) {
				VoiceTypeItemView voiceTypeItemView = (VoiceTypeItemView) voiceTypeLayout.getChildAt(i);
				voiceTypeItemView.recycle();
			}
			voiceTypeLayout.removeAllViews();
			voiceTypeLayout.setBackgroundDrawable(null);
			voiceTypeLayout = null;
		}
		
		if (speedSeekBar != null) {
			speedSeekBar.setBackgroundDrawable(null);
			speedSeekBar.setProgressDrawable(null);
			speedSeekBar = null;
		}
				
		this.removeAllViews();
		this.setBackgroundDrawable(null);	
		context = null;
	}
    
    public void showSpeedLayout(boolean isLess) {
    	// true shows the speed row and status text and hides the switcher, and false does the
    	// reverse; the speed row is looked up by id on every call.
    	if (isLess) {
    		((RelativeLayout)this.findViewById(R.id.tts_speed_layout)).setVisibility(View.VISIBLE);
    		playStatusText.setVisibility(View.VISIBLE);
    		textSwitcher.setVisibility(View.GONE);
		} else {
			((RelativeLayout)this.findViewById(R.id.tts_speed_layout)).setVisibility(View.GONE);
    		playStatusText.setVisibility(View.GONE);
    		textSwitcher.setVisibility(View.VISIBLE);
		}
    }
    
	/**
	 * 根据定时器设置剩余时间标签
	 */
	public void setTimerLabel(ReaderButton button, long remainingMillis) {
		// Swaps the label of one timer button for the remaining time from TimeFormatter; other
		// tags change nothing, and resetTimerButtons restores the minute labels.
		switch (button) {
		case TIMER10:
			String timer10String = TimeFormatter.formatMillis(remainingMillis);
			timer10Button.setText(timer10String);
			break;
		case TIMER30:
			String timer30String = TimeFormatter.formatMillis(remainingMillis);
			timer30Button.setText(timer30String);
			break;
		case TIMER60:
			String timer60String = TimeFormatter.formatMillis(remainingMillis);
			timer60Button.setText(timer60String);
			break;
		case TIMER120:
			String timer120String = TimeFormatter.formatMillis(remainingMillis);
			timer120Button.setText(timer120String);
			break;
		default:
			break;
		}
	}

	public void highlightTimer(ReaderButton button) {
		// Resetting first keeps only one button blue with the selected background; a non-timer tag
		// leaves all four in the default look.
		resetTimerButtons();
		switch (button) {
		case TIMER10:
			timer10Button.setTextColor(getResources().getColor(R.color.blue));
			timer10Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
			break;
		case TIMER30:
			timer30Button.setTextColor(getResources().getColor(R.color.blue));
			timer30Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
			break;
		case TIMER60:
			timer60Button.setTextColor(getResources().getColor(R.color.blue));
			timer60Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
			break;
		case TIMER120:
			timer120Button.setTextColor(getResources().getColor(R.color.blue));
			timer120Button.setBackgroundDrawable(getResources().getDrawable(R.drawable.timer_bg_selected));
			break;
		default:
			break;
		}
	}

	public void resetTimerButtons() {
		// Sets the fixed minute labels, gray text and the default background on all four buttons;
		// called from initView and on every highlight, so the timer buttons must already be found.
		timer10Button.setText("10分钟");
		timer30Button.setText("30分钟");
		timer60Button.setText("60分钟");
		timer120Button.setText("120分钟");

		timer10Button.setTextColor(getResources().getColor(R.color.gray));
		timer30Button.setTextColor(getResources().getColor(R.color.gray));
		timer60Button.setTextColor(getResources().getColor(R.color.gray));
		timer120Button.setTextColor(getResources().getColor(R.color.gray));

		timer10Button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.timer_bg_default));
		timer30Button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.timer_bg_default));
		timer60Button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.timer_bg_default));
		timer120Button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.timer_bg_default));
	}
}
