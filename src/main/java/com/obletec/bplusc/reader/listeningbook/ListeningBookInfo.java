/*
 * Carries one audiobook chapter between the player, its controllers and the screens: ids, names,
 * logos, the local file or online stream, bitrate, duration and play position. Many accessors are
 * aliases that read or write one field under another name, so a value set through one is seen
 * through all of them; setDuration, setTotalTime and getTotalDuration, for example, all use
 * totalTime. As a Serializable, an instance serializes only if every element in the raw streamList
 * is itself serializable.
 */
package com.obletec.bplusc.reader.listeningbook;

import java.io.Serializable;
import java.util.ArrayList;

public class ListeningBookInfo implements Serializable, Cloneable

{
	/**
	 * Also read and written as the book name and the content title, through getBookName,
	 * setBookName and setContentTitle.
	 */
	private String contentId;
	private String contentName;
	private String chapterId;
	private String chapterName;
	private String smallLogo;
	private String bigLogo;
	private String speaker;
	private String imagePath;
	/**
	 * True for a streamed chapter and false for a local file. isOnlineBook returns it and isLocal
	 * returns its negation, so the two never agree.
	 */
	private boolean online;
	/**
	 * Read by getTotalTime, getDuration and getTotalDuration. hasDuration counts only values above
	 * zero, so the default 0 reads as no duration.
	 */
	private long totalTime;
	/**
	 * One play position behind setPosition, setStartPosition, setOffset and setPlayedTime. The
	 * last two take an int, so they cannot pass a value beyond 2147483647, about 24.8 days in
	 * milliseconds.
	 */
	private long position;

	private String fileName;
	/**
	 * Written by setFilePath and setFileUrl, and read by getFilePath and getLocalPath.
	 */
	private String filePath;
	private String downloadUrl;
	private String coverUrl;
	private String coverPath;
	private String authorName;
	/**
	 * Returned unchanged by getSourcePath, getSource and getSourceTag alike.
	 */
	private String sourcePath;
	private String catalogName;

	/**
	 * Numeric bitrate shared by getBitrate/setBitrate and getBitRate/setBitRate(int). The
	 * setBitRate(String) overload writes bitrateCode instead, so the field that changes depends on
	 * the argument type.
	 */
	private int bitrate;
	/**
	 * Written by both setStreamUrl and setAudioPath, and read by both getStreamUrl and
	 * getOnlineUrl.
	 */
	private String streamUrl;
	private String subtitle;
	private String cacheKey;
	public int flag;
	private String mediaType = "1";

	/**
	 * Raw list shared by getStreamList/setStreamList and getStreams/setStreams; it stays null
	 * until one of the setters runs.
	 */
	private ArrayList streamList = null;
	/**
	 * Starts at -1, below any valid list index, while streamList starts null.
	 */
	private int streamIndex = -1;
	private String quality = null;
	/**
	 * Starts as "32". It is written by setBitrateCode and setBitRate(String), and read by
	 * getBitrateCode and getRateLabel.
	 */
	private String bitrateCode = "32";
	private String catalogId;
	private String blockId;
	private String pageId;
	private String streamId;
	private String productId;
	private String desc;
	private String prevChapterId;
	private String nextChapterId;
	private String prevTitle;
	private String nextTitle;
	private String prevFree;
	private String nextFree;
	private String extraInfo;
	private String fetchRemaining;
	/**
	 * Written only by setTotalSize and returned as is by getFileSize, getRawDuration and
	 * getRemoteDuration.
	 */
	private long fileSize;
	private int chapterNum;
	public int orderNum;
	
	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setContentId(String id) {
		contentId = id;
	}

	public void setContentName(String name) {
		contentName = name;
	}

	public void setChapterId(String id) {
		chapterId = id;
	}

	public void setChapterName(String name) {
		chapterName = name;
	}

