/*
 * Reads a chapter-list XML file from disk with a pull parser and builds a ChapterListRsp from it.
 * Both public entry points walk the top-level events. On a recognised start tag they either copy
 * that element's text into the response or pass the shared parser to a private sub-parser for a
 * nested block. Each sub-parser starts on its block's start tag, consumes events up to the
 * matching end tag, stores its result and returns with the parser on that end tag, so the caller's
 * next() steps past it. Volumes nest chapter lists, so the descent runs list, volume, chapter
 * list, chapter.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_Bookmark;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChapterListParser
{
	
	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static ChapterListParser	instance	= null;
	
	public static ChapterListParser getInstance()
	{
		if (null == instance)
		{
			instance = new ChapterListParser();
		}
		return instance;
	}
	
	/**
	 * Private, so instances come only through getInstance.
	 */
	private ChapterListParser()
	{
		
	}
	
	/**
	 * 从文件中解析目录列表
	 * 
	 * @param filePath
	 *            : 文件路径
	 * @return 目录列表
	 */
	public ChapterListRsp parseChapterList(String filePath)
	{
		// Stays null only when the file cannot be opened or the input cannot be set, because the
		// response is created after setInput; otherwise a possibly partly filled response is
		// returned.
		ChapterListRsp response = null;
		InputStreamReader in = null;
		InputStream is = null;
	
		// A new parser is made on each call, so no parser position is shared between calls.
		XmlPullParser parser = Xml.newPullParser();
	
		try
		{
			is = new FileInputStream(filePath);
			in = new InputStreamReader(is);
			// No encoding is given, so InputStreamReader decodes with the platform default
			// charset.
			parser.setInput(in);
			int eventType = parser.getEventType();
	
			response = new ChapterListRsp();
	
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// Any exception raised while handling an event is printed and ends the loop, and
				// the fields set before it are kept. One example is a NumberFormatException from
				// non-numeric totalRecordCount text.
				try
				{
					switch (eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							// Names are matched case-sensitively. An unrecognised tag is ignored,
							// but its children are still visited as ordinary events at this level.
							String name = parser.getName();
							if (name.equals("Bookmark"))
							{
								parseBookmark(parser, response);
							}
							else if (name.equals("LastestChapter"))
							{
								this.parseLastestChapter(parser, response);
							}
							else if (name.equals("totalRecordCount"))
							{
								// nextText returns the element's text and leaves the parser on its
								// end tag; it throws if the element has child elements. For
								// example, <totalRecordCount>12</totalRecordCount> sets 12, while
								// empty or non-numeric text makes Integer.valueOf throw.
								String text = parser.nextText();
								if (null != text)
								{
									response.setTotalRecordCount(Integer.valueOf(text).intValue());
								}
							}
							else if (name.equals("VolumnInfoList"))
							{
								this.parseVolumnInfoList(parser, response);
							}
							else if (name.equals("authorID"))
							{
								response.setAuthorId(parser.nextText());
							}
							else if (name.equals("speakerID"))
							{
								response.setSpeakerId(parser.nextText());
							}
							else if (name.equals("authorName"))
							{
								response.setAuthorName(parser.nextText());
							}
							else if (name.equals("smallLogo"))
							{
								response.setSmallLogo(parser.nextText());
							}
							else if (name.equals("bigLogo"))
							{
								response.setBigLogo(parser.nextText());
							}
							else if (name.equals("description"))
							{
								response.setDescription(parser.nextText());
							}
						break;
						case XmlPullParser.END_TAG:
							break;
						default:
							break;
					}
	
					// After a sub-parser or nextText returns, the parser sits on an end tag, and
					// this call moves past it.
					eventType = parser.next();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
	
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		return response;
	}
	
	/**
	 * Expects the parser on the Bookmark start tag. nextTag moves to the first child tag, or
	 * straight to the Bookmark end tag when the element is empty; in that case an empty bookmark
	 * is stored at once. The bookmark is set on the response only when its own end tag is reached.
	 * If END_DOCUMENT comes first, nothing is stored.
	 */
	private void parseBookmark(XmlPullParser paser, ChapterListRsp response) throws IOException, XmlPullParserException
	{
		ChapterListRsp_Bookmark bookMark = new ChapterListRsp_Bookmark();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					String name = paser.getName();
					if (name.equals("chapterID"))
					{
						bookMark.setChapterId(paser.nextText());
					}
					else if (name.equals("chapterName"))
					{
						bookMark.setChapterName(paser.nextText());
					}
					else if (name.equals("position"))
					{
						String positionString = paser.nextText();
						if (null != positionString)
						{
							// Text that is not a decimal integer throws NumberFormatException,
							// which propagates to the entry point's handler.
							bookMark.setPosition(Integer.valueOf(positionString).intValue());
						}
					}
					else if(name.equals("chapterSize"))
					{
						bookMark.setChapterSize(paser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// Children are read with nextText, so the end tags seen here belong to
					// unrecognised children or to the block itself. Only the block's own end tag
					// stops the loop.
					if (paser.getName().equals("Bookmark"))
					{
						response.setBookmark(bookMark);
						return;
					}
				break;
			}
			eventType = paser.next();
		}
	}
	
	/**
	 * Follows the same walk as parseBookmark, assigning the fields directly. The tag names are
	 * matched as written here: chapterId, not the chapterID used by the bookmark.
	 */
	private void parseLastestChapter(XmlPullParser paser, ChapterListRsp response) throws IOException,
			XmlPullParserException
	{
		ChapterListRsp_LastestChapter laestChapter = new ChapterListRsp_LastestChapter();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					String name = paser.getName();
					if (name.equals("chapterId"))
					{
						laestChapter.chapterId = paser.nextText();
					}
					else if (name.equals("volumnName"))
					{
						laestChapter.volumnName = paser.nextText();
					}
					else if (name.equals("chapterName"))
					{
						laestChapter.chapterName = paser.nextText();
					}
					else if (name.equals("updateTime"))
					{
						laestChapter.updateTime = paser.nextText();
					}
					else if (name.equals("chapterSize"))
					{
						laestChapter.chapterSize = paser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (paser.getName().equals("LastestChapter"))
					{
						response.setLastestChapter(laestChapter);
						return;
					}
					break;
			}
			eventType = paser.next();
		}
	}
	
	/**
	 * Collects every VolumnInfo child in document order. An empty VolumnInfoList still stores an
	 * empty list, because nextTag lands directly on its end tag.
	 */
	private void parseVolumnInfoList(XmlPullParser paser, ChapterListRsp response) throws IOException,
			XmlPullParserException
	{
		ArrayList<ChapterListRsp_VolumnInfo> volumnInfoList = new ArrayList<ChapterListRsp_VolumnInfo>();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					if (paser.getName().equals("VolumnInfo"))
					{
						parseVolumnInfo(paser, volumnInfoList);
					}
					break;
				case XmlPullParser.END_TAG:
					if (paser.getName().equals("VolumnInfoList"))
					{
						response.setVolumnInfoList(volumnInfoList);
						return;
					}
					break;
			}
			eventType = paser.next();
		}
	}
	
	/**
	 * Appends one volume to the caller's list, but only once the volume's end tag is reached. A
	 * volume cut off by the end of the document is dropped.
	 */
	private void parseVolumnInfo(XmlPullParser paser, ArrayList volumnInfoList) throws IOException, XmlPullParserException
	{
		ChapterListRsp_VolumnInfo volumnInfo = new ChapterListRsp_VolumnInfo();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					String name = paser.getName();
					if (name.equals("volumnName"))
					{
						volumnInfo.setVolumnName(paser.nextText());
					}
					else if (name.equals("ChapterInfoList"))
					{
						// Returns on the ChapterInfoList end tag. Nested ChapterInfo end tags are
						// therefore consumed before this loop's end-tag check sees anything.
						parseChapterInfoList(paser, volumnInfo);
					}
					break;
				case XmlPullParser.END_TAG:
					if (paser.getName().equals("VolumnInfo"))
					{
						volumnInfoList.add(volumnInfo);
						return;
					}
					break;
			}
	
			eventType = paser.next();
		}
	}
	
	/**
	 * Builds the chapter list for one volume and attaches it when the ChapterInfoList end tag is
	 * reached; an empty element attaches an empty list.
	 */
	private void parseChapterInfoList(XmlPullParser paser, ChapterListRsp_VolumnInfo volumnInfo) throws IOException,
			XmlPullParserException
	{
		ArrayList<ChapterListRsp_ChapterInfo> chapterInfoList = new ArrayList<ChapterListRsp_ChapterInfo>();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					if (paser.getName().equals("ChapterInfo"))
					{
						parseChapterInfo(paser, chapterInfoList);
					}
					break;
				case XmlPullParser.END_TAG:
					if (paser.getName().equals("ChapterInfoList"))
					{
						volumnInfo.setChapterInfoList(chapterInfoList);
						return;
					}
					break;
			}
			eventType = paser.next();
		}
	}
	
	/**
	 * Adds one chapter to the caller's list after its ChapterInfo end tag. Unrecognised children
	 * are skipped like those in the other sub-parsers.
	 */
	private void parseChapterInfo(XmlPullParser paser, ArrayList chapterInfoList) throws IOException,
			XmlPullParserException
	{
		ChapterListRsp_ChapterInfo chapterInfo = new ChapterListRsp_ChapterInfo();
	
		paser.nextTag();
		int eventType = paser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_TAG:
					String name = paser.getName();
					if (name.equals("chapterID"))
					{
						chapterInfo.setChapterId(paser.nextText());
					}
					else if (name.equals("chapterName"))
					{
						chapterInfo.setChapterName(paser.nextText());
					}
					else if (name.equals("type"))
					{
						// Text that is not a decimal integer throws NumberFormatException, which
						// propagates up through every enclosing sub-parser to the entry point.
						String wordCountString = paser.nextText();
						if (null != wordCountString)
						{
							chapterInfo.setWordCount(Integer.valueOf(wordCountString).intValue());
						}
					}
					else if (name.equals("chapterSize"))
					{
						chapterInfo.setChargeMode(paser.nextText());
					}
						
					break;
				case XmlPullParser.END_TAG:
					if (paser.getName().equals("ChapterInfo"))
					{
						chapterInfoList.add(chapterInfo);
						return;
					}
					break;
			}
			eventType = paser.next();
		}
	}
	
	/**
	 * Behaves like parseChapterList but also reads downloadRecordCount. There is no per-event
	 * catch, so an exception lands in the outer catch; parsing stops there, and the partly filled
	 * response is still returned.
	 */
	public ChapterListRsp parseChapterListWithDownloads(String filePath)
	{
		ChapterListRsp response = null;
		InputStreamReader in = null;
		InputStream is = null;
		XmlPullParser parser = Xml.newPullParser();
		// Set only after downloadRecordCount text has parsed as an integer. It stays false when
		// the element is missing or its parsing throws.
		boolean setDownloadRecordCountFlag = false;
		try
		{
			is = new FileInputStream(filePath);
			in = new InputStreamReader(is);
			parser.setInput(in);
			int eventType = parser.getEventType();
	
			response = new ChapterListRsp();
	
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("Bookmark"))
						{
							parseBookmark(parser, response);
						}
						else if (name.equals("LastestChapter"))
						{
							this.parseLastestChapter(parser, response);
						}
						else if (name.equals("totalRecordCount"))
						{
							String text = parser.nextText();
							if (null != text)
							{
								response.setTotalRecordCount(Integer.valueOf(text).intValue());
							}
						}
						else if (name.equals("downloadRecordCount"))
						{
							String text = parser.nextText();
							if (null != text)
							{
								response.setDownloadRecordCount(Integer.valueOf(text).intValue());
								setDownloadRecordCountFlag = true;
							}
						}
						else if (name.equals("VolumnInfoList"))
						{
							this.parseVolumnInfoList(parser, response);
						}
						else if (name.equals("authorID"))
						{
							response.setAuthorId(parser.nextText());
						}
						else if (name.equals("speakerID"))
						{
							response.setSpeakerId(parser.nextText());
						}
						else if (name.equals("authorName"))
						{
							response.setAuthorName(parser.nextText());
						}
						else if (name.equals("smallLogo"))
						{
							response.setSmallLogo(parser.nextText());
						}
						else if (name.equals("bigLogo"))
						{
							response.setBigLogo(parser.nextText());
						}
						else if (name.equals("description"))
						{
							response.setDescription(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					default:
						break;
				}
	
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
	
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	
			// Without a downloadRecordCount element, fall back to the response's own count
			if (!setDownloadRecordCountFlag && null != response)
			{
				// This runs in the finally block, so it applies after a failure too. For example,
				// <totalRecordCount>30</totalRecordCount> without a downloadRecordCount element
				// gives 30 for both counts.
				response.setDownloadRecordCount(response.getTotalRecordCount());
			}
		}
	
		return response;
	}

}
