package com.obletec.bplusc.reader.listeningbook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable description of one chapter for playback, covering local file details, streaming
 * details and cover images.
 */
public class ListeningBookInfo implements Serializable, Cloneable

{
	private String contentId;
	private String contentName;
	private String chapterId;
	private String chapterName;
	private String smallLogo;
	private String bigLogo;
	private String speaker;
	private String imagePath;
	private boolean online;
	private long totalTime;
	private long position;

	private String fileName;
	private String filePath;
	private String downloadUrl;
	private String coverUrl;
	private String coverPath;
	private String authorName;
	private String sourcePath;
	private String catalogName;

	private int bitrate;
	private String streamUrl;
	private String subtitle;
	private String cacheKey;
	public int flag;
	/**
	 * Defaults to "1" until set.
	 */
	private String mediaType = "1";

	/**
	 * Raw list with no setter-side checks; streamIndex stays -1 until one is chosen.
	 */
	private ArrayList streamList = null;
	private int streamIndex = -1;
	private String quality = null;
	/**
	 * Defaults to "32" until set.
	 */
	private String bitrateCode = "32";
	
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
	 * A null key is ignored, so once set the key cannot be cleared through this setter.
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
}
