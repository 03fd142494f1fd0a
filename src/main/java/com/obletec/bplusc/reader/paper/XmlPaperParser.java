/*
 * Turns chapter HTML from the server into content blocks. wrapXmlBody first cuts out the body,
 * turns line breaks and paragraph ends into a text marker, drops comments and nbsp, escapes one
 * ampersand form, collapses nested image divs and strips extra alt attributes, then prefixes an
 * XML declaration. XmlChecker parses that string, and the div elements are walked by class:
 * parseContent builds a PaperBean of text, image, image-group, audio and video blocks, while
 * parseImageBlocks builds a single ImgGroupBlock. The private fill methods copy attributes from
 * the first matching child elements, and each parse releases its ResponseData in a finally block.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.presenter.model.TerminalMediaCapacity;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析纸杂志内容
 *
 */
public class XmlPaperParser {

    /**
     * 内容结构正则表达式--图片 
     */
    private final String imgDivRegex = "(<div class=\"read_img\">\\s*)*(<div class=\"read_img\"><img\\s+?.*?/></div>)(</div>)*";
    /**
     * Matches an alt attribute with its double-quoted value, stopping at the first closing quote.
     */
    private final String altRegex = "alt\\s*=\\s*?\".*?\""; 
    /**
     * Group 2 is an inner read_img div holding one img; group 1 takes any read_img openers before
     * it and group 3 any closing tags after it.
     */
    private final Pattern imgDivPattern = Pattern.compile(imgDivRegex);
    private final Pattern altPattern = Pattern.compile(altRegex);
    /**
     * One instance is created on the first getInstance call and reused; it holds only the compiled
     * patterns.
     */
    private static XmlPaperParser paperInstance;

    private XmlPaperParser() {
    }

    /**
     * 创建单例
     */
    public static XmlPaperParser getInstance() {
        if (paperInstance == null) {
            paperInstance = new XmlPaperParser();
        }
        return paperInstance;
    }
    
    /**
     * 去除图片外层多余的div
     */
    public String removeImageDivs(String temp) {
        // The matcher scans the string as passed in, while the replacements go into a new string,
        // so later finds still come from the original text.
        Matcher tempMatcher = imgDivPattern.matcher(temp);

        while (tempMatcher.find()) {
            String tempImgDiv = tempMatcher.group();
            String tempImg = tempMatcher.group(2);
            // Each whole match shrinks to group 2. Example: a read_img div wrapping another
            // read_img div with an img becomes just the inner div with its img.
            temp = temp.replace(tempImgDiv, tempImg);
        }
        return temp;
    }

    /**
     * 去除多余的alt属性
     */
    public String removeAltAttributes(String temp) {
        // Runs over the whole body, so only the first alt in the document survives, not the first
        // per image.
        Matcher altMatcher = altPattern.matcher(temp);
        StringBuffer result = new StringBuffer();
        boolean first = true;
        while (altMatcher.find()) {
            if (!first) {
                String altNode = altMatcher.group();
                // Each later match is removed at its own position; the first alt is kept.
                altMatcher.appendReplacement(result, "");
            }
            // The first match never calls appendReplacement, so the append position stays before
            // it and the next call copies the first alt along with the text up to the second
            // match; with zero or one match appendTail copies the input unchanged.
            first = false;
        }
        altMatcher.appendTail(result);
        return result.toString();
    }
    
