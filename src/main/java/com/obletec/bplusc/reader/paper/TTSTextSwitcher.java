/*
 * Text switcher that imitates live reading with fading text. setSource stores the text and resets
 * the cursor, then each updateProgress call may show the next fixed-width chunk. initialize must
 * run first, because it sizes the chunks to the screen and installs the view factory.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import com.zensario.client.R;

/**
 * 自定义模拟实时播放的  TextSwitcher 控件
 */
public class TTSTextSwitcher extends TextSwitcher {
	
	/**
	 * 每行字数
	 */
	private int charsPerLine = 10;
	
	/**
	 * 位置
	 */
	private int position = 0;
	
	/**
	 * 要读的字符串
	 */
	private String text;
	
	
	
	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public TTSTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * 初始化
	 * @param context Context
	 */
	public void initialize(Context context){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		float textTextSize = getResources().getDimension(R.dimen.tts_text_textsize);
		// Characters per line is screen width over text size, minus 2; for example, 1080 px over
		// 36 px gives 30, so 28.
		int n = (int) (width / textTextSize);
		//每行字数
		charsPerLine = n - 2;
		
		Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		setInAnimation(in);
		setOutAnimation(out);
		setFactory(new SpeedTextViewFactory(this, context));
	}
	
	
	/**
	 * 设置源字串
	 * @param text 源字串
	 */
	public void setSource(String text){
		this.position = 0;
		this.text = text;
	}
	
	
	/**
	 * 控制播放过程
	 * @param percentage 百分比
	 */
	public void updateProgress(float percentage, int startPos, int endPos, int speedType){
		// A chunk is shown once the percentage reaches the cursor's share of the text; for
		// example, with 100 characters and position 28 it needs 28. At position 0 the first call
		// always shows a chunk. startPos, endPos and speedType are not read.
		if(percentage >= (position * 1.0f / text.length()) * 100){
			String chunk = nextChunk();
			this.setText(chunk);
		}
	}
	
	
	/**
	 * 不用模拟实时，直接显示
	 * @param text 要显示的字串
	 */
	public void showText(String text){
		this.setText(text);
	}
	
	
	
	/**
	 * 切块
	 */
	private String nextChunk(){
		String chunk = "";
		
		// At the end the cursor stays at the text's length and the chunk is empty, so later calls
		// show blank text.
		if(text != null && !text.equals("") && position <= text.length()){
			int end = Math.min(position + charsPerLine, text.length());
		    chunk = text.substring(position, end);
		    position = end;
		}
		
		return chunk;
	}
	
	
	/**
	 * 清空字串
	 */
	public void clearSource(){
		// The cursor is left as it is; setSource resets it.
		this.text = null;
	}

}
