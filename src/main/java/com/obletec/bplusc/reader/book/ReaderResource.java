/*
 * Supplies the reader's rendering resources. initResource registers named drawables, a media
 * background colour and custom font names with the Resource base class, picking the note icon by
 * screen pixel count. The instance is also kept in a static field that getInstance creates on
 * first use. setNightMode switches the media background between light grey and white.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.zensario.client.R;
import com.neusoft.html.Resource;

public class ReaderResource extends Resource {

	/**
	 * Every constructor call overwrites this, so creating one directly replaces the instance
	 * getInstance returns.
	 */
	private static ReaderResource instance = null;
	private DisplayMetrics metrics = null;

	public ReaderResource(Activity appContext) {
		super();

		instance = this;

		// Pixel size of the activity's default display, used to choose the note icon.
		this.metrics = new DisplayMetrics(); 
		appContext.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
	}

	public static ReaderResource getInstance(Activity appContext) {
		if (null == instance) {
			instance = new ReaderResource(appContext);
		}
		return instance;
	}
	@Override
	protected void initResource() {
		this.setDrawable("radio_unchecked", R.drawable.radiobutton_not_checked);
		this.setDrawable("radio_checked", R.drawable.radiobutton_checked);
		// Pressed and release states map to the same drawable, so these controls look the same
		// when pressed.
		this.setDrawable("button_pressed",R.drawable.compose_button_normal1);
		this.setDrawable("button_release",R.drawable.compose_button_normal1);
		this.setDrawable("default_image",R.drawable.compose_default_image);
		this.setDrawable("video_release",R.drawable.compose_video_play);
		this.setDrawable("video_pressed",R.drawable.compose_video_play);
		
		this.setDrawable("audio_play_pressed",R.drawable.compose_audio_pasue);
		this.setDrawable("audio_play_release",R.drawable.compose_audio_pasue);
		
		this.setDrawable("audio_pause_pressed",R.drawable.compose_audio_play);
		this.setDrawable("audio_pause_release",R.drawable.compose_audio_play);
		
		this.setDrawable("audio_seekbar_thumb",R.drawable.compose_seekbar_thumb1);
		this.setColor("color_media_background", Color.WHITE);
		
		this.setCustomFont("宋体",  "汉仪书宋二K Regular");
		this.setCustomFont("楷体",  "汉仪楷体K Regular");
		this.setCustomFont("圆体",  "羽创优圆K Regular");
		// low-resolution screens (320x480 or smaller) use the small note icon
		if(this.metrics != null) {
			// For example, 320x480 = 153600 takes the low icon, while 480x800 = 384000 takes the
			// normal one.
			if(this.metrics.heightPixels * this.metrics.widthPixels <= 153600){
				this.setDrawable("note_release",
						R.drawable.compose_note_icon_low);
				this.setDrawable("note_pressed",
						R.drawable.compose_note_icon_low);
			} else {
				this.setDrawable("note_release",
						R.drawable.compose_note_icon);
				this.setDrawable("note_pressed",
						R.drawable.compose_note_icon);
			}
		} else {
			this.setDrawable("note_release",
					R.drawable.compose_note_icon);
			this.setDrawable("note_pressed",
					R.drawable.compose_note_icon);
		}
	}
	/**
	 * Changes only the media background colour; every other registered entry stays as it is.
	 */
	public void setNightMode(boolean isNightMode) {

		if(isNightMode){

			this.setColor("color_media_background",0xFFC7C7C7);
		}else{
			this.setColor("color_media_background", Color.WHITE);
		}
	}
}
