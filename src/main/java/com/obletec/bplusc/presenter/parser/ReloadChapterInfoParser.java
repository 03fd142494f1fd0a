/*
 * A reload-chapter response becomes a ChapterInfo2Rsp: top-level flags with defaults first, then
 * each ChapterInfo node's own fields and its previous and next chapter links, and last a page
 * list. The constructor stores the response root, and parse and buildPageList both query it by
 * dotted path through select. buildPageList is called only from parse, after the chapter content
 * and totalCount have been read, so it can give page 0 the chapter text or build a single page
 * from it. An exception is printed and swallowed, and the caller gets whatever was filled in
 * before it.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;

public class ReloadChapterInfoParser {
    /**
     * Set once by the constructor and read by both parse and buildPageList; if it is null, both
     * return null without building anything.
     */
    private ResponseData xmlRoot = null;

    public ReloadChapterInfoParser(ResponseData root) {
        this.xmlRoot = root;
    }

    /**
     * Returns null only for a null root; otherwise a ChapterInfo2Rsp whose fields are set step by
     * step, so a failing step leaves all later fields at their defaults.
     */
    public ChapterInfo2Rsp parse() {

        ChapterInfo2Rsp info = null;
        ArrayList elems = null;
        ArrayList sub = null;
        XmlElement element = null;
        try {
            if (xmlRoot == null) {
                return info;
            }

            info = new ChapterInfo2Rsp();

            // When select finds no node it gives null and the charge mode falls back to "1"; when
            // it finds nodes, only the first one is read.
            elems = xmlRoot.select("Response.GetReloadChapterInfoRsp.contentChargeMode");
            if (elems != null) {
                info.contentChargeMode = ((XmlElement)elems.get(0)).getText();
            } else {
                info.contentChargeMode = "1";
            }

            elems = xmlRoot.select("Response.GetReloadChapterInfoRsp.isMixed");
            if (elems != null) {
                String temp = null;
                temp = ((XmlElement) elems.get(0)).getText();
                // Blank or missing text leaves mixedstate unchanged; text such as "x" makes
                // parseInt throw, and the catch ends all further parsing.
                if (temp != null && temp.trim().length() != 0) {
                    info.mixedstate = Integer.parseInt(temp);
                }
            }

            // Same defaulting as contentChargeMode: no isFinished node means "1".
            elems = xmlRoot.select("Response.GetReloadChapterInfoRsp.isFinished");
            if (elems != null) {
                info.isfinished = ((XmlElement) elems.get(0)).getText();
            } else {
                info.isfinished = "1";
            }

            elems = xmlRoot.select("Response.GetReloadChapterInfoRsp.ChapterInfo");
            if (elems != null) {
                int size = elems.size();
                if (size > 0) {
                    // Each ChapterInfo node writes into the one info object, so with several nodes
                    // the last node's values are the ones kept.
                    for (int i = 0; i < size; i++) {
                        element = (XmlElement) elems.get(i);
                        sub = element.getChildren("chapterID");
                        if ((sub != null) && (sub.size() > 0)) {
                            info.setChapterId((((XmlElement) sub.get(0)).getText()));
                        }

                        sub = element.getChildren("chapterName");
                        if ((sub != null) && (sub.size() > 0)) {
                            info.setChapterName(((XmlElement) sub.get(0)).getText());
                        }

                        sub = element.getChildren("content");
                        if ((sub != null) && (sub.size() > 0)) {
                            info.setContent((((XmlElement) sub.get(0)).getText()));
                        }

                        sub = element.getChildren("totalCount");
                        if ((sub != null) && (sub.size() > 0)) {
                            String text = null;
                            text = ((XmlElement) sub.get(0)).getText();
                            // Only null text is skipped; an empty or non-numeric totalCount still
                            // throws in Integer.valueOf and aborts the rest of the parse through
                            // the catch.
                            if (text != null) {
                                info.setTotalCount(Integer.valueOf(text).intValue());
                            }
                        }

                        // totalPage, orderNum and pageOrder follow the same rule: parsed only when
                        // the tag exists and its text is not null.
                        sub = element.getChildren("totalPage");
                        if ((sub != null) && (sub.size() > 0)) {
                            String text = null;
                            text = ((XmlElement) sub.get(0)).getText();
                            if (text != null) {
                                info.setTotalPage(Integer.valueOf(text).intValue());
                            }
                        }

                        sub = element.getChildren("orderNum");
                        if ((sub != null) && (sub.size() > 0)) {
                            String text = null;
                            text = ((XmlElement) sub.get(0)).getText();
                            if (text != null) {
                                // orderNum and pageOrder are assigned as fields directly, where
                                // the other values go through setters.
                                info.orderNum = Integer.valueOf(text);
                            }
                        }

                        sub = element.getChildren("pageOrder");
                        if ((sub != null) && (sub.size() > 0)) {
                            String text = null;
                            text = ((XmlElement) sub.get(0)).getText();
                            if (text != null) {
                                info.pageOrder = Integer.valueOf(text);
                            }
                        }

                        sub = element.getChildren("fascicleID");
                        if ((sub != null) && (sub.size() > 0)) {
                            info.setFascicleId(((XmlElement) sub.get(0)).getText());
                        }

                        /*
                         * 上一章信息
                         */
                        sub = element.getChildren("PrevChapter");
                        // Each PrevChapter element overwrites the prev* fields, so only the last
                        // link survives when several are present.
                        if (sub != null) {
                            int linkCount = sub.size();
                            if (linkCount > 0) {
                                XmlElement linkElement = null;
                                for (int j = 0; j < linkCount; j++) {
                                    linkElement = (XmlElement) sub.get(j);

                                    ArrayList linkChildren = linkElement.getChildren("chapterID");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setPrevChapterId(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    linkChildren = linkElement.getChildren("chapterName");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setPrevChapterName(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    linkChildren = linkElement.getChildren("chargeMode");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setPrevChargeMode(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    // prevFeeDescription is read only in this block; the
                                    // next-chapter block below has no matching field.
                                    linkChildren = linkElement.getChildren("feeDescription");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.prevFeeDescription = ((XmlElement) linkChildren.get(0)).getText();
                                    }

                                    linkChildren = linkElement.getChildren("productId");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setPrevProductId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("fascicleID");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setPrevFascicleId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("type");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        // The raw type text goes through StringUtils.parseType
                                        // before it is stored, whereas price is stored as plain
                                        // text.
                                        info.prevType = StringUtils.parseType(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("price");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.prevPrice = ((XmlElement) linkChildren.get(0)).getText();
                                    }
                                }
                            }
                        }
                        /*
                         * 下一章信息
                         */
                        sub = element.getChildren("NextChapter");
                        // Mirrors the PrevChapter block for the next* fields, and here too the
                        // last NextChapter element wins.
                        if (sub != null) {
                            int linkCount = sub.size();
                            if (linkCount > 0) {
                                XmlElement linkElement = null;
                                for (int j = 0; j < linkCount; j++) {
                                    linkElement = (XmlElement) sub.get(j);

                                    ArrayList linkChildren = linkElement.getChildren("chapterID");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setNextChapterId(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    linkChildren = linkElement.getChildren("chapterName");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setNextChapterName(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    linkChildren = linkElement.getChildren("chargeMode");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setNextChargeMode(((XmlElement) linkChildren.get(0)).getText());
                                    }

                                    linkChildren = linkElement.getChildren("productID");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setNextProductId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("fascicleID");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.setNextFascicleId(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("type");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.nextType = StringUtils.parseType(((XmlElement) linkChildren.get(0)).getText());
                                    }
                                    linkChildren = linkElement.getChildren("price");
                                    if ((linkChildren != null) && (linkChildren.size() > 0)) {
                                        info.nextPrice = ((XmlElement) linkChildren.get(0)).getText();
                                    }
                                }
                            }
                        }
                    }

                    // Runs once, after all ChapterInfo nodes are read, so it sees the last node's
                    // content and totalCount. It is reached only when at least one ChapterInfo
                    // exists; otherwise no page list is set. Example: content "abc" with
                    // totalCount 5200 and no PageInfo nodes yields one page {order 0, offset 0,
                    // count 5200, content "abc"}.
                    info.setPageInfoList(this.buildPageList(0, 0, info.getTotalCount(), info.getContent()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return info;
    }

    /**
     * Builds one ChapterInfo2Rsp_PageInfo per PageInfo node. When there are none, it builds a
     * single page from the arguments. pageOrder chooses which parsed page gets pageContent in
     * place of its own pageContent tag.
     */
    private ArrayList buildPageList(int pageOrder, int offset, int pageCount, String pageContent) {
        ArrayList result = null;
        ArrayList elems = null;
        int size = 0;
        XmlElement element = null;

        try {
            if (xmlRoot == null) {
                return result;
            }

            // The path goes through every ChapterInfo, so PageInfo nodes of all chapters land in
            // one list in document order.
            elems = xmlRoot.select("Response.GetReloadChapterInfoRsp.ChapterInfo.PageList.PageInfo");
            if (elems != null) {
                size = elems.size();
                if (size > 0) {
                    result = new ArrayList();
                    ChapterInfo2Rsp_PageInfo pageInfo = null;
                    ArrayList pageNodeSub = null;
                    for (int i = 0; i < size; i++) {
                        element = (XmlElement) elems.get(i);

                        pageInfo = new ChapterInfo2Rsp_PageInfo();

                        pageNodeSub = element.getChildren("order");
                        // order, offset and count are each parsed only when their tag and text
                        // exist; non-numeric text throws and the catch returns result as it stood.
                        if ((pageNodeSub != null) && (pageNodeSub.size() > 0)) {
                            String temp = null;
                            temp = ((XmlElement) pageNodeSub.get(0)).getText();
                            if (temp != null) {
                                pageInfo.setOrder(Integer.valueOf(temp).intValue());
                            }
                        }

                        pageNodeSub = element.getChildren("offset");
                        if ((pageNodeSub != null) && (pageNodeSub.size() > 0)) {
                            String temp = null;
                            temp = ((XmlElement) pageNodeSub.get(0)).getText();
                            if (temp != null) {
                                pageInfo.setOffset(Integer.valueOf(temp).intValue());
                            }
                        }

                        pageNodeSub = element.getChildren("count");
                        if ((pageNodeSub != null) && (pageNodeSub.size() > 0)) {
                            String temp = null;
                            temp = ((XmlElement) pageNodeSub.get(0)).getText();
                            if (temp != null) {
                                pageInfo.setCount(Integer.valueOf(temp).intValue());
                            }
                        }

                        // With pageOrder 0, as passed by parse, a page whose order is 0 gets the
                        // whole chapter content; for example the pages ordered 1 and 2 keep their
                        // own pageContent text.
                        if (pageOrder == pageInfo.getOrder()) {
                            pageInfo.setPageContent(pageContent);
                        } else {
                            pageNodeSub = element.getChildren("pageContent");
                            if ((pageNodeSub != null) && (pageNodeSub.size() > 0)) {
                                String temp = null;
                                temp = ((XmlElement) pageNodeSub.get(0)).getText();
                                if (temp != null) {
                                    pageInfo.setPageContent(temp);
                                }
                            }
                        }

                        result.add(pageInfo);
                    }
                }
            }

            // 没有分页信息时，用传入的整章内容生成一页
            if (result == null) {
                result = new ArrayList();
                ChapterInfo2Rsp_PageInfo pageInfo = new ChapterInfo2Rsp_PageInfo();
                pageInfo.setOrder(pageOrder);
                pageInfo.setOffset(offset);
                pageInfo.setCount(pageCount);
                pageInfo.setPageContent(pageContent);

                result.add(pageInfo);
            }

        } catch (Exception e) {
            // The list may come back null or partly filled, depending on where the exception was
            // thrown.
            e.printStackTrace();
        }

        return result;
    }

}
