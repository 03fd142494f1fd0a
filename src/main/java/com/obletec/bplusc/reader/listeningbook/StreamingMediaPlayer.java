/*
 * Plays an audio track from a file that is still being downloaded, by building a MediaPlayer on
 * the partial file and rebuilding it as more bytes arrive. startStreaming starts a
 * StreamDownloadHelper download. onTotalSize, notifyDownloadedBytes, notifyDownloadComplete and
 * reportException take reports about that download and move state between BUFFERING, PLAYING,
 * CONTINUE_BUFFERING and UNINITIALIZED. They post Runnable tasks to the Handler, which build and
 * swap players. Positions are in milliseconds and become byte counts when multiplied by
 * ListeningBookConstants.DEFAULT_RATE. offset is the track time at which the current download, and
 * so position 0 of the file, begins. The listener and task classes in this package read and write
 * its package-private fields directly.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;

import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 *
 * @ClassName: StreamingMediaPlayer
 * @Description: plays a track while it is still being downloaded
 *
 */
public class StreamingMediaPlayer {

	/** log tag */
	private final String logTag = "StreamingMediaPlayer";

	/** log prefix */
	private final String logPrefix = "StreamingMediaPlayer.";

	/** Listening book event handler */
	PlaybackHandler eventHandler;

	/** downloader instance */
	StreamDownloadHelper downloader;

	/** media player instance */
	protected MediaPlayer mediaPlayer;

	/**
	 * Player built by seekTo when it rebuilds from the file; it becomes mediaPlayer when creation
	 * succeeds.
	 */
	MediaPlayer tmpPlayer;
	/**
	 * Player under construction in createPlayer; set to null there when setup fails.
	 */
	private MediaPlayer pendingPlayer;

	/** message handler instance */
	protected Handler handler = new Handler();

	private boolean stopRequested = false;

	/** current play position */
	int currentPosition = 0;

	/**
	 * Set by restartDownloadAt so that the next startMediaPlayer skips its one seek; cleared
	 * there.
	 */
	private boolean skipSeek = false;

	/** source of the current download */
	String sourcePath;

	/** task for file transfer */
	protected Runnable transferTask = null;

	/** track media size */
	private long totalSize = 0; // in bytes

	/** total time of the track */
	public long totalDuration = 0;

	/** offset of current download */
	long offset = -1;

	/** start play position of current session play */
	private long startPosition = 0; // ms

	/** seek to position */
	private long seekPosition = 0; // ms

	/**
	 * Bytes downloaded so far, counted from the start of the current download. seekTo adds offset
	 * times DEFAULT_RATE to it to get the track byte the download has reached.
	 */
	public long downloadedBytes = 0;

	int bufferCount = 0;

	/** application context */
	Context context;

	/** playback state */
	public PlayState state = PlayState.UNINITIALIZED;

	/** download completion flag */
	boolean downloadComplete = false;

	/** network state */
	boolean networkConnected = true;

	/** bitrate of the current track */
	private int bitrate = 32;

	/**
	 * Scales the 4000-byte margin in transferBufferToMediaPlayer; set from the bitrate in
	 * startStreaming.
	 */
	private int bytesMultiplier = 1;

	/** interrupt flag */
	private boolean interrupted = false;

	/** ready flag */
	public boolean ready = false;

	/** params of current media track */
	ListeningBookInfo params;

	/**
	 * Stream that createPlayer opens on the download file and closes in its finally block.
	 */
	FileInputStream inputStream;

	/** finished flag */
	protected boolean finished;

	/**
	 * Constructor
	 *
	 * @param context
	 *            The context
	 */
	public StreamingMediaPlayer(Context context) {
		this.context = context;
		// The event handler receives the numeric codes sent by reportException, reConnect,
		// createPlayer and seekTo.
		eventHandler = new PlaybackHandler(this);

		String path = context.getApplicationContext().getFilesDir()
				.getAbsolutePath();
		path += "Reader_zensario/Books/";
		File f = new File(path);
		// If the directory exists, a leftover downloadingMedia.dat is deleted so a session does
		// not start on old data; if it does not exist, the directory is created.
		if (f.exists()) {
			File downloadingMediaFile = new File(path, "downloadingMedia.dat");

			if (null != downloadingMediaFile) {
				if (downloadingMediaFile.exists()) {
					downloadingMediaFile.delete();
				}
			}
		} else {
			f.mkdirs();
		}

		downloader = StreamDownloadHelper.getInstance(this);
	}

