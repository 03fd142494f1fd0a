/*
 * Reads a multi-volume e-book container: each path becomes an opened volume, and named blocks are
 * located through a block directory and a per-directory entry table. Block bytes are then read
 * from the current volume. Metadata and the cover come from the book.opf and cover.xml blocks, and
 * chapters are built by joining each link's XML block, decompressing where flagged. Chapter
 * lookups move currentVolume and chapterVolume to the owning volume, and every later read goes
 * through that volume, so a chapter must be found before its blocks are read. Results and errors
 * go to the MebCallback listener.
 */
package com.obletec.bplusc.ebook;

import android.content.Context;
import android.util.Xml;

import com.obletec.bplusc.crypto.CryptoHelper;
import com.obletec.bplusc.common.FileCache;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.database.model.FascicleData;
import com.obletec.bplusc.ebook.model.BlockEntry;
import com.obletec.bplusc.ebook.model.BookInfo;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.model.ChapterLink;
import com.obletec.bplusc.ebook.model.CoverInfo;
import com.obletec.bplusc.ebook.model.DirEntry;
import com.obletec.bplusc.ebook.callback.MebCallback;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.paper.DisplayUtil;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 以解析器方式将文本流转换为结构数据。
 */
public class MebParser {
	/**
	 * Upper bound on the buffer used to read a directory's entry table; larger tables are read in
	 * windows of this size.
	 */
	private final int bufferSize = 1024;

	// 指示当前解析的卷
	EbookFileService currentVolume;
	/**
	 * Opened volumes in path order; chapter lookups and lists walk them in this order.
	 */
	List volumes; // 所有卷
	
	// 各卷的文件路径
	private String[] filePaths;

	// 图书概要信息
	private BookInfo bookInfo;
	// 指示当前解析器处于关闭状态
	private boolean closed;
	
	MebCallback listener;
	public final String tag = "MebParser";
	/**
	 * Chapter load tasks started by requestChapter are kept here.
	 */
	List pendingTasks = new ArrayList();
	
	// 解析器当前的状态， 0-正常  100-解析错误 
	int status = 0;
	// 解析错误代码，0-正常
	private int errorCode;
	/**
	 * Volume that owns the chapter last found by findChapterById; buildChapterContent resolves
	 * link blocks in it.
	 */
	private EbookFileService chapterVolume;

	/**
	 * Paths come from the task's chapter records, or else from its download URL alone; with
	 * neither, status becomes 100, the listener gets an error, and initVolumes leaves an empty
	 * volume list.
	 */
	public MebParser(DownloadTask downloadTask, MebCallback listener, Context context) {
		this.listener = listener;		
		int size = downloadTask.chapters.size();
		if (size > 0  ) {
			filePaths = new String[downloadTask.chapters.size()];
			for (int i = 0; i < size; i++) {
				FascicleData chapter = (FascicleData) downloadTask.chapters.get(i);
				filePaths[i] = chapter.path;
			}
		} else {
			if (!StringUtils.isEmpty(downloadTask.downloadUrl)) {
				filePaths = new String[] {downloadTask.downloadUrl};
			} else {
				status = 100;
				if (this.listener != null) {
					this.listener.onError(status, 0, null);
				}
			}
		}

		initVolumes();
	}

	public MebParser(String downloadUrl, MebCallback listener, Context context) {
		this.listener = listener;
		filePaths = new String[] {downloadUrl};
		
		initVolumes();
	}
	
	/**
	 * Opens each non-empty path; the first volume opened becomes currentVolume. If any open
	 * returns -1, status becomes 100, the listener is told, and opening stops, so volumes opened
	 * before the failure stay in the list.
	 */
	private void initVolumes() {
		volumes = new ArrayList();
		if (filePaths == null) {
			return;
		}
		EbookFileService volume;
		EbookFileService previous = null;
		for (int i = 0; i < filePaths.length; i++) {
			if (!StringUtils.isEmpty(filePaths[i])) {
				volume = new EbookFileService();
				if (volume.open(filePaths[i]) != -1) {
					volumes.add(volume);
					if (currentVolume == null) {
						currentVolume = volume;
					}
					volume.prevFile = previous;
					if (previous != null) {
						previous.nextFile = volume; 
					}
				} else {
					status = 100;
					if (this.listener != null) {
						this.listener.onError(status, 0, null);
					}
					
					return;
				}
			}			
		}
	}

