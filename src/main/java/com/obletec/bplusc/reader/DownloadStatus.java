package com.obletec.bplusc.reader;

/**
 * 下载状态枚举
 *
 */
public enum DownloadStatus {
	
	/**默认**/
	STATUS_NONE,
	/**已完成**/
	STATUS_COMPLETED,
	/**下载中**/
	STATUS_DOWNLOADING,
	/**暂停**/
	STATUS_PAUSE


}
