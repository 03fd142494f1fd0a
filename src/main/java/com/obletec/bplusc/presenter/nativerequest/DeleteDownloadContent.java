package com.obletec.bplusc.presenter.nativerequest;

/**
 * Declares no members; its behaviour is all inherited from downloadContent, though its class name
 * is its own.
 */
public class DeleteDownloadContent extends downloadContent
{
}
