/*
 * Adapts a P2fPlayer to the reader's ComicPage interface. The constructor builds the player and
 * adds it to the controller view, and page and lifecycle calls are passed on to the player. The
 * player's listener callbacks for data ranges, state, progress, keys and errors go back to the
 * controller. Data moves both ways: the player asks for a byte range, the controller returns it,
 * and onData hands it to the player.
 */
package com.obletec.bplusc.reader.comic;

import android.app.Activity;
import android.graphics.Canvas;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.util.Logger;
import com.cyrolin.p2f.p2fplayer.P2fPlayer;
import com.cyrolin.p2f.p2fplayer.PlayerListener;

/**
 * P2fPlayer
 *
 */
public class P2fComicPlayer extends ComicPage implements PlayerListener
{
    public P2fPlayer player;

    /**
     * Any exception while building the player is printed and not rethrown, so the page object is
     * still created. isOnline goes to the player as 0 when true and 1 when false, and the play
     * mode comes from the stored preference.
     */
    public P2fComicPlayer(int bookId, int chapterId, Activity activity, ComicPlayerView controller,
            boolean isOnline)
    {
        super(bookId, controller);
        try
        {
            Logger.debug("ComicReader", "ComicP2fNS ReaderPreferences.getMode() = "
                    + PreferenceStore.getSettingPlayMode());
            player = new P2fPlayer(activity, null, bookId, chapterId, isOnline ? 0 : 1,
                    this, PreferenceStore.getSettingPlayMode(), 0);
            player.setDirection(1);
            this.controller.addView(player);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 设置阅读模式
     */
    @Override
    public void onIndexSelected(int index)
    {
        Logger.debug("ComicReader", "comicP2fNS setReadMode mode = " + index);
        player.flipTo(index);
    }

    /**
     * 跳转到指定页
     */
    @Override
    public void onPageChanged(int sectionIndex)
    {
        // Any index above zero jumps to that page, while zero or a negative index restarts the
        // player; so 3 calls setCurrentPage(3) and 0 calls restart.
        if (sectionIndex > 0)
        {
            player.setCurrentPage(sectionIndex);
        }
        else
        {
            player.restart();
        }
    };

    /**
     * release player and clear views
     */
    @Override
    public void init()
    {
        // The player is released before the controller drops all of its child views, which also
        // removes the player view added by the constructor.
        player.release();
        controller.removeAllViews();
    }

    @Override
    public void reset()
    {
    }

    /**
     * 画图
     */
    @Override
    public void draw(Canvas canvas)
    {
    }

    /**
     * resume
     */
    @Override
    public void onStart()
    {
        Logger.info("ComicReader", "ComicP2fPlayer.prePage() called");
        // Exceptions from resume are printed and logged, not rethrown to the caller.
        try
        {
            player.resume();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("ComicReader", "ComicP2fPlayer.prePage() called: " + e.toString());
        }
    }

    /**
     * pause
     */
    @Override
    public void onStop()
    {
        Logger.info("ComicReader", "ComicP2fPlayer.nextPage() called");
        // As in onStart, a failing pause is printed and logged instead of being passed on.
        try
        {
            player.pause();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("ComicReader", "ComicP2fPlayer.nextPage() called: " + e.toString());
        }
    }

    /**
     * 返回当前页（起始页）
     */
    @Override
    public int getCurrentPage()
    {
        return player.getTotalPageCount();
    }

    /**
     * 返回总页数
     */
    @Override
    public int getPageCount()
    {
        return player.getProgress();
    }

    @Override
    public int toPageIndex(int newIndex)
    {
        // The index is returned unchanged, whatever page gotoPage actually reaches.
        player.gotoPage(newIndex);
        return newIndex;
    }

    /**
     * 设置数据
     */
    @Override
    public void onData(byte[] data)
    {
        // A null buffer is ignored, and nothing is passed to the player.
        if (data != null)
        {
            Logger.info("ComicReader",
                    "ComicP2fPlayer.setData(), calling p2fDataDoWithProcess() to set data, len="
                            + data.length);
            player.onData(data);
        }
    }

    /**
     * fetch the data of the requested range
     */
    @Override
    public void onRangeChanged(int from, int step)
    {
        Logger.info("ComicReader", "ComicP2fPlayer.fetchData() called by p2fPlayer");
        // The second argument is treated as an end offset, so the length asked for is step minus
        // from; from 100 and step 300 fetch 200 bytes starting at 100.
        byte[] readData = controller.fetchData(from, (step - from));
        // When fetchData returns null, the player gets no data for this range.
        if (readData != null)
        {
            Logger.info("ComicReader",
                    "ComicP2fPlayer.fetchData(), calling p2fDataDoWithProcess() to set data, len="
                            + readData.length);
            player.onData(readData);
        }
    }

    /*
     * 1-requesting 2-requested 3-end 4-start
     */
    @Override
    public void onStateChanged(int state)
    {
        Logger.info("ComicReader", "ComicP2fPlayer.notifyState(state=" + state
                + "), 1-requesting 2-requested 3-end 4-start");
        // State 0 makes the controller visible and, for resourceType "2", marks the page ready at
        // once. 1 asks the controller for data, 2 marks the page ready, 3 resumes the controller,
        // and other values do nothing.
        switch (state)
        {
        case 0:
            this.controller.onVisibilityChanged(true);
            if (ComicReader.getInstance() != null)
            {
                if (ComicReader.getInstance().resourceType != null
                        && ComicReader.getInstance().resourceType.equalsIgnoreCase("2"))
                {
                    this.controller.onPageReady();
                }
            }
            break;

        case 1:
            this.controller.requestData();
            break;

        case 2:
            this.controller.onPageReady();
            break;

        case 3:
            this.controller.resume();
            break;

        default:
            break;
        }
    }

    /**
     * get content key
     */
    @Override
    public String getPageKey(long firstByteOffset)
    {
        return controller.getContentKey(firstByteOffset);
    }

    /**
     * load progress
     */
    @Override
    public void onProgress(int downloaded, int total)
    {
        this.controller.onPageLayoutChanged(downloaded, total);
    }

    /**
     * error handle
     */
    @Override
    public void onError(Throwable tr, Object data)
    {
        // The throwable and data are ignored, and every error reaches the controller as code -2.
        controller.notifyException(-2);
    }

    @Override
    public void onFinished()
    {
    }
}
