/*
 * Downloads an online audio chapter into a local cache file in consecutive HTTP byte ranges, so
 * playback can start before the whole file arrives. A single shared instance comes from
 * getInstance, which also replaces the static player listener and context. startDownload turns a
 * play position into a byte offset and calls connectNetwork, which sends one ranged request
 * through DownloadContentPresenter. Each reply reaches DownloadMessageHandler, which calls
 * writeReceivedData to append the part and then connectNetwork again for the next range, until the
 * last part leads to closeOutput. Progress and failures go to the static StreamingMediaPlayer
 * listener, the failures as numeric exception codes.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;

import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.AnalyticsTracker;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述: 该类主要是负责在线和边下边播的，它会时刻回调播放器的方法，使得播放器进行一系列的回调。
 * 下载音频文件，此类为播放器服务
 */
public class StreamDownloadHelper {

	private static StreamDownloadHelper instance = null;

	/**
	 * Static, so DownloadMessageHandler and any instance see the player from the latest
	 * getInstance call; release sets it to null.
	 */
	static StreamingMediaPlayer listener = null;
	
	/**
	 * Taken from the listener in getInstance and used for the files directory, free space,
	 * broadcasts, analytics and as the handler's lock.
	 */
	static Context appContext;

	private DownloadState state = DownloadState.IDLE;

	String url = null;

	/**
	 * Range header value of the outstanding request, such as "bytes=0-40960"; a reply is accepted
	 * only if the range it echoes back equals this.
	 */
	String requestRange;

	String receivedRange;
	// 服务器给的音频长度
	long totalSize = 0, expectedPartSize = 0;
	//服务器给的长度
	String downloadSize;

	/**
	 * closeOutput sets this to the byte count of the finished download; startDownload resets it to
	 * 0.
	 */
	public long savedOffset = 0;

	protected Handler handler;

	RandomAccessFile outputFile;

	DownloadContentPresenter downloadTask;

	private File downloadFile = null;

	/**
	 * startDownload sets 30; code 31 from stopDownloading makes later parts be discarded and the
	 * download stop.
	 */
	int stopCode = 0;

	/**
	 * True while the file's total size is unknown; connectNetwork sets it to whether the totalSize
	 * passed in was not positive.
	 */
	boolean firstPart = true;

	/**
	 * Set when the current range reaches the file end, so the next successful write finishes the
	 * download instead of requesting more.
	 */
	boolean lastPartPending = false;

	/**
	 * Holds the latest part; writeReceivedData sets it to null after a complete write, which the
	 * handler reads as the signal to continue.
	 */
	byte[] receivedBytes;

	/**
	 * partEndOffset is the inclusive last byte of the current range, and nextOffset is the byte
	 * right after it.
	 */
	long nextOffset = 0, partEndOffset;

	boolean networkConnected = true;

	/**
	 * Bytes appended since the download started; this count chooses the part size and is reported
	 * to the listener.
	 */
	long downloadedBytes = 0;

	public StreamDownloadHelper() {
		handler = new DownloadMessageHandler(this);
	}

	/**
	 * 需要时创建实例，并记录当前的播放器
	 */
	public static StreamDownloadHelper getInstance(
			StreamingMediaPlayer player) {
		// The instance is created once, but listener and appContext are overwritten on every call,
		// so the latest caller's player receives all callbacks.
		if (instance == null) {
			Logger.debug("StreamDownloadHelper", "StreamDownloadHelper create download thread");
			instance = new StreamDownloadHelper();

		}
		listener = player;
		appContext = listener.getContext();
		return instance;
	}

	public File getDownloadFile() {
		// Returns the file only if it still exists on disk; otherwise it calls deleteDownloadFile,
		// which only acts on an existing file, and returns null.
		if (downloadFile != null && downloadFile.exists()) {
			return downloadFile;
		} else {
			Logger.debug("StreamDownloadHelper","delete the file!!!!!!!!!!!!!!!!!!!!!");
			deleteDownloadFile();
		}
		return null;
	}
	
