/*
 * Keeps the last listened book and chapter in the private SharedPreferences file "ListeningBook"
 * through static methods. init must run first, because every other method uses the static
 * preferences or editor and throws NullPointerException while they are null. Setters only stage
 * values in the shared editor, and nothing is saved until commit() is called.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.util.Logger;

public class ListeningBookPreferences {
	protected static SharedPreferences preferences;
	protected static SharedPreferences.Editor editor;

	/**
	 * If getSharedPreferences or edit throws, the error is logged and the static fields keep their
	 * previous values, which are null on a first failed call.
	 */
	public static void init(Context context) {
		try {
			preferences = context.getSharedPreferences("ListeningBook",
					Context.MODE_PRIVATE);

			editor = preferences.edit();
			// Commits an empty edit, so init itself stores no values.
			editor.commit();
		} catch (Exception e) {
			Logger.error("ListeningBookPreferences",
					"Load ListeningBookPreferences error: " + e);
		}
	}

	public static boolean commit() {
		return editor.commit();
	}

	public static void setOnline(boolean online) {
		editor.putBoolean("is_online", online);
	}

	public static boolean isOnline() {
		// Returns true when the key is absent, so nothing saved reads as online.
		return preferences.getBoolean("is_online", true);
	}

	public static void setContentId(String contentId) {
		editor.putString("content_id", contentId);
	}

	public static String getContentId() {
		return preferences.getString("content_id", null);
	}

	public static void setContentName(String contentName) {
		editor.putString("content_name", contentName);
	}

	public static String getContentName() {
		return preferences.getString("content_name", null);
	}

	public static String getBookName() {
		return getContentName();
	}

	/**
	 * Returns 0 when "chapter_num" is absent; the value is read as a long.
	 */
	public static long getChapterNum() {
		return preferences.getLong("chapter_num", 0);
	}

	public static String getDesc() {
		return preferences.getString("desc", null);
	}

	public static void setChapterId(String chapterId) {
		editor.putString("chapter_id", chapterId);
	}

	public static String getChapterId() {
		return preferences.getString("chapter_id", null);
	}

	public static void setChapterName(String chapterName) {
		editor.putString("chapter_name", chapterName);
	}

	public static String getChapterName() {
		return preferences.getString("chapter_name", null);
	}

	public static void setSmallLogo(String smallLogo) {
		editor.putString("small_logo", smallLogo);
	}

	public static void setBigLogo(String bigLogo) {
		editor.putString("big_logo", bigLogo);
	}

	public static String getBigLogo() {
		return preferences.getString("big_logo", null);
	}

	public static void setPosition(float position) {
		editor.putFloat("position", position);
	}

	/**
	 * Returns 0.0f until a position has been committed; values go in and out as floats.
	 */
	public static float getPosition() {
		return preferences.getFloat("position", 0.0f);
	}

	public static void setTotalTime(long totalTime) {
		editor.putLong("total_time", totalTime);
	}

	public static long getTotalTime() {
		return preferences.getLong("total_time", 0);
	}

	public static void setReadProgress(String readProgress) {
		editor.putString("read_progress", readProgress);
	}

	public static String getSpeaker() {
		return preferences.getString("speaker", null);
	}

	public static void setSpeaker(String speaker) {
		editor.putString("speaker", speaker);
	}

}
