/*
 * Holds the parsed document and its layout tree for one piece of a chapter, and maps positions
 * between the layout offset space and the meb offset space. As a DocumentObserver it keeps only
 * images: each non-null HtmlImg goes into mImageList and every other callback is empty.
 * transformOffset searches the children of mBodyElement for the deepest node whose range holds the
 * offset, then moves the offset from one space to the other. clearDocumentData releases the tree
 * and document; clear does that and also drops both lists.
 */
package com.neusoft.html;

import com.neusoft.html.elements.DocumentObserver;
import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlAudio;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.presentation.HtmlVideo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HtmlDocumentRsp implements DocumentObserver {
	public Document mDocument;
	public LayoutableNode mBodyElementf;
	/**
	 * Body标签中的内容的layout长度
	 */
	public int mContentLength;

	/**
	 * Body标签中的内容的毫米长度
	 */
	public int mMebContentLength = 0;

	/**
	 * body节点
	 */
	public Element mBodyElement;

	public Element mHtmlElement;

	/**
	 * html图片列表
	 */
	public List mImageList = new ArrayList();
	public List mParagrahpList = new ArrayList();
	/**
	 * 所属章节id
	 */
	private String mChapterId = null;

	/**
	 * 本段数据在章节中的偏移量
	 */
	private int mDataOffsetInChapter = 0;

	public HtmlDocumentRsp(String cid) {
		this.mChapterId = cid;
	}

	@Override
	public void handleTextNode(HtmlTextNode textNode) {}

	@Override
	public void handleComment(Comment comment) {
		
	}

	@Override
	public void handleOther(Node otherTag) {
		
	}

	@Override
	public void handleHead(HtmlHead head) {
		
	}

	@Override
	public void handleBody(HtmlBody body) {
		
	}

	@Override
	public void handleHtmlImg(HtmlImg img) {
		if(img == null){
			return;
		}
		mImageList.add(img);
	}

	@Override
	public void handleData(HtmlDataNode dataTag) {
		
	}
	

	/**
	 * Releases the tree and document first, then empties and nulls both lists, whereas
	 * clearDocumentData alone leaves the lists intact.
	 */
	public void clear() {
		clearDocumentData();
		if (mImageList != null) {
			mImageList.clear();
			mImageList = null;
		}
		if (mParagrahpList != null) {
			mParagrahpList.clear();
			mParagrahpList = null;
		}
	}

	/**
	 * 清理Layout节点对应的资源
	 * 
	 * @param node 要清理的节点
	 */
	private void clearLayoutableNode(LayoutableNode node) {
		// Clears bottom-up, so every descendant is cleared before node.clear() runs on its parent.
		// The child list is emptied only after the loop, because emptying it while indexing would
		// skip children.
		List childNode = node.getChildrenToDraw();
		if (childNode != null) {
			for (int i = 0; i < childNode.size(); i++) {
				LayoutableNode child = (LayoutableNode) childNode.get(i);
				clearLayoutableNode(child);
			}
			childNode.clear();
		}
		node.clear();
	}

	/**
	 * 清除文档结构
	 */
	public synchronized void clearDocumentData() {

		// The method is synchronized on this object, and each reference is nulled right after it
		// is cleared, so a second call skips it. mBodyElement must be a LayoutableNode or the cast
		// throws ClassCastException.
		if (mBodyElement != null) {
			clearLayoutableNode((LayoutableNode) mBodyElement);
			mBodyElement = null;
		}

		if (mDocument != null) {
			mDocument.clear();
			mDocument = null;
		}
	}

	/**
	 * 读取章节id
	 * 
	 * @return 章节id
	 */
	public String getChapterId() {
		return mChapterId;
	}

	/**
	 * 设置章节id
	 * 
	 * @param cid 章节id
	 */
	public void setChapterId(String cid) {
		this.mChapterId = cid;
	}

	/**
	 * 设置当前章节第一个字符偏移
	 * 
	 * @param chapterOffset
	 *            文本数据在章节中的偏移
	 */
	public void setDataOffsetInChapter(int chapterOffset) {
		this.mDataOffsetInChapter = chapterOffset;
	}

	/**
	 * 读取文本数据在章节中的偏移
	 * 
	 * @return 文本数据在章节中的偏移
	 */
	public int getDataOffsetInChapter() {
		return mDataOffsetInChapter;
	}

	/**
	 * 在layout偏移与毫米偏移之间转换
	 * 
	 * @param offset
	 * @param isLayout
	 *            true时layout偏移转毫米偏移, false时毫米偏移转layout偏移
	 */

	public int transformOffset(int offset, boolean isLayout) {
		// An offset below mDataOffsetInChapter clamps to it. Otherwise the first top-level body
		// child whose subtree holds pos supplies the deepest matching node, and pos is shifted by
		// the gap between that node's starts in the two spaces. Images, video and audio map to the
		// node's start whatever the offset inside them. The in-range paths need mBodyElement to be
		// set.
		int pos = offset;

		if (isLayout) {// layout转毫米
			if (offset < mDataOffsetInChapter) {
				pos = mDataOffsetInChapter;
			} else if (0 >= mContentLength + mDataOffsetInChapter) {
				pos = mContentLength + mDataOffsetInChapter - 1;
			} else {
				LayoutableNode body = (LayoutableNode) mBodyElement;
				List childNodes = body.getChildrenToLayout();
				if (childNodes != null) {
					Iterator iter = childNodes.iterator();
					while (iter.hasNext()) {
						LayoutableNode child = (LayoutableNode) iter.next();
						LayoutableNode matchedVisibleNode = getNodeByLayoutOffset(
								child, pos);
						if (matchedVisibleNode != null) {
							if (matchedVisibleNode instanceof HtmlTextNode) {
								// Example: a text node starting at layout 100 and meb 250, with
								// pos 105, gives 250 + 105 - 100 = 255.
								pos = matchedVisibleNode.getNodeMebOffset()
								+ pos
								- matchedVisibleNode.getOffset();
							}else if((matchedVisibleNode instanceof HtmlImg)
									||(matchedVisibleNode instanceof HtmlVideo)
									||(matchedVisibleNode instanceof HtmlAudio)){
								// An image at layout 300 and meb 900 maps layout 300, or any later
								// offset inside it, to 900.
								pos = matchedVisibleNode.getNodeMebOffset();
							}
							else {
								pos = matchedVisibleNode.getNodeMebOffset()
										+ pos
										- matchedVisibleNode.getOffset();
							}
							// Only the first matching top-level child is used. If none matches,
							// pos stays the input offset and only the clamp below applies.
							break;
						}
					}
				}

				// Keeps the result within [mDataOffsetInChapter, mDataOffsetInChapter +
				// mMebContentLength - 1]. With a start of 1000 and a length of 500, 1600 becomes
				// 1499.
				if (pos < mDataOffsetInChapter) {
					pos = mDataOffsetInChapter;
				} else if (pos >= mMebContentLength + mDataOffsetInChapter) {
					pos = mMebContentLength + mDataOffsetInChapter - 1;
				}
			}
		} else {// 毫米转layout
			// In this direction an offset equal to the start also maps to the start. Any meb
			// offset at or past the meb end maps to the last layout position.
			if (offset <= mDataOffsetInChapter) {
				pos = mDataOffsetInChapter;
			} else if (offset >= mMebContentLength + mDataOffsetInChapter) {
				pos = mContentLength + mDataOffsetInChapter - 1;
			} else {
				LayoutableNode body = (LayoutableNode) mBodyElement;
				List childNodes = body.getChildrenToLayout();
				if (childNodes != null) {
					Iterator iter = childNodes.iterator();
					while (iter.hasNext()) {
						LayoutableNode child = (LayoutableNode) iter.next();
						LayoutableNode matchedVisibleNode = getNodeByMebOffset(
								child, pos);
						if (matchedVisibleNode != null) {
							if (matchedVisibleNode instanceof HtmlTextNode) {								
								// This is the inverse rebasing: with the node at layout 100 and
								// meb 250, meb 255 gives 100 + 255 - 250 = 105.
								pos = matchedVisibleNode.getOffset() + pos
								- matchedVisibleNode.getNodeMebOffset();	
							}else if((matchedVisibleNode instanceof HtmlImg)
									||(matchedVisibleNode instanceof HtmlVideo)
									||(matchedVisibleNode instanceof HtmlAudio)){								
								pos = matchedVisibleNode.getOffset();
							}else{
								pos = matchedVisibleNode.getOffset() + pos
								- matchedVisibleNode.getNodeMebOffset();
							}
							break;
						}
					}
				}
			}
		}
		return pos;

	}

	/**
	 * Returns the deepest node in parent's subtree whose layout range [getOffset(), getOffset() +
	 * getContentLength()) holds offset, or null when parent's own range misses it. Children are
	 * tried in order and the first hit wins. If parent covers the offset but no child does, parent
	 * itself is returned.
	 */
	private LayoutableNode getNodeByLayoutOffset(LayoutableNode parent,
			int offset) {
		LayoutableNode matchedLayoutNode = null;
		int startOffset = parent.getOffset();
		int textLength = parent.getContentLength();

		// The end is exclusive, so a zero-length node never matches.
		if (startOffset <= offset && startOffset + textLength > offset) {
			matchedLayoutNode = parent;
			List childrenToLayout = parent.getChildrenToLayout();
			if (childrenToLayout == null || childrenToLayout.size() <= 0) {
				return parent;
			}
			Iterator it = childrenToLayout.iterator();
			while (it.hasNext()) {
				matchedLayoutNode = getNodeByLayoutOffset(
						(LayoutableNode) it.next(), offset);
				if (matchedLayoutNode != null) {
					return matchedLayoutNode;
				}
			}
			// 没有子节点命中时返回父节点
			return parent;
		}
		return matchedLayoutNode;
	}

	/**
	 * Uses the same search as getNodeByLayoutOffset, but over the meb range starting at
	 * getNodeMebOffset() with length getNodeMebLength().
	 */
	private LayoutableNode getNodeByMebOffset(LayoutableNode parent,
			int offset) {
		LayoutableNode matchedLayoutNode = null;
		int startOffset = parent.getNodeMebOffset();
		int textLength = parent.getNodeMebLength();
		if (startOffset <= offset && startOffset + textLength > offset) {
			matchedLayoutNode = parent;
			List childrenToLayout = parent.getChildrenToLayout();
			if (childrenToLayout == null || childrenToLayout.size() <= 0) {
				return parent;
			}
			Iterator it = childrenToLayout.iterator();
			while (it.hasNext()) {
				matchedLayoutNode = getNodeByMebOffset(
						(LayoutableNode) it.next(), offset);
				if (matchedLayoutNode != null) {
					return matchedLayoutNode;
				}
			}
			// 没有子节点命中时返回父节点
			return parent;
		}
		return matchedLayoutNode;
	}
}
