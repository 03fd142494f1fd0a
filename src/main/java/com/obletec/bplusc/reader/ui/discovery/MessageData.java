/*
 * Plain holder for the popup message, written to and read from the discovery_message preferences
 * by HotContentDataParser.
 */
package com.obletec.bplusc.reader.ui.discovery;

public class MessageData {
	private String logo;
	private String id;
	private String content;
	private String url;
	/**
	 * Timestamp text that DiscoveryMessagePopup compares with the current time.
	 */
	private String expire;
	/**
	 * Set true once the message is tapped or closed, and reset to false when a message with a new
	 * id is saved.
	 */
	private boolean isClick;

	public MessageData(){
	
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	@Override
	public String toString() {
		return "MessageData [logo=" + logo + ", id=" + id + ", content=" + content + ", url=" + url + ", expire="
				+ expire + ", isClick=" + isClick + "]";
	}

	
	
}
