package com.obletec.bplusc.presenter.model;

/**
 * A reader account found for a number.
 */
public class ReaderUserInfo implements java.io.Serializable
{
    private String msisdn;
    /**
     * Kept as text as received; nothing here interprets it.
     */
    private String status;

    public String getMsisdn()
    {
        return msisdn;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * Returns the same field as getStatus.
     */
    public String getUserStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
