/*
 * Builds a full-screen XHTML gallery page for one ImgGroupBlock, with each image as a slide
 * carrying its position label and caption, on a dark background with a back link. buildHtml calls
 * the private append steps in a fixed order on a shared StringBuilder that startDocument creates,
 * so that step must run first. The emitted script, on window load, sizes slides and images to the
 * window with jQuery and then sets src from data-src for the first two images. Any exception
 * during building is printed and null is returned.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public class PaperImageViewerHtmlBuilder {

	/**
	 * Recreated by startDocument on every buildHtml call; appending before that would throw
	 * NullPointerException.
	 */
	private StringBuilder html = null;
	private ImgGroupBlock imageGroup = null;

	public PaperImageViewerHtmlBuilder(ImgGroupBlock imageGroup) {
		this.imageGroup = imageGroup;
	}

	public String buildHtml() {
		try {
			startDocument();
			appendHeadTitle();
			appendMetaTags();
			appendHeadEnd();
			appendBodyStart();

			appendStyle();
			appendBgColorStart();
			appendBackButton();
			appendContentStart();
			appendImageViewerStart();
			appendImages();
			// The three closes end, innermost first, the imgs_tj, content_tj and bgColor divs
			// opened above.
			appendDivEnd();
			appendDivEnd();
			appendDivEnd();
			appendBodyEnd();
			// jQuery and the page script load here, before appendScript's inline code, which calls
			// $ while the page is being parsed.
			appendHeadScripts();
			appendScript();
			appendHtmlEnd();

			return html.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The inline script counts the images named ImgUrlStr into .picinfo2 at parse time. On load it
	 * gives each slide the window width, caps every image at the window size, sets the full-window
	 * background and reveals the strip.
	 */
	private void appendScript() {
		html.append("<script charset=\"utf-8\">\r\n");
		html.append("var IMG_WIDTH;\r\n");
		html.append("var imgs = document.getElementsByName(\"ImgUrlStr\");\r\n");
		html.append("var maxImages = imgs.length;\r\n");
		html.append("$(\".picinfo2\").html(maxImages);\r\n");
		html.append("window.onload = function() {\r\n");
		html.append(" IMG_WIDTH = $(window).width();\r\n");
		html.append("\t$('#imgs_tj .nav_content_list').css(\"width\", IMG_WIDTH);\r\n");
		html.append("\t$('#imgs_tj .pictitle').css(\"width\", IMG_WIDTH - 20);\r\n");
		html.append("\tvar winHeight = $(window).height();\r\n");
		// The strip is one window width per slide: five slides make #imgs_tj 500% wide.
		html.append("\t$('#imgs_tj').width(100 * $(\".nav_content_list\").size() + \"%\");\r\n");
		html.append("\t$(\"#bgColor\").addClass(\"viewpicbody\");\r\n");
		html.append("\t$(\"#bgColor\").css(\"width\", IMG_WIDTH);\r\n");
		html.append("\t$(\"#bgColor\").css(\"height\", winHeight);\r\n");
		html.append("\t$(\".tableBox\").css(\"height\", winHeight - 40);\r\n");
		html.append(" $(\"#imgs_tj img\").css(\"max-width\", IMG_WIDTH);\r\n");
		html.append(" $(\"#imgs_tj img\").css(\"max-height\", winHeight);\r\n");
		// Reveals the strip that appendImageViewerStart wrote with visibility:hidden.
		html.append("\t$('#imgs_tj').css(\"visibility\", \"visible\");\r\n");
		html.append("\tvar imgS = $(\"img[name='ImgUrlStr']\", \".nav_content_list\");\r\n");
		html.append("\tfor (t = 0; t < 2; t++) {\r\n");
		html.append("\t\timgS.eq(t).attr(\"src\", imgS.eq(t).attr(\"data-src\"));\r\n");
		html.append("\t}\r\n");
		html.append("}\r\n");
		html.append("</script>");
	}

	/**
	 * For each ImgBlock, writes a centered table cell with the image (src also copied to data-src
	 * and named ImgUrlStr), the caption as alt and as picinfo text, and the position in the title
	 * span. Every value passes through escapeHtml.
	 */
	private void appendImages() {
		
		String onClickStr = "";
        // The toggleZoom tap handler is attached on every SDK level except 20, where images get no
        // onclick.
        if(Build.VERSION.SDK_INT != 20) {	
			onClickStr = "onclick=\"javascript:toggleZoom()\" ";
		}
		
		// Elements are cast to ImgBlock, so any other type in the group throws ClassCastException,
		// which buildHtml turns into null.
		ArrayList blocks = imageGroup.getImgGroup();
		if (blocks != null) {
			
			int len = blocks.size();
			if (len > 0) {
				for (int i = 0; i < len; ++i) {
					ImgBlock imgBlock = (ImgBlock) blocks.get(i);
					html.append("<div class=\"nav_content_list\"><table width=\"100%\" border=\"0\""
							+ " cellspacing=\"0\" cellpadding=\"0\" class=\"tableBox\">" + 
							"<tr>"
							+ "<td align=\"center\" valign=\"center\">"
							+ "\t<img src=\"" + escapeHtml(imgBlock.getImgSrc()) + "\" "
							+ 	"alt=\"" + escapeHtml(imageCaption(imgBlock)) + "\"\t"
							+ 	"class=\"mw95\" data-src=\"" + escapeHtml(imgBlock.getImgSrc()) + "\" name=\"ImgUrlStr\" "
							+ onClickStr
							+ "/>" + 
							"<div class=\"pictitle\">"
							+ "\t<span> " + escapeHtml(imgBlock.getImgPosition()) + "</span>" + 
							"<div class=\"picinfo\">");					
					html.append(escapeHtml(imageCaption(imgBlock)));
					html.append("</div></div></td></tr></table></div>");
				}
			}
		}
	}

	/**
	 * Uses imgContent, falling back to imgAlt when content is null, empty or "null" in any case.
	 * An alt that is null or "null" gives an empty caption, while an empty alt is kept. Captions
	 * longer than 60 chars keep their first 60 plus two ellipsis characters, so 75 chars become
	 * 62.
	 */
	private String imageCaption(ImgBlock imgBlock) {
		String caption = imgBlock.getImgContent();
		if (caption == null || "null".equalsIgnoreCase(caption) || "".equals(caption)) {
			caption = imgBlock.getImgAlt();
			if (caption == null || "null".equalsIgnoreCase(caption)) {
				caption = "";
			}
		}
		if (caption.length() > 60) {
			caption = caption.substring(0, 60) + "\u2026\u2026";
		}
		return caption;
	}

	private void appendImageViewerStart() {
		// The strip starts hidden and untranslated; the load script sizes it and makes it visible.
		html.append("<div id=\"imgs_tj\" style=\"-webkit-transition: 0ms; -webkit-transform: translate3d(0, 0, 0);visibility:hidden;\">");
	}

	private void appendContentStart() {
		html.append("<div id=\"content_tj\">");
	}

	/**
	 * The link calls the script function goBack with the page variable token.
	 */
	private void appendBackButton() {
		html.append("<div class=\"viewpicback\">"+
				            "<div class=\"bgicon\">"+
				                   "<a href=\"javascript:goBack(token);\"></a></div></div>");

	}

	private void appendBgColorStart() {
		html.append("<div id=\"bgColor\">");
	}

	private void appendStyle() {
		html.append("<style type=\"text/css\">body { background-color:#191919;}</style>");

	}

	/**
	 * Starts a fresh buffer, discarding any earlier output, then writes the XML declaration, the
	 * XHTML Strict doctype and the root element.
	 */
	private void startDocument() {
		html = new StringBuilder();
		html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
					"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "+
					"\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
		html.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
	}

	/**
	 * The group's alt text becomes the page title; a null alt shows as the text "null" through
	 * String.valueOf.
	 */
	private void appendHeadTitle() {
		html.append("<head><title>" + escapeHtml(imageGroup.getImgAlt()) +"</title>");
	}

	/**
	 * String.valueOf turns null into "null" before TextUtils.htmlEncode escapes <, >, &, and both
	 * quote characters.
	 */
	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private void appendMetaTags() {
		html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		html.append("<meta http-equiv=\"Cache-control\" content=\"no-cache\" />");
		// Permits pinch zoom up to twice the initial scale.
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");

	}

	private void appendHeadScripts() {
		html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"+
                    "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");

	}

	private void appendHeadEnd() {
		html.append("</head>");
	}

	private void appendBodyStart() {
		html.append("<body class=\"viewpicbody\">");
	}

	private void appendBodyEnd() {
		html.append("</body>");
	}

	private void appendHtmlEnd() {
		html.append("</html>");
	}

	private void appendDivEnd() {
		html.append("</div>");
	}
}
