/*
 * Streams chapter XML through an Android XmlPullParser into a ChapterInfo2Rsp, reading from either
 * a file path or a byte array. parseFile and parseBytes run the same top-level loop: they read a
 * few document-level tags themselves and hand each ChapterInfo start tag to parseChapterInfo,
 * which passes PageList, PrevChapter and NextChapter to helpers of their own. Each helper consumes
 * events until its matching end tag and returns with the parser on that tag, so the caller's
 * next() continues just after the block. All helpers write into the single ChapterInfo2Rsp passed
 * down, and any exception they throw ends the whole parse with a null result.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields. Every method is static, and parse state lives only in the parser and in the
 * result object passed between the methods.
 */
public class ChapterInfoParser
{
    /**
     * Returns null when filePath is null. On any parse or I/O failure the exception is
     * printed and null is returned, so callers never receive a truncated result.
     */
    public static ChapterInfo2Rsp parseFile(String filePath)
    {
        ChapterInfo2Rsp chapterInfo = null;
        // A new parser is created on every call, so separate calls share no parser state.
        XmlPullParser parser = Xml.newPullParser();
        if(filePath != null)
        {
            InputStream is = null;
            InputStreamReader isr = null;
            
            try 
            {
                is = new FileInputStream(filePath);
                // An InputStreamReader built without a charset decodes with the platform default,
                // unlike parseBytes, which passes UTF-8 explicitly.
                isr = new InputStreamReader(is);

                parser.setInput(isr);  
                // Right after setInput the event is START_DOCUMENT, so the first pass through the
                // switch does nothing and next() moves on to the root element.
                int eventType = parser.getEventType();  
                
                // The result is created before the loop; the catch below discards it on failure.
                chapterInfo = new ChapterInfo2Rsp();
                
                // Tags not listed below, including container elements, fall through the switch and
                // are stepped over by next(), so their children are still visited.
                while (eventType != XmlPullParser.END_DOCUMENT) 
                {
                    switch (eventType) 
                    {  
                    case XmlPullParser.START_TAG: 
                    {
                        String name = parser.getName();
                        // parseChapterInfo returns on the ChapterInfo end tag, so the next() below
                        // moves past the whole chapter block. None of its inner tags reach this
                        // loop, even ones with names matched here.
                        if(name.equals("ChapterInfo"))
                        {
                            //解析章节内容信息
                            parseChapterInfo(parser, chapterInfo);
                        }
                        else if(name.equals("contentChargeMode"))
                        {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, which this loop then passes with next().
                            String ccm = parser.nextText();
                            chapterInfo.contentChargeMode = ccm;
                        }
                        else if(name.equals("isFinished"))
                        {
                            String finish = parser.nextText();
                            chapterInfo.finishedFlag = finish;
                        }
                        else if(name.equals("description"))
                        {
                            String note = parser.nextText();
                            chapterInfo.note = note;
                        }
                        else if(name.equals("isMixed"))
                        {
                           // Stored as 1 when StringUtils.parseBoolean returns true for the text,
                           // and as 0 otherwise.
                           chapterInfo.mixedFlag = StringUtils.parseBoolean(parser.nextText()) ? 1 : 0;
                        }
                        break;
                    }
                    }
                    
                    eventType = parser.next();
                }
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                chapterInfo = null;
            }
            finally
            {
                // Close failures are only printed and do not change the parsed result.
                try
                {
                    if(is != null)
                    {
                        is.close();
                    }
    
                    if(isr != null)
                    {
                        isr.close();
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Copies the chapter-level content into the page whose getPageOrder() equals
            // pageOrder. For example, pageOrder 2 with pages reporting 1, 2 and 3 gives the second
            // page the content, and the loop stops at the first match. If nothing matches, no page
            // changes.
            if(chapterInfo != null && chapterInfo.getPageInfoList() != null)
            {
                Iterator iterator = chapterInfo.getPageInfoList().iterator();
                while (iterator.hasNext())
                {
                    ChapterInfo2Rsp_PageInfo pageInfo = (ChapterInfo2Rsp_PageInfo) iterator.next();
                    if (chapterInfo.pageOrder == pageInfo.getPageOrder())
                    {
                        pageInfo.setContent(chapterInfo.getContent());
                        break;
                    }
                }
            }
        }
        
        return chapterInfo;
    }
    
    /**
     * 解析章节下载信息内容
     */
    private static void parseChapterInfo(XmlPullParser parser, ChapterInfo2Rsp chapterInfo) 
    throws IOException, XmlPullParserException 
    {
        // Entered with the parser on the ChapterInfo start tag. nextTag moves to the first child
        // start tag, or to the ChapterInfo end tag when the element is empty, and throws if
        // non-whitespace text comes first. The loop then dispatches on child tag names and returns
        // on the ChapterInfo end tag. Numeric tags go through Integer.parseInt, so empty or
        // non-numeric text throws NumberFormatException to the caller, which then discards the
        // whole result.
        parser.nextTag();
        int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            switch (eventType) 
            {
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    
                    if (name.equals("orderNum"))
                    {
                        int orderNum = Integer.parseInt(parser.nextText());
                        chapterInfo.orderNum = orderNum;
                    }
                    //章节Id
                    else if (name.equals("chapterID"))
                    {
                        String chapterId = parser.nextText();
                        chapterInfo.setChapterId(chapterId);
                    }
                    //章节名称
                    else if(name.equals("chapterName"))
                    {
                        String chapterName = parser.nextText();
                        chapterInfo.setChapterName(chapterName);
                    }
                    //分卷Id
                    else if(name.equals("fascicleID"))
                    {
                        chapterInfo.setFascicleId(parser.nextText());
                    }
                    //总字数
                    else if(name.equals("totalCount"))
                    {
                        chapterInfo.setTotalCount(Integer.parseInt(parser.nextText()));
                    }
                    //总页码
                    else if(name.equals("totalPage"))
                    {
                        chapterInfo.setTotalPage(Integer.parseInt(parser.nextText()));
                    }
                    //页码信息
                    else if(name.equals("PageList"))
                    {
                        // parsePageList returns on the PageList end tag, so the break and next()
                        // here resume right after the list.
                        parsePageList(parser, chapterInfo);
                    }
                    //上一章
                    else if(name.equals("PrevChapter"))
                    {
                        parsePrevChapter(parser, chapterInfo);
                    }
                    //下一章
                    else if (name.equals("NextChapter"))
                    {
                        parseNextChapter(parser, chapterInfo);
                    }
                    else if(name.equals("content"))
                    {
                        // This text is later copied into the matching page by the step at the end
                        // of parseFile and parseBytes.
                        chapterInfo.setContent(parser.nextText());
                    }
                    else if (name.equals("pageOrder")) 
                    {
                        // Chooses which page receives the content once the whole document has been
                        // read.
                        chapterInfo.pageOrder = Integer.parseInt(parser.nextText());
                    }
                    else if(name.equals("summaryUrl"))
                    {
                        chapterInfo.summaryUrl = parser.nextText();
                    }
                    else if(name.equals("downloadAttribute"))
                    {
                        chapterInfo.downloadAttribute = parser.nextText();
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    // Other end tags, including the ones nextText leaves the parser on, are
                    // stepped over.
                    String name = parser.getName();
                    //解析完章节信息退出
                    if (name.equals("ChapterInfo"))
                    {
                        return;
                    }
                    
                    break;
                }
            }
            
            eventType = parser.next();
        }
    }
    
    /**
     * 解析章节下载页码信息
     */
    private static void parsePageList(XmlPullParser parser,
                                          ChapterInfo2Rsp chapterInfo) 
    throws IOException, XmlPullParserException 
    {
        // Gathers PageInfo elements into a new list and sets it on chapterInfo only when the
        // PageList end tag is reached, replacing any list set by an earlier PageList. Each
        // PageInfo end tag adds the current page, so three PageInfo blocks give a list of three in
        // document order. A page object exists only between a PageInfo start tag and its end tag.
        // An order, offset, count or pageContent tag outside that span meets a null page and
        // throws, failing the whole parse.
        ArrayList<ChapterInfo2Rsp_PageInfo> pageList = new ArrayList<ChapterInfo2Rsp_PageInfo>();
        // nextTag moves from the PageList start tag to the first PageInfo start tag, or straight
        // to the PageList end tag when the list is empty, in which case an empty list is set.
        parser.nextTag();
        int eventType = parser.getEventType();
        ChapterInfo2Rsp_PageInfo page = null;
        
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            switch (eventType) 
            {
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    
                    //章节分页信息
                    if (name.equals("PageInfo"))
                    {
                        page = new ChapterInfo2Rsp_PageInfo();
                    }
                    //排序
                    else if(name.equals("order"))
                    {
                        // Integer.parseInt throws on empty or non-numeric text, and that ends the
                        // whole parse.
                        int order = Integer.parseInt(parser.nextText());
                        page.setOrder(order);
                    }
                    //偏移位置
                    else if(name.equals("offset"))
                    {
                        int offset = Integer.parseInt(parser.nextText());
                        page.setOffset(offset);
                    }
                    //页码字数
                    else if(name.equals("count"))
                    {
                        int count = Integer.parseInt(parser.nextText());
                        page.setCount(count);
                    }
                    //页码内容
                    else if(name.equals("pageContent"))
                    {
                        String content = parser.nextText(); 
                        page.setContent(content);
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String name = parser.getName();
                    //结束当前章节分页信息解析
                    if (name.equals("PageInfo")) 
                    {
                        // Reset to null; the next PageInfo start tag creates a fresh object.
                        pageList.add(page);
                        page = null;
                    }
                    else if(name.equals("PageList"))
                    {
                        //设置章节分页信息
                        chapterInfo.setPageInfoList(pageList);
                        return;
                    }
                    break;
                }
                
            }
            
            eventType = parser.next();
        }
    }
    
    /**
     * 解析上一章信息内容
     */
    private static void parsePrevChapter(XmlPullParser parser, 
                                             ChapterInfo2Rsp chapterInfo) 
    throws IOException, XmlPullParserException 
    {
        // Entered on the PrevChapter start tag and returns on its end tag, copying the listed
        // child texts into the prev-prefixed fields of chapterInfo; tags not listed are stepped
        // over. type goes through Integer.parseInt, so bad text there fails the whole parse.
        parser.nextTag();
        int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            switch (eventType) 
            {
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    //上一章章节Id
                    if (name.equals("chapterID"))
                    {
                        String chapterId = parser.nextText();
                        chapterInfo.setPrevChapterId(chapterId);
                    }
                    //上一章章节名
                    else if(name.equals("chapterName"))
                    {
                        String chapterName = parser.nextText();
                        chapterInfo.setPrevChapterName(chapterName);
                    }
                    //上一章章节计费模式
                    else if(name.equals("chargeMode"))
                    {
                        String chargeName = parser.nextText();
                        chapterInfo.setPrevChargeMode(chargeName);
                    }
                    else if(name.equals("feeDescription"))
                    {
                        chapterInfo.prevFeeDescription = parser.nextText();
                    }
                    //上一章产品Id
                    else if(name.equals("productId"))
                    {
                        chapterInfo.setPrevProductId(parser.nextText());
                    }
                    else if(name.equals("fascicleID"))
                    {
                        chapterInfo.setPrevFascicleId(parser.nextText());
                    }
                    else if(name.equals("type"))
                    {
                        chapterInfo.prevType = Integer.parseInt(parser.nextText());
                    }
                    else if(name.equals("price"))
                    {
                        chapterInfo.prevPrice = parser.nextText();
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String name = parser.getName();
                    //结束上一章解析
                    if (name.equals("PrevChapter"))
                    {
                        return;
                    }
                    break;
                }
                
            }
            
            eventType = parser.next();
        }
    }
    
