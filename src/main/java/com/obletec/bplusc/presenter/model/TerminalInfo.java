package com.obletec.bplusc.presenter.model;

/**
 * What the terminal tells the server about itself.
 */
public class TerminalInfo implements java.io.Serializable, Cloneable
{
    private String clientId;
    private String clientVersion;
    /**
     * height, width and resolution are strings as given; nothing here checks that they are numbers
     * or that they agree.
     */
    private String height;
    private String width;
    private String manufacturer;
    private String model;
    private String os;
    private String osVersion;
    private String resolution;
    private String channelId;

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public String getHeight()
    {
        return height;
    }

    public void setWidth(String width)
    {
        this.width = width;
    }

    public String getWidth()
    {
        return width;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getModel()
    {
        return model;
    }

    public void setOs(String os)
    {
        this.os = os;
    }

    public String getOs()
    {
        return os;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public String getResolution()
    {
        return resolution;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public String getChannelId()
    {
        return channelId;
    }

    /**
     * Like the other fields, these are plain strings, null until set, and are copied along by
     * clone.
     */
    private String imei;
    private String imsi;

    public String getImei()
    {
        return imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getImsi()
    {
        return imsi;
    }

    public void setImsi(String imsi)
    {
        this.imsi = imsi;
    }

    /** A copy, for a list of terminals to send. */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // A field-by-field copy. All fields are immutable Strings, so setters on the copy leave
        // the original as it was. Cloneable must stay in the implements list, or super.clone()
        // throws CloneNotSupportedException.
        return super.clone();
    }
}