	/**
	 * Download from the specified position, and play after it ready.
	 *
	 * @param url
	 *            The audio URL
	 * @param startPos
	 *            The start position
	 */
	public void startStreaming(final String url, long startPos,
			ListeningBookInfo trackItem) {
		Logger.debug(logTag, logPrefix
				+ ".startStreaming(), enter offset = " + String.valueOf(startPos));

		// offset takes startPos only when it is -1, its initial value and the value reset leaves.
		// restartDownloadAt and transferBufferToMediaPlayer set offset before calling here, so it
		// is kept. Example: after reset, startStreaming(url, 120000, item) gives offset 120000;
		// with startPos -1 offset stays -1 and is clamped to 0 below.
		if (offset == -1) {
			offset = startPos;
		}

		if (offset < 0) {
			Logger.debug(logTag, logPrefix
					+ ".startStreaming(), " + "mOffset: " + offset + " <0,!!!!!");
			offset = 0;
		}

		// A startPos of -1 means from the beginning. The download starts at startPosition, not at
		// offset.
		startPosition = startPos == -1 ? 0 : startPos;

		sourcePath = url;
		bitrate = trackItem.getBitrate();
		// A bitrate of -1 or 32 gives 1, 64 gives 2 and 128 gives 4. Any other value keeps the
		// previous multiplier.
		if (bitrate == -1) {
			bytesMultiplier = 1;
		} else if (bitrate == 32) {
			bytesMultiplier = 1;
		} else if (bitrate == 64) {
			bytesMultiplier = 2;
		} else if (bitrate == 128) {
			bytesMultiplier = 4;
		}

		// Per-track counters are cleared before the download starts. state becomes BUFFERING only
		// after startDownload returns.
		this.state = PlayState.UNINITIALIZED;
		this.downloadComplete = false;
		downloadedBytes = 0;
		currentPosition = 0;
		networkConnected = true;
		this.params = trackItem;

		downloader.startDownload(sourcePath, startPosition);
		state = PlayState.BUFFERING;
	}

	/**
	 * Stop current download task
	 */
	public void stopDownload() {
		// The partial file is deleted only after the download has been stopped.
		downloader.stopDownloading(0x1f);
		downloader.deleteDownloadFile();
	}

	/**
	 * Get current playback state
	 *
	 * @return The current state
	 */
	PlayState getState() {
		return state;
	}

	/**
	 * Release all resources
	 */
	public void release() {
		// reset runs while handler is still set, because reset removes a posted transfer task
		// through it.
		stopDownload();
		reset();
		mediaPlayer = null;
		tmpPlayer = null;
		// tasks posted before the release (start, transfer, complete) must not run on a released player
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
		// This also releases the downloader.
		releaseListeners();
		transferTask = null;
		eventHandler = null;
	}

	/**
	 * release all listeners for task
	 */
	private void releaseListeners() {
		if (downloader != null) {
			downloader.release();
		}
		preparedListener = null;
		completionListener = null;
		partCompletionListener = null;
		errorListener = null;
	}

	/**
	 * Report exception
	 *
	 * @param exceptionType
	 *            The exception type
	 */
	public void reportException(int exceptionType) {
		Logger.debug(logTag, logPrefix
				+ ".reportException,type: " + exceptionType);

		if (interrupted) {
			Logger.debug(logTag, logPrefix
					+ " has interruptted, return");
			return;
		}

		// Codes 1, 6 and 8 are treated as code 2 once a player exists or the state is neither
		// buffering state. Code 2 marks the network down and goes to reConnect; every other code
		// is sent to eventHandler as an empty message. Example: code 6 while PLAYING becomes 2.
		if ((exceptionType == 1 || exceptionType == 8 || exceptionType == 6)
				&& (mediaPlayer != null
				|| state != PlayState.BUFFERING && state != PlayState.CONTINUE_BUFFERING)) {
			exceptionType = 2;
		}
		if (exceptionType == 2) {
			networkConnected = false;
			reConnect();
		} else {
			if (null != eventHandler) {
				eventHandler.sendEmptyMessage(exceptionType);
			}
		}
	}