    /**
     * 解析下一章信息内容
     */
    private static void parseNextChapter(XmlPullParser parser, 
                                             ChapterInfo2Rsp chapterInfo) 
    throws IOException, XmlPullParserException 
    {
        // Mirrors parsePrevChapter for the NextChapter element: it writes the next-prefixed
        // fields, returns on the NextChapter end tag, and fails the parse on a non-numeric type.
        parser.nextTag();
        int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            switch (eventType) 
            {
                case XmlPullParser.START_TAG:
                {
                    String name = parser.getName();
                    //下一章章节Id
                    if (name.equals("chapterID"))
                    {
                        String chapterId = parser.nextText();
                        chapterInfo.setNextChapterId(chapterId);
                    }
                    //下一章章节名称
                    else if(name.equals("chapterName"))
                    {
                        String chapterName = parser.nextText();
                        chapterInfo.setNextChapterName(chapterName);
                    }
                    //下一章章节计费模式
                    else if(name.equals("chargeMode"))
                    {
                        String chargeName = parser.nextText();
                        chapterInfo.setNextChargeMode(chargeName);
                    }
                    else if(name.equals("feeDescription"))
                    {
                        chapterInfo.nextFeeDescription = parser.nextText();
                    }
                    //下一章产品Id
                    else if(name.equals("productId"))
                    {
                        chapterInfo.setNextProductId(parser.nextText());
                    }
                    else if(name.equals("fascicleID"))
                    {
                        chapterInfo.setNextFascicleId(parser.nextText());
                    }
                    else if(name.equals("type"))
                    {
                        chapterInfo.nextType = Integer.parseInt(parser.nextText());
                    }
                    else if(name.equals("price"))
                    {
                        chapterInfo.nextPrice = parser.nextText();
                    }
                    break;
                }
                case XmlPullParser.END_TAG:
                {
                    String name = parser.getName();
                    if (name.equals("NextChapter"))
                    {
                        return;
                    }
                    break;
                }
                
            }
            
            eventType = parser.next();
        }
    }

    /**
     * Runs the same top-level loop and page-content step as parseFile, but reads from a byte array
     * with the encoding fixed to UTF-8. Returns null for a null or zero-length array and for any
     * parse failure. A document that contains none of the known tags gives an empty
     * ChapterInfo2Rsp.
     */
    public static ChapterInfo2Rsp parseBytes(byte[] bytes)
    {
        ChapterInfo2Rsp chapterInfo = null;

        XmlPullParser parser = Xml.newPullParser();
        if (bytes != null && bytes.length > 0)
        {
            InputStream is = null;

            try
            {
                ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
                is = bai;
                // The encoding argument tells the parser to decode the bytes as UTF-8.
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();

                chapterInfo = new ChapterInfo2Rsp();

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_TAG:
                    {
                        String name = parser.getName();
                        if (name.equals("ChapterInfo"))
                        {
                            // 解析章节内容信息
                            parseChapterInfo(parser, chapterInfo);
                        }
                        else if (name.equals("contentChargeMode"))
                        {
                            String ccm = parser.nextText();
                            chapterInfo.contentChargeMode = ccm;
                        }
                        else if (name.equals("isFinished"))
                        {
                            String finish = parser.nextText();
                            chapterInfo.finishedFlag = finish;
                        }
                        else if (name.equals("description"))
                        {
                            String note = parser.nextText();
                            chapterInfo.note = note;
                        }
                        else if (name.equals("isMixed"))
                        {
                            chapterInfo.mixedFlag = StringUtils.parseBoolean(parser.nextText()) ? 1 : 0;
                        }
                        break;
                    }
                    }
                    eventType = parser.next();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Cleared here, so the page-content step below is skipped after a failure.
                chapterInfo = null;
            }
            finally
            {
                try
                {
                    // Closing a ByteArrayInputStream has no effect, so this mirrors parseFile
                    // without releasing anything.
                    if (is != null)
                    {
                        is.close();
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // Same step as in parseFile: the first page whose getPageOrder() equals pageOrder
            // receives the chapter content.
            if (chapterInfo != null && chapterInfo.getPageInfoList() != null)
            {
                Iterator iterator = chapterInfo.getPageInfoList().iterator();
                while (iterator.hasNext())
                {
                    ChapterInfo2Rsp_PageInfo pageInfo = (ChapterInfo2Rsp_PageInfo) iterator.next();
                    if (chapterInfo.pageOrder == pageInfo.getPageOrder())
                    {
                        pageInfo.setContent(chapterInfo.getContent());
                        break;
                    }
                }
            }
        }
        return chapterInfo;
    }

    
}
