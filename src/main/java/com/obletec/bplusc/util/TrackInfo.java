/*
 * Mutable holder for one tracking record: code, interface name, parameters and return code, error
 * message, user agent, network type, page count, title, remark and extra. Fields start as null
 * except title, which starts as an empty string, and code and pages, which start at 0.
 */
package com.obletec.bplusc.util;

public class TrackInfo {
    /**
     * code is a primitive int, so an unset code reads as 0 rather than null.
     */
    private int code;
    private String interfaceParams = null;
    private String retCode = null;
    private String errorMessage = null;
    private String userAgent = null;
    private String netType = null;
    private int pages = 0;
    private String title = "";
    private String remark = null;
    private String extra = null;
    private String interfaceName = null;

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceParams() {
        return interfaceParams;
    }

    public void setInterfaceParams(String interfaceParams) {
        this.interfaceParams = interfaceParams;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    /**
     * @param remark
     *            the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * @return the extra
     */
    public String getExtra() {
        return extra;
    }

    /**
     * @param extra
     *            the extra to set
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * The book (content id), kept as the interface parameters.
     */
    public String getBookId() {
        // Returns the same field as getInterfaceParams, so setInterfaceParams also changes what
        // this returns.
        return interfaceParams;
    }
}
