package com.belratix.mandroid.info;

/**
 * 日志记录的接口调用信息
 */
public class InterfaceInfo
{
    private String interfaceName;

    private String interfaceInputPara;

    private String interfaceRspCode;

    /**
     * Values are kept as given, nulls included. The class has no setters, so an instance never
     * changes after construction.
     */
    public InterfaceInfo(String interfaceName, String interfaceInputPara, String interfaceRspCode)
    {
        this.interfaceName = interfaceName;
        this.interfaceInputPara = interfaceInputPara;
        this.interfaceRspCode = interfaceRspCode;
    }

    public String getInterfaceName()
    {
        return interfaceName;
    }

    public String getInterfaceInputPara()
    {
        return interfaceInputPara;
    }

    public String getInterfaceRspCode()
    {
        return interfaceRspCode;
    }
}
