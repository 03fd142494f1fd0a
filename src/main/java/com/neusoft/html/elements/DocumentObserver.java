package com.neusoft.html.elements;

import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Node;

/**
 * Told by HtmlElementFactory of every node it creates while a document is parsed.
 */
public interface DocumentObserver {
	void handleTextNode(HtmlTextNode textNode);

	void handleComment(Comment comment);

	/**
	 * Gets every tag without its own element class. p, span, font, audio and video elements are
	 * never reported to the observer.
	 */
	void handleOther(Node otherTag);

	void handleHead(HtmlHead head);

	void handleBody(HtmlBody body);

	void handleHtmlImg(HtmlImg img);

	void handleData(HtmlDataNode dataTag);
}
