package com.neusoft.html.layout.nodes;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a block: it holds characters and widgets side by side. Stage 1 aligns them on a
 * common baseline, horizontally by the line's position type (NORMAL justifies a full line), and
 * sizes the line. A line moved out of the page bounds takes itself off the page.
 */
public class LineEntry extends AbsCustomizeEntry {
	/**
	 * Set only by mark() and never cleared in this class.
	 */
	private boolean mMarked;

	public LineEntry(LayoutInfo layoutInfo, int offset) {
		super(layoutInfo);
		mOffset = offset;
	}

	/**
	 * Marks the line as holding a widget placed at getWillNodesPosX.
	 */
	public void mark() {
		mMarked = true;
	}

	public boolean isMarked() {
		return mMarked;
	}

	/**
	 * The x where the next child starts: after the children placed so far.
	 */
	public float getWillNodesPosX() {
		// Child widths include margins and borders; justification gaps are not counted.
		float x = mLayoutInfo.getPosX();
		if (mChildrenNodes != null) {
			for (int i = 0; i < mChildrenNodes.size(); i++) {
				x += ((LayoutableNode) mChildrenNodes.get(i)).getLayoutInfo().getWidth();
			}
		}
		return x;
	}

	public void addChild(LayoutableNode node) {
		// A line without a child list drops the node without notice.
		if (mChildrenNodes == null) {
			return;
		}
		// The first child fixes the line's offset. The length then runs to the end of the newest
		// child, so children must be added in offset order.
		if (mChildrenNodes.isEmpty()) {
			mOffset = node.getOffset();
		}
		mChildrenNodes.add(node);
		if (node instanceof AbsCustomizeEntry) {
			((AbsCustomizeEntry) node).setParentNode(this);
		}
		mContentLength = node.getOffset() + node.getContentLength() - mOffset;
	}

	/**
	 * Takes the trailing run of ASCII letters and digits off the line so it can move to the next
	 * line whole; nothing is taken when the run fills the line.
	 */
	public List popTrailingWord() {
		List word = new ArrayList();
		if (mChildrenNodes == null) {
			return word;
		}
		int i = mChildrenNodes.size();
		// Only ASCII letters and digits extend the run, so any other character, including
		// non-ASCII letters, ends a word.
		while (i > 0 && isWordChar(mChildrenNodes.get(i - 1))) {
			i--;
		}
		// The whole line is one run; moving it would only leave an empty line.
		if (i == 0) {
			return word;
		}
		while (mChildrenNodes.size() > i) {
			// Removing at index i repeatedly keeps the word in its original order.
			word.add(mChildrenNodes.remove(i));
		}
		LayoutableNode last = (LayoutableNode) mChildrenNodes.get(i - 1);
		// The offset stays the same; the length now ends at the last child kept.
		mContentLength = last.getOffset() + last.getContentLength() - mOffset;
		return word;
	}

	public static boolean isWordChar(Object node) {
		if (node instanceof Character) {
			char c = ((Character) node).getChar();
			return c < 128 && java.lang.Character.isLetterOrDigit(c);
		}
		return false;
	}

