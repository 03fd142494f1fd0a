/*
 * Lays out an img element as one unit of chapter content, in one of three forms chosen by its
 * class attribute. A full-page image (class imgpage, sole child of an HtmlP inside HtmlBody)
 * clears the page and fills it. A note (class note) becomes a fixed-size CNNoteButton placed on
 * the current line. Any other image gets its own line with left, right or center alignment. Before
 * any of these, the same page-boundary checks as the audio element run, and the file path, taken
 * from filepath and otherwise from src, is recorded with the page.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.LineEntry;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.select.Elements;
import com.neusoft.html.parser.tree.Tag;

import java.util.List;

public class HtmlImg extends AbsHtmlElement {

	public static final String ELEMENT = "img";
	
	public HtmlImg(Tag tag, String baseUri) {
		super(tag, baseUri);
	}
	
	public HtmlImg(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
	
	/**
	 * Uses the filepath attribute when it is non-null and non-empty; otherwise falls back to src.
	 */
	public String getImageLocalPath() {
		String filepath = attr("filepath");
		if (filepath == null || filepath.length() <= 0) {
			filepath = getImagePath();
		}
		return filepath;
	}
	
	protected String getImagePath() {
		return attr("src");
	}
	
	protected String getImageHeight() {
		return attr("height");
	}
	
	protected String getImageWidth() {
		return attr("width");
	}
	
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo parentBlockInfo, LayoutStage stage, LayoutContext parentContext) {
		BlockContainer blockContainer = parentBlockInfo.getBlockContainer();
		boolean layoutOrder = page.getLayoutOrder();
		int pageOffset = page.getOffsetInChapter();
		if (layoutOrder) {
			// Forward order settles the paragraph head first: a page start equal to mOffset makes
			// the image the head, and a page start past the span skips it.
			if (!blockContainer.isParaHeadConfirmed()) {
				// 处理段首图
				if (pageOffset == this.mOffset) {
					blockContainer.setIsParaHead(true);
					blockContainer.setIsParaHeadConfirmed(true);
				} else if (pageOffset >= this.mOffset + mContentLength) {
					// 整个元素在页首之前
					blockContainer.setIsParaHead(false);
					blockContainer.setIsParaHeadConfirmed(true);
					return;
				} else if (pageOffset >= this.mOffset) {
					// 页首在元素中，则不封装成node，布局引擎直接跳过
					blockContainer.setIsParaHead(false);
					blockContainer.setIsParaHeadConfirmed(true);
					// Moves the page start past the image so that it is never split across pages.
					page.setOffsetInChapter(this.mOffset + mContentLength);
					return;
				}
			}
			if (pageOffset >= this.mOffset + mContentLength) {
				// 整个元素在页首之前
				return;
			}
		} else {
			if (pageOffset <= this.mOffset) {
				//整个元素在页尾之后
				return;
			} else if (pageOffset < this.mOffset + mContentLength) {
				//页尾在元素中
				int offset = (this.mOffset);
				// Backward order with the page end inside the image: the end is pulled back to
				// mOffset, leaving the image off this page.
				page.setOffsetInChapter(this.mOffset);
				return;
			}
		}
		
		
		String className = getClassName();
		// The parsed type is used only in the regular-image branch, to choose the line alignment.
		PositionType type_img = AttributeHelper.parseImageType(className);
		String filepath = getImageLocalPath();
		//将占位字符传递给父布局信息
		parentBlockInfo.setFakeCharactor('\ue004');
		
		LayoutInfo parentLayoutInfo = blockContainer.getLayoutInfo();
		LayoutContext parentLayoutContext = blockContainer.getLayoutContext();
		// The image info starts as a clone of the parent block info and then gets its own position
		// and size.
		LayoutInfo imageLayoutInfo = parentBlockInfo.clone();
		if (isPageImg(className)) {
			//处理全页图
			if (page.getLayoutOrder()) {
				// Forward order with the page start before the element means other content is
				// already on this page, so the page is ended and the full-page image waits for a
				// fresh page.
				if (pageOffset < this.mOffset) {
					//满版图在元素之后，布局结束
					page.setIsPageLayoutOver(true);
					return;
				} else if (pageOffset == this.mOffset) {
					createPageImg(page, filepath, imageLayoutInfo, parentContext);
					return;
				}
			} else {
				// Backward order: a page end beyond the element's end means later content shares
				// this page, so the page is ended; a page end exactly at the element's end builds
				// the full-page image.
				if (pageOffset > this.mOffset + mContentLength) {
					//满版图在元素之前，布局结束
					page.setIsPageLayoutOver(true);
					return;
				} else if (pageOffset == this.mOffset + mContentLength) {
					createPageImg(page, filepath, imageLayoutInfo, parentContext);
					return;
				}
			}	
		} else if (className != null && className.equalsIgnoreCase("note")) {
			//批注节点的处理
			float ratio = HtmlViewer.getIntance().getDensity() / 1.5f;
			float img_width = 25.f * ratio;
			float img_height = 25.f * ratio;
			
			//先换新行
			LineEntry lineEntry = null;
			LayoutInfo lineInfo;
			// Closing the last block without either flag returns its node, so the note can join a
			// line that is still open.
			LayoutableNode node = blockContainer.endLastBlock(page, false, false);
			if (node != null && node instanceof LineEntry) {
				lineEntry = (LineEntry) node;
				lineInfo = lineEntry.getLayoutInfo();
				// A line that is already past stage NONE cannot take more nodes, so a new line is
				// broken for the note.
				if (lineInfo.getLayoutStage() != LayoutStage.NONE) {
					lineInfo = new LayoutInfoImpl(page);
					lineEntry = new LineEntry(lineInfo, this.mOffset);
					lineInfo.setOwner(lineEntry);
					blockContainer.lineBreaking(page, parentLayoutInfo, parentLayoutContext,
							this, lineEntry, lineInfo, false);
					lineEntry.mark();
				} else {
					lineEntry.mark();
					float lineRight = lineInfo.getPosX() + lineInfo.getLayoutWidth();
					// Wraps when the note would cross the line's right edge. For example, with
					// posX 0, width 300 and a next x of 290, 290 + 25 = 315 > 300, so the line is
					// closed and a new one is broken.
					if (lineEntry.getWillNodesPosX() + img_width > lineRight) {
						blockContainer.endLastBlock(page, true, false);
						lineInfo = new LayoutInfoImpl(page);
						lineEntry = new LineEntry(lineInfo, this.mOffset);
						lineInfo.setOwner(lineEntry);
						blockContainer.lineBreaking(page, parentLayoutInfo, parentLayoutContext,
								this, lineEntry, lineInfo, false);
						lineEntry.mark();
					}
				}
				
			} else {
				lineInfo = new LayoutInfoImpl(page);
				lineEntry = new LineEntry(lineInfo, this.mOffset);
				lineInfo.setOwner(lineEntry);
				blockContainer.lineBreaking(page, parentLayoutInfo, parentLayoutContext,
						this, lineEntry, lineInfo, false);
				lineEntry.mark();
			}
			// The note sits at the line's next free x and at the line's y.
			imageLayoutInfo.setPosX(lineEntry.getWillNodesPosX());
			imageLayoutInfo.setPosY(lineInfo.getPosY());
			CNNoteButton node_note = new CNNoteButton(imageLayoutInfo, page);
			node_note.setOffset(this.mOffset);
			node_note.setContentLength(mContentLength);
			node_note.setText(null);
			// Released and pressed drawables give the button its two check states.
			node_note.setCheckSateResId(Resource.getDrawable("note_release"), Resource.getDrawable("note_pressed"));
			// The note's text and title come from the content and notetitle child elements.
			CNNoteButton.NoteData data = parseNoteData();
			node_note.setData(data);
			imageLayoutInfo.setLayoutWidth(img_width);
			imageLayoutInfo.setLayoutHeight(img_height);
			HtmlViewer.getIntance().layoutCustomizeNode(page, node_note, stage, mLayoutContext);
			lineEntry.addChild(node_note);
		} else {
			//非满版图的布局
			blockContainer.endLastBlock(page, true, true);
			LayoutInfo inlineLayoutInfo = new LayoutInfoImpl(page);
			LineEntry lineEntry = new LineEntry(inlineLayoutInfo, this.mOffset);
			inlineLayoutInfo.setBlockContainer(blockContainer);
			blockContainer.lineBreaking(page, parentLayoutInfo, parentLayoutContext,
					this, lineEntry, inlineLayoutInfo, true);
			
			//将换行后的位置信息传给图片节点
			imageLayoutInfo.setPosX(inlineLayoutInfo.getPosX());
			imageLayoutInfo.setPosY(inlineLayoutInfo.getPosY());
			
			// The image takes the full line width, while the height and width attributes are
			// passed on as raw strings.
			imageLayoutInfo.setLayoutWidth(inlineLayoutInfo.getLayoutWidth());
			
			final CNImage image_node = new CNImage(imageLayoutInfo, page);
			image_node.setLocalPath(filepath);
			image_node.setOffset(this.mOffset);
			image_node.setContentLength(mContentLength);
			image_node.setImageHeight(getImageHeight());
			image_node.setImageWidth(getImageWidth());
			// A click hands the image's local path to Resource.clickImage.
			image_node.setOnClickListener(new OnImageClickListener() {

				public void onClick(CNImage image) {
					Resource.clickImage(image_node.getLocalPath());
				}
			});
			HtmlViewer.getIntance().layoutCustomizeNode(page, image_node, stage, mLayoutContext);
			lineEntry.addChild(image_node);
			// Alignment is set only if lineBreaking left the line at stage NONE: BLOCK_LEFT maps
			// to LEFT, BLOCK_RIGHT maps to RIGHT, and every other type maps to CENTER.
			if(LayoutStage.NONE.equals(inlineLayoutInfo.getLayoutStage())){
				switch (type_img) {
				case BLOCK_LEFT:
					inlineLayoutInfo.setPositionType(PositionType.LEFT);
					break;
				case BLOCK_RIGHT:
					inlineLayoutInfo.setPositionType(PositionType.RIGHT);
					break;
				default:
					inlineLayoutInfo.setPositionType(PositionType.CENTER);
					break;
				}
				lineEntry.layoutStage1(page, inlineLayoutInfo, LayoutStage.STAGE1, null);
			}
		}	
		// Records the path for the note and regular-image branches; the full-page branch records
		// it in createPageImg instead.
		page.addImage(filepath);
	}

	/**
	 * 根据属性和父节点的情况判断该图是否该被核心为满版图
	 * @param className
	 */
	private boolean isPageImg(String className) {
		//按照目前的标记情况，满版图的条件为：
		//1、属性为imgpage
		//2、父为HtmlP
		//3、祖父HtmlBody
		//4、父节点的儿子的数量为1；
		if (className != null && className.equalsIgnoreCase("imgpage")) {
			// All conditions must hold: class imgpage in any case, a parent HtmlP, a grandparent
			// HtmlBody, and exactly one child in the parent.
			if (parentNode instanceof HtmlP && parentNode.parentNode instanceof HtmlBody) {
				if (parentNode.childNodes.size() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 对满版图节点的封装
	 * @param page
	 * @param filepath
	 * @param pageLayoutInfo
	 */
	private void createPageImg(MebPageEntry page, String filepath, LayoutInfo pageLayoutInfo, LayoutContext parentContext) {
		//将之前的节点都清空
		page.setIsPageLayoutOver(true);
		// Ends the page's layout and drops whatever was already laid out, so the image is the
		// page's only child and the page is typed IMGPAGE.
		page.clearChildren();
		//设置页类型
		page.setPageType(PageType.IMGPAGE);
		
		LayoutInfo pageInfo = page.getLayoutInfo();
		
		//封装new一个CNImage节点
		CNImage node_image = new CNImage(pageLayoutInfo, page);
		node_image.setIsPageImage(true);
		node_image.setImageHeight(getImageHeight());
		node_image.setImageWidth(getImageWidth());
		node_image.setScaleType(ScaleType.FIT_CENTER);
		node_image.setLocalPath(filepath);
		node_image.setOffset(mOffset);
		node_image.setContentLength(mContentLength);
		
		// Fills the page from the origin using the page's own width and height, and adds the image
		// straight to the page with no line.
		pageLayoutInfo.setPosX(0);
		pageLayoutInfo.setPosY(0);
		pageLayoutInfo.setLayoutWidth(pageInfo.getLayoutWidth());
		pageLayoutInfo.setLayoutHeight(pageInfo.getLayoutHeight());
		//这里不需要图片的行处理逻辑，不需要产生lineEntry
		
		page.addChild(node_image);
		HtmlViewer.getIntance().layoutCustomizeNode(page, node_image, LayoutStage.STAGE1, parentContext);
		// Fitting happens after the custom-node hook has run on the image.
		node_image.fitImage();
		page.addImage(filepath);
	}

	/**
	 * 将图的属性中某属性解析成批注的特定数据格式
	 * @return
	 */
	private CNNoteButton.NoteData parseNoteData() {
		// A field stays unset when its element lookup returns null.
		CNNoteButton.NoteData data = new CNNoteButton.NoteData();
		Elements elements = getElementsByTag("content");
		if (elements != null) {
			data.noteContent = elements.text();
		}
		elements = getElementsByTag("notetitle");
		if (elements != null) {
			data.title = elements.text();
		}
		return data;
	}

	/**
	 * 图节点不是block节点
	 */
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * 图节点不进行儿子节点处理；
	 */
	public List getChildrenToLayout() {
		return null;
	}

	/**
	 * 图节点不进行儿子节点处理；
	 */
	public List getChildrenToDraw() {
		return null;
	}

	@Override
	public int caculateNodeLength() {
		// An image always counts as one offset unit.
		mContentLength = 1;
		return mContentLength;
	}

	@Override
	public int getNodeMebLength() {
		// Reports zero for this length even though the content length is 1.
		return 0;
	}

	

}
