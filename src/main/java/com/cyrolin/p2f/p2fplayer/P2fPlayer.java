/*
 * Renders a paged publication from a byte stream that arrives in chunks through onData, using a
 * state field that moves from header parsing (0), to awaiting first page data (1), to playing (2).
 * The header holds a mode, an encryption flag, a 64-bit key id, a chapter table and JSON page
 * metadata, which may be AES-decrypted and gunzipped. The mode chooses between a NewsPlayerView
 * (book, 0) and a PageFlipView (contents, 1), and most navigation methods dispatch on it. The
 * PlayerListener supplies page keys and receives state, range and error callbacks, while onData
 * posts what=0 messages to a PlayHandler. Static accessors expose private state and initFlipView
 * to other classes.
 */
package com.cyrolin.p2f.p2fplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PageRect;
import unnamed.ChapterInfo;
import unnamed.PageFlipView;
import unnamed.NewsPlayerView;
import unnamed.KeyUtil;
import unnamed.Frame;
import unnamed.ByteReader;
import unnamed.PlayTask;
import unnamed.PlayHandler;
import unnamed.Article;
import unnamed.StreamUtil;

public class P2fPlayer extends RelativeLayout {

	
	private Bitmap background;
	private Context context;
	private int width;
	private int height;
	public int variant = 0;
	private PlayerListener listener;
	/**
	 * Number of chapter entries read by parseHeader.
	 */
	private int entryCount = 0;
	private int state = 0; //0初始化, 1取页面, 2播放中
	/**
	 * Used by refreshPage as the end of the requested byte range when variant is not 0, giving
	 * 0..51200.
	 */
	private int preloadSize = 50*1024;//预下载大小；
	/**
	 * ChapterInfo records from the header table, in stream order; parseHeader indexes into it for
	 * variant streams.
	 */
	private Vector entries = new Vector();// chapter entries
	/**
	 * Article records built by the JSON parsers; the groups vector below is filled only by
	 * parseV1Json.
	 */
	private Vector pages = new Vector();// article
	private Vector groups = new Vector();// group
	private int mode = 0; // 0-book，1-contents
	private boolean playing = false;
	private PageFlipView flipView;
	private NewsPlayerView bookView;
	private boolean landscape ;
	private int pageCount = 0; // total page count
	private int groupCount = 0;// group count
	private int initialPage;
	private int rangeStart = 0;
	private int rangeEnd = 0;
	/**
	 * Holds the start section copied from the header (variant 0) or the chunk received in state 1;
	 * initFlipView hands it to whichever view it builds.
	 */
	private byte[] pendingData = null;
	private int flipStyle;

	/**
	 * Daemon timer; release cancels and nulls it, and initFlipView creates a new one when it is
	 * null before scheduling timerTask.
	 */
	Timer timer = new Timer(true);
	TimerTask timerTask = new PlayTask(P2fPlayer.this);
	private Handler handler = new PlayHandler(this);

	public P2fPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public P2fPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public P2fPlayer(Context context, Bitmap background, int width, int height,
			int variant, PlayerListener listener, int initialPage,int style) {
		super(context);
		this.context = context;
		this.initialPage = initialPage;
		setup(background, width, height, variant, listener);
		this.flipStyle = style;
	}

	/**
	 * Decodes a big-endian base-128 integer: each byte with the high bit set adds 7 bits and
	 * continues, and the first byte without it ends the value. index is an in/out cursor, so for
	 * bytes 0x81 0x00 it returns (1<<7)|0 = 128 and advances the cursor by 2.
	 */
	private int readVarint(byte[] data, int[] index) {
		int i = index[0];
        int value = 0;

        while((data[i] & 0x80) != 0) {
           value = value << 7 | (data[i] & 0x7f);
           ++i;
        }

        value = value << 7 | (data[i] & 0x7f);
        ++i;
        index[0] = i;
        return value;
	}

	// static accessors
	public static void accessInitFlipView(P2fPlayer player, byte[] data) {
		// initFlipView reads pendingData, not this argument.
		player.initFlipView(data);
	}

