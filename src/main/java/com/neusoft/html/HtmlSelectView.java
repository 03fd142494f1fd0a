package com.neusoft.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.view.region.Rectangle;
import com.neusoft.reader.selection.SelectedContent;

import java.util.List;

/**
 * Selects text on the page shown by an HtmlViewer: a touch picks the character under it, a drag
 * moves the end nearer to the touch (or the start, when the drag area is the head), and the
 * selected characters are highlighted. A speech area is highlighted the same way.
 */
public class HtmlSelectView extends View {
	public static final int DRAG_HEAD = 1;
	public static final int DRAG_TAIL = 2;

	private HtmlViewer mPageView;
	private boolean mSelectAble;
	private SelectStatusNotify mNotify;
	/**
	 * Which end a drag moves: the tail, unless setDragArea says DRAG_HEAD.
	 */
	private int mDragArea = DRAG_TAIL;
	/**
	 * The selection is the half-open offset range [mStart, mEnd); -1 in mStart means there is
	 * none.
	 */
	private int mStart = -1;
	private int mEnd = -1;
	/**
	 * The read-aloud range, kept and drawn apart from the selection.
	 */
	private int mVoiceStart = -1;
	private int mVoiceEnd = -1;
	private final Paint mHighlight = new Paint();

	public HtmlSelectView(Context context) {
		super(context);
		mHighlight.setColor(0x6633b5e5);
	}

	public void setPageView(HtmlViewer view) {
		mPageView = view;
	}

	public void setSelectAble(boolean selectAble) {
		mSelectAble = selectAble;
		// Turning selection off also drops the current selection.
		if (!selectAble) {
			clearCache();
		}
	}

	public boolean isSelectAble() {
		return mSelectAble;
	}

	public void registerSelectedNotify(SelectStatusNotify notify) {
		mNotify = notify;
	}

	public void setDragArea(int area) {
		mDragArea = area;
	}

	public void setHightlightColor(int color) {
		mHighlight.setColor(color);
	}

	/**
	 * Nothing to keep: selections are found and drawn in the page's own coordinates, which
	 * already include the margins.
	 */
	public void setLayoutScale(int width, int height, Margin margin) {
	}

	/** Forgets the selection. */
	public void clearCache() {
		mStart = -1;
		mEnd = -1;
		invalidateAll();
	}

	public void clear() {
		// Cleared first so the listener still gets onInvalidate before it is dropped.
		clearCache();
		mPageView = null;
		mNotify = null;
	}

	private MebPageEntry page() {
		return mPageView != null ? mPageView.getCurPagaEntry() : null;
	}

	/** The chapter offset of the character at the point, or -1. */
	private int offsetAt(float x, float y) {
		MebPageEntry page = page();
		if (page == null) {
			return -1;
		}
		List chars = page.getSequenceCharacters();
		for (int i = 0; i < chars.size(); i++) {
			LayoutableNode node = (LayoutableNode) chars.get(i);
			// Both the node's hit test (on truncated int coordinates) and its max rectangle must
			// contain the point. The first such character in page order wins.
			if (node.getLayoutInfo() != null && node.hit((int) x, (int) y)
					&& node.getLayoutInfo().getMaxRectangle().contains(x, y)) {
				return node.getOffset();
			}
		}
		return -1;
	}

	/**
	 * Starts a selection at the character under the point; false when there is none.
	 */
	public boolean setTouchSelect(PointF point) {
		int offset = offsetAt(point.x, point.y);
		if (offset < 0) {
			return false;
		}
		// One character is selected: a touch on offset 40 gives [40, 41).
		mStart = offset;
		mEnd = offset + 1;
		if (mNotify != null) {
			mNotify.onSelectionStart();
		}
		changed();
		return true;
	}

	public boolean touchEvent(MotionEvent event) {
		// With no selection, any event starts one at its point, not only a down.
		if (mStart < 0) {
			return setTouchSelect(new PointF(event.getX(), event.getY()));
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int offset = offsetAt(event.getX(), event.getY());
			if (offset >= 0) {
				// The head moves only while it stays before mEnd, so the range never becomes
				// empty.
				if (mDragArea == DRAG_HEAD && offset < mEnd) {
					mStart = offset;
				} else if (offset >= mStart) {
					mEnd = offset + 1;
				}
				changed();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && mNotify != null) {
			// The end of the selection is reported before the release.
			mNotify.onSelectionEnd();
			mNotify.onRelease();
		}
		return true;
	}

	private void changed() {
		MebPageEntry page = page();
		Rectangle[] rects = page != null ? page.findMaxCharacterRectangle(mStart, mEnd) : null;
		if (mNotify != null && rects != null) {
			// The head point is the top-left of the first rectangle and the tail point the
			// bottom-right of the last.
			Rectangle head = rects[0];
			Rectangle tail = rects[rects.length - 1];
			mNotify.onSelectionChanged(new PointF(head.left, head.top), head.height(),
					new PointF(tail.right, tail.bottom), tail.height());
		}
		invalidateAll();
	}

	private void invalidateAll() {
		if (mNotify != null) {
			mNotify.onInvalidate();
		}
		postInvalidate();
	}

	public String getSelectedText() {
		MebPageEntry page = page();
		if (page == null || mStart < 0) {
			return "";
		}
		return page.getTextInPage(mStart, mEnd);
	}

	public SelectedContent getSelectedContent() {
		if (mStart < 0) {
			return null;
		}
		MebPageEntry page = page();
		// Without a page, the offsets are handed on untransformed.
		int start = page != null ? page.transformOffset(mStart, true) : mStart;
		int end = page != null ? page.transformOffset(mEnd, true) : mEnd;
		return new SelectedContent(start, end, getSelectedText());
	}

	public void clearVoiceArea() {
		mVoiceStart = -1;
		mVoiceEnd = -1;
		postInvalidate();
	}

	/**
	 * Highlights the lines being read aloud: from the start offset on, as many lines as given.
	 */
	public void caculateVoiceArea(int startOffset, int lines, int voiceSpeed, boolean isHead) {
		MebPageEntry page = page();
		if (page == null) {
			return;
		}
		// Rectangles run from startOffset to the page end. Each one before the cutoff extends the
		// range by one offset.
		Rectangle[] rects = page.findMaxCharacterRectangle(startOffset, page.getOffset() + page.getContentLength());
		mVoiceStart = startOffset;
		mVoiceEnd = startOffset;
		if (rects != null) {
			int line = 0;
			float top = rects[0].top;
			for (int i = 0; i < rects.length; i++) {
				if (rects[i].top != top) {
					top = rects[i].top;
					line++;
				}
				if (line >= lines) {
					break;
				}
				mVoiceEnd++;
			}
		}
		postInvalidate();
	}

	public void drawTextSelector(Canvas canvas) {
		MebPageEntry page = page();
		if (page == null) {
			return;
		}
		drawRange(canvas, page, mStart, mEnd);
		drawRange(canvas, page, mVoiceStart, mVoiceEnd);
	}

	private void drawRange(Canvas canvas, MebPageEntry page, int start, int end) {
		// Skips the cleared -1 state and empty ranges, such as a zero-line voice area.
		if (start < 0 || end <= start) {
			return;
		}
		Rectangle[] rects = page.findMaxCharacterRectangle(start, end);
		if (rects != null) {
			for (int i = 0; i < rects.length; i++) {
				canvas.drawRect(rects[i], mHighlight);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTextSelector(canvas);
	}
}
