/*
 * Phases that StreamDownloadHelper records while fetching a chapter in ranged parts.
 */
package com.obletec.bplusc.reader.listeningbook;

public enum DownloadState {
	IDLE, CONNECTING_NETWORK, DOWNLOADING, MAX_STATE
}
