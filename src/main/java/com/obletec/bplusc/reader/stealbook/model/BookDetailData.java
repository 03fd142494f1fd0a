package com.obletec.bplusc.reader.stealbook.model;

/**
 * 他人书架上一本书的详情：能否偷、作者、书名、简介、封面、被偷次数、剩余可偷次数、可读章数和天数
 */
public class BookDetailData {
    /**
     * Every value, counts included, is kept as the server's string, unparsed.
     */
    public String isStealed;
    public String author;
    public String contentName;
    public String description;
    public String bigLogo;
    public String stolenTimes;
    public String remainStolenTimes;
    public String availableChapters;
    public String availableDays;
    public String contentId;
    public String chapterId;
    public String catalogId;
}
