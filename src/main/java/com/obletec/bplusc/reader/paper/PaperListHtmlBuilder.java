/*
 * Renders a list of Chapter items as an XHTML page of tappable entries, each with a title, an
 * optional thumbnail and a description. A subtitle header is written whenever the subtitle changes
 * between consecutive items. buildHtml runs the append steps in a fixed order on one StringBuilder
 * created by appendDocumentStart, and appendItems also closes the body. The page is logged through
 * DisplayUtil before it is returned, and any exception prints a trace and yields null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.util.ErrorMessages;

import java.util.ArrayList;

public class PaperListHtmlBuilder {

	private  String title = null;
	private StringBuilder html = null;
	/**
	 * Raw list of Chapter objects; each element is cast in appendItems, so another type throws
	 * ClassCastException and buildHtml returns null.
	 */
	private ArrayList items = null;
	private  Context context = null;
    private boolean nightMode = false;
    /**
     * Subtitle of the last header written, so a run of items sharing a subtitle gets a single
     * header.
     */
    private String lastSubTitle;

	public PaperListHtmlBuilder(ArrayList items, int orderNum, Context context, String title, boolean nightMode){
		this.items = items;
		this.context = context;
		this.title = title;
		this.nightMode = nightMode;
	}

	public  String buildHtml(){

		try{
			appendDocumentStart();
			appendHeadStart();
			appendMetaTags();
			appendScripts();
			appendTitle();
			appendHeadEnd();
			appendBodyStart();
			appendItems();
			appendHtmlEnd();

		    // Logs the whole page text before returning it.
		    DisplayUtil.logText(html.toString());
			return html.toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Writes a header only for a subtitle that is non-null, non-empty, not exactly "null"
	 * (case-sensitive here) and different from the previous header. For example, subtitles A, A,
	 * B, A give headers A, B, A.
	 */
	private void appendSubTitle(String subTitle) {
		if (subTitle!=null && !"null".equals(subTitle) && !"".equals(subTitle) && !subTitle.equals(lastSubTitle)){
		   html.append("<div class=\"subTitle\"><div class=\"Title\">"+ escapeHtml(subTitle)+"</div></div>");
		   lastSubTitle = subTitle;		
		}
		
	}

	private  void appendDocumentStart(){

		html = new StringBuilder();
		html.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"DTD/xhtml1-strict.dtd\">");
		html.append("<html lang=\"en\" xml:lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">");
	}

	private  void appendTitle(){

		// A title that is null or "null" in any case becomes empty, and the cleaned value is
		// stored back in the field.
		title = (title==null || "null".equalsIgnoreCase(title)) ? "":title;
		html.append("<title>"+escapeHtml(title)+"</title>");
	}

	private  void appendMetaTags(){

		html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		html.append("<meta http-equiv=\"Cache-Control\" content=\"no-cache\" />");
		html.append("<meta name=\"viewport\" content=\"width=device-width, inital-scale=1.0, minimum-scale=1.0, maximum-scale=2.0\" />");

	}

	private  void appendScripts(){

		html.append("<script src=\"file:///android_asset/js/jquery-1.8.2.min.js\"></script>" +
		            "<script src=\"file:///android_asset/js/js_all_paper.js\"></script>");

	}

	private void appendHeadStart(){

		html.append("<head>");

	}

	private  void appendHeadEnd(){

		html.append("</head>");

	}

	/**
	 * Night mode is marked only by the night class on body.
	 */
	private  void appendBodyStart(){
		if (nightMode)
		 html.append("<body class='night'>");
		 else
          html.append("<body>");


	}

	private  void appendBodyEnd(){

		html.append("</body>");
	}

	private void appendHtmlEnd(){
		html.append("</html>");


	}




	/**
	 * Wraps all items in one ul and then closes the body too, which is why buildHtml never calls
	 * appendBodyEnd itself.
	 */
	private  void appendItems(){

		html.append("<ul class=\"tw_list4\">");
		int len = items.size();
		StringBuilder html = this.html;
		for(int i = 0; i <len; i++){
				 appendItem( (Chapter)items.get(i));
		}
		html.append("</ul>");

		appendBodyEnd();

	}
	/**
	 * Writes one entry: a link whose onclick calls startNewsReader with "content_id:" plus the
	 * content id and the reader parameter from ErrorMessages, then the escaped title and a twbox
	 * holding the thumbnail and description.
	 */
	private  void appendItem(Chapter chapterBean){

		appendSubTitle(chapterBean.subTitle);

		// contentId goes through scriptArgument because it sits in a double-quoted JavaScript
		// string inside a single-quoted HTML attribute.
		html.append("<a onclick='startNewsReader(\"content_id:"+scriptArgument(chapterBean.contentId)+"\",\"content\",window.location.href,\"\",\"share paper\",[\"cid\", \"bid\"],[0, 0],\"\",\"" + ErrorMessages.getReaderParam() + "\")'>");
		html.append("<li>");
		html.append("<div class=\"twtitle\">"+escapeHtml(chapterBean.title)+"</div>");
		html.append("<div class=\"twbox\">");
		// A null description gives an empty intro text.
		String title = new String(chapterBean.description == null ? "" : chapterBean.description);


		html.append("<div class=\"twimg\" style=\"position:relative;\">");

		String cover =  chapterBean.smallImgSrc;
		// With no thumbnail the twimg div stays empty, and twcon below gets a 10px left margin
		// instead.
		if (cover!=null && !"".equals(cover))
		html.append("<img src=\""+escapeHtml(cover)+"\" alt=\"\">");
		html.append("</div>");

		if (cover!=null && !"".equals(cover))
		html.append("<div class=\"twcon\">");
		else
			html.append("<div class=\"twcon\" style=\"margin-left:10px;\">");

		html.append("<div class=\"intro\">");
		html.append(escapeHtml(title));
		html.append("</div>");
		html.append("</div>");

		html.append("</div>");
		html.append("</li>");
		html.append("</a>");

	  	}

	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Makes a value fit a quoted JavaScript string inside an HTML attribute. Backslash, both
	 * quotes, newline, carriage return and the two Unicode line separators are backslash-escaped,
	 * and % becomes \x25. The result is then HTML-encoded, so it's becomes it\&#39;s, which the
	 * browser reads back as it\'s. Null gives "null".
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

	}
