/*
 * Content callback that receives release and share events and does nothing with either, since both
 * methods are empty.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.book.ContentCallback;
import com.obletec.bplusc.reader.book.ShareAction;

class ReaderChapterListener implements ContentCallback {
	final LocalBookReader reader;
	
	ReaderChapterListener(LocalBookReader reader) {
		this.reader = reader;
	}
	
	@Override
	public void onRelease() {
	}
	
	@Override
	public void onEvent(ShareAction action) {
	}
}
