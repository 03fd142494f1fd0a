/*
 * Which of the two download-manager tabs is current: the start list or the completed list.
 */
package com.obletec.bplusc.downloadmanager;

enum DownloadViewMode {
	START_VIEW, COMPLETED_VIEW
}
