package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.layout.nodes.widget.CNAudio;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.view.region.Rectangle;

/**
 * What the widgets of a page report to the page.
 */
public interface EventCallback {
	void changeVideoQuality(CNVideo view, MediaData.MediaUrl url);

	void changeAudioQuality(CNAudio view, MediaData.MediaUrl url, MediaQuality[] qualities);

	/**
	 * flag is the play flag; CNVideo always passes FLAG_VIDEO.
	 */
	void playVideo(CNVideo view, MediaData.MediaUrl url, int flag);

	void playAudio(CNAudio view, MediaData.MediaUrl url, int flag);

	/**
	 * Carries audio progress from the widget to the page.
	 */
	void onAudioProgressChanged(CNAudio view, String url, int position, boolean playing, int duration);

	void showNote(CNNoteButton button, String content, Rectangle rect);

	void showZoomedImage(CNImage image, String url, Rectangle rect);

	/**
	 * Asks to redraw only the given area of the page.
	 */
	void invalidate(Rectangle rect);
}
