package com.neusoft.html.layout.nodes.widget;

import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;

/**
 * The icon of a note in the text; a tap shows the note's content.
 */
public class CNNoteButton extends CNButton {

	/**
	 * The title and content of a note.
	 */
	public static class NoteData {
		public String title;
		/**
		 * Only noteContent is shown on a tap; the title is not used here.
		 */
		public String noteContent;
	}

	private NoteData mData;

	public CNNoteButton(LayoutInfo layoutInfo, EventCallback eventCallback) {
		super(layoutInfo, eventCallback);
	}

	public void setData(NoteData data) {
		mData = data;
	}

	public NoteData getData() {
		return mData;
	}

	@Override
	protected boolean performClick() {
		// Needs a callback, data and layout info; otherwise the tap is not handled. The icon's
		// full box is passed with the content.
		if (mEventCallback != null && mData != null && mLayoutInfo != null) {
			mEventCallback.showNote(this, mData.noteContent, mLayoutInfo.getMaxRectangle());
			return true;
		}
		return false;
	}
}
