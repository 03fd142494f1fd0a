/*
 * The two tabs of the download manager; DMView's tabType holds the current one.
 */
package com.obletec.bplusc.downloadmanager;

enum ViewMode {
    START_VIEW,
    COMPLETED_VIEW
}
