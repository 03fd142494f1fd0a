package com.neusoft.html.view.annotion;

import com.neusoft.html.elements.support.graphic.GraphicsObject;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An annotation drawn behind the unit nodes of its range: one graphic per run of nodes on a line.
 */
public abstract class SpanAnnotation extends Annotation {
	public SpanAnnotation(int from, int to) {
		super(from, to);
	}

	protected abstract GraphicsObject createGraphicObject(float left, float top, float right, float bottom);

	/**
	 * Runs break where the top changes, so nodes must come in reading order; a null list gives no
	 * graphics.
	 */
	public List createGraphicObjects(List unitNodes) {
		List result = new ArrayList();
		if (unitNodes == null) {
			return result;
		}
		float left = 0, top = 0, right = 0, bottom = 0;
		boolean open = false;
		for (Iterator it = unitNodes.iterator(); it.hasNext();) {
			LayoutableNode node = (LayoutableNode) it.next();
			LayoutInfo info = node.getLayoutInfo();
			// Nodes outside [from, to) or not laid out are skipped without closing the open run.
			if (info == null || node.getOffset() < mFrom || node.getOffset() >= mTo) {
				continue;
			}
			// A top that moves by more than half a pixel starts a new line and closes the box.
			if (open && Math.abs(info.getPosY() - top) > 0.5f) {
				result.add(createGraphicObject(left, top, right, bottom));
				open = false;
			}
			if (!open) {
				left = info.getPosX();
				top = info.getPosY();
				bottom = top + info.getHeight();
				open = true;
			}
			// right follows the last node of the run; bottom takes the lowest edge: nodes at y 10
			// with heights 20 and 24 give bottom 34.
			right = info.getPosX() + info.getWidth();
			bottom = Math.max(bottom, info.getPosY() + info.getHeight());
		}
		if (open) {
			result.add(createGraphicObject(left, top, right, bottom));
		}
		return result;
	}
}
