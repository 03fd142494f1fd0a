/*
 * Styles an inline span. applyStyleAttributes runs once and caches its result: it turns font
 * color, size, style, weight, family and underline into a layout context. The parent context is
 * reused until some attribute yields a new value, and all further values then go into one
 * StyleAttributeLayoutContext child. setLayoutInformation records the span's background as a
 * BackgroundColorAnnotation on the enclosing BlockContainer, covering the span's offset range. In
 * stage 1 the span only marks the parent info, and it reports itself as non-block.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.context.StyleAttributeLayoutContext;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.html.view.annotion.BackgroundColorAnnotation;

public class HtmlSpan extends AbsHtmlElement {

	/**
	 * The element name.
	 */
	public static final String ELEMENT = "span";

	public HtmlSpan(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}

	public HtmlSpan(Tag tag, String baseUri) {
		super(tag, baseUri);
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext parentContext) {

		// Computed only on the first call. Afterward the cached context is returned whatever
		// parentContext is passed.
		if (mLayoutContext == null) {
			// style属性
			String fontSizeStr = getFontSize();
			String fontColorStr = getFontColor();
			String fontbgcorlor = getFontBackgroundColor();
			String fontStyle = getFontStyle();
			String fontWeight = getFontWeight();
			String fontFamily = getFontFamily();
			String underLine = getUnderLine();
			LayoutContext currentContext;
			if (fontColorStr != null) {
				FontAttribute parentFontColor = parentContext
						.getParameter(Parameter.FONT_COLOR);
				FontAttribute relativeFontColor = AttributeHelper.stringToColor(
						fontColorStr, parentFontColor);
				// A child context is made only when the parsed color is a different object from
				// the inherited one. Otherwise the unchanged value is written back into
				// parentContext.
				if (parentFontColor != relativeFontColor
						&& parentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				} else {
					currentContext = parentContext;
				}
				currentContext.setParameter(Parameter.FONT_COLOR,
						relativeFontColor);
			} else {
				// 当前层次没有style属性
				currentContext = parentContext;
			}
			// Kept on the element before any font check, whether or not the other attributes are
			// present.
			mBackgroundColor = fontbgcorlor;
			// font-size
			if (fontSizeStr != null) {
				// Inherited values for size, style, weight and underline are read from
				// parentContext, not currentContext. Each comparison is therefore against the
				// value outside this span.
				FontAttribute parentFontSize = parentContext
						.getParameter(Parameter.FONT_RELATIVE_SIZE);
				FontAttribute relativeFontSize = AttributeHelper
						.parseRelativeSize(fontSizeStr, parentFontSize);
				// The currentContext == parentContext test limits the span to one child. For
				// example, if color and size both change, the child is created at the color step
				// and the size is written into that same child.
				if (parentFontSize != relativeFontSize
						&& currentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.FONT_RELATIVE_SIZE,
						relativeFontSize);
			}
			if (fontStyle != null) {
				FontAttribute parentFontstyle = parentContext
						.getParameter(Parameter.FONT_STYLE);
				FontAttribute relativeFontSize = AttributeHelper
						.parseFontStyle(fontStyle, parentFontstyle);
				if (parentFontstyle != relativeFontSize
						&& currentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.FONT_STYLE,
						relativeFontSize);
			}

			if (fontWeight != null) {
				FontAttribute parentFontWeight = parentContext
						.getParameter(Parameter.FONT_WEIGHT);
				FontAttribute relativeFontSize = AttributeHelper
						.parseFontWeight(fontWeight, parentFontWeight);
				if (parentFontWeight != relativeFontSize
						&& currentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.FONT_WEIGHT,
						relativeFontSize);
			}
			if (fontFamily != null) {
				parentContext.getParameter(Parameter.FONT_FAMILY);
				// A font-family is not compared with the inherited value. Any value forces a child
				// context and a new FontFamily object.
				if (currentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				FontAttribute newFontFamily = new FontFamily(fontFamily);
				currentContext.setParameter(Parameter.FONT_FAMILY,
						newFontFamily);
			}

			if (underLine != null) {
				FontAttribute parentUnderLine = parentContext
						.getParameter(Parameter.FONT_DECORATION);
				FontAttribute newUnderLine = AttributeHelper.parseUnderline(
						underLine, parentUnderLine);
				if (parentUnderLine != newUnderLine
						&& currentContext == parentContext) {
					// 当前层次引入了新字体
					currentContext = new StyleAttributeLayoutContext(
							parentContext);
				}
				currentContext.setParameter(Parameter.FONT_DECORATION,
						newUnderLine);
			}

			mLayoutContext = currentContext;
		}
		return mLayoutContext;
	}

	@Override
	public boolean setLayoutInformation(MebPageEntry absPageEntry,
			LayoutInfo parentInfo, LayoutContext context) {
		boolean result = super.setLayoutInformation(absPageEntry, parentInfo,
				context);
		if (result) {
			String bgColor = getBackground();
			// A null or empty background adds no annotation.
			if (bgColor != null && bgColor.length() > 0) {
				BlockContainer blockContainer = parentInfo.getBlockContainer();
				// The annotation runs from mOffset to mOffset + mContentLength, so offset 10 with
				// length 5 gives 10 and 15. The color string is parsed with -1 as the fallback
				// argument.
				BackgroundColorAnnotation bgColorAnn = new BackgroundColorAnnotation(
						this.mOffset, this.mOffset + this.mContentLength,
						AttributeHelper.stringToColor(bgColor, -1));
				blockContainer.addSpanAnnotation(bgColorAnn);
			}
		}
		return result;
	}

	@Override
	public void layoutStage1(MebPageEntry absPageEntry, LayoutInfo parentInfo,
			LayoutStage requestedStage, LayoutContext context) {
		// The span does no placement of its own here. It only sets the parent info's stage to
		// STAGE1.
		parentInfo.setLayoutStage(LayoutStage.STAGE1);
	}

	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}
}
