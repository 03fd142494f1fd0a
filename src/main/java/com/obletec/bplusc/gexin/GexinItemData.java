package com.obletec.bplusc.gexin;

import java.io.Serializable;

/**
 * 一条推送消息(个推透传)：标题、内容、链接及附加信息，存于 gexinpush 表
 */
public class GexinItemData implements Serializable
{
    /**
     * Kept fixed so that serialized messages still read back after compatible field changes;
     * changing it makes older stored copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    public String title;

    public String msg;

    public String url;

    public String bType;

    public String catalogId;

    public String contentId;

    public String chapterId;

    public String contentType;

    public String effectId;

    public String activityContType;

    public String recommendId;

    public String recommendType;

    public String recommended;

    public String picType;

    public String picUrl;

    public String coverImg;

    public String date;

    public String isRead;

    public String isUnFold;
}
