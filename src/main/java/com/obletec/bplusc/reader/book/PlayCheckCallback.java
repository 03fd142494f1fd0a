/*
 * Callback for the plugin download dialog: when the dialog hides, playback continues through
 * playVideoUrl with the saved map, whether or not the plugin was installed.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.LifecycleCallback;

import java.util.HashMap;

class PlayCheckCallback implements LifecycleCallback {
	final MediaHelper helper;
	final HashMap playMap;

	PlayCheckCallback(MediaHelper helper, HashMap playMap) {
		this.helper = helper;
		this.playMap = playMap;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		helper.playVideoUrl(playMap);
	}
}
