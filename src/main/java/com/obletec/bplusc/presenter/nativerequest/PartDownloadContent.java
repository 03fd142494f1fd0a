package com.obletec.bplusc.presenter.nativerequest;

/**
 * A byte range of a file; "Flag" tells the caller's parts apart.
 */
public class PartDownloadContent extends downloadContent
{
    /**
     * Returns the Flag param as sent, with no parsing or default.
     */
    public String get_flag()
    {
        return getParam("Flag");
    }
}
