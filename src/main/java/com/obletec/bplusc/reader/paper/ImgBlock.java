/*
 * Holds one image's attributes as strings, each null until set, with no parsing or checking.
 * PaperPageHtmlBuilder reads them to write inline images and picture-reader markup, and
 * PaperImageViewerHtmlBuilder reads them to write slides and captions. ImgGroupBlock collects
 * several of them under one cover image.
 */
package com.obletec.bplusc.reader.paper;

public class ImgBlock extends ContentBlock{

	/**
	 * Used as the displayed src and, in the viewer page, also copied into data-src.
	 */
	private String  imgSrc = null;
	private String  imgAlt = null;
	/**
	 * Width and height are copied as text, after HTML escaping, into the width and height
	 * attributes of the picture-reader markup, so whatever string is set passes through.
	 */
	private String  imgWidth = null;
	private String  imgHeight = null;
	private String  imgTitle = null;
	/**
	 * Shown as the label in the title span under each slide in the viewer page.
	 */
	private String  imgPosition = null;
	/**
	 * Written into the class attribute of the image in the picture-reader markup; toString labels
	 * it _class.
	 */
	private String  cssClass = null;
    /**
     * Caption text; the viewer prefers it over imgAlt unless it is null, empty or the text "null".
     */
    private String  imgContent = null;
    private String  imgSource = null;

    
	public String getImgAlt() {
		return imgAlt;
	}
	public void setImgAlt(String imgAlt) {
		this.imgAlt = imgAlt;
	}
	public String getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}
	public String getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
	public String getImgTitle() {
		return imgTitle;
	}
	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}
	public String getImgPosition() {
		return imgPosition;
	}
	public void setImgPosition(String imgPosition) {
		this.imgPosition = imgPosition;
	}
	public String getCssClass() {
		return cssClass;
	}
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public String getImgContent() {
		return imgContent;
	}
	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}
	@Override
	public String toString() {
		return "ImgBlock [imgSrc=" + imgSrc + ", imgAlt=" + imgAlt
				+ ", imgWidth=" + imgWidth + ", imgHeight=" + imgHeight
				+ ", imgTitle=" + imgTitle + ", imgPosition=" + imgPosition
				+ ", _class=" + cssClass + ", imgContent=" + imgContent
				+ ", imgSource=" + imgSource + ", orderNum=" + orderNum
				+ ", bodyTag=" + bodyTag + "]";
	}





}
