package com.obletec.bplusc.httpservice.constants;

public enum DownloadState
{
    /**
     * downloadState holds these values by ordinal, so reordering or inserting a value changes what
     * stored states mean.
     */
    DOWNLOAD_WAIT, DOWNLOAD_PAUSE, DOWNLOAD_STARTING, DOWNLOAD_FINISH, DOWNLOAD_FAIL
}
