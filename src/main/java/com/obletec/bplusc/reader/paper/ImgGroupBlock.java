/*
 * Groups several ImgBlock entries behind one cover image. The cover src and alt represent the
 * group on the article page, while the collected images and the count are serialized into
 * picture-reader markup and shown one per slide by the image viewer.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public class ImgGroupBlock extends ContentBlock {

	/**
	 * Raw list whose elements callers cast to ImgBlock; getImgGroup returns this same list, so
	 * changes made through it show up in the block.
	 */
	ArrayList imgGroup = new ArrayList();

	/**
	 * Count kept as text and written as-is into the groupimgnum element; it is not compared with
	 * the list size.
	 */
	private String groupimgnum;
	private String imgSrc;
	private String imgAlt;
	private String imgGroupSource;

	public void addImgBlock(ImgBlock block) {
		imgGroup.add(block);
	}

	public ArrayList getImgGroup() {
		return imgGroup;
	}

	public String getGroupImgNum() {
		return groupimgnum;
	}
	public void setGroupImgNum(String groupimgnum) {
		this.groupimgnum = groupimgnum;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String src) {
		this.imgSrc = src;
	}
	public String getImgAlt() {
		return imgAlt;
	}
	public void setImgAlt(String alt) {
		this.imgAlt = alt;
	}

	public void setImgGroupSource(String source) {
		this.imgGroupSource = source;
	}

	@Override
	public String toString() {
		return "ImgGroupBlock [imgGroup=" + imgGroup + ", groupimgnum="
				+ groupimgnum + ", imgSrc=" + imgSrc + ", imgAlt=" + imgAlt
				+ ", imgGroupSource=" + imgGroupSource + ", orderNum="
				+ orderNum + ", bodyTag=" + bodyTag + "]";
	}

}
