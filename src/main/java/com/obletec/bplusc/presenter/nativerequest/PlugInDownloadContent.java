package com.obletec.bplusc.presenter.nativerequest;

public class PlugInDownloadContent extends downloadContent
{
}
