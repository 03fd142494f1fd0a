/*
 * Keeps one shared, reference-counted audio player for the listening-book feature. play resets the
 * wrapped MediaPlayerWrapper, attaches a BookPlayerHandler and loads a local file. Playback itself
 * begins only when that handler receives the prepared message. The other controls and getters act
 * only while the wrapper reports prepared; otherwise they do nothing or return -1. Events reach
 * the UI as broadcast intents, sent through the context that the wrapper's constructor stores on
 * this object.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obletec.bplusc.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;

public class BookPlayer {

    /**
     * Playing and paused share the value 1, and idle and stopped share 0, so a stored value cannot
     * tell either pair apart.
     */
    public final int STATE_PLAYING = 1;
    public final int STATE_IDLE = 0;
    public final int STATE_STOPPED = 0;
    public final int STATE_PAUSED = 1;
    public final int STATE_ERROR = 2;
    
    /**
     * MediaPlayerWrapper.prepareAndPlay opens this for each load; this class closes it only in
     * release, once the last reference is gone.
     */
    FileInputStream inputStream = null;
    /**
     * CompletionListener sets this to true when a track reaches its end.
     */
    protected boolean completed = false; 

    public static BookPlayer instance;

    private final String logTag = "ListeningBook";

    /**
     * Incremented by every getInstance call and decremented by every release call.
     */
    private static int refCount = 0;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the first
     * instance, so player events are handled on that thread.
     */
    private Handler handler = new BookPlayerHandler(this);

    // 媒体播放器
    MediaPlayerWrapper player;

    /**
     * Assigned by the MediaPlayerWrapper constructor, not by this class's constructor.
     */
    Context context;

    private final String actionPrefix = "BookPlayerInterface.";

    /**
     * Every call counts as a reference, even when the instance already exists, so each call needs
     * a matching release. cxt is used only when the instance is first built.
     */
    public static synchronized BookPlayer getInstance(Context cxt) {
        if (instance == null) {
            instance = new BookPlayer(cxt);
        }
        refCount++;
        return instance;
    }

    private BookPlayer(Context cxt) {
        player = new MediaPlayerWrapper(this, cxt);
    }
       
    /**
     * Example: after two getInstance calls, the first release leaves the count at 1 and playback
     * continues. The second drops it to 0, closes the stream, stops and frees the media player,
     * and clears instance so the next getInstance builds a fresh one.
     */
    public void release() {
        refCount--;
        if (refCount < 1) {
            if (player != null) {
                try{
                    if(inputStream != null){
                        inputStream.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                player.stop();
                player.release();
                instance = null;
            }
        }
    }

    /**
     * Returns null when no ListeningBookActivity exists; otherwise it returns the book name and
     * author joined by two spaces. The cannot-play toast uses this text.
     */
    public String getCurrentTitle() {
        String title = null;
        if (ListeningBookActivity.getInstance() != null) {
            title = ListeningBookActivity.getInstance().bookName + "  " + ListeningBookActivity.getInstance().authorName;
        }
        return title;
    }

    /**
     * Seek target passed to play; BookPlayerHandler applies it once preparation finishes, and stop
     * sets it back to 0.
     */
    long lastSeekPosition;

    /** A load was asked for while the player was not ready. */
    boolean pendingLoad;

    public void play(String url, long seekPosition) {
        synchronized (this) {
            if (url == null || player == null) {
                return;
            }
            // Stopping first halts and resets an already prepared file. The handler is attached
            // before loading so that prepared, completion and error messages reach it.
            player.stop();
            player.setEventHandler(handler);
            player.prepareAndPlay(url, seekPosition);
        }
    }

    public void start() {
        if (player != null && player.isPrepared()) {
            AudioFocusManager afm = AudioFocusManager.getInstance(context);
            // Playback starts only when audio focus is granted; a refusal is logged and the player
            // is left as it was.
            if (afm.requestAudioFocus() == false) {
                Logger.debug(logTag, "can't get audio focus");
            } else {
                player.start();
            }
        }
    }

    public void pause() {
        if (player != null && player.isPrepared()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public void stop() {
        if (player != null && player.isPrepared()) {
            player.stop();
            lastSeekPosition = 0;
        }
    }

    /**
     * Clamps the position into 0..duration before seeking. With a 60000 ms track, seek(-5) goes to
     * 0 and seek(90000) goes to 60000. Returns the clamped value, or -1 when not prepared.
     */
    public long seek(long position) {
        long result = -1;
        long realPosition = position;
        if (player != null && player.isPrepared()) {
            if (realPosition < 0)
                realPosition = 0;
            if (realPosition > player.getDuration()) {
                realPosition = player.getDuration();
            }
            result = player.seekTo(realPosition);
        }
        return result;
    }

    public boolean isPrepared() {
        return player.isPrepared();
    }

    /**
     * Only clears the prepared flag without stopping, so later controls are ignored until the next
     * successful load. BookPlayerHandler calls this on error message 0.
     */
    public void resetPlayer() {
        if (player != null) {
            player.clearPrepared();
        }
    }

    /**
     * The intent carries only the action, and it is dropped when context is null.
     */
    public void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPrepared() ? player.isPlaying() : false;
    }

    /**
     * Both this getter and getDuration return -1 to signal that nothing is prepared.
     */
    public long getCurrentPosition() {
        return player != null && player.isPrepared() ? player.getCurrentPosition() : -1;
    }

    public long getDuration() {
        return player != null && player.isPrepared() ? player.getDuration() : -1;
    }

    /**
     * True only when an activity instance exists and has not been destroyed; ErrorListener uses
     * this to choose how to report errors.
     */
    public boolean isActivityAlive() {
        return !(ListeningBookActivity.getInstance() == null || ListeningBookActivity.getInstance().isDestroyed());
    }

    /**
     * Broadcasts the finish action that MediaPlayerWrapper sends when a file cannot be played.
     */
    final void finishActivity(){
        Logger.debug(logTag, "BookPlayerInterface.finishListeningbookActivity, enter");
    	sendBroadcastAction("com.zensario.client.linsteningbook.finishliteningself");        
    }

}
