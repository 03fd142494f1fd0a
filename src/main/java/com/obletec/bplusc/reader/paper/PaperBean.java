/*
 * Holds one parsed chapter page: string metadata plus a list of content blocks that
 * XmlPaperParser.parseContent fills through addBlock in document order. toString prints every
 * field, including those with no accessor here.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public class PaperBean {
    private String chapterID;
    private String prevChapterID;
    private String nextChapterID;
    private String title;
    private String newsTitle;
    private String publisher;
    private String publisherDate;
    /**
     * Text, image, image-group and media blocks share this untyped list, so readers must check
     * each element's type before casting.
     */
    private ArrayList blocks = new ArrayList();
    private String mContent;

    public PaperBean() {
    }

    public void addBlock(ContentBlock contentBlock) {
        blocks.add(contentBlock);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this bean.
     */
    public ArrayList getBlocks(){
        return blocks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    /**
     * Same effect as setNewsTitle; both write newsTitle.
     */
    public void setNewsTitleValue(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public void setPublisher(String mPublisher) {
        this.publisher = mPublisher;
    }

    public String getPublisherDate() {
        return publisherDate;
    }

    public void setPublisherDate(String mPublisherDate) {
        this.publisherDate = mPublisherDate;
    }

    @Override
    public String toString() {
        return "PaperBean [chapterID=" + chapterID + ", prevChapterID="
                + prevChapterID + ", nextChapterID=" + nextChapterID
                + ", title=" + title + ", newsTitle=" + newsTitle
                + ", publisher=" + publisher + ", publisherdate="
                + publisherDate + ", blocks=" + blocks + ", mContent="
                + mContent + "]";
    }

}
