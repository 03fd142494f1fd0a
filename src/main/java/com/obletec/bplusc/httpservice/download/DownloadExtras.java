package com.obletec.bplusc.httpservice.download;

/**
 * Names of extra params of a download request.
 */
enum DownloadExtras
{
    UPDATE_FILE_TOTAL_SIZE
}
