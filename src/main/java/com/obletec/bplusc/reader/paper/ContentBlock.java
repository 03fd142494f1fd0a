/*
 * Base of every content block, holding its order number and the BlockType tag that selects its
 * rendering.
 */
package com.obletec.bplusc.reader.paper;

public class ContentBlock {

	protected int orderNum;
	/**
	 * Read directly by PaperPageHtmlBuilder's switch, so it must be set before rendering; a null
	 * tag makes that switch throw.
	 */
	public BlockType bodyTag;


	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public void setBodyTag(BlockType bodyTag) {
		this.bodyTag = bodyTag;
	}
	
	
	
}
