/*
 * Stores chapter-list responses as XML files, one per content id, in one of two directories chosen
 * by StorageUtil.isPhoneStorage(), and reads them back through ChapterListParser. A read falls
 * back to the other directory when the preferred file is missing or empty, then refreshes the
 * file's modification time so the oldest-first eviction in trimCache treats recently read lists as
 * fresh. A write first trims the target directory, serializes the list with toXml, writes it to a
 * ".temp" file and then renames it over the final name. The public read, write and delete methods
 * are synchronized on the shared instance that getInstance returns.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.ChapterListParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * 阅读目录的缓存
 */
public class ChapterListCache {
	/**
	 * Directory used when StorageUtil reports non-phone storage; reads also use it as the
	 * fallback, and clearCache and deleteChapterList always clear it.
	 */
	private final String sdcardCacheDir = "/sdcard/Reader_exampleco/Online/Chapterlist/";
	/**
	 * Directory used when StorageUtil reports phone storage, and the fallback for reads otherwise.
	 */
	private String cacheDir = "/data/data/com.exampleco.client/Reader_exampleco/Online/Chapterlist/"; 
	
	/**
	 * 24*1024*1024 = 25,165,824 bytes, compared in trimCache against the recursive size of
	 * whichever directory is being written.
	 */
	private final int maxCacheSize = 24*1024*1024; //缓存目录的最大值为16M+8M
    private static ChapterListCache instance = null;
	
	/**
	 * Each construction replaces the shared instance, so getInstance hands out the most recently
	 * built cache.
	 */
	public ChapterListCache() {
		instance = this;
	}
	
	public static synchronized ChapterListCache getInstance() {
		if (instance == null) {
			instance = new ChapterListCache();
		}
		
		return instance;
	}
	
	/**
	 * Removes both cache directories together with the directories themselves; any exception is
	 * printed and swallowed.
	 */
	public void clearCache() {
		try {
			String temp = cacheDir;
			deleteFile(new File(cacheDir));
			deleteFile(new File(sdcardCacheDir));
		} catch (Exception e) {
			e.printStackTrace();
		} 		
	}
	
