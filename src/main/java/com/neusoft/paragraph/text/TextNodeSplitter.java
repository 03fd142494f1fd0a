package com.neusoft.paragraph.text;

import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits plain text into paragraph nodes at line breaks. Each paragraph covers its text and the
 * line break after it, so the offsets of the nodes follow the chunk's offsets in its chapter.
 */
public class TextNodeSplitter {

	/**
	 * @param offset where in the chunk's text to start
	 * @param keepChunk whether the nodes may keep the chunk; the text is copied either way
	 */
	public static List split(TextChunk chunk, int offset, boolean keepChunk) {
		List nodes = new ArrayList();
		String text = chunk.getText();
		int pos = offset;
		// An empty text, or an offset at its end, gives an empty list; text before the offset gets
		// no node.
		while (pos < text.length()) {
			int end = text.indexOf('\n', pos);
			// The '\n' stays in its line, so offsets run on without gaps: "ab\ncd" from 0 gives
			// "ab\n" at 0 and "cd" at 3.
			end = end < 0 ? text.length() : end + 1;
			String line = text.substring(pos, end);
			Element p = HtmlElementFactory.createElement(Tag.valueOf("p"), "", new Attributes());
			HtmlTextNode textNode = new HtmlTextNode(line, "");
			p.appendChild(textNode);
			LayoutableNode node = (LayoutableNode) p;
			// The paragraph and its text node share offset and length, both counting the line
			// break.
			node.setOffset(chunk.getStart() + pos);
			node.setContentLength(line.length());
			textNode.setOffset(chunk.getStart() + pos);
			textNode.setContentLength(line.length());
			nodes.add(node);
			pos = end;
		}
		return nodes;
	}
}