	/**
	 * Set total media size
	 *
	 * @param size
	 *            The total size
	 */
	public void onTotalSize(long size) {
		Logger.debug(logTag, logPrefix
				+ ", total size:" + size);
		if (interrupted) {
			Logger.debug(logTag, logPrefix
					+ " has interruptted, return");
			return;
		}

		state = PlayState.BUFFERING;

		totalSize = size;
		// The duration is the size divided by DEFAULT_RATE, the inverse of the ms-to-bytes
		// conversion used elsewhere.
		totalDuration = (long) (totalSize / ListeningBookConstants.DEFAULT_RATE);
		Logger.warn(logTag, logPrefix +
				" total time: " + totalDuration);
	}

	/**
	 * Set network state
	 *
	 * @param connected
	 *            Reachable or not
	 */
	public void setNetworkState(boolean connected) {
		Logger.debug(logTag, logPrefix
				+ ".setNetworkState, enter, state: " + connected);
		networkConnected = connected;
	}

	/**
	 * Notify downloaded bytes
	 *
	 * @param count
	 *            Downloaded bytes
	 */
	public void notifyDownloadedBytes(long count) {
		Logger.debug(logTag, logPrefix
				+ ".notifyDownloadedBytes, bytes: " + count);
		if (interrupted) {
			Logger.debug(logTag, logPrefix
					+ " has interruptted, return");
			return;
		}

		downloadedBytes = count;

		Logger.debug(logTag, logPrefix
				+ " mMediaState: " + state);

		// In BUFFERING, playback starts once at least 40960 bytes have arrived. state is set to
		// PLAYING before PlayStartTask is posted, so later notifications do not post it again.
		if (state == PlayState.BUFFERING) {
			long startPoint = (long) (offset
					* ListeningBookConstants.DEFAULT_RATE);

			long tmpCount = totalSize - startPoint;
			if (tmpCount < 40960L) {
			}

			if (downloadedBytes >= 40960L) {
				state = PlayState.PLAYING;
				if (null != handler) {
					handler.post(new PlayStartTask(this));
				}
			}
		} else if (state == PlayState.CONTINUE_BUFFERING) {

			// In CONTINUE_BUFFERING, the buffer is the downloaded bytes beyond the byte point of
			// currentPosition. At 40960 or more, state drops to UNINITIALIZED so only one
			// TransferBufferTask is posted, and that task rebuilds the player through
			// transferBufferToMediaPlayer.
			long bufferSize = downloadedBytes
					- (long) (currentPosition * ListeningBookConstants.DEFAULT_RATE);
			long remainSize = totalSize
					- (long) (currentPosition * ListeningBookConstants.DEFAULT_RATE);
			if (remainSize < 40960L) {
			}

			if (bufferSize >= 40960L) {
				state = PlayState.UNINITIALIZED;
				if (null != handler) {
					handler.post(new TransferBufferTask(this));
				}
			}
		}
	}

	/**
	 * Notify complete
	 */
	public void notifyDownloadComplete() {
		Logger.debug(logTag, logPrefix +
				", download complete...");
		if (interrupted) {
			Logger.debug(logTag, logPrefix
					+ " has interruptted, return");
			return;
		}
		downloadComplete = true;
		// If the start threshold was never reached, DownloadCompleteTask starts a player on the
		// finished file. If playback was waiting for data, scheduleTransfer posts the hand-over.
		// In other states only the flag is recorded, and PartCompletionListener reads it later.
		if (state == PlayState.BUFFERING) {
			if (null != handler) {

				handler.post(new DownloadCompleteTask(this));
			}
		} else if (state == PlayState.CONTINUE_BUFFERING) {
			scheduleTransfer();
		}
	}

	/**
	 * Get current context
	 *
	 * @return The context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Get current play start position
	 *
	 * @return The offset
	 */
	public long getOffset() {
		return offset;
	}

	/**
	 * package the reconnect info into msg when disconnected
	 *
	 */
	private void reConnect() {

		// With no player, the message code depends on state: 2 while buffering, 1 when
		// UNINITIALIZED, and none otherwise. With a player, only a log line is written.
		if (mediaPlayer == null) {
			Logger.debug(logTag, "reConnect(), mMediaPlayer == null");

			if (null != eventHandler) {
				if (state == PlayState.BUFFERING || state == PlayState.CONTINUE_BUFFERING) {
					eventHandler.sendEmptyMessage(2);
				} else if (state == PlayState.UNINITIALIZED) {
					eventHandler.sendEmptyMessage(1);
				}
			}
		}
		else {
			Logger.debug(logTag, logPrefix
					+ " disconnected, now playing, paused");
		}

	}

