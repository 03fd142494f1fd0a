package com.obletec.bplusc.ebook.download;

import com.obletec.bplusc.ebook.callback.MebCallback;

/**
 * A listener for chapters of a meb book; the name the readers and the download service use.
 */
public interface ChapterDownloader extends MebCallback
{
}
