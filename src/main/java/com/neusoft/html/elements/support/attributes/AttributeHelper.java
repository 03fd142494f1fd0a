package com.neusoft.html.elements.support.attributes;

import android.graphics.Color;

import com.neusoft.html.context.BorderStyle;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAlign;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontDecoration;
import com.neusoft.html.elements.support.font.FontStyle;
import com.neusoft.html.elements.support.font.FontWeight;
import com.neusoft.html.context.Parameter;

import java.util.HashMap;

/**
 * Parses css values of the style and presentation attributes. A value that cannot be parsed
 * gives back the inherited attribute (or null / the default), so the caller keeps what it had.
 */
public class AttributeHelper {

	/**
	 * "a: b; c: d" to a map with lower-case keys; never null.
	 */
	public static HashMap parseStyle(String style) {
		// Splitting on ';' and the first ':' turns "Color: Red; x" into {color=Red}. Parts without
		// a name are skipped, and a later duplicate key wins.
		HashMap map = new HashMap();
		if (style != null) {
			String[] items = style.split(";");
			for (int i = 0; i < items.length; i++) {
				int colon = items[i].indexOf(':');
				if (colon > 0) {
					map.put(items[i].substring(0, colon).trim().toLowerCase(),
							items[i].substring(colon + 1).trim());
				}
			}
		}
		return map;
	}

	public static int stringToColor(String value, int defaultColor) {
		Integer color = parseColor(value);
		return color != null ? color.intValue() : defaultColor;
	}

