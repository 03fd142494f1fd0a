package com.obletec.bplusc.reader.book;

/**
 * Loading states of a chapter loader.
 */
enum LoaderState {
    EInit, // 初始状态，没有执行加载
    EWaitingData, // 已经发被加载请求， 等待加载
    EIdle, // 已经加载完成
    EStop; // 停止状态
}
