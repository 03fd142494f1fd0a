/*
 * Holds the current user's profile as one shared, mutable object and fills it by parsing a
 * user-info XML stream. Callers get the instance through getInstance and call parseUserInfo, which
 * walks the stream once and copies the text of each recognised tag into the matching public string
 * field. URL-valued tags get the portal host prefix when they do not already contain it, and
 * description tags are trimmed. Because the object is reused, fields missing from a new response
 * keep their earlier values. vipScore starts as an empty string and every other string field
 * starts as null.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.util.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class UserInfo
{
    /**
     * Created on the first getInstance call and returned to every later caller, so all readers of
     * the public fields share one profile.
     */
    private static UserInfo instance = null;

    /** 获取单例 */
    public static UserInfo getInstance()
    {
        if (instance == null)
        {
            instance = new UserInfo();
        }
        return instance;
    }

    /** 账号 */
    public String account;

    /** 用户昵称 */
    public String nickName;

    /** 手机号码 */
    public String msisdn;

    /** 性别 */
    public String sex;

    /** 用户头像地址 */
    public String userHeadImgUrl;

    /** 是否是包月 */
    public String isVipConsume;

    /** VIP等级 */
    public String vipGrade;

    /** VIP等级描述 */
    public String vipGradeName;

    /** VIP标识地址 */
    public String vipGradeImgUrl;

    /** 用户的VIP积分数量 */
    public String vipScore = "";

    /** 我的帐户的URL链接地址 */
    public String myAccountUrl;

    /** VIP用户登录描述信息 */
    public String vipLoginDesc;

    /** VIP用户登录描述信息的URL */
    public String vipAccessUrl;

    /** 用户登录描述信息 */
    public String userLoginDesc;

    /** 用户登录URL地址 */
    public String userAccessUrl;

    /** 是否有新赠阅券的提示 */
    public String haveNewTicket;

    /** VIP用户包月详情 */
    public String userMonthInfo;

    /** VIP用户包月介绍页面URL */
    public String userMonthUrl;

    /** VIP用户包月类型 */
    public String vipUserMonthName;

    /** VIP用户包月名称 */
    public String vipUserMonthBookName;

    /** VIP用户包月及包量介绍页面URL */
    public String vipUserMonthUrl;

    /** 是否允许获取用户Token信息*/
    public String isPermissionGetBookToken;

    /** 是否可以领取优惠券 */
    public String isGetCoupon;

    /** 领取优惠券地址 */
    public String getCouponActionUrl;
    
    /** 用户可以领取优惠券的数量 */
    public String couponCount;

    /** 用户登录描述信息 */
    public String loginDesc;

    /** 用户信息页面的URL */
    public String accessUrl;

    /** 是否已开始解析用户信息 */
    public boolean loaded;

    /**
     * Takes ownership of the stream, which is closed in the finally block whether parsing succeeds
     * or fails, so callers must not reuse it. A null stream leaves every field, including loaded,
     * untouched.
     */
    public void parseUserInfo(InputStream is)
    {

        if (is != null)
        {
            // Set before parsing begins, so loaded is true even when parsing fails partway or
            // finds no known tags.
            loaded = true;
            // Passes the stream object's string form, not its contents, to Logger.error with the
            // tag uploadTerminalInfo.
            Logger.error("uploadTerminalInfo", is.toString());
            XmlPullParser parser = Xml.newPullParser();
            InputStreamReader isr = null;
            try
            {
                // The reader decodes with the platform default charset, regardless of any encoding
                // the XML declares.
                isr = new InputStreamReader(is);
                parser.setInput(isr);
                int eventType = parser.getEventType();

                // The loop advances one event at a time until END_DOCUMENT. A document with no
                // recognised tags runs to the end and changes nothing except loaded.
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tags match exactly at any depth and unknown tags fall through. A tag
                        // seen twice overwrites the field with the later text, and an empty
                        // element stores "" because nextText returns an empty string when no text
                        // follows.
                        if (name.equals("account"))
                        {
                            this.account = parser.nextText();
                        }
                        else if (name.equals("nickName"))
                        {
                            this.nickName = parser.nextText();
                        }
                        else if (name.equals("msisdn"))
                        {
                            this.msisdn = parser.nextText();
                        }
                        else if (name.equals("sex"))
                        {
                            this.sex = parser.nextText();

                        }
                        else if (name.equals("userHeadImgUrl"))
                        {
                            this.userHeadImgUrl = parser.nextText();
                            // Example: a value of /img/head.png becomes the host prefix followed
                            // by /img/head.png, a value that already contains the prefix anywhere
                            // is kept as is, and an empty element becomes just the prefix. The
                            // same rule applies to vipAccessUrl, userAccessUrl, userMonthUrl,
                            // vipUserMonthUrl, getCouponActionUrl and accessUrl. vipGradeImgUrl
                            // and myAccountUrl are stored as read.
                            if (!userHeadImgUrl.contains("http://wap.bookportal.example"))
                            {
                                this.userHeadImgUrl = "http://wap.bookportal.example"
                                        + this.userHeadImgUrl;
                            }
                        }
                        else if (name.equals("isVipConsume"))
                        {
                            this.isVipConsume = parser.nextText();
                        }
                        else if (name.equals("vipGrade"))
                        {
                            this.vipGrade = parser.nextText();
                        }
                        else if (name.equals("vipGradeName"))
                        {
                            this.vipGradeName = parser.nextText();
                        }
                        else if (name.equals("vipGradeImgUrl"))
                        {
                            this.vipGradeImgUrl = parser.nextText();
                        }
                        else if (name.equals("vipScore"))
                        {
                            this.vipScore = parser.nextText();
                        }
                        else if (name.equals("myAccountUrl"))
                        {
                            this.myAccountUrl = parser.nextText();
                        }
                        else if (name.equals("vipLoginDesc"))
                        {
                            this.vipLoginDesc = parser.nextText();
                            // Trimming removes leading and trailing whitespace, such as line
                            // breaks around the text. userLoginDesc and loginDesc get the same
                            // treatment.
                            if (vipLoginDesc != null)
                            {
                                this.vipLoginDesc = this.vipLoginDesc.trim();
                            }

                        }
                        else if (name.equals("vipAcessUrl"))
                        {
                            // The tag read here is vipAcessUrl, spelled as shown, so the response
                            // must use that name for vipAccessUrl to be filled.
                            this.vipAccessUrl = parser.nextText();
                            if (!this.vipAccessUrl.contains("http://wap.bookportal.example"))
                            {
                                this.vipAccessUrl = "http://wap.bookportal.example" + this.vipAccessUrl;
                            }
                        }
                        else if (name.equals("userLoginDesc"))
                        {
                            this.userLoginDesc = parser.nextText();
                            if (userLoginDesc != null)
                            {
                                this.userLoginDesc = this.userLoginDesc.trim();
                            }
                        }
                        else if (name.equals("userAccessUrl"))
                        {
                            this.userAccessUrl = parser.nextText();
                            if (!this.userAccessUrl.contains("http://wap.bookportal.example"))
                            {
                                this.userAccessUrl = "http://wap.bookportal.example"
                                        + this.userAccessUrl;
                            }
                        }
                        else if (name.equals("haveNewTicket"))
                        {
                            this.haveNewTicket = parser.nextText();
                        }
                        else if (name.equals("userMonthInfo"))
                        {
                            this.userMonthInfo = parser.nextText();
                        }
                        else if (name.equals("userMonthUrl"))
                        {
                            this.userMonthUrl = parser.nextText();
                            if (!this.userMonthUrl.contains("http://wap.bookportal.example"))
                            {
                                this.userMonthUrl = "http://wap.bookportal.example" + this.userMonthUrl;
                            }
                        }
                        else if (name.equals("vipUserMonthName"))
                        {
                            this.vipUserMonthName = parser.nextText();
                        }
                        else if (name.equals("vipUserMonthBookName"))
                        {
                            this.vipUserMonthBookName = parser.nextText();
                        }
                        else if (name.equals("vipUserMonthUrl"))
                        {
                            this.vipUserMonthUrl = parser.nextText();
                            if (!this.vipUserMonthUrl.contains("http://wap.bookportal.example"))
                            {
                                this.vipUserMonthUrl = "http://wap.bookportal.example"
                                        + this.vipUserMonthUrl;
                            }
                        }
                        else if (name.equals("isPermmisonGetBookToken"))
                        {
                            // This field is likewise filled only from the tag
                            // isPermmisonGetBookToken, exactly as spelled.
                            this.isPermissionGetBookToken = parser.nextText();
                        }
                        else if (name.equals("isGetCoupon"))
                        {
                            this.isGetCoupon = parser.nextText();
                        }
                        else if (name.equals("getCouponActionUrl"))
                        {
                            this.getCouponActionUrl = parser.nextText();
                            if (!this.getCouponActionUrl.contains("http://wap.bookportal.example"))
                            {
                                this.getCouponActionUrl = "http://wap.bookportal.example"
                                        + this.getCouponActionUrl;
                            }
                        }
                        else if (name.equals("couponCount"))
                        {
                            // couponCount, like vipScore and the flag fields, is kept as the raw
                            // string and is not converted to a number here.
                            this.couponCount = parser.nextText();
                        }
                        else if (name.equals("loginDesc"))
                        {
                            this.loginDesc = parser.nextText();
                            if (loginDesc != null)
                            {
                                this.loginDesc = this.loginDesc.trim();
                            }

                        }
                        else if (name.equals("accessUrl"))
                        {
                            this.accessUrl = parser.nextText();
                            if (!this.accessUrl.contains("http://wap.bookportal.example"))
                            {
                                this.accessUrl = "http://wap.bookportal.example" + this.accessUrl;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags and text events need no handling, because each field's text is
                        // consumed by nextText at its start tag.
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    }
                    eventType = parser.next();
                }

            }
            catch (Exception e)
            {
                // Any parse or read error ends the loop and is printed. Fields assigned before the
                // error keep their new values and the rest keep their old ones.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    // The caller's stream is closed first, then the reader wrapping it. An error
                    // while closing is only printed.
                    if (is != null)
                    {
                        is.close();
                    }
                    if (isr != null)
                    {
                        isr.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