	/**
	 * Closes up all files and releases resources.
	 */
	public void close() {
		// Set first so readChapter returns null from here on.
		closed = true;

		if (volumes != null) {
			Iterator iter = volumes.iterator();
			while (iter.hasNext()) {
				EbookFileService v = (EbookFileService) iter.next();
				v.close();
			}

			volumes.clear();			
		}
		
		volumes = null;
		currentVolume = null;
		FileUtils.release();
		bookInfo = null;
		listener = null;
		filePaths = null;		
	}	
	
	/**
	 * 获取图书的目录信息，供Reader用户选择想阅读的章节
	 */
	public Vector getChapterList() {
		// Element 0 is the flat chapter list across all volumes, and element 1 is its size as an
		// Integer.
		Vector result = new Vector();
		List list = new ArrayList();
		Iterator iter = volumes.iterator();
		int scount = 0;
		EbookFileService vload;
		while (iter.hasNext()) {			
			vload = (EbookFileService) iter.next();
			vload.loadChapters();
			scount = scount + vload.chapters.size();
			list.addAll(vload.chapters);
		}		
		
		result.add(list);
		result.add(scount);
		return result;
	}
	
	/**
	 * 连接前两卷首尾章节的ID
	 */
	private void linkVolumes() {
		// Also ensures volume 0's chapters are loaded, which callers rely on before reading its
		// first chapter. Only the boundary between volumes 0 and 1 is linked here; later
		// boundaries are linked in findChapterById.
		if (volumes.size() > 0) {
			EbookFileService ld = (EbookFileService) volumes.get(0);
			ld.loadChapters();

			EbookFileService last;
			if (volumes.size() > 1) {
				last = (EbookFileService) volumes.get(1);
				last.loadChapters();
				int count = ld.chapters.size();
				int lastCount = last.chapters.size();
				if (count > 0 && lastCount > 0) {
					Chapter chapter = (Chapter) last.chapters.get(0);
					chapter.prevId = ((Chapter) ld.chapters.lastElement()).id;
					((Chapter) ld.chapters.lastElement()).nextId = chapter.id;
				}
			}			
		}		
	}
	
	public void requestChapter(String chapterPath, int chapterId) {
		String id = chapterPath;
		// An empty path means "start from the first chapter of the first volume".
		if (id == null || id.trim().length() == 0) {
			this.linkVolumes();
			if (volumes.size() > 0 ) {
				currentVolume = (EbookFileService) volumes.get(0);
				if (currentVolume.chapters.size() > 0) {
					id = ((Chapter) currentVolume.chapters.get(0)).id;
				}
			}
		}
		
		// This path is reached when there are no volumes or the first volume has no chapters; the
		// listener gets error 101.
		if (id == null) {
			String logCode = ErrorCodes.code11 + (ErrorCodes.codeBase1 + 4);
			LogTracker.getInstance().logDebug(AccountManager.getContext(), new ErrorInfo("Service", logCode, null), null, "MebService.getChapterInfo() entered:chapterID=null");
			if (listener != null) {
				listener.onError(101, chapterId, null);
			}
		} else {
			// The task gets the chapter id and the caller's index, which is passed back in the
			// callbacks.
			Object[] params = {id, chapterId};
			ChapterLoadTask task = new ChapterLoadTask(this);
			pendingTasks.add(task);
			task.execute(params);
		}
	}
	
