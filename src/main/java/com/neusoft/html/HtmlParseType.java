package com.neusoft.html;

/**
 * Where the html being parsed comes from: a chapter of a meb book or any other page.
 */
public enum HtmlParseType {
	PARSE_MEB_BOOK, PARSE_NORMAL
}
