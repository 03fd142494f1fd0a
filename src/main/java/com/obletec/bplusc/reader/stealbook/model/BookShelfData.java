package com.obletec.bplusc.reader.stealbook.model;

import java.util.List;

/**
 * 他人书架：书架和空间是否公开、关注关系、最近阅读的书及书架上的书(DownloadTask 列表)
 */
public class BookShelfData {
    public String bookShelfVisible;
    public String spaceVisible;
    public String attentionRelation;
    public String attentionUrl;
    public String enterSpaceUrl;
    public String recentlyReadBookId;
    public String recentlyReadBookName;
    public String recentlyReadBookUrl;
    /**
     * A raw List, so nothing here checks the element type.
     */
    public List bookMarkList;
}
