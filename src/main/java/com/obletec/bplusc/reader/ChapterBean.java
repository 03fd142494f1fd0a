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

}
