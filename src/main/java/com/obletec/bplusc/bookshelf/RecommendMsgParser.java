/*
 * Converts a recommend-message XML response into RecommendMessage objects and sorts them. Each
 * remmendMsg node becomes one message, and each child tag fills the matching field from its first
 * occurrence's text. The sort uses RecommendMessage.compareTo, so messages with a picture URL come
 * first, in ascending priority.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class RecommendMsgParser
{
    /**
     * Set once in the constructor; parseRecommendMsgs only reads from it.
     */
    ResponseData                  response            = null;

    public RecommendMsgParser(ResponseData responseData)
    {
        response = responseData;
    }

    /**
     * Never returns null; if the node path matches nothing, the result is an empty list.
     */
    public ArrayList parseRecommendMsgs()
    {
        
        ArrayList recommendMessageList = null;

        // Any exception is printed and the list built so far is returned unsorted. For example, a
        // non-numeric recommendMsgPriority makes parseInt throw partway through. So does a tag
        // that is present with no occurrences, because get(0) on an empty list throws.
        try
        {            
            recommendMessageList = new ArrayList();

            ArrayList list = response
                    .selectNodes("Response.GetRecommendMsgRsp.remmendMsgList.remmendMsg");
            if(list != null)
            {
                Logger.debug("ad_log", "[LocalAdvertise_XMLDataParser] list.size = " + list.size());
                for(int i = 0; i < list.size(); i++)
                {
                    // Tag names such as recommendTitile and uesurl are matched exactly as written.
                    XmlElement xmlElement = (XmlElement) list.get(i);

                    RecommendMessage recommendMessage = new RecommendMessage();
                    // set msgId
                    if(xmlElement.getChildren("recommendMsgId") != null)
                    {
                        recommendMessage
                                .setMsgId(xmlElement
                                        .getChildren("recommendMsgId").get(0)
                                        .getText());
                    }
                    // set title
                    if(xmlElement.getChildren("recommendTitile") != null)
                    {
                        recommendMessage
                                .setTitle(xmlElement
                                        .getChildren("recommendTitile").get(0)
                                        .getText());
                    }
                    // set desc
                    if(xmlElement.getChildren("recommendDesc") != null)
                    {
                        recommendMessage
                                .setDesc(xmlElement
                                        .getChildren("recommendDesc").get(0)
                                        .getText());
                    }
                    // set type
                    if(xmlElement.getChildren("recommendType") != null)
                    {
                        recommendMessage
                                .setType(xmlElement
                                        .getChildren("recommendType").get(0)
                                        .getText());
                    }
                    // set contentType
                    if(xmlElement.getChildren("contentType") != null)
                    {
                        recommendMessage
                                .setContentType(xmlElement
                                        .getChildren("contentType").get(0)
                                        .getText());
                    }
                    // set contentId
                    if(xmlElement.getChildren("contentId") != null)
                    {
                        recommendMessage
                                .setContentId(xmlElement
                                        .getChildren("contentId").get(0)
                                        .getText());
                    }
                    // set Priority
                    if(xmlElement.getChildren("recommendMsgPriority") != null)
                    {
                        // Without this tag the priority keeps its default 0, which sorts ahead of
                        // positive priorities among messages in the same picUrl group.
                        recommendMessage.setPriority(Integer
                                .parseInt(xmlElement
                                        .getChildren("recommendMsgPriority")
                                        .get(0).getText()));
                    }
                    // set terminalNodeId
                    if(xmlElement.getChildren("recommendTerminalNodeId") != null)
                    {
                        recommendMessage
                                .setTerminalNodeId(xmlElement
                                        .getChildren("recommendTerminalNodeId")
                                        .get(0).getText());
                    }                
                    // set url
                    if(xmlElement.getChildren("uesurl") != null)
                    {
                        recommendMessage
                                .setUrl(xmlElement
                                        .getChildren("uesurl").get(0).getText());
                    }
                    // set picUrl
                    if(xmlElement.getChildren("picUrl") != null && (xmlElement.getChildren("picUrl").size() > 0))
                    {   
                        String picUrl = xmlElement
                                .getChildren("picUrl").get(0).getText();
                        recommendMessage.setPicUrl(picUrl);                        
                        Logger.debug("ad_log", "[LocalAdvertise_XMLDataParser] picUrl = " + picUrl);
                    }
                    
                    if(xmlElement.getChildren("isUnFold") != null && (xmlElement.getChildren("isUnFold").size() > 0))
                    {   
                        String unFold = xmlElement
                                .getChildren("isUnFold").get(0).getText();
                        recommendMessage.setUnFold(unFold);                        
                        Logger.debug("ad_log", "[LocalAdvertise_XMLDataParser] isUnFold = " + unFold);
                    }
                    
                    if(xmlElement.getChildren("coverImg") != null && (xmlElement.getChildren("coverImg").size() > 0))
                    {   
                        String coverImg = xmlElement
                                .getChildren("coverImg").get(0).getText();
                        recommendMessage.setCoverImg(coverImg);                        
                        Logger.debug("ad_log", "[LocalAdvertise_XMLDataParser] coverImg = " + coverImg);
                    }
                    
                    recommendMessageList.add(recommendMessage);
                }

                // Sorted only after every node has parsed, so a failure anywhere leaves the list
                // in document order.
                Collections.sort(recommendMessageList);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        
        return recommendMessageList;
    }

}
