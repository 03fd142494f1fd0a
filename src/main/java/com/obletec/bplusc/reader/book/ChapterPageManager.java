/*
 * Paginates one chapter of a book for the reader. It takes the chapter's HTML document, parsing it
 * and caching it on the chapter info when needed, turns requested book-wide character offsets into
 * chapter-relative positions, and lays pages out forward or backward through HtmlViewer. Each
 * laid-out entry becomes a PageInfo with book-wide offsets and a progress percentage. Pages are
 * kept in a sliding window of at most three around the current page, next to an optional
 * prefetched first page of another chapter. setChapterData empties the window, and the next
 * getNextPage, getPrePage, seekToOffset or reloadCurrentPage call builds the current page and lays
 * out the one after it in advance. Pages dropped from the window are released. The navigation and
 * window methods synchronize on the instance, while buildPreloadPage, clearAnnotations and
 * releasePreloadPage do not.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.HtmlParseType;
import com.neusoft.html.HtmlViewer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.ClientInteractive;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChapterPageManager {
    /**
     * Book-wide character offset where this chapter begins. buildPage adds it to chapter-relative
     * layout positions, and requested offsets have it subtracted.
     */
    private int chapterStartOffset = 0;
    private int chapterLength = 0;
    /**
     * Chapter-relative entry position, used only while currentPage is null. Navigation from an
     * existing page continues from that page's start or end instead.
     */
    private int pageOffset = 0;
    private boolean isLastChapter = false;
    /**
     * Book-wide length used as the progress denominator. For the last chapter, setChapterData
     * replaces it with that chapter's actual end.
     */
    private int totalLength = 0;
    private int contentLength = 0;
    private PageInfo currentPage;
    private HtmlDocumentRsp chapterDocument;
    /**
     * Window of at most three laid-out pages in reading order that holds the current page. It is
     * null until addPage first creates it, and again after releasePageList.
     */
    private List pageList = null;
    private HtmlViewer htmlViewer;
    /**
     * These two must stay final with constant initializers, because addPage uses them as switch
     * case labels.
     */
    private final int directionForward = 1;
    private final int directionBackward = 2;
    private Context context;
    private MebParser pageDataListener;
    private BookSourceType readMode;
    private ClientInteractive clientInteractive;

    public ChapterPageManager(HtmlViewer htmlViewer, BookReader context) {
        this.context = context;
        chapterInfo = null;
        chapterIndex = -2;
        this.htmlViewer = htmlViewer;
        chapterParser = new ChapterParser(this.context);
    }

    protected ChapterInfo2Rsp chapterInfo;
    protected int chapterIndex;
    private ChapterParser chapterParser;
    /**
     * 保存前一页的引用。
     */
    private PageInfo previousPage = null;
    private boolean pagesDirty = false;
    /**
     * Formats a percentage with one decimal and at least one integer digit, so a ratio of 0.24
     * becomes "24.0".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.0");
    
    public synchronized void setListeners(BookSourceType readMode, MebParser listener) {
        this.readMode = readMode;
        pageDataListener = listener;
    }

    /**
     * Switches to chapter chapterIndex of chapterInfo and sets the entry position. offset is
     * book-wide, or -1 for the chapter end. When b_setContent is true, offset is first mapped with
     * transformOffset(offset, false). No page is built here; the next navigation call builds it.
     */
    public synchronized void setChapterData(ChapterInfo2Rsp chapterInfo, String bookId, int chapterIndex, int offset, boolean b_setContent) {
        // The old current page is kept so that the first page build for the new chapter can
        // release it.
        previousPage = currentPage;
        this.chapterInfo = chapterInfo;
        this.chapterIndex = chapterIndex;
        totalLength = this.chapterInfo.getTotalCount();
        chapterLength = this.chapterInfo.getPageLength(this.chapterIndex);
        chapterStartOffset = this.chapterInfo.getPageStart(this.chapterIndex);
        isLastChapter = this.chapterIndex == this.chapterInfo.getTotalPage() - 1;

        currentPage = null;

        // A parsed document cached on chapterInfo is reused. Otherwise the raw content is parsed
        // once and the result is stored back on chapterInfo.
        chapterDocument = chapterInfo.getPageDocument(chapterIndex);

        if (null == chapterDocument) {
            String content = null;
            content = this.chapterInfo.getContent();
            // With no content there is no document. The failure is only logged, the lengths stay
            // as chapterInfo reported them, and the old window is not touched.
            if (content == null) {
                final String logErrorCode = ErrorCodes.code12 + (ErrorCodes.codeBase1 + 4);
                String logMessage = "MebAndOnlinePageDataProvider.setChapterPageData() entered: content=" + content;
                LogTracker.getInstance().logDebug(context, new ErrorInfo("Service", logErrorCode, null), null, logMessage);
            } else {
                // Each matched character becomes exactly one space, so every later character keeps
                // its index in the content.
                content = content.replaceAll("[\\ue618\\ue011\\ue10b]", " ");
                // The third argument is true for every read mode except ONLINE. chapterStartOffset
                // is passed along as the chapter's book-wide start.
                chapterDocument = HtmlViewer.getIntance().parseHtmlDocument(content, HtmlParseType.PARSE_MEB_BOOK,
                        readMode == BookSourceType.ONLINE ? false : true, chapterStartOffset);
                this.chapterInfo.setPageDocument(this.chapterIndex, chapterDocument);
            }
        }

        if (null != chapterDocument) {
            // isMebBook here is true only when readMode is ONLINE.
            parseChapter(chapterInfo.getChapterId(), bookId, chapterDocument, readMode != BookSourceType.ONLINE ? false : true,
                    pageDataListener);

            contentLength = chapterDocument.mContentLength;

            // The parsed content length replaces the chapter length reported by chapterInfo.
            chapterLength = contentLength;

            // For the last chapter the book total becomes this chapter's real end, for example
            // 1000 + 450 = 1450, so its final page reads 100%.
            if (this.isLastChapter) {
                totalLength = chapterStartOffset + chapterLength;
            }

            Logger.info("", "zxc setChapterPageData mCharacterOffset = " + offset);

            // -1 places the position at the chapter end, so a following getPrePage lays out the
            // last page backward from contentLength.
            if (offset == -1) {
                pageOffset = contentLength;
            } else {
                if (b_setContent) {
                    offset = chapterDocument.transformOffset(offset, false);
                    Logger.info("", "zxc setChapterPageData() tranformLayoutOffset = " + offset);
                }
                // Example: a chapter starting at 1000 with offset 1250 gives pageOffset 250.
                pageOffset = offset - chapterStartOffset;
            }

            // Offsets before the chapter clamp to 0. Offsets past contentLength are pulled back to
            // chapterLength - 1, and chapterLength equals contentLength at this point.
            if (pageOffset < 0) {
                pageOffset = 0;
            } else {
                if (pageOffset > contentLength) {
                    pageOffset = chapterLength - 1;
                }
            }
            // currentPage is already null here, so every cached page is released and the next
            // navigation call rebuilds the window.
            releasePageList();
        }

    }

    /**
     * Returns the page after the current one. It returns null when the current page ends at
     * contentLength, or when there is a current page but the window is empty. Without a current
     * page it builds the page at pageOffset; otherwise it steps right in the window.
     */
    public synchronized PageInfo getNextPage() {
        PageInfo nextPage = null;
        int offset = pageOffset;

        if (currentPage != null) {
            // extraIndex is the current page's chapter-relative end, so the next page starts
            // there.
            offset = currentPage.extraIndex;
        }

        if (offset < contentLength) {

            if (currentPage == null) {
                // previousPage is the page that was current before setChapterData switched
                // chapters.
                releasePage(previousPage);
                // 尝试使用预请求页
                if (offset == 0 && prefetchedPage != null && !prefetchedPage.isNeedsLoad() && prefetchedPage.document == chapterDocument) {
                    // The prefetched page is adopted only at chapter offset 0, and only when it
                    // was laid out from this same document instance. It is moved out of
                    // prefetchedPage so that releasePreloadPage no longer touches it.
                    currentPage = prefetchedPage;
                    prefetchedPage = null;
                }

                if (currentPage == null) {
                    currentPage = buildPage(htmlViewer.nextPage(chapterDocument, offset));
                    addPage(currentPage, directionForward);
                    // Lays out the following page in advance, so the next forward step is served
                    // from the window.
                    getNextPageAfter(currentPage);
                } else {
                    addPage(currentPage, directionForward);
                }
                nextPage = currentPage;
            } else {

                if (pageList == null || pageList.size() <= 0) {
                    return nextPage;
                }

                int index = pageList.indexOf(currentPage);
                index += 1;

                // At the window's right edge a new page is laid out from the current end. If
                // layout yields nothing, the current page is returned again.
                if (index == pageList.size()) {

                    MebPageEntry layoutNode = htmlViewer.nextPage(chapterDocument, currentPage.extraIndex);

                    if (layoutNode != null) {
                        currentPage = buildPage(layoutNode);
                        addPage(currentPage, directionForward);
                    }
                    nextPage = currentPage;
                } else {
                    nextPage = (PageInfo) pageList.get(index);
                    currentPage = nextPage;
                }
            }
        }

        return nextPage;

    }

    /**
     * Mirror of getNextPage that works from the current page's start (chapterFlag). It returns
     * null at chapter offset 0, or when the window is empty.
     */
    public synchronized PageInfo getPrePage() {

        PageInfo prePage = null;
        int offset = pageOffset;

        if (currentPage != null) {
            offset = currentPage.chapterFlag;
        }
        if (offset > 0) {
            if (currentPage == null) {
                releasePage(previousPage);
                // prePage lays out the page that ends at offset, working backward.
                currentPage = buildPage(htmlViewer.prePage(chapterDocument, offset));
                addPage(currentPage, directionBackward);
                // 预先排版后一页
                getNextPageAfter(currentPage);
                prePage = currentPage;
            } else {

                if (pageList != null && pageList.size() > 0) {
                    int index = pageList.indexOf(currentPage);
                    index -= 1;

                    // At the window's left edge the previous page is laid out backward from the
                    // current start.
                    if (index < 0) {

                        currentPage = buildPage(htmlViewer.prePage(chapterDocument, offset));

                        // When the backward layout reaches chapter offset 0, seekToOffset replaces
                        // it with a forward layout from the chapter start and returns that page.
                        if (currentPage.chapterFlag == 0) {
                            return seekToOffset(chapterStartOffset, false, 1, false);
                        }
                        addPage(currentPage, directionBackward);
                        prePage = currentPage;

                    } else {
                        prePage = (PageInfo) pageList.get(index);
                        currentPage = prePage;
                    }
                }
            }
        }
        return prePage;
    }

    /**
     * Rebuilds the window around newOffset, which is book-wide and optionally mapped with
     * transformOffset(..., false). atEnd ignores newOffset and uses the chapter end. A direction
     * of 1 lays out forward from the position; 2 lays out backward to it.
     */
    public synchronized PageInfo seekToOffset(int newOffset, boolean atEnd, int direction, boolean b_setContent) {

        releasePageList();

        if (b_setContent) {
            newOffset = chapterDocument.transformOffset(newOffset, false);
        }

        if (atEnd) {
            pageOffset = contentLength;
        } else {
            pageOffset = newOffset - chapterStartOffset;
        }

        // Clamping also forces a usable direction. Before the chapter, layout goes forward from 0;
        // at or past the end, it goes backward. Example: contentLength 500 and pageOffset 620
        // become 500 with a backward layout.
        if (pageOffset < 0) {
            pageOffset = 0;
            direction = directionForward;
        } else if (pageOffset >= contentLength) {
            pageOffset = contentLength;
            direction = directionBackward;
        }

        releasePage(previousPage);
        currentPage = buildPage(direction == directionForward ? htmlViewer.nextPage(chapterDocument, pageOffset)
                : htmlViewer.prePage(chapterDocument, pageOffset));
        // The window is empty after releasePageList, so appending with forward direction is enough
        // whichever way the page was laid out.
        addPage(currentPage, directionForward);
        getNextPageAfter(currentPage);

        return currentPage;
    }

    /**
     * Throws away the window and lays the page out again forward from the current page's start, or
     * from pageOffset when there is no current page. It then lays out the next page in advance.
     */
    public synchronized PageInfo reloadCurrentPage() {

        int offset = pageOffset;

        if (currentPage != null) {
            offset = currentPage.chapterFlag;
        }

        releasePageList();
        releasePage(previousPage);
        currentPage = buildPage(htmlViewer.nextPage(chapterDocument, offset));
        addPage(currentPage, directionForward);
        getNextPageAfter(currentPage);

        return currentPage;
    }

    /**
     * Applies the font colour refresh to every page in the window and to the prefetched page.
     */
    public synchronized void refreshFontColor() {

        if (pageList != null && htmlViewer != null) {
            for (Object item : pageList) {
                PageInfo pageInfo = (PageInfo) item;
                htmlViewer.refreshPageFontColor(pageInfo.getPageEntry());
            }
        }

        if (prefetchedPage != null && htmlViewer != null) {
            htmlViewer.refreshPageFontColor(prefetchedPage.getPageEntry());
        }

    }

    /**
     * Wraps a layout entry of the current chapter in a PageInfo. pageNo and wordOffset add
     * chapterStartOffset to the entry's chapter-relative start and end. Progress is totalPages /
     * pageHeight. Example: chapter start 1000, entry 200..450 and totalLength 5000 give pageNo
     * 1200, wordOffset 1450, a ratio of 0.24 and the remark "24.0%".
     */
    public synchronized PageInfo buildPage(MebPageEntry pageEntry) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.setTitle(chapterInfo.getChapterName());
        // Visible records that a non-empty next chapter id exists; Selected records the same for
        // the previous chapter id.
        pageInfo.setVisible(chapterInfo.getNextChapterId() != null && chapterInfo.getNextChapterId().length() > 0);
        pageInfo.setSelected(chapterInfo.getPrevChapterId() != null && chapterInfo.getPrevChapterId().length() > 0);
        int start = pageEntry.getStartInData();
        int end = pageEntry.getEndInData();
        int pageNo = 0;
        int wordOffset = 0;
        int pageHeight = 0;
        int totalPages = 0;

        pageNo = chapterStartOffset + start;
        wordOffset = chapterStartOffset + end;
        pageInfo.setPageNo(pageNo);
        pageInfo.setWordOffset(wordOffset);

        pageHeight = totalLength;
        // Once the page reaches the book total, the denominator becomes this chapter's end
        // instead.
        if (wordOffset >= totalLength) {
            pageHeight = chapterStartOffset + contentLength;
        }
        // The numerator switches to the page end only when the page reaches the denominator.
        // Example: a last chapter starting at 1000 with 450 characters and a page 200..450 gives
        // 1450/1450.
        totalPages = wordOffset >= pageHeight ? wordOffset : pageNo;

        pageInfo.document = chapterDocument;

        pageInfo.setPageHeight(pageHeight);
        pageInfo.setTotalPages(totalPages);
        // chapterFlag and extraIndex hold the chapter-relative start and end that getPrePage and
        // getNextPage continue from.
        pageInfo.chapterFlag = start;
        pageInfo.extraIndex = end;
        pageInfo.setPageEntry(pageEntry);
        // Locked marks the page that ends exactly at the chapter's content end.
        pageInfo.setLocked(end == contentLength);

        pageEntry.setChapterId(chapterInfo.getChapterId());

        // A zero denominator yields 1, and a negative ratio clamps to 0. Any ratio at or above 1
        // is shown as exactly "100%".
        float scale = pageInfo.getPageHeight() == 0 ? 1 : (float) (pageInfo.getTotalPages() * 1.0 / pageInfo.getPageHeight());
        scale = scale >= 0 ? scale : 0;
        String remarkString = percentFormat.format(scale * 100) + "%";
        if (scale >= 1) {
            remarkString = "100%";
        }

        // The book-wide start and end are also converted with transformOffset(..., true) before
        // they are stored in the page's offset fields.
        int absolutePageNo = chapterDocument.transformOffset(pageNo, true);
        int absoluteWordOffset = chapterDocument.transformOffset(wordOffset, true);
        pageInfo.setBookInfo(new PageOffset(absolutePageNo, pageNo));
        pageInfo.setEndOffset(absolutePageNo);
        pageInfo.setStartOffset(absoluteWordOffset);
        pageInfo.setRemark(remarkString);
        pageInfo.setNeedsLoad(false);
        pageEntry.setClientInteractive(clientInteractive);
        return pageInfo;
    }

    public synchronized void resetPages() {
        releasePageList();
        clearCurrentPage();
        releasePreloadPage();
    }

    /**
     * Inserts a page and trims the window to at most three. Forward drops pages from the front
     * until two remain, then appends. Backward drops pages from index 2 onward, then prepends.
     * Dropped pages are released; for example, forward with [a, b, c] releases a and gives [b, c,
     * new]. Any other direction adds nothing.
     */
    public synchronized void addPage(PageInfo pageInfo, int direction) {
        if (pageList == null) {
            pageList = new ArrayList<PageInfo>();
        }
        int count = pageList.size();

        switch (direction) {
            case directionForward:
                for (int i = 0; i < count - 2; i++) {
                    PageInfo pi = (PageInfo) pageList.get(0);
                    releasePage(pi);
                    pageList.remove(pi);
                }
                pageList.add(pageInfo);
                break;
            case directionBackward:
                for (int i = 2; i < count; i++) {
                    PageInfo pi = (PageInfo) pageList.get(2);
                    releasePage(pi);
                    pageList.remove(pi);
                }
                pageList.add(0, pageInfo);
                break;
        }

    }

    private synchronized void clearCurrentPage() {
        releasePage(currentPage);
        currentPage = null;
    }

    /**
     * Removes custom nodes from the layout entry when a viewer instance exists, clears the entry,
     * and then resets the PageInfo. A null page is ignored.
     */
    private synchronized void releasePage(PageInfo pageInfo) {
        if (pageInfo != null) {
            MebPageEntry pageEntry = pageInfo.getPageEntry();
            if (pageEntry != null) {
                if (HtmlViewer.getIntance() != null) {
                    HtmlViewer.getIntance().clearCustomizeNode(pageEntry);
                }
                pageEntry.clear();
            }
            pageInfo.reset();
        }
    }

    /**
     * Takes the current page out of the list first so it is not released, releases the rest, and
     * drops the list so that addPage starts a new one.
     */
    private synchronized void releasePageList() {
        if (pageList != null) {
            if (currentPage != null) {
                pageList.remove(currentPage);
            }
            for (Object item : pageList) {
                PageInfo pi = (PageInfo) item;
                releasePage(pi);
            }
            pageList.clear();
            pageList = null;
        }
    }

    /**
     * Unlike releasePageList, this also releases the current page and resets pageOffset to 0, but
     * only when a window exists. The prefetched page is released in either case.
     */
    public synchronized void clearAllPages() {
        if (pageList != null) {
            for (Object element : pageList) {
                PageInfo pi = (PageInfo) element;
                releasePage(pi);
            }
            pageList.clear();
            releasePage(currentPage);
            currentPage = null;
            pageOffset = 0;
        }

        releasePreloadPage();
    }

    // 取得指定页的后一页，缓存中没有时排版新页并加入缓存
    public synchronized PageInfo getNextPageAfter(PageInfo pageInfo) {
        PageInfo nextPage = null;

        // A page from another document, such as a prefetched page of another chapter, gets null,
        // because its offsets refer to a different chapter.
        if (pageInfo != null && pageInfo.document != chapterDocument) {
            return null;
        }

        int offset = pageInfo == null ? 0 : pageInfo.extraIndex;
        if (offset < contentLength) {

            // Callers invoke this right after addPage, so pageList exists. A cached successor is
            // returned as it is; otherwise a page is laid out from this page's end and appended.
            int index = pageList.indexOf(pageInfo);
            index += 1;

            if (index == pageList.size()) {

                MebPageEntry layoutNode = htmlViewer.nextPage(chapterDocument, offset);

                if (layoutNode != null) {
                    nextPage = buildPage(layoutNode);
                    addPage(nextPage, directionForward);
                }

            } else {
                nextPage = (PageInfo) pageList.get(index);
            }

        }

        return nextPage;

    }

    /**
     * Delegates to the ChapterParser created in the constructor. setChapterData calls it whenever
     * a document is available, cached or freshly parsed.
     */
    public void parseChapter(String chapterId, String bookId, HtmlDocumentRsp document, boolean isMebBook, MebParser listener) {
        chapterParser.parse(chapterId, bookId, document, isMebBook, listener);

    }

    /** 预加载的页 */
    private PageInfo prefetchedPage = null;
    private final int initialDirection = directionBackward;

    /**
     * Lays out the first page of chapter preLoadIndex in advance, but only when that chapter's
     * document is already cached on chapterInfo. It returns null otherwise, or when layout fails.
     * Repeated calls for the same document return the stored page, which stays in prefetchedPage
     * until getNextPage adopts it or releasePreloadPage drops it.
     */
    public PageInfo buildPreloadPage(ChapterInfo2Rsp chapterInfo, int preLoadIndex) {
        PageInfo pageInfo = null;
        HtmlDocumentRsp html = chapterInfo.getPageDocument(preLoadIndex);
        // 不能将原页数据进行预请求
        if (html == null) {
            return null;
        }
        // 如果上一次预请求内容和本次预请求内容是否一致
        if (prefetchedPage != null && prefetchedPage.document == html) {
            return prefetchedPage;
        }
        MebPageEntry pageEntry = this.htmlViewer.seekToPageByOffset(html, 0, true);
        if (pageEntry != null) {
            pageEntry.setClientInteractive(clientInteractive);
            pageInfo = new PageInfo();
            pageInfo.document = html;
            pageInfo.setTitle(chapterInfo.getChapterName());
            pageInfo.setVisible(chapterInfo.getNextChapterId() != null && chapterInfo.getNextChapterId().length() > 0);
            pageInfo.setSelected(chapterInfo.getPrevChapterId() != null && chapterInfo.getPrevChapterId().length() > 0);
            int start = pageEntry.getStartInData();
            int end = pageEntry.getEndInData();
            int pageNo = 0;
            int wordOffset = 0;
            int pageHeight = 0;
            int totalPages = 0;
            int chapter_offset = chapterInfo.getPageStart(preLoadIndex);// 得到页显示章节偏移量

            int chapterTotalPage = chapterInfo.getTotalPage();
            boolean isLastChapter = preLoadIndex == chapterTotalPage - 1;
            int chapterLength = html.mContentLength;

            pageNo = chapter_offset + start;
            wordOffset = chapter_offset + end;
            pageInfo.setPageNo(pageNo);
            pageInfo.setWordOffset(wordOffset);

            // The denominator is the book total, or this chapter's end when it is the last chapter
            // or when the page reaches the total. The rest mirrors buildPage, using this chapter's
            // start.
            pageHeight = chapterInfo.getTotalCount();
            if (isLastChapter) {
                pageHeight = chapter_offset + chapterLength;
            }
            if (wordOffset >= pageHeight) {
                pageHeight = chapter_offset + chapterLength;
            }

            totalPages = wordOffset >= pageHeight ? wordOffset : pageNo;

            pageInfo.setPageHeight(pageHeight);
            pageInfo.setTotalPages(totalPages);
            pageInfo.chapterFlag = start;
            pageInfo.extraIndex = end;
            pageInfo.setPageEntry(pageEntry);
            // Locked when this page already ends the chapter.
            pageInfo.setLocked(end == chapterLength);

            pageEntry.setChapterId(chapterInfo.getChapterId());

            float scale = pageInfo.getPageHeight() == 0 ? 1 : (float) (pageInfo.getTotalPages() * 1.0 / pageInfo.getPageHeight());
            scale = scale >= 0 ? scale : 0;
            String remarkString = percentFormat.format(scale * 100) + "%";
            if (scale >= 1) {
                remarkString = "100%";
            }

            int absolutePageNo = html.transformOffset(pageNo, true);
            int absoluteWordOffset = html.transformOffset(wordOffset, true);
            pageInfo.setBookInfo(new PageOffset(absolutePageNo, pageNo));
            pageInfo.setEndOffset(absolutePageNo);
            pageInfo.setStartOffset(absoluteWordOffset);
            pageInfo.setRemark(remarkString);
            pageInfo.setNeedsLoad(false);
            // this.prefetchedPage保存预请求页内容。用于下次预请求的时候使用。
            this.prefetchedPage = pageInfo;
        } else {
            // If layout fails, any earlier prefetched page is forgotten.
            this.prefetchedPage = null;
        }
        return pageInfo;
    }

    /**
     * Clears extra annotations on the window pages only; the prefetched page is left as it is.
     */
    public void clearAnnotations() {
        if (pageList != null) {
            for (Object item : pageList) {
                PageInfo pi = (PageInfo) item;
                MebPageEntry pageEntry = pi.getPageEntry();
                if (pageEntry != null) {
                    pageEntry.clearExtraAnnotations();
                }
            }
        }
    }

    public void releasePreloadPage() {
        releasePage(prefetchedPage);
        prefetchedPage = null;
    }

    /**
     * Attached to each page that buildPage and buildPreloadPage create from now on. Pages built
     * earlier keep the previous value.
     */
    public void setClientInteractive(ClientInteractive clientInteractive) {
        this.clientInteractive = clientInteractive;
    }
}
