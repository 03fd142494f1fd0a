/*
 * Runs when a chapter image download reports back and redraws whichever shown page uses that
 * image. The message bundle carries the image URL, and only an arg1 of 0 leads to a redraw.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.reader.ui.pageflip.PageFlipDirection;
import com.neusoft.reader.ui.pageflip.PageSource;

/**
 * 处理章节图片逻辑
 */
class ChapterImageHandler extends Handler {
    final BookReader reader;

    ChapterImageHandler(final BookReader bookReader)
    {
        reader = bookReader;
    }

    @Override
    public void handleMessage(final Message msg)
    {
        // Nothing is done once the reader has finished or its progress handler is gone.
        if (reader.progressHandler == null || reader.finished)
            return;
        String url = null;
        final Bundle bundle = msg.getData();
        // A message without a bundle is treated like one with an empty URL, so it is dropped
        // below.
        if (bundle == null)
            url = "";
        else
            url = bundle.getString("url");
        Logger.info(reader.logTag, "zxc mChapterImageHandler.handleMessage() url = " + url);
        if (url == null || url.equals(""))
        {
            Logger.error(reader.logTag, "BookReader.processGetResourcesResult(), error url");
            return;
        }
        // The URL leaves the loading set whatever arg1 is, before the redraw checks.
        if (reader.loadingUrls != null && reader.loadingUrls.contains(url))
            reader.loadingUrls.remove(url);
        if (msg.arg1 == 0 && reader.contentPage != null && PageSource.getInstance() != null && reader.pageFlipWidget != null && reader.contentView != null)
        {
            // Pages match images by local file path, so the URL is mapped to that path before the
            // hasImage checks.
            final String filePath = StorageUtil.imageFileName(url);
            // While no flip is running, the page for the reader's flip mode and the current page
            // are rebuilt in place if they use this image.
            if (reader.pageFlipWidget != null && !reader.pageFlipWidget.isFlipping())
            {
                if (reader.contentPage.hasImage(filePath))
                    reader.contentView.setPageFlipContent(PageSource.getInstance().getPage(reader.pageFlipMode),
                            true);
                final PageInfo currentPage = (PageInfo) PageSource.getInstance().getPage(PageFlipDirection.CUR_PAGE).getContent();
                if ((currentPage != null) && (currentPage.hasImage(filePath)))
                    reader.contentView.setPageFlipBookContent(PageSource.getInstance().getPage(PageFlipDirection.CUR_PAGE), currentPage, true);
            }
            else
            {
                // During a flip the current page is set and refreshed at once, and the next page's
                // content is rebuilt if it also uses this image.
                if (reader.contentPage.hasImage(filePath))
                {
                    reader.contentView.setPageFlipContent(PageSource.getInstance().getPage(PageFlipDirection.CUR_PAGE),
                            true);
                    reader.contentView.refreshPage();
                }
                final PageInfo nextPage = (PageInfo) PageSource.getInstance().getPage(PageFlipDirection.NEXT_PAGE).getContent();
                if ((nextPage != null) && (nextPage.hasImage(filePath)))
                    reader.contentView.setPageFlipBookContent(PageSource.getInstance().getPage(PageFlipDirection.NEXT_PAGE), nextPage, true);
            }
        }
    }
}
