package com.obletec.bplusc.presenter.nativerequest;

/**
 * Declares no members; everything comes from downloadContent, but getClass() reports this class.
 */
public class ImageDownloadContent extends downloadContent
{
}