	final void writeReceivedData() 
	{
		String dirPath = appContext.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "Reader_zensario/Books/";
		if (downloadFile == null) {
			// Created once and reused for every part until deleteDownloadFile sets it back to
			// null.
			downloadFile = new File(dirPath, "downloadingMedia.dat");
		}
		try {
			// Reopened for each part and positioned at its current length, so each part is
			// appended after the previous one; if opening fails, code 4 is reported.
			outputFile = new RandomAccessFile(downloadFile, "rw");
			outputFile.seek(outputFile.length());
		} catch (Exception e) {
			Logger.debug("StreamDownloadHelper", "StreamDownloadHelper, not found the downloaded file");
			e.printStackTrace();
			if (listener != null) {
				listener.reportException(4);
			}
			return;
		}

		state = DownloadState.DOWNLOADING;
		
		if (stopCode == 31) {
			Logger.verbose("StreamDownloadHelper",
					"StreamDownloadHelper.downloadAudioIncrement, stop downloading");
			downloadedBytes = 0;
			deleteDownloadFile();
			return;
		} 
		
		if (outputFile == null || downloadFile == null) {
			Logger.debug("StreamDownloadHelper",
					"StreamDownloadHelper.downloadAudioIncrement(),should not come here!!!!!");
			return;
		}
		
		try {
			
			// Each part is written and the file closed; if the write throws, the method returns
			// before counting, and receivedBytes stays non-null.
			outputFile.write(receivedBytes, 0, receivedBytes.length);
			
			outputFile.close();
			Logger.debug("StreamDownloadHelper", "------------after write size:"+downloadFile.length());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.debug("StreamDownloadHelper","StreamDownloadHelper.downloadAudioIncrement(), e=" + e.toString());
			return;
		}
		downloadedBytes += receivedBytes.length;
		Logger.error("StreamDownloadHelper", 
				"StreamDownloadHelperrwData currentDownloadedBytes"+downloadedBytes);
		// A mismatch at this point deletes the whole cache file; a match reports the running total
		// to the listener.
		if (requestRange.equals(receivedRange) ) {
			Logger.debug("StreamDownloadHelper","-------headerStr.equals(mRange)");
			if (listener != null) {
				listener.notifyDownloadedBytes(downloadedBytes);
			}
		}else{
			Logger.debug("StreamDownloadHelper","Error-------!headerStr.equals(mRange)");
			deleteDownloadFile();
		}
		receivedBytes = null;
	}
	
	public void deleteDownloadFile() {
		Logger.debug("StreamDownloadHelper",
				"-------------deleteDownloadMediaFile, delete the file");
		if (downloadFile != null && downloadFile.exists()) {
			downloadFile.delete();
			downloadFile = null;
			downloadedBytes = 0;
		}
	}

	public void startDownload(String path, long progress) {

		Logger.debug("StreamDownloadHelper",
				"StreamDownloadHelper.startDownload, path: " + path + "\n offset: "
						+ progress);

		url = path;
		stopCode = 30;
		firstPart = true;
		savedOffset = 0;
		// The play position is scaled by ListeningBookConstants.DEFAULT_RATE into a starting byte
		// offset, and the cast drops any fraction.
		long offset = (long) (progress * ListeningBookConstants.DEFAULT_RATE);
		// A totalSize of 0 marks the first part, so the range is not clamped to a file end that is
		// still unknown.
		if(connectNetwork(url,  offset , 0)) {						
			Logger.debug("StreamDownloadHelper", "StreamDownloadHelper.handleNetworkEvent, connected to network");
			networkConnected = true;
			if (listener != null) {
				listener.setNetworkState(networkConnected);
			}
		} else {
			networkConnected = false;
		}
		
	}

	protected void release() {
		// Clearing the static instance makes the next getInstance call build a new helper with a
		// new handler.
		listener = null;
		instance = null;
		handler = null;
		if (downloadTask != null) {
			downloadTask.release();
			downloadTask = null;
		}
	}
	
