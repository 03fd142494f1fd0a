/*
 * Integer codes for CharStyle.typeface, which SetSpan maps to font families; 0 means no typeface
 * span.
 */
package com.obletec.bplusc.reader.playmedia;

public class TypefaceStyle {
	public static final int monospace = 1;
	public static final int serif = 2;
	public static final int sansserif = 3;
	public static final int undefined = 0;
}
