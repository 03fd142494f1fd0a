package com.obletec.bplusc.httpservice.service;

/**
 * Download params to start again through the controller after a login.
 */
class BundleResendTask
{
    /**
     * Set once: the controller that starts the params again.
     */
    final DownloadContentController target;

    BundleResendTask(DownloadContentController target)
    {
        this.target = target;
    }
}
