/*
 * Holds process-wide lookup tables for drawable ids, colour values and custom font paths, keyed by
 * the string constants below, plus a hook for image taps. A concrete subclass fills the tables in
 * initResource through the static setters. Its constructor registers the newest instance as the
 * one clickImage forwards to. A lookup on a missing key falls back to 0 for drawables and to
 * Color.WHITE for colours.
 */
package com.neusoft.html;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源类，提供了资源初始化的接口，具体实现由子类完成
 */
public abstract class Resource {
	private static Map mDrawableResource, mColorValues;
	private static Map mCustomFont;
	
	public final static String COLOR_MEDIA_BACKGOUND = "color_media_background";
	public final static String RADIO_CHECKED = "radio_checked";
	public final static String RADIO_UNCHECKED = "radio_unchecked";
	public final static String AUDIO_PAUSE_PRESSED = "audio_pause_pressed";
	public final static String AUDIO_PAUSE_RELEASE = "audio_pause_release";
	public final static String AUDIO_PLAY_PRESSED = "audio_play_pressed";
	public final static String AUDIO_PLAY_RELEASE = "audio_play_release";
	public final static String AUDIO_SEEKBAR_THUMB = "audio_seekbar_thumb";
	public final static String VIDEO_PLAY_PRESSED = "video_pressed";
	public final static String VIDEO_PLAY_RRELEASE = "video_release";
	public final static String VIDEO_BACKGROUND = "video_background";
	public final static String NOTE_PRESSED = "note_pressed";
	public final static String NOTE_RELEASED = "note_release";
	public final static String BUTTON_PRESSED = "button_pressed";
	public final static String BUTTON_RELEASE = "button_release";
	public final static String IMAGE_DEFAULT = "default_image";
	
	static {
		mDrawableResource = new HashMap();
		mColorValues = new HashMap();
		mCustomFont = new HashMap();
	}
	
	public Resource() {
		// initResource runs from the base constructor, so the subclass's field initializers have
		// not yet run when it executes. The maps are static, so a later instance adds to and
		// overwrites the same entries.
		sInstance = this;
		initResource();
	}

	private static Resource sInstance;

	/**
	 * Tells the latest resource table that the image at the path was tapped.
	 */
	public static void clickImage(String path) {
		// Does nothing until some subclass has been constructed.
		if (sInstance != null) {
			sInstance.onImageClicked(path);
		}
	}

	/**
	 * Called for a tapped image; does nothing unless a subclass acts on it.
	 */
	protected void onImageClicked(String path) {
	}
	
	protected abstract void initResource();
	
	public static int getDrawable(String resId) {
		Object obj = mDrawableResource.get(resId);
		if(obj != null) {
			return (Integer) obj;
		}else {
			return 0;
		}
	}
	
	public static int getColor(String resId) {
		Object obj = mColorValues.get(resId);
		if(obj != null) {
			return (Integer) obj;
		}else {
			return Color.WHITE;
		}
	}
	
	public static void setDrawable(String key, int value) {
		mDrawableResource.put(key, value);
	}
	
	public static void setColor(String key, int value) {
		mColorValues.put(key, value);
	}
	
	public static void setCustomFont(String name, String path) {
		// Both name and path are stripped of spaces and lowercased, and getCustomFont normalizes
		// the same way, so "Song Ti" and "songti" find the same entry.
		mCustomFont.put(name.replaceAll(" ", "").toLowerCase(),
				path.replaceAll(" ", "").toLowerCase());
	}
	
	public static String getCustomFont(String name) {
		return (String) mCustomFont.get(name.replaceAll(" ", "").toLowerCase());
	}
}
