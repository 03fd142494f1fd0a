package com.obletec.bplusc.presenter;

/**
 * 内容类别,比如图书列表和听书等等
 * 
 */
public enum ContentKind {
    /**
     * This kind selects chapter-info parsing in SubscribeContent2Presenter. Every other kind
     * receives the raw cached document.
     */
    BOOK_READER, /* 阅读，解析章节信息 */
    LISTENING_BOOK, /* 听书 */
}
