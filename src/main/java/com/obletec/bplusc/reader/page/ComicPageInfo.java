package com.obletec.bplusc.reader.page;

/**
 * A page that is a picture (comic), with no text of its own.
 */
public class ComicPageInfo extends PageInfo
{
}