    /**
     * 截取body内容并清理，前面加上XML声明
     */
    private String wrapXmlBody(String strContent) {
        // The declaration is always prefixed, even when no body was found and returnStr is still
        // the full input.
        String tempStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
        String returnStr = strContent;
        int bodyPosition = strContent.indexOf("<body>");
        int endPosition;
        if (bodyPosition != -1) {
            endPosition = strContent.indexOf("</body>");
            if (endPosition != -1) {
                // Adding 7, the length of "</body>", keeps the closing tag in the cut.
                returnStr = strContent.substring(bodyPosition, endPosition + 7);
                // Both br forms become a marker made of fullwidth angle brackets, which the XML
                // parser treats as plain text; parseContent later splits paragraphs on it.
                returnStr = returnStr.replaceAll("(<br />|<br/>)", "\uff1cbr/\uff1e");
                // Lazy match over any characters, newlines included, so each comment is removed on
                // its own.
                returnStr = returnStr.replaceAll("<!--[\\w\\W\r\\n]*?-->", "");
                // XML predefines no nbsp entity, so it is removed before parsing.
                returnStr = returnStr.replaceAll("&nbsp;", "");
                returnStr = returnStr.replaceAll("<p>", "");
                // Paragraph ends become the same marker as br, so each paragraph splits out like a
                // line break.
                returnStr = returnStr.replaceAll("</p>", "\uff1cbr/\uff1e");
                // A bare "&" before ProgramID is not a valid XML entity start, so it is escaped.
                returnStr = returnStr.replaceAll("&ProgramID", "&amp;ProgramID");
                // Nested image divs are collapsed before the alt attributes are stripped.
                returnStr = removeImageDivs(returnStr);
                returnStr = removeAltAttributes(returnStr);
            }
        }
        return tempStr + returnStr;
    }

