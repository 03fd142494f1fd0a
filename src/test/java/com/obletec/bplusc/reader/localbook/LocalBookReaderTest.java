package com.obletec.bplusc.reader.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.app.NotificationManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.BookTypeChecker;
import com.obletec.bplusc.bookshelf.LocalBookController;
import com.obletec.bplusc.bookshelf.LocalFileActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.presenter.ServerFixture;

import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.chapter.model.TocEntry;
import com.obletec.bplusc.reader.listeningbook.ListeningBookInfo;
import com.obletec.bplusc.reader.listeningbook.ListeningBookManager;
import com.obletec.bplusc.reader.listeningbook.ListeningBookChapterManager;
import com.obletec.bplusc.reader.listeningbook.PlayerService;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivity;
import com.obletec.bplusc.recentlyread.RecentlyReadMoreActivityTest;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Local books opened the way the bookshelf opens them (LocalBookController's intent), their text measured as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalBookReaderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A file of the test's own, holding these bytes. */
    private File textFile(String name, byte[] content) throws Exception
    {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    private ActivityController<LocalBookReader> open(File file) throws Exception
    {
        return open(book(file));
    }

    /** The shelf's row of a file. */
    private static DownloadTask book(File file)
    {
        DownloadTask book = new DownloadTask();
        book.downloadUrl = file.getPath();
        book.chapterId = BookTypeChecker.getFileType(file.getPath());
        return book;
    }

    /** Opens a book of the shelf with the intent LocalBookController sends. */
    private ActivityController<LocalBookReader> open(DownloadTask book) throws Exception
    {
        new LocalBookController(RuntimeEnvironment.getApplication()).openLocalBook(book);
        return read(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Reads the book an intent opens and turns one page. */
    public static ActivityController<LocalBookReader> readOnePage(Intent intent) throws Exception
    {
        ActivityController<LocalBookReader> controller = read(intent);
        controller.get().goNext();
        return controller;
    }

    private static ActivityController<LocalBookReader> read(Intent intent) throws Exception
    {
        ActivityController<LocalBookReader> controller =
                Robolectric.buildActivity(LocalBookReader.class, intent).setup();
        controller.get().bookLoader.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps a file in the shelf's "Books on this phone" list. */
    public static LocalFileActivity pick(String name)
    {
        LocalFileActivity.clearCache();
        LocalFileActivity files = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) files.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            if (name.equals(list.getAdapter().getItem(i)))
            {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    /** Taps a chapter in the reader's chapter list. */
    public static void tapChapter(LocalBookReader reader, int index)
    {
        ListView toc = (ListView) reader.chapterView.findViewById(R.id.localbook_chapterlist_block_list);
        toc.performItemClick(null, index, toc.getAdapter().getItemId(index));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static File inBooksFolder(String name)
    {
        File dir = new File(StorageUtil.getBooksDir());
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A fast swipe over the page, right to left. */
    private static void swipeLeft(LocalBookReader reader)
    {
        swipe(reader, -150);
    }

    /** A fast swipe over the page, step pixels a move (right to left when negative). */
    private static void swipe(LocalBookReader reader, int step)
    {
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++)
        {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 600 + i * step, 400, 0));
        }
    }

    /** The picture of the read-aloud notification's button. */
    private static int notificationButton(LocalBookReader reader)
    {
        NotificationManager manager = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
        View view = shadowOf(manager).getNotification(20).contentView.apply(reader, new FrameLayout(reader));
        return shadowOf(((ImageView) view.findViewById(R.id.status_button)).getDrawable()).getCreatedFromResId();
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
        File file = textFile("book.txt", text.toString().getBytes("GBK"));

        ActivityController<LocalBookReader> controller = open(file);
        LocalBookReader reader = controller.get();
        int end = reader.currentPage.endOffset;
        assertTrue(reader.bookPager.pageCount() > 1);
        assertEquals(text.substring(0, end), shown(reader));

        reader.goNext();
        String second = text.substring(end, reader.currentPage.endOffset);
        assertEquals(second, shown(reader));
        controller.pause().stop().destroy();

        LocalBookReader again = open(file).get();
        assertEquals(second, shown(again));
    }

    @Test
    public void readingAloudGoesOnToTheFollowingPages() throws Exception
    {
        File file = folder.newFile("aloud.txt");
        FileOutputStream out = new FileOutputStream(file);
        StringBuilder text = new StringBuilder();
        while (text.length() < 3000)
        {
            text.append("Read this line aloud. ");
        }
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        LocalBookReader reader = open(file).get();

        TtsNotificationManager.getInstance(reader).dismiss();
        readAloudFromTheBars(reader);
        assertEquals(shown(reader), reader.currentSpeakSegment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.tts_pause_button, notificationButton(reader));
        // about five characters a second: into the second page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(reader.currentPage.endOffset / 5 + 10));
        assertEquals(1, reader.bookPager.pageIndex);
        assertEquals(R.drawable.tts_pause_button, notificationButton(reader));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));

        assertTrue(reader.bookPager.pageCount() > 2);
        assertEquals(reader.bookPager.pageCount() - 1, reader.bookPager.pageIndex);
        assertEquals(shown(reader), reader.currentSpeakSegment);
    }

    @Test
    public void notificationButtonsPauseAndResumeReadingAloud() throws Exception
    {
        File file = textFile("pause.txt", "A short page to read aloud, then pause.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        TtsNotificationManager.getInstance(reader).dismiss();
        readAloudFromTheBars(reader);

        reader.sendBroadcast(new Intent("action_tts_pausecom.zensario.client").setPackage(reader.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reader.ttsPaused);
        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));

        Thread.sleep(350); // the buttons ignore taps closer than 300 ms
        reader.sendBroadcast(new Intent("action_tts_startcom.zensario.client").setPackage(reader.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.ttsPaused);
        assertEquals("2", reader.synthesizer.getParameter("tts_play_state"));
    }

    /** A tap on the page brings the bars, whose read-aloud button reads the page aloud and shows its menu. */
    private static TTSMoreView readAloudFromTheBars(LocalBookReader reader)
    {
        tapThePage(reader);
        reader.menuBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.ttsPanel.isShown());
        return reader.ttsPanel;
    }

    /** A tap in the page's middle, which brings the bars. */
    private static void tapThePage(LocalBookReader reader)
    {
        android.util.DisplayMetrics screen = reader.getResources().getDisplayMetrics();
        long t = android.os.SystemClock.uptimeMillis();
        reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.widthPixels / 2, screen.heightPixels / 2, 0));
        reader.pageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.widthPixels / 2, screen.heightPixels / 2, 0));
    }

    @Test
    public void thePlayButtonOfTheReadAloudMenuPausesAndResumesReading() throws Exception
    {
        File file = textFile("menu.txt", "A page read aloud, paused and resumed from the menu, then read on to its end.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        TextView play = (TextView) readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTSPLAYBUTTON);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("||", play.getText().toString());

        int pausedAt = highlighted(reader);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals(">", play.getText().toString());
        assertTrue(play.isShown());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals("||", play.getText().toString());
        // read on where it paused, not from the page's head
        assertTrue(pausedAt + " " + highlighted(reader), highlighted(reader) > pausedAt);
    }

    /** Where the highlight of the words read aloud starts on the page. */
    private static int highlighted(LocalBookReader reader)
    {
        Spanned page = (Spanned) reader.pageView.getText();
        return page.getSpanStart(page.getSpans(0, page.length(), android.text.style.BackgroundColorSpan.class)[0]);
    }

    @Test
    public void theStopButtonOfTheReadAloudMenuStopsReadingAndClosesMenuAndBars() throws Exception
    {
        File file = textFile("stop.txt", "A page read aloud until stopped from the menu.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        TTSMoreView menu = readAloudFromTheBars(reader);

        menu.findViewWithTag(ReaderButton.TTSFINISHBUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("0", reader.synthesizer.getParameter("tts_play_state"));
        assertFalse(menu.isShown());
        assertTrue(reader.menuBar.isHidden());
    }

    @Test
    @Config(instrumentedPackages = "com.obletec.bplusc.reader.listeningbook") // its System.currentTimeMillis on Robolectric's clock
    public void aTimerPickedOnTheReadAloudMenuIsSetAndCountsDownThere() throws Exception
    {
        File file = textFile("timer.txt", "A page read aloud with a timer picked on the menu.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        TTSMoreView menu = readAloudFromTheBars(reader);

        menu.findViewWithTag(ReaderButton.TIMER60).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(ReaderButton.TIMER60, reader.sleepTimer);
        assertTrue(menu.isShown());
        String left = ((TextView) menu.getChildAt(2)).getText().toString(); // 58:30, or a second less
        assertTrue(left, left.startsWith("58:"));
    }

    @Test
    public void aVideoStartingPausesReadingAloud() throws Exception
    {
        File file = textFile("video.txt", "A page read aloud until a video starts.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        readAloudFromTheBars(reader);

        // what PlayVideo sends before it starts the video player
        reader.sendBroadcast(new Intent("PLAY_MEDIAPLAYERcom.zensario.client"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", reader.synthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void theBarsButtonsReadAloudAtTheSpeedChosenAndKeepFontAndNightModeForTheNextOpening() throws Exception
    {
        File file = textFile("bar.txt", "A page whose font grows, then read aloud.".getBytes("UTF-8"));
        ActivityController<LocalBookReader> controller = open(file);
        LocalBookReader reader = controller.get();
        reader.menuBar.toggle();
        float size = reader.pageView.getTextSize();

        reader.menuBar.findViewWithTag(ReaderButton.DAYMODEBUTTON).performClick();
        reader.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
        reader.displaySettingView.findViewById(R.id.reader_font_increase).performClick();
        assertTrue(reader.pageView.getTextSize() > size);

        reader.menuBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        assertEquals(shown(reader), reader.currentSpeakSegment);
        assertTrue(reader.ttsPanel.isShown());
        SeekBar speed = (SeekBar) reader.ttsPanel.getChildAt(0);
        speed.setProgress(speed.getMax()); // the top step
        shadowOf(speed).getOnSeekBarChangeListener().onStartTrackingTouch(speed);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("90", reader.synthesizer.getParameter("spd"));
        reader.menuBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        assertTrue(reader.ttsPanel.isShown());

        float enlarged = reader.pageView.getTextSize();
        controller.pause().stop().destroy();
        LocalBookReader again = open(file).get();
        assertEquals(enlarged, again.pageView.getTextSize(), 0.01f);
        assertEquals(Color.GRAY, again.pageView.getCurrentTextColor());
        readAloudFromTheBars(again);
        assertEquals("90", again.synthesizer.getParameter("spd"));
        SeekBar kept = (SeekBar) again.ttsPanel.getChildAt(0);
        assertEquals(kept.getMax(), kept.getProgress());
    }

    /** Whether the page's first paragraph ends with more than half a line of space below it. */
    private static boolean paragraphSpaced(LocalBookReader reader)
    {
        reader.pageView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        android.text.Layout page = reader.pageView.getLayout();
        return page.getLineBottom(0) - page.getLineTop(0) > 1.5 * (page.getLineBottom(1) - page.getLineTop(1));
    }

    /** The page as laid out: its text, height (lines and their spacing, top and bottom margins) and side margin. */
    private static String laidOut(LocalBookReader reader)
    {
        TextView page = reader.pageView;
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        return page.getText() + " " + page.getMeasuredHeight() + " " + page.getPaddingLeft();
    }

    @Test
    public void customSpacingChosenInTheSpacingPanelSpacesTheParagraphsAndLaysOutTheSamePageAtTheNextOpening() throws Exception
    {
        File file = textFile("spaced.txt", "First paragraph.\nSecond paragraph.".getBytes("UTF-8"));
        ActivityController<LocalBookReader> controller = open(file);
        LocalBookReader reader = controller.get();
        reader.menuBar.toggle();
        reader.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
        reader.displaySettingView.findViewWithTag(ReaderButton.FORMATUSERDEFINED).performClick();
        SeekBar paragraph = (SeekBar) reader.spacingPanel.findViewById(R.id.paragraph_space_seekbar);
        paragraph.setProgress(100);
        shadowOf(paragraph).getOnSeekBarChangeListener().onStopTrackingTouch(paragraph);
        assertTrue(paragraphSpaced(reader));
        SeekBar line = (SeekBar) reader.spacingPanel.findViewById(R.id.line_space_seekbar);
        line.setProgress(0);
        shadowOf(line).getOnSeekBarChangeListener().onStopTrackingTouch(line);
        int bottomStepLines = reader.pageView.getHeight() / reader.pageView.getLineHeight();
        line.setProgress(100);
        shadowOf(line).getOnSeekBarChangeListener().onStopTrackingTouch(line);
        assertTrue(reader.pageView.getHeight() / reader.pageView.getLineHeight() < 0.6 * bottomStepLines);
        SeekBar side = (SeekBar) reader.spacingPanel.findViewById(R.id.horizontal_space_seekbar);
        int margin = reader.pageView.getPaddingLeft();
        side.setProgress(100);
        shadowOf(side).getOnSeekBarChangeListener().onStopTrackingTouch(side);
        assertTrue(reader.pageView.getPaddingLeft() > margin);
        String page = laidOut(reader);

        controller.pause().stop().destroy();
        assertEquals(page, laidOut(open(file).get()));
    }

    @Test
    public void eachFormatButtonChangesThePageAndStandardAfterCustomIsLaidOutAgainAtTheNextOpening() throws Exception
    {
        File file = textFile("formats.txt", "First paragraph.\nSecond paragraph.".getBytes("UTF-8"));
        ActivityController<LocalBookReader> controller = open(file);
        LocalBookReader reader = controller.get();
        reader.menuBar.toggle();
        reader.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
        String page = laidOut(reader);
        for (ReaderButton format : new ReaderButton[] { ReaderButton.FORMATCOMPACT, ReaderButton.FORMATLOOSE,
                ReaderButton.FORMATUSERDEFINED, ReaderButton.FORMATSTANDARD })
        {
            String before = page;
            reader.displaySettingView.findViewWithTag(format).performClick();
            page = laidOut(reader);
            assertNotEquals(format.name(), before, page);
        }
        controller.pause().stop().destroy();
        assertEquals(page, laidOut(open(file).get()));
    }

    /** The text the page shows: its laid-out lines down to the last whose bottom fits in the page less its top and bottom padding. */
    private static String visible(LocalBookReader reader)
    {
        shadowOf(Looper.getMainLooper()).idle();
        TextView page = reader.pageView;
        android.text.Layout layout = page.getLayout();
        int line = layout.getLineCount() - 1;
        while (line > 0 && layout.getLineBottom(line) > page.getHeight() - page.getPaddingTop() - page.getPaddingBottom())
        {
            line--;
        }
        return page.getText().subSequence(0, layout.getLineEnd(line)).toString();
    }

    /** What the pages show, swiped through from the first to the last. */
    private static String readThrough(LocalBookReader reader)
    {
        while (reader.bookPager.pageIndex > 0)
        {
            swipe(reader, 150);
        }
        StringBuilder read = new StringBuilder(visible(reader));
        for (int page = 1; page < reader.bookPager.pageCount(); page++)
        {
            swipeLeft(reader);
            read.append(visible(reader));
        }
        return read.toString();
    }

    /** An English and a Chinese text of so many paragraphs, each of three to seven sentences. */
    private static String[] englishAndChinese(int paragraphs)
    {
        StringBuilder english = new StringBuilder();
        StringBuilder chinese = new StringBuilder();
        for (int paragraph = 1; paragraph <= paragraphs; paragraph++)
        {
            for (int sentence = 1; sentence <= 3 + paragraph % 5; sentence++)
            {
                english.append("Sentence ").append(sentence).append(" of paragraph ").append(paragraph).append(" goes on. ");
                chinese.append("第").append(paragraph).append("段的第").append(sentence).append("句话。");
            }
            english.append('\n');
            chinese.append('\n');
        }
        return new String[] { english.toString(), chinese.toString() };
    }

    /** Whether the page shown is a run of the text holding the character at place. */
    private static boolean holds(LocalBookReader reader, String text, int place)
    {
        int start = text.indexOf(visible(reader));
        return start >= 0 && start <= place && place < start + visible(reader).length();
    }

    @Test
    public void aLaterPageOfATxtKeepsTheTextReadAfterLooseCompactAndFontPlusAndOnReopening() throws Exception
    {
        String[] texts = englishAndChinese(60);
        for (int i = 0; i < 2; i++)
        {
            File file = inBooksFolder("later" + i + ".txt");
            FileOutputStream out = new FileOutputStream(file);
            out.write(texts[i].getBytes("GBK"));
            out.close();
            ActivityController<LocalBookReader> controller = read(shadowOf(pick(file.getName())).getNextStartedActivity());
            LocalBookReader reader = controller.get();
            for (int page = 0; page < 4; page++)
            {
                swipeLeft(reader);
            }
            int place = texts[i].indexOf(visible(reader)); // where the page read starts
            tapThePage(reader);
            reader.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
            View panel = reader.displaySettingView;
            for (View tap : new View[] { panel.findViewWithTag(ReaderButton.FORMATLOOSE),
                    panel.findViewWithTag(ReaderButton.FORMATCOMPACT), panel.findViewById(R.id.reader_font_increase) })
            {
                tap.performClick();
                assertTrue(tap.getTag() + " " + i, holds(reader, texts[i], place));
            }
            controller.pause().stop().destroy();
            LocalBookReader again = read(shadowOf(pick(file.getName())).getNextStartedActivity()).get();
            assertTrue(holds(again, texts[i], place));
            tapThePage(again);
            again.menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
            again.displaySettingView.findViewWithTag(ReaderButton.FORMATLOOSE).performClick();
            assertTrue(holds(again, texts[i], place));
        }
    }

    @Test
    public void everyCharacterOfAnEnglishAndAChineseTextIsShownOnOnePageAtTheDefaultsTheTopLineStepAndTheLargestMargins() throws Exception
    {
        String[] texts = englishAndChinese(20);
        LocalBookReader[] readers = new LocalBookReader[2];
        for (int i = 0; i < 2; i++)
        {
            readers[i] = open(textFile(i + ".txt", texts[i].getBytes("GBK"))).get();
            assertEquals(texts[i], readThrough(readers[i]));
        }
        for (int i = 0; i < 2; i++)
        {
            readers[i].menuBar.toggle();
            readers[i].menuBar.findViewWithTag(ReaderButton.FONTSIZE).performClick();
            readers[i].displaySettingView.findViewWithTag(ReaderButton.FORMATUSERDEFINED).performClick();
        }
        // the top line step, then the largest top and bottom, and side margins
        for (int bar : new int[] { R.id.line_space_seekbar, R.id.vertical_space_seekbar, R.id.horizontal_space_seekbar })
        {
            for (int i = 0; i < 2; i++)
            {
                SeekBar step = (SeekBar) readers[i].spacingPanel.findViewById(bar);
                step.setProgress(100);
                shadowOf(step).getOnSeekBarChangeListener().onStopTrackingTouch(step);
                assertEquals(texts[i], readThrough(readers[i]));
            }
        }
    }

    @Test
    public void aPhoneCallPausesReadingAloudUntilItEnds() throws Exception
    {
        File file = textFile("call.txt", "A page read aloud until the phone rings.".getBytes("UTF-8"));
        LocalBookReader reader = open(file).get();
        readAloudFromTheBars(reader);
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
        ListeningBookChapterManager.getInstance().init(app);
        ListeningBookChapterManager.getInstance().startLocalPlaying();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ListeningBookManager.getInstance().getPlayer().isPlaying());

        File file = textFile("focus.txt", "A page read aloud over the listening book.".getBytes("UTF-8"));
        readAloudFromTheBars(open(file).get());

        assertFalse(ListeningBookManager.getInstance().getPlayer().isPlaying());
    }

    @Test
    public void backOnTheLoadingDialogLeavesTheReader() throws Exception
    {
        File file = textFile("loading.txt", "A book left while it loads.".getBytes("UTF-8"));
        new LocalBookController(RuntimeEnvironment.getApplication()).openLocalBook(book(file));
        LocalBookReader reader = Robolectric.buildActivity(LocalBookReader.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof com.obletec.bplusc.view.LoadingDialog);
        loading.onBackPressed();
        reader.bookLoader.thread.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());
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
    public void txtChapterHeadingsAreListedAndATapOpensTheChapter() throws Exception
    {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 10; i++)
        {
            text.append("第").append(i).append("章 标题\n");
            for (int j = 0; j < 100; j++)
            {
                text.append("正文内容。");
            }
            text.append("\n");
        }
        File file = textFile("chapters.txt", text.toString().getBytes("GBK"));

        LocalBookReader reader = open(file).get();
        ListView toc = (ListView) reader.chapterView.findViewById(R.id.localbook_chapterlist_block_list);
        assertEquals(10, toc.getAdapter().getCount());
        toc.performItemClick(null, 6, toc.getAdapter().getItemId(6));
        shadowOf(Looper.getMainLooper()).idle();
        int heading = text.indexOf("第7章");
        assertTrue(reader.currentPage.startOffset <= heading && heading < reader.currentPage.endOffset);
    }

    @Test
    public void epubShowsItsTableOfContentsAndChaptersAsFormattedTextAndPagesOn() throws Exception
    {
        LocalBookReader reader = open(epub(folder.newFile("book.epub"))).get();
        assertEquals(2, reader.bookLoader.getChapters().size());
        assertEquals("Chapter One", ((TocEntry) reader.bookLoader.getChapters().get(0)).title);
        assertEquals("Chapter Two", ((TocEntry) reader.bookLoader.getChapters().get(1)).title);
        assertTrue(shown(reader), shown(reader).contains("Spring") && shown(reader).contains("The first chapter begins."));
        assertFalse(shown(reader), shown(reader).contains("<"));
        Spanned page = (Spanned) reader.pageView.getText();
        assertEquals(1, page.getSpans(0, page.length(), RelativeSizeSpan.class).length);

        swipeLeft(reader); // past the first chapter's last page
        assertTrue(shown(reader), shown(reader).contains("The second chapter."));

        ListView toc = (ListView) reader.chapterView.findViewById(R.id.localbook_chapterlist_block_list);
        assertEquals(2, toc.getAdapter().getCount());
        toc.performItemClick(null, 0, toc.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(reader), shown(reader).contains("The first chapter begins."));
    }

    @Test
    public void aTocEntryPointingAtAnAnchorInAChapterOpensThatChapter() throws Exception
    {
        LocalBookReader reader = open(epub(folder.newFile("anchor.epub"), "toc.ncx", "<?xml version=\"1.0\"?>"
                + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>Book</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.xhtml#start\"/></navPoint>"
                + "</navMap></ncx>")).get();

        tapChapter(reader, 1);
        assertTrue(shown(reader), shown(reader).contains("The second chapter."));
    }

    @Test
    public void aPictureInAFolderOfTheEpubIsKeptForTheChaptersPage() throws Exception
    {
        File file = epub(folder.newFile("pictures.epub"), "c1.xhtml", "<html><body>\n<p>Look:</p><img src=\"images/a.png\"/>\n</body></html>");
        try (FileSystem zip = FileSystems.newFileSystem(file.toPath(), (ClassLoader) null))
        {
            Files.createDirectories(zip.getPath("images"));
            Files.write(zip.getPath("images/a.png"), new byte[] { 1, 2, 3 });
        }
        ServerFixture fixture = new ServerFixture();
        Robolectric.buildActivity(LocalMainActivity.class).setup(); // the app's start, making its folders
        fixture.close();
        Spanned page = (Spanned) open(file).get().pageView.getText();
        assertEquals(3, new File(page.getSpans(0, page.length(), ImageSpan.class)[0].getSource()).length());
    }

    @Test
    public void swipingBackAtAnEpubChaptersFirstPageOpensThePreviousChaptersLastPage() throws Exception
    {
        String pages = "<html><head><title>1</title></head><body>\n<h1>Spring</h1>";
        for (int i = 0; i < 40; i++)
        {
            pages += "<p>The first chapter goes on over pages.</p>";
        }
        LocalBookReader reader = open(epub(folder.newFile("back.epub"), "c1.xhtml", pages + "</body></html>")).get();
        for (int i = 0; i < 10 && "Chapter One".equals(reader.currentChapter.entry.title); i++)
        {
            swipeLeft(reader);
        }
        assertEquals("Chapter Two", reader.currentChapter.entry.title);
        assertEquals(0, reader.bookPager.pageIndex);

        swipe(reader, 150);
        assertEquals("Chapter One", reader.currentChapter.entry.title);
        assertTrue(reader.bookPager.pageCount() > 1);
        assertEquals(reader.bookPager.pageCount() - 1, reader.bookPager.pageIndex);

        reader.showPage(0);
        swipe(reader, 150); // the book's first page
        assertEquals(0, reader.bookPager.pageIndex);
        assertEquals(reader.getString(R.string.bookreader_reach_head), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingAnEpubAloudGoesOnIntoTheNextChapter() throws Exception
    {
        LocalBookReader reader = open(epub(folder.newFile("aloud.epub"))).get();
        readAloudFromTheBars(reader);
        for (int i = 0; i < 600 && !shown(reader).contains("The second chapter."); i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(shown(reader), reader.currentSpeakSegment);
        assertTrue(shown(reader), shown(reader).contains("The second chapter."));
        assertEquals("2", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals(R.drawable.tts_pause_button, notificationButton(reader));
    }

    @Test
    public void brokenEpubsAndOnesWithoutAReadableTableOfContentsAreRefusedWithTheMessageAndAGoodOneOpensAfter() throws Exception
    {
        FileOutputStream out = new FileOutputStream(inBooksFolder("broken.epub"));
        out.write("not a zip file".getBytes("UTF-8"));
        out.close();
        epub(inBooksFolder("nocontainer.epub"), "META-INF/container.xml", null);
        epub(inBooksFolder("noncx.epub"), "toc.ncx", null);
        epub(inBooksFolder("badncx.epub"), "toc.ncx", "<ncx><navMap><navPoint><navLabel>");
        epub(inBooksFolder("good.epub"));

        for (String name : new String[] { "broken.epub", "nocontainer.epub", "noncx.epub", "badncx.epub" })
        {
            ShadowToast.reset();
            LocalBookReader reader = read(shadowOf(pick(name)).getNextStartedActivity()).get();
            assertTrue(name, reader.isFinishing());
            assertEquals(name, reader.getString(R.string.not_support_encrypt), ShadowToast.getTextOfLatestToast());
        }
        LocalBookReader reader = read(shadowOf(pick("good.epub")).getNextStartedActivity()).get();
        assertFalse(reader.isFinishing());
        assertTrue(shown(reader), shown(reader).contains("The first chapter begins."));
        // the good one alone is kept on the shelf and listed in Recently read
        assertEquals(1, DownloadDAO.getInstance().query(null, null, null, false).size());
        ListView recent = RecentlyReadMoreActivityTest.findList(Robolectric.buildActivity(RecentlyReadMoreActivity.class)
                .setup().get().getWindow().getDecorView());
        assertEquals(1, recent.getAdapter().getCount());
        assertTrue(((TextView) recent.getAdapter().getView(0, null, recent)).getText().toString().startsWith("good.epub"));
    }

    @Test
    public void anEpubReadFromThePhoneIsInRecentlyReadAndReopensAtTheChapterReached() throws Exception
    {
        File file = epub(inBooksFolder("history.epub"));
        LocalFileActivity files = pick("history.epub");
        ActivityController<LocalBookReader> controller = read(shadowOf(files).getNextStartedActivity());
        controller.get().goNext();
        controller.pause().stop().destroy();

        // the shelf's row for the file, as the shelf and recently read open it
        DownloadTask row = (DownloadTask) DownloadDAO.getInstance()
                .query("path = ?", new String[] { file.getPath() }, null, false).get(0);
        assertTrue(shown(open(row).get()).contains("The second chapter."));
        assertTrue(shown(read(shadowOf(pick("history.epub")).getNextStartedActivity()).get()).contains("The second chapter."));
    }

    @Test
    public void officeFilesOpenInTheOfficePluginAppOrOfferItsDownload() throws Exception
    {
        File file = inBooksFolder("report.docx");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 'P', 'K', 3, 4, 0, 0 });
        out.close();

        LocalFileActivity files = pick("report.docx");
        assertNull(shadowOf(files).getNextStartedActivity());
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.DialogText);
        assertEquals(files.getString(R.string.plug_in_office_download_confirm), question.getText().toString());

        PackageInfo office = new PackageInfo();
        office.packageName = "com.renvilia.reader.office";
        office.applicationInfo = new ApplicationInfo();
        office.applicationInfo.packageName = office.packageName;
        shadowOf(files.getPackageManager()).installPackage(office);
        Intent intent = shadowOf(pick("report.docx")).getNextStartedActivity();
        assertEquals("com.zensario.client.office.OfficeReader", intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("FILEPATH"));
    }

    /** An EPUB of two chapters; changed: entry names, each followed by what it holds instead (null: left out). */
    public static File epub(File file, String... changed) throws Exception
    {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, changed, "mimetype", "application/epub+zip");
        put(zip, changed, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        put(zip, changed, "content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                + " version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:title>Book</dc:title><dc:identifier id=\"id\">b1</dc:identifier></metadata><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        put(zip, changed, "toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                + "<head/><docTitle><text>Book</text></docTitle><navMap>"
                + "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        put(zip, changed, "c1.xhtml", "<html><head><title>1</title></head><body>\n<h1>Spring</h1><p>The first chapter begins.</p>\n</body></html>");
        put(zip, changed, "c2.xhtml", "<html><head><title>2</title></head><body>\n<p>The second chapter.</p>\n</body></html>");
        zip.close();
        return file;
    }

    private static void put(ZipOutputStream zip, String[] changed, String name, String content) throws Exception
    {
        for (int i = 0; i < changed.length; i += 2)
        {
            content = changed[i].equals(name) ? changed[i + 1] : content;
        }
        if (content == null)
        {
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
