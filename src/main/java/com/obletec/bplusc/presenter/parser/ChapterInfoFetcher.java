/*
 * Turns an already-parsed ResponseData tree for a GetChapterInfo response into one ChapterInfoRsp
 * by looking up elements by path instead of streaming the XML. parseChapterInfo reads single
 * values from each ChapterInfo element and from its PrevChapter and NextChapter children, then
 * fills the two item lists through parseBlocks and parseStreams. parseBlocks in turn calls
 * parseContents once per block. All three helpers query the same ResponseData again from the root,
 * so they must run before parseChapterInfo closes it in its finally block. Errors are printed and
 * swallowed at every level, so callers get null or a partly filled result instead of an exception.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfoRsp;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Block;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Content;
import com.obletec.bplusc.presenter.model.ChapterInfoRsp_Stream;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds no fields besides the shared instance, and each call builds its result in local variables,
 * so repeated calls do not see each other's data.
 */
public class ChapterInfoFetcher
{

    /**
     * Created lazily by getInstance on the first call and reused for every later call.
     */
    private static ChapterInfoFetcher instance;

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private ChapterInfoFetcher()
    {

    }

    public static ChapterInfoFetcher getInstance()
    {
        if (instance == null)
        {
            instance = new ChapterInfoFetcher();
        }
        return instance;
    }

