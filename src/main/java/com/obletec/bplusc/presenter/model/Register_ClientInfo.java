package com.obletec.bplusc.presenter.model;

/**
 * The client info of a register/upgrade answer: whether and where to update.
 */
public class Register_ClientInfo implements java.io.Serializable
{
    private String resultCode;
    private String updateUrl;
    private boolean forceUpdate;
    private String message;

    public String getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    /**
     * Same value as getUpdateUrl.
     */
    public String getUpdateAddress()
    {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    public boolean isForceUpdate()
    {
        return forceUpdate;
    }

    /**
     * The same flag as isForceUpdate; false until set.
     */
    public boolean isMustUpgrade()
    {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate)
    {
        this.forceUpdate = forceUpdate;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Only the exact string "0" counts as success; null, " 0" and "00" do not.
     */
    public boolean isSuccess()
    {
        return "0".equals(resultCode);
    }
}
