/*
 * Stores downloaded chapter bytes encrypted on disk and reads them back, keyed by content id and
 * chapter id. ChapterDownloadTask fetches a chapter, and a CacheWriteThread hands the bytes to
 * writeChapterFile, which trims the cache and writes through a temp file that is then renamed.
 * loadChapter checks isChapterCached, decrypts via readChapterBytes and parses, and wipes that
 * content's cache when this fails. A chapter can sit under either of two root directories:
 * StorageUtil.isPhoneStorage picks the root for writing, and checks and reads look there first and
 * then in the other. The static synchronized methods share the class lock, so downloadChapter
 * calls, clears, trims and touches do not interleave, while reads and the file write itself run
 * outside it.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地缓存章节信息
 */
public class ChapterCache {
	
	/**
	 * 下载章节并缓存到本地
	 */
	public synchronized static void downloadChapter(String contentType, String contentId, String chapterId) {
		// The lock covers only creating and starting the task; the request result and the file
		// write arrive later on other paths.
		ChapterDownloadTask task = new ChapterDownloadTask(contentType, contentId, chapterId);
		task.startDownload();
    }
	
	/**
	 * 写缓存数据到文件
	 * @return boolean
	 */
	static boolean writeChapterFile(String contentId, String chapterId, byte[] data) {
		// Returns false without touching the disk when data is empty or either id is null or
		// empty. It returns true once the rename has been attempted, and false if an exception was
		// thrown before that.
		boolean reValue = false;
		if (data != null && data.length > 0 
				&& contentId != null && contentId.length() > 0
				&& chapterId != null && chapterId.length() > 0) {
			Logger.info("", "zxc cacheChapter contentId = "+contentId+" chapterId = "+chapterId);
			// The key is contentId followed by chapterId, the same string readChapterBytes
			// decrypts with; e.g. content "100" and chapter "7" give key "1007".
			data = DesCipher.encrypt(data, contentId+chapterId);
			String cachePath;
			if (StorageUtil.isPhoneStorage()){
				cachePath = "/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/";
			} else {
				cachePath = "/sdcard/Reader_examplecorp/Books/Cache/";
			}
			// Trimming runs before this write and measures only what is already on disk.
			trimCache(new File(cachePath));
			String tempCachePath = cachePath + contentId + "/" +chapterId+".temp";
			File contentFile = new File(cachePath + contentId + "/");
			File cacheFile = new File(tempCachePath);
			// Bytes go to <chapterId>.temp and reach the final name, which isChapterCached and
			// readChapterBytes look for, only after the stream is closed, so this method leaves no
			// half-written file under that name.
			try {
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				if (!contentFile.exists()) {
					contentFile.mkdirs();
				}
				cacheFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(cacheFile);
				fos.write(data);
				fos.flush();
				fos.close();
				cacheFile = new File(cachePath + contentId + "/" +chapterId);
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				tempCachePath = cachePath + contentId + "/" +chapterId+".temp";
				File tempChapterFile = new File(tempCachePath);
				tempChapterFile.renameTo(cacheFile);
				reValue = true;
				Logger.info("", "zxc cacheChapter success file = "+cacheFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.info("", "zxc DownloadBookChapter() cache end!");
		}
		return reValue;
	}
	
	/**
	 * 检查是否缓存了商品信息
	 * @return boolean
	 */
	public static boolean isChapterCached(String contentType, String contentId, String chapterId) {
		// Only content type "1" (any case) can report true. A file counts only if it exists with
		// nonzero length; it is looked for first under the root the current storage setting picks,
		// then under the other root.
		boolean reValue = false;
		if (contentType!= null && contentType.equalsIgnoreCase("1")) {
			String cachePath;
			boolean isSdCard;
			if (StorageUtil.isPhoneStorage()){
				cachePath = "/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/";	
				isSdCard = true;
			} else {
				cachePath = "/sdcard/Reader_examplecorp/Books/Cache/";
				isSdCard = false;
			}
			File cacheFile = new File(cachePath + contentId + "/" +chapterId);
			if (cacheFile.exists() && cacheFile.length() > 0) {// 文件存在，直接返回true
				reValue = true;
			} else {// 文件不存在，则到另外一个目录去找
				if (isSdCard) {
					cacheFile = new File("/sdcard/Reader_examplecorp/Books/Cache/" + contentId + "/" +chapterId);
					if (cacheFile.exists() && cacheFile.length() > 0) {
						reValue = true;
					}
				} else {
					cacheFile = new File("/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/" + contentId + "/" + chapterId);
					if (cacheFile.exists() && cacheFile.length() > 0) {
						reValue = true;
					}
				}
			}
		} 
		return reValue;
	}
	
	/**
	 * 清理缓存
	 * @return boolean
	 */
	public synchronized static boolean clearContentCache(String contentId, String chapterId) {
		// Both ids must be non-empty, but only contentId decides what is deleted: the whole
		// content directory, with every chapter in it, under both roots.
		boolean reValue = false;
		try {
			if (contentId != null && contentId.length() > 0 
					&& chapterId != null && chapterId.length() > 0) {
				
				String dirPath = "/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/" + contentId + "/";
				deleteRecursively(new File(dirPath));
				dirPath = "/sdcard/Reader_examplecorp/Books/Cache/" + contentId + "/";
				deleteRecursively(new File(dirPath));
				reValue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reValue;
	}
	
	/**
	 * 控制文件夹大小， 达到12M开始删文件
	 */
	private synchronized static void trimCache(File cacheDir) {
		// 小于12M 不管
		if (!cacheDir.exists()||!cacheDir.isDirectory()){
			return;
		}
		File[] files = cacheDir.listFiles();
		// The entry list is taken before the total is measured; each top-level entry, a content
		// directory as writeChapterFile lays them out, is measured and deleted whole.
		long cacheSize = directorySize(cacheDir);
		if (cacheSize < 12*1024*1024){
			return;
		}
		// 按最后修改时间排序
		for (int i=0;i<files.length;i++){
			// Exchange sort on lastModified, ascending, so files[0] ends up as the least recently
			// modified entry.
			for (int j=i+1;j<=files.length-1;j++){
				if (files[i].lastModified() > files[j].lastModified()){
					File temp = files[i];
					files[i] = files[j];
					files[j] = temp;
				}
			}
		}
		// Deletes oldest first and subtracts each entry's measured size. E.g. 14 MB in entries of
		// 3, 5 and 6 MB, oldest first: after the 3 MB one goes, 11 MB is left, which is under
		// 12*1024*1024 bytes, so the loop stops.
		for (int i=0;i<files.length;i++){
			// 删除更新时间靠前的文件
			long temp = directorySize(files[i]);
			deleteRecursively(files[i]);
			cacheSize -= temp;
			// 删除后容量小于12M返回
			if (cacheSize<12*1024*1024){
				return ;
			}
		}
	}
	
	private static long directorySize(File dir){
		// Sums file lengths recursively; a missing path counts as 0, and a directory adds nothing
		// for itself.
		long length = 0;
		if (!dir.exists()){
			return length;
		}
    	if (dir.isDirectory()){
	        for (File file: dir.listFiles()) {
                length += directorySize(file);
	        }
    	}else{
    		length += dir.length();
    	}
	    
	    return length;
	}
	
	/**
	 * 递归删除文件夹及文件夹内的文件
	 */
	private static void deleteRecursively(File dir) {
		// Children go before their directory because File.delete fails on a non-empty directory; a
		// null or missing path does nothing, and exceptions are logged and swallowed.
		try {
			if (dir != null && dir.exists()) {
				if (dir.isDirectory()) {
					for (File file : dir.listFiles()) {
						deleteRecursively(file);
					}
					dir.delete();
				} else {
					dir.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static ChapterInfo2Rsp loadChapter(String contentType, String contentId, String chapterId) {
		// Returns null when the chapter is not cached or cannot be read or parsed. In the second
		// case the whole content's cache is cleared so a later download can refill it; an empty
		// decrypted array leads there as well, because parsing is skipped.
		ChapterInfo2Rsp reValue = null;
        if (isChapterCached(contentType, contentId, chapterId)) {
        	byte[] data = readChapterBytes(contentType, contentId, chapterId);
        	if (data != null && data.length > 0) {
        		reValue = ChapterInfoParser.parseBytes(data);
        	}
        	// decryption or parsing error, so need to clear the cache
        	if (reValue == null || data == null) {
        		clearContentCache(contentId, chapterId);
        	}
        }
        return reValue;
    }
	
	private static byte[] readChapterBytes(String contentType, String contentId, String chapterId) {
		// The fallback to the other root also runs when the first file exists but could not be
		// read. Bytes found in either root are decrypted with the same contentId+chapterId key
		// writeChapterFile used.
		byte[] data = null;
		if (contentType != null && contentType.equalsIgnoreCase("1")) {
			boolean isSdCard = false;
			String cachePath;
			if (StorageUtil.isPhoneStorage()){
				cachePath = "/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/";	
				isSdCard = true;
			} else {
				cachePath = "/sdcard/Reader_examplecorp/Books/Cache/";
			}
			File cacheFile = new File(cachePath + contentId + "/" +chapterId);
			if (cacheFile.exists() && cacheFile.length() > 0) {// 文件存在，直接读取
				data = readFileBytes(cacheFile);
			}
			if (data == null) {
				// 文件不存在，则到另外一个目录去找
				if (isSdCard) {
					cacheFile = new File("/sdcard/Reader_examplecorp/Books/Cache/" + contentId + "/" +chapterId);
					if (cacheFile.exists() && cacheFile.length() > 0) {
						data = readFileBytes(cacheFile);
					}
				} else {
					cacheFile = new File("/data/data/com.examplecorp.client/Reader_examplecorp/Boosk/Cache/" + contentId + "/" + chapterId);
					if (cacheFile.exists() && cacheFile.length() > 0) {
						data = readFileBytes(cacheFile);
					}
				}
			}
			if (data != null) {
				data = DesCipher.decrypt(data, contentId+chapterId);
			}
		}
		return data;
	}
	
	private static byte[] readFileBytes(File file) {
		// Reads the whole file into an array sized from its length, then refreshes the file's
		// modified time even when the read failed.
		byte[] data = null;
		if (file.exists()) {
			int length = (int)file.length();
			data = new byte[length];
			FileInputStream fisDetailInfo = null;
			try {
				fisDetailInfo = new FileInputStream(file);
				int posPerRead = 0;
				int posWhole = 0;
				// A single read may return fewer bytes than asked, so the loop continues until the
				// array is full or the stream ends.
				while (posWhole < length) {
					posPerRead = fisDetailInfo.read(data, posWhole, length - posWhole);
					if (posPerRead == -1)
						break;
					posWhole += posPerRead;
				}
			} catch (Exception e) {
				// Any read error discards the partly filled buffer and returns null.
				e.printStackTrace();
				data = null;
			} finally {
				try {
					if (fisDetailInfo != null)
						fisDetailInfo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// touch cache file
			touchFile(file);
		}
		return data;
	}

	/**
	 * update the file's last modified time 
	 */
	private synchronized static void touchFile(File file) {
		// Shares the class lock with trimCache, so a touch cannot change modified times in the
		// middle of a trim's sort-and-delete pass.
		if (file.exists()) {
			file.setLastModified(System.currentTimeMillis());
		}
	}

}
