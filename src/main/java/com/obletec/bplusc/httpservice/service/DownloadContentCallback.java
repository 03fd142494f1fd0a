package com.obletec.bplusc.httpservice.service;

/**
 * Told the result code of a content download request.
 */
public interface DownloadContentCallback
{
    /**
     * The content id lets one callback serve several downloads.
     */
    void onDownloadResult(String resultCode, String contentId);
}
