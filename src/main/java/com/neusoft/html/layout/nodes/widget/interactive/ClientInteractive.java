package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.event.PageChangeEvent;

/**
 * What a page asks of the reader that shows it: to redraw, to play or change media, and to show
 * notes, text and images.
 */
public interface ClientInteractive {
	/**
	 * Offers the qualities the medium at this address comes in.
	 */
	void onMediaQualities(MediaData.MediaUrl url, MediaQuality[] qualities);

	void onMedia(MediaData.MediaUrl url);

	void onPageChange(PageChangeEvent event);

	/**
	 * Reports playback progress of the medium at url.
	 */
	void onLabelPosition(String url, int position, boolean playing, int duration);

	/** Plays an audio medium. */
	void onMediaEvent(MediaData.MediaUrl url, int flag);

	/** Plays a medium; flag 1 is a video. */
	void onMediaPlay(MediaData.MediaUrl url, int flag);

	/**
	 * The result tells the page whether the reader took the note.
	 */
	boolean onNoteAnnotationShow(BookNoteAnnotation note, Rectangle rect);

	boolean onNoteAnnotationOperate(BookNoteAnnotation note, Rectangle rect);

	void onTextShow(String text, Rectangle rect);

	void onImageShow(String path, Rectangle rect);
}
