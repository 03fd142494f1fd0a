package com.neusoft.html.elements.support.text;

import android.graphics.Paint;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.Character;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.paint.HtmlTextPaint;

import java.util.List;

/**
 * Lays the characters of a text node into the lines of its block. Only the part of the text that
 * belongs to the page is placed: from the page start on in forward layout, before the page end in
 * backward layout. A character that does not fit opens a new line (a latin word moves whole);
 * a space that does not fit and a line break end the line. Forward layout stops when the page is
 * full.
 */
public class TextHelper {

	public static void textLayout(MebPageEntry page, HtmlTextNode node, LayoutInfo info) {
		BlockContainer block = info.getBlockContainer();
		String text = node.text();
		if (block == null || text == null || node.getLayoutContext() == null) {
			return;
		}
		int start = node.getOffset();
		int length = text.length();
		int pageOffset = page.getOffsetInChapter();
		int from = 0;
		int to = length;
		if (page.getLayoutOrder()) {
			if (!block.isParaHeadConfirmed()) {
				// In forward layout, a block is a paragraph head only if the page starts at or
				// before this node's text. This is decided once, by the first node laid out.
				block.setIsParaHead(pageOffset <= start);
				block.setIsParaHeadConfirmed(true);
			}
			if (pageOffset >= start + length) {
				return;
			}
			// For a node at offset 100 with 50 characters on a page starting at 120, characters 20
			// to 49 are placed.
			from = Math.max(0, pageOffset - start);
		} else {
			if (pageOffset <= start) {
				return;
			}
			// In backward layout with the page at 120, the same node gives characters 0 to 19.
			to = Math.min(length, pageOffset - start);
		}

		HtmlViewer viewer = HtmlViewer.getIntance();
		HtmlTextPaint paint = FontFactory.createTextpaint(page, viewer.getApplication(),
				node.getLayoutContext());
		Paint.FontMetrics metrics = ((Paint) paint).getFontMetrics();
		if (metrics.descent - metrics.ascent <= 0) {
			// A paint without font metrics: the line is as high as the text size.
			metrics.ascent = -((Paint) paint).getTextSize();
			metrics.descent = 0;
		}

		LineEntry line = null;
		LayoutableNode last = block.endLastBlock(page, false, false);
		// An open line is continued only while it has not been laid out yet; otherwise a new line
		// is opened.
		if (last instanceof LineEntry && last.getLayoutInfo() != null
				&& last.getLayoutInfo().getLayoutStage() == LayoutStage.NONE) {
			line = (LineEntry) last;
		}
		for (int i = from; i < to; i++) {
			char c = text.charAt(i);
			boolean empty = line == null || line.getChildrenToLayout().isEmpty();
			// Spaces at the start of a line are dropped.
			if (c == ' ' && empty) {
				continue;
			}
			if (line == null) {
				line = newLine(page, block, node, start + i);
				// Null means forward layout filled the page; the rest of the text is left for the
				// next page.
				if (line == null) {
					return;
				}
			}
			LayoutInfo charInfo = new LayoutInfoImpl(page);
			Character ch = new Character(charInfo, c, start + i, paint, metrics.ascent, metrics.descent);
			if (c == '\n' || c == '\r') {
				// A line break ends the line unjustified; it stays in the text but takes no room.
				charInfo.setContentWidth(0);
				place(line, ch);
				block.endLastBlock(page, true, true);
				line = null;
				continue;
			}
			LayoutInfo lineInfo = line.getLayoutInfo();
			float x = line.getWillNodesPosX();
			if (!empty && x + charInfo.getWidth() > lineInfo.getPosX() + lineInfo.getLayoutWidth()) {
				// The trailing word is taken off the full line so it can start the next one whole.
				List word = LineEntry.isWordChar(ch) ? line.popTrailingWord() : null;
				if (c == ' ') {
					// A space at the end of a full line stays on it, taking no room.
					charInfo.setContentWidth(0);
					place(line, ch);
					block.endLastBlock(page, true, false);
					line = null;
					continue;
				}
				// The new line begins at the moved word's first offset when there is one.
				line = newLine(page, block, node, word != null && !word.isEmpty()
						? ((LayoutableNode) word.get(0)).getOffset() : start + i);
				if (line == null) {
					return;
				}
				if (word != null) {
					for (int k = 0; k < word.size(); k++) {
						place(line, (Character) word.get(k));
					}
				}
			}
			place(line, ch);
		}
	}

	private static void place(LineEntry line, Character ch) {
		LayoutInfo lineInfo = line.getLayoutInfo();
		LayoutInfo charInfo = ch.getLayoutInfo();
		// Characters go at the line's next free x and on the line's top y.
		charInfo.setPosX(line.getWillNodesPosX());
		charInfo.setPosY(lineInfo.getPosY());
		line.addChild(ch);
	}

	/**
	 * Ends the open line and opens a new one in the block; null when the page is full.
	 */
	private static LineEntry newLine(MebPageEntry page, BlockContainer block, HtmlTextNode node,
			int offset) {
		// Closes the open line first so it is finished before the next one is broken in.
		block.endLastBlock(page, true, false);
		LayoutInfo lineInfo = new LayoutInfoImpl(page);
		LineEntry line = new LineEntry(lineInfo, offset);
		lineInfo.setBlockContainer(block);
		block.lineBreaking(page, block.getLayoutInfo(), block.getLayoutContext(), node, line,
				lineInfo, false);
		// Only forward layout stops here; backward layout goes on even when the page reports full.
		if (page.getLayoutOrder() && page.isPageLayoutOver()) {
			// The unused line is cleared before it is dropped.
			line.clear();
			return null;
		}
		return line;
	}
}
