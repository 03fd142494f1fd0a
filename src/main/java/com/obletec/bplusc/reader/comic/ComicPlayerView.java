/*
 * Android view that hosts a comic page renderer, feeds it byte ranges read from a local file or
 * fetched online, and drives timers for redraw, auto play and load timeout. The renderer pulls
 * data through fetchData. Online requests complete later in onContentReceived, which caches the
 * bytes under an "offset-end" key so the next identical fetchData call gets them, or hands them
 * straight to a waiting .p2f renderer. Three Handlers made in the constructor run the
 * ProgressUpdater, AutoPlayTicker and TimeoutChecker runnables, each started from a short-lived
 * thread. Loading state, errors and finishing the reader travel as numbered messages to
 * UpdateProgressHandler.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zensario.client.R;

import com.obletec.bplusc.content.ContentKeyManager;
import com.obletec.bplusc.ebook.callback.ProgressCallback;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.reader.CommonContentManager;
import com.obletec.bplusc.reader.ContentCallback;
import com.obletec.bplusc.reader.ContentRequest;
import com.obletec.bplusc.util.Logger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ComicPlayerView extends FrameLayout implements ProgressCallback, ContentCallback {
	
	private final String logTag = "ComicReader";
	
	/**
	 * Active renderer, a ComicPlayer or P2fComicPlayer chosen in start(); init() nulls it, and
	 * most methods skip their work while it is null.
	 */
	public ComicPage comicPlayer;
	Context context;
    protected int screenWidth;
    protected int screenHeight;
	/**
	 * The three timer handlers belong to the thread that built the view; reset() nulls them and
	 * only the constructor creates them, so the timers cannot be restarted on this instance
	 * afterwards.
	 */
	Handler progressHandler;
	Handler autoPlayHandler;
	Handler timeoutHandler;
	private String filePath;
	private String datafilePath;
	private boolean isOnline;
	boolean isAutoPlaying;
	/**
	 * Shared counter for AutoPlayStarter and AutoPlayTicker; the ticker stops when it equals 20.
	 */
	int autoPlayTicks;
	/**
	 * "offset-end" keys of online requests sent but not yet answered; fetchData refuses to resend
	 * a key found here.
	 */
	private Vector pendingRequests = new Vector();
	/**
	 * UpdateProgressHandler matches these codes by literal number, so a value changed here must
	 * change in its switch as well.
	 */
	private final int codePageChanged = 0;
	private final int codeShowLoading = 1;
	private final int codeUpdateProgress = 2;
	private final int codeTimeout = 3;
	private final int codeRefresh = 4;
	private final int codeDataFileError = 5;	
	private final int codeOnlineDataError = 6;
	private final int codeOutOfMemory = 7;
	private final int codeLibLoadError = 8;
	private final int codeKeyNull = 9;	
	private final int noneCode = -1;
	/**
	 * Static, so shared by every instance; message 6 sets it false, after which fetchData issues
	 * no more online requests.
	 */
	public static boolean isDataValid = true;
	private final int codeNetworkError = 10;	
	/**
	 * Milliseconds spent loading, advanced 50 at a time by TimeoutStarter and TimeoutChecker.
	 */
	int loadWaitMs;
	int maxLoadWaitMs;
	int currentPosition;
	boolean isLoading;
	/**
	 * Holds the result of the last cache lookup; the initial buffer is replaced on the first
	 * online fetch.
	 */
	private byte[] cachedBytes;
	/**
	 * Online responses keyed by "offset-end"; fetchData removes an entry as it returns it, so each
	 * response is served once.
	 */
	private Hashtable dataCache;
	/**
	 * Picture to jump to when the current page is ready; -1 means none.
	 */
	int pendingPage;
	boolean isPageChangePending;
	/**
	 * Count of 401 retries made in onProgress; onVisibilityChanged resets it to 0.
	 */
	public int errorRetryCount;
	private CommonContentManager dataRequester;
	private UpdateProgressHandler messageHandler;
	/**
	 * True while the renderer waits for data; lets setDatafilePath and onContentReceived hand
	 * bytes straight to a .p2f renderer.
	 */
	private boolean isFetching;
	public File localFile;
	/**
	 * Set when toPageIndex interrupts auto play, so onPageReady restarts it and requestData marks
	 * it playing again.
	 */
	private boolean resumeOnRequest;
	public boolean isFrozen;
	public boolean isBusy;
	public File partFile;
	private byte[] partData;
	/**
	 * Lets an empty part file send message 5 only once per datafile path.
	 */
	private boolean emptyFileReported;
	private boolean isTouchEnabled;
	
	Runnable progressUpdater;
	Runnable autoPlayTicker;
	Runnable timeoutChecker;
	
	private FileInputStream dataFileStream;
	private int contentId;
	public boolean isDrawEnabled;
	public int lastStatusCode;
	boolean isP2fComic;
	private Toast toast;

	public ComicPlayerView(Context context) {
		super(context);
		isAutoPlaying = false;
		autoPlayTicks = 0;
		currentPosition = 0;
		loadWaitMs = 0;
		// With 50 ms checks, TimeoutChecker finishes the reader after about 960 of them, roughly
		// 48 seconds.
		maxLoadWaitMs = 48000;
		isLoading = true;
		cachedBytes = new byte[20000];
		dataCache = new Hashtable();
		pendingPage = -1;
		isPageChangePending = false;
		errorRetryCount = 0;
		dataRequester = null;
		isFetching = false;
		resumeOnRequest = false;
		isFrozen = false;
		isBusy = false;
		partData = null;
		emptyFileReported = false;
		datafilePath = null;
		isDrawEnabled = false;
		isP2fComic = false;
		isTouchEnabled = true;
		toast = null;
		progressUpdater = new ProgressUpdater(this);
		autoPlayTicker = new AutoPlayTicker(this);
		timeoutChecker = new TimeoutChecker(this);
		this.context = context;
		// The renderer is sized to the whole display, not to this view's layout.
		DisplayMetrics metric = this.getContext().getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		emptyFileReported = false;
		// Each Handler binds to the constructing thread's looper, so runnables posted from starter
		// threads run on that thread.
		progressHandler = new Handler();
		autoPlayHandler = new Handler();
		timeoutHandler = new Handler();
	}

	public void start(String filePath, boolean isOnline, int currentPage, String suffix) {
		Logger.info(logTag, "ComicPlayerView.start(path=" + filePath + ", isOnline=" + isOnline + ", page=" + currentPage + ") entered, not find file Path =" + this.filePath);
		this.filePath = filePath;
		this.isOnline = isOnline;
		// The suffix picks the renderer; the match ignores case, so ".P2F" also selects
		// P2fComicPlayer.
		if (".p2f".equalsIgnoreCase(suffix)) {
			this.isP2fComic = true;
		} else {
			this.isP2fComic = false;
		}
		
		isAutoPlaying = false;
		isDrawEnabled = false;
		pendingPage = -1;
		isPageChangePending = false;
		// A renderer from an earlier start is released and the cache cleared before a new one is
		// built.
		if (this.comicPlayer != null) {
			this.init();
			this.comicPlayer = null;
		}

		Logger.debug(logTag, "mIsP2fComic = " + this.isP2fComic);
		if (this.isP2fComic) {
			// The context must be an Activity for this cast.
			this.comicPlayer = new P2fComicPlayer(this.screenWidth, this.screenHeight, (Activity) this.context, this, isOnline);
		} else {
			this.comicPlayer = new ComicPlayer(this.screenWidth, this.screenHeight, (Activity) this.context, this, isOnline);
		}

		// init() nulls the requester, so a restart recreates it here.
		if (this.dataRequester == null) {
			this.dataRequester = new CommonContentManager(this.context);
		}

		if (this.messageHandler == null) {
			this.messageHandler = new UpdateProgressHandler(this);
		}

		if (!this.isOnline) {
			try {
				this.localFile = new File(this.filePath);
			} catch (Exception e) {
				Logger.error(logTag, "ComicPlayerView.start(), not find file Path =" + this.filePath);
				e.printStackTrace();
				this.showToast(this.context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
				if (ComicReader.getInstance() != null) {
					ComicReader.getInstance().finish();
				}
			}
		}

		// Zeroed so the timeout counts from this load.
		this.loadWaitMs = 0;
		try {
			if (this.comicPlayer != null) {
				if (this.dataCache != null) {
					this.dataCache.clear();
				}
				// Opening the first page makes the renderer start pulling data through fetchData.
				this.comicPlayer.onPageChanged(currentPage);
			}
		} catch (Exception exception) {
			Logger.error(logTag, "ComicPlayerView.start(), local file start exception, Path =" + this.filePath);
			exception.printStackTrace();
			this.showToast(this.context.getString(R.string.comic_local_path_not_found), Toast.LENGTH_LONG);
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().finish();
			}
		}
		
		// The timeout watch and a one-second redraw burst begin only after the first page is
		// requested.
		this.startTimeoutWatch();
		this.startAutoPlayTicker();
	}

	/**
	 * Releases the renderer and drops the requester and cached data; the handlers and their timers
	 * keep running.
	 */
	public void init() {
		if (this.comicPlayer != null) {
			this.comicPlayer.init();
			this.comicPlayer = null;
			this.dataRequester = null;
			if (this.dataCache != null) {
				this.dataCache.clear();
			}
		}
		this.isFetching = false;
	}

	/**
	 * Cancels all three timers and nulls their handlers; every starter checks for a null handler,
	 * so later starts schedule nothing.
	 */
	public void reset() {
		if (this.progressHandler != null) {
			this.progressHandler.removeCallbacks(this.progressUpdater);
		}
		this.progressHandler = null;
		if (this.autoPlayHandler != null) {
			this.autoPlayHandler.removeCallbacks(this.autoPlayTicker);
		}
		this.autoPlayHandler = null;
		if (this.timeoutHandler != null) {
			this.timeoutHandler.removeCallbacks(this.timeoutChecker);
		}
		this.timeoutHandler = null;
	}

	/**
	 * Returns the bytes for a range, or null when they are not available yet. Offline reads come
	 * straight from the file. Online, the first call sends a request and returns null; after
	 * onContentReceived caches the answer, the next call with the same range returns it. Offset -1
	 * takes the whole downloaded part file instead. Example: offset 100, length 50 uses key
	 * "100-150".
	 */
	public byte[] fetchData(int offset, int length) {
		String requestKey = null;
		if (this.filePath == null) {
			return null;
		} else {
			try {
				// Cleared once data is handed back; an online request leaves it set for
				// onContentReceived.
				this.isFetching = true;
				if (!this.isOnline) {
					this.partData = readFileData(offset, length);
					if (this.partData != null) {
						this.isFetching = false;
					}
					return this.partData;
				}

				// Without network, API levels below 19 get message 10 and API 19 and later finish
				// the reader directly; both return null.
				if (!NetworkManager.getInstance().isConnected()) {
					if (Build.VERSION.SDK_INT < 19) {
						this.messageHandler.removeMessages(codeNetworkError);
						this.messageHandler.sendEmptyMessage(codeNetworkError);
					} else {
						if (ComicReader.getInstance() != null) {
		                    ComicReader.getInstance().finish();
		                }
					}
					return null;
				}

				if (isDataValid) {
					if (offset != -1) {
						requestKey = offset + "-" + (offset + length);
						this.cachedBytes = null;
						if (this.dataCache != null) {
							this.cachedBytes = (byte[]) this.dataCache.get(requestKey);
						}
						
						if (this.cachedBytes != null) {
							// Dropped after delivery so the cache holds each response only until
							// it is used.
							this.dataCache.remove(requestKey);
							this.isFetching = false;
							return this.cachedBytes;
						}

						// A range already requested is not sent again; callers get null until the
						// answer arrives.
						for (int index = 0; index < this.pendingRequests.size(); ++index) {
							if (((String) this.pendingRequests.elementAt(index)).equals(requestKey)) {
								Logger.info(logTag, "ComicPlayerView.fetchData(offset=" + offset + ", length=" + length + ") returned null, data request is in handling queue");
								return null;
							}
						}

						this.pendingRequests.add(requestKey);
						// If the HTTP service is not ready, the key is withdrawn so a later call
						// can retry, loading stops, and the broadcast is sent only when
						// ErrorDialogHelper.dismissDialogs returns false.
						if (HttpServiceManager.getInstance().isReady()) {
							ContentRequest contentRequest = new ContentRequest(this.filePath, 0, offset, length);
							this.dataRequester.getContent(this, contentRequest, "2");
						} else {
							this.pendingRequests.removeElement(requestKey);
							this.isLoading = false;
							if (!ErrorDialogHelper.dismissDialogs(this.context)) {    
								Logger.debug(logTag, "ComicPlayerView fetchData() netWoek un connected before send broadcast");
								Intent networkAbsentIntent = new Intent("com.zensario.client.COMICREADER");
								this.context.sendBroadcast(networkAbsentIntent);
							}
						}
					} else {
						// Without a datafile path the call falls through and returns null.
						if (this.datafilePath != null) {
							byte[] data = fetchPartData();
							if (data != null) {
								this.isFetching = false;
							}
							return data;
						}
					}
				}
			} catch (Exception exception) {
				this.showToast(this.context.getString(R.string.file_input_faild), Toast.LENGTH_LONG);
				Logger.debug(logTag, exception.getMessage());
				exception.printStackTrace();
				if (ComicReader.getInstance() != null) {
					ComicReader.getInstance().finish();
				}
			}

			// Reached for a pending or refused online request, invalid data or a missing part file
			// path; a redraw is requested before null is returned.
			this.postInvalidate();
			return null;
		}
	}

	/**
	 * Opens a new stream on each call and reads length bytes from offset. On EOFException the
	 * array already allocated is still returned, so a range past the end yields length bytes with
	 * the unread tail zero. Other failures, such as a missing file, send message 5, which finishes
	 * the reader; the result is null if the failure came before allocation.
	 */
	private byte[] readFileData(int offset, int length) {
		InputStream in = null;
		DataInputStream dataIn = null;
		byte[] data = null;

		try {
			in = new FileInputStream(this.filePath);
			dataIn = new DataInputStream(in);
			// An offset of zero or less reads from the start of the file.
			if (offset > 0) {
				long skipedBytes = dataIn.skip((long) offset);
				if (skipedBytes != (long) offset) {
					;
				}
			}

			data = new byte[length];
			dataIn.readFully(data);
		} catch (EOFException eofException) {	
			eofException.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
			this.messageHandler.sendEmptyMessage(codeDataFileError);
		}

		if (in != null) {
			try {
				in.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		if (dataIn != null) {
			try {
				dataIn.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * Reads the whole part file at datafilePath into one array, then deletes it, so each
	 * downloaded part is used once; a missing file gives null. Both setDatafilePath and fetchData
	 * call this synchronized method.
	 */
	private synchronized byte[] fetchPartData() {
		Logger.info(logTag, "ComicPlayerView.fetchPartContentData() entered");
		byte[] data = null;

		try {
			this.partFile = new File(this.datafilePath);
			if (this.partFile.exists()) {
				this.dataFileStream = new FileInputStream(this.partFile);
				DataInputStream dataIn = new DataInputStream(this.dataFileStream);
				int fileLength = (int) this.partFile.length();
				// A zero-length file reports message 5 once per path and still returns an empty
				// array.
				if (fileLength == 0 && !this.emptyFileReported) {
					this.messageHandler.sendEmptyMessage(codeDataFileError);
					this.emptyFileReported = true;
				}

				data = new byte[fileLength];
				dataIn.readFully(data);
				try {
					this.dataFileStream.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}

				this.partFile.delete();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return data;
	}

	/**
	 * Callback for an online request; the request's offset and length rebuild the key fetchData
	 * used. A failed status sends message 6. Otherwise, with the network up, the key leaves the
	 * pending list and the data goes straight to a .p2f renderer still waiting, or into the cache
	 * for the next fetchData call.
	 */
	@Override
	public void onContentReceived(int resultStatus, ContentRequest request, byte[] data) {
		String requestKey = null;
		requestKey = request.offset + "-" + (request.offset + request.length);
		Logger.info(
				logTag, 
				"ComicPlayerView.dataReceived(state=" + resultStatus + ",rd.req=" + requestKey + ", data length=" + (data == null ? 0 : data.length) + ") entered");
		// Ignored before start() creates the handler and after init() releases the renderer.
		if (this.messageHandler != null && this.comicPlayer != null) {
			if (resultStatus == CommonContentManager.STATUS_FAILED) {
				this.messageHandler.sendEmptyMessage(codeOnlineDataError);
				isDataValid = true;
			} else {
				// Data reaching an online session that has lost the network is dropped, and
				// message 10 finishes the reader.
				if (!NetworkManager.getInstance().isConnected() && this.isOnline) {
					this.messageHandler.removeMessages(codeNetworkError);
					this.messageHandler.sendEmptyMessage(codeNetworkError);
				} else {
					// fetchData never adds a key twice, so at most one entry matches.
					for (int index = 0; index < this.pendingRequests.size(); ++index) {
						String pendingKey = (String) this.pendingRequests.elementAt(index);
						if (pendingKey.equals(requestKey)) {
							this.pendingRequests.removeElement(pendingKey);
						}
					}
					
					try {
						if (data != null && this.comicPlayer != null) {
							if (this.isP2fComic && this.isFetching) {
								this.comicPlayer.onData(data);
								this.isFetching = false;
							} else {
								if (this.dataCache != null) {
									this.dataCache.put(requestKey, data);
								}
							}
						}
					} catch (Exception exception) {
						Logger.error(logTag, "ComicPlayerView.dataReceived() Exception");
						exception.printStackTrace();
						this.showToast(this.context.getString(R.string.file_input_faild), Toast.LENGTH_LONG);
						if (ComicReader.getInstance() != null) {
							ComicReader.getInstance().finish();
						}
					}
				}
			}
		}
	}

	/**
	 * The renderer is paused and its picture index recorded, then a thread schedules
	 * ProgressUpdater to begin one second later.
	 */
	public void startAutoPlay() {
		if (this.comicPlayer != null) {
			this.comicPlayer.pause();
			this.currentPosition = this.comicPlayer.getPageCount();
		}
		this.isAutoPlaying = true;
		Thread starterThread = new Thread(new ProgressStarter(this));
		starterThread.start();
	}

	/**
	 * Undoes startAutoPlay: the renderer resumes, the position returns to 0 and any pending
	 * ProgressUpdater run is cancelled.
	 */
	public void stopAutoPlay() {
		if (this.comicPlayer != null) {
			this.comicPlayer.resume();
		}
		this.isAutoPlaying = false;
		this.currentPosition = 0;
		if (this.progressHandler != null) {
			this.progressHandler.removeCallbacks(this.progressUpdater);
		}
	}
	
	public void setDelay(int delay) {
		if (this.comicPlayer != null) {
			this.comicPlayer.setDelay(delay);
		}
	}

	/** The number of pictures (a ComicPage gives it as getCurrentPage). */
	public int getPageCount() {
		return this.comicPlayer != null ? this.comicPlayer.getCurrentPage() : 0;
	}

	/** The index of the picture shown (a ComicPage gives it as getPageCount). */
	public int getCurrentPage() {
		return this.comicPlayer != null ? this.comicPlayer.getPageCount() : 0;
	}

	/**
	 * Online sessions without network get message 10, which finishes the reader; otherwise the
	 * renderer starts and the redraw burst shows the change.
	 */
	public void resumeAutoPlay() {
		if (!NetworkManager.getInstance().isConnected() && this.isOnline) {
			this.messageHandler.removeMessages(codeNetworkError);
			this.messageHandler.sendEmptyMessage(codeNetworkError);
		} else {
			if (this.comicPlayer != null) {
				this.currentPosition = this.comicPlayer.getPageCount();
				this.comicPlayer.onStart();
				this.startAutoPlayTicker();
			}
		}
	}

	/**
	 * Same checks as resumeAutoPlay, but the renderer gets onStop.
	 */
	public void pause() {
		if (!NetworkManager.getInstance().isConnected() && this.isOnline) {
			this.messageHandler.removeMessages(codeNetworkError);
			this.messageHandler.sendEmptyMessage(codeNetworkError);
		} else {
			if (this.comicPlayer != null) {
				this.currentPosition = this.comicPlayer.getPageCount();
				this.comicPlayer.onStop();
				this.startAutoPlayTicker();
			}
		}
	}

	/**
	 * Auto play is stopped before the jump and resumeOnRequest remembers it, so requestData and
	 * onPageReady can restart it; isPageChangePending lets message 0 restart it too.
	 */
	public void toPageIndex(int index) {
		if (!NetworkManager.getInstance().isConnected() && this.isOnline) {
			this.messageHandler.removeMessages(codeNetworkError);
			this.messageHandler.sendEmptyMessage(codeNetworkError);
		} else {
			if (this.comicPlayer != null) {
				if (this.isAutoPlaying) {
					this.stopAutoPlay();
					this.resumeOnRequest = true;
				} else {
					this.resumeOnRequest = false;
				}
				this.comicPlayer.toPageIndex(index);
				this.startAutoPlayTicker();
				this.isPageChangePending = true;
			}
		}
	}

	/**
	 * About one second of redraws: ticks reset to 0 here, AutoPlayStarter makes them 1, and
	 * AutoPlayTicker runs 19 times 50 ms apart until they reach 20; .p2f comics skip it.
	 */
	private void startAutoPlayTicker() {
		if (!this.isP2fComic) {
			this.autoPlayTicks = 0;
			Thread starterThread = new Thread(new AutoPlayStarter(this));
			starterThread.start();
		}
	}

	/**
	 * Restarts the load timeout from zero; TimeoutStarter then adds the first 50 ms.
	 */
	private void startTimeoutWatch() {
		this.loadWaitMs = 0;
		Thread starterThread = new Thread(new TimeoutStarter(this));
		starterThread.start();
	}

	/**
	 * Message 4 asks the reader to schedule a UI update.
	 */
	public void resume() {
		if (this.isAutoPlaying) {
			this.stopAutoPlay();
		}
		this.messageHandler.sendEmptyMessage(codeRefresh);
	}

	/**
	 * Clearing isLoading makes TimeoutChecker stop on its next run; message 0 hides the loading
	 * indicator and handles pending page work.
	 */
	public void onPageReady() {
		this.loadWaitMs = 0;
		this.isLoading = false;
		this.messageHandler.sendEmptyMessage(codePageChanged);
		if (this.resumeOnRequest) {
			this.startAutoPlay();
			this.resumeOnRequest = false;
		}
	}

	/**
	 * Marks the view loading and restarts the timeout watch; the loading indicator is requested
	 * only online, while the reader's controls are shown.
	 */
	public void requestData() {
		Logger.info(logTag, "ComicPlayerView.requestingData() entered");
		if (this.resumeOnRequest) {
			this.isAutoPlaying = true;
		}
		this.isLoading = true;
		this.startTimeoutWatch();
		if (ComicReader.getInstance() != null && !ComicReader.getInstance().isControlsHidden() && this.isOnline && this.messageHandler != null) {
			this.messageHandler.sendEmptyMessage(codeShowLoading);
		}
	}

	/**
	 * onDraw draws only while this flag is true; the 401 retry count is also reset here.
	 */
	public void onVisibilityChanged(boolean visible) {
		this.isDrawEnabled = visible;
		if (visible) {
			if (ComicReader.getInstance() != null) {
				ComicReader.getInstance().scheduleUiUpdate();
			}
		}
		this.errorRetryCount = 0;
	}

	public void setLoading(boolean state) {
		if (this.comicPlayer != null) {
			this.comicPlayer.setLoading(state);
		}
	}

	public void setPosition(int position) {
		if (this.comicPlayer != null) {
			this.comicPlayer.setPosition(position);
		}
	}

	public void setPlayerOption(boolean option) {
		if (this.comicPlayer != null) {
			this.comicPlayer.onVisibilityChanged(option);
		}
	}

	/**
	 * Error report with 0 meaning none. A 401 re-requests the content key while fewer than three
	 * retries were made, so with errorRetryCount at 3 a 401 falls through. Next, an offline reader
	 * with a connected network switches online and reloads. Anything else sends message 10, which
	 * finishes the reader.
	 */
	@Override
	public void onProgress(int errorCode) {
		Logger.info(logTag, "ComicPlayerView.handleError(errorCode=" + errorCode + ") entered");
		if (errorCode != 0) {
			if (errorCode == 401 && this.errorRetryCount < 3) {
				++this.errorRetryCount;
				if (ComicReader.getInstance() != null) {
					ContentKeyManager.getInstance().requestKey(String.valueOf(this.contentId), this, false, false);
				}
			} else if (ComicReader.getInstance() != null && !ComicReader.isOnline && NetworkManager.getInstance().isConnected()) {
				ComicReader.isOnline = true;
				this.init();
				ComicReader.getInstance().reloadOnline();
			} else {
				this.messageHandler.removeMessages(codeNetworkError);
				this.messageHandler.sendEmptyMessage(codeNetworkError);
			}
		}

	}

	/**
	 * Keeps the id, truncated to int, so onProgress can ask for the key again after a 401; returns
	 * null when no reader instance exists.
	 */
	public String getContentKey(long key) {
		this.contentId = (int) key;
		String contentKey = null;

		if (ComicReader.getInstance() != null) {
			contentKey = ContentKeyManager.getInstance().requestKey(String.valueOf(this.contentId), this, false, false);
		}

		Logger.debug(logTag, "key obtained = " + (contentKey != null));
		return contentKey;
	}

	/**
	 * Like requestData, without the loading indicator or the auto-play flag.
	 */
	public void restartLoading() {
		this.isLoading = true;
		this.startTimeoutWatch();
	}

	/**
	 * Accepted but has no effect.
	 */
	public void setPauseOnHide(boolean pauseOnHide) {
	}

	/**
	 * A new path re-arms the empty-file report; a waiting .p2f renderer gets the file's bytes at
	 * once, otherwise fetchData reads them later with offset -1.
	 */
	public void setDatafilePath(String datafilePath) {
		Logger.info(logTag, "ComicPlayerView.setDatafilePath(datafilePath=" + datafilePath + ") entered");
		this.emptyFileReported = false;
		this.datafilePath = datafilePath;
		if (this.isP2fComic && this.isFetching) {
			byte[] data = this.fetchPartData();
			if (data != null && this.comicPlayer != null) {
				this.isFetching = false;
				this.comicPlayer.onData(data);
			}
		}
	}

	public void setPath(String path) {
		this.filePath = path;
	}
	
	public void setOnline(boolean online) {
		this.isOnline = online;
		Logger.error(logTag, "ComicPlayerView.setOnline(mIsOnLine=" + this.isOnline + ")");
	}

	/**
	 * Forwards the page total and current page to the reader's progress display.
	 */
	public void onPageLayoutChanged(int totalPageCount, int currentPage) {
		if (ComicReader.getInstance() != null) {
			ComicReader.getInstance().updateProgressDisplay(totalPageCount, currentPage);
		}
	}

	/**
	 * -3 only logs a null key, while -2 (low memory) and -1 (library load error) finish the
	 * reader; other codes are ignored.
	 */
	public void notifyException(int exceptionCode) {
		Logger.info(logTag, "ComicPlayerView.notifyException(), errorCode=" + exceptionCode);
		switch (exceptionCode) {
		case -3:
			this.messageHandler.sendEmptyMessage(codeKeyNull);
			break;
		case -2:
			this.messageHandler.sendEmptyMessage(codeOutOfMemory);
			break;
		case -1:
			this.messageHandler.sendEmptyMessage(codeLibLoadError);
			break;
		}

	}

	// While touch is disabled, events are delivered as ACTION_CANCEL
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled;
		if (this.isTouchEnabled) {
			handled = super.dispatchTouchEvent(event);
		} else {
			// obtain makes a copy, so the caller's event keeps its own action.
			event = MotionEvent.obtain(event);
			event.setAction(3);
			handled = super.dispatchTouchEvent(event);
		}
		return handled;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.isTouchEnabled = touchEnabled;
	}

	/** Keep-screen-on, volume-key paging and volume level chosen in the reader settings. */
	boolean screenSetting;
	boolean volumeSetting;
	int volumeLevel;

	public void setScreenSetting(boolean screenSetting) {
		this.screenSetting = screenSetting;
		// Also applies the keep-screen-on flag to this view itself.
		setKeepScreenOn(screenSetting);
	}

	public void setVolumeSetting(boolean volumeSetting) {
		this.volumeSetting = volumeSetting;
	}

	public void setVolumeLevel(int volumeLevel) {
		this.volumeLevel = volumeLevel;
	}

	public void setZoom(int index) {
		if (this.comicPlayer != null) {
			this.comicPlayer.onIndexSelected(index);
		}

	}
	
	/**
	 * A single Toast is reused, its text and duration replaced for each message; nothing shows
	 * when context is null.
	 */
	protected void showToast(String message, int duration) {
		if(context != null) {
			if(null == toast) {
				toast = Toast.makeText(context, message, duration);
			} else {
				toast.setText(message);
				toast.setDuration(duration);
			}
			toast.show();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until onVisibilityChanged(true), and start() clears the flag for each
		// new comic.
		if ((comicPlayer != null)&&(this.isDrawEnabled)) {
			comicPlayer.draw(canvas);
		}
	}
}
