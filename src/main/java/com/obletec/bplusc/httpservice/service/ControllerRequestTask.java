package com.obletec.bplusc.httpservice.service;

/**
 * A controller request waiting for a login.
 */
class ControllerRequestTask
{
    /**
     * Set once: the controller whose request waits.
     */
    final DownloadContentController controller;

    ControllerRequestTask(DownloadContentController controller)
    {
        this.controller = controller;
    }
}
