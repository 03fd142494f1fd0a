/*
 * Lays out one reading page as a container of block children, sizing it from their heights and
 * taking its offset range from the unit nodes the children flatten into. Those unit nodes, the
 * ordered character list, the joined page text and its sentence split are built lazily on first
 * request and stay cached until clear() sets them to null. Touch input goes first to embedded
 * CNView widgets, then through a down/move/up state machine that hits text regions and hands
 * footnote taps and digest or footnote long presses to the ClientInteractive. Widget callbacks
 * record which video, audio, image or note is being processed and usually notify the client with a
 * PageChangeEvent.
 */
package com.neusoft.html.layout.nodes;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.neusoft.graphics.ReaderPaint;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.BorderStyle;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PageType;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.graphic.RectFillObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutInfoImpl;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.widget.CNAudio;
import com.neusoft.html.layout.nodes.widget.CNButton;
import com.neusoft.html.layout.nodes.widget.CNImage;
import com.neusoft.html.layout.nodes.widget.CNNoteButton;
import com.neusoft.html.layout.nodes.widget.CNVideo;
import com.neusoft.html.layout.nodes.widget.CNView;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;
import com.neusoft.html.layout.nodes.widget.interactive.EventCallback;
import com.neusoft.html.layout.nodes.widget.interactive.MediaData;
import com.neusoft.html.layout.nodes.widget.interactive.MediaQuality;
import com.neusoft.html.view.annotion.Annotation;
import com.neusoft.html.view.annotion.BookNoteAnnotation;
import com.neusoft.html.view.region.BookDigestRegionSoul;
import com.neusoft.html.view.region.FootNoteRegionSoul;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.html.view.region.Soul;
import com.neusoft.html.view.region.TextRegion;
import com.neusoft.reader.event.PageChangeEvent;
import com.neusoft.reader.page.InteractivePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MebPageEntry extends BlockContainer implements EventCallback, InteractivePage {
	/**
	 * A match ends a sentence: a run of line breaks, dots at the very end of the text, a run of
	 * punctuation optionally followed by closing brackets, quotes or blanks and then line breaks,
	 * or dots followed by at least one such closer; for "甲。”\n乙" the first match covers "。”\n", so
	 * the closing quote and newline stay with the first sentence.
	 */
	protected static final String SENTENCE_BREAK = "([\r\n]+)|((\\.)+$)|([，。；：？！…～—,;:?!．]+[）}】」～’》”\\)〉｝>］\" \t\f]*([\r\n]+)?)|(\\.+[）}】」～’》”\\)〉｝>］\" \t\f]+([\r\n]+)?)";
	/**
	 * Compiled once and used by findSentence(); findSentence(String) compiles its own copy on
	 * every call.
	 */
	protected static final Pattern Sentence_PATTER = Pattern
			.compile(SENTENCE_BREAK);

	/** ClientInteractive **/
	protected ClientInteractive mClientInteractive;
	/** LayoutInfo **/
	protected Map mLayoutedInfos = null;
	public float mBottomY, mTopY;
	protected int mStartInData = 0;
	protected int mFisrtParaLength = 0;
	protected int mEndInData = 0;
	
	protected String mPageContent = "";
	/**
	 * Cache for getPageCharacterContent; an empty value means "not built", so a page without
	 * characters rebuilds it on every call.
	 */
	protected String mPageCharacterContent = "";

	/**
	 * Image names referenced by this page; created on the first addImage and matched by substring
	 * in hasImage.
	 */
	protected List mImageList = null;// 本页面引用的图片
	protected boolean mIsPageLayoutOver = false;// 是否页面布局结束
	protected String mChapterId = null;
	protected int mDataStart = 0;
	// contains all Character Node
	protected List mCharacters = new ArrayList();
	/**
	 * Sentence split cached by findSentence(); it is rebuilt only when this list is null or empty.
	 */
	protected List mSentences = new ArrayList();
	/**
	 * Trailing text after the last sentence break, kept apart so callers can add it to or remove
	 * it from mSentences.
	 */
	protected Sentence mInCompleteSentence = null;

	protected List mExtraAnnotions = new ArrayList();

	// 前端Region
	protected List mFrontRegions = new ArrayList();
	// 后端Region
	protected List mBackgroundRegions = new ArrayList();

	protected boolean mHasFillExtraAnt = false;// the page has fill extra
												// ants info
	protected boolean mHasCreateExtraRegion = false;// create digest and note
													// Region

	protected boolean isCompleteSentencesEnd = true;// 判断最后一个句公元音是否完整

	/**
	 * Set only when getPageCharacterContent builds the text; stays 0 until then.
	 */
	private int mCharCount = 0;
	// paints
	private Map mPaintMap = new HashMap();

	/**
	 * IMGPAGE makes pickUpUnitNodes take the children as they are and layoutStage2 paint a black
	 * background.
	 */
	private PageType mPageType = PageType.NORMAL;

	// CNView List
	private List mViewList = new ArrayList();

	/**
	 * Both extra-annotation flags start false so annotations and regions are filled for this page
	 * on first use.
	 */
	public MebPageEntry(LayoutInfo pof, LayoutContext layoutContext) {
		super(pof);
		mHasFillExtraAnt = false;
		mHasCreateExtraRegion = false;
		mLayoutContext = layoutContext;
	}

	/**
	 * Same as the two-argument form but also sets the node's offset and length in the source data.
	 */
	public MebPageEntry(LayoutInfo pof, LayoutContext layoutContext,
			int mNodeOffset, int mNodeLength) {
		super(pof);
		mHasFillExtraAnt = false;
		mHasCreateExtraRegion = false;
		this.mNodeOffset = mNodeOffset;
		this.mNodeLength = mNodeLength;
		mLayoutContext = layoutContext;
	}

	/**
	 * The page is the root, so there is no parent to copy layout data from; this reports success
	 * without work.
	 */
	@Override
	public boolean setLayoutInformation(MebPageEntry rootNode,
			LayoutInfo layoutinfo, LayoutContext ctx) {
		return true;
	}

	@Override
	public void setChildLayoutInformation(MebPageEntry rootNode,
			LayoutInfo layoutinfo, LayoutContext ctx, LayoutableNode child,
			LayoutInfo childinfo, boolean doLoop) {
	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry rootNode,
			LayoutInfo layoutinfo, LayoutContext ctx, LayoutableNode child,
			LayoutInfo childinfo) {
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}

	/**
	 * @return mLayoutedInfos
	 */
	public Map getLayoutInfos() {
		if (null == mLayoutedInfos) {
			mLayoutedInfos = new HashMap();
		}
		return mLayoutedInfos;
	}

	/**
	 * @param node
	 *            LayoutableNode
	 * @return LayoutInfo
	 */
	public LayoutInfo getLayoutInfo(LayoutableNode node) {
		if (null == mLayoutedInfos) {
			mLayoutedInfos = new HashMap();
		}
		LayoutInfo info = (LayoutInfo) mLayoutedInfos.get(node);
		if (null == info) {
			info = new LayoutInfoImpl(node);
			mLayoutedInfos.put(node, info);
			info.setPageEntry(this);
		}
		return info;
	}

	/**
	 * Sums each child's content height plus vertical margins and borders; a child with content
	 * 100, margins 5 and 5 and borders 1 and 1 adds 112, so with a second child of 50 the page
	 * content height is 162. Width is the layout width minus horizontal margins and borders.
	 */
	@Override
	public void layoutStage1(MebPageEntry page, LayoutInfo currentLayoutInfo,
			LayoutStage stage, LayoutContext currentContext) {
		if (null == currentLayoutInfo || null == mChildrenNodes) {
			clear();
			return;
		}
		int count = mChildrenNodes.size();
		if (count <= 0) {
			clear();
			return;
		}

		LayoutableNode node = null;
		LayoutInfo childInfo = null;

		float sumHeight = 0;
		int i = 0;
		for (i = 0; i < count; i++) {
			node = (LayoutableNode) mChildrenNodes.get(i);
			childInfo = node.getLayoutInfo();
			// A child without layout info has overflowed the page and is removed; count-- and i--
			// make the loop look again at the element that moved into slot i.
			if (null == childInfo) {
				// Info is Over flow
				count--;
				i--;
				mChildrenNodes.remove(node);
				continue;
			}
			sumHeight += childInfo.getContentHeight()
					+ childInfo.getMarginBottom()
					+ childInfo.getMarginTop()
					+ childInfo.getBorderTop()
					+ childInfo.getBorderBottom();
		}
		// Every child overflowed, so the whole page is released.
		if (count <= 0) {
			// All of children is over flow
			clear();
			return;
		}
		float totalWidth = currentLayoutInfo.getLayoutWidth() - currentLayoutInfo.getMarginLeft()
				- currentLayoutInfo.getMarginRight() - currentLayoutInfo.getBorderLeft()
				- currentLayoutInfo.getBorderRight();
		float disHeight = 0;

		currentLayoutInfo.setContentWidth(totalWidth);
		currentLayoutInfo.setContentHeight(sumHeight + disHeight);
		node = (LayoutableNode) mChildrenNodes.get(0);
		node.getLayoutInfo();
		// The page's offset is that of its first remaining child.
		setOffset(node.getOffset());
		currentLayoutInfo.setLayoutStage(stage);
	}

	@Override
	public void layoutStage2(MebPageEntry page, LayoutInfo currentLayoutInfo, LayoutContext currentContext) {
		// Recomputes the offset range from the flattened unit nodes: with the first at offset 200
		// and the last at 450 with length 1, the page covers offset 200 with length 251.
		super.layoutStage2(page, currentLayoutInfo, currentContext);
		List ns = pickUpUnitNodes();
		if(ns != null && ns.size() > 0) {
			setOffset(((LayoutableNode) ns.get(0)).getOffset());
			LayoutableNode node = (LayoutableNode) ns.get(ns.size()-1);
			int offset = node.getOffset();
			setContentLength(node.getContentLength() + offset - getOffset());
		}
	   // Image pages get a black rectangle filling the whole layout area behind the content.
	   if (mPageType != null && mPageType == PageType.IMGPAGE) {
	        currentLayoutInfo.addGraphicsObject(new RectFillObject(0,0,currentLayoutInfo.getLayoutWidth(), currentLayoutInfo.getLayoutHeight(), Color.BLACK));
	    }
	   // Builds the character cache now, which also registers every CNView for touch handling.
	   getSequenceCharacters();
	}

	@Override
	public void addBlock(BlockContainer block, LayoutInfo pLayoutInfo,
			int nCurrentOffset) {
		// In forward order the block is placed below the content already laid out and appended;
		// otherwise it goes to the top of the content area and is inserted first.
		if (mIsForwardOrder) {
			mExtraBlockContainer = null;
			// When the first block starts after this node's own offset, the page continues an
			// element begun on an earlier page, so its top border and top margin are removed.
			if (mChildrenNodes.size() == 0 && nCurrentOffset > mNodeOffset) {
				if (null != mBorder) {
					mLayoutInfo.setBorderTop(0);
					mBorder.getTopBorder().setStyle(BorderStyle.NONE);
				}
				if (null != mMargin) {
					mLayoutInfo.setMarginTop(0);
					mMargin.top = 0;
				}
			}
			float fPosX = mLayoutInfo.getPosX() + mLayoutInfo.getMarginLeft()
					+ mLayoutInfo.getBorderLeft();
			float fPosY = mLayoutInfo.getPosY() + mLayoutInfo.getContentHeight()
					+ mLayoutInfo.getMarginTop() + mLayoutInfo.getBorderTop();
			float fWidth = mLayoutInfo.getLayoutWidth()
					- mLayoutInfo.getMarginLeft() - mLayoutInfo.getMarginRight()
					- mLayoutInfo.getBorderLeft() - mLayoutInfo.getBorderRight();
			float fNewX = mLayoutInfo.getPosX() + mLayoutInfo.getLayoutWidth();
			// If the left edges push past the right edge, or the width comes out negative, the
			// block gets width 0.01 so it still has a positive width.
			if (fPosX > fNewX) {
				fPosX = fNewX - 1.f / 100;
				fWidth = 1.f / 100;
			} else if (fWidth < 0) {
				fWidth = 1.f / 100;
			}
			pLayoutInfo.setPosX(fPosX);
			pLayoutInfo.setPosY(fPosY);
			mChildrenNodes.add(block);
			pLayoutInfo.setLayoutWidth(fWidth);
		} else {
			float fPosX = mLayoutInfo.getPosX() + mLayoutInfo.getMarginLeft()
					+ mLayoutInfo.getBorderLeft();
			float fPosY = mLayoutInfo.getPosY() + mLayoutInfo.getMarginTop()
					+ mLayoutInfo.getBorderTop();
			float fWidth = mLayoutInfo.getLayoutWidth()
					- mLayoutInfo.getMarginLeft() - mLayoutInfo.getMarginRight()
					- mLayoutInfo.getBorderLeft() - mLayoutInfo.getBorderRight();
			pLayoutInfo.setPosX(fPosX);
			pLayoutInfo.setPosY(fPosY);
			mChildrenNodes.add(0, block);
			pLayoutInfo.setLayoutWidth(fWidth);
		}
	}

	public void setStartInData(int start) {
		this.mStartInData = start;
	}

	public int getStartInData() {
		return this.mStartInData;
	}

	public void setEndInData(int endIn) {
		this.mEndInData = endIn;
	}

	public int getEndInData() {
		return this.mEndInData;
	}

	/**
	 * Joins the text of every character node in page order and caches the result together with its
	 * length.
	 */
	public String getPageCharacterContent() {
		if (null == mPageCharacterContent || mPageCharacterContent.length() == 0) {
			StringBuilder sb = new StringBuilder();
			List cList = getSequenceCharacters();
			for (Iterator i = cList.iterator(); i.hasNext();) {
				Character ch = (Character) i.next();
				sb.append(ch.getText());
			}
			mPageCharacterContent = sb.toString();
			mCharCount = mPageCharacterContent.length();
		}
		return mPageCharacterContent;
	}

	/**
	 * Each LayoutInfo is cleared before its map is dropped; afterwards the lists and maps here are
	 * null, so getters such as getExtraAnnotations return null.
	 */
	@Override
	public void clear() {
		if (null != mViewList) {
			mViewList.clear();
			mViewList = null;
		}
		if (null != mUnitNodes) {
			mUnitNodes.clear();
			mUnitNodes = null;
		}
		if (null != mLayoutedInfos) {
			Set set = mLayoutedInfos.entrySet();
			Iterator it = set.iterator();
			Map.Entry me = null;
			while (it.hasNext()) {
				me = (Map.Entry) it.next();
				((LayoutInfo) me.getValue()).clear();
			}
			mLayoutedInfos.clear();
			mLayoutedInfos = null;
		}
		if (null != mChildrenNodes) {
			mChildrenNodes.clear();
			mChildrenNodes = null;
		}
		if (null != mImageList) {
			mImageList.clear();
			mImageList = null;
		}
		mPageContent = null;
		if (null != mExtraAnnotions) {
			mExtraAnnotions.clear();
			mExtraAnnotions = null;
		}
		if (null != mSentences) {
			mSentences.clear();
			mSentences = null;
		}
		if (null != mCharacters) {
			mCharacters.clear();
			mCharacters = null;
		}
		mInCompleteSentence = null;
		if (null != mPaintMap) {
			mPaintMap.clear();
			mPaintMap = null;
		}
		mDocumentRsp = null;
		super.clear();
	}

	public void addImage(String imgName) {
		if (null == mImageList) {
			mImageList = new ArrayList();
		}
		mImageList.add(imgName);
	}

	/**
	 * Matches by substring: a stored "images/a.png" satisfies hasImage("a.png").
	 */
	public boolean hasImage(String imgName) {
		if (null != mImageList) {
			Iterator it = mImageList.iterator();
			String str = "";
			while (it.hasNext()) {
				str = (String) it.next();
				if (str.contains(imgName)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setIsPageLayoutOver(boolean over) {
		this.mIsPageLayoutOver = over;
	}

	public boolean isPageLayoutOver() {
		return this.mIsPageLayoutOver;
	}
    /**
     * Rebuilt from pickUpUnitNodes whenever the list is null or empty; Character nodes are kept in
     * order, CNView nodes are registered through addView and other nodes are skipped.
     */
    public List getSequenceCharacters() {
        if (mCharacters == null || mCharacters.size() <= 0) {
            mCharacters = new ArrayList();
            mUnitNodes = pickUpUnitNodes();
            Iterator it = mUnitNodes.iterator();
            LayoutableNode node = null;
            while(it.hasNext()) { 
                node = (LayoutableNode) it.next();
                if (node instanceof Character) {
                    mCharacters.add((Character) node);
                } else if (node instanceof CNView) {
                    addView((CNView)node);
                }
            }
        }
        return mCharacters;
    }

	public List getExtraAnnotations() {
		return mExtraAnnotions;
	}

	/**
	 * Duplicates by equals() are ignored; the list is recreated if clearExtraAnnotations nulled
	 * it.
	 */
	public void addExtraAnnotion(Annotation ant) {
		if (null == mExtraAnnotions) {
			mExtraAnnotions = new ArrayList();
		}
		if(!mExtraAnnotions.contains(ant)) {
		    mExtraAnnotions.add(ant);
		}
	}

	public void addFrontRegion(TextRegion region) {
		if (null == mFrontRegions) {
			mFrontRegions = new ArrayList();
		}
		mFrontRegions.add(region);
	}

	public void addBackgroundRegion(TextRegion region) {
		if (null == mBackgroundRegions) {
			mBackgroundRegions = new ArrayList();
		}
		mBackgroundRegions.add(region);
	}

	public List getFrontRegions() {
		return mFrontRegions;
	}

	public List getBackgroundRegions() {
		return mBackgroundRegions;
	}

	/**
	 * Nulls the annotation and region lists and resets both flags so annotations and regions are
	 * filled and created again; the add methods recreate the lists lazily.
	 */
	public void clearExtraAnnotations() {
		if (null != mExtraAnnotions) {
			mExtraAnnotions.clear();
			mExtraAnnotions = null;
		}
		if (null != mFrontRegions) {
			mFrontRegions.clear();
			mFrontRegions = null;
		}
		if (null != mBackgroundRegions) {
			mBackgroundRegions.clear();
			mBackgroundRegions = null;
		}
		mHasFillExtraAnt = false;
		mHasCreateExtraRegion = false;
	}

	public void setChapterId(String mChapterId) {
		this.mChapterId = mChapterId;
	}

	public String getChapterId() {
		return this.mChapterId;
	}

	public void setHasFillExtraAnt(boolean hasFill) {
		this.mHasFillExtraAnt = hasFill;
	}

	public boolean hasFillExtraAnt() {
		return this.mHasFillExtraAnt;
	}

	public void setHasCreateExtraRegion(boolean create) {
		this.mHasCreateExtraRegion = create;
	}

	public boolean hasCreateExtraRegion() {
		return this.mHasCreateExtraRegion;
	}

	/**
	 * Keeps book notes overlapping the half-open range [startInData, endInData): a note from 10 to
	 * 20 matches a query of 15 to 30 (15 < 20 and 30 > 10) but not 20 to 30.
	 */
	public BookNoteAnnotation[] findIntersectBookNote(int startInData,
			int endInData) {
		BookNoteAnnotation[] rsts = null;
		int count = 0;
		if (null != mExtraAnnotions) {
			rsts = new BookNoteAnnotation[mExtraAnnotions.size()];
			int f = 0;
			for (Iterator it = mExtraAnnotions.iterator(); it.hasNext();) {
				Annotation ant = (Annotation) it.next();
				if (ant instanceof BookNoteAnnotation) {
					f = ant.fromIndex();
					if (startInData < ant.toIndex() && endInData > f) {
						rsts[count] = (BookNoteAnnotation) ant;
						count++;
					}
				}
			}
		}
		// The result array is trimmed to the number of matches.
		if (count > 0 && null != rsts) {
			BookNoteAnnotation[] temp = new BookNoteAnnotation[count];
			System.arraycopy(rsts, 0, temp, 0, count);
			rsts = temp;
		}
		return rsts;
	}

	public String getTextInPage(int startInData, int endInData) {
		StringBuilder sb = new StringBuilder("");
		if (null != mUnitNodes) {
			LayoutInfo li = null;
			int f = 0;
			for (Iterator i = mUnitNodes.iterator(); i.hasNext();) {
				LayoutableNode cn = (LayoutableNode) i.next();
				li = cn.getLayoutInfo();
				f = cn.getOffset();
				if (li == null) {
					continue;
				}
				if (f >= startInData && f < endInData) {
					sb.append(li.getFakeCharactor());
				}
			}
		}
		return sb.toString().replaceAll("\ue004", "");
	}

	/**
	 * 获得本页中所有的句子，最后一个不完整的句子也会加入返回的句子列表
	 * 
	 * @return 获得本页中所有的句子
	 */
	public List findSentence() {
		// Each match closes a sentence running from the previous end to the match end, with the
		// match start stored as the break position. For "甲。乙" the sentences are "甲。" (0, 1, 2) and
		// the incomplete "乙" (2, 3, 3).
		if (null == mSentences || mSentences.size() <= 0) {
			mSentences = new ArrayList();
			this.mInCompleteSentence = null;
			this.isCompleteSentencesEnd = true;
			String content = getPageCharacterContent();
			// Sentence_MATCHER is static, so every page shares the same field.
			Sentence_MATCHER = Sentence_PATTER.matcher(content);
			int lastPos = 0;
			int entPos = 0;
			int endPos = 0;
			int count = content.length();
			while (Sentence_MATCHER.find()) {
				entPos = Sentence_MATCHER.start();
				endPos = Sentence_MATCHER.end();
				mSentences.add(new Sentence(lastPos, entPos, endPos, true,
						content.substring(lastPos, endPos)));
				lastPos = endPos;
			}
			if (lastPos < count) {
				this.isCompleteSentencesEnd = false;
				mInCompleteSentence = new Sentence(lastPos, count, count, false,
						content.substring(lastPos));
				mSentences.add(mInCompleteSentence);
			}
			// With one sentence or none, the page is treated as complete: for "乙" alone the entry
			// stays in the list but mInCompleteSentence becomes null.
			if (mSentences.size() <= 1) {
				this.isCompleteSentencesEnd = true;
				mInCompleteSentence = null;
			}
		}
		return mSentences;
	}

	protected static Matcher Sentence_MATCHER;

	/**
	 * Same split as findSentence() on any text, with no caching and no incomplete-sentence
	 * tracking.
	 */
	public List findSentence(String content) {
		Pattern PATTERN = Pattern.compile(SENTENCE_BREAK);
		List sentences = new ArrayList();
		Matcher MATCHER = PATTERN.matcher(content);
		int lastPos = 0;
		int entPos = 0;
		int endPos = 0;
		int count = content.length();
		while (MATCHER.find()) {
			entPos = MATCHER.start();
			endPos = MATCHER.end();
			sentences.add(new Sentence(lastPos, entPos, endPos, true, content
					.substring(lastPos, endPos)));
			lastPos = endPos;
		}
		if (lastPos < count) {
			sentences.add(new Sentence(lastPos, count, count, false, content
					.substring(lastPos)));
		}
		return sentences;
	}

	/**
	 * true makes sure the trailing incomplete sentence is in the cached list, false removes it;
	 * the removal lasts, because findSentence() does not rebuild a non-empty list.
	 */
	public List findSentence(boolean add) {
		findSentence();
		if (add) {
			if (!this.isCompleteSentencesEnd && null != mInCompleteSentence
					&& !mSentences.contains(mInCompleteSentence)) {
				mSentences.add(mInCompleteSentence);
			}
		} else {
			if (!this.isCompleteSentencesEnd && null != mInCompleteSentence
					&& mSentences.contains(mInCompleteSentence)) {
				mSentences.remove(mInCompleteSentence);
			}
		}
		return mSentences;
	}

	/**
	 * 获得本页中最后一个不完整的句子
	 * 
	 * @return
	 */
	public Sentence incompleteSentence() {
		findSentence();
		return mInCompleteSentence;
	}

	/**
	 * 根据句子下标，获得句子内容
	 * 
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public String getCharacterContent(int startIndex, int endIndex) {
		StringBuffer sb = new StringBuffer("");
		try {
			findSentence();
			Sentence sentence = null;
			for (int i = startIndex; i < endIndex; i++) {
				sentence = (Sentence) mSentences.get(i);
				sb.append(sentence.content);
			}
		} catch (Exception e) {
			return sb.toString();
		}
		return sb.toString();
	}

    /**
     * lastSetence decides whether the trailing incomplete sentence is included; the prefix comes
     * first, then every cached sentence in order.
     */
    public String getVoicePageContent(String prefix, boolean lastSetence) {
        StringBuffer sb = new StringBuffer("");
        findSentence(lastSetence);
        getSequenceCharacters();
        if (prefix != null && prefix.length() > 0) {
            sb.append(prefix);
        }
        incompleteSentence();
        Iterator it = mSentences.iterator();
        while (it.hasNext()) {
            sb.append(((Sentence) it.next()).content);
        }
        return sb.toString();
    }

	/**
	 * Returns a clone of the incomplete sentence only after findSentence(false) has taken it out
	 * of the list; otherwise null.
	 */
	public Sentence getTrashSentence() {
		incompleteSentence();
		if (null != mSentences && null != mInCompleteSentence
				&& !mSentences.contains(mInCompleteSentence)) {
			return mInCompleteSentence.clone();
		} else {
			return null;
		}
	}

	public String getTrashSentenceContent() {
		incompleteSentence();
		if (null != mSentences && null != mInCompleteSentence
				&& !mSentences.contains(mInCompleteSentence)) {
			return mInCompleteSentence.content;
		} else {
			return null;
		}
	}

	/**
	 * Stays 0 until getPageCharacterContent has built the text.
	 */
	public int getCharacterCount() {
		return mCharCount;
	}

	/**
	 * Returns true when the page has no child nodes, including after clear().
	 */
	public boolean exsitParagraph() {
		if (null == mChildrenNodes || mChildrenNodes.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	public ReaderPaint getPaint(LayoutContext lc) {
		return null != mPaintMap ? (ReaderPaint) mPaintMap.get(lc) : null;
	}

	public void setPaint(LayoutContext lc, ReaderPaint pt) {
		if (null != mPaintMap) {
			mPaintMap.put(lc, pt);
		}
	}

	/**
	 * 重置使用该FontColor的画笔
	 * 
	 * @param fc
	 */
	public void resetFontColor(FontColor fc) {
		if (null != mPaintMap) {
			Set set = mPaintMap.entrySet();
			Iterator it = set.iterator();
			Map.Entry me = null;
			ReaderPaint pt = null;
			while (it.hasNext()) {
				me = (Map.Entry) it.next();
				pt = (ReaderPaint) me.getValue();
				if (pt.getFontColor() == fc) {
					pt.setFontColor(fc);
				}
			}
		}
	}

	/**
	 * Front regions are searched before background regions and the first region that the filter
	 * accepts and that is hit within radius wins; filter must not be null.
	 */
	public TextRegion findRegion(int x, int y, int radius, TextRegion.Filter filter) {
		if (null != mFrontRegions) {
			TextRegion rtn = null;
			for (Iterator it = mFrontRegions.iterator(); it.hasNext();) {
				rtn = (TextRegion) it.next();
				if (filter.accept(rtn) && rtn.hit(x, y, radius)) {
					return rtn;
				}
			}
		}
		if (null != mBackgroundRegions) {
			TextRegion rtn = null;
			for (Iterator it = mBackgroundRegions.iterator(); it.hasNext();) {
				rtn = (TextRegion) it.next();
				if (filter.accept(rtn) && rtn.hit(x, y, radius)) {
					return rtn;
				}
			}
		}
		return null;
	}

    public TextRegion findSupportedRegion(int x, int y) {
        // MAX_DISTANCE, 10, is the hit tolerance radius used for touch lookups.
        return findRegion(x, y, MAX_DISTANCE, TextRegion.SupportedRegionFilter);
    }
	public TextRegion findBookNoteRegion(int x, int y) {
		return findRegion(x, y, MAX_DISTANCE, TextRegion.BookNoteRegionFilter);
	}

	public TextRegion findRegion(int x, int y, TextRegion.Filter filter) {
		return findRegion(x, y, MAX_DISTANCE, filter);
	}
	/**
	 * 该页面对应到章节中的起始位置
	 */
	protected int mOffsetInChapter;

	public void setOffsetInChapter(int offsetInChapter) {
		this.mOffsetInChapter = offsetInChapter;
	}

	/**
	 * @return mOffsetInChapter
	 */
	public int getOffsetInChapter() {
		return this.mOffsetInChapter;
	}

	public PageType getPageType() {
		return mPageType;
	}

	public void setPageType(PageType aType) {
		mPageType = aType;
	}

	/**
	 * @param xHtmlship
	 *            LayoutableNode
	 */
	public void addChild(LayoutableNode xHtmlship) {
		if (null == mChildrenNodes) {
			mChildrenNodes = new ArrayList();
		}
		mChildrenNodes.add(xHtmlship);
	}

	public void clearChildren() {
		if (null != mChildrenNodes) {
			mChildrenNodes.clear();
		}
	}
	@Override
	public List pickUpUnitNodes() {
		if (null == mUnitNodes) {
			mUnitNodes = new ArrayList();
			if (null != mChildrenNodes && mChildrenNodes.size() > 0) {
				if (mPageType == PageType.IMGPAGE) {
					mUnitNodes.addAll(mChildrenNodes);
					return mUnitNodes;
				}
				for (Iterator it = mChildrenNodes.iterator(); it.hasNext();) {
					LayoutableNode blc = (LayoutableNode) it.next();
					mUnitNodes.addAll(blc.pickUpUnitNodes());
				}
			}
		}
		return mUnitNodes;
	}

	/* --------------------------support event ------------------------- begin **/
	public static final int MAX_DISTANCE = 10;
	private TextRegion mTouchRegion = null;

	/**
	 * Widgets get the event first and a widget that consumes it ends processing; otherwise the
	 * gesture state below decides between tap, long press and drag.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean b;
		if (null != mViewList) {
			for (Iterator it = mViewList.iterator(); it.hasNext();) {
				if (((CNView) it.next()).onTouchEvent(event)) {
					return true;
				}
			}
		}
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mTouchRegion = null;
			// A DOWN while a short-click runnable is still pending is the second tap of a double
			// tap; otherwise the long-click timer starts.
			if (myPendingShortClickRunnable != null) {
				this.removeCallbacks(myPendingShortClickRunnable);
				myPendingShortClickRunnable = null;
				myPendingDoubleTap = true;
			} else {
				postLongClickRunnable();
				myPendingPress = true;
			}

			// The region under the finger is kept for onFingerSingleTap and onLongPress.
			mTouchRegion = findSupportedRegion(x, y);
			myScreenIsTouched = true;
			myPressedX = x;
			myPressedY = y;
			b = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (!myScreenIsTouched) {
				mTouchRegion = null;
				b = false;
				break;
			}
			final ViewConfiguration config = ViewConfiguration
					.get(HtmlViewer.getIntance().getApplication());
			// Slop comes from the application's ViewConfiguration; movement beyond it on either
			// axis rules out a double tap.
			final int slop = config.getScaledTouchSlop();
			final boolean outOfSlop = Math.abs(myPressedX - x) > slop
					|| Math.abs(myPressedY - y) > slop;
			if (outOfSlop) {
				myPendingDoubleTap = false;
			}
			if (myLongClickPerformed) {
				onFingerMoveAfterLongPress(x, y);
			} else {
				// The first move beyond slop cancels pending clicks and turns the press into a
				// drag that starts at the original down point.
				if (myPendingPress && outOfSlop) {
					if (myPendingShortClickRunnable != null) {
						this.removeCallbacks(myPendingShortClickRunnable);
						myPendingShortClickRunnable = null;
					}
					if (myPendingLongClickRunnable != null) {
						this.removeCallbacks(myPendingLongClickRunnable);
					}
					onFingerPress(myPressedX, myPressedY);
					myPendingPress = false;
				}
				if (!myPendingPress) {
					onFingerMove(x, y);
				}
			}

			b = false;
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (!myScreenIsTouched) {
				mTouchRegion = null;
				b = false;
				break;
			}
			if (myPendingDoubleTap) {
				onFingerDoubleTap(x, y);
			}

			if (myLongClickPerformed) {
				onFingerReleaseAfterLongPress(x, y);
				b = false;
			} else {
				if (myPendingLongClickRunnable != null) {
					this.removeCallbacks(myPendingLongClickRunnable);
					myPendingLongClickRunnable = null;
				}
				// Since isDoubleTapSupported() returns false here, a pending press is handled at
				// once and its single-tap result is returned.
				if (myPendingPress) {
					if (isDoubleTapSupported()) {
						if (myPendingShortClickRunnable == null) {
							myPendingShortClickRunnable = new ShortClickRunnable();
						}
						this.postDelayed(myPendingShortClickRunnable,
								ViewConfiguration.getDoubleTapTimeout());
						b = false;
					} else {
						b = onFingerSingleTap(x, y);
					}
				} else {
					onFingerRelease(x, y);
					b = false;
				}

			}
			// Per-gesture flags are reset so the next DOWN starts fresh.
			myPendingDoubleTap = false;
			myPendingPress = false;
			myScreenIsTouched = false;
			break;
		}
		// Other actions end the gesture without calling any finger handler.
		default: {
			myScreenIsTouched = false;
			mTouchRegion = null;
			b = false;
			break;
		}
		}
		return b;
	}

	/**
	 * Gesture state shared between onTouchEvent and the posted runnables.
	 */
	private volatile MebPageEntry.LongClickRunnable myPendingLongClickRunnable;
	private volatile boolean myPendingDoubleTap;
	volatile MebPageEntry.ShortClickRunnable myPendingShortClickRunnable;
	volatile boolean myPendingPress;
	volatile boolean myLongClickPerformed;

	private boolean myScreenIsTouched;
	int myPressedX;
	int myPressedY;

    /**
     * The long-click delay is twice the system long-press timeout: with a 500 ms timeout it fires
     * after 1000 ms.
     */
    private void postLongClickRunnable() {
        myLongClickPerformed = false;
        myPendingPress = false;

        if (myPendingLongClickRunnable == null) {
            myPendingLongClickRunnable = new LongClickRunnable();
        }
        postDelayed(myPendingLongClickRunnable, ViewConfiguration
                .getLongPressTimeout() * 2);
    }
    /**
     * Created with the no-argument constructor, so runnables run on the looper of the thread that
     * built this page.
     */
    private Handler mHandler = new Handler();

    private void postDelayed(Runnable r, long delayMs) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(r, delayMs);
    }

    private void removeCallbacks(Runnable r) {
        if (mHandler != null) {
            mHandler.removeCallbacks(r);
        }
    }

    /**
     * Marks the long click as performed only if performLongClick returns true, which it never does
     * here, so the after-long-press paths are reached only through an override.
     */
    private class LongClickRunnable implements Runnable {
		public void run() {
			if (performLongClick()) {
				myLongClickPerformed = true;
			}
		}
	}

	public boolean performLongClick() {
		return false;
	}

	/**
	 * Fires the deferred single tap at the original down point; the result is ignored.
	 */
	private class ShortClickRunnable implements Runnable {
		public void run() {
			if (onFingerSingleTap(
					myPressedX, myPressedY)) {
			}
		}
	}

	boolean isDoubleTapSupported() {
		return false;
	}

	void onFingerDoubleTap(int x, int y) {
		// 双击事件
	}

	void onFingerReleaseAfterLongPress(int x, int y) {
	}

	/**
	 * Handles only footnote regions when a client is set, passing the region's first rectangle;
	 * the stored region is cleared, so another tap needs a new DOWN.
	 */
	boolean onFingerSingleTap(int x, int y) {
		if (null != mTouchRegion && null != mTouchRegion) {
			if (null != mTouchRegion.getSoul()) {
			    if (mTouchRegion.getSoul() instanceof FootNoteRegionSoul
						&& null != mClientInteractive) {
					FootNoteRegionSoul snrs = (FootNoteRegionSoul) mTouchRegion
							.getSoul();
					if (null != snrs) {
						Rectangle[] rs = mTouchRegion.getRects();
						mTouchRegion = null;
						return mClientInteractive.onNoteAnnotationShow(
								snrs.getBookNoteAnnotation(), rs[0]);
					}
				}
			}
		}
		return false;
	}

	void onFingerRelease(int x, int y) {
	}

	void onFingerMoveAfterLongPress(int x, int y) {
	}

	void onFingerPress(int x, int y) {
	}

	void onFingerMove(int x, int y) {
	}

	/* --------------------------support event ------------------------- end **/

    public void addView(CNView view) {
		// Duplicates are ignored, and so is every view after clear() has nulled the list.
		if(null != mViewList && !mViewList.contains(view)) {
			mViewList.add(view);
		}
	}

	public void setClientInteractive(ClientInteractive ci) {
		this.mClientInteractive = ci;
	}

	// the pointer to the media which now is under processing
	private CNVideo mProcessingVideo;
	private CNAudio mProcessingAudio;
	private CNImage mProcessingImage;
	private CNNoteButton mProcessingNote;

	public void showBookNote(CNButton view, String id, Rectangle point) {
	}

	@Override
	public void changeVideoQuality(CNVideo view, MediaData.MediaUrl aMediaUrl) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingVideo) {

		}

		// Records the video, notifies the client that the page changed, then passes the chosen
		// media URL.
		mProcessingVideo = view;
		mClientInteractive.onPageChange(new PageChangeEvent(this));
		mClientInteractive.onMedia(aMediaUrl);

	}

	@Override
	public void changeAudioQuality(CNAudio view, MediaData.MediaUrl aMediaUrl, MediaQuality[] aMediaQuality) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingAudio) {

		}
		mProcessingAudio = view;
		mClientInteractive.onPageChange(new PageChangeEvent(this));
		mClientInteractive.onMediaQualities(aMediaUrl, aMediaQuality);

	}

	@Override
	public void playVideo(CNVideo view, MediaData.MediaUrl aMediaUrl, int aFlag) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingVideo) {

		}
		// Unlike the other media callbacks this sends no PageChangeEvent before starting playback.
		mProcessingVideo = view;
		mClientInteractive.onMediaPlay(aMediaUrl, aFlag);

	}
	@Override
	public void playAudio(CNAudio view, MediaData.MediaUrl aMediaUrl, int aFlag) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingAudio) {

		}
		mProcessingAudio = view;
		mClientInteractive.onPageChange(new PageChangeEvent(this));
		mClientInteractive.onMediaEvent(aMediaUrl, aFlag);

	}
	@Override
	public void onAudioProgressChanged(CNAudio aView, String aUrl, int aPosition,
			boolean aPlaying, int aDuration) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingAudio) {

		}
		mProcessingAudio = aView;
		mClientInteractive.onPageChange(new PageChangeEvent(this));
		mClientInteractive.onLabelPosition(aUrl, aPosition, aPlaying, aDuration);

	}

	@Override
	public void showNote(CNNoteButton aBtn, String aFileUrl, Rectangle point) {
		if (null == mClientInteractive) {
			return;
		}
		if (null != mProcessingNote) {

		}
		mProcessingNote = aBtn;

		mClientInteractive.onTextShow(aFileUrl, point);

	}

	@Override
	public void showZoomedImage(CNImage aImage, String aUrl, Rectangle aRect) {
		if (null == mClientInteractive) {
			return;
		}
		// Only one zoomed image is marked at a time; a different previously zoomed image is set
		// back to CNView.VISIBLE first.
		if (null != mProcessingImage) {
			if (mProcessingImage != aImage) {
				mProcessingImage.setVisibility(CNView.VISIBLE);
			}
		}

		// The new image stays hidden until recoverImage or resetMedia makes it visible again.
		mProcessingImage = aImage;
		mProcessingImage.setVisibility(CNView.INVISIBLE);
		mClientInteractive.onPageChange(new PageChangeEvent(this));
		mClientInteractive.onImageShow(aUrl, aRect);

	}

    @Override
    public void invalidate(Rectangle aRect) {
        if (null == mClientInteractive) {
            return;
        }
        // Only logs when a client is set; nothing is redrawn here.
        Log.i("", "zxc invalidate(Rectangle rect)");
    }

    /**
     * Shows the hidden zoomed image again and forgets it, notifying the client if one is set.
     */
    public void recoverImage() {
		if (null != mProcessingImage) {
			mProcessingImage.setVisibility(CNView.VISIBLE);
            mProcessingImage = null;
			if (null != mClientInteractive) {
				mClientInteractive.onPageChange(new PageChangeEvent(this));
			}
		}
	}

    /**
     * Applies to the audio widget recorded by the last audio callback; does nothing if there is
     * none.
     */
    public void setAudioQuality(MediaQuality aquality) {
		if (null != mProcessingAudio) {
			mProcessingAudio.setAudioQuality(aquality);
			if (null != mClientInteractive) {
				mClientInteractive.onPageChange(new PageChangeEvent(this));

			}
		}
    }

    public void setAudioTime(String current, String time, int duration, boolean show) {
		if (null != mProcessingAudio) {
			mProcessingAudio.setAudioTime(current, time, duration, show);
			if (null != mClientInteractive) {
				mClientInteractive.onPageChange(new PageChangeEvent(this));
			}
		}
	}
	/**
	 * Resets the audio display, restores the zoomed image and forgets the video, sending a single
	 * page-change notification only if any of them was set.
	 */
	public void resetMedia() {
		boolean flag = false;

		if (null != mProcessingAudio) {
			mProcessingAudio.setAudioTime(null, null, 0, false);
			mProcessingAudio = null;
			flag = true;
		}

		if (null != mProcessingImage) {
			mProcessingImage.setVisibility(CNView.VISIBLE);
			mProcessingImage = null;
			flag = true;
		}

		if (null != mProcessingVideo) {
			mProcessingVideo = null;
			flag = true;
		}
		if (flag && null != mClientInteractive) {
			mClientInteractive.onPageChange(new PageChangeEvent(this));
		}

	}
	/**
	 * 通过给定字符的位置，查找对应的位置
	 */
	public Rectangle[] findMaxCharacterRectangle(int start, int end) {
		Rectangle oldRectangle = null;
		LayoutableNode onLayoutableNode = null;
		List characterNodes = getSequenceCharacters();
		int character_Com_pos = 0;// 已找到的字符数
		int startIndex = getOffset();
		int count = startIndex + getContentLength();
		if (start >= end || end <= startIndex || start > count || null == characterNodes) {
			return null;
		}
		if (start < startIndex) {
			start = startIndex;
		}
		if (end > count) {
			end = count;
		}
		if (null != characterNodes) {
			Rectangle[] rects = new Rectangle[end - start];
			int offset = 0;
			LayoutInfo layoutInfo = null;
			LayoutableNode cNode = null;
			for (Iterator iterator = characterNodes.iterator(); iterator.hasNext();) {
				cNode = (LayoutableNode) iterator.next();
				offset = cNode.getOffset();// 该字符对应的偏移量
				if (offset < start) {
					continue;
				}
				if (offset >= end) {
					break;
				}

				layoutInfo = cNode.getLayoutInfo();

				// From here count is the write index into rects.
				count = character_Com_pos;
				rects[count] = new Rectangle();
				Rectangle rect = layoutInfo.getMaxRectangle();
				rects[count].set(rect.left, rect.top, rect.right, rect.bottom);

				LayoutableNode parentNode = cNode.getParentLayoutNode();

				// 同一父节点中的前一个字符延伸到当前字符的左边
				if (null != oldRectangle && onLayoutableNode == parentNode) {
					oldRectangle.set(oldRectangle.left, oldRectangle.top,
							rect.left, oldRectangle.bottom);
				}
				onLayoutableNode = parentNode;

				character_Com_pos++;
				oldRectangle = rects[count];
			}

			if (character_Com_pos == 0) {
				return null;
			}

			if (character_Com_pos < rects.length) {
				Rectangle[] temp = new Rectangle[character_Com_pos];
				System.arraycopy(rects, 0, temp, 0, character_Com_pos);
				rects = temp;
			}

			return rects;

		}
		return null;
	}

	/**
	 * Same as findMaxCharacterRectangle but walks all unit nodes, widgets included, instead of
	 * characters only.
	 */
	public Rectangle[] findMaxRectangle(int start, int end) {
		Rectangle oldRectangle = null;
		LayoutableNode onLayoutableNode = null;
		List childs = pickUpUnitNodes();
		int startIndex = getOffset();
		int count = startIndex + getContentLength();
		if (start >= end || end <= startIndex || start > count || null == childs) {
			return null;
		}
		if (start < startIndex) {
			start = startIndex;
		}
		if (end > count) {
			end = count;
		}
		if (null != childs) {
			Rectangle[] rects = new Rectangle[end - start];
			int offset = 0;
			int index = 0;
			LayoutInfo li = null;
			LayoutableNode cNode = null;
			for (Iterator it = childs.iterator(); it.hasNext();) {
				cNode = (LayoutableNode) it.next();
				offset = cNode.getOffset();// 该字符对应的偏移量
				if (offset < start) {
					continue;
				}
				if (offset >= end) {
					break;
				}
				li = cNode.getLayoutInfo();
				rects[index] = new Rectangle();
				Rectangle rect = li.getMaxRectangle();
				rects[index].set(rect.left, rect.top, rect.right, rect.bottom);

				LayoutableNode parentNode = cNode.getParentLayoutNode();

				// 同一父节点中的前一个节点延伸到当前节点的左边
				if (null != oldRectangle && onLayoutableNode == parentNode) {
					oldRectangle.set(oldRectangle.left, oldRectangle.top,
							rect.left, oldRectangle.bottom);
				}
				onLayoutableNode = parentNode;

				oldRectangle = rects[index];
				index++;
			}

			if (index == 0) {
				return null;
			}

			if (index < rects.length) {
				Rectangle[] temp = new Rectangle[index];
				System.arraycopy(rects, 0, temp, 0, index);
				rects = temp;
			}

			return rects;

		}
		return null;
	}

	/**
	 * True only for a page with no characters whose unit nodes are all CNImage; a page with no
	 * nodes at all is false.
	 */
	public boolean isImagePage() {
		// 如果其元素只存在图片，则为图片页
		List cNodes = getSequenceCharacters();
		if (null != cNodes && cNodes.size() > 0) {
			return false;
		}
		cNodes = pickUpUnitNodes();
		if (null != cNodes && cNodes.size() > 0) {
			for (Iterator it = cNodes.iterator(); it.hasNext();) {
				LayoutableNode blc = (LayoutableNode) it.next();
				if (blc instanceof CNImage) {
					continue;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Like isImagePage but also accepts video and audio nodes.
	 */
	public boolean isMediaPage() {
		// 如果其元素只存在图片、视频或音频，则为媒体页
		List cNodes = getSequenceCharacters();
		if (null != cNodes && cNodes.size() > 0) {
			return false;
		}
		cNodes = pickUpUnitNodes();
		if (null != cNodes && cNodes.size() > 0) {
			for (Iterator it = cNodes.iterator(); it.hasNext();) {
				LayoutableNode blc = (LayoutableNode) it.next();
				if (blc instanceof CNImage || blc instanceof CNVideo
						|| blc instanceof CNAudio) {
					continue;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

    /**
     * Also true for an empty page.
     */
    public boolean isNoneTextPage() {
        List cNodes = getSequenceCharacters();
        return cNodes == null || cNodes.size() <= 0;
    }

	private HtmlDocumentRsp mDocumentRsp;

	public void setHtmlDocumentRsp(HtmlDocumentRsp rsp) {
		this.mDocumentRsp = rsp;
	}

	public HtmlDocumentRsp getHtmlDocumentRsp() {
		return this.mDocumentRsp;
	}

	/**
	 * 位移变换
	 */
	public int transformOffset(int offset, boolean isLayout) {
		return null != mDocumentRsp ? mDocumentRsp.transformOffset(offset,
				isLayout) : offset;
	}

	/**
	 * A long press on a digest or footnote region sends its annotation and the region's first
	 * rectangle to the client and clears the stored region; other regions return false.
	 */
	public boolean onLongPress(MotionEvent aEvent) {
		if(null != mTouchRegion && null != mTouchRegion) {
			if(null != mTouchRegion.getSoul() && null != mClientInteractive) {
				Soul soul = mTouchRegion.getSoul();
				Rectangle[] rects = mTouchRegion.getRects();
				if(soul instanceof BookDigestRegionSoul) {
					mTouchRegion = null;
					return mClientInteractive.onNoteAnnotationOperate(((BookDigestRegionSoul)soul).getBookNoteAnnotation(), rects[0]);
				}else if (mTouchRegion.getSoul() instanceof FootNoteRegionSoul
						&& null != mClientInteractive) {
					mTouchRegion = null;
					return mClientInteractive.onNoteAnnotationOperate(((FootNoteRegionSoul)soul)
							.getBookNoteAnnotation(), rects[0]);
				}
			}
		}
		return false;
	}

	@Override
	public boolean isFirstChild(LayoutableNode xHtmlChild) {
		// In reverse layout order no child is reported as the first child.
		return mIsForwardOrder ? super.isFirstChild(xHtmlChild) : false;
	}
}