    /**
     * 图集内容的解析
     */
    public ImgGroupBlock parseImageBlocks(String content) {
        String imggroupStr = content;
        // Each right double quotation mark becomes an ASCII quote first, and only then do runs of
        // three fullwidth hyphen-minus signs become right double quotation marks; in the opposite
        // order the inserted marks would become ASCII quotes too.
        imggroupStr = imggroupStr.replaceAll("\u201d", "\"");
        imggroupStr =  imggroupStr.replaceAll("\uff0d\uff0d\uff0d", "\u201d");
        imggroupStr =  imggroupStr.replaceAll("\uff0d\uff0d\uff0d", "\u201c");

        ImgGroupBlock imggroupBlock = null;
        XmlChecker xmlChecker = new XmlChecker();
        // A null parse result skips the block and returns null.
        ResponseData responseData = xmlChecker.parseString(wrapXmlBody(imggroupStr));
        if (null != responseData) {
            ImgBlock imgBlock;
            ArrayList items;
            try {
                imggroupBlock = new ImgGroupBlock();
                // The stored source is the quote-adjusted input, not the wrapped XML.
                imggroupBlock.setImgGroupSource(imggroupStr);
                items = responseData.findElements("div");

                if (null != items) {
                    int size = items.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            XmlElement item = (XmlElement)items.get(i);
                            String divClass = item.getAttribute("class");
                            if ("read_groupimg".equals(divClass)) {
                                // Every matching div writes its own index, so the order number
                                // ends as the last match's index, while images from all matching
                                // divs add to this one block.
                                imggroupBlock.setOrderNum(i);
                                imggroupBlock.setBodyTag(BlockType.imggroup);
                                ArrayList images = null;
                                images = item.getChildren("img");

                                if (null != images && images.size() > 0) {
                                    fillImageGroupBlock(imggroupBlock, images);
                                }
                                continue;
                            }
                            if ("read_img".equals(divClass)) {
                                imggroupBlock.setOrderNum(i);
                                imggroupBlock.setBodyTag(BlockType.imggroup);
                                ArrayList images = null;
                                images = item.getChildren("img");
                                if (null != images && images.size() > 0) {
                                    // A lone read_img div counts as a group of one, so its image
                                    // gets position "1/1".
                                    imggroupBlock.setGroupImgNum("1");
                                    imgBlock = new ImgBlock();
                                    imgBlock.setCssClass(((XmlElement)images.get(0)).getAttribute("class"));
                                    imgBlock.setImgSrc(((XmlElement)images.get(0)).getAttribute("src"));
                                    imgBlock.setImgWidth(((XmlElement)images.get(0)).getAttribute("width"));
                                    imgBlock.setImgHeight(((XmlElement)images.get(0)).getAttribute("height"));
                                    imgBlock.setImgAlt(((XmlElement)images.get(0)).getAttribute("alt"));
                                    imgBlock.setImgPosition("1/" + imggroupBlock.getGroupImgNum());
                                    imggroupBlock.addImgBlock(imgBlock);
                                }
                                continue;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                    // Runs whether or not the loop threw; responseData is known to be non-null
                    // here.
                    responseData.release();
            }

        }

        // Null when parsing failed; when no div matched, the block holds only its source.
        return imggroupBlock;
    }

    /**
     * 解析内容匹配具体块
     */
    public PaperBean parseContent(String content) {
        XmlChecker xmlChecker = new XmlChecker();
        ResponseData responseData = xmlChecker.parseString(wrapXmlBody(content));

        PaperBean paperBean = null;
        if (null != responseData) {
            ImgBlock imgBlock;
            ArrayList items;
            try {
                // The bean exists only once parsing succeeded; otherwise null is returned.
                paperBean = new PaperBean();
                items = responseData.findElements("body.div");
                if (null != items) {
                    int size = items.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            XmlElement item = (XmlElement)items.get(i);
                            String divClass = item.getAttribute("class");
                            if ("read_text".equals(divClass)) {
                                TextBlock textBlock = new TextBlock();
                                // Order numbers are indexes among all body divs, so divs of other
                                // classes leave gaps; an unknown class at index 1 puts the next
                                // block at 2.
                                textBlock.setOrderNum(i);
                                textBlock.setBodyTag(BlockType.paragraph);
                                // String.split drops only trailing empty strings: "a＜br/＞＜br/＞b"
                                // gives "a", "" and "b", with the empty entry in the middle.
                                textBlock.setParaphs(item.getText().split("\uff1cbr/\uff1e"));
                                paperBean.addBlock(textBlock);
                                continue;
                            }
                            if ("read_img".equals(divClass)) {
                                imgBlock = new ImgBlock();
                                imgBlock.setOrderNum(i);
                                imgBlock.setBodyTag(BlockType.img);
                                ArrayList images = null;
                                images = item.getChildren("img");

                                // The image block is added even when its div has no img child,
                                // with empty fields.
                                if (null != images && images.size() > 0) {
                                    fillImageBlock(imgBlock, images);
                                }
                                paperBean.addBlock(imgBlock);
                                continue;
                            }
                            if ("read_groupimg".equals(divClass)) {
                                ImgGroupBlock imggroupBlock = new ImgGroupBlock();
                                imggroupBlock.setOrderNum(i);
                                imggroupBlock.setBodyTag(BlockType.imggroup);
                                ArrayList images = null;
                                images = item.getChildren("img");

                                if (null != images && images.size() > 0) {
                                    fillImageGroupBlock(imggroupBlock, images);
                                }
                                paperBean.addBlock(imggroupBlock);
                                continue;
                            }
                            if ("read_audio".equals(divClass)) {
                                VideoBlock audioBlock = new VideoBlock();
                                audioBlock.setOrderNum(i);
                                audioBlock.setBodyTag(BlockType.audio);
                                ArrayList media = item.getChildren("audio");
                                // The same VideoBlock type holds audio; the tag name tells
                                // fillMediaBlock which child paths to read.
                                fillMediaBlock(item, audioBlock, media, "audio");
                                paperBean.addBlock(audioBlock);
                                continue;
                            }
                            if ("read_video".equals(divClass)) {
                                VideoBlock videoBlock = new VideoBlock();
                                videoBlock.setOrderNum(i);
                                videoBlock.setBodyTag(BlockType.video);
                                ArrayList video = item.getChildren("video");
                               fillMediaBlock(item, videoBlock, video, "video");
                                // Video is the last class checked, so no continue is needed.
                                paperBean.addBlock(videoBlock);
                            }
                        }

                        // logText has an empty body, yet the full toString is still built on each
                        // successful parse.
                        DisplayUtil.logText("paper_XMLDateParse.....=" + paperBean.toString());
                    }
                }
            } catch (Exception e) {
                // On an exception the loop stops, and the bean comes back with the blocks added so
                // far.
                e.printStackTrace();

            } finally {
                if (null != responseData) {
                    responseData.release();
                }
            }
        }

        return paperBean;
    }

