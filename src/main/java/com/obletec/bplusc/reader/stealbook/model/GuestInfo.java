package com.obletec.bplusc.reader.stealbook.model;

/**
 * 附近的访客：号码、帐号、昵称、性别、头像、距离、是否偷过书、所偷的书及时间
 */
public class GuestInfo {
    /**
     * All fields are strings as received; distance and time are not parsed.
     */
    public String msisdn;
    public String accountName;
    public String nickName;
    public String sex;
    public String userHeadImgUrl;
    public String distance;
    public String isSteal;
    public String contentId;
    public String contentName;
    public String time;
}
