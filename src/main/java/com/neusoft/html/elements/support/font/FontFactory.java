/*
 * Resolves font-family names to Typefaces and builds text paints from layout parameters. Every
 * lookup or store first strips spaces from the name and lowercases it, so "Sans Serif" and
 * "sansserif" match. Built-in families live in FONTFAMILY_MAP, while fonts registered with
 * setLocalFont live in LOCAL_FONT_MAP as files and are copied into FONTFAMILY_MAP after their
 * first successful load. createTextpaint reuses the paint cached on the page entry for a layout
 * context and builds and caches one only when none exists. All of this state is static and shared
 * by every caller.
 */
package com.neusoft.html.elements.support.font;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.neusoft.graphics.ReaderPaint;
import com.neusoft.paint.DefaultTextPaint;
import com.neusoft.paint.HtmlTextPaint;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontFactory {

	public static final String SYSTEM_NORMAL = "normal";
	public static final String SYSTEM_BOLD = "bold";
	public static final String SYSTEM_SANS = "sans-serif";
	public static final String SYSTEM_SERIF = "serif";
	public static final String SYSTEM_MONOSPACE = "monospace";

	/**
	 * Key into FONTFAMILY_MAP used for unknown names; it is static, although setDefaultFont is an
	 * instance method.
	 */
	private static String mDefaultFont = SYSTEM_NORMAL;

	private static Map FONTFAMILY_MAP = new HashMap();
	private static Map LOCAL_FONT_MAP = new HashMap();

	static {
		// 默认字体
		FONTFAMILY_MAP.put(SYSTEM_NORMAL, Typeface.DEFAULT);
		FONTFAMILY_MAP.put(SYSTEM_BOLD, Typeface.DEFAULT_BOLD);
		FONTFAMILY_MAP.put(SYSTEM_SANS, Typeface.SANS_SERIF);
		FONTFAMILY_MAP.put(SYSTEM_SERIF, Typeface.SERIF);
		FONTFAMILY_MAP.put(SYSTEM_MONOSPACE, Typeface.MONOSPACE);
	}

	/**
	 * A null name or file is ignored, and registering the same normalized name again replaces the
	 * earlier file.
	 */
	public static void setLocalFont(String fontFamily, File file) {
		if (fontFamily != null && file != null) {
			fontFamily = fontFamily.replaceAll(" ", "");
			fontFamily = fontFamily.toLowerCase();

			LOCAL_FONT_MAP.put(fontFamily, file);
		}
	}

	public static void removeLocalFont(String fontFamily) {
		if (fontFamily != null) {
			fontFamily = fontFamily.replaceAll(" ", "");
			fontFamily = fontFamily.toLowerCase();

			LOCAL_FONT_MAP.remove(fontFamily);
		}
	}

	public static void parseLocalTTF() {
	}

	/**
	 * Lookup order is a built-in or already loaded typeface, then a registered local file, then
	 * the default font; a null fontFamily throws NullPointerException. Example: "Monospace"
	 * becomes "monospace" and returns Typeface.MONOSPACE.
	 */
	public static Typeface getFontFamily(String fontFamily) {

		fontFamily = fontFamily.replaceAll(" ", "");
		fontFamily = fontFamily.toLowerCase();

		Typeface result = null;
		if (FONTFAMILY_MAP.containsKey(fontFamily)) {
			result = (Typeface) FONTFAMILY_MAP.get(fontFamily);
		} else if (LOCAL_FONT_MAP.containsKey(fontFamily)) {
			File file = (File) LOCAL_FONT_MAP.get(fontFamily);

			// A missing file leaves result null, which falls back to Typeface.DEFAULT below;
			// nothing is cached in that case, so the file is checked again on the next call.
			if (file.exists()) {
				result = Typeface.createFromFile(file);
				if (result != null) {
					// Once cached here, later lookups of this name never reach LOCAL_FONT_MAP,
					// even after removeLocalFont.
					FONTFAMILY_MAP.put(fontFamily, result);
				}
			}
		} else {
			result = (Typeface) FONTFAMILY_MAP.get(FontFactory.mDefaultFont);
		}

		// Also covers a default font name that has no entry in FONTFAMILY_MAP.
		if (result == null)
			result = Typeface.DEFAULT;

		return result;
	}

	public static HtmlTextPaint createTextpaint(MebPageEntry context, Context drawContext, LayoutContext layContext) {
		// A paint already cached for this layout context is returned as is, so the parameter reads
		// below run only on the first call for each context.
		HtmlTextPaint paint = context.getPaint(layContext);
		if (paint == null) {
			paint = new DefaultTextPaint(Paint.ANTI_ALIAS_FLAG);

			float density = drawContext.getResources().getDisplayMetrics().density;
			paint.setDensity(density);

			// Text size is the base size times the relative size; for example, 16 * 1.25 gives 20.
			float baseSize = (Float) layContext.getParameter(Parameter.BASE_FONT_SIZE).getValue();
			float relativeSize = (Float) layContext.getParameter(Parameter.FONT_RELATIVE_SIZE).getValue();
			paint.setTextSize(baseSize * relativeSize);

			// The parameter object itself is cast to FontColor, rather than its value.
			FontColor color = (FontColor) layContext.getParameter(Parameter.FONT_COLOR);
			paint.setFontColor(color);

			// 字体加粗
			boolean bold = (Boolean) layContext.getParameter(Parameter.FONT_WEIGHT).getValue();
			paint.setFakeBoldText(bold);

			// 字体斜体
			boolean italic = (Boolean) layContext.getParameter(Parameter.FONT_STYLE).getValue();
			// Italic is imitated with a horizontal skew of -0.3 instead of an italic typeface.
			paint.setTextSkewX(italic ? -0.3f : 0);

			String fontfamily = (String) layContext.getParameter(Parameter.FONT_FAMILY).getValue();
			Typeface face = FontFactory.getFontFamily(fontfamily);
			paint.applyTypeface(face);

			boolean decoration = (Boolean) layContext.getParameter(Parameter.FONT_DECORATION).getValue();
			paint.setUnderlineText(decoration);

			// Storing the paint on the entry is what makes later calls return early; at runtime
			// the cast needs the new paint to be a ReaderPaint.
			context.setPaint(layContext, (ReaderPaint) paint);
		}

		return paint;
	}

	public static void clear() {
	}

	/**
	 * 设置默认字体
	 * 
	 * @param font
	 *            Font name
	 */
	public void setDefaultFont(String font) {
		mDefaultFont = font;
	}

}