    /**
     * 给media块赋值
     */
    private void fillMediaBlock(XmlElement item, VideoBlock mediaBlock, ArrayList mediaItems, String type) {
        // Only the first media element's src and controls are read.
        if (mediaItems != null && mediaItems.size() > 0) {
            mediaBlock.setVideoUrl(((XmlElement)mediaItems.get(0)).getAttribute("src"));
            mediaBlock.setControls(((XmlElement)mediaItems.get(0)).getAttribute("controls"));
        }

        // The poster image sits under the path "<type>.xml.img", the sources under
        // "<type>.xml.online".
        ArrayList attribute = item.getChildren(type + ".xml.img");
        if (null != attribute && attribute.size() > 0) {
            mediaBlock.setImgUrl(((XmlElement)attribute.get(0)).getAttribute("src"));
            mediaBlock.setImgAlt(((XmlElement)attribute.get(0)).getAttribute("alt"));
        }

        ArrayList onlines = item.getChildren(type + ".xml.online");
        fillMediaSources(mediaBlock, onlines);
    }
    
    /**
     * 给image块赋值
     */
    private void fillImageBlock(ImgBlock item, ArrayList images) {
        // Callers pass a non-empty list; only the first img is read.
        item.setCssClass(((XmlElement)images.get(0)).getAttribute("class"));
        item.setImgSrc(((XmlElement)images.get(0)).getAttribute("src"));
        item.setImgWidth(((XmlElement)images.get(0)).getAttribute("width"));
        item.setImgHeight(((XmlElement)images.get(0)).getAttribute("height"));
        item.setImgAlt(((XmlElement)images.get(0)).getAttribute("alt"));
    }
    
    /**
     * 给图集赋值
     */
    private void fillImageGroupBlock(ImgGroupBlock imggroupBlock, ArrayList images) {
        imggroupBlock.setImgSrc(((XmlElement)images.get(0)).getAttribute("src"));
        imggroupBlock.setImgAlt(((XmlElement)images.get(0)).getAttribute("alt"));

        // The text of groupimgnum is the total used in each position label.
        ArrayList attribute = ((XmlElement)images.get(0)).getChildren("xml.groupimgnum");
        if (null != attribute && attribute.size() > 0) {
            imggroupBlock.setGroupImgNum(((XmlElement)attribute.get(0)).getText());
        }

        ArrayList imgs = ((XmlElement)images.get(0)).getChildren("xml.groupimg");
        for (int j = 0; j < imgs.size(); j++) {
            XmlElement element = (XmlElement)imgs.get(j);
            ImgBlock imgBlock = new ImgBlock();
            ArrayList img = element.getChildren("img");
            if (null != img && img.size() > 0) {
                imgBlock.setImgSrc(((XmlElement)img.get(0)).getAttribute("src"));
                imgBlock.setImgAlt(((XmlElement)img.get(0)).getAttribute("alt"));
            }

            ArrayList title = element.getChildren("title");
            if (null != title && title.size() > 0) {
                imgBlock.setImgTitle(((XmlElement)title.get(0)).getText());
            }

            ArrayList content = element.getChildren("content");
            if (null != content && content.size() > 0) {
                imgBlock.setImgContent(((XmlElement)content.get(0)).getText());
            }

            // Positions count from 1 against the stated total: the third image of a group of 5
            // gets "3/5".
            imgBlock.setImgPosition((j + 1) + "/" + imggroupBlock.getGroupImgNum());
            imgBlock.setBodyTag(BlockType.img);
            imggroupBlock.addImgBlock(imgBlock);
        }
    }
    