	/**
	 * show dialog
	 */
	final void showDialog() {
		Logger.info(logTag, "showDialog in Listening");

	}

	/**
	 * Create media player
	 */
	final void startMediaPlayer() {
		try {
			// createPlayer prepares the player synchronously; when setup fails it returns null
			// after restarting the stream.
			mediaPlayer = createPlayer(downloader.getDownloadFile());
			if (mediaPlayer != null) {
				// The file starts at offset, so track time startPosition is file position
				// startPosition - offset; for example, offset 60000 and startPosition 90000 seek
				// to 30000. After restartDownloadAt the two are equal and this seek is skipped
				// once.
				if (!skipSeek) {
					mediaPlayer.seekTo((int) startPosition - (int) offset);
				} else {
					skipSeek = false;
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(preparedListener);
				Logger.warn(logTag, "completeListenerDuringPlaying 1");
				// The part listener is used because the file may still grow, and it passes control
				// to the transfer logic when the current data ends.
				mediaPlayer.setOnCompletionListener(partCompletionListener);
			}
		} catch (Exception e) {
			Logger.debug(logTag, logPrefix
					+ "startMediaPlayer(),exception: e= " + e.toString());

			e.printStackTrace();
		}
	}


	/**
	 * Transfer the newly downloaded data to a new media player
	 */
	final void transferBufferToMediaPlayer() {
		try {

			if (mediaPlayer != null) {
				// Milliseconds within the current file. With no player, the last stored value is
				// used.
				currentPosition = mediaPlayer.getCurrentPosition();
				Logger.debug(logTag, logPrefix
						+ " curPosition: " + currentPosition);

			}
			long lastRangeBytes = (long) (currentPosition * ListeningBookConstants.DEFAULT_RATE);

			Logger.debug(logTag, logPrefix
					+ " current download bytes:" + downloadedBytes);
			Logger.debug(logTag, logPrefix
					+ " lastRangeBytes:" + lastRangeBytes);
			// A transfer needs more than bytesMultiplier * 4000 bytes beyond the byte point of
			// currentPosition. Example: bitrate 128 gives multiplier 4, so more than
			// lastRangeBytes + 16000 bytes must have arrived.
			if ((downloadedBytes <= lastRangeBytes
					+ (bytesMultiplier * 4000))) {
				// Offline, a new download starts at track time offset + currentPosition. Online,
				// CONTINUE_BUFFERING makes notifyDownloadedBytes post this transfer again once
				// enough bytes are buffered.
				if (!networkConnected) {
					Logger.debug(logTag, logPrefix + " network disconnected");
					offset = offset + currentPosition;
					reconnect(offset);
					currentPosition = 0;
				} else {
					state = PlayState.CONTINUE_BUFFERING;
					Logger.debug(logTag, logPrefix + " set to continue buffering state");
				}
				Logger.debug(logTag, logPrefix
						+ ".transferBufferToMediaPlayerDuringDownloading");

			} else {
				Logger.debug(logTag, logPrefix + " can transfer file");

				state = PlayState.UNINITIALIZED;
				// The old player is released and a new one is built on the larger file, seeked to
				// the same position. It gets transferPreparedListener, which starts it and sets
				// PLAYING.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					mediaPlayer = createPlayer(downloader.getDownloadFile());
					Logger.debug(logTag, "----------------current size:" + downloader.getDownloadFile().length());
					mediaPlayer.seekTo(currentPosition);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer
							.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
					mediaPlayer.setOnPreparedListener(transferPreparedListener);
					Logger.warn(logTag, "completeListenerDuringPlaying 3");
					mediaPlayer.setOnCompletionListener(partCompletionListener);

				} else {
					// With no player there is nothing to hand over, so state goes back to
					// BUFFERING.
					state = PlayState.BUFFERING;
					Logger.warn(logTag, "dev!!!!!!");
					Logger.debug(logTag, logPrefix
							+ ".transferBufferToMediaPlayerDuringDownloading, should not come here");
				}
			}

		} catch (Exception e) {
			Logger.error(logTag,
					"Error updating to newly loaded content.", e);
		}
	}

