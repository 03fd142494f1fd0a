/*
 * ONLINE handles sync replies on the main thread; DOWNLOAD passes them to SyncDownloadTask.
 */
package com.obletec.bplusc.bookshelf;

enum SyncMode {
    ONLINE,
    DOWNLOAD
}