	public static boolean accessPlaying(P2fPlayer player) {
		return player.playing;
	}

	public static int accessMode(P2fPlayer player) {
		return player.mode;
	}

	public static PageFlipView accessFlipView(P2fPlayer player) {
		return player.flipView;
	}

	/**
	 * Contents-mode metadata: each frame rect is four fractions of mobileImgWidth/Height, scaled
	 * and truncated to pixels. For example "0.25,0.1,0.5,0.2" on an 800x1200 image gives left 200,
	 * top 120, width 400, height 240. A JSONException stops parsing, but pages already built are
	 * kept.
	 */
	private void parseV2Json(String json) {
		try {
			 
			JSONObject jo = new JSONObject(json);
		 
			// 页面总数
			pageCount = jo.getJSONObject("header").getInt("pageNum");

			// 图片尺寸信息
			JSONArray page = jo.getJSONArray("page");
			Article a;
			for (int i = 0; i < pageCount; i++) {
				a = new Article();
				a.index = i;

				JSONObject o = page.getJSONObject(i);

				a.done = false;
				// 当前页面帧数量
				a.frameCount = o.getInt("frameNum");
				// 当前帧描述
				a.desc = o.getString("desc");
				// 当前帧名称
				a.path = a.fileName = o.getString("fileName");
				a.frames = new Vector();
				Frame p;

				int imgWidth = o.getInt("mobileImgWidth");
				int imgHeight = o.getInt("mobileImgHeight");

				// 当前页面包含帧的信息
				for (int k = 0; k < a.frameCount; k++) {
					// The frame array is looked up again for each k, so frameNum must not exceed
					// its length.
					JSONArray arr = o.getJSONArray("frame");
					JSONObject f = arr.getJSONObject(k);

					p = new Frame();
					String[] params = f.getString("rect").split(",");
					p.rect = new PageRect();
					p.rect.left = (int) (Float.parseFloat(params[0]) * imgWidth);
					p.rect.top = (int) (Float.parseFloat(params[1]) * imgHeight);
					p.rect.width = (int) (Float.parseFloat(params[2]) * imgWidth);
					p.rect.height = (int) (Float.parseFloat(params[3]) * imgHeight);

					p.index = k;
					a.frames.add(p);
				}

				pages.add(a);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Resets pageCount to the pages actually built, so it stays in step with the vector even
		// after a parse failure.
		pageCount = pages.size();
	 
	}
	/**
	 * Book-mode metadata: reads the page groups, then pages whose frame rects are absolute
	 * integers. Unlike parseV2Json, pageCount keeps the header value after an exception.
	 */
	private void parseV1Json(String json) {
		try {
			 
			JSONObject jo = new JSONObject(json);
		 
			// 页面总数
			pageCount = jo.getJSONObject("header").getInt("pageNum");

			// 组信息
			JSONObject pageGroupInfo = jo.getJSONObject("pageGroup");
			groupCount = pageGroupInfo.getInt("groupNum");
			JSONArray groupArr = pageGroupInfo.getJSONArray("group");
			PageGroup g;
			for (int i = 0; i < groupCount; i++) {
				g = new PageGroup();
				JSONObject group = groupArr.getJSONObject(i);
				g.setRangeFrom(group.getInt("rangeFrom"));
				g.setRangeTo(group.getInt("rangeTo"));
				g.setName(group.getString("name"));
				groups.add(g);
			}
			// 图片尺寸信息
			JSONArray page = jo.getJSONArray("page");
			Article a;
			for (int i = 0; i < pageCount; i++) {
				a = new Article();
				a.index = i;

				JSONObject o = page.getJSONObject(i);

				a.done = false;
				// 当前页面帧数量
				a.frameCount = o.getInt("frameNum");
				// 当前帧描述
				a.desc = o.getString("desc");
				// desc字段null处理：书刊描述为null,或""
				if(a.desc == null || ( (a.desc != null) && "null".equals(a.desc.trim().toLowerCase()))) {
					a.desc ="";
				}
				// 当前帧名称
				a.fileName = o.getString("fileName");
				a.frames = new Vector();
				Frame p;
				// 当前页面包含帧的信息
				for (int k = 0; k < a.frameCount; k++) {
					JSONArray arr = o.getJSONArray("frame");
					JSONObject f = arr.getJSONObject(k);

					p = new Frame();
					String[] params = f.getString("rect").split(",");
					p.rect = new PageRect();
					p.rect.left = Integer.parseInt(params[0]);
					p.rect.top = Integer.parseInt(params[1]);
					p.rect.width = Integer.parseInt(params[2]);
					p.rect.height = Integer.parseInt(params[3]);

					p.index = k;
					a.frames.add(p);
				}

				pages.add(a);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	 
	}

	/**
	 * Expects a record of one filename-length byte, two length bytes a and b, two strings of those
	 * lengths, then two varints (a new a and b), a string of length a, and b bytes made of a
	 * 16-byte IV followed by AES/CBC ciphertext. It returns null when the listener has no key for
	 * the id or when the cipher fails, and otherwise the gunzipped plaintext. IOExceptions from
	 * the gzip stream reach the caller.
	 */
	private byte[] decryptPage(long key,byte[] data) throws IOException {
		
		int pos =0;
		int filenameLen = 0x000000ff & data[pos++];
		int a = 0x000000ff & data[pos++];
		int b = 0x000000ff & data[pos++];
		new String(data,pos,a);
		pos =  pos + a;
				
		new String(data,pos,b);
		pos =  pos + b;
		
		int index[] = {pos};
		a = readVarint(data,index);
		b = readVarint(data,index);
		
		pos = index[0];
		new String(data,pos,a);
		pos = pos + a;

		Cipher decipher = null;
		
		String pkey = listener.getPageKey(key);
		if(null == pkey ) {
			return null;
		}
		byte[] keybytes = KeyUtil.toBytes(pkey);
		SecretKeySpec keySkeys = new SecretKeySpec(keybytes, "AES");
	 
		byte[] result = null;

		try {
			decipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		}

		if (decipher != null) {

			IvParameterSpec IV = new IvParameterSpec(data, pos, 16);
			try {
				decipher.init(Cipher.DECRYPT_MODE, keySkeys, IV);

				pos = pos + 16;
				// With NoPadding, b - 16 must be a multiple of 16, or doFinal throws
				// IllegalBlockSizeException, which is caught and leaves result null.
				int blockSize = b - 16;
				try {
					byte[] block = decipher.doFinal(data, pos, blockSize);

					ByteArrayInputStream bais = new ByteArrayInputStream(block);
					GZIPInputStream zin = new GZIPInputStream(bais);
					result = StreamUtil.readAll(zin);

					zin.close();
					bais.close();
				 

				} catch (IllegalBlockSizeException e3) {
					e3.printStackTrace();
				} catch (BadPaddingException e4) {
					e4.printStackTrace();
				}

			} catch (InvalidKeyException e5) {
				e5.printStackTrace();
			} catch (InvalidAlgorithmParameterException e6) {
				e6.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * targetSize is the smallest whole factor whose square brings the area under reqPixelsize; for
	 * 4000x3000 and reqPixelsize 3,000,000 it is ceil(sqrt(4)) = 2. A reqWidth of -1 leaves
	 * inSampleSize at 128, which keeps the area-based target. Otherwise the width-based factor
	 * replaces the target when it is at least as large.
	 */
	private int calcInSampleSize(BitmapFactory.Options options, int reqWidth, int reqPixelsize) {
		final double height = options.outHeight;
		final double width = options.outWidth;
		int targetSize;
		if(reqPixelsize == -1) {
			targetSize = 1;
		}else {
			targetSize = (int) Math.ceil(Math.sqrt((width * height) / reqPixelsize));
		}
		
		int inSampleSize;
		if(reqWidth == -1) {
			inSampleSize = 128;
		}else {
			// max inSampleSize by width
			inSampleSize = (int) Math.min(Math.floor(width / reqWidth),Math.floor(height/ reqWidth));
		}
		if (inSampleSize >= targetSize) {
			if(reqPixelsize == -1 && reqWidth == -1) {
				targetSize = 1;
			}else if(reqWidth != -1){
				targetSize = inSampleSize;
			}

		}
		
		return targetSize;
	}

	/**
	 * Rounds the factor up to a power of two when it is 8 or less, and to a multiple of 8 above
	 * that, so 3 becomes 4 and 10 becomes 16.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = calcInSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
 
		return roundedSize;
	}

	public Bitmap decodeBitmap(byte[] bits, int offset, int length) {
		Bitmap bm = null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		
		try {
			Class clazz = o.getClass();
			// Set by reflection so that decoding still proceeds when the field is absent; any
			// Throwable is only printed.
			Field f = clazz.getField("inPurgeable");
			f.setBoolean(o, Boolean.TRUE);

		} catch (Throwable t) {
			t.printStackTrace();
		}
		o.inJustDecodeBounds = true;
	
		// 清除图片数据
		recycleBitmap(BitmapFactory.decodeByteArray(bits, offset, length, o));
		
		// Passing the image's own area as the pixel limit gives a target of ceil(sqrt(1)) = 1, so
		// the bitmap is decoded at full size.
		o.inSampleSize = computeSampleSize(o, -1, o.outWidth * o.outHeight);
		o.inJustDecodeBounds = false;
		try {
			bm = BitmapFactory.decodeByteArray(bits, offset, length, o);
		} catch (OutOfMemoryError e) {
			listener.onError(e, "decode byteArray fail");
			if(bookView != null)
				bookView.clearAll();
			release();
			Log.d("MyTest",  Log.getStackTraceString(new Throwable()));
		}
	 
		return bm;
	}

	/**
	 * In book mode it builds the book view from pendingData. In contents mode it builds the flip
	 * view, feeds it pendingData and jumps to initialPage, which must follow creation because
	 * flipTo uses flipView. It then starts timerTask after 1 ms at a 300 ms period. Either way
	 * state becomes 2.
	 */
	private void initFlipView(byte[] data) {
		if (mode == 0) { // book mode
			initBookView(pendingData);
			listener.onStateChanged(0); //初始化完成
			state = 2; //playing状态
		} else { //contents mode
			flipView = new PageFlipView(this,context, width, height, listener,flipStyle);
			addView(flipView);
			int dragOffset = 1;
			flipView.setDragOffset(dragOffset);
			flipView.onDataLoaded(pendingData);
			listener.onStateChanged(0); //初始化完成
			flipTo(initialPage);
			playing = true;
			if(timer == null) {
				timer = new Timer(true);
			}
			timer.schedule(timerTask, 1, 300);
			state = 2; //playing状态
		}


	}
	/**
	 * Compares len against data.length - pos rather than pos + len, so a huge len cannot overflow
	 * into a passing check; for pos 10 and len Integer.MAX_VALUE it returns false.
	 */
	private static boolean fits(byte[] data, int pos, int len) {
		return data != null && len >= 0 && pos >= 0 && pos <= data.length
				&& len <= data.length - pos;
	}

	/**
	 * Layout read: mode int at 9, encryption byte at 13, 8-byte key at 14..21, entry count at 36,
	 * and then per entry a name length, the name, an offset and a size. After the table come a
	 * JSON length and the JSON, and for variant 0 a start-section length and its bytes. The
	 * initial 40-byte check covers everything up to the entry count.
	 */
	private boolean parseHeader(byte[] data) {
		int headerLength = 0;
		int pos = 9;

		if (!fits(data, 0, 40)) {
			return false;
		}

		// 模式，普通播放模式(0)或者目录模式(1)
		this.mode = ByteReader.readInt(data, pos);
		
		pos = pos + 4;
	 
		int encryptOn = ByteReader.readByte(data, pos);
		
		pos = pos + 1;
		long b1,b2,b3,b4,b5,b6,b7,b8;
		// The key is little-endian, with the byte at 14 lowest; the long casts from b4 on keep
		// shifts of 24 bits or more from turning negative.
		b1 = data[pos++] & 0xff;		
		b2 = (data[pos++] & 0xff) << 8;
		b3 = (data[pos++] & 0xff) << 16;
		b4 = (long) (data[pos++] & 0xff) << 24;
		b5 = (long) (data[pos++] & 0xff) << 32;
		b6 = (long) (data[pos++] & 0xff) << 40;
		b7 = (long) (data[pos++] & 0xff) << 48;
		b8 = (long) (data[pos++] & 0xff) << 56;
		 
		long key = 0;
		key  = b1 + b2 + b3 + b4 + b5 + b6 + b7 + b8;
		
		pos = 36;
					
		// 内容列表项的个数
		this.entryCount = ByteReader.readInt(data, pos);
		
		pos = pos + 4;

		ChapterInfo entry = null;
		for (int j = 0; j < entryCount; j++) {
			entry = new ChapterInfo();
			if (!fits(data, pos, 4)) {
				return false;
			}
			entry.nameLength = ByteReader.readInt(data, pos);
			pos = pos + 4;
			if (!fits(data, pos, entry.nameLength)) {
				return false;
			}
			entry.name = new String(data, pos, entry.nameLength);
			pos = pos + entry.nameLength;
			if (!fits(data, pos, 8)) {
				return false;
			}
			entry.offset = ByteReader.readInt(data, pos);
			pos = pos + 4;
			entry.size = ByteReader.readInt(data, pos);
			pos = pos + 4;
			entries.add(entry);
		}

		// 读取JSON信息的长度
		if (!fits(data, pos, 4)) {
			return false;
		}
		headerLength = ByteReader.readInt(data, pos);
		pos = pos + 4;
		if (!fits(data, pos, headerLength)) {
			return false;
		}

		try {
			String json;
			byte[] header = new byte[headerLength];
			System.arraycopy(data, pos, header, 0, headerLength);
			// An encrypted header must decrypt to non-empty bytes, or the whole parse fails.
			if(encryptOn == 1) {
				byte[] decrypted;
				try {
					decrypted = decryptPage(key,header);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				if(decrypted != null && decrypted.length > 0) {				
					json = new String(decrypted, 0, decrypted.length, "UTF-8");
				}else {
					return false;
				}
			}else {
				json = new String(header, 0, headerLength, "UTF-8");
			}
		 
			
			// Mode 0 uses the grouped, absolute-rect parser; any other mode uses the
			// fractional-rect parser.
			if (mode == 0) {
				parseV1Json(json);
			} else {
				parseV2Json(json);
			}
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return false;
		}

		pos = pos + headerLength;
		if(variant == 0) {
			if (!fits(data, pos, 4)) {
				return false;
			}
			int startSectionSize = ByteReader.readInt(data,pos);
			if (!fits(data, pos + 4, startSectionSize)) {
				return false;
			}
			pendingData = new byte[startSectionSize];
			System.arraycopy(data, pos+4, pendingData, 0, startSectionSize);
		}else {
			
			state = 1;
			// Clamps the chapter index to 1..pageCount; with currentPage 0 and at least one page
			// it picks entry 1, asking for bytes offset..offset+size.
			int flipPage = Math.min(Math.max(1, currentPage + 1), pageCount);
			
			ChapterInfo ease = (ChapterInfo) entries.get(flipPage);
			rangeStart = ease.offset;
			rangeEnd = rangeStart + ease.size;
			listener.onRangeChanged(rangeStart, rangeEnd);
		}

		return true;
	}

	public void setup(Bitmap bg, int w, int h, int variant, PlayerListener ls) {
		this.background = bg;
		this.listener = ls;
		this.width = w;
		this.height = h;
		this.variant = variant;
	}

	private int currentPage = 0;

	/**
	 * Only initFlipView moves state to 2. On a failed header, state stays 0, so the next chunk is
	 * parsed as a header again.
	 */
	public void onData(byte[] data) {

		if (state == 0) {
			boolean ok = parseHeader(data);
			if (!ok) {
				release();
			} else {
				state = 1;
				// Variant 0 already holds its start section in pendingData, so setup is triggered
				// at once; other variants wait for the range requested in parseHeader.
				if(variant == 0) {
					try {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					 
					} catch (Exception e2) {
						e2.printStackTrace();

					}
				}
			}
		} else if (state == 1) {
			pendingData = data;
			try {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = data;
				handler.sendMessage(msg);
			} catch (Exception e2) {
				e2.printStackTrace();

			} 
		} else if (state == 2) {
			if(mode == 0) {
				bookView.setMessageType(1);
				bookView.onPreloadComplete(data);
			}else {
				flipView.onDataLoaded(data);
			}
		}
	}
	
	/**
	 * Setting the page re-requests data through refreshPage.
	 */
	public void setCurrentPage(int index) {
		currentPage = index;
		refreshPage();
	}

	private void initBookView(byte[] data) {

		this.bookView = new NewsPlayerView(this,context, width,height,listener);
		addView(bookView);
		bookView.setMessageType(0);
		bookView.onPageDataReady(data, currentPage);
		

	}

	public void recycleBitmap(Bitmap bm) {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}
	}

	public boolean isPlaying() {
		return playing;
	}
	
	public int getPageCount() {
		return pageCount;
	}

	public void gotoPage(int index) {
		if(mode == 0 ) {
			if(bookView != null) {
				bookView.goToPage(index);
			}
		}else if(this.flipView != null) {
			this.flipView.goToPage(index);
		}
	}

	public Vector getPages() {
		return pages;
	}
	
	public void flipTo(int index) {
		if(mode == 1) {
			this.flipView.setNavMode(index);//目录模式下修正偏移
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Reports state 1 first, then the byte range the listener should fetch, which depends on
	 * variant.
	 */
	private void refreshPage() {
		listener.onStateChanged(1);
		if(variant == 0) {
			listener.onRangeChanged(-1, 0);
		}else {
			listener.onRangeChanged(0, preloadSize);
		}
	}

	/**
	 * In book mode, dir 1 means landscape and playing, dir 0 stops playback, and other values
	 * leave playing as it is; contents mode always sets playing.
	 */
	public void setDirection(int dir) {
		if(mode == 0) {
			landscape = dir == 1;
		}
	 
		if(mode == 0) {
			if(dir == 0) {
				playing = false;
			}else if(dir == 1){
				playing = true;
			}
		}else {
			playing = true;
		}
	}
	public void setPlaying(boolean play) {
		playing = play;
	}


	public int getEntryCount() {
		return entryCount;
	}

	public Vector getEntries() {
		return entries;
	}
	
	public void restart() {
		currentPage = 0;
		refreshPage();
	}
	
	/**
	 * Each resource is nulled after release, so a second call does nothing.
	 */
	public void release() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		if(bookView!= null) {
			bookView.reset();
			bookView = null;
		}
	 
		if(flipView != null) {
			flipView.release();
			flipView = null;
		}
		
	}
 
	/**
	 * Moves forward one page in the active view; the view must already exist, as it is
	 * dereferenced without a check.
	 */
	public void pause() {
	
		if(mode == 0) {
			bookView.goNext();
		}else {
			flipView.flipNext();
		}
	}
	/**
	 * Moves back one page in the active view, with the same precondition as pause.
	 */
	public void resume() {
		if(mode == 0) {
			bookView.goPrevious();
		}else {
			flipView.flipPrev();
		}
	}

	public int getTotalPageCount() {
		return pageCount;
	}
	
	/**
	 * Returns 0 while the view for the current mode has not been built.
	 */
	public int getProgress() {
		int progress = 0;
		if(mode == 0) {
			if(bookView != null) {
				progress = bookView.getCurrentIndex();
			}
		}else {
			if(flipView != null) {
				progress = flipView.getPageIndex();
			}
		}
		return progress;
	}
}
