/*
 * Describes what media a terminal supports: format lists for audio, video, image, ebook, font,
 * animation and ringtone content, plus the largest file size and the screen resolution. Every
 * value is a string held in a getter/setter pair. No field has a default, so an unset value reads
 * as null. Setters store values unchanged, with no parsing or validation.
 */
package com.obletec.bplusc.presenter.model;

public class TerminalMediaCapacity {

    private String audioFormats; // 支持的音频格式
    private String videoFormats; // 支持的视频格式
    private String imageFormats; // 支持的图片格式
    private String ebookFormats; // 支持的电子书格式
    private String fontFormats; // 支持的字体格式
    private String animationFormats; // 支持的动画格式
    private String ringtoneFormats; // 支持的振铃音格式
    /**
     * Kept as text with no unit or numeric check, so any conversion is left to the caller.
     */
    private String maxFileSize; // 支持的文件最大尺寸
    /**
     * Stored as given; its format is not parsed or checked here.
     */
    private String screenResolution; // 屏幕分辨率

    public String getAudioFormats() {
        return audioFormats;
    }

    public void setAudioFormats(String audioFormats) {
        this.audioFormats = audioFormats;
    }

    public String getVideoFormats() {
        return videoFormats;
    }

    public void setVideoFormats(String videoFormats) {
        this.videoFormats = videoFormats;
    }

    public String getImageFormats() {
        return imageFormats;
    }

    public void setImageFormats(String imageFormats) {
        this.imageFormats = imageFormats;
    }

    public String getEbookFormats() {
        return ebookFormats;
    }

    public void setEbookFormats(String ebookFormats) {
        this.ebookFormats = ebookFormats;
    }

    public String getFontFormats() {
        return fontFormats;
    }

    public void setFontFormats(String fontFormats) {
        this.fontFormats = fontFormats;
    }

    public String getAnimationFormats() {
        return animationFormats;
    }

    public void setAnimationFormats(String animationFormats) {
        this.animationFormats = animationFormats;
    }

    public String getRingtoneFormats() {
        return ringtoneFormats;
    }

    public void setRingtoneFormats(String ringtoneFormats) {
        this.ringtoneFormats = ringtoneFormats;
    }

    public String getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

}
