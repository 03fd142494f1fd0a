// Stand-in for the comic engine's picture player (com.comicengine.player.PicturePlayer). It
// reads a plain picture container through PlayerCallback.fetchData: a big-endian int page count
// N, then N big-endian ints with each picture's byte length, then the pictures (PNG/JPEG) one
// after another. The current picture is drawn scaled to fit the player's size.
package com.comicengine.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.comicengine.callback.PlayerCallback;

public class PicturePlayer
{
    private final int width;
    private final int height;
    private final PlayerCallback callback;
    private int[] offsets;
    private int[] lengths;
    private int currentIndex;
    private Bitmap picture;
    private int pictureIndex = -1;
    private boolean visible = true;
    private boolean loading;
    private final Handler retry = new Handler(Looper.getMainLooper());

    public PicturePlayer(int width, int height, Activity activity, PlayerCallback callback, boolean hasPreCatalog)
    {
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    private static int readInt(byte[] data, int pos)
    {
        return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
                | (data[pos + 3] & 0xff);
    }

    /** Reads the picture table once; false while its bytes are not there yet. */
    private boolean readTable()
    {
        if (offsets != null)
        {
            return true;
        }
        byte[] head = callback.fetchData(0, 4);
        if (head == null || head.length < 4)
        {
            return false;
        }
        int count = readInt(head, 0);
        if (count <= 0)
        {
            offsets = new int[0];
            lengths = new int[0];
            return true;
        }
        byte[] table = callback.fetchData(4, 4 * count);
        if (table == null)
        {
            return false;
        }
        int[] offs = new int[count];
        int[] lens = new int[count];
        int pos = 4 + 4 * count;
        for (int i = 0; i < count; i++)
        {
            lens[i] = readInt(table, 4 * i);
            offs[i] = pos;
            pos += lens[i];
        }
        offsets = offs;
        lengths = lens;
        return true;
    }

    /** Asks for the missing bytes, then tries once more a little later (one retry pending at a time). */
    private void askAgain()
    {
        callback.requestMoreData();
        retry.removeCallbacksAndMessages(null);
        retry.postDelayed(this::loadCurrent, 50);
    }

    /** Decodes the current picture when it is not decoded yet. */
    private void loadCurrent()
    {
        if (!readTable())
        {
            askAgain();
            return;
        }
        if (pictureIndex == currentIndex || currentIndex >= offsets.length)
        {
            return;
        }
        byte[] data = callback.fetchData(offsets[currentIndex], lengths[currentIndex]);
        if (data == null)
        {
            askAgain();
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null)
        {
            callback.reportException(-2);
            return;
        }
        release();
        picture = bitmap;
        pictureIndex = currentIndex;
        callback.notifyPageReady();
        callback.notifyVisibility(visible);
    }

    public void showDefault()
    {
        jumpTo(0);
    }

    public void jumpTo(int index)
    {
        currentIndex = clamp(index);
        loadCurrent();
    }

    public void setPosition(int index)
    {
        jumpTo(index);
    }

    /** Goes to the picture at index (kept within the comic) and answers the index shown. */
    public int mapIndex(int index)
    {
        jumpTo(index);
        return currentIndex;
    }

    /** Keeps an index within the pictures of the comic. */
    private int clamp(int index)
    {
        int count = getPageCount();
        if (index >= count)
        {
            index = count - 1;
        }
        return Math.max(0, index);
    }

    public void turnPage()
    {
        if (currentIndex + 1 < getPageCount())
        {
            jumpTo(currentIndex + 1);
        }
    }

    public void start()
    {
        loadCurrent();
    }

    public void stop()
    {
        retry.removeCallbacksAndMessages(null);
        release();
        offsets = null;
        lengths = null;
    }

    public void release()
    {
        if (picture != null)
        {
            picture.recycle();
            picture = null;
        }
        pictureIndex = -1;
    }

    public void draw(Canvas canvas)
    {
        loadCurrent();
        if (!visible || picture == null)
        {
            return;
        }
        canvas.drawColor(Color.BLACK);
        float scale = Math.min((float) width / picture.getWidth(), (float) height / picture.getHeight());
        int w = (int) (picture.getWidth() * scale);
        int h = (int) (picture.getHeight() * scale);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        canvas.drawBitmap(picture, null, new Rect(left, top, left + w, top + h), null);
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public int getPageCount()
    {
        return readTable() ? offsets.length : 0;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }
}