    /**
     * Returns null only when data is null. Otherwise it returns a ChapterInfoRsp: empty when no
     * ChapterInfo element is found, and partly filled if an exception stops parsing midway,
     * because the catch keeps whatever was already set. A non-null data is always closed before
     * the method returns, including on the early return for zero elements, because the finally
     * block also runs on that path.
     */
    public ChapterInfoRsp parseChapterInfo(ResponseData data)
    {

        ChapterInfoRsp chapterInfoRsp = null;
        try
        {
            if (data != null)
            {
                chapterInfoRsp = new ChapterInfoRsp();
                // The lookup uses the dot-separated path from Response down to ChapterInfo. A null
                // list skips all parsing and returns the empty response.
                ArrayList processElements = data
                        .getElements("Response.GetChapterInfoRsp.ChapterInfo");
                if (processElements != null)
                {
                	
                    int count = processElements.size();
                    // With zero matches the freshly created, empty response is returned, and
                    // finally still closes data.
                    if (count <= 0)
                    {
                        return chapterInfoRsp;
                    }
                    XmlElement chapterElement;
                    String temp;

                    // Every ChapterInfo element writes into the same chapterInfoRsp. With several
                    // elements, a later one overwrites any field it also carries, and fields it
                    // lacks keep the earlier value. The block and stream lists are rebuilt from
                    // the whole response on each pass and replaced each time.
                    for (int i = 0; i < count; i++)
                    {
                    	chapterElement = (XmlElement) processElements.get(i);

                        ArrayList children = chapterElement
                                .getChildren("chapterID");
                        // Each child read below follows one pattern: take the first child with
                        // that tag name if there is one, and leave the field untouched when the
                        // tag is missing.
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp
                                    .setAuthorName(((XmlElement) children.get(0))
                                            .getText());
                        }

                        children = chapterElement.getChildren("orderNum");
                        if (children != null && children.size() > 0)
                        {
                            String startIndexStr = ((XmlElement) children.get(0)).getText();
                            // Blank or missing text leaves startIndex at its previous value.
                            // Non-blank text is handed to StringUtils.parseInt with 0 as its
                            // second argument.
                            if (startIndexStr != null
                                    && startIndexStr.trim().length() != 0)
                            {
                            	chapterInfoRsp.startIndex = StringUtils.parseInt(
                                        startIndexStr, 0);
                            }
                        }
                        children = chapterElement.getChildren("chapterName");
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp.setCoverUrl(((XmlElement) children.get(0))
                                    .getText());
                        }
                        children = chapterElement.getChildren("content");
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp
                                    .setIntroduction(((XmlElement) children.get(0))
                                            .getText());
                        }
                        children = chapterElement.getChildren("mimeType");
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp.setCpName(((XmlElement) children.get(0))
                                    .getText());
                        }
                        children = chapterElement.getChildren("contentType");
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp.setPageNo(((XmlElement) children.get(0))
                                    .getText());
                        }
                        children = chapterElement.getChildren("audioBookDescription");
                        if (children != null && children.size() > 0)
                        {
                        	chapterInfoRsp.setPrevChapterId(((XmlElement) children.get(0))
                                    .getText());
                        }
                        children = chapterElement.getChildren("type");                      
                        if (children != null && children.size() > 0){
                        	String typeText = ((XmlElement) children.get(0)).getText();
                            // The same blank check as for orderNum applies, so only non-blank type
                            // text changes count.
                            if (typeText != null && typeText.trim().length() != 0)
                            {
                            	chapterInfoRsp.count = StringUtils.parseInt(typeText, 0);
                            }
                        	
                        }
                        children = chapterElement.getChildren("chapterTotalTime");
                        if (children != null && children.size() > 0)
                        {
                            // temp is reused as scratch space for this text only.
                            temp = ((XmlElement) children.get(0)).getText();
                            if (temp != null && temp.trim().length() != 0)
                            {
                            	chapterInfoRsp.status = StringUtils.parseInt(temp, 0);
                            }
                        }
                        // PrevChapter children are walked in document order. If there are several,
                        // each later one overwrites the fields set by an earlier one, so for every
                        // tag the last PrevChapter that has it wins.
                        ArrayList elements = chapterElement.getChildren("PrevChapter");
                        if (elements != null)
                        {
                            int subCount = elements.size();
                            if (subCount > 0)
                            {
                                for (int j = 0; j < subCount; j++)
                                {
                                    XmlElement element = (XmlElement) elements.get(j);
                                    ArrayList linkChildren = element.getChildren("chapterID");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setPublisher(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = element.getChildren("chapterName");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                    	chapterInfoRsp.setCategory(((XmlElement) linkChildren.get(0))
                                                .getText());
                                    }
                                    linkChildren = element.getChildren("chargeMode");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setCopyright(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = element.getChildren("type");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setChapterId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = element.getChildren("price");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp.bookId = ((XmlElement) linkChildren.get(0)).getText();
                                    }                                    
                                }
                            }
                        }
                        // NextChapter is handled like PrevChapter, with a different set of target
                        // fields, and the last element again wins per tag.
                        elements = chapterElement.getChildren("NextChapter");
                        if (elements != null)
                        {
                            int subCount = elements.size();
                            if (subCount > 0)
                            {
                                for (int j = 0; j < subCount; j++)
                                {
                                    XmlElement element = (XmlElement) elements.get(j);
                                    ArrayList linkChildren = element.getChildren("chapterID");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        // The chapterID text is written twice, through setLanguage
                                        // and setNextChapterId, so both fields end up with the
                                        // same value.
                                        chapterInfoRsp
                                                .setLanguage(((XmlElement) linkChildren.get(0)).getText());
                                        chapterInfoRsp.setNextChapterId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = element.getChildren("chapterName");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                    	chapterInfoRsp.setTags(((XmlElement) linkChildren.get(0))
                                                .getText());
                                    }
                                    linkChildren = element.getChildren("chargeMode");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setUpdateTime(((XmlElement) linkChildren.get(0))
                                                        .getText());
                                    }
                                    linkChildren = element.getChildren("type");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setFascicleId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = element.getChildren("price");
                                    if (linkChildren != null && linkChildren.size() > 0)
                                    {
                                        chapterInfoRsp.bookName = ((XmlElement) linkChildren.get(0)).getText();
                                    }
                                }
                            }
                        }
                        
                        // 指示该书籍是否可做连载更新
                        elements = chapterElement.getChildren("canBookUpdate");
                        // Any casing of true (TRUE, True, true) sets the flag, and any other text
                        // clears it. getText is used without a null check, so a null text makes
                        // toUpperCase throw. The outer catch then prints the exception, and the
                        // response is returned filled only up to this point.
                        if (elements != null && elements.size() > 0)
                        {
                            if ("TRUE".equals(((XmlElement) elements.get(0)).getText()
                                    .toUpperCase()))
                            {
                            	chapterInfoRsp.setFree(true);
                            }
                            else
                            {
                            	chapterInfoRsp.setFree(false);
                            }
                        }
                        
                        // Stored upper-cased; for example "true" is stored as "TRUE". The same
                        // null-text behaviour as for canBookUpdate applies here.
                        elements = chapterElement.getChildren("isUpdate");
                        if (elements != null && elements.size() > 0)
                        {
                        	chapterInfoRsp
                                    .setExtraInfo(((XmlElement) elements.get(0)).getText()
                                            .toUpperCase());
                        }
                        // blocks
                        chapterInfoRsp.setChapterItems(parseBlocks(data));
                        // streams
                        chapterInfoRsp.setPageItems(parseStreams(data));
                        
                       
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only printed, and the response built so far is still returned.
            e.printStackTrace();
        }
        finally
        {
            // Closing is done in finally so that it follows the helper reads and also runs on the
            // early return and after exceptions.
            if (data != null)
            {
                data.close();
            }
        }

        return chapterInfoRsp;
    }

    /**
     * Builds one ChapterInfoRsp_Stream per Stream element under StreamList, copying the codeRate,
     * url and size text where present, then sorts the list with StreamOrderComparator. Returns
     * null when data is null, when no StreamList element exists, or when an exception is thrown
     * before the list is assigned.
     */
    private ArrayList parseStreams(ResponseData data)
    {
        ArrayList tempStreams = null;

        if (data != null)
        {
            try
            {
                ArrayList streamsList = data.getElements("Response.GetChapterInfoRsp.StreamList");
                // Only the presence of StreamList is tested here. The result of the Stream lookup
                // that follows is used without a null check, so a null there throws and is caught
                // below, which leaves the result null.
                if (streamsList != null && streamsList.size() > 0)
                {
                	// Stream elements are fetched by full path from the root, so streams under
                	// every StreamList element go into one list.
                	ArrayList streamElements = data.getElements("Response.GetChapterInfoRsp.StreamList.Stream");
                    ArrayList streamList = new ArrayList();

                    ChapterInfoRsp_Stream chapterInfoStream = null;
                    for (int i = 0; i < streamElements.size(); i++)
                    {
                        chapterInfoStream = new ChapterInfoRsp_Stream();
                        XmlElement element = (XmlElement) streamElements.get(i);

                        ArrayList tempList = element.getChildren("codeRate");
                        if (tempList != null && tempList.size() > 0)
                        {
                            chapterInfoStream
                                    .setCodeRate(((XmlElement) tempList.get(0)).getText());
                        }

                        tempList = element.getChildren("url");
                        if (tempList != null && tempList.size() > 0)
                        {
                            chapterInfoStream.setUrl(((XmlElement) tempList.get(0)).getText());
                        }

                        tempList = element.getChildren("size");
                        if (tempList != null && tempList.size() > 0)
                        {
                            chapterInfoStream.setSize(((XmlElement) tempList.get(0)).getText());
                        }

                        // A stream is added even when all three children are missing, so the list
                        // length equals the number of Stream elements.
                        streamList.add(chapterInfoStream);
                    }
                    // Assigned only after the loop completes, so an exception midway leaves the
                    // result null instead of a partial list.
                    tempStreams = streamList;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        

        // Sorting runs outside the try, so an exception from the comparator reaches the caller. In
        // parseChapterInfo that exception is caught by its own handler.
        if(tempStreams != null){
        	
        	Collections.sort(tempStreams, new StreamOrderComparator());
        }
        
        return tempStreams;
    }

    /**
     * Creates one ChapterInfoRsp_Block per StreamList element, named from that element's first
     * BlockName child, and gives every block its own list from parseContents. Because
     * parseContents queries the whole response, every block receives the same entries: two
     * StreamList elements and three BlockContent elements give two blocks with three contents
     * each. Returns null for null data, a null or empty lookup, or an exception before any block
     * exists.
     */
    private ArrayList parseBlocks(ResponseData data)
    {
    	ArrayList blocks = null;
        if (data != null)
        {
            try
            {
            	ArrayList streamsList = data.getElements("Response.GetChapterInfoRsp.StreamList");
                if (streamsList != null)
                {
                    int count = streamsList.size();
                    if (count > 0)
                    {
                    	// Created before the loop, so if the catch runs, the blocks added so far
                    	// are still returned.
                    	blocks = new ArrayList();

                        for (int i = 0; i < count; i++)
                        {
                        	ChapterInfoRsp_Block block = new ChapterInfoRsp_Block(); 
                        	XmlElement firstElement = (XmlElement) streamsList.get(i);
                        	ArrayList blockIDTemp = firstElement
                                    .getChildren("BlockName");
                            if (blockIDTemp != null && blockIDTemp.size() > 0)
                            {
                            	block.setBlockName(((XmlElement) blockIDTemp.get(0))
                                        .getText());
                            }
                        	
                            // parseContents runs once per block and builds a separate list each
                            // time.
                            block.setContents(parseContents(data));
                            blocks.add(block);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return blocks;
    }

    /**
     * Collects every BlockContent element found at the full path from the root into
     * ChapterInfoRsp_Content objects holding contentID and contentName, without filtering to any
     * particular block. Returns null for null data or no matches. A failure midway returns the
     * entries added before it.
     */
    private ArrayList parseContents(ResponseData data)
    {
        ArrayList contents = null;
        if (data != null)
        {
            try
            {
                ArrayList contentsList = data.getElements("Response.GetChapterInfoRsp.ChapterInfo.BlockList.Block.BlockContentList.BlockContent");
                if (contentsList != null)
                {
                    int count = contentsList.size();
                    if (count > 0)
                    {
                    	contents = new ArrayList();

                        for (int i = 0; i < count; i++)
                        {
                        	
                        	XmlElement firstElement = (XmlElement) contentsList.get(i);
                        	ChapterInfoRsp_Content block = new ChapterInfoRsp_Content(); 
                        	ArrayList blockIDTemp = firstElement
                                    .getChildren("contentID");
                            if (blockIDTemp != null && blockIDTemp.size() > 0)
                            {
                            	block.setContentId(((XmlElement) blockIDTemp.get(0))
                                        .getText());
                            }
                            
                            blockIDTemp = firstElement
                                    .getChildren("contentName");
                            if (blockIDTemp != null && blockIDTemp.size() > 0)
                            {
                            	block.setContentName(((XmlElement) blockIDTemp.get(0))
                                        .getText());
                            }
                            
                            // An entry is added even when both children are missing, keeping one
                            // entry per BlockContent element.
                            contents.add(block);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return contents;
    }

}
