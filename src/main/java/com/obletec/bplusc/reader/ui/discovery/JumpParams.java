/*
 * Mutable holder for an item's jump target, filled key by key from jumpParams objects; absent keys
 * leave fields null.
 */
package com.obletec.bplusc.reader.ui.discovery;

public class JumpParams {
	public String url;
	
	public String contentId;
	public String chapterId;
	/**
	 * Stays 0 when the offset key is absent.
	 */
	public int offset;
	public String contentName;
	public String bigLogo;
	public String paramType;
	public String rtId;
	public String ppId;
	public String listName;
	
	public JumpParams(){
		
	}

	@Override
	public String toString() {
		return "JumpParams [url=" + url + ", contentID=" + contentId + ", chapterID=" + chapterId + ", offset="
				+ offset + ", contentName=" + contentName + ", bigLogo=" + bigLogo + ", type=" + paramType + ", rtid="
				+ rtId + ", ppid=" + ppId + ", ln=" + listName + "]";
	}
	
	
}
