/*
 * Value object for one video: its URL and type strings, plus the VideoBlock passed in at
 * construction, which cannot change afterwards.
 */
package com.obletec.bplusc.reader.paper;

class VideoItem {

    final  VideoBlock owner;
    String videoUrl = null;
    String videoType = null;
    
    VideoItem(VideoBlock owner){
         this.owner = owner;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * Each value appears twice, once read from the field and once through its getter.
     */
    @Override
    public String toString() {
        return "Video [videoUrl=" + videoUrl + ", videoType=" + videoType
                + ", getVideoUrl()=" + getVideoUrl() + ", getVideoType()="
                + getVideoType() + "]";
    }
}