	/**
	 * Send a broadcast with the given action
	 * @param action The action
	 */
	public void sendBroadcast(final String action) {
		Intent i = new Intent(action);
		// A null context sends nothing.
		if (null != context) {
			context.sendBroadcast(i);
		}
	}

	/**
	 * replace player
	 */
	final void replaceMediaPlayer() {
		try {
			// The new player seeks to the old player's duration, where the old data ended; with no
			// old player it starts at 0. It gets completionListener instead of the part listener.
			MediaPlayer newMediaPlayer = createPlayer(downloader.getDownloadFile());
			if (newMediaPlayer != null) {
				int newPlayPos = 0;
				newPlayPos = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
				newMediaPlayer.seekTo(newPlayPos);
				// The old player, if any, is released before it is replaced.
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
				}
				mediaPlayer = null;
				mediaPlayer = newMediaPlayer;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
			}
		} catch (Exception e) {
			Logger.warn(logTag,
					logPrefix + " Error updating to newly loaded content."
							+ e.toString());
		}
	}

	/**
	 * Restart a download task
	 */
	private void restartStreaming() {
		// Called from createPlayer after a failed setup. It stops the download, drops the player
		// and any posted transfer task, then streams again.
		downloader.stopDownloading(0x1f);

		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		state = PlayState.UNINITIALIZED;
		handler.removeCallbacks(transferTask);

		// The restart reuses startPosition and params from the last startStreaming call.
		startStreaming(sourcePath, startPosition, params);
	}

	/**
	 * Create media player
	 *
	 * @param file
	 *            The source file
	 * @return The media player
	 */
	MediaPlayer createPlayer(final File file) {
		// Each call makes a new player, sets its data source from the stream's file descriptor and
		// prepares it synchronously. A null file returns this new, unprepared player and does not
		// restart.
		pendingPlayer = new MediaPlayer();

		if (file != null) {
			try {
				inputStream = new FileInputStream(file);

				pendingPlayer.setDataSource(inputStream.getFD());
				pendingPlayer.prepare();

			} catch (IOException e) {
				e.printStackTrace();
				Logger.warn(logTag,
						logPrefix + " IOException.....");
				if (null != eventHandler) {
					eventHandler.sendEmptyMessage(5);
				}
				pendingPlayer.reset();
				pendingPlayer = null;
			} catch (IllegalArgumentException e) {
				Logger.warn(logTag,
						logPrefix + " IllegalArgumentException");
				if (null != eventHandler) {
					eventHandler.sendEmptyMessage(5);
				}
				pendingPlayer.reset();
				pendingPlayer = null;
			} catch (RuntimeException e) {
				Logger.warn(logTag,
						logPrefix + " RuntimeException");
				if (null != eventHandler) {
					eventHandler.sendEmptyMessage(5);
				}
				pendingPlayer.reset();
				pendingPlayer = null;
			} finally {
				// The stream is closed whether or not setup worked, and the field is cleared.
				Logger.warn(logTag, logPrefix
						+ " finally...///..//");
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						Logger.warn(logTag,
								logPrefix + " close file failed");
					}
					inputStream = null;
				}
			}
		}
		if (pendingPlayer == null) {
			// restartStreaming calls startStreaming again. Its caller still receives null and
			// must check for it.
			restartStreaming();
		}
		return pendingPlayer;
	}

	/**
	 * Post the transfer task to the handler
	 */
	final void scheduleTransfer() {
		// The task is kept in transferTask so that reset and restartStreaming can remove it before
		// it runs.
		transferTask = new DataFullyLoadedTask(this);
		if (null != handler) {
			handler.post(transferTask);
		}
	}

	/**
	 * Start new download at specified position
	 *
	 * @param position
	 *            The play position
	 */
	final void restartDownloadAt(long position) {
		// offset and startPosition are both set to the target before startStreaming, so the offset
		// is kept and the download begins at the target. skipSeek stops startMediaPlayer from
		// seeking, because position 0 of the new file is already the target.
		skipSeek = true;
		offset = position;
		startPosition = position;
		downloader.stopDownloading(0x1f);
		// The old partial file is deleted because the new download starts at a different track
		// time.
		downloader.deleteDownloadFile();

		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		state = PlayState.UNINITIALIZED;
		Logger.verbose(logTag, " need starting new download ");

		startStreaming(this.sourcePath, offset, this.params);
	}

	// Listeners
	MediaPlayer.OnCompletionListener partCompletionListener = new PartCompletionListener(
			this);

	// Listeners
	MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(
			this);

	/**
	 * Used only by transferBufferToMediaPlayer. Like the other listener fields, it is set in a
	 * field initializer, which runs before the constructor body.
	 */
	MediaPlayer.OnPreparedListener transferPreparedListener = new TransferPreparedListener(
			this);

	/**
	 * prepared listener
	 */
	MediaPlayer.OnPreparedListener preparedListener = new StreamingPreparedListener(
			this);

	/**
	 * error listener
	 */
	MediaPlayer.OnErrorListener errorListener = new StreamingErrorListener(
			this);

	/**
	 * Seek to position
	 *
	 * @param progress
	 * @param max
	 */
	protected void seekTo(int progress, int max) {
		Logger.debug(logTag, logPrefix +
				" seekTo() enter");
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter progress=" + progress);

		Logger.warn("dev", "mSeekToNumber!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
				+ seekPosition);

		// The target in ms is progress/max of totalDuration, so max must not be 0. Example:
		// totalDuration 600000, progress 25 and max 100 give 150000.
		long seekToPos = totalDuration * progress / max;
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter seekToPos=" + seekToPos);

		long seekToPosBytes = (long) (seekToPos * ListeningBookConstants.DEFAULT_RATE);
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter seekToPosBytes=" + seekToPosBytes);

		seekPosition = seekToPos;

		// playerPos is the duration of the current player's data, so currentPlayPosBytes is the
		// track byte where that data ends.
		long playerPos = 0;
		if (null != mediaPlayer) {
			playerPos = mediaPlayer.getDuration();
			Logger.warn(logTag, logPrefix
					+ " seekTo() enter playerPos=" + playerPos);

		}

		long currentPlayPosBytes = (long) ((playerPos + offset) * ListeningBookConstants.DEFAULT_RATE);
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter currentPlayPosBytes=" + currentPlayPosBytes);

		long currentDownloadPosBytes = downloadedBytes
				+ (long) (offset * ListeningBookConstants.DEFAULT_RATE);
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter currentDownloadPosBytes="
				+ currentDownloadPosBytes);

		long offsetBytes = (long) (offset * ListeningBookConstants.DEFAULT_RATE);
		Logger.warn(logTag, logPrefix
				+ " seekTo() enter offsetBytes=" + offsetBytes);

		// A target outside [offsetBytes, currentDownloadPosBytes) needs a new download, or sends
		// code 7 when offline. A target below the current player's end is a plain seek relative to
		// offset. Any other target is downloaded but past the player's data, so the player is
		// rebuilt from the file. Example: offset 0, player data ending at 100000 and target 150000
		// already downloaded give the rebuild.
		if (!((seekToPosBytes < currentDownloadPosBytes) && (seekToPosBytes >= offsetBytes))) {
			Logger.debug(logTag, logPrefix
					+ " seek to unbuffered range ");
			if (networkConnected) {
				restartDownloadAt(seekToPos);
			} else {
				eventHandler.sendEmptyMessage(7);
			}
		} else if (seekToPosBytes < currentPlayPosBytes) {

			Logger.debug(logTag, logPrefix +
					" seek to  loaded range ");
			mediaPlayer.seekTo((int) (seekToPos - offset));

		} else {

			Logger.debug(logTag, logPrefix
					+ " seek to  buffered range, need to replace file");
			if (null != mediaPlayer) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			tmpPlayer = createPlayer(downloader.getDownloadFile());
			if (tmpPlayer == null) {
				Logger.warn(logTag, logPrefix
						+ " create tmpPlayer failed!!!!!");
			} else {
				tmpPlayer.seekTo((int) (seekToPos - offset));
				mediaPlayer = tmpPlayer;
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnErrorListener(errorListener);
				mediaPlayer
						.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
				mediaPlayer.setOnPreparedListener(preparedListener);

				// A finished download gets completionListener, since no more data will come;
				// otherwise the part listener keeps handing over.
				if (downloadComplete) {
					mediaPlayer.setOnCompletionListener(completionListener);
				} else {
					Logger.warn(logTag, "completeListenerDuringPlaying 2");

					mediaPlayer.setOnCompletionListener(partCompletionListener);

				}
			}
		}
	}

	/**
	 * On play complete
	 */
	protected void onPlaybackComplete() {
		// Same steps as PlaybackCompletionListener: release the player, mark finished, and
		// broadcast one of two actions depending on whether ListeningBookActivity has an instance.
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// Reset state
		state = PlayState.UNINITIALIZED;

		finished = true;

		if (null != ListeningBookActivity.getInstance()) {
			this.sendBroadcast("com.zensario.client.listeningbook.palyedcomplete");
		} else {
			this.sendBroadcast("com.zensario.client.listeningbook.servicepalyedcomplete");
		}
	}

	/**
	 * Clears per-track progress, removes a posted transfer task, releases the player, and stops
	 * the download and deletes its file.
	 */
	protected void reset() {
		downloadComplete = false;
		networkConnected = true;
		finished = false;

		// offset ends at -1, which makes the next startStreaming take its startPos.
		offset = 0;
		startPosition = 0;
		seekPosition = 0;
		offset = -1;
		downloadedBytes = 0;
		totalSize = 0;

		if (null != transferTask) {
			handler.removeCallbacks(transferTask);
		}

		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		downloader.stopDownloading(0x1f);
		downloader.deleteDownloadFile();

		state = PlayState.UNINITIALIZED;
	}

	/**
	 * Only a playing player is paused; otherwise state is left unchanged.
	 */
	protected void pause() {
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			state = PlayState.PAUSE;
		}
	}

	/**
	 * play or pause
	 */
	protected void playOrPause() {

		// With a player, this toggles between pause and start and sets state to match.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				state = PlayState.PAUSE;
			} else {
				mediaPlayer.start();
				state = PlayState.PLAYING;
			}
			return;
		}

		// With no player, streaming resumes from offset. After reset() that is -1, so
		// startStreaming takes the given value.
		this.startStreaming(sourcePath, offset, params);

	}

	/**
	 * reconnect and start download
	 *
	 * @param startPos
	 *            The start position
	 */
	private void reconnect(long startPos) {
		Logger.debug(logTag, "doReconnect: " + startPos);

		// Reset media player
		if (null != mediaPlayer) {
			// The player is released without stop(). The caller has already set offset, so
			// startStreaming keeps it.
			mediaPlayer.release();
			mediaPlayer = null;
		}

		startStreaming(sourcePath, startPos, params);
	}

	/**
	 * Get current playback position
	 *
	 * @return The position
	 */
	protected long getPlaybackPosition() {
		long curPosition;
		// Track position is offset plus the player position, capped at totalDuration. Example:
		// offset 60000 and player 5000 give 65000, or 64000 if totalDuration is 64000. Without a
		// player, the last seek target is returned.
		if (null != mediaPlayer) {
			curPosition = offset + mediaPlayer.getCurrentPosition();
			if (curPosition > totalDuration) {
				curPosition = totalDuration;
			}
		} else {
			curPosition = seekPosition;
		}

		return curPosition;
	}

	/**
	 * Finish current activity
	 */
	final void finishActivity() {
		Logger.info(logTag, logPrefix +
				"finishListeningbookActivity, enter");

		// The download is stopped and deleted, and a playing player is paused but not released.
		stopDownload();
		if (null != mediaPlayer && state == PlayState.PLAYING) {
			mediaPlayer.pause();
		}
		state = PlayState.UNINITIALIZED;

		this.sendBroadcast("com.zensario.client.linsteningbook.finishliteningself");
	}

	/**
	 * Is activated or not
	 *
	 * @return true for activated
	 */
	public boolean isActive() {
		// Any state other than these four, such as UNINITIALIZED or PART_COMPLETE, counts as
		// inactive.
		return state == PlayState.PLAYING
				|| state == PlayState.BUFFERING
				|| state == PlayState.PAUSE
				|| state == PlayState.CONTINUE_BUFFERING;
	}

	/**
	 * Is playing state or not
	 *
	 * @return true for playing
	 */
	public boolean isPlaying() {
		return state == PlayState.PLAYING;
	}

}
