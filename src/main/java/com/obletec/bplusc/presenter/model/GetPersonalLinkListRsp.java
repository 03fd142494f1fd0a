package com.obletec.bplusc.presenter.model;

/**
 * A link of the user's personal page.
 */
public class GetPersonalLinkListRsp implements java.io.Serializable
{
    /**
     * Kept as a string as received; it is not parsed or checked here.
     */
    private String amount;
    private String description;
    /**
     * Free text; this class holds no list of allowed types.
     */
    private String type;
    private String url;

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
