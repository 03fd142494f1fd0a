/*
 * Renders one PaperBean article as an XHTML page: a header with the title, date and publisher,
 * then each ContentBlock in list order as text, image, image group, video or audio markup.
 * buildHtml runs the steps in a fixed order on one StringBuilder created by appendDocumentStart,
 * and appendBlocks also closes the body, so the scripts follow it. Image and image-group links
 * pass a serialized copy of their markup to startLocalPicReader, and video blocks list one radio
 * choice per quality. Any exception prints a trace and yields null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zensario.client.R;

import java.util.ArrayList;

public class PaperPageHtmlBuilder {

	private PaperBean page;
	private StringBuilder html = null;
	/**
	 * Passed as a string argument to setFontLevel in the last script.
	 */
	private int fontLevel;
	/**
	 * Set from the page in appendBlocks and used only during that pass.
	 */
	private ArrayList blocks = null;
	private Context context = null;
	private boolean nightMode = false;

	public PaperPageHtmlBuilder(PaperBean page, int fontLevel, Context context,
			boolean nightMode) {
		this.page = page;
		this.fontLevel = fontLevel;
		this.context = context;
		this.nightMode = nightMode;
	}

	public String buildHtml() {
		try {
			appendDocumentStart();
			appendTitle();
			appendMetaTags();
			appendBodyStart();
			appendHeader();
			appendBlocks();
			// jQuery loads here, before the resize script, which calls $.
			appendScripts();
			appendResizeScript();
			appendFontScript();

			appendHtmlEnd();

			return html.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按屏幕宽度重新设置图片大小
	 */
	private void appendResizeScript() {
		// Runs where it is emitted, after every block image exists, and caps images at the window
		// width minus 20: a 360 px window gives 340.
		html.append("<script charset=\"utf-8\">\r\n");
		html.append("\tvar winWidth = $(window).width();\r\n");
		html.append("\t$(\".read_imggrp img\").css(\"max-width\", winWidth - 20);\r\n");
		html.append("\t$(\".read_img img\").css(\"max-width\", winWidth - 20);\r\n");
		html.append("</script>\r\n");
	}

	/**
	 * 应用字体
	 */
	private void appendFontScript() {
		// The level is quoted, so setFontLevel receives it as a string, e.g. '3', with an empty
		// first argument.
		html.append("<script charset=\"utf-8\">setFontLevel('','" + this.fontLevel + "')</script>");
	}

	private void appendDocumentStart() {
		html = new StringBuilder();
		html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">");

		html.append("<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
	}

	private void appendTitle() {
		html.append("<title>" + escapeHtml(page.getNewsTitle()) + "</title>");
	}

	private void appendMetaTags() {
		html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		html.append("<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />");
		html.append("<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");
	}

	private void appendScripts() {
		html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>"+
                    "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");
	}

	private void appendBodyStart() {
		if (nightMode)
			html.append("<body class='night'>");
		else
			html.append("<body>");
	}

	private void appendBodyEnd() {
		html.append("</body>");
	}

	private void appendHtmlEnd() {
		html.append("</html>");
	}

	/**
	 * Header values go through escapeHtml, so a missing date or publisher shows as the text
	 * "null".
	 */
	private void appendHeader() {
		html.append("<div class=\"newstop\">");
		html.append("<div class=\"newsname\">" + escapeHtml(page.getNewsTitle()) +"</div>");
		html.append("<div><span class=\"newstab\">" + escapeHtml(page.getPublisherDate()) + "</span>"+
				"<span class=\"newstablocal01 fr\">"+ escapeHtml(page.getPublisher()) + "</span></div>");
		html.append("</div>");
	}

	/**
	 * Walks the blocks in list order and dispatches on bodyTag, then closes read_box and the body.
	 * A null tag makes the switch throw NullPointerException, and a block whose class does not
	 * match its tag throws ClassCastException; either way buildHtml returns null.
	 */
	private void appendBlocks() {
		html.append("<div class=\"read_box\">");
		blocks = page.getBlocks();
		int len = blocks.size();
		for (int i = 0; i < len; i++) {
			ContentBlock block = (ContentBlock) blocks.get(i);
			switch (block.bodyTag) {
			case paragraph:
				appendText(block);
				break;
			case imggroup:
				appendImageGroup(block);
				break;
			case img:
				appendImage(block);
				break;
			case video:
				appendVideo(block);
				break;
			case audio:
				appendAudio(block);
				break;
			default:
				break;
			}
		}
		closeBlock();
		appendBodyEnd();
	}

	/**
	 * Writes the group's cover image with the label from the img_group string resource. The cover
	 * links to startLocalPicReader with the whole group serialized by imageGroupHtml.
	 */
	private void appendImageGroup(ContentBlock block) {
		Resources res = context.getResources();
		String imageSet = res.getString(R.string.img_group);
			
		ImgGroupBlock imgGrp = (ImgGroupBlock) block;
		html.append("<div class=\"read_imggrp\" >");
		StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append(imageGroupHtml(imgGrp));
		html.append("<a href=\"javascript:startLocalPicReader('"+htmlBuffer.toString()+"', token, true)\">");
		html.append("<img src=\"" + escapeHtml(imgGrp.getImgSrc()) + "\" alt=\""
				+ escapeHtml(imgGrp.getImgAlt()) + "\" class=\"w330\" />");
		html.append("<span class=\"read_tab01\">" + imageSet + "</span>");
		html.append("</a>");

		// Closes the read_imggrp div opened above.
		closeBlock();

	}

	/**
	 * Writes each paragraph indented by four non-breaking spaces and ended by a line break, all
	 * inside one read_text div; a null paragraph array throws NullPointerException.
	 */
	private void appendText(ContentBlock block) {
		TextBlock textBlock = (TextBlock) block;
		html.append("<div class=\"read_text\">");
		String[] paraphs = textBlock.getParaphs();
		for (int i = 0; i < paraphs.length; i++) {
			html.append("&nbsp;&nbsp;&nbsp;&nbsp;" + escapeHtml(paraphs[i]) + "<br/>");
		}
		closeBlock();
	}

	/**
	 * Writes an inline image that links to startLocalPicReader with the markup from
	 * imageBlockHtml.
	 */
	private void appendImage(ContentBlock block) {
		ImgBlock imageBlock = (ImgBlock) block;
		html.append("<div class=\"read_img\"><a href=\"javascript:startLocalPicReader('"+imageBlockHtml(imageBlock)+"', token, true)\">");
		html.append("<img src=\"" + escapeHtml(imageBlock.getImgSrc()) + "\" alt=\""
				+ escapeHtml(imageBlock.getImgAlt()) + "\" class=\"blockcenter\" /></a></div>");

	}

	/**
	 * Keeps element ids of different media blocks apart: orderNum 3 gives v3_, so ids such as
	 * v3_videoUrl and v3_radio_input_1.
	 */
	private String idPrefix(int orderNum) {
		return "v" + orderNum + "_";
	}

	/**
	 * Writes a poster-backed play link that calls startNewsVideoPlayer with the block's URL, then
	 * one radio entry per VideoItem, numbered from 1. The link id, prefix plus videoUrl, is the
	 * target that the radio entries' changeUrl calls refer to.
	 */
	private void appendVideo(ContentBlock block) {

		VideoBlock video = (VideoBlock) block;
		ArrayList videos = video.getVideos();

		html.append("<div class=\"read_video\" style=\"background:url("
				+ escapeHtml(video.getImgUrl()) + ") no-repeat center;\">"
				+ "<a href=\"javascript:startNewsVideoPlayer('"
				+ scriptArgument(video.getVideoUrl()) + "',token)\" id=\""
				+ idPrefix(block.getOrderNum())
				+ "videoUrl\" class=\"play\"></a></div>");

		html.append("<ul class=\"read_videomode\">");
		VideoItem item = null;
		for (int i = 0; i < videos.size(); i++) {
			item = (VideoItem) videos.get(i);
			appendVideoMode(item, i + 1, block.getOrderNum(), video.getVideoUrl());
		}
		closeVideoModes();

	}

	private void closeVideoModes() {
		html.append("</ul>");
	}

	/**
	 * Labels the entry with the high, mid or low string resource; any type other than "high" or
	 * "mid", null included, counts as low. The onclick passes changeRadio the prefix, the index
	 * and 4, and passes changeUrl the link id and the escaped "url&type" value.
	 */
	private void appendVideoMode(VideoItem item, int index, int orderNum, String url) {
		StringBuilder html = this.html;
		String checkedStr = "";
		String classStr = "";
		String type = null;
		String videoUrl = item.getVideoUrl();

		if ("high".equals(item.getVideoType())) {
			Resources res = context.getResources();
			type = res.getString(R.string.video_high);
		} else if ("mid".equals(item.getVideoType())) {
			Resources res = context.getResources();
			type = res.getString(R.string.video_mid);
		} else {
			Resources res = context.getResources();
			type = res.getString(R.string.video_low);
		}

		// The entry whose URL equals the block's URL starts checked; a null block URL throws
		// NullPointerException here.
		if (url.equals(videoUrl)) {
			checkedStr = " checked=\"checked\"";
			classStr = " class=\"checked\"";
		}

		// For example, URL a.mp4 with type mid gives a.mp4&mid.
		String value = videoUrl + "&" +item.getVideoType();
		html.append("<li><input name=\"video_mode\" type=\"radio\" "
				+ "value=\"" + type + "\" "
				+ "id=\"" + idPrefix(orderNum) + "radio_input_" + index + "\" "
				+ "class=\"checkbox\" " + checkedStr + ">"
				+ "<label id=\"" + idPrefix(orderNum) + "radio_" + index + "\" "
				+ "for=\"" + idPrefix(orderNum) + "radio_input_" + index + "\""
				+ classStr
				+ " onclick='changeRadio(\"" + idPrefix(orderNum) + "\", " + index + ",4);"
				+ "changeUrl(\"" + idPrefix(orderNum) + "videoUrl\", \"" + scriptArgument(value) + "\")'>"
				+ type + "</label></li> ");

	}

	/**
	 * Same layout as appendVideo, but the play link calls startVideoPlayer.
	 */
	private void appendAudio(ContentBlock block) {

		VideoBlock video = (VideoBlock) block;
		ArrayList videos = video.getVideos();

		html.append("<div class=\"read_video\" style=\"background:url("
				+ escapeHtml(video.getImgUrl()) + ") no-repeat center;\">"
				+ "<a href=\"javascript:startVideoPlayer('"
				+ scriptArgument(video.getVideoUrl()) + "',token)\" id=\""
				+ idPrefix(block.getOrderNum())
				+ "videoUrl\" class=\"play\"></a></div>");

		html.append("<ul class=\"read_videomode\">");
		VideoItem item = null;
		for (int i = 0; i < videos.size(); i++) {
			item = (VideoItem) videos.get(i);
			appendVideoMode(item, i + 1, block.getOrderNum(), video.getVideoUrl());
		}
		closeVideoModes();

	}

	/**
	 * Closes the most recently opened div; each caller pairs it with its own opening tag.
	 */
	private void closeBlock() {

		html.append("</div>");

	}

	/**
	 * Builds picture-reader markup for one image. Field values are HTML-escaped first, so the
	 * straight double quotes left are the markup's own attribute quotes; these become U+201D. The
	 * result is then escaped with scriptArgument for the single-quoted JavaScript argument.
	 */
	private String imageBlockHtml(ImgBlock imageBlock) {
		StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append("<div class=\"read_img\">");
		htmlBuffer.append("<img class=\"" + escapeHtml(imageBlock.getCssClass())
				+ "\" src=\"" + escapeHtml(imageBlock.getImgSrc()) + "\" width=\""
				+ escapeHtml(imageBlock.getImgWidth()) + "\" " + "height=\""
				+ escapeHtml(imageBlock.getImgHeight()) + "\" " + "alt=\""
				+ escapeHtml(imageBlock.getImgAlt()) + "\"></img>");
		htmlBuffer.append("</div>");

		return scriptArgument(htmlBuffer.toString().replaceAll("\"", "\u201d"));
	}

	/**
	 * Serializes a group as the cover img followed by a hidden xml element holding groupimgnum and
	 * one groupimg per image, each with src, alt, title and content. Straight double and single
	 * quotes both become U+201D. Text fields go through sanitize first, which removes existing
	 * curly quotes, so every U+201D in the result comes from this replacement.
	 */
	private String imageGroupHtml(ImgGroupBlock imageGroupBlock) {
		StringBuilder htmlBuilder = new StringBuilder();
		htmlBuilder.append("<div class=\"read_groupimg\">");
		htmlBuilder.append("<img  src=\"" + escapeHtml(imageGroupBlock.getImgSrc()) + "\" alt=\""
				+ escapeHtml(sanitize(imageGroupBlock.getImgAlt())) + "\">");
		htmlBuilder.append("<xml style='display:none'>");
		htmlBuilder.append("\t<groupimgnum>" + escapeHtml(imageGroupBlock.getGroupImgNum()) + "</groupimgnum>");
		ArrayList blocks = imageGroupBlock.getImgGroup();
		int len = blocks.size();
		for (int i = 0; i < len; i++) {
			ImgBlock block = (ImgBlock) blocks.get(i);
			htmlBuilder.append("<groupimg><img src=\"" + escapeHtml(block.getImgSrc())
					+ "\" alt=\"" + escapeHtml(sanitize(block.getImgAlt())) + "\"" + ">"
					+ "</img><title>" + escapeHtml(sanitize(block.getImgTitle())) + "</title><content>"
					+ escapeHtml(sanitize(block.getImgContent())) + "</content></groupimg>");
		}
		// Closes, in order, the xml element, the cover img and the read_groupimg div.
		htmlBuilder.append("</xml></img></div>");

		return scriptArgument(htmlBuilder.toString().replaceAll("\"", "\u201d").replaceAll("'", "\u201d"));
	}

	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * For example, C:\a becomes C:\\a and 50% becomes 50\x25, before HTML encoding is applied.
	 */
	private static String scriptArgument(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '%': out.append("\\x25"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\u2028': out.append("\\u2028"); break;
			case '\u2029': out.append("\\u2029"); break;
			default: out.append(c);
			}
		}
		return TextUtils.htmlEncode(out.toString());
	}

	/**
	 * Null or "null" in any case gives an empty string; otherwise each U+201C and U+201D becomes
	 * three fullwidth hyphen-minus characters.
	 */
	private String sanitize(String value) {
		String newValue = "";
		if (value != null && !"null".equalsIgnoreCase(value)) {
			newValue = value.replaceAll("\u201d", "\uff0d\uff0d\uff0d").replaceAll("\u201c", "\uff0d\uff0d\uff0d");
		}
		return newValue;
	}

}
