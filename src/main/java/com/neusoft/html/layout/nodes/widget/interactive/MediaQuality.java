package com.neusoft.html.layout.nodes.widget.interactive;

/**
 * One quality a medium is offered in: its label and address.
 */
public class MediaQuality {
	public String mLabel;
	public MediaData.MediaUrl mUrl;

	/**
	 * Pairs a quality label with the address that plays it.
	 */
	public MediaQuality(String label, MediaData.MediaUrl url) {
		mLabel = label;
		mUrl = url;
	}
}