	// 从beginPosition开始分段请求音频数据，失败时最多重试3次
	final boolean connectNetwork(String fileUrl, long beginPosition, long totalSize) {
		state = DownloadState.CONNECTING_NETWORK;
		// firstPart is true for a totalSize of zero or less.
		firstPart = (totalSize <= 0);
		
		// At least 10485760 bytes (10 × 1024 × 1024) must be free; getFreeSpace returns 0 when the
		// files directory is missing, which also fails here with code 3.
		if (getFreeSpace() < 10485760L) {
			if (listener != null) {
				listener.reportException(3);
			}
			return false;
		}

		int try_num = 3;
		while (try_num > 0) {
			// With no network, code 6 is reported at once and no retry is made.
			if (!NetworkManager.getInstance().isNetworkAvailable()) {
				Logger.info("StreamDownloadHelper",
						"StreamDownloadHelper.downloadAudioIncrement(), not allowed to connect");
				networkConnected = false;
				if (listener != null) {
					listener.reportException(6);
				}
				return false;
			}
			networkConnected = true;
			if (listener != null) {
				listener.setNetworkState(networkConnected);
			}

			boolean ret = false;
			try {
				// Ranges are inclusive, so a part has one byte more than the gap: from offset 0
				// the range is "bytes=0-40960" (40961 bytes), and once 40961 bytes are stored,
				// from 40961 the range is "bytes=40961-122881".
				if (downloadedBytes < 40960L) {
					partEndOffset = 40960L + beginPosition;
				} else {
					partEndOffset = 81920L + beginPosition;
				}
				// A later range that would pass the file end is clamped and flagged as last: with
				// totalSize 100000 and start 40961, the end becomes 99999 and 59039 bytes are
				// expected.
				if (!firstPart && partEndOffset >= totalSize) {
					partEndOffset = totalSize - 1;
					lastPartPending = true;
				}
				nextOffset = partEndOffset + 1;
				
		
				// 请求实际长度
				requestRange = "bytes=" + beginPosition + "-"
							+ partEndOffset;
				
				expectedPartSize = partEndOffset - beginPosition + 1;

				// The previous presenter is released before each new request, so the helper holds
				// one presenter at a time.
				if (downloadTask != null) {
					downloadTask.release();
					downloadTask = null;
				}
				
				downloadTask = new DownloadContentPresenter(
						appContext, handler, DownloadAction.DOWNLOAD_PART_LISTENBOOK);
				
				
				downloadTask.getStartTime();
				
				Bundle params = new Bundle();
				params.putString("url", fileUrl);

				Map< String ,String> header = new HashMap<String ,String>();
				header.put("Range", requestRange);
				params.putSerializable("headers", (HashMap<String, String>) header);
				
				downloadTask.requestWithParams(params);
				// ret only means that building and sending the request threw nothing.
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.info("StreamDownloadHelper", "StreamDownloadHelper.connectNetwork(), e="
						+ e.toString());
			}

			if (ret) {
				return true;
			} else {
				try_num--;
				Logger.debug("StreamDownloadHelper", "StreamDownloadHelper.connectNetwork(), try_num: "
						+ try_num);
			}

			// Waits 2 seconds between attempts on the calling thread; after the third failure,
			// code 1 is reported.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			  e.printStackTrace();
			}

			if (try_num == 0) {
				if (listener != null) {
					listener.reportException(1);
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 停止下载
	 */
	public void stopDownloading(int code) {
		Logger.debug("StreamDownloadHelper", "StreamDownloadHelper to stop downloading");
		// Only the code is recorded here; the handler and writeReceivedData check it when the next
		// part arrives.
		stopCode = code;
		if (stopCode == 31) {
		}
	}

	private long getFreeSpace() {
		long size = 0;
		File dir = new File(appContext.getApplicationContext().getFilesDir()
				.getAbsolutePath());
		if (!dir.exists() || !dir.isDirectory()) // 若文件夹不存在或者不是文件夹
		{
		} else {
			StatFs sf = new StatFs(appContext.getApplicationContext()
					.getFilesDir().getAbsolutePath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Free bytes are the available block count times the block size.
			size = availCount * blockSize;
			Logger.debug("StreamDownloadHelper", 
					"StreamDownloadHelpercurrent free size: " + size
					+ " byte");
		}
		return size;
	}

	final void closeOutput() {
		if (outputFile != null) {
			try {
				
				outputFile.close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.debug("StreamDownloadHelper",
						"StreamDownloadHelper.downloadAudioIncrement(), exception occurs when close output file stream");
			}
			outputFile = null;
		}
		lastPartPending = false;
		// The finished download's byte count moves into savedOffset before the counter is reset
		// for the next download.
		savedOffset = downloadedBytes;
		downloadedBytes = 0;
		state = DownloadState.IDLE;
	}
	
	void sendStatisticEvent(String eventID, String eventLable) {
		// Both statistic helpers pass appContext to AnalyticsTracker along with the given names.
		AnalyticsTracker.getInstance().onEvent(appContext, eventID, eventLable);
	}
	
	final void sendStatisticTiming( String eventName ,String eventLable) {
		AnalyticsTracker.getInstance().onKVEventEnd(appContext, eventName, eventLable);
	}

}
