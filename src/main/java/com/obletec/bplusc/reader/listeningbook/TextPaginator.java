/*
 * Splits a string into lines that fit a pixel width, measuring one character at a time, and
 * records each line as a start and end index pair. Text with a multibyte character breaks at
 * whichever character reaches the width, while single-byte text backs up to the last space on the
 * line. With a line limit, the last allowed line is narrowed by the prefix and suffix widths, and
 * overflow is flagged when the limit is hit.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.text.TextPaint;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.List;

class TextPaginator {

	// 文字内容过多时，超过限制的部分要忽略，是否 overflow
	private boolean overflow = false;

	// 每一行的第一个和最后一个字的索引值
	private ArrayList lines = new ArrayList();

	// 最后一行宽度及前缀后缀宽度
	private float lastLineWidth;
	private float prefixWidth, suffixWidth;

	public TextPaginator() {
	}

	public int paginate(String text, int width, TextPaint textPaint) {
		return paginate(text, null, null, -1, width, textPaint);
	}

	public int paginate(String text, String prefix, String suffix, int maxLines,
			int width, TextPaint textPaint) {
		if (text == null) {
			return 0;
		}

		lines.clear();
		overflow = false;
		lastLineWidth = 0.0f;
		prefixWidth = 0.0f;
		suffixWidth = 0.0f;

		if (width == -1) {
			lines.add(new int[] { 0, text.length() });
			return (int) (textPaint.measureText(text) + 0.5f);
		}

		if (prefix != null) {
			prefixWidth = textPaint.measureText(prefix);
		}
		if (suffix != null) {
			suffixWidth = textPaint.measureText(suffix);
		}

		int reserveWidth = width;
		int start = -1;
		float nowWidth = 0;
		int canBreak = 1;
		for (int i = 0; i < text.length(); i++) {
			if (start == -1) {
				start = i;
			}

			// This is checked before each character is measured, so overflow is set only when text
			// remains after maxLines lines have been stored.
			if (lines.size() == maxLines) {
				overflow = true;
				break;
			}

			// 判断宽度
			float charWidth = textPaint.measureText(text.charAt(i) + "");

			boolean linefeed = false;

			if (!hasMultibyteChars(text)) {
				if (text.charAt(i) == '\n') {
					linefeed = true;
					lines.add(new int[] { start, i - 1 });
				} else if (nowWidth + charWidth >= width) {

					// 如果句子太长，则强行断句
					if (text.charAt(i) != ' ' && canBreak != 0) {
						Logger.verbose("*******", "*********************************now char = " + text.charAt(i));
						// 只在当前行内向前找空格，找不到则断在前一个字
						int spaceIndex = i;
						while (spaceIndex > start && text.charAt(spaceIndex) != ' ') {
							spaceIndex--;
						}
						// Example: for a line starting at 0 in "ab cd" that overflows at index 4,
						// i moves back to the space at 2, the line becomes {0,2}, and the loop
						// resumes at 3. With no space, i backs up one character unless it is the
						// line's first.
						i = text.charAt(spaceIndex) == ' ' ? spaceIndex : (i > start ? i - 1 : i);
						linefeed = true;
						lines.add(new int[] { start, i });
					} else {
						linefeed = true;
						lines.add(new int[] { start, i > start ? --i : i });
					}
				}
			}else {
	
				if (text.charAt(i) == '\n') {
					linefeed = true;
					lines.add(new int[] { start, i - 1 });
				} else if (nowWidth + charWidth >= width) {
					linefeed = true;
					lines.add(new int[] { start, i });
				}
			}

			if (linefeed) {
				start = -1;
				nowWidth = 0;
				// After the second-to-last allowed line, the width shrinks by prefix plus suffix;
				// for example, width 300 with prefix 20 and suffix 30 leaves 250 for the last
				// line, where word breaking is switched off.
				if (lines.size() == maxLines - 1) {
					reserveWidth -= (prefixWidth + suffixWidth);
					canBreak = 0;
					nowWidth = 0;
					width = reserveWidth;
				}
			} else {
				nowWidth += hasMultibyteChars(text) ? (charWidth + 0.5f) : charWidth;
				if (i == text.length() - 1) {
					lines.add(new int[] { start, i });
				}
			}
		}

		if (overflow) {
			int[] lastLine = (int[]) lines.get(lines.size() - 1);
			lastLineWidth = textPaint.measureText(text.substring(lastLine[0],
					lastLine[1] + 1));
		}

		if (lines.size() == 1) {
			width = (int) (textPaint.measureText(text) + 0.5f);
		}

		if (lines.size() == 0) {
			width = 0;
		}

		return width;
	}

	/**
	 * 是否文字内容过多，溢出裁剪
	 */
	public boolean isOverflow() {
		return overflow;
	}

	/**
	 * 每一行开始和结束的索引，每个元素是一个 int[2] 数组，数组第一个值是开始索引、第二个值是结束索引
	 */
	public List getLines() {
		return lines;
	}

	/**
	 * 最后一行的真实宽度
	 */
	public float getLastLineWidth() {
		return lastLineWidth;
	}

	/**
	 * 可用的真实宽度
	 */
	public float getUsedWidth() {
		return lastLineWidth + prefixWidth;
	}

	/**
	 * 后缀真实宽度
	 */
	public float getSuffixWidth() {
		return suffixWidth;
	}

	private boolean hasMultibyteChars(String s) {
		// Uses the platform default charset, so any character that encodes to more than one byte
		// switches the whole string to character-level breaking.
		return s.getBytes().length != s.length();
	}
}
