/*
 * Holds the video data of one content block: a list of VideoItem entries, image and extra lists,
 * and single strings for image URL, video URL, order number, body tag, controls and image alt
 * text.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

public class VideoBlock extends ContentBlock {
    /**
     * Getters return the live lists, so callers can change them in place. getVideos never returns
     * null; images and extras return null only if a setter was given null.
     */
    private ArrayList videos = new ArrayList();
    private ArrayList images = new ArrayList();
    private ArrayList extras = new ArrayList();

    private String imgUrl = null;
    private String bodyTag2 = null;
    private String videoUrl = null;

    private String orderNum2 = null;
    private String controls = null;
    private String imgAlt = null;

    public void addVideo(VideoItem video) {
        videos.add(video);
    }

    public ArrayList getVideos() {
        return videos;
    }

    public ArrayList getImages() {
        return images;
    }

    public void setImages(ArrayList images) {
        this.images = images;
    }

    public ArrayList getExtras() {
        return extras;
    }

    public void setExtras(ArrayList extras) {
        this.extras = extras;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setControls(String controls) {
        this.controls = controls;
    }

    public void setImgAlt(String imgAlt) {
        this.imgAlt = imgAlt;
    }

    public void setOrderNum(String orderNum2) {
        this.orderNum2 = orderNum2;
    }

    public void setBodyTag(String bodyTag2) {
        this.bodyTag2 = bodyTag2;
    }

    /**
     * Prints the orderNum and bodyTag fields inherited from ContentBlock; images, extras, controls
     * and imgAlt are not included.
     */
    @Override
    public String toString() {
        return "VideoBlock [videos=" + videos + ", imgUrl=" + imgUrl
                + ", videoUrl=" + videoUrl + ", orderNum=" + orderNum
                + ", bodyTag=" + bodyTag + "]";
    }
}
