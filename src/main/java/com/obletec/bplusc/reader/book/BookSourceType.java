/*
 * Kinds of book source; ReaderMessageHandler switches a reader to ONLINE when it reloads a
 * chapter.
 */
package com.obletec.bplusc.reader.book;

public enum BookSourceType {
    ONLINE, LOCAL_NORMAL, LOCAL_FASCICLE;
}
