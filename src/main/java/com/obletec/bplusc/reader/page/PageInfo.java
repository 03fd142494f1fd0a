/*
 * Holds the state of one reader page: its layout entry and document, page number, text offsets,
 * chapter entry, size, display flags and position in percent. copy and clone make a field-by-field
 * copy with its own copy of the chapter entry, while pageEntry, document and bookInfo stay shared
 * with the original. reset sets needsLoad back to true and clears and drops the layout entry and
 * document. The text and media checks read pageEntry and treat ComicPageInfo subclasses as
 * textless media pages.
 */
package com.obletec.bplusc.reader.page;

import com.obletec.bplusc.reader.book.PageOffset;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.layout.nodes.MebPageEntry;

public class PageInfo implements Cloneable {
	private String tag;
	/**
	 * 页面标题
	 */
	private String title;
	/**
	 * 目录项信息
	 */
	public TocEntry chapterInfo;
	/**
	 * 页面内容
	 */
	private MebPageEntry pageEntry;
	/**
	 * 页码
	 */
	public int pageNo;
	/**
	 * 页面宽
	 */
	private int pageWidth;
	/**
	 * 页面高
	 */
	private int pageHeight;
	private String imageUrl;
	/**
	 * 页面字偏移
	 */
	public int wordOffset;

	public int chapterFlag;
	/**
	 * 总页数
	 */
	private int totalPages;
	/**
	 * 是否正在显示
	 */
	private boolean visible;
	private boolean selected;
	private String remark = "";
	/**
	 * 页面是否需要加载
	 */
	private boolean needsLoad = true;
	private boolean locked = false;
	/**
	 * 页面文档对象
	 */
	public Object document;
	public int startOffset;
	public int extraIndex;
	public int endOffset;
	private PageOffset bookInfo;

	/**
	 * Makes clone public and routes it through copy, so clones also get their own chapter entry.
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	public void setPageHeight(int pageHeight) {
		this.pageHeight = pageHeight;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean hasImage(String imageUrl) {
		return pageEntry != null && pageEntry.hasImage(imageUrl);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public PageInfo copy() {
		PageInfo page = null;
		try {
			// super.clone copies each field shallowly; since PageInfo implements Cloneable, it
			// does not throw here and page is not null.
			page = (PageInfo) super.clone();
			if (chapterInfo != null) {
				// Only chapterInfo is replaced by its own copy, so changes to the copy's chapter
				// entry leave the original's alone.
				page.chapterInfo = this.chapterInfo.copy();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return page;
	}

	public void reset() {
		needsLoad = true;
		// The entry is cleared before it is dropped; a second reset finds pageEntry null and skips
		// this step.
		if (pageEntry != null) {
			pageEntry.clear();
			pageEntry = null;
		}
		document = null;
	}

	public void setPageEntry(MebPageEntry pageEntry) {
		this.pageEntry = pageEntry;
	}

	public MebPageEntry getPageEntry() {
		return pageEntry;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setWordOffset(int wordOffset) {
		this.wordOffset = wordOffset;
	}

	public int getWordOffset() {
		return wordOffset;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setNeedsLoad(boolean needsLoad) {
		this.needsLoad = needsLoad;
	}

	public boolean isNeedsLoad() {
		return needsLoad;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getChapterName() {
		String chapterName = "";
		if (chapterInfo != null) {
			// A null or empty title falls back to the page index: title "" with pageIndex 3 gives
			// "3", and no chapterInfo gives "".
			if (chapterInfo.title != null && chapterInfo.title.length() > 0) {
				chapterName = chapterInfo.title;
			} else {
				chapterName += chapterInfo.pageIndex;
			}
		}
		return chapterName;
	}

	public int getCharCount() {
		return pageEntry != null ? pageEntry.getCharacterCount() : 0;
	}

	public void setBookInfo(PageOffset bookInfo) {
		this.bookInfo = bookInfo;
	}

	public PageOffset getBookInfo() {
		return this.bookInfo;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public int getStartOffset() {
		return startOffset;
	}

	/** 判断页面是否为空白页，真为空白页 */
	public boolean isTextless() {
		boolean isvoid = false;
		if (this instanceof ComicPageInfo) {
			// 漫画没有字符文字
			isvoid = true;
		} else if (pageEntry != null) {
			// A non-comic page without pageEntry stays false. Otherwise the trimmed text counts as
			// empty once the regex removes Chinese and ASCII punctuation, no-break and ideographic
			// spaces, control characters and the other listed characters; content "，。" leaves ""
			// and gives true.
			String content = pageEntry.getPageCharacterContent().trim();
			if (pageEntry.isNoneTextPage()
					|| "".equals(content
							.replaceAll(
									"[“（{【‘《〈「｛(，。 、；：？！）}】…～—’》”,.;:?!．)〉｝］」\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]",
									""))) {
				isvoid = true;
			}
		}
		return isvoid;
	}

	/** 判断是否为音频或视频页面 */
	public boolean isMediaOrComic() {
		boolean isMedia = false;
		// Comic pages always count as media; otherwise the layout entry decides, and without one
		// the result is false.
		if (this instanceof ComicPageInfo) {
			isMedia = true;
		} else if (pageEntry != null) {
			isMedia = pageEntry.isMediaPage();
		}
		return isMedia;
	}

	/** HTML 页面对应原文内容的字偏移转换 */
	public int mapOffset(int offset, boolean toUI) {
		// Only an HtmlDocumentRsp document transforms the offset, in the direction chosen by toUI;
		// with any other document, or none, the offset comes back unchanged.
		if (document != null && document instanceof HtmlDocumentRsp) {
			HtmlDocumentRsp document = (HtmlDocumentRsp) this.document;
			offset = document.transformOffset(offset, toUI);
		}
		return offset;
	}

	/** Position of the page in its chapter, in percent; set when the reader shows it. */
	private float percent;

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	/** The page as a reading position (its offsets and percent), kept to go back to it. */
	public PageInfo getPosition() {
		// Returns a copy, so later changes to this page's fields do not move the saved position;
		// the copy still shares pageEntry and document.
		return copy();
	}
}
