/*
 * Forwards progress values from a chapter load to the owner's listener as chapter status, tagged
 * with the task's index and href, and drops them while no listener is set.
 */
package com.obletec.bplusc.ebook;

import com.obletec.bplusc.ebook.callback.ProgressCallback;

class ChapterProgressListener implements ProgressCallback
{
    final ChapterLoadTask task;

    ChapterProgressListener(ChapterLoadTask aTask)
    {
        task = aTask;
    }

    @Override
    public void onProgress(int p)
    {
        if (task.owner.listener != null)
        {
            task.owner.listener.onChapterStatus(p, task.index,
                    task.chapterHref);
        }
    }
}
