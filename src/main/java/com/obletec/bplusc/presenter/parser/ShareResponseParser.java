/*
 * Pulls values out of an already parsed ResponseData tree for the share-link response.
 * getShareShortUrl reads the short share URL, and parseRecommendTran copies the children of the
 * recommendTrand element into a recommendTran object. Both look elements up by a dotted path
 * starting at Response.GetShareLinkRsp and use only the first match. Callers obtain the shared
 * instance through getInstance.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.recommendTran;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;

public class ShareResponseParser
{
    /**
     * Created lazily on the first getInstance call and reused afterwards. The parser holds no
     * other state, so one instance serves every caller.
     */
    private static ShareResponseParser instance = null;

    /** 获取单例 */
    public static ShareResponseParser getInstance()
    {
        if (instance == null)
        {
            instance = new ShareResponseParser();
        }
        return instance;
    }

    /**
     * Returns the text of the first shareShortUrl element. It returns null when data is null, when
     * the path yields no elements, or when the first element is null.
     */
    public String getShareShortUrl(ResponseData data)
    {
        String url = null;
        if (data != null)
        {
            // The result of getElements is checked for null and emptiness before get(0).
            if (data.getElements("Response.GetShareLinkRsp.shareShortUrl") != null
                    && data.getElements("Response.GetShareLinkRsp.shareShortUrl").size() > 0)
            {
                XmlElement ele =
                        data.getElements("Response.GetShareLinkRsp.shareShortUrl").get(0);
                if (ele != null)
                {
                    url = ele.getText();
                }
            }
        }
        return url;
    }

    /**
     * Returns null only when data is null. Otherwise it always returns an object, which stays
     * empty when the recommendTrand path yields null.
     */
    public recommendTran parseRecommendTran(ResponseData data)
    {
        recommendTran rec = null;
        if (data != null)
        {
            rec = new recommendTran();
            // The path segment is spelled recommendTrand, so the response must use that tag name
            // for any field to be filled.
            if (data.getElements("Response.GetShareLinkRsp.recommendTrand") != null)
            {
                XmlElement ele =
                        data.getElements("Response.GetShareLinkRsp.recommendTrand")
                                .get(0);
                if (ele != null)
                {
                    // Each of the ten children is handled the same way. When getChildren returns a
                    // list, the text of its first entry goes to the matching setter and later
                    // entries are ignored; when it returns null, that setter is not called.
                    if (ele.getChildren("transId") != null)
                    {
                        rec.setTransId(ele.getChildren("transId").get(0).getText());
                    }

                    if (ele.getChildren("recommender") != null)
                    {
                        rec.setRecommender(ele.getChildren("recommender").get(0)
                                .getText());
                    }
                    if (ele.getChildren("recommended") != null)
                    {
                        rec.setRecommended(ele.getChildren("recommended").get(0)
                                .getText());
                    }

                    if (ele.getChildren("recommendTime") != null)
                    {
                        rec.setRecommendTime(ele.getChildren("recommendTime").get(0)
                                .getText());
                    }
                    if (ele.getChildren("recommendType") != null)
                    {
                        rec.setRecommendType(ele.getChildren("recommendType").get(0)
                                .getText());
                    }
                    if (ele.getChildren("recommendWay") != null)
                    {
                        rec.setRecommendWay(ele.getChildren("recommendWay").get(0)
                                .getText());
                    }
                    if (ele.getChildren("status") != null)
                    {
                        rec.setStatus(ele.getChildren("status").get(0).getText());
                    }
                    if (ele.getChildren("portalType") != null)
                    {
                        rec.setPortalType(ele.getChildren("portalType").get(0)
                                .getText());
                    }
                    if (ele.getChildren("contentId") != null)
                    {
                        rec.setContentId(ele.getChildren("contentId").get(0)
                                .getText());
                    }
                    if (ele.getChildren("catalogId") != null)
                    {
                        rec.setCatalogId(ele.getChildren("catalogId").get(0)
                                .getText());
                    }
                }
            }
        }
        return rec;
    }
}
