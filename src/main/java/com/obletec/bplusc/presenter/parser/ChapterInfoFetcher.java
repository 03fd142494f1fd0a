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
 * Lazily created singleton. The null check is not synchronized, so concurrent first calls can each
 * create an instance. That is harmless here because the object has no state.
 */
public class ChapterInfoFetcher
{

    private static ChapterInfoFetcher instance;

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
     * Maps the generic ResponseData tree onto ChapterInfoRsp. The setters used do not match the
     * source tag names (for example chapterID goes to setAuthorName), so the consumers of each
     * field follow this mapping, not the names. Always closes data. Returns null only when data is
     * null.
     */
    public ChapterInfoRsp parseChapterInfo(ResponseData data)
    {

        ChapterInfoRsp chapterInfoRsp = null;
        try
        {
            if (data != null)
            {
                chapterInfoRsp = new ChapterInfoRsp();
                ArrayList processElements = data
                        .getElements("Response.GetChapterInfoRsp.ChapterInfo");
                if (processElements != null)
                {
                	
                    int count = processElements.size();
                    if (count <= 0)
                    {
                        // Returns an empty response with no blocks or streams when ChapterInfo is
                        // absent. The finally block still closes data.
                        return chapterInfoRsp;
                    }
                    XmlElement firstElement;
                    String temp;

                    // Each ChapterInfo element writes into the same response, so when there are
                    // several, later elements overwrite earlier values. Blocks and streams are
                    // rebuilt on every pass.
                    for (int i = 0; i < count; i++)
                    {
                    	firstElement = (XmlElement) processElements.get(i);

                        ArrayList chapterIDTemp = firstElement
                                .getChildren("chapterID");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp
                                    .setAuthorName(((XmlElement) chapterIDTemp.get(0))
                                            .getText());
                        }

                        chapterIDTemp = firstElement.getChildren("orderNum");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                            String startIndexStr = ((XmlElement) chapterIDTemp.get(0)).getText();
                            if (startIndexStr != null
                                    && startIndexStr.trim().length() != 0)
                            {
                            	// Blank text is skipped so the previous value stays; otherwise
                            	// unparsable text becomes 0 through the default.
                            	chapterInfoRsp.startIndex = StringUtils.parseInt(
                                        startIndexStr, 0);
                            }
                        }
                        chapterIDTemp = firstElement.getChildren("chapterName");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp.setCoverUrl(((XmlElement) chapterIDTemp.get(0))
                                    .getText());
                        }
                        chapterIDTemp = firstElement.getChildren("content");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp
                                    .setIntroduction(((XmlElement) chapterIDTemp.get(0))
                                            .getText());
                        }
                        chapterIDTemp = firstElement.getChildren("mimeType");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp.setCpName(((XmlElement) chapterIDTemp.get(0))
                                    .getText());
                        }
                        chapterIDTemp = firstElement.getChildren("contentType");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp.setPageNo(((XmlElement) chapterIDTemp.get(0))
                                    .getText());
                        }
                        chapterIDTemp = firstElement.getChildren("audioBookDescription");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                        	chapterInfoRsp.setPrevChapterId(((XmlElement) chapterIDTemp.get(0))
                                    .getText());
                        }
                        chapterIDTemp = firstElement.getChildren("type");                      
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0){
                        	String temp0 = ((XmlElement) chapterIDTemp.get(0)).getText();
                            if (temp0 != null && temp0.trim().length() != 0)
                            {
                            	chapterInfoRsp.count = StringUtils.parseInt(temp0, 0);
                            }
                        	
                        }
                        chapterIDTemp = firstElement.getChildren("chapterTotalTime");
                        if (chapterIDTemp != null && chapterIDTemp.size() > 0)
                        {
                            temp = ((XmlElement) chapterIDTemp.get(0)).getText();
                            if (temp != null && temp.trim().length() != 0)
                            {
                            	chapterInfoRsp.status = StringUtils.parseInt(temp, 0);
                            }
                        }
                        ArrayList prevChapterId = firstElement.getChildren("PrevChapter");
                        if (prevChapterId != null)
                        {
                            int subCount = prevChapterId.size();
                            if (subCount > 0)
                            {
                                // With several PrevChapter elements, the last one that carries a
                                // given child wins.
                                for (int j = 0; j < subCount; j++)
                                {
                                    XmlElement element = (XmlElement) prevChapterId.get(j);
                                    ArrayList temp2 = element.getChildren("chapterID");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setPublisher(((XmlElement) temp2.get(0)).getText());
                                    }
                                    temp2 = element.getChildren("chapterName");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                    	chapterInfoRsp.setCategory(((XmlElement) temp2.get(0))
                                                .getText());
                                    }
                                    temp2 = element.getChildren("chargeMode");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setCopyright(((XmlElement) temp2.get(0)).getText());
                                    }
                                    temp2 = element.getChildren("type");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setChapterId(((XmlElement) temp2.get(0)).getText());
                                    }
                                    temp2 = element.getChildren("price");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp.bookId = ((XmlElement) temp2.get(0)).getText();
                                    }                                    
                                }
                            }
                        }
                        prevChapterId = firstElement.getChildren("NextChapter");
                        if (prevChapterId != null)
                        {
                            int subCount = prevChapterId.size();
                            if (subCount > 0)
                            {
                                for (int j = 0; j < subCount; j++)
                                {
                                    XmlElement element = (XmlElement) prevChapterId.get(j);
                                    ArrayList temp2 = element.getChildren("chapterID");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setLanguage(((XmlElement) temp2.get(0)).getText());
                                        chapterInfoRsp.setNextChapterId(((XmlElement) temp2.get(0)).getText());
                                    }
                                    temp2 = element.getChildren("chapterName");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                    	chapterInfoRsp.setTags(((XmlElement) temp2.get(0))
                                                .getText());
                                    }
                                    temp2 = element.getChildren("chargeMode");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setUpdateTime(((XmlElement) temp2.get(0))
                                                        .getText());
                                    }
                                    temp2 = element.getChildren("type");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp
                                                .setFascicleId(((XmlElement) temp2.get(0)).getText());
                                    }
                                    temp2 = element.getChildren("price");
                                    if (temp2 != null && temp2.size() > 0)
                                    {
                                        chapterInfoRsp.bookName = ((XmlElement) temp2.get(0)).getText();
                                    }
                                }
                            }
                        }
                        
                        // 指示该书籍是否可做连载更新
                        prevChapterId = firstElement.getChildren("canBookUpdate");
                        if (prevChapterId != null && prevChapterId.size() > 0)
                        {
                            // Comparison is case-insensitive, by upper-casing the text. Any other
                            // value, including empty text, sets false. A null text would throw and
                            // be caught below, which stops the remaining mapping.
                            if ("TRUE".equals(((XmlElement) prevChapterId.get(0)).getText()
                                    .toUpperCase()))
                            {
                            	chapterInfoRsp.setFree(true);
                            }
                            else
                            {
                            	chapterInfoRsp.setFree(false);
                            }
                        }
                        
                        prevChapterId = firstElement.getChildren("isUpdate");
                        if (prevChapterId != null && prevChapterId.size() > 0)
                        {
                        	// Stored upper-cased, so readers compare against upper-case values.
                        	chapterInfoRsp
                                    .setExtraInfo(((XmlElement) prevChapterId.get(0)).getText()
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
            e.printStackTrace();
        }
        finally
        {
            if (data != null)
            {
                data.close();
            }
        }

        return chapterInfoRsp;
    }

    /**
     * Returns null when StreamList is missing or empty, never an empty list. Every Stream element
     * is mapped, even when its fields are missing, and the result is sorted with
     * StreamOrderComparator.
     */
    private ArrayList parseStreams(ResponseData data)
    {
        ArrayList tempStreams = null;

        if (data != null)
        {
            try
            {
                ArrayList streamsList = data.getElements("Response.GetChapterInfoRsp.StreamList");
                if (streamsList != null && streamsList.size() > 0)
                {
                	ArrayList streamElements = data.getElements("Response.GetChapterInfoRsp.StreamList.Stream");
                    ArrayList streamList = new ArrayList();

                    ChapterInfoRsp_Stream chapterInfoStream = null;
                    // The Stream query is separate from the StreamList check; a null result here
                    // throws and is caught, leaving tempStreams null.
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

                        streamList.add(chapterInfoStream);
                    }
                    tempStreams = streamList;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        

        if(tempStreams != null){
        	
        	Collections.sort(tempStreams, new StreamOrderComparator());
        }
        
        return tempStreams;
    }

    /**
     * Makes one block per StreamList element, named from its BlockName child. Every block receives
     * a fresh copy of the same full content list from parseContents, because the query is
     * document-wide rather than scoped to the element.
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
     * Returns null when there are no BlockContent elements, otherwise one content entry per
     * element, with the contentID and contentName copied when they are present.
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
