/*
 * Wraps one Android MediaPlayer with a prepared flag that BookPlayer checks before each control
 * call. prepareAndPlay resets the player, attaches the four listener objects, opens the path as a
 * FileInputStream kept on the owner, and prepares synchronously. The listeners report back by
 * posting codes 0, 1 and 2 to eventHandler, which BookPlayer sets before each load. A load failure
 * shows a cannot-play toast and sends the finish broadcast.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.zensario.client.R;

import java.io.FileInputStream;
import java.io.IOException;

class MediaPlayerWrapper {

    MediaPlayer mediaPlayer;

    Handler eventHandler;

    final BookPlayer owner;

    /**
     * Set after prepare returns and by PreparedListener. Cleared by stop, clearPrepared and a
     * runtime load failure.
     */
    boolean prepared;

    OnBufferingUpdateListener bufferingListener;

    OnCompletionListener completionListener;

    OnErrorListener errorListener;

    OnPreparedListener preparedListener;

    public MediaPlayerWrapper(BookPlayer player, Context ctx) {
        owner = player;
        mediaPlayer = null;
        prepared = false;
        bufferingListener = new BufferingListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        preparedListener = new PreparedListener(this);
        mediaPlayer = new MediaPlayer();
        if (mediaPlayer != null) {
            // A partial wake lock keeps the CPU running during playback while the screen is off;
            // it needs the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(ctx, PowerManager.PARTIAL_WAKE_LOCK);
        }
        // BookPlayer relies on this assignment, because its own constructor leaves context unset.
        player.context = ctx;
    }

    public void prepareAndPlay(String url, long seekPosition) {
        TimeFormatter.counter = 0;
        // BookPlayerHandler applies this position when it handles message 2.
        owner.lastSeekPosition = seekPosition;
        // The MediaPlayer must be back in its idle state before setDataSource can be called again.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener); 
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);

        try {
            // The url is opened as a local file path. The stream is kept on the owner so that
            // BookPlayer.release can close it.
            owner.inputStream = new FileInputStream(url);
            if(owner.inputStream != null){
                mediaPlayer.setDataSource(owner.inputStream.getFD());
            }
            // Blocks the calling thread until the file is ready.
            mediaPlayer.prepare();  
            prepared = true;
        } catch (IOException e) {
            Logger.verbose("ListeningBook", "IOException");
            String title = owner.getCurrentTitle();
            String text = owner.context.getString(R.string.song_can_not_play,title);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.finishActivity();
        } catch (IllegalArgumentException e) {
            Logger.verbose("ListeningBook", "IllegalArgumentException");
            String title = owner.getCurrentTitle();
            String text=owner.context.getString(R.string.song_can_not_play,title);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.finishActivity();
        } catch (RuntimeException e) {
            Logger.verbose("ListeningBook", "RuntimeException");
            prepared = false;
            if (owner.player != null) {
                owner.player.release();
            }
            if (owner.context != null) {
                owner.player = new MediaPlayerWrapper(owner, owner.context);
            }
            stop();
            String title = owner.getCurrentTitle();
            String text=owner.context.getString(R.string.song_can_not_play,title);
            Toast.makeText(owner.context, text, Toast.LENGTH_SHORT).show();
            owner.finishActivity();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void clearPrepared() {
        prepared = false;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        // Does nothing unless prepared, so stop is never called on a player that holds no loaded
        // file. reset returns the player to the idle state for the next load.
        if (prepared) {
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            prepared = false;
        }
    }

    public void setEventHandler(Handler hdlr) {
        eventHandler = hdlr;
    }

    public boolean isPlaying() {
        return prepared ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Returns 0 when there is no player or the call throws; BookPlayer.seek clamps to this value.
     */
    public long getDuration() {
        long duration = 0;
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
            }
        } catch (Exception ex) {
        }
        return duration;
    }

    public int getCurrentPosition() {
        int cp = 0;
        try {
            if (mediaPlayer != null) {
                cp = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception ex) {
        }
        return cp;
    }

    /**
     * The position is narrowed to int milliseconds. The requested value, not the one actually
     * reached, is returned.
     */
    public long seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
        return position;
    }

    /**
     * Frees the native player, so this wrapper cannot play again afterwards.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
