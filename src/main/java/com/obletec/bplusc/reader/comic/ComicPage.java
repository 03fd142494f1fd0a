/*
 * Base page object for the comic player. It stores its index, the owning ComicPlayerView, a Paint,
 * a creation time and a delay, and keeps a paused flag that pause and resume switch. Most drawing
 * and lifecycle hooks are empty and both count methods return 0, so an instance of this class
 * draws nothing and reports zero pages.
 */
package com.obletec.bplusc.reader.comic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ComicPage {
	protected final String tag = "ComicReader";
	protected long startTime;
	protected int delay;
	protected ComicPlayerView controller;
	protected int pageIndex;
	protected boolean paused;
	protected boolean ready;
	protected Paint paint;

	public ComicPage(int pageIndex, ComicPlayerView controller) {
		this.pageIndex = pageIndex;
		this.controller = controller;
		this.paused = false;

		this.ready = false;

		// startTime is taken at construction, in milliseconds since the epoch.
		this.startTime = System.currentTimeMillis();
		// The default delay is 800 and can be replaced through setDelay.
		this.delay = 800;
		this.paint = new Paint();
	}

	public void draw(Canvas canvas) {
	}

	public int getPageCount() {
		return 0;
	}

	public int getCurrentPage() {
		return 0;
	}

	public void init() {
	}

	public void onData(byte[] data) {

	}

	public void onIndexSelected(int index) {
	}

	public void onPageChanged(int page) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void pause() {
		this.paused = true;
	}

	public void reset() {
	}

	public void resume() {
		this.paused = false;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void setLoading(boolean loading) {

	}

	public void setPosition(int position) {
	}

	/**
	 * Identity mapping: the index comes back unchanged as the page index.
	 */
	public int toPageIndex(int index) {
		return index;
	}

	public void release() {
	}
}
