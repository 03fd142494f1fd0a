/*
 * Callbacks the picture WebView uses to change pictures and to toggle or query zoom; isZoomed
 * decides whether swipes navigate.
 */
package com.obletec.bplusc.reader.paper.pic;

/**
 * 图片 上一张、下一张、缩放 监听器
 */
public interface PictureActionListener {
    /**
             * 显示下一张图片
             */
    void nextPicture();

    /**
             * 显示上一张图片
             */
    void prevPicture();
    
    void enableZoom();
    
    void disableZoom();
    
    boolean isZoomed();

}
