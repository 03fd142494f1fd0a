/*
 * Adapts a PicturePlayer to the reader's ComicPage interface. Page calls such as drawing, jumping,
 * start, visibility and loading are forwarded to the player, and the player's callbacks (data
 * fetches, content keys, visibility, page-ready and exceptions) are forwarded to the controller
 * inherited from ComicPage. The player is built in the constructor; if construction throws, the
 * exception is only printed and player stays null. pause and resume set the paused flag, which
 * reset reads together with startTime and delay to time page turns.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obletec.bplusc.util.Logger;
import com.comicengine.callback.PlayerCallback;
import com.comicengine.player.PicturePlayer;

public class ComicPlayer extends ComicPage implements PlayerCallback {

	public PicturePlayer player;

	public ComicPlayer(int width, int height, Activity activity,
			ComicPlayerView playerView, boolean hasPreCatalog) {
		super(width, playerView);

		try {
			player = new PicturePlayer(width, height, activity, this,
					hasPreCatalog);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPageChanged(int index) {      //  图像切换
		// Indexes 0 and above jump; negative values show the default image.
		if (index >= 0) {
			player.jumpTo(index);
		} else {
			player.showDefault();
		}

	}

	@Override
	public void init() {
		Logger.info("ComicReader", "ComicNS.stop() entered");
		player.stop();
	}

	@Override
	public void reset() {
		if (paused) {
			release();
			// Times are in milliseconds from currentTimeMillis: with delay 3000 and 3500 ms
			// elapsed since startTime, one page is turned and the timer restarts from now.
			if (System.currentTimeMillis() - startTime > delay) {
				player.turnPage();
				startTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void release() {
		player.release();
	}

	@Override
	public void setDelay(int delay) {
		this.delay = delay;
	}

	@Override
	public void draw(Canvas canvas) {
		player.draw(canvas);
		if (ready) {
			// Opaque red counter text.
			paint.setColor(0xffff0000);
			paint.setTextAlign(Paint.Align.CENTER);
			// Draws a one-based counter, so index 0 of 12 pages reads "1/12", centred at half the
			// player width (width >> 1) with the player's bottom edge as the text baseline.
			canvas.drawText(player.getCurrentIndex() + 1 + "/" + player.getPageCount(),
					player.getWidth() >> 1, player.getHeight(), paint);
		}
	}

	@Override
	public void onStart() {
		player.start();
	}

	@Override
	public void onStop() {
		player.turnPage();
	}

	@Override
	public int getCurrentPage() {
		return this.player.getPageCount();
	}

	@Override
	public int getPageCount() {
		return this.player.getCurrentIndex();
	}

	@Override
	public int toPageIndex(int index) {
		return this.player.mapIndex(index);
	}

	@Override
	public void setPosition(int targetIndex) {
		player.setPosition(targetIndex);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		player.setVisible(visible);

	}

	@Override
	public void setLoading(boolean loading) {
		player.setLoading(loading);

	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	/**
	 * From here down, player callbacks go to the controller field that ComicPage supplies.
	 */
	@Override
	public byte[] fetchData(int start, int length) {
		return this.controller.fetchData(start, length);
	}

	@Override
	public String getChipKey(int chipId) {
		// The int chip ID is widened to long for the controller's content key lookup.
		return this.controller.getContentKey((long) chipId);
	}

	@Override
	public void notifyVisibility(boolean visible) {
		controller.onVisibilityChanged(visible);
	}

	@Override
	public void requestResume() {
		controller.resume();
	}

	@Override
	public void notifyPageReady() {
		controller.onPageReady();
	}

	@Override
	public void requestMoreData() {
		controller.requestData();
	}

	@Override
	public void reportException(int type) {
		this.controller.notifyException(type);
	}
}
