/*
 * Callbacks for a page seek's start, each move and end.
 */
package com.obletec.bplusc.reader.widget;

public interface PageSeekCallback {
	public void onSeekStart();

	public void onSeekTo(int delta, int progress);

	public void onSeekEnd();
}