    private void fillMediaSources(VideoBlock mediaBlock, ArrayList sources) {
        if ((null != sources) && (sources.size() > 0)) {
            // Only the first online element is read; low, mid and high each add at most one
            // VideoItem, in that order.
            ArrayList lowSources = ((XmlElement)sources.get(0)).getChildren("low");
            if ((null != lowSources) && (lowSources.size() > 0)) {
                VideoItem video = new VideoItem(new VideoBlock());
                video.setVideoUrl(((XmlElement)lowSources.get(0)).getText());
                video.setVideoType("low");
                mediaBlock.addVideo(video);
            }

            ArrayList midSources = ((XmlElement)sources.get(0)).getChildren("mid");
            if ((null != midSources) && (midSources.size() > 0)) {
                VideoItem video = new VideoItem(new VideoBlock());
                video.setVideoUrl(((XmlElement)midSources.get(0)).getText());
                video.setVideoType("mid");
                mediaBlock.addVideo(video);
            }

            ArrayList highSources = ((XmlElement)sources.get(0)).getChildren("high");
            if ((null != highSources) && (highSources.size() > 0)) {
                VideoItem video = new VideoItem(new VideoBlock());
                video.setVideoUrl(((XmlElement)highSources.get(0)).getText());
                video.setVideoType("high");
                mediaBlock.addVideo(video);
            }

            ArrayList mediaCapacities = new ArrayList();
            ArrayList qualities = new ArrayList();

            ArrayList items = ((XmlElement)sources.get(0)).getChildren("item");
            if ((null != items) && (items.size() > 0)) {
                for (int itemNum = 0; itemNum < items.size(); itemNum++) {
                    TerminalMediaCapacity mediaCapacity = new TerminalMediaCapacity();
                    mediaCapacity.setAudioFormats(((XmlElement)items.get(itemNum)).getAttribute("bitrate"));
                    String codeFormat = ((XmlElement)items.get(itemNum)).getAttribute("codeformat");
                    // codeformat must hold at least two words separated by a space; fewer, or a
                    // missing attribute, throws to parseContent's catch. Example: "h264 aac" sets
                    // "h264" as video formats and "aac" as image formats.
                    String[] ary = codeFormat.split(" ");
                    mediaCapacity.setVideoFormats(ary[0]);
                    mediaCapacity.setImageFormats(ary[1]);
                    mediaCapacity.setEbookFormats(((XmlElement)items.get(itemNum)).getAttribute("resolution"));
                    mediaCapacity.setFontFormats(((XmlElement)items.get(itemNum)).getAttribute("framerate"));
                    mediaCapacity.setAnimationFormats(((XmlElement)items.get(itemNum)).getAttribute("containformat"));
                    // The item's text is URL-encoded before storage, as are the quality addresses
                    // below.
                    mediaCapacity.setRingtoneFormats(URLEncoder.encode(((XmlElement)items.get(itemNum)).getText()));
                    mediaCapacities.add(mediaCapacity);
                }
            }

            TerminalMediaCapacity qualityCapacity = new TerminalMediaCapacity();

            // Quality entries run high, mid, low with levels "1", "2", "3", the reverse of the
            // VideoItem order above.
            ArrayList qualityHigh = ((XmlElement)sources.get(0)).getChildren("high");
            if ((null != qualityHigh) && (qualityHigh.size() > 0)) {
                qualityCapacity.setMaxFileSize("1");
                qualityCapacity.setScreenResolution(URLEncoder.encode(((XmlElement)qualityHigh.get(0)).getText()));
                qualities.add(qualityCapacity);
            }

            // A fresh object for each level; reusing one would add the same object twice with its
            // values overwritten.
            qualityCapacity = new TerminalMediaCapacity();
            ArrayList qualityMid = ((XmlElement)sources.get(0)).getChildren("mid");
            if ((null != qualityMid) && (qualityMid.size() > 0)) {
                qualityCapacity.setMaxFileSize("2");
                qualityCapacity.setScreenResolution(URLEncoder.encode(((XmlElement)qualityMid.get(0)).getText()));
                qualities.add(qualityCapacity);
            }

            qualityCapacity = new TerminalMediaCapacity();
            ArrayList qualityLow = ((XmlElement)sources.get(0)).getChildren("low");
            if ((null != qualityLow) && (qualityLow.size() > 0)) {
                qualityCapacity.setMaxFileSize("3");
                qualityCapacity.setScreenResolution(URLEncoder.encode(((XmlElement)qualityLow.get(0)).getText()));
                qualities.add(qualityCapacity);
            }
            // Both lists are set even when empty, but only when an online element exists; without
            // one the block keeps its previous values.
            mediaBlock.setImages(mediaCapacities);
            mediaBlock.setExtras(qualities);
        }
    }
}
