package com.neusoft.html.view.annotion;

/**
 * A reader's note on a range of the text, with the note text and the note record it came from.
 */
public class BookNoteAnnotation extends Annotation {
	private final String mNoteText;
	private final Object mRelatedData;

	public BookNoteAnnotation(int from, int to, String noteText, Object relatedData) {
		super(from, to);
		mNoteText = noteText;
		mRelatedData = relatedData;
	}

	/**
	 * Text of only white space counts as no note.
	 */
	public boolean isEmptyNote() {
		return mNoteText == null || mNoteText.trim().length() == 0;
	}

	public String getNoteText() {
		return mNoteText;
	}

	public Object getRelatedData() {
		return mRelatedData;
	}

	public boolean equals(Object o) {
		if (!(o instanceof BookNoteAnnotation)) {
			return false;
		}
		BookNoteAnnotation other = (BookNoteAnnotation) o;
		// Equal by range and record, not by note text, so an edited note still matches its
		// annotation.
		return other.mFrom == mFrom && other.mTo == mTo
				&& (mRelatedData == null ? other.mRelatedData == null : mRelatedData.equals(other.mRelatedData));
	}

	public int hashCode() {
		// Uses only the range, which equals also compares, so equal notes hash alike.
		return mFrom * 31 + mTo;
	}
}
