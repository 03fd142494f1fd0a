/*
 * A lazily created singleton reads the SubmitMonthlyTicketRsp elements of a response into a
 * BookInfo, using its fields as plain carriers. parseMonthlyTicket stores contentId,
 * monthlyTicketValue and rankValue in title, pages and currentPage. parseMonthlyTicketAndClose
 * stores contentId, ticketCode and priceDesc in title, coverUrl and author, then closes the
 * response. Both return null for a null response and otherwise a BookInfo, even when no element
 * matched. An exception is printed and the partly filled BookInfo is still returned.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.BookInfo;

import java.util.ArrayList;

public class MonthlyTicketParser {

    /**
     * Holds the one shared parser; it stays null until getInstance is first called.
     */
    private static MonthlyTicketParser instance = null;

    /**
     * Creates the parser on the first call and hands back that same object on every later call.
     */
    public static MonthlyTicketParser getInstance() {
        if (null == instance) {
            instance = new MonthlyTicketParser();
        }
        return instance;
    }

    private MonthlyTicketParser() {
    }

    /**
     * 解析提交月票接口的返回结果
     */
    public BookInfo parseMonthlyTicket(ResponseData response){
        
        // Stays null only when response is null; any non-null response gets a BookInfo, possibly
        // with no field set.
        BookInfo bookInfo = null;
        
        if(response != null){
            
            try{
                bookInfo = new BookInfo();
             
                ArrayList monthlyTicketList = response.select("Response.SubmitMonthlyTicketRsp");
            
                if(monthlyTicketList != null){
                    int size = monthlyTicketList.size();
                    if(size > 0){
                        // Every matching element writes into the same BookInfo, so with two
                        // SubmitMonthlyTicketRsp elements the second one's values replace the
                        // first one's.
                        for(int i = 0; i < size; i++){
                            XmlElement monthlyTicketElement = (XmlElement)monthlyTicketList.get(i);
                            
                            ArrayList chapterIds = monthlyTicketElement.getChildren("contentId");
                            if ((chapterIds != null) && (chapterIds.size() > 0)) {
                                bookInfo.setTitle(((XmlElement)chapterIds.get(0)).getText());
                            }
    
                            ArrayList chapterType = monthlyTicketElement.getChildren("monthlyTicketValue");
                            if ((chapterType != null) && (chapterType.size() > 0)) {
                                // Text that is not a number, such as "abc", makes Integer.valueOf
                                // throw; the catch then ends the loop and the BookInfo keeps only
                                // the fields set before it.
                                bookInfo.setPages(Integer.valueOf(((XmlElement)chapterType.get(0)).getText()).intValue());
                            }
    
                            ArrayList productIds = monthlyTicketElement.getChildren("rankValue");
                            if ((productIds != null) && (productIds.size() > 0)) {
                                bookInfo.setCurrentPage(Integer.valueOf(((XmlElement)productIds.get(0)).getText()).intValue());
                            }
                        }
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
            
        }

        return bookInfo;
    }

    /**
     * 解析月票返回结果，解析后关闭响应数据
     */
    public BookInfo parseMonthlyTicketAndClose(ResponseData response){
        
        BookInfo bookInfo = null;

        if(response != null){
            try{
                bookInfo = new BookInfo();
                
                ArrayList monthlyTicketList = response.select("Response.SubmitMonthlyTicketRsp");
                if(monthlyTicketList != null){
                    int size = monthlyTicketList.size();
                    if(size > 0){
                        // As in parseMonthlyTicket, a later element overwrites the fields an
                        // earlier one set.
                        for(int i = 0; i < size; i++){
                            XmlElement monthlyTicketElement = (XmlElement)monthlyTicketList.get(i);
                            
                            ArrayList chapterIds = monthlyTicketElement.getChildren("contentId");
                            if ((chapterIds != null) && (chapterIds.size() > 0)) {
                                bookInfo.setTitle(((XmlElement)chapterIds.get(0)).getText());
                            }

                            ArrayList chapterVersIds = monthlyTicketElement.getChildren("ticketCode");
                            if ((chapterVersIds != null) && (chapterVersIds.size() > 0)) {
                                bookInfo.setCoverUrl(((XmlElement)chapterVersIds.get(0)).getText());
                            }

                            ArrayList chapterVers = monthlyTicketElement.getChildren("priceDesc");
                            if ((chapterVers != null) && (chapterVers.size() > 0)) {
                                bookInfo.setAuthor(((XmlElement)chapterVers.get(0)).getText());
                            }
                        }
                    }
                }
            } 
            catch(Exception ex){
                ex.printStackTrace();
            }
                        
            finally{
                if(response != null){
                    // Runs whether parsing finished or threw, so the response is already closed
                    // when the BookInfo is returned and the caller must not read it again.
                    response.close();
                }
            }

        }
        return bookInfo;
    }
}
