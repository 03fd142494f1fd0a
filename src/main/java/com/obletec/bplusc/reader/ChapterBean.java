/*
 * Holds one chapter's catalogue data (names, ids, price, order, URLs) and its download and
 * list-row state in package-private or public fields. Setters only assign and none validates, and
 * getters compute nothing. Every default is Java's (null strings, zero ints, false flags) except
 * size, which starts as an empty string.
 */
package com.obletec.bplusc.reader;

public class ChapterBean {
    String chapterName;
    DownloadStatus status;
    String price;
    String productId;
    String author;
    public String contentId;
    String title;
    String chapterOrder;
    String chapterUrl;
    /**
     * Public; written by both setLocalPath and setSavePath, so the last of those calls wins.
     */
    public String localPath;
    String extra;
    int pageCount;
    String filePath;
    boolean downloaded;
    
	public String getChapterUrl() {
		return chapterUrl;
	}
	public void setChapterUrl(String chapterUrl) {
		this.chapterUrl = chapterUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getChapterOrder() {
		return chapterOrder;
	}
	public void setChapterOrder(String chapterOrder) {
		this.chapterOrder = chapterOrder;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setStatus(DownloadStatus status) {
		this.status = status;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


    /** The chapter id; MultiDownloadManager tells picked chapters apart by it. */
    public String chapterId;
    /**
     * Kept equal to chapterId by setChapterId, but both fields are public, so a direct assignment
     * to either can make them differ.
     */
    public String downloadId;
    /** The chapter's size as the chapter list gives it, such as "12KB" ("0KB": nothing to download). */
    public String size = "";
    String authorName;
    String bigLogo;
    String bookName;
    String bookId;
    String chargeMode;
    String contentType;
    String groupName;
    String sortKey;
    String payType;
    String chapterSource;
    String chapterIndex;
    int type;
    int downloadType;
    /**
     * One flag behind two setters, setSelected and setChecked.
     */
    boolean selected;

	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
		this.downloadId = chapterId;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getBigLogo() {
		return bigLogo;
	}
	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}
	/**
	 * Named for content but backed by bookName, the field setBookName writes.
	 */
	public String getContentName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	public String getChargeMode() {
		return chargeMode;
	}
	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	/** Colours of the row that shows this chapter in a download list. */
	int textColor;
	int highlightColor;

	public void setChecked(boolean checked) {
		// Writes the same selected flag as setSelected, so whichever of the two runs last decides
		// the value.
		this.selected = checked;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public void setHighlightColor(int highlightColor) {
		this.highlightColor = highlightColor;
	}
	public void setSavePath(String savePath) {
		this.localPath = savePath;
	}
	public void setWordCount(String wordCount) {
		// Null becomes an empty string, so this setter never leaves size null; the word-count text
		// replaces whatever size held before.
		this.size = wordCount == null ? "" : wordCount;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setChapterSource(String chapterSource) {
		this.chapterSource = chapterSource;
	}
	public void setChapterIndex(String chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
}
