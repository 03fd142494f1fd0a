/*
 * Reorders a string by alternating characters from its front and back, and restores that order.
 * Passing the output of interleaveEnds to deinterleaveEnds gives back the original string.
 */
package com.belratix.mandroid.tools;

/**
 * 针对String类型的交错拼接工具
 * 
 */
public class StringInterleaver {
	/**
	 * 首尾交错
	 * 
	 * @param str
	 *            要操作的字符串
	 */
	public static String interleaveEnds(String str) {
		int len = str.length();
		int mid = (int) Math.floor(len / 2.0);
		boolean odd = mid * 2 == len ? false : true;
		StringBuilder sb = new StringBuilder();
		// Example: "abcde" yields "aebdc", from the pairs a/e and b/d and then the middle c.
		for (int i = 0; i < mid; ++i) {
			sb.append(str.charAt(i));
			sb.append(str.charAt(len - i - 1));
		}
		if (odd) {
			sb.append(str.charAt(mid));
		}
		return sb.toString();
	}

	/**
	 * 首尾分解
	 * 
	 * @param str
	 *            要操作的字符串
	 */
	public static String deinterleaveEnds(String str) {
		int len = str.length();
		StringBuilder unswizzled = new StringBuilder(len);
		unswizzled.setLength(len);
		int mid = (int) Math.floor(len / 2.0);
		boolean odd = mid * 2 == len ? false : true;
		// k walks the even positions (front characters) and j the odd positions (back characters)
		// of the interleaved input; for odd lengths the middle character is the last one.
		int i = 0, j = 1, k = 0;

		for (; i < mid; ++i) {
			unswizzled.setCharAt(i, str.charAt(k));
			unswizzled.setCharAt(len - i - 1, str.charAt(j));
			k += 2;
			j += 2;
		}
		if (odd) {
			// Central element in an odd string goes at the midpoint.
			unswizzled.setCharAt(mid, str.charAt(len - 1));
		}
		return unswizzled.toString();
	}
}