	/**
	 * Gets the first chapter to read
	 */
	public String getFirstChapterId() {		
		this.linkVolumes();
		if (volumes.size() > 0) {
			currentVolume = (EbookFileService) volumes.get(0);
			if (currentVolume.chapters.size() > 0) {
				return ((Chapter) currentVolume.chapters.get(0)).id;
			}
		} 
		
		return null;
	}

	/**
	 * Code 0 reports success; any other code is passed to onError together with the path.
	 */
	void notifyProgress(Chapter chapterInfo, int code, int chapterId, String chapterPath) {
		if (listener != null) {
			if (code == 0) {
				listener.onChapterLoaded(chapterInfo, chapterId);
			} else {
				listener.onError(code, chapterId, chapterPath);
			}
		}
	}

	/**
	 * A block id of 0 means the name is not in the volume, and the result is null. Otherwise the
	 * method finds the directory with that block id, loads its entries on first use, and compares
	 * names exactly. The directory read always comes from currentVolume.
	 */
	BlockEntry findEntry(EbookFileService v, String name) {
		BlockEntry entry = null;
		int blockId = v.getBlockId(name);
		if (blockId != 0) {
			DirEntry[] dirEntries = readDirectory();
			int k = 0;
			for (; k < dirEntries.length; k++) {
				if (dirEntries[k].blockId == blockId) {
					break;
				}
			}

			if (k < dirEntries.length) {
				if (dirEntries[k].entries == null) {
					loadEntries(dirEntries[k]);
				}

				BlockEntry[] entries = dirEntries[k].entries;
				if (null != entries) {
					for (int i = 0, size = entries.length; i < size; i++) {
						if (entries[i].name.equals(name)) {
							return entries[i];
						}
					}
				}
			}
		}

		return entry;
	}

