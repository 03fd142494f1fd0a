package com.neusoft.html.elements;

import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlAudio;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.presentation.HtmlSpan;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.presentation.HtmlVideo;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

/**
 * Creates the layout element for each tag the parser meets and tells the registered observer.
 * Tags without an element class of their own become AbsHtmlElement, a block or inline node by
 * their tag.
 */
public class HtmlElementFactory {
	/**
	 * One observer serves all parses in the process. Registering replaces the last one, and null
	 * stops the calls.
	 */
	private static DocumentObserver sObserver;

	public static void registDocumentObserver(DocumentObserver observer) {
		sObserver = observer;
	}

	public static Element createElement(Tag tag, String baseUri, Attributes attributes) {
		String name = tag.getName();
		Element element;
		// Tag names are compared case-sensitively, so they must arrive spelled as the ELEMENT
		// constants are.
		if (HtmlP.ELEMENT.equals(name)) {
			element = new HtmlP(tag, baseUri, attributes);
		} else if (HtmlSpan.ELEMENT.equals(name) || "font".equals(name)) {
			element = new HtmlSpan(tag, baseUri, attributes);
		} else if (HtmlImg.ELEMENT.equals(name)) {
			element = new HtmlImg(tag, baseUri, attributes);
			if (sObserver != null) {
				// The observer is told right after creation, before the element goes back to the
				// parser.
				sObserver.handleHtmlImg((HtmlImg) element);
			}
		} else if (HtmlAudio.ELEMENT.equals(name)) {
			element = new HtmlAudio(tag, baseUri, attributes);
		} else if (HtmlVideo.ELEMENT.equals(name)) {
			element = new HtmlVideo(tag, baseUri, attributes);
		} else if (HtmlBody.ELEMENT.equals(name)) {
			element = new HtmlBody(tag, baseUri, attributes);
			if (sObserver != null) {
				sObserver.handleBody((HtmlBody) element);
			}
		} else if (HtmlHead.ELEMENT.equals(name)) {
			element = new HtmlHead(tag, baseUri, attributes);
			if (sObserver != null) {
				sObserver.handleHead((HtmlHead) element);
			}
		} else {
			element = new AbsHtmlElement(tag, baseUri, attributes);
			if (sObserver != null) {
				sObserver.handleOther(element);
			}
		}
		return element;
	}

	public static HtmlTextNode createTextNode(String text, String baseUri) {
		HtmlTextNode node = new HtmlTextNode(text, baseUri);
		if (sObserver != null) {
			sObserver.handleTextNode(node);
		}
		return node;
	}

	/**
	 * The same comment object is returned; only the observer is told of it.
	 */
	public static Comment createComment(Comment comment) {
		if (sObserver != null) {
			sObserver.handleComment(comment);
		}
		return comment;
	}

	public static HtmlDataNode createData(String data, String baseUri) {
		HtmlDataNode node = new HtmlDataNode(data, baseUri);
		if (sObserver != null) {
			sObserver.handleData(node);
		}
		return node;
	}
}