	public void setSmallLogo(String smallLogo) {
		this.smallLogo = smallLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getSmallLogo() {
		return smallLogo;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setImagePath(String path) {
		imagePath = path;
	}

	public String getImagePath() {
		return imagePath;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String url) {
		this.streamUrl = url;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * A null key is dropped rather than stored, so an earlier key survives: a stored key can be
	 * replaced but never cleared.
	 */
	public void setCacheKey(String key) {
		if (key != null) {
			this.cacheKey = key;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public ArrayList getStreamList() {
		return streamList;
	}

	public void setStreamList(ArrayList streamList) {
		this.streamList = streamList;
	}

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}


	public String getBitrateCode() {
		return bitrateCode;
	}

	public void setBitrateCode(String bitrateCode) {
		this.bitrateCode = bitrateCode;
	}

	/**
	 * Same field as getContentName, so setContentTitle("A") followed by getBookName() returns "A".
	 */
	public String getBookName() {
		return contentName;
	}

	public void setBookName(String bookName) {
		this.contentName = bookName;
	}

	public void setContentTitle(String title) {
		this.contentName = title;
	}

	/**
	 * Returns chapterName, which setChapterName and setMediaUrl both write.
	 */
	public String getTitle() {
		return chapterName;
	}

	public String getArtistName() {
		return speaker;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * getImageUrl and setImageUrl share coverUrl with getCoverUrl and setCoverUrl.
	 */
	public String getImageUrl() {
		return coverUrl;
	}

	public void setImageUrl(String url) {
		this.coverUrl = url;
	}

	public int getBitRate() {
		return bitrate;
	}

	public void setBitRate(int bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * Same name as the int overload, but it writes bitrateCode and leaves bitrate alone.
	 * setBitRate("64") therefore changes getRateLabel, not getBitRate.
	 */
	public void setBitRate(String bitrateCode) {
		this.bitrateCode = bitrateCode;
	}

	public String getRateLabel() {
		return bitrateCode;
	}

	/** Duration of the chapter in milliseconds. */
	public long getDuration() {
		return totalTime;
	}

	/**
	 * Writes the same totalTime as setTotalTime. Any positive value makes hasDuration true, while
	 * 0 or a negative value leaves it false.
	 */
	public void setDuration(long duration) {
		this.totalTime = duration;
	}

	public long getTotalDuration() {
		return totalTime;
	}

	public boolean hasDuration() {
		return totalTime > 0;
	}

	/**
	 * The online chapter's size in bytes, as its stream gives it (setTotalSize); divided by the
	 * bytes a millisecond of its rate it is the chapter's duration.
	 */
	public long getRawDuration() {
		return fileSize;
	}

	public long getRemoteDuration() {
		return fileSize;
	}

	public boolean isOnlineBook() {
		return online;
	}

	public boolean isLocal() {
		return !online;
	}

	public String getLocalPath() {
		return filePath;
	}

	/** The address an online chapter plays (the stream chosen), set after its media url. */
	public void setAudioPath(String path) {
		this.streamUrl = path;
	}

	public String getOnlineUrl() {
		return streamUrl;
	}

	/** The chapter's name, as the manager hands it on (the parsed chapterName, or the download's sortKey). */
	public void setMediaUrl(String url) {
		this.chapterName = url;
	}

	public void setFileUrl(String url) {
		this.filePath = url;
	}

	/** Where playing starts (the bookmark or the last position), in milliseconds. */
	public long getStartPosition() {
		return position;
	}

	public void setStartPosition(long position) {
		this.position = position;
	}

	/**
	 * setOffset(1500) and setPlayedTime(1500) both leave getStartPosition and getPosition at 1500,
	 * because all four setters overwrite one field.
	 */
	public void setOffset(int offset) {
		this.position = offset;
	}

	public void setPlayedTime(int time) {
		this.position = time;
	}

	public ArrayList getStreams() {
		return streamList;
	}

	public void setStreams(ArrayList streams) {
		this.streamList = streams;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getBlockId() {
		return blockId;
	}

	public void setBlockId(String blockId) {
		this.blockId = blockId;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Goes through setCacheKey, so a null chapter key leaves the stored key unchanged.
	 */
	public void setChapterKey(String key) {
		setCacheKey(key);
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Same desc field as getDesc.
	 */
	public String getBookDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrevChapterId() {
		return prevChapterId;
	}

	public String getNextChapterId() {
		return nextChapterId;
	}

	public void setPrevChapterId(String prevChapterId) {
		this.prevChapterId = prevChapterId;
	}

	public void setNextChapterId(String nextChapterId) {
		this.nextChapterId = nextChapterId;
	}

	public String getPrevTitle() {
		return prevTitle;
	}

	public String getNextTitle() {
		return nextTitle;
	}

	public String getPrevFree() {
		return prevFree;
	}

	public String getNextFree() {
		return nextFree;
	}

	public String getSource() {
		return sourcePath;
	}

	public String getSourceTag() {
		return sourcePath;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getFetchRemaining() {
		return fetchRemaining;
	}

	public void setTotalSize(long size) {
		this.fileSize = size;
	}

	public long getFileSize() {
		return fileSize;
	}
}
