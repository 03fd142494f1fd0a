package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.parser.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What an audio or video element plays: its addresses (the src attribute, then each source
 * child) and its preview image (poster) and title.
 */
public class MediaData {
	public MediaUrl[] urls;
	/**
	 * One slot: the poster, or null when the element has none.
	 */
	public String[] imageAttr = new String[1];
	public String title;

	/**
	 * One address of a medium.
	 */
	public static class MediaUrl {
		public String mUrl;
		public String mType;

		public MediaUrl(String url, String type) {
			mUrl = url;
			mType = type;
		}
	}

	/**
	 * Null when the element names no address.
	 */
	public static MediaData parseMediaData(Element element) {
		List list = new ArrayList();
		// The element's own src goes first, so getUrl prefers it over source children.
		if (element.attr("src") != null) {
			list.add(new MediaUrl(element.attr("src"), element.attr("type")));
		}
		// Descendants at any depth count, so nested source elements are taken too.
		for (Iterator it = element.getElementsByTag("source").iterator(); it.hasNext();) {
			Element source = (Element) it.next();
			if (source.attr("src") != null) {
				list.add(new MediaUrl(source.attr("src"), source.attr("type")));
			}
		}
		if (list.isEmpty()) {
			return null;
		}
		MediaData data = new MediaData();
		data.urls = (MediaUrl[]) list.toArray(new MediaUrl[list.size()]);
		data.imageAttr[0] = element.attr("poster");
		data.title = element.attr("title");
		return data;
	}

	/**
	 * urls is never empty when parseMediaData made this object.
	 */
	public MediaUrl getUrl() {
		return urls[0];
	}
}
