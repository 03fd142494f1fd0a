/*
 * Runs reader UI state changes chosen by msg.what: 1 finishes loading and sets up the views for
 * the file type, 2 shows the progress dialog, 3 dismisses it, and 4 loads the chapter and updates.
 * Any other code is ignored.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 阅读状态 Handler
 */
public class ComicStateHandler extends Handler
{
    final ComicReader reader;
    
    public ComicStateHandler(ComicReader reader)
    {
    	this.reader = reader;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Case 1 swaps the flip animation for the comic view and ends the load timing event. It
        // also marks the current chapter in the list, hides the loading hint and shows the touch
        // view.
        case 1:

            if (this.reader.toolsBar != null && this.reader.toolsBar.flipAnimationLayout != null)
            {
                this.reader.toolsBar.flipAnimationLayout.setHidden(true);
                this.reader.toolsBar.flipAnimationLayout.setVisibility(View.GONE);
                this.reader.comicView.setVisibility(View.VISIBLE);
                // 阅读器漫画加载速度
                if (this.reader.destroyed)
                {
                	this.reader.startTrackOnEvent("rate_loadComicReadS", "");
                	this.reader.destroyed = false;
                }
                this.reader.onKVEventEnd("time_comicReader", "ccr_comicReader");
            }

            if (this.reader.chapterListView != null)
            {
                this.reader.chapterListView.setCurrentChapterId(this.reader.chapterId);
            }

            if (this.reader.toolsBar != null && this.reader.toolsBar.overlay != null
                    && this.reader.toolsBar.overlay.loadingHint != null)
            {
                this.reader.toolsBar.overlay.loadingHint.setVisibility(View.GONE);
            }

            if (this.reader.toolsBar != null && this.reader.toolsBar.overlay != null
                    && this.reader.toolsBar.overlay.touchView != null)
            {
                // The touch view is made visible here for every file type; the resourceType checks
                // below may hide it again, so they must stay after this step.
                this.reader.toolsBar.overlay.touchView.setVisibility(View.VISIBLE);
            }

            // A ".p2f" file shows the auto-play layout and hides the play-mode layout, and ".dmh"
            // does the reverse. Any other type, or a null one, leaves both layouts as they are.
            // Matching ignores case, so ".P2F" also counts.
            if (this.reader.fileType != null && ".p2f".equalsIgnoreCase(this.reader.fileType))
            {
                if (this.reader.displayView != null && this.reader.displayView.playModeLayout != null)
                {
                    this.reader.displayView.playModeLayout.setVisibility(View.GONE);
                }
                if (this.reader.displayView != null && this.reader.displayView.autoPlayLayout != null)
                {
                    this.reader.displayView.autoPlayLayout.setVisibility(View.VISIBLE);
                }
                // resourceType 为 2 时把touchView隐藏掉
                if (this.reader.resourceType != null && "2".equalsIgnoreCase(this.reader.resourceType))
                {
                    if (this.reader.toolsBar != null && this.reader.toolsBar.overlay != null
                            && this.reader.toolsBar.overlay.touchView != null)
                    {
                        this.reader.toolsBar.overlay.touchView.setVisibility(View.GONE);
                    }
                }
            }
            else if (this.reader.fileType != null && ".dmh".equalsIgnoreCase(this.reader.fileType))
            {
                if (this.reader.displayView != null && this.reader.displayView.autoPlayLayout != null)
                {
                    this.reader.displayView.autoPlayLayout.setVisibility(View.GONE);
                }
                if (this.reader.displayView != null && this.reader.displayView.playModeLayout != null)
                {
                    this.reader.displayView.playModeLayout.setVisibility(View.VISIBLE);
                }
                // resourceType 为 2 时把touchView隐藏掉
                if (this.reader.resourceType != null && "2".equalsIgnoreCase(this.reader.resourceType))
                {
                    if (this.reader.toolsBar != null && this.reader.toolsBar.overlay != null
                            && this.reader.toolsBar.overlay.touchView != null)
                    {
                        this.reader.toolsBar.overlay.touchView.setVisibility(View.GONE);
                    }
                }
            }

            break;

        case 2:
        	this.reader.showProgressDialog();
            break;

        case 3:
        	this.reader.dismissProgressDialog();
            break;

        case 4:
        	this.reader.loadChapterAndUpdate();
            break;

        default:
            break;
        }
    }
}
