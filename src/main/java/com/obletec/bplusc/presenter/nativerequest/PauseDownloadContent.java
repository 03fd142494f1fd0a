package com.obletec.bplusc.presenter.nativerequest;

/**
 * No overrides: keeps the DOWNLOAD_START default, the GET method and the url rules of
 * downloadContent.
 */
public class PauseDownloadContent extends downloadContent
{
}
