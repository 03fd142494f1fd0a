package com.obletec.bplusc.httpservice.download;

public enum DownloadBehaviour
{
    OFFLINE_DOWNLOAD
}
