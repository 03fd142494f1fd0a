package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.listeningbook.ListeningBookInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager2;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Local books opened the way the bookshelf opens them (LocalBookController's intent). */
@RunWith(RobolectricTestRunner.class)
public class LocalBookReaderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<LocalBookReader> open(File file) throws Exception
    {
        Intent intent = new Intent();
        intent.putExtra(LocalBookReader.EXTRA_SOURCE, LocalBookReader.SOURCE_LOCAL);
        intent.putExtra(LocalBookReader.EXTRA_FILE_PATH, file.getPath());
        ActivityController<LocalBookReader> controller =
                Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        controller.get().bookLoader.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String shown(LocalBookReader reader)
    {
        return reader.pageView.getText().toString();
    }

    @Test
    public void gbkTextIsShownAPageAtATimeAndReopensWhereLeft() throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; text.length() < 5000; i++)
        {
            text.append("第").append(i).append("段 中文内容。");
        }
        File file = folder.newFile("book.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.toString().getBytes("GBK"));
        out.close();

        ActivityController<LocalBookReader> controller = open(file);
        LocalBookReader reader = controller.get();
        int perPage = reader.bookPager.charsPerPage;
        assertTrue(reader.bookPager.pageCount() > 1);
        assertEquals(text.substring(0, perPage), shown(reader));

        reader.goNext();
        assertEquals(text.substring(perPage, 2 * perPage), shown(reader));
        controller.pause().stop().destroy();

        LocalBookReader again = open(file).get();
        assertEquals(text.substring(perPage, 2 * perPage), shown(again));
    }

    @Test
    public void readingAloudGoesOnToTheFollowingPages() throws Exception
    {
        File file = folder.newFile("aloud.txt");
        FileOutputStream out = new FileOutputStream(file);
        StringBuilder text = new StringBuilder();
        while (text.length() < 1000)
        {
            text.append("Read this line aloud. ");
        }
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();
        reader.bookPager.charsPerPage = 400;
        reader.showPage(0);

        reader.startTts(true);
        assertEquals(shown(reader), reader.currentSpeakSegment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        assertEquals(2, reader.bookPager.pageIndex);
        assertEquals(shown(reader), reader.currentSpeakSegment);
    }

    @Test
    public void notificationPauseButtonPausesReadingAloud() throws Exception
    {
        File file = folder.newFile("pause.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("A short page to read aloud, then pause.".getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();
        TtsNotificationManager.getInstance(reader).dismiss();
        reader.startTts(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        reader.sendBroadcast(new Intent("action_tts_pausecom.zensario.client").setPackage(reader.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reader.ttsPaused);
        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void aVideoStartingPausesReadingAloud() throws Exception
    {
        File file = folder.newFile("video.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("A page read aloud until a video starts.".getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();
        reader.startTts(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // what PlayVideo sends before it starts the video player
        reader.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.zensario.client"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void theBarsButtonsStartReadingAloudAndEnlargeTheFont() throws Exception
    {
        File file = folder.newFile("bar.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("A page whose font grows, then read aloud.".getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();
        reader.menuBar.toggle();
        float size = reader.pageView.getTextSize();

        reader.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
        reader.displaySettingView.findViewById(R.id.reader_font_increase).performClick();
        assertTrue(reader.pageView.getTextSize() > size);

        reader.menuBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        assertEquals(shown(reader), reader.currentSpeakSegment);
    }

    @Test
    public void aPhoneCallPausesReadingAloudUntilItEnds() throws Exception
    {
        File file = folder.newFile("call.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("A page read aloud until the phone rings.".getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();
        reader.startTts(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.ttsPaused);
        assertEquals("2", reader.synthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void readingAloudPausesTheListeningBook() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(PlayerService.class).create();
        ListeningBookInfo chapter = new ListeningBookInfo();
        chapter.setContentId("book1");
        chapter.setChapterId("chapter1");
        chapter.setOnline(false);
        chapter.setFilePath(folder.newFile("chapter1.mp3").getPath());
        ListeningBookManager.getInstance().getControllerImpl().setChapterInfo(chapter);
        ListeningBookManager2.getInstance().init(app);
        ListeningBookManager2.getInstance().startLocalPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ListeningBookManager.getInstance().getPlayer().isPlaying());

        File file = folder.newFile("focus.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("A page read aloud over the listening book.".getBytes("UTF-8"));
        out.close();
        open(file).get().startTts(true);

        assertFalse(ListeningBookManager.getInstance().getPlayer().isPlaying());
    }

    @Test
    public void byteOrderMarkIsNotShownAsText() throws Exception
    {
        File file = folder.newFile("marked.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { (byte) 0xFF, (byte) 0xFE });
        out.write("第一章 开始".getBytes("UTF-16LE"));
        out.close();

        assertEquals("第一章 开始", shown(open(file).get()));
    }

    @Test
    public void epubShowsItsTableOfContentsAndFirstChapter() throws Exception
    {
        File file = folder.newFile("book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        put(zip, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:title>Book</dc:title><dc:identifier id=\"id\">b1</dc:identifier></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        put(zip, "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<head/><docTitle><text>Book</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        put(zip, "c1.xhtml", "<html><head><title>1</title></head><body>\n<p>The first chapter begins.</p>\n</body></html>");
        put(zip, "c2.xhtml", "<html><head><title>2</title></head><body>\n<p>The second chapter.</p>\n</body></html>");
        zip.close();

        LocalBookReader reader = open(file).get();
        assertEquals(2, reader.bookLoader.getChapters().size());
        assertEquals("Chapter One", ((TocEntry) reader.bookLoader.getChapters().get(0)).title);
        assertEquals("Chapter Two", ((TocEntry) reader.bookLoader.getChapters().get(1)).title);
        assertTrue(shown(reader), shown(reader).contains("The first chapter begins."));

        ListView toc = (ListView) reader.chapterView.findViewById(R.id.localbook_chapterlist_block_list);
        assertEquals(2, toc.getAdapter().getCount());
        toc.performItemClick(null, 1, toc.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(reader), shown(reader).contains("The second chapter."));
    }

    private static void put(ZipOutputStream zip, String name, String content) throws Exception
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
