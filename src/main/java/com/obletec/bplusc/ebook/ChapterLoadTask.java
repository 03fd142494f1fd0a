/*
 * Loads one chapter's text off the UI thread for the owning MebParser. The background step takes a
 * chapter href and index and scans the owner's volumes for a chapter with that id, loading each
 * volume's chapter list on demand and linking prev/next across volume boundaries. It then reads
 * every linked block, decrypting with a content key and decompressing where flagged, and joins the
 * blocks into chapter.content. The outcome is kept in resultCode: 0 on success, 102 for an unknown
 * chapter or missing block, 2 when no key is found, 8 when decryption fails, or the owner's
 * nonzero status. On the UI thread, finish reports chapter and code through owner.notifyProgress
 * and drops the task from owner.pendingTasks.
 */
package com.obletec.bplusc.ebook;

import android.os.AsyncTask;

import com.obletec.bplusc.drm.Decompressor;
import com.obletec.bplusc.drm.KeyManager;
import com.obletec.bplusc.drm.LicenseManager;
import com.obletec.bplusc.ebook.callback.ProgressCallback;
import com.obletec.bplusc.ebook.model.BlockEntry;
import com.obletec.bplusc.ebook.model.Chapter;
import com.obletec.bplusc.ebook.model.ChapterLink;

import java.util.Iterator;

/**
 * Asynchronous load chapter content.
 */
class ChapterLoadTask extends AsyncTask
{
    private Chapter         chapter;
    private EbookFileService currentFile;
    /**
     * Outcome code handed to the owner by finish; it stays 0 unless a step sets it, and a
     * successful fetch also sets 0 explicitly.
     */
    private int             resultCode;
    private ProgressCallback   listener;
    /**
     * Source of the volumes, the status listener, block lookup, file reads and decryption, and of
     * the pendingTasks list this task leaves when done.
     */
    final MebParser owner;
    /**
     * Package-visible together with chapterHref so ChapterProgressListener can tag forwarded
     * progress with them.
     */
    int                     index;
    String                  chapterHref;

    ChapterLoadTask(MebParser aOwner)
    {
        owner = aOwner;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // params must be {String href, Integer index}; the returned Long is always 0 and is only
        // passed on to finish.
        return loadChapterInBackground(params);
    }

    /**
     * Called once the background computation is finished.
     */
    @Override
    protected void onPostExecute(Object result)
    {
        // The cast holds because the background step always returns a Long.
        finish((Long) result);
    }

    /**
     * Finds the requested chapter and reads its content.
     * @param params chapter href and chapter index.
     */
    protected Long loadChapterInBackground(Object... params)
    {
        chapterHref = (String) params[0];
        index = (Integer) params[1];
        // A null result covers both an unknown id and an exception raised while searching.
        chapter = findChapter(chapterHref);
        // Created before fetching so key download progress can reach owner.listener tagged with
        // this chapter.
        listener = new ChapterProgressListener(this);
        if (null != chapter)
        {
            fetchContent();
        }
        else
        {
            // An unknown chapter is reported to the listener at once from the background thread,
            // and again by finish with a null chapter.
            resultCode = 102;
            if (owner.listener != null)
            {
                owner.listener.onChapterStatus(resultCode, index, chapterHref);
            }
        }
        return 0l;
    }

    /**
     * After request finish
     * @param result
     */
    protected void finish(Long result)
    {
        super.onPostExecute(result);
        owner.notifyProgress(chapter, resultCode, index, chapterHref);
        // Removal comes after notifyProgress, so this task stays in pendingTasks until its result
        // has been reported.
        owner.pendingTasks.remove(this);
    }

