/*
 * Holds one hot content item that HotContentDataParser builds from an entry of a category's
 * contentInfo array. Each field is set only when its key is present and not null, except jumpType,
 * which the parser requires. All values are kept as strings.
 */
package com.obletec.bplusc.reader.ui.discovery;

public class HotContentData {
	private String title;
	private String description;
	/**
	 * Already formatted by the parser, so values above 10000 carry the unit string instead of a
	 * plain number.
	 */
	private String pageView;
	/**
	 * Prefixed by the parser with its base address when the file gives a path that does not start
	 * with it.
	 */
	private String picUrl;
	private String isHot;
	private String contentType;
	private String jumpType;
	
	/**
	 * One object shared by all jumpParams entries of the item, each entry overwriting keys that
	 * earlier ones set.
	 */
	private JumpParams jumpParams;
	
	
	public HotContentData(){
		
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getPageView() {
		return pageView;
	}


	public void setPageView(String pageView) {
		this.pageView = pageView;
	}


	public String getPicUrl() {
		return picUrl;
	}


	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}


	public String getIsHot() {
		return isHot;
	}


	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}


	public String getContentType() {
		return contentType;
	}


	public void setContentType(String contentType) {
		this.contentType = contentType;
	}


	public String getJumpType() {
		return jumpType;
	}


	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}


	public JumpParams getJumpParams() {
		return jumpParams;
	}


	public void setJumpParams(JumpParams jumpParams) {
		this.jumpParams = jumpParams;
	}


	/**
	 * Shows jumpParams as null when it was never set, e.g. when the item's jumpParams
	 * array was empty.
	 */
	@Override
	public String toString() {
		return "HotContentData [title=" + title + ", description=" + description + ", pageView=" + pageView
				+ ", picUrl=" + picUrl + ", isHot=" + isHot + ", contentType=" + contentType + ", jumpType=" + jumpType
				+ ", jumpParams=" + jumpParams + "]";
	}

	
	
	
}
