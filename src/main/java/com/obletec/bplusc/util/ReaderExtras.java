/*
 * Holds shared string constants: the column names of a database table and key names for book,
 * share and source values. Most keys appear twice, once as a mutable static field and once as a
 * final _TAG constant with the same value.
 */
package com.obletec.bplusc.util;

public class ReaderExtras {

	/**
	 * 数据库表的所有列名
	 */
	public static final String[] columnNames = { "_id", "name", "type", "size",
			"uri", "content_id", "content_name", "download_time", "path",
			"send_url", "download_size", "image_path", "charge_mode",
			"content_type", "chapter_id", "speed", "image_uri", "chapter_name",
			"page", "desc", "initial", "update_order", "mime_type",
			"read_progress", "is_ordered" };

	/**
	 * These plain statics are not final, so they can be reassigned at run time, unlike the
	 * constants below.
	 */
	public static String fromBplusc = "from_bplusc";
	public static String fromC = "from_c";

	public static String bookName = "book_name";
	public static String bigLogo = "big_logo";
	public static String content = "content";
	public static String shareObj = "shareObj";

	/**
	 * rtId, ppId, std and type match RTID_TAG, PPID_TAG, STD_TAG and TYPE_TAG.
	 */
	public static String rtId = "rtid";
	public static String ppId = "ppid";
	public static String std = "std";
	public static String type = "type";

	/**
	 * url, status and extend match SHARE_URL_TAG, STATUS_TAG and EXTEND_TAG.
	 */
	public static String url = "url";
	public static String status = "status";
	public static String extend = "extend";

	/**
	 * The same keys under the names the share screens read them by.
	 */
	public static final String BOOK_NAME_TAG = "book_name";
	/**
	 * Each _TAG constant repeats the string of the field with the matching meaning above;
	 * fromBplusc and fromC have no _TAG copy.
	 */
	public static final String BIG_LOGO_TAG = "big_logo";
	public static final String CONTENT_TAG = "content";
	public static final String SHARE_OBJ_TAG = "shareObj";
	public static final String RTID_TAG = "rtid";
	public static final String PPID_TAG = "ppid";
	public static final String STD_TAG = "std";
	public static final String TYPE_TAG = "type";
	public static final String STATUS_TAG = "status";
	public static final String EXTEND_TAG = "extend";
	public static final String SHARE_URL_TAG = "url";
}
