package com.obletec.bplusc.reader;

/**
 * A chapter picked for download from a chapter list: the same thing as ChapterBean, the name
 * MultiDownloadManager's callers in the book reader use.
 */
public class DownloadModel extends ChapterBean
{
}
