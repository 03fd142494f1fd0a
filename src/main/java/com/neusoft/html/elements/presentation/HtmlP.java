/*
 * Lays out a paragraph element. applyStyleAttributes runs once and caches its result in
 * mLayoutContext: it turns text-indent, text-align and line-height into a layout context.
 * setLayoutInformation then copies margin, border and background onto the BlockContainer taken
 * from the parent LayoutInfo. The parent context is reused until a parsed value differs by
 * reference from the inherited one. From that point, values go into a single
 * StyleAttributeLayoutContext child.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.context.StyleAttributeLayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlP extends AbsHtmlElement {
	/**
	 * The element name.
	 */
	public static final String ELEMENT = "p";

	public HtmlP(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	public HtmlP(Tag tag, String baseUri) {
		super(tag, baseUri);
	}

	@Override
	public boolean setLayoutInformation(MebPageEntry absPageEntry,
			LayoutInfo parentInfo, LayoutContext context) {
		// The paragraph's own settings are applied only when the inherited step reports success,
		// and that boolean is returned unchanged.
		boolean result = super.setLayoutInformation(absPageEntry, parentInfo,
				context);
		if (result) {
			BlockContainer blockContainer = parentInfo.getBlockContainer();
			// 设margin
			LayoutInfo blockContainerInfo = blockContainer.getLayoutInfo();
			String margin = getMargin();
			// The margin string is parsed against the context's BASE_FONT_HEIGHT value, cast to
			// Float. A null parse result leaves the container's margin untouched.
			if (margin != null) {
				Float baseHeight = (Float) context
						.getParameter(Parameter.BASE_FONT_HEIGHT).getValue();
				Margin newMargin = AttributeHelper.parseMargin(margin,
						baseHeight);
				if (newMargin != null) {
					// The margin goes both to the container and to its LayoutInfo, the latter in
					// left, top, right, bottom order.
					blockContainer.setMargin(newMargin);
					blockContainerInfo.setMargin(newMargin.left, newMargin.top,
							newMargin.right, newMargin.bottom);
				}
			}
			// The border goes on the same container, its widths into the container's LayoutInfo.
			MultiBorder border = processBorder(absPageEntry, parentInfo, context);
			if (border != null) {
				blockContainer.setBorder(border);
				blockContainerInfo.setBorder(border.getLeftBorder().getWidth(),
						border.getTopBorder().getWidth(), border.getRightBorder().getWidth(),
						border.getBottomBorder().getWidth());
			}
			// This runs even when getBackground returns null, so it replaces any background
			// already on the container.
			blockContainer.setBackground(getBackground());
		}
		return result;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {
		// Only the first call computes the context. Later calls return the cached one even if a
		// different parentContext is passed.
		if (mLayoutContext == null) {
			// style属性
			String textIndentStr = getTextIndent();
			String textAlignStr = getTextAlign();
			String lineHeightStr = getLineHeight();
			String bgcolor = getFontBackgroundColor();

			LayoutContext currentContext;
			if (textIndentStr != null) {
				FontAttribute parentFontSize = parentContext
						.getParameter(Parameter.TEXT_RELATIVE_INDENT);
				FontAttribute relativeTextIntent = AttributeHelper
						.parseTextIndent(textIndentStr, parentFontSize);
				// The choice rests on whether parsing returned a different object than the
				// inherited one. If it did, a fresh child context is made. If not, the same value
				// is written back into parentContext.
				if (relativeTextIntent != parentFontSize
						&& parentContext == parentContext) {
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				} else {
					currentContext = parentContext;
				}
				currentContext.setParameter(Parameter.TEXT_RELATIVE_INDENT,
						relativeTextIntent);
			} else {
				// 当前层次没有style属性
				currentContext = parentContext;
			}
			if (textAlignStr != null) {
				// Unlike the indent, the inherited alignment is read from currentContext, which
				// may already be the child created above.
				FontAttribute parentTextAlign = currentContext
						.getParameter(Parameter.TEXT_ALIGN);
				FontAttribute relativeFontSize = AttributeHelper
						.parseTextAlign(textAlignStr, parentTextAlign);
				// Testing currentContext == parentContext keeps to one child. For example, with
				// both text-indent and text-align changed, the indent step creates the child and
				// this step writes into it.
				if (parentTextAlign != relativeFontSize
						&& currentContext == parentContext) {
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.TEXT_ALIGN,
						relativeFontSize);
			}
			if (lineHeightStr != null) {
				FontAttribute parentLineHeight = currentContext
						.getParameter(Parameter.LINE_RELATIVE_HEIGHT);
				FontAttribute relativeFontSize = AttributeHelper
						.parseRelativeSize(lineHeightStr, parentLineHeight);
				if (parentLineHeight != relativeFontSize
						&& currentContext == parentContext) {
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.LINE_RELATIVE_HEIGHT,
						relativeFontSize);
			}
			// The font background color is stored on the element whether or not any other style
			// attribute is present.
			mBackgroundColor = bgcolor;

			mLayoutContext = currentContext;
		}
		return mLayoutContext;
	}
}
