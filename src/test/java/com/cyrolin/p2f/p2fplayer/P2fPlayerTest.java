package com.cyrolin.p2f.p2fplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obletec.bplusc.database.BaseDatabase;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.comic.ComicReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.NewsPlayerView;

@RunWith(RobolectricTestRunner.class)
public class P2fPlayerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the player reports. */
    static class Recorder implements PlayerListener
    {
        final List<Integer> states = new ArrayList<Integer>();
        final List<int[]> ranges = new ArrayList<int[]>();
        final List<Integer> progress = new ArrayList<Integer>();

        public void onStateChanged(int state)
        {
            states.add(state);
        }

        public void onRangeChanged(int start, int end)
        {
            ranges.add(new int[] { start, end });
        }

        public void onFinished()
        {
        }

        public void onError(Throwable e, Object obj)
        {
        }

        public void onProgress(int index, int total)
        {
            progress.add(index);
        }

        public String getPageKey(long index)
        {
            return null;
        }
    }

    private static void putInt(ByteArrayOutputStream out, int v)
    {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /** Waits until the player has asked for its asked-th page, then hands in that page's bytes. */
    private static void handInPage(P2fPlayer player, Recorder recorder, int asked) throws Exception
    {
        for (int i = 0; i < 100 && recorder.ranges.size() < asked; i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        player.onData(png());
    }

    private static byte[] png()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A book-mode stream of two pages: content list, JSON header, then the first page. */
    private static byte[] stream(byte[] firstPage, int secondOffset, int secondSize) throws Exception
    {
        return stream(0, firstPage, secondOffset, secondSize);
    }

    private static byte[] stream(int mode, byte[] firstPage, int secondOffset, int secondSize) throws Exception
    {
        return stream(mode, firstPage, 0, secondOffset, secondSize);
    }

    private static byte[] stream(int mode, byte[] firstPage, int firstOffset, int secondOffset, int secondSize) throws Exception
    {
        String json = mode == 1
                ? "{\"header\":{\"pageNum\":2},\"page\":[{\"frameNum\":1,\"desc\":\"a\",\"fileName\":\"p0\","
                + "\"mobileImgWidth\":4,\"mobileImgHeight\":6,\"frame\":[{\"rect\":\"0,0,0.5,0.5\"}]},{\"frameNum\":0,"
                + "\"desc\":\"b\",\"fileName\":\"p1\",\"mobileImgWidth\":4,\"mobileImgHeight\":6,\"frame\":[]}]}"
                : "{\"header\":{\"pageNum\":2},\"pageGroup\":{\"groupNum\":1,\"group\":[{\"rangeFrom\":0,"
                + "\"rangeTo\":1,\"name\":\"g\"}]},\"page\":[{\"frameNum\":0,\"desc\":\"Title\\nBody\","
                + "\"fileName\":\"p0\",\"frame\":[]},{\"frameNum\":0,\"desc\":\"null\",\"fileName\":\"p1\",\"frame\":[]}]}";
        int[][] ranges = { { 0, 0 }, { firstOffset, firstPage.length }, { secondOffset, secondSize } };
        return stream(mode, json, new String[] { "toc", "p0", "p1" }, ranges, firstPage);
    }

    /** A stream: its mode, the content list (entry 0 the contents, entry i+1 page i), the JSON header, then the first page. */
    private static byte[] stream(int mode, String json, String[] names, int[][] ranges, byte[] firstPage) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[9]);
        putInt(out, mode); // 0 book, 1 contents
        out.write(0); // not encrypted
        out.write(new byte[36 - 14]);
        putInt(out, names.length);
        for (int i = 0; i < names.length; i++)
        {
            putInt(out, names[i].length());
            out.write(names[i].getBytes("UTF-8"));
            putInt(out, ranges[i][0]);
            putInt(out, ranges[i][1]);
        }
        byte[] header = json.getBytes("UTF-8");
        putInt(out, header.length);
        out.write(header);
        putInt(out, firstPage.length);
        out.write(firstPage);
        return out.toByteArray();
    }

    @Test
    public void theComicReaderPlaysADownloadedNewsItemInTheNewsPlayer() throws Exception
    {
        byte[] page = png();
        int size = stream(0, page, 0, 0, 0).length;
        File item = folder.newFile("n1.p2f");
        FileOutputStream out = new FileOutputStream(item);
        out.write(stream(0, page, size - page.length, size, 0));
        out.close();
        DownloadTask task = new DownloadTask(); // a downloaded chapter, as the shelf opens it
        task.contentId = "n1";
        task.groupName = "ch1";
        task.chapterId = "2";
        task.localPath = item.getPath();
        task.downloadState = 3;
        task.cachePath = ".p2f"; // its mime_type column
        DownloadDAO.getInstance().insertDownload(task);
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "n1");
        intent.putExtra("CHAPTER_ID_TAG", "ch1");
        intent.putExtra("DOWNLOAD_FLAG", true);
        intent.putExtra("from_bookshelf", true);
        ComicReader reader = Robolectric.buildActivity(ComicReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NewsPlayerView news = (NewsPlayerView) ((P2fPlayer) reader.comicView.getChildAt(0)).getChildAt(0);
        assertEquals("1/2", ((TextView) news.findViewById(3)).getText().toString());
        assertEquals("Body", ((TextView) news.findViewById(2)).getText().toString());
        assertTrue(news.loadedPages.containsKey(0));
        BaseDatabase.closeAll();
    }

    @Test
    public void playsTheStreamItIsGiven() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        P2fPlayer player = new P2fPlayer(activity, null, 480, 800, 0, recorder, 0, 0);
        activity.setContentView(player);

        player.onData(stream(png(), 5000, 300));
        ShadowLooper.idleMainLooper();
        // the next page is asked for from a background task
        for (int i = 0; i < 100 && recorder.ranges.isEmpty(); i++)
        {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, player.getPageCount());
        assertEquals("Title\nBody", ((unnamed.Article) player.getPages().get(0)).desc);
        assertTrue(recorder.states.contains(0));
        // the second page is asked for by its byte range
        int[] last = recorder.ranges.get(recorder.ranges.size() - 1);
        assertEquals(5000, last[0]);
        assertEquals(5300, last[1]);

        player.onData(png());
        ShadowLooper.idleMainLooper();
        player.gotoPage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, player.getProgress());
    }

    @Test
    public void aPagePreloadedAfterAnotherIsReadBackFromTheCache() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pages are cached there
        // three pages; the content list names each page's entry, the JSON header its picture file
        String json = "{\"header\":{\"pageNum\":3},\"pageGroup\":{\"groupNum\":1,\"group\":[{\"rangeFrom\":0,"
                + "\"rangeTo\":2,\"name\":\"g\"}]},\"page\":[{\"frameNum\":0,\"desc\":\"a\",\"fileName\":\"1.jpg\",\"frame\":[]},"
                + "{\"frameNum\":0,\"desc\":\"b\",\"fileName\":\"2.jpg\",\"frame\":[]},"
                + "{\"frameNum\":0,\"desc\":\"c\",\"fileName\":\"3.jpg\",\"frame\":[]}]}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        P2fPlayer player = new P2fPlayer(activity, null, 480, 800, 0, recorder, 0, 0);
        activity.setContentView(player);

        int[][] ranges = { { 0, 100 }, { 1000, 100 }, { 2000, 100 }, { 3000, 100 } };
        player.onData(stream(0, json, new String[] { "toc", "page1", "page2", "page3" }, ranges, png()));
        for (int asked = 1; asked <= 2; asked++)
        {
            handInPage(player, recorder, asked); // the second, then the third
        }
        ShadowLooper.idleMainLooper();

        NewsPlayerView news = (NewsPlayerView) player.getChildAt(0);
        assertTrue(news.loadedPages.containsKey(2));
        assertNotNull(news.getPageBytes(2)); // the third page, shown later, comes from the cache
    }

    @Test
    public void aPageLoadedAfterASwipeIsReadBackFromTheCache() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the pages are cached there
        // five pages; the content list names each page's entry, the JSON header its picture file
        String json = "{\"header\":{\"pageNum\":5},\"pageGroup\":{\"groupNum\":0,\"group\":[]},\"page\":[";
        String[] names = { "toc", "page1", "page2", "page3", "page4", "page5" };
        int[][] ranges = new int[6][];
        for (int i = 0; i < 6; i++)
        {
            ranges[i] = new int[] { 1000 * i, 100 };
            json += i == 0 ? "" : (i > 1 ? "," : "") + "{\"frameNum\":0,\"desc\":\"\",\"fileName\":\"" + i + ".jpg\",\"frame\":[]}";
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        P2fPlayer player = new P2fPlayer(activity, null, 480, 800, 0, recorder, 0, 0);
        activity.setContentView(player);

        player.onData(stream(0, json + "]}", names, ranges, png()));
        for (int asked = 1; asked <= 3; asked++)
        {
            handInPage(player, recorder, asked); // pages 2 to 4
        }
        // a swipe to page 2 asks for page 5
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int x = 260; x >= 20; x -= 40)
            player.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
        player.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, 200, 0));
        handInPage(player, recorder, 4);
        ShadowLooper.idleMainLooper();

        NewsPlayerView news = (NewsPlayerView) player.getChildAt(0);
        assertEquals(1, news.getCurrentIndex());
        assertNotNull(news.getPageBytes(4)); // the fifth page, shown later, comes from the cache
    }

    @Test
    public void flipsThroughAContentsModeStream() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        P2fPlayer player = new P2fPlayer(activity, null, 480, 800, 0, recorder, 0, 0);
        activity.setContentView(player);

        player.onData(stream(1, png(), 5000, 300));
        ShadowLooper.idleMainLooper();

        assertEquals(2, player.getPageCount());
        assertTrue(recorder.states.contains(2)); // the first page is shown
        assertEquals(Integer.valueOf(1), recorder.progress.get(recorder.progress.size() - 1));
        player.release();
    }

    @Test
    public void aTruncatedStreamIsRefused() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder();
        P2fPlayer player = new P2fPlayer(activity, null, 480, 800, 0, recorder, 0, 0);
        byte[] whole = stream(png(), 5000, 300);
        byte[] cut = new byte[60];
        System.arraycopy(whole, 0, cut, 0, cut.length);

        player.onData(cut);
        ShadowLooper.idleMainLooper();

        assertEquals(0, player.getPageCount());
        assertTrue(recorder.states.isEmpty());
    }
}
