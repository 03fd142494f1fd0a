package com.obletec.bplusc.util;

/**
 * The request that an error report is about: the interface called, its parameters and the
 * result it got.
 */
public class ReportInfo
{
    public String interfaceName;

    public String interfaceParams;

    public String retCode;

    /**
     * All three values are stored as given; null is kept, not replaced.
     */
    public ReportInfo(String interfaceName, String interfaceParams, String retCode)
    {
        this.interfaceName = interfaceName;
        this.interfaceParams = interfaceParams;
        this.retCode = retCode;
    }
}
