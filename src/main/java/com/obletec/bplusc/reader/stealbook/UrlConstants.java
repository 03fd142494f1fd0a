/*
 * Relative URL templates: %s takes an msisdn via String.format, and the token id is fixed once at
 * class initialization.
 */
package com.obletec.bplusc.reader.stealbook;

import com.obletec.bplusc.util.ErrorMessages;

public class UrlConstants {

    /**
     * 他人书架
     */
    public final static String othersShelfUrl = "/hbc/p/tarenshujiaye.jsp?vt=9&msisdn=%s&tokenid="+ ErrorMessages.getTokenId();

    /**
     * 优惠券
     */
    public final static String couponUrl = "/hbc/p/getcouponaction?vt=9&msisdn=%s&tokenid="+ErrorMessages.getTokenId();
}