	private static Integer parseColor(String value) {
		if (value == null) {
			return null;
		}
		String s = value.trim().toLowerCase();
		try {
			// Short hex is doubled: "#abc" becomes "#aabbcc".
			if (s.startsWith("#") && s.length() == 4) {
				s = "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
			} else if (s.startsWith("rgb(") && s.endsWith(")")) {
				// Only three integer parts are read. A fourth part is ignored, and percentages
				// fail, giving null.
				String[] parts = s.substring(4, s.length() - 1).split(",");
				return Integer.valueOf(Color.rgb(Integer.parseInt(parts[0].trim()),
						Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())));
			}
			return Integer.valueOf(Color.parseColor(s));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static FontAttribute stringToColor(String value, FontAttribute parent) {
		Integer color = parseColor(value);
		return color == null ? parent : new FontColor(color.intValue());
	}

	/**
	 * A length in px, pt or em (relative to base); null when it is not a length.
	 */
	static Float parseLength(String value, float base) {
		// value must not be null. "12px" and "12pt" both give 12, "1.5em" with base 16 gives 24,
		// "auto" gives 0, and "%" values give null.
		String s = value.trim().toLowerCase();
		float factor = 1;
		if (s.endsWith("em")) {
			factor = base;
			s = s.substring(0, s.length() - 2);
		} else if (s.endsWith("px") || s.endsWith("pt")) {
			s = s.substring(0, s.length() - 2);
		} else if (s.equals("auto")) {
			return Float.valueOf(0);
		}
		try {
			return Float.valueOf(Float.parseFloat(s.trim()) * factor);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * css margin shorthand of one to four lengths.
	 */
	public static Margin parseMargin(String value, Float baseHeight) {
		String[] parts = value.trim().split("\\s+");
		float[] v = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Without a baseHeight, em lengths come out as 0.
			Float f = parseLength(parts[i], baseHeight != null ? baseHeight.floatValue() : 0);
			// One part that cannot be parsed voids the whole value.
			if (f == null) {
				return null;
			}
			v[i] = f.floatValue();
		}
		// css order is top, right, bottom, left. "1 2" gives top 1, right 2, bottom 1, left 2;
		// with three values, right is reused for left.
		float top = v[0];
		float right = v.length > 1 ? v[1] : top;
		float bottom = v.length > 2 ? v[2] : top;
		float left = v.length > 3 ? v[3] : right;
		// The Margin constructor takes left, right, top, bottom, not setUp's order.
		return new Margin(left, right, top, bottom);
	}

	/**
	 * Indent in units of the font size: "2em" or "2" give 2, "0" none.
	 */
	public static FontAttribute parseTextIndent(String value, FontAttribute parent) {
		String unit = value.trim().toLowerCase();
		if (unit.endsWith("px") || unit.endsWith("pt")) {
			// Pixels and points cannot be turned into a factor of the font size here.
			return parent;
		}
		// Base 1 turns "2em" into the factor 2. "50%" fails to parse and keeps parent.
		Float f = parseLength(value, 1);
		return f == null ? parent : new CommonFloatAttribute(Parameter.TEXT_RELATIVE_INDENT, f.floatValue());
	}

	public static FontAttribute parseTextAlign(String value, FontAttribute parent) {
		String s = value.trim().toLowerCase();
		if (s.equals("left")) {
			return new FontAlign(PositionType.LEFT);
		} else if (s.equals("right")) {
			return new FontAlign(PositionType.RIGHT);
		} else if (s.equals("center")) {
			return new FontAlign(PositionType.CENTER);
		} else if (s.equals("justify")) {
			// NORMAL is the justified alignment.
			return new FontAlign(PositionType.NORMAL);
		}
		return parent;
	}

	/**
	 * A factor of the inherited size: "1.5em", "150%" or "1.5" give 1.5.
	 */
	public static FontAttribute parseRelativeSize(String value, FontAttribute parent) {
		String s = value.trim().toLowerCase();
		float factor;
		if (s.endsWith("%")) {
			Float f = parseLength(s.substring(0, s.length() - 1), 1);
			if (f == null) {
				return parent;
			}
			// "150%" gives 1.5.
			factor = f.floatValue() / 100;
		} else if (s.endsWith("px") || s.endsWith("pt")) {
			return parent;
		} else {
			Float f = parseLength(s, 1);
			if (f == null) {
				return parent;
			}
			factor = f.floatValue();
		}
		// Keeping the parent's key lets the result stand in for the same parameter; otherwise it
		// is a relative font size.
		Parameter key = parent instanceof CommonFloatAttribute ? ((CommonFloatAttribute) parent).getKey()
				: Parameter.FONT_RELATIVE_SIZE;
		return new CommonFloatAttribute(key, factor);
	}

	public static FontAttribute parseFontStyle(String value, FontAttribute parent) {
		String s = value.trim().toLowerCase();
		if (s.equals("italic") || s.equals("oblique")) {
			return new FontStyle(true);
		} else if (s.equals("normal")) {
			return new FontStyle(false);
		}
		return parent;
	}

	public static FontAttribute parseFontWeight(String value, FontAttribute parent) {
		String s = value.trim().toLowerCase();
		// bolder and lighter are taken as absolute weights, not relative to the parent.
		if (s.equals("bold") || s.equals("bolder")) {
			return new FontWeight(true);
		} else if (s.equals("normal") || s.equals("lighter")) {
			return new FontWeight(false);
		}
		try {
			// Numeric weights of 600 and up are bold: "700" is, "500" is not.
			return new FontWeight(Integer.parseInt(s) >= 600);
		} catch (NumberFormatException e) {
			return parent;
		}
	}

	public static FontAttribute parseUnderline(String value, FontAttribute parent) {
		String s = value.trim().toLowerCase();
		// Any value containing underline counts, so "underline overline" underlines, while
		// "overline" alone keeps parent.
		if (s.indexOf("underline") >= 0) {
			return new FontDecoration(true);
		} else if (s.equals("none")) {
			return new FontDecoration(false);
		}
		return parent;
	}

	/**
	 * Image alignment from its class: a class naming left or right floats the image to that
	 * side, any other is centred.
	 */
	public static PositionType parseImageType(String className) {
		if (className != null) {
			String s = className.toLowerCase();
			// This is a substring match on the lower-cased class. Left is checked first, so a
			// class holding both words floats left.
			if (s.indexOf("left") >= 0) {
				return PositionType.BLOCK_LEFT;
			} else if (s.indexOf("right") >= 0) {
				return PositionType.BLOCK_RIGHT;
			}
		}
		return PositionType.CENTER;
	}

	/**
	 * css border shorthands ("1px solid #000"); the side values override the common one. Null
	 * when no side has a visible border.
	 */
	public static MultiBorder parseBorder(String border, String left, String top, String right,
			String bottom, float size) {
		if (border == null && left == null && top == null && right == null && bottom == null) {
			return null;
		}
		MultiBorder result = new MultiBorder();
		// The order left, top, right, bottom must match targets below.
		String[] sides = { left, top, right, bottom };
		SingleBorder[] targets = { result.mLeftBorder, result.mTopBorder, result.mRightBorder,
				result.mBottomBorder };
		boolean visible = false;
		for (int i = 0; i < 4; i++) {
			// A side value replaces the common value entirely rather than merging with it. So
			// "red" alone for a side leaves that side with style NONE.
			String value = sides[i] != null ? sides[i] : border;
			if (value != null && parseSide(value, size, targets[i])) {
				visible = true;
			}
		}
		// Colours alone do not make a border; some side needs a style other than NONE and a width
		// above 0.
		return visible ? result : null;
	}

	private static boolean parseSide(String value, float size, SingleBorder target) {
		BorderStyle style = BorderStyle.NONE;
		// Defaults for tokens not given are width 1 and black.
		int width = 1;
		int color = Color.BLACK;
		String[] parts = value.trim().split("\\s+");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].toLowerCase();
			try {
				style = BorderStyle.valueOf(p.toUpperCase());
				continue;
			} catch (IllegalArgumentException e) {
				// not a style
			}
			// Only tokens starting with a digit are lengths, with em relative to size. Other
			// tokens are tried as colours, and an unparsed colour keeps the previous one, so
			// "thin" or ".5px" are ignored.
			Float length = Character.isDigit(p.charAt(0)) ? parseLength(p, size) : null;
			if (length != null) {
				// Rounded and held at 0 or more: "2.4px" gives 2.
				width = Math.max(0, Math.round(length.floatValue()));
			} else {
				color = stringToColor(p, color);
			}
		}
		target.setUp(style, color, width);
		target.setStyle(style);
		// "1px #000" has no style token and so counts as not visible.
		return style != BorderStyle.NONE && width > 0;
	}
}
