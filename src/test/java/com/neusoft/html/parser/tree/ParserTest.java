package com.neusoft.html.parser.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.presentation.HtmlSpan;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;

import org.junit.Test;

public class ParserTest {

	@Test
	public void sloppyXhtmlBecomesALayoutTree() {
		String html = "<?xml version=\"1.0\"?><!DOCTYPE html><html><head><style>p{}</style></head>"
				+ "<body>\n  <p class='a'>Fish &amp; chips&#33;<br/><span style=\"color:red\">hot</span></b>"
				+ "<!-- note --><img src=x.png></p>\n<p>Two\n   lines</body></html>";
		Document doc = Parser.htmlParser().parseInput(html, "");
		Element htmlElement = doc.children().first();
		Element body = htmlElement.children().last();
		assertTrue(body instanceof HtmlBody);
		// White space between blocks is dropped, the unclosed p ends with the body.
		assertEquals(2, body.childNodes.size());
		HtmlP first = (HtmlP) body.childNodes.get(0);
		assertEquals("a", first.attr("class"));
		// The &amp; and &#33; entities are decoded in the text node.
		assertEquals("Fish & chips!", ((HtmlTextNode) first.childNodes.get(0)).text());
		// Index 1 is the br element.
		assertTrue(first.childNodes.get(2) instanceof HtmlSpan);
		assertEquals("color:red", ((HtmlSpan) first.childNodes.get(2)).attr("style"));
		// The stray </b> is ignored; the comment stays in the tree, the img is empty.
		assertTrue(first.childNodes.get(4) instanceof HtmlImg);
		assertEquals("x.png", ((HtmlImg) first.childNodes.get(4)).attr("src"));
		assertEquals(5, first.childNodes.size());
		// Runs of white space in text become one space.
		assertEquals("Two lines", ((Element) body.childNodes.get(1)).text());
	}
}
