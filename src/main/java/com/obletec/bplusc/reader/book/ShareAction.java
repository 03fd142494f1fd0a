/*
 * Names the share, note and copy actions passed to share handlers.
 */
package com.obletec.bplusc.reader.book;

/**
 * 分享动作类型
 */
public enum ShareAction {
    SHARE, NOTE, COPY
}