	/**
	 * Returns null when the parser is closed, when the name is not found (lookup exceptions count
	 * as not found), or when the block lies outside the volume.
	 */
	public byte[] readChapter(String fileName) {
		byte[] result = null;
		if (!closed) {
			BlockEntry entry = null;
			try {
				entry = findEntry(currentVolume, fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (entry != null && fitsInVolume(entry)) {
				result = new byte[entry.length];
				readInto(result, entry.offset);
			}
		}

		return result;
	}

	// 判断数据块的位置和长度是否落在当前卷文件之内
	private boolean fitsInVolume(BlockEntry entry) {
		// The sums are done in long so that a large offset plus length cannot wrap. For example,
		// 2,000,000,000 + 500,000,000 is 2,500,000,000 as a long, but it would go negative as an
		// int and pass the check.
		if (currentVolume == null || entry.length < 0 || entry.offset < 0) {
			return false;
		}
		return (long) entry.offset + (long) entry.length <= currentVolume.getFileLength();
	}

	// 读取目录表
	private DirEntry[] readDirectory() {
		// The header holds a 2-byte directory count and a 2-byte byte size. Records follow at
		// offset + 4, each 10 bytes long: a 2-byte block id, a 4-byte offset and a 4-byte size.
		byte[] intBuffer = new byte[4];
		readInto(intBuffer, currentVolume.header.offset);
		int dirCount = readUnsigned(intBuffer, 0, 2);
		int dirSize = readUnsigned(intBuffer, 2, 2);

		byte[] buffer = new byte[dirSize];
		readInto(buffer, currentVolume.header.offset + 4);

		DirEntry[] entries = new DirEntry[dirCount];
		int offset = 0;
		for (int i = 0; i < dirCount; i++) {
			DirEntry entry = new DirEntry();
			entry.blockId = readUnsigned(buffer, offset, 2);
			offset += 2;
			entry.offset = readUnsigned(buffer, offset, 4);
			offset += 4;
			entry.size = readUnsigned(buffer, offset, 4);
			offset += 4;
			entries[i] = entry;
		}

		return entries;
	}

	// 当前字段或其后的字段超出缓冲区时返回重新读取所需的偏移量，否则返回null
	private Integer checkBoundary(int dataBufferLen, int start, int dataLen, int flag) {
		// Example with a 1024-byte buffer: start 1020 and dataLen 2 leave 1022 + 1 ≤ 1023, so the
		// result is null. Start 1021 gives 1023 + 1 > 1023, so the result is 1021 + 2 − 1023 = 0.
		if ((start + dataLen) > (dataBufferLen - 1)) {
			return (start + dataLen - (dataBufferLen - 1));
		} else if (start + dataLen + flag > dataBufferLen - 1) {
			return (start + dataLen - (dataBufferLen - 1));
		}		
		return null;
	}
	
	/**
	 * Loads block entries into block directory
	 * @param dirEntry - the directory to load
	 */
	private void loadEntries(DirEntry dirEntry) {
		if (dirEntry != null) {
			byte[] buffer = null;
			// The buffer matches a small table exactly; anything of 1024 bytes or more is read in
			// 1024-byte windows.
			if (dirEntry.size >= 0 && dirEntry.size < bufferSize) {
				buffer = new byte[dirEntry.size];
			} else {
				buffer = new byte[bufferSize];
			}
			
			readInto(buffer, dirEntry.offset);
			// intBuf is the same array as buffer, so readUnsigned sees every reload done by
			// readInto.
			byte[] intBuf = buffer;
			// The entry count sits at bytes 2–3 of the table, and records start at byte 6.
			int offset = 2;
			dirEntry.entryCount = readUnsigned(intBuf, offset, 2);
			offset += 4;

			int iAddr = dirEntry.offset;
			int startIndex = offset;
			BlockEntry entries[] = new BlockEntry[dirEntry.entryCount];
			for (int i = 0; i < dirEntry.entryCount; i++) {
				try {
					Integer retSize;
					BlockEntry entry = new BlockEntry();

					// 先越过上一字段（每项以2字节开头），超出缓冲区时从越过后的位置重新读入缓冲区
					retSize = checkBoundary(buffer.length, startIndex, 2, 1);
					if (retSize == null) {
						startIndex += 2;
					} else {
						// On overflow, the file address moves by buffer.length − 1 plus the
						// overshoot from checkBoundary, and the field is read from index 0 of the
						// refilled buffer.
						iAddr += (buffer.length - 1) + retSize;
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					entry.compressFlag = readUnsigned(intBuf, startIndex, 1);

					retSize = checkBoundary(buffer.length, startIndex, 1, 1);
					if (retSize == null) {
						startIndex += 1;
					} else {
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					entry.encryptFlag = readUnsigned(intBuf, startIndex, 1);
					
					retSize = checkBoundary(buffer.length, startIndex, 1, 24);
					if (retSize == null) {
						startIndex += 1;
					} else {
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					// The content id is a fixed 24-byte UTF-8 field; trim drops padding.
					entry.contentId = new String(buffer, startIndex, 24,
							"utf-8").trim();

					retSize = checkBoundary(buffer.length, startIndex, 24, 4);
					if (retSize == null) {
						startIndex += 24;
					} else {					
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					entry.offset = readUnsigned(intBuf, startIndex, 4);
					// Stored offsets are relative to the directory, so they are made absolute
					// here.
					entry.offset += dirEntry.offset;
					
					retSize = checkBoundary(buffer.length, startIndex, 4, 4);
					if (retSize == null) {
						startIndex += 4;
					} else {
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					entry.length = readUnsigned(intBuf, startIndex, 4);
					
					retSize = checkBoundary(buffer.length, startIndex, 4, 2);
					if (retSize == null) {
						startIndex += 4;
					} else {
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					entry.nameLength = readUnsigned(intBuf, startIndex, 2);

					retSize = checkBoundary(buffer.length, startIndex, 2, entry.nameLength);
					if (retSize == null) {						
						startIndex += 2;
					} else {
						iAddr = iAddr + ((buffer.length - 1) + retSize);
						startIndex = 0;
						readInto(buffer, iAddr);
					}
					// The name's length comes from the 2-byte field just read; the next record
					// starts right after the name.
					entry.name = new String(buffer, startIndex, entry.nameLength,
							"utf-8");
					startIndex += entry.nameLength;
					entries[i] = entry;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			dirEntry.entries = entries;
		}
	}	

	/**
	 * 从二进制流读取无符号整数
	 */
	private int readUnsigned(byte[] buffer, int offset, int size) {
		// An out-of-range request returns 0 instead of throwing.
		int result = 0;
		if (offset < 0 || offset + size > buffer.length) {
			return result;
		}

		int shift = 0;
		for (int i = 0; i < size; i++) {
			// Bytes are taken little-endian. For example, {0x34, 0x12} with size 2 gives 0x12,
			// then (0x12 << 8) + 0x34 = 0x1234 = 4660. A 4-byte value with the top bit set comes
			// out negative as an int.
			shift = (shift << 8) + (buffer[offset + size - i - 1] & 0xFF);
		}
		result = shift;
		return result;
	}

	/**
	 * src must be at least 16 bytes long: those bytes are the IV, and the rest is the ciphertext.
	 * A null or blank key returns null, and a failed decryption also returns null.
	 */
	byte[] decrypt(byte[] src, String cKey) {
		if (cKey == null || src == null || cKey.trim().length() == 0) {
			return null;
		}

		byte[] result = null;
		byte[] key = CryptoHelper.getInstance().deriveKey(cKey);

		int ivLength = 16;
		byte[] iv = new byte[ivLength];
		System.arraycopy(src, 0, iv, 0, iv.length);

		byte[] ciphertext = new byte[src.length - iv.length];
		System.arraycopy(src, ivLength, ciphertext, 0, ciphertext.length);

		try {
			result = CryptoHelper.getInstance().decrypt(iv, key, ciphertext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private void loadMetadata() {
		if (bookInfo == null) {
			bookInfo = new BookInfo();
		}
		
		parseOpf();
		// a newspaper's header: its date and source, as book.opf names them (none: nothing shown)
		bookInfo.issueDate = bookInfo.publishDate != null ? bookInfo.publishDate : "";
		// The creator stands in as the source, with the empty string when it is absent.
		bookInfo.source = bookInfo.creator != null ? bookInfo.creator : "";
		parseCover();
	}

	private void parseOpf() {
		if (currentVolume != null && currentVolume.blockEntries != null) {
			BlockEntry entry = currentVolume.findEntry("book.opf");
			if (entry != null && fitsInVolume(entry)) {
				byte[] result = new byte[entry.length];
				readInto(result, entry.offset);

				ByteArrayInputStream stream = new ByteArrayInputStream(result);
				XmlPullParser parser = Xml.newPullParser();
				int type = -1;
				try {
					InputStreamReader reader = new InputStreamReader(stream, "utf-8");
					parser.setInput(reader);
					DisplayUtil.logBytes(result);

					// For each recognised start tag, parser.next() moves to its text event and
					// getText reads the value. Tags that are not recognised leave bookInfo
					// unchanged.
					while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
						if (type == XmlPullParser.START_TAG) {
							String name = parser.getName();
							if (name == null) {
								continue;
							}

							if (name.equalsIgnoreCase("bookname")) {
								parser.next();
								bookInfo.name = StringUtils.normalize(parser.getText());
							} else if (name.equalsIgnoreCase("author")) {
								parser.next();
								bookInfo.author = parser.getText();
							} else if (name.equalsIgnoreCase("finishflag")) {
								parser.next();
								if (parser.getText() != null) {
									// Only the exact string "是" sets the flag; any other text sets
									// it false.
									bookInfo.finished = parser.getText().equals("是");
								}
							} else if (name.equalsIgnoreCase("chargeflag")) {
								parser.next();
								if (parser.getText() != null) {
									bookInfo.charged = parser.getText().equals("是");
								}
							} else if (name.equalsIgnoreCase("chargeway")) {
								parser.next();
								if (parser.getText() != null) {
									// The three charge-way strings map to 1, 2 and 3; any other
									// text keeps the earlier value.
									if (parser.getText().equals("单本收费")) {
										bookInfo.chargeWay = 1;
									} else if (parser.getText().equals("章节收费")) {
										bookInfo.chargeWay = 2;
									} else if (parser.getText().equals("单章每千字收费")) {
										bookInfo.chargeWay = 3;
									}
								}
							} else if (name.equalsIgnoreCase("sort")) {
								parser.next();
								if (parser.getText() != null) {
									if (parser.getText().equals("书籍")) {
										bookInfo.sort = 1;
									} else if (parser.getText().equals("漫画")) {
										bookInfo.sort = 2;
									} else if (parser.getText().equals("杂志")) {
										bookInfo.sort = 3;
									}
								}
							} else if (name.equalsIgnoreCase("longdescription")) {
								parser.next();
								bookInfo.longDescription = StringUtils.normalize(parser.getText());
							} else if (name.equalsIgnoreCase("shortdescription")) {
								parser.next();
								bookInfo.shortDescription = StringUtils.normalize(parser.getText());
							} else if (name.equalsIgnoreCase("publisherdate")) {
								parser.next();
								bookInfo.publishDate = StringUtils.normalize(parser.getText());
							} else if (name.equalsIgnoreCase("creator")) {
								parser.next();
								bookInfo.creator = StringUtils.normalize(parser.getText());
							}
						}	// if (type == XmlPullParser.START_TAG) 完成处理
					}  // while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) 解析结束

					reader.close();
				} catch (Exception e) {
					// A parse error is logged and stops parsing, and fields read before the error
					// are kept.
					String logCode = ErrorCodes.code11 + (ErrorCodes.codeBase1 + 6);
					LogTracker.getInstance().logError(LocalMainActivity.getInstance().getApplicationContext(), new ErrorInfo("Service", logCode, null), null, e);
					e.printStackTrace();
				}
				
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * 从cover.xml中解析封面信息
	 */
	private void parseCover() {
		if (currentVolume != null && currentVolume.blockEntries != null) {
			BlockEntry entry = currentVolume.findEntry("cover.xml");
			if (entry != null && fitsInVolume(entry)) {
				byte[] result = new byte[entry.length];
				readInto(result, entry.offset);
				DisplayUtil.logBytes(result);
				XmlPullParser parser = Xml.newPullParser();				
				ByteArrayInputStream stream = null;
				InputStreamReader reader = null;
				
				int type = -1;
				int id = 0;
				String coverName = null;
				int width = 0;
				try {
					stream = new ByteArrayInputStream(result);
					reader = new InputStreamReader(stream, "utf-8");
					parser.setInput(reader);
					while ((type=parser.next()) != XmlPullParser.END_DOCUMENT) {
						if (type == XmlPullParser.START_TAG) {
							String name = parser.getName();
							if (name == null) {
								continue;
							}

							if (name.equalsIgnoreCase("item")) {
								// Attributes are read by position: index 1 is the id, 2 is the
								// width and 3 is the file name, so their order in cover.xml
								// matters.
								int tmpId =StringUtils.parseInt(parser.getAttributeValue(1),0); 
								// The highest id whose file exists in the volume wins. For
								// example, with items 1 and 3 where item 3's file is missing, item
								// 1 is kept.
								if (tmpId>id) {
									String phonyName = parser.getAttributeValue(3);
									if (phonyName != null) {
										BlockEntry phonyEntry = currentVolume.findEntry(phonyName);
										// 在文件中存在才处理
										if (phonyEntry != null) {
											id = tmpId;
											width = StringUtils.parseInt(parser.getAttributeValue(2), 0);
											coverName = phonyName;
										}
									}
								}
							}
						} 					
					}  // while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) 解析结束
				} catch (Exception e) {
				} finally {
					try {
						stream.close();
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (coverName != null) {
					CoverInfo coverInfo = new CoverInfo();
					coverInfo.width = width;
					coverInfo.id = id;
					coverInfo.fileName = coverName;
					bookInfo.cover = coverInfo;
				}
			}
		}
	}
	
	/**
	 * Releases the book, as close().
	 */
	public void release() {
		close();
	}

	/**
	 * bookInfo must already be set, for example by getBookInfo. The method returns true even when
	 * nothing is written because the name is blank or there is no cover; it is false only when the
	 * write throws.
	 */
	public boolean saveCover(String fileName) {
		boolean saved = true;
		if (currentVolume.blockEntries != null) {
			if (fileName != null && fileName.trim().length() != 0
					&& bookInfo.cover != null) {
				BlockEntry entry = currentVolume.findEntry(bookInfo.cover.fileName);
				if (entry != null && fitsInVolume(entry)) {
					byte[] result = new byte[entry.length];
					readInto(result, entry.offset);
					try {
						File coverFile = new File(fileName);
						FileOutputStream fos = new FileOutputStream(coverFile);
						fos.write(result);
						fos.close();

					} catch (Exception e) {
						saved = false;
					}
				}
			}
			
			filePaths=null;
		}
		return saved;
	}

	/**
	 * Gets metadata of the book.
	 *         
	 * @return receives the metadata
	 */
	public BookInfo getBookInfo() {
		if (bookInfo == null) {
			loadMetadata();
		}

		return bookInfo;
	}
	
	/** 
	 * Gets file length.
	 * 
	 * @return file length
	 */
	public long getTotalSize() {
		// Only the current volume's length is counted.
		return currentVolume == null ? 0 : currentVolume.getFileLength();
	}

	/**
	 * Synchronized so that reads from load tasks and from the caller's thread do not interleave on
	 * the shared volume. With no current volume, the buffer keeps its zeros.
	 */
	synchronized void readInto(byte[] buffer, int offset) {
		if (currentVolume != null) {
			currentVolume.readAt(buffer, offset);
		}
	}

	public List getAllChapters() {
		List result = new ArrayList();
		Iterator iter = volumes.iterator();
		while (iter.hasNext()) {
			EbookFileService volume = (EbookFileService) iter.next();
			volume.loadChapters();
			int size = volume.chapters.size();
			for (int i = 0; i < size; i++) {
				result.add(volume.chapters.get(i));
			}
		}

		return result;
	}
	
	private Chapter findChapterById(String id) {
		Chapter result = null;
		Iterator iter = volumes.iterator();
		while (iter.hasNext()) {
			EbookFileService vload = (EbookFileService) iter.next();
			vload.loadChapters();
			Iterator chapterIter = vload.chapters.iterator();
			while (chapterIter.hasNext()) {
				Chapter c = (Chapter) chapterIter.next();
				// A match switches both volume fields, so the block lookups and reads that follow
				// use this chapter's volume.
				if (c.id.equals(id)) {
					result = c;
					chapterVolume = vload;
					currentVolume = vload;
					break;
				}
			}
			
			if (result != null) {
				int index = vload.chapters.indexOf(result);
				int volumeIndex = volumes.indexOf(vload); 
				// The previous volume's chapters are already loaded, because this loop passed over
				// them earlier.
				if (result.prevId == null && index == 0 && volumeIndex > 0) {
					EbookFileService prevD = (EbookFileService) volumes.get(volumeIndex - 1);
					int count = prevD.chapters.size();
					if (count > 0) {
						Chapter prevChapter = (Chapter) prevD.chapters.get(count - 1);
						prevChapter.nextId = result.id;
						result.prevId = prevChapter.id;
					}
				}
				
				if (result.nextId == null && index == vload.chapters.size() - 1 && volumeIndex < volumes.size() - 1) {
					EbookFileService next = (EbookFileService) volumes.get(volumeIndex + 1);
					next.loadChapters();
					if (next.chapters.size() > 0) {
						Chapter nextChapter = (Chapter) next.chapters.get(0);
						nextChapter.prevId = result.id;
						result.nextId = nextChapter.id;
					}
				}
				break;
			}
		}
		
		return result;
	}	
	
	/**
	 * A null id falls back to the first chapter of volume 0. Error 102 is reported when the id is
	 * not found; otherwise the errorCode left by buildChapterContent decides between success and
	 * error.
	 */
	public void loadChapter(String id, int providerIndex) {		
		if (id == null) {
			this.linkVolumes();
			currentVolume = (EbookFileService) volumes.get(0);
			id = ((Chapter) currentVolume.chapters.get(0)).id;
		}

		Chapter chapter = findChapterById(id);
		if (chapter != null) {
			buildChapterContent(chapter);
		} else {
			errorCode = 102;
			if (this.listener != null) {
				listener.onError(errorCode, providerIndex, id);
			}
			return;
		}		
		
		notifyProgress(chapter, errorCode, providerIndex, id);
	}
	
	private void buildChapterContent(Chapter chapter) {
		// A parser whose volumes failed to open reports its status as the chapter error.
		if (status != 0) {
			errorCode = status;
			return;
		}
		
		if (chapter != null) {
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k < chapter.links.size(); k++) {
				BlockEntry blockEntry;
				try {
					ChapterLink link = (ChapterLink) chapter.links.elementAt(k);
					// For example, "text/ch1.html" becomes "text/ch1.xml". A src without ".html"
					// makes substring throw, and the build stops.
					int lastIndex = link.src.lastIndexOf(".html");
					String xmlFile = link.src.substring(0, lastIndex) + ".xml";
					blockEntry = findEntry(chapterVolume, xmlFile);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				if (blockEntry != null && fitsInVolume(blockEntry)) {
					byte[] result = new byte[blockEntry.length];
					readInto(result, blockEntry.offset);
					// Encrypted blocks need a login; without one the build ends with error 105.
					if (blockEntry.encryptFlag == 1) {
						if (LoginModel.isLoggedIn()) {
							String pass = null;
							if (pass != null) {
								result = decrypt(result, pass);
								if (result == null) {
									errorCode = 8;
									FileCache.remove(blockEntry.contentId);
									return;
								}
							} else {
								// 无密码，无法解密文件
								errorCode = 2;
								return;
							}								
						} else {
							// 未登录，不作解密处理
							errorCode = 105;
							return;
						}
					}
					
					byte[] xmlContent = result;
					if (1 == blockEntry.compressFlag) {
						xmlContent = CryptoHelper.getInstance().decompress(xmlContent);
					}
					// The parts are joined in link order and decoded with the platform default
					// charset.
					sb.append(new String(xmlContent));
				} else {
					errorCode = 102;
					return;
				}
			}
			
			chapter.content = sb.toString().getBytes();
			errorCode = 0;
			extractFields(chapter, sb);				
		} else {
			errorCode = 9;
		}
	}
	
	private void extractFields(Chapter chapter, StringBuilder sb) {
		try {
			// The start index skips the tag's length, so "<title>Intro</title>" gives "Intro". A
			// missing closing tag makes substring throw, and the field is set to null.
			chapter.description = sb.substring(sb.indexOf("<description>") + 13,
					sb.indexOf("</description>"));
		} catch (Exception e) {
			chapter.description = null;
			e.printStackTrace();
		}

		try {
			chapter.title = sb.substring(sb.indexOf("<title>") + 7,
					sb.indexOf("</title>"));
		} catch (Exception e) {
			chapter.title = null;
			e.printStackTrace();
		}

		try {
			chapter.videoFlag = sb.substring(sb.indexOf("<videoflag>") + 11,
					sb.indexOf("</videoflag>"));
		} catch (Exception e) {
			chapter.videoFlag = null;
			e.printStackTrace();
		}

		try {
			chapter.smallImgSrc = sb.substring(sb.indexOf("<smallimgsrc>") + 13,
					sb.indexOf("</smallimgsrc>"));
		} catch (Exception e) {
			chapter.smallImgSrc = null;
			e.printStackTrace();
		}
	}	
}
