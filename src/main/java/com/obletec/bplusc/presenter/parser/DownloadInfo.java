/*
 * Plain holder for a download's location and metadata. DownloadInfoParser fills it from the first
 * DownloadInfo element of a response, and each field has its own getter and setter.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 资料所在url
 */
public class DownloadInfo {
	String url;

	String ticketUrl;
	
	/**
	 * Stays 0 unless DownloadInfoParser finds a size child, which it parses with Long.valueOf.
	 */
	long size;

	String mimeType;

	String contentType;

	String transactionId;

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTicketUrl(String ticketUrl) {
		this.ticketUrl = ticketUrl;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getUrl() {
		return url;
	}

	public String getTicketUrl() {
		return ticketUrl;
	}

	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