    /**
     * Finds the chapter with the given id in all volumes.
     * @param id chapter id
     * @return the chapter, or null if not found
     */
    private Chapter findChapter(String id)
    {
        Chapter chapter = null;

        // With no volume list, or an empty one, the search returns null without touching any file.
        if (owner.volumes != null && owner.volumes.size() != 0)
        {
            try
            {
                for (Iterator vIt = owner.volumes.iterator(); vIt
                        .hasNext();)
                {
                    EbookFileService fs = (EbookFileService) vIt.next();

                    // loadChapters parses only while its chapter list is null, so repeated
                    // searches do not re-parse; visiting volumes in order also means every earlier
                    // volume is loaded before a later one.
                    fs.loadChapters();      // Load chapters only on demand.

                    for (Iterator cIt = fs.chapters.iterator(); cIt.hasNext();)
                    {
                        chapter = (Chapter) cIt.next();
                        if (chapter.id.equals(id))
                        {
                            // Both are set before returning so fetchContent reads blocks from the
                            // volume that holds this chapter.
                            currentFile = fs;
                            owner.currentVolume = fs;

                            /* To ensure link the prev/next chapter ID and TITLE
                             * before and after parse chatper
                             */
                            int cIdx = fs.chapters.indexOf(chapter);
                            int vIdx = owner.volumes.indexOf(fs);
                            // The first chapter of a later volume takes its previous link from the
                            // last chapter of the volume before it, and that chapter gets its next
                            // link back. Example: volumes A with a1..a3 and B with b1..b2; finding
                            // b1 sets b1.prevId = a3 and a3.nextId = b1. A needs no loadChapters
                            // call here because the loop has already loaded it.
                            if (chapter.prevId == null && cIdx == 0
                                    && vIdx > 0)
                            {
                                EbookFileService pfs =
                                        (EbookFileService) owner.volumes
                                            .get(vIdx - 1);

                                int chaptersNumber = pfs.chapters.size();
                                if (chaptersNumber > 0)
                                {
                                    Chapter mChapter =
                                            (Chapter) pfs.chapters
                                                .get(chaptersNumber - 1);
                                    mChapter.nextId = chapter.id;
                                    mChapter.nextTitle = chapter.title;
                                    chapter.prevId = mChapter.id;
                                    chapter.prevTitle = mChapter.title;
                                }
                            }

                            // Mirror case: the last chapter of a volume that is not the last
                            // volume links to the first chapter of the next volume, which the loop
                            // has not visited yet and so is loaded here.
                            if (chapter.nextId == null
                                    && cIdx == fs.chapters.size() - 1
                                    && vIdx < owner.volumes.size() - 1)
                            {
                                EbookFileService nfs =
                                        (EbookFileService) owner.volumes
                                            .get(vIdx + 1);

                                nfs.loadChapters();
                                int chaptersNumber = nfs.chapters.size();
                                if (chaptersNumber > 0)
                                {
                                    Chapter mChapter =
                                            (Chapter) nfs.chapters.get(0);
                                    mChapter.prevId = chapter.id;
                                    mChapter.prevTitle = chapter.title;
                                    chapter.nextId = mChapter.id;
                                    chapter.nextTitle = mChapter.title;
                                }
                            }
                            return chapter;
                        }
                    }
                }
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Reset because chapter may still hold the last chapter compared when no id matched.
        chapter = null;
        return chapter;
    }
    /**
     * Fetch content of chapter.
     */
    private void fetchContent()
    {
        // A nonzero owner status stops the fetch and is passed through as the result code.
        if (owner.status != 0)
        {
            resultCode = owner.status;
            return;
        }
        if (chapter != null)
        {
            StringBuilder contentB = new StringBuilder();
            // Holds the content key once found, so the key obtained for the first encrypted block
            // is reused for every later encrypted block of this chapter.
            String keyCache = null;
            // Blocks are appended in link order, so the chapter text follows the order of its
            // content entries in the navMap.
            for (int i = 0; i < chapter.links.size(); i++)
            {
                BlockEntry entry = null;
                try
                {
                    // Content is stored under the .xml name of each linked page, e.g. "ch01.html"
                    // becomes "ch01.xml"; only a trailing .html is replaced.
                    entry = owner.findEntry(currentFile,
                            ((ChapterLink) chapter.links
                                    .elementAt(i)).src.replaceFirst("\\.html$", ".xml"));
                }
                catch (Exception e)
                {
                    // A lookup failure ends the fetch with code 102 and leaves chapter.content
                    // unchanged.
                    e.printStackTrace();
                    resultCode = 102;
                    return;
                }
                if (null != entry)
                {
                    // The buffer is sized from the directory entry; readInto fills it from the
                    // entry's offset.
                    byte[] data = new byte[entry.length];
                    owner.readInto(data, entry.offset);

                    if (entry.encryptFlag == 1)
                    {
                        // A key already held locally is tried first; only then is it fetched, with
                        // progress forwarded through listener.
                        if (null == keyCache)
                            keyCache = KeyManager.getInstance().getKey(entry.contentId);
                        if (null == keyCache)
                            keyCache =  KeyManager.getInstance().fetchKey(entry.contentId, listener, false, true);
                        if (null == keyCache)
                        {
                            // Code 2 means no key could be obtained; text gathered so far is
                            // discarded.
                            resultCode = 2;
                            return;
                        }

                        data = owner.decrypt(data, keyCache);
                        if (null == data)
                        {
                            // A null decrypt result is taken as an expired license: code 8, and
                            // the content id is marked expired.
                            resultCode = 8;
                            LicenseManager.markExpired(entry.contentId);
                            return;
                        }
                    }
                    // Decompression runs after decryption, on the plain bytes.
                    byte[] temp = (1 == entry.compressFlag ? Decompressor.getInstance().decompress(data) : data);
                    // Bytes become text with the platform default charset, and the joined text is
                    // turned back into bytes the same way below.
                    String content  = new String(temp);
                    contentB.append(content);
                }
                else
                {
                    // A missing block aborts the whole chapter with 102; nothing already read is
                    // kept.
                    resultCode = 102;
                    return;
                }
            }
            // content is replaced only once every block has been read.
            chapter.content = contentB.toString().getBytes();
            resultCode = 0;
        }
        else
        {
            resultCode = 9;
        }
    }
}
