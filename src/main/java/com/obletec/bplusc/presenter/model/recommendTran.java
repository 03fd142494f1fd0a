package com.obletec.bplusc.presenter.model;

/**
 * A recommendation of a content sent to a friend.
 */
public class recommendTran implements java.io.Serializable
{
    /**
     * All fields are strings as received; nothing here parses, trims or checks them, and each is
     * null until its setter runs.
     */
    private String catalogId;
    private String contentId;
    private String portalType;
    /**
     * Stays text; its format comes from whoever set it, not from this class.
     */
    private String recommendTime;
    private String recommendType;
    private String recommendWay;
    private String status;
    private String transId;
    /**
     * recommended and recommender differ only in their endings; each has its own getter and
     * setter, and setting one leaves the other unchanged.
     */
    private String recommended;
    private String recommender;

    public String getCatalogId()
    {
        return catalogId;
    }

    public void setCatalogId(String catalogId)
    {
        this.catalogId = catalogId;
    }

    public String getContentId()
    {
        return contentId;
    }

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    public String getPortalType()
    {
        return portalType;
    }

    public void setPortalType(String portalType)
    {
        this.portalType = portalType;
    }

    public String getRecommendTime()
    {
        return recommendTime;
    }

    public void setRecommendTime(String recommendTime)
    {
        this.recommendTime = recommendTime;
    }

    public String getRecommendType()
    {
        return recommendType;
    }

    public void setRecommendType(String recommendType)
    {
        this.recommendType = recommendType;
    }

    public String getRecommendWay()
    {
        return recommendWay;
    }

    public void setRecommendWay(String recommendWay)
    {
        this.recommendWay = recommendWay;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getTransId()
    {
        return transId;
    }

    public void setTransId(String transId)
    {
        this.transId = transId;
    }

    public String getRecommended()
    {
        return recommended;
    }

    public void setRecommended(String recommended)
    {
        this.recommended = recommended;
    }

    public String getRecommender()
    {
        return recommender;
    }

    public void setRecommender(String recommender)
    {
        this.recommender = recommender;
    }
}