	public void layoutStage1(MebPageEntry page, LayoutInfo info, LayoutStage stage,
			LayoutContext context) {
		if (info == null || mChildrenNodes == null) {
			return;
		}
		int count = mChildrenNodes.size();
		float ascent = 0;
		float descent = 0;
		float width = 0;
		float widest = 0;
		for (int i = 0; i < count; i++) {
			LayoutableNode node = (LayoutableNode) mChildrenNodes.get(i);
			LayoutInfo ci = node.getLayoutInfo();
			if (node instanceof Character) {
				// Characters add their ascent above the baseline and their descent below it. Other
				// nodes sit fully on the baseline and add only height above.
				ascent = Math.max(ascent, ((Character) node).getAscent());
				descent = Math.max(descent, ((Character) node).getDescent());
			} else {
				ascent = Math.max(ascent, ci.getHeight());
			}
			width += ci.getWidth();
			widest = Math.max(widest, ci.getWidth());
		}
		float available = info.getLayoutWidth();
		float x = info.getPosX();
		float gap = 0;
		PositionType type = info.getPositionType();
		if (type == PositionType.RIGHT) {
			// With content wider than the line, RIGHT and CENTER shift it left of posX.
			x += available - width;
		} else if (type == PositionType.CENTER) {
			x += (available - width) / 2;
		} else if (type == PositionType.NORMAL && count > 1 && available > width
				&& available - width <= widest * 2) {
			gap = (available - width) / (count - 1);
		}
		for (int i = 0; i < count; i++) {
			LayoutableNode node = (LayoutableNode) mChildrenNodes.get(i);
			LayoutInfo ci = node.getLayoutInfo();
			// The baseline sits at the line top plus the largest ascent; each child is moved so
			// its own ascent ends there.
			float top = info.getPosY() + ascent;
			top -= node instanceof Character ? ((Character) node).getAscent() : ci.getHeight();
			ci.moveRelative(x - ci.getPosX(), top - ci.getPosY());
			x += ci.getWidth() + gap;
		}
		// The line is always as wide as the available width, whatever the children sum to.
		info.setContentWidth(available);
		info.setContentHeight(ascent + descent);
		// An empty line keeps its previous offset and length.
		if (count > 0) {
			LayoutableNode first = (LayoutableNode) mChildrenNodes.get(0);
			LayoutableNode last = (LayoutableNode) mChildrenNodes.get(count - 1);
			mOffset = first.getOffset();
			mContentLength = last.getOffset() + last.getContentLength() - mOffset;
		}
		info.setLayoutStage(stage);
	}

	/**
	 * Moves the line and its children. When the move is checked and the line is not to be placed
	 * anyway, a line reaching past the bounds is removed and its offset range returned.
	 */
	public RemoveResult moveRelative(MebPageEntry page, float dx, float dy, float top,
			float bottom, boolean check, boolean placeIt) {
		if (mLayoutInfo == null) {
			return null;
		}
		mLayoutInfo.moveRelative(dx, dy);
		if (mChildrenNodes != null) {
			// Children are moved unchecked and with placeIt set, so only the line decides whether
			// it is removed.
			for (int i = 0; i < mChildrenNodes.size(); i++) {
				((LayoutableNode) mChildrenNodes.get(i)).moveRelative(page, dx, dy, top, bottom,
						false, true);
			}
		}
		float lineTop = mLayoutInfo.getPosY();
		float lineBottom = lineTop + mLayoutInfo.getContentHeight();
		// Half a unit of tolerance on each edge keeps a line that only just fits on the page.
		if (check && !placeIt && (lineBottom > bottom + 0.5f || lineTop < top - 0.5f)) {
			// Built before clear so that it holds the offsets the line had.
			RemoveResult result = new RemoveResult(1, mOffset, mOffset + mContentLength);
			clear();
			return result;
		}
		return null;
	}

	public float caculateBottomElasticSpace() {
		// The bottom elastic space is the bottom margin, or 0 without layout info.
		return mLayoutInfo != null ? mLayoutInfo.getMarginBottom() : 0;
	}

	public List pickUpUnitNodes() {
		List list = new ArrayList();
		if (mChildrenNodes != null) {
			for (int i = 0; i < mChildrenNodes.size(); i++) {
				LayoutableNode node = (LayoutableNode) mChildrenNodes.get(i);
				// Characters and childless nodes count as units; any other node is flattened
				// recursively.
				if (node instanceof Character || node.getChildrenToLayout() == null
						|| node.getChildrenToLayout().isEmpty()) {
					list.add(node);
				} else {
					list.addAll(node.pickUpUnitNodes());
				}
			}
		}
		return list;
	}
}