	/**
	 * Children are deleted before their directory because File.delete removes only empty
	 * directories; a path that doesn't exist is ignored.
	 */
	private void deleteFile(File file) {
		try {
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] childs = file.listFiles();
					for (int i = 0; i < childs.length; i++) {
						deleteFile(childs[i]);
					}
					file.delete();
				} else {
					file.delete();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从缓存中读取章节列表
	 */
	public synchronized ChapterListRsp readChapterList(String contentId) {
		ChapterListRsp chapterList = null;
		if (contentId != null && contentId.length() > 0) {
			String chapterlistPath = cacheDir; 
			String fileName = null;
			boolean isPhone = false;
			if (StorageUtil.isPhoneStorage()) {
				chapterlistPath = cacheDir;
				isPhone = true;
			} else {
				chapterlistPath = sdcardCacheDir;
			}
			fileName = chapterlistPath + contentId + "_chapterlist.xml";
			 
			File file = new File(fileName);
			if (!file.exists() || file.length() <= 0) {
				if (isPhone) {
					fileName = sdcardCacheDir + contentId + "_chapterlist.xml";
					file = new File(fileName);
					if (file.exists() == false || file.length() <= 0 ) {
						return chapterList;
					}
				} else {
					fileName = cacheDir + contentId + "_chapterlist.xml";
					file = new File(fileName);
					if (file.exists() == false || file.length() <= 0 ) {
						return chapterList;
					}
				}
			}

			// The file is touched only after a successful lookup, which makes it the newest entry
			// for the next trimCache.
			chapterList = ChapterListParser.getInstance().parseChapterListWithDownloads(fileName);
			touchFile(fileName);
		}
		
		return chapterList;
	}
	
	/**
	 * 缓存章节列表
	 */
	public synchronized boolean cacheChapterList(ChapterListRsp chapterList, String contentId) {
		boolean isCached = false;
		if (chapterList != null && contentId != null && contentId.length() > 0) {
			Logger.debug("", "zxc cacheChapterList contentId = " + contentId);
			long time = System.currentTimeMillis();
			
			String chapterlistPath = this.cacheDir;
			String fileName = null;
			if (StorageUtil.isPhoneStorage()) {
				chapterlistPath = cacheDir; 
			} else {
				chapterlistPath = sdcardCacheDir; 
			}
			// Trimming measures the directory before the new file is added, so the limit is
			// checked against the existing entries only.
			trimCache(new File(chapterlistPath));
			
			// Writing under a ".temp" name means a failure while writing leaves the previous list
			// file in place.
			fileName = chapterlistPath + contentId + "_chapterlist.xml" + ".temp";
			File tempDir = new File(chapterlistPath);
			File tempFile = new File(fileName);
			try {
				String content = toXml(chapterList);
				// toXml yields null only after an OutOfMemoryError, and in that case nothing is
				// written.
				if (content == null) {
					return isCached;
				}

				if (tempFile.exists()) {
					tempFile.delete();
				}

				if (tempDir.exists() == false) {
					tempDir.mkdirs();
				}

				tempFile.createNewFile();
				FileWriter fw = new FileWriter(tempFile);
				fw.write(content);
				fw.flush();
				fw.close();

				// The final name matches the one readChapterList builds, so the next read finds
				// this file.
				File listFile = new File(chapterlistPath + contentId + "_chapterlist.xml");
				if (listFile.exists()) {
					listFile.delete();
				}

				tempFile.renameTo(listFile);
				isCached = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.debug("", "zxc cacheChapterList() time = " + (System.currentTimeMillis() - time));
		}
		
		return isCached;
	}
	
	/**
	 * Deletes the entry from both directories whatever the current storage mode; returns true for
	 * any non-empty id, even if no file existed.
	 */
	public synchronized boolean deleteChapterList(String contentId) {
		boolean deleted = false;
		if (contentId != null && contentId.length() > 0) {
			try {
				String fileName = cacheDir + contentId + "_chapterlist.xml"; 
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}

				fileName = sdcardCacheDir + contentId + "_chapterlist.xml"; 
				file = new File(fileName);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			deleted = true;
		}
		
		return deleted;
	}
	
	/**
	 * Does nothing until the recursive size reaches maxCacheSize, then deletes entries oldest
	 * first until the running total drops below the limit. Example: 25 MiB made of two 10 MiB
	 * entries (the oldest) and one 5 MiB entry; deleting the oldest leaves 15 MiB, which is under
	 * 24 MiB, so it stops.
	 */
	private synchronized void trimCache(File cacheDir) {
		if (cacheDir.exists() && cacheDir.isDirectory()) {
			File[] caches = cacheDir.listFiles();
			long size = getFolderSize(cacheDir);
			if (size >= maxCacheSize) {
				for (int i = 0; i < caches.length; i++) {
					// Exchange sort on lastModified: after pass i, caches[i] holds the oldest
					// entry still unsorted, so the array ends in ascending age order.
					for (int k = i + 1; k <= caches.length - 1; k ++) {
						if (caches[i].lastModified() > caches[k].lastModified()) {
							File temp = caches[i];
							caches[i] = caches[k];
							caches[k] = temp;
						}
					}
				}
				
				for (int i = 0; i < caches.length; i++) {
					// The size is taken before the delete because a deleted file reports a length
					// of zero.
					long delSize = getFolderSize(caches[i]);
					caches[i].delete();
					size -= delSize;
					if (size < maxCacheSize) {
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Adds up file lengths recursively; a path that doesn't exist counts as zero.
	 */
	private long getFolderSize(File cacheDir) {
		long size = 0;
		if (cacheDir.exists()) {
			if (cacheDir.isDirectory()) {
				File[] files = cacheDir.listFiles();
				for (File file : files) { 
					size += getFolderSize(file);
				} 
			} else {
				size += cacheDir.length();
			}
		}
		 
		return size;
	}

	/**
	 * The element names written here must match what ChapterListParser reads back, including the
	 * chapter's word count being stored in <type>. Chapter and volume names are XML-escaped; other
	 * text values are appended without escaping.
	 */
	private String toXml(ChapterListRsp chapterList) {
		String xml = null;
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
			sb.append("<Response>");
			sb.append("<GetChapterListRsp>");
			appendLastestChapter(sb, chapterList.getLastestChapter());
			appendTotalRecordCount(sb, chapterList.getTotalRecordCount());
			appendDownloadRecordCount(sb, chapterList.getDownloadRecordCount());
			appendVolumnInfoList(sb, chapterList.getVolumnInfoList());
			sb.append("</GetChapterListRsp>");
			sb.append("</Response>");
			xml = sb.toString();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			xml = null;
		}

		return xml;
	}
	
	/**
	 * The whole LastestChapter element is written only when chapterId is non-null; each optional
	 * child is left out when its value is null.
	 */
	private void appendLastestChapter(StringBuilder sb, ChapterListRsp_LastestChapter chapter) {
		if (chapter != null) {
			ChapterListRsp_LastestChapter latestChapter = chapter;
			String value = latestChapter.chapterId;
			if (value != null && value != null) {
				sb.append("<LastestChapter>");
				sb.append("<chapterId>");
				sb.append(value);
				sb.append("</chapterId>");

				value = latestChapter.volumnName;
				if (value != null) {
					sb.append("<volumnName>");
					sb.append(escapeXml(value));
					sb.append("</volumnName>");
				}

				value = latestChapter.chapterName;
				if (value != null) {
					sb.append("<chapterName>");
					sb.append(escapeXml(value));
					sb.append("</chapterName>");
				}

				value = latestChapter.chapterSize;
				if (value != null) {
					sb.append("<chapterSize>");
					sb.append(value);
					sb.append("</chapterSize>");
				}

				value = latestChapter.updateTime;
				if (value != null) {
					sb.append("<updateTime>");
					sb.append(value);
					sb.append("</updateTime>");
				}
				sb.append("</LastestChapter>");
			}
		}
	}
	
	/**
	 * Always written, even when zero.
	 */
	private void appendTotalRecordCount(StringBuilder sb, int value) {
		sb.append("<totalRecordCount>");
		sb.append(value);
		sb.append("</totalRecordCount>");
	}
	
	/**
	 * MebLoaderCacheReadThread compares this value against the number of chapters it parses back,
	 * so it must equal the chapters actually written.
	 */
	private void appendDownloadRecordCount(StringBuilder sb, int value) {
		sb.append("<downloadRecordCount>");
		sb.append(value);
		sb.append("</downloadRecordCount>");
	}
	
	/**
	 * A null or empty list writes no VolumnInfoList element at all.
	 */
	private void appendVolumnInfoList(StringBuilder sb, ArrayList<ChapterListRsp_VolumnInfo> volList) {
		if (volList != null && volList.size() > 0) {
			sb.append("<VolumnInfoList>");
			for (ChapterListRsp_VolumnInfo volume : volList) {
				appendVolumnInfo(sb, volume);
			}
			sb.append("</VolumnInfoList>");
		}
	}
	
	/**
	 * The chapter list of a non-null volume is iterated without a null check, so it must be
	 * non-null; an empty ChapterInfoList element is still written when it has no chapters.
	 */
	private void appendVolumnInfo(StringBuilder sb, ChapterListRsp_VolumnInfo volume) {
		if (volume != null) {
			sb.append("<VolumnInfo>");
			String value = volume.getVolumnName();
			if (value != null) {
				sb.append("<volumnName>");
				sb.append(escapeXml(value));
				sb.append("</volumnName>");
			}

			sb.append("<ChapterInfoList>");
			ArrayList<ChapterListRsp_ChapterInfo> chapList = volume.getChapterInfoList();
			ChapterListRsp_ChapterInfo chapter = null;
			for (int i = 0; i < chapList.size(); i++) {
				sb.append("<ChapterInfo>");
				chapter = chapList.get(i);
				sb.append("<chapterID>");
				sb.append(chapter.getChapterId());
				sb.append("</chapterID>");
				sb.append("<chapterName>");
				sb.append(escapeXml(chapter.getChapterName()));
				sb.append("</chapterName>");
				sb.append("<type>");
				sb.append(chapter.getWordCount());
				sb.append("</type>");
				sb.append("</ChapterInfo>");
			}
			sb.append("</ChapterInfoList>");
			sb.append("</VolumnInfo>");
		}
	}

	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again.
	 * Example: "<" becomes "&lt;" and stays that way, instead of turning into "&amp;lt;". A null
	 * input returns null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Sets the file's modification time to now; this is what trimCache sorts on.
	 */
	private synchronized void touchFile(String fileName) {
		File file = new File(fileName);
		file.setLastModified(System.currentTimeMillis());
	}
}
