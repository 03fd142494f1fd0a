package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.cloud.SpeechError;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.AddNotePresenter;
import com.obletec.bplusc.presenter.ChapterPositionPresenter;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.reader.ChapterProductRichInfo;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.ReaderExitHint;
import com.obletec.bplusc.reader.TTSMoreView;
import com.obletec.bplusc.reader.TtsNotificationManager;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteEditActivity;
import com.obletec.bplusc.reader.page.PageInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** Reading a downloaded or online book in the book reader, opened as the bookshelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookReaderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File book;

    private ActivityController<LocalMainActivity> main;

    @Before
    public void setUp() throws Exception
    {
        // the database stays open across tests: no progress kept from an earlier one
        tearDown();
        main = ServerFixture.launch(); // the app's start, before any reader opens
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 400; i++)
        {
            longText.append("The river ran on past the mill and the willows. ");
        }
        book = MebBook.write(folder.newFile("b1.meb"), longText.toString(), "Summer came.");
    }

    @After
    public void tearDown()
    {
        BookmarkDao.getInstance().removeSystemBookmark("b1");
        if (main != null)
        {
            main.pause().stop().destroy();
        }
    }

    /** The online book b1, opened as the bookstore opens it. */
    private static BookReader openOnline()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class).putExtra("CONTENT_ID_TAG", "b1");
        return Robolectric.buildActivity(BookReader.class, intent).setup().get();
    }

    private static byte[] page(String text)
    {
        return ("<html><head></head><body><p>" + text + "</p></body></html>").getBytes();
    }

    private ActivityController<BookReader> open(String chapterId)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class);
        intent.putExtra("CONTENT_ID_TAG", "b1");
        intent.putExtra("BOOKNAME_TAG", "River Tales");
        intent.putExtra("PATH", book.getPath());
        intent.putExtra("DOWNLOAD_FLAG", true);
        if (chapterId != null)
        {
            intent.putExtra("CHAPTER_ID_TAG", chapterId);
        }
        ActivityController<BookReader> controller = Robolectric.buildActivity(BookReader.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void opensFirstChapterLaidOutByTheHtmlEngine()
    {
        BookReader reader = open(null).get();

        assertEquals("c1", reader.currentChapter.getChapterId());
        assertNotNull(reader.contentPage);
        assertNotNull(reader.contentPage.getPageEntry());
        assertEquals(0, reader.contentPage.getPageNo());
    }

    @Test
    public void backShowsTheExitHintUntilTheUserHidesItThere()
    {
        BookReader reader = open(null).get();
        reader.onBackPressed();
        Intent hint = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(ReaderExitHint.class.getName(), hint.getComponent().getClassName());
        assertFalse(reader.isFinishing());

        // its check box (a tap on its text) hides the hint from now on; leaving the hint leaves the reader
        ReaderExitHint page = Robolectric.buildActivity(ReaderExitHint.class, hint).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertTrue(((CheckBox) root.getChildAt(0)).isChecked());
        shadowOf(reader).receiveResult(hint, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(reader.isFinishing());

        BookReader again = open(null).get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        again.onBackPressed();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void turningPagesPassesIntoTheNextChapter()
    {
        BookReader reader = open(null).get();
        PageInfo first = reader.contentPage;

        reader.loadPrevChapter();
        assertTrue(reader.contentPage.getPageNo() > first.getPageNo());
        for (int i = 0; i < 200 && "c1".equals(reader.currentChapter.getChapterId()); i++)
        {
            reader.loadPrevChapter();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("c2", reader.currentChapter.getChapterId());

        // back over c2's head: c1's last page
        reader.loadNextChapter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c1", reader.currentChapter.getChapterId());
        assertTrue(reader.contentPage.isLocked() && reader.contentPage.getPageNo() > 0);
    }

    @Test
    public void bookmarkIsAddedAndRemovedOnThePageShown()
    {
        BookReader reader = open(null).get();

        reader.addCurrentBookMark();
        assertTrue(reader.isBookmarked());
        assertEquals(1, reader.getBookmarks().size());
        reader.addCurrentBookMark();
        assertEquals(1, reader.getBookmarks().size());

        reader.loadPrevChapter();
        assertFalse(reader.isBookmarked());
        reader.loadNextChapter();
        reader.removeCurrentBookMark();
        assertFalse(reader.isBookmarked());
        assertTrue(reader.getBookmarks().isEmpty());
    }

    @Test
    public void fontSizeAndNightModeAreKeptOnReopen()
    {
        ActivityController<BookReader> first = open(null);
        BookReader reader = first.get();
        int size = reader.fontSize;
        BookReader.handleItemSelected(reader, ReaderButton.FONTINCREASE);
        reader.updateNightModeUi(true);
        reader.setBrightness(90);
        first.pause().stop().destroy();

        BookReader again = open(null).get();
        assertEquals(size + 2, again.fontSize);
        assertEquals(size + 2, PreferenceStore.getFontSize());
        assertTrue(again.nightMode);
        assertEquals(90 / 255.0F, again.getWindow().getAttributes().screenBrightness, 0.001F);
    }

    /** Where the page's text stands: its first character's left and top, and the right of its rightmost. */
    private static String margins(BookReader reader)
    {
        float[] edges = edges(reader);
        return edges[0] + " " + edges[1] + " " + edges[2];
    }

    /** The page's text: its first character's left and top, the right of its rightmost and the bottom of its lowest. */
    private static float[] edges(BookReader reader)
    {
        float right = 0;
        float bottom = 0;
        for (Object character : reader.contentPage.getPageEntry().getSequenceCharacters())
        {
            right = Math.max(right, ((com.neusoft.html.layout.LayoutableNode) character).getLayoutInfo().getMaxRectangle().right);
            bottom = Math.max(bottom, ((com.neusoft.html.layout.LayoutableNode) character).getLayoutInfo().getMaxRectangle().bottom);
        }
        android.graphics.RectF first = ((com.neusoft.html.layout.LayoutableNode) reader.contentPage.getPageEntry()
                .getSequenceCharacters().get(0)).getLayoutInfo().getMaxRectangle();
        return new float[] { first.left, first.top, right, bottom };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachFormatButtonSetsThePagesMarginsKeptAtTheNextOpeningWhosePanelMarksIt()
    {
        ActivityController<BookReader> first = open(null);
        BookReader reader = first.get();
        reader.findViewById(R.id.reader_tools_font).performClick();
        String page = margins(reader);
        for (ReaderButton format : new ReaderButton[] { ReaderButton.FORMATLOOSE, ReaderButton.FORMATSTANDARD, ReaderButton.FORMATCOMPACT })
        {
            String before = page;
            reader.displaySettingView.findViewWithTag(format).performClick();
            page = margins(reader);
            assertNotEquals(format.name(), before, page);
        }
        first.pause().stop().destroy();

        BookReader again = open(null).get();
        assertEquals(page, margins(again));
        again.findViewById(R.id.reader_tools_font).performClick();
        assertTrue(again.displaySettingView.findViewWithTag(ReaderButton.FORMATCOMPACT).isSelected());
        assertFalse(again.displaySettingView.findViewWithTag(ReaderButton.FORMATSTANDARD).isSelected());
    }

    /** A drag of the slider's thumb to the slider's far end. */
    private static void dragToTheEnd(BookReader reader, int slider)
    {
        shadowOf(Looper.getMainLooper()).idle(); // the panel shown is laid out
        SeekBar bar = (SeekBar) reader.findViewById(slider);
        long now = android.os.SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2F;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() * bar.getProgress() / 100F, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        assertEquals(100, bar.getProgress());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCustomSpacingsHorizontalSliderMovesThePagesSidesAndTheVerticalOneItsTopAndBottom()
    {
        BookReader reader = open(null).get();
        reader.findViewById(R.id.reader_tools_font).performClick();
        reader.displaySettingView.findViewWithTag(ReaderButton.FORMATUSERDEFINED).performClick();
        float[] page = edges(reader);

        dragToTheEnd(reader, R.id.horizontal_space_seekbar);
        float[] sides = edges(reader);
        assertTrue(sides[0] > page[0]);
        assertTrue(sides[2] < page[2]);
        assertEquals(page[1], sides[1], 0);

        dragToTheEnd(reader, R.id.vertical_space_seekbar);
        float[] ends = edges(reader);
        assertTrue(ends[1] > sides[1]);
        // the text ends higher, at least the top's margin above the page's bottom
        assertTrue(ends[3] < sides[3]);
        assertTrue(reader.contentView.getHeight() - ends[3] >= ends[1]);
        assertEquals(sides[0], ends[0], 0);
        assertEquals(sides[2], ends[2], 0);
    }

    @Test
    public void readingProgressIsRestoredOnReopen()
    {
        ActivityController<BookReader> first = open(null);
        first.get().loadPrevChapter();
        int at = first.get().contentPage.getPageNo();
        assertTrue(at > 0);
        first.pause().stop().destroy();

        BookReader again = open(null).get();
        assertEquals("c1", again.currentChapter.getChapterId());
        assertEquals(at, again.contentPage.getPageNo());
    }

    @Test
    public void readingAloudSpeaksThePageAndTurnsToTheNextWhenDone()
    {
        BookReader reader = open(null).get();
        PageInfo first = reader.contentPage;

        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertSame(first, reader.contentPage);

        // the stand-in speaks about 5 characters a second: a page of the html engine takes minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(first.extraIndex, reader.contentPage.getPageNo());
        assertEquals("c1", reader.currentChapter.getChapterId());
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void readingAloudGoesOnIntoTheNextChapter() throws Exception
    {
        book = MebBook.write(folder.newFile("b2.meb"), "Spring came.", "The river ran on past the mill. ");
        BookReader reader = open(null).get();

        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("c2", reader.currentChapter.getChapterId());
        assertEquals(0, reader.contentPage.getPageNo());
        // the page spoken is the page shown
        assertSame(reader.fileLoader.currentPage, reader.contentPage);
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void readingAloudGoesOnPastASentenceRunningOverThePagesEnd() throws Exception
    {
        // sentences of some 300 characters, the nineteenth (end18) of some 700 running over the first page's end
        StringBuilder text = new StringBuilder();
        String[] words = {"river", "mill", "willow", "stone", "meadow", "orchard", "lantern", "harbour"};
        for (int s = 0; s < 24; s++)
        {
            for (int i = 0; i < (s == 18 ? 80 : 38); i++)
            {
                text.append(words[(i + s) % words.length]).append(s).append(' ');
            }
            text.append("end").append(s).append(". ");
        }
        book = MebBook.write(folder.newFile("b3.meb"), text.toString(), "Summer came.");
        BookReader reader = open(null).get();
        reader.findViewById(R.id.reader_tools_tts).performClick();

        // what the speech engine is handed, block after block
        StringBuilder said = new StringBuilder();
        String last = null;
        for (int t = 0; t < 1200 && said.indexOf("end19.") < 0; t++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            String now = org.robolectric.util.ReflectionHelpers.getField(reader.mSpeechSynthesizer, "text");
            if (now != null && now != last)
            {
                said.append(now);
                last = now;
            }
        }
        assertNotEquals(0, reader.contentPage.getPageNo());
        assertTrue(said.indexOf("end18.") > 0);
        assertTrue(said.indexOf("end19.") > 0);
    }

    @Test
    public void readingAloudSpeedChosenOnThePanelIsUsedAndKept()
    {
        ActivityController<BookReader> first = open(null);
        BookReader reader = first.get();
        reader.findViewById(R.id.reader_tools_tts).performClick();
        SeekBar speed = (SeekBar) reader.ttsMoreView.getChildAt(0);
        speed.setProgress(6);
        shadowOf(speed).getOnSeekBarChangeListener().onStartTrackingTouch(speed);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals("7", reader.mSpeechSynthesizer.getParameter("spd"));
        first.pause().stop().destroy();

        BookReader again = open(null).get();
        again.findViewById(R.id.reader_tools_tts).performClick();
        assertEquals("7", again.mSpeechSynthesizer.getParameter("spd"));
    }

    @Test
    public void readingAloudPausesWhileAnotherPlayerHasTheAudioFocus()
    {
        BookReader reader = open(null).get();
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // what AudioFocusManager broadcasts when the focus is lost and regained
        reader.sendBroadcast(new Intent("com.zensario.client.linsteningbook.audiofocusManager.losefocus_bplusc"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        reader.sendBroadcast(new Intent("com.zensario.client.linsteningbook.audiofocusManager.getfocus_bplusc"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void anIncomingCallPausesReadingAloudAndTheCallsEndResumesIt()
    {
        BookReader reader = open(null).get();
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);

        // what Android sends to ListenTelListener (manifest receiver) as the call state changes
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void aLocalVoiceChosenOnThePanelReadsOnWithoutANetwork()
    {
        BookReader reader = open(null).get();
        readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTS_ONLINE).performClick(); // the online engine (closes the menu)
        reader.findViewById(R.id.reader_tools_tts).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ViewGroup voices = (ViewGroup) ((ViewGroup) reader.ttsMoreView.getChildAt(1)).getChildAt(0);
        voices.getChildAt(0).performLongClick(); // the local female voice
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        reader.ttsMoreView.findViewWithTag(ReaderButton.TTSPLAYBUTTON).performClick(); // pause
        reader.ttsMoreView.findViewWithTag(ReaderButton.TTSPLAYBUTTON).performClick(); // and play on
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void theCloudVoiceChosenWithoutANetworkStopsOnTheNetworkError()
    {
        BookReader reader = open(null).get();
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTS_ONLINE).performClick(); // the online engine (closes the menu)
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reader.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOnlineVoiceAsksFirstAndATapWhileSpeakingShowsTheReadAloudMenu()
    {
        BookReader reader = open(null).get();
        readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTS_ONLINE).performClick(); // the online engine (closes the menu)
        reader.findViewById(R.id.reader_tools_tts).performClick();
        // the online voice's first read is asked first (DialogConfirmListener reads on)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));

        // a tap on the page hides the bars, the next brings them up with the read-aloud menu, shown again after a voice
        // is picked on it (which closes it)
        for (int tap = 0; tap < 4; tap++)
        {
            assertEquals(tap % 2 == 1, reader.toolsBar.isConcealed());
            long now = android.os.SystemClock.uptimeMillis() + tap * 1000;
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
            if (tap % 2 == 1)
            {
                assertEquals(ReaderButton.TTSBUTTON, reader.toolsBar.getCurrentButton());
                assertSame(reader.ttsMoreView, ((ViewGroup) reader.ttsMoreView.getParent()).getChildAt(0));
                assertEquals(android.view.View.VISIBLE, reader.ttsMoreView.getVisibility());
                reader.ttsMoreView.findViewWithTag(ReaderButton.TTS_ONLINE).performClick();
            }
        }
    }

    @Test
    public void aNetworkChangeClosesTheReadAloudErrorDialog()
    {
        BookReader reader = open(null).get();
        readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTS_ONLINE).performClick(); // the online engine (closes the menu)
        reader.findViewById(R.id.reader_tools_tts).performClick();
        // the online voice's first read is asked first (DialogConfirmListener reads on)
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // the cloud engine ends on an error it is not retried for
        reader.mSynListener.onCompleted(new SpeechError(10118, "no data"));
        assertTrue(reader.ttsLoadingDialog.isShowing());

        reader.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reader.ttsLoadingDialog.isShowing());
    }

    /** A tap on the page brings the bars, whose read-aloud button reads the page aloud and shows its menu. */
    private static TTSMoreView readAloudFromTheBars(BookReader reader)
    {
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.ttsMoreView.isShown());
        return reader.ttsMoreView;
    }

    @Test
    public void thePlayButtonOfTheReadAloudMenuPausesAndResumesReading()
    {
        BookReader reader = open(null).get();
        TextView play = (TextView) readAloudFromTheBars(reader).findViewWithTag(ReaderButton.TTSPLAYBUTTON);
        assertEquals("||", play.getText().toString());
        String said = org.robolectric.util.ReflectionHelpers.getField(reader.mSpeechSynthesizer, "text");

        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertEquals(">", play.getText().toString());
        assertTrue(play.isShown());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertEquals("||", play.getText().toString());
        // read on where it paused, not from the page's head
        assertSame(said, org.robolectric.util.ReflectionHelpers.getField(reader.mSpeechSynthesizer, "text"));
    }

    @Test
    public void theStopButtonOfTheReadAloudMenuStopsReadingAndClosesMenuAndBars()
    {
        BookReader reader = open(null).get();
        PageInfo page = reader.contentPage;
        TTSMoreView menu = readAloudFromTheBars(reader);

        menu.findViewWithTag(ReaderButton.TTSFINISHBUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("0", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertSame(page, reader.contentPage);
        assertFalse(menu.isShown());
        assertTrue(reader.toolsBar.isConcealed());
    }

    @Test
    @Config(instrumentedPackages = "com.obletec.bplusc.reader.listeningbook") // its System.currentTimeMillis on Robolectric's clock
    public void aTimerPickedOnTheReadAloudMenuIsSetAndCountsDownThere()
    {
        BookReader reader = open(null).get();
        TTSMoreView menu = readAloudFromTheBars(reader);

        menu.findViewWithTag(ReaderButton.TIMER30).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(ReaderButton.TIMER30, reader.autoCloseTimer);
        assertTrue(menu.isShown());
        String left = ((TextView) menu.getChildAt(2)).getText().toString(); // 28:30, or a second less
        assertTrue(left, left.startsWith("28:"));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        // when the time runs out, reading aloud stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertEquals("0", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertFalse(reader.isSpeaking);
        assertNull(reader.autoCloseTimer);
        // the menu shows play and no time left
        assertEquals(">", ((TextView) menu.findViewWithTag(ReaderButton.TTSPLAYBUTTON)).getText().toString());
        assertEquals("", ((TextView) menu.getChildAt(2)).getText().toString());
    }

    @Test
    public void aLongPressOnAWordReadsAloudAndAVoicePluginInstalledThenIsTheVoiceUsed()
    {
        BookReader reader = open(null).get();
        // the middle of a word near the page's end: read from that word's start
        java.util.List chars = reader.contentPage.getPageEntry().getSequenceCharacters();
        final int wordStart = reader.contentPage.getPageEntry().getPageCharacterContent().lastIndexOf("willows");
        final int pressed = wordStart + 3;
        android.graphics.RectF word = ((com.neusoft.html.layout.LayoutableNode) chars.get(pressed)).getLayoutInfo().getMaxRectangle();
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        TtsContentBlock spoken = reader.fileLoader.currentBlock;
        assertTrue(pressed + " " + spoken.endIndex, spoken.endIndex - spoken.text.length() <= pressed && pressed < spoken.endIndex);
        // what the speech engine was handed: the block's text from the pressed word on, nothing before it
        String said = org.robolectric.util.ReflectionHelpers.getField(reader.mSpeechSynthesizer, "text");
        assertTrue(said, said.startsWith("willows") && said.length() == spoken.endIndex - wordStart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // what the plugin unzipper broadcasts for a voice plugin; its dialog's button applies it
        reader.sendBroadcast(new Intent("PLUGIN_UNZIP_COMPLETEDcom.zensario.client").putExtra("PLUGIN_ID_TAG", "0401")
                .putExtra("PLUGIN_IS_SUCCESS", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        assertEquals("0401", reader.mSpeechSynthesizer.getParameter("voice_name"));
        assertFalse(reader.isCloudTts);
    }

    @Test
    public void aSwipeWhileALongPressedWordIsReadAloudLeavesThePageTillReadingPauses()
    {
        BookReader reader = open(null).get();
        TtsNotificationManager.getInstance(reader).dismiss(); // left by an earlier test's reader, not destroyed
        android.graphics.RectF word = ((com.neusoft.html.layout.LayoutableNode) reader.contentPage.getPageEntry()
                .getSequenceCharacters().get(1)).getLayoutInfo().getMaxRectangle();
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));

        swipeToTheNextPage(reader);
        assertEquals(0, reader.contentPage.getPageNo());
        // the read-aloud notification's pause: the page turns again
        reader.sendBroadcast(new Intent("action_tts_pausecom.zensario.client").setPackage(reader.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        swipeToTheNextPage(reader);
        assertTrue(reader.contentPage.getPageNo() > 0);
    }

    /** A drag from the page's right to its left. */
    private static void swipeToTheNextPage(BookReader reader)
    {
        int w = reader.pageFlipWidget.getWidth();
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * 0.8F, 300, 0));
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, w * 0.2F, 300, 0));
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, w * 0.2F, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void atTheHeadOfTheFirstChapterTheReaderAsksWhetherToLeave()
    {
        BookReader reader = open(null).get();
        reader.loadNextChapter();
        assertTrue(reader.firstChapterDialog.isShowing());

        reader.firstChapterDialog.findViewById(android.R.id.button2).performClick();
        assertFalse(reader.firstChapterDialog.isShowing());
        assertFalse(reader.isFinishing());
        assertEquals(0, reader.contentPage.getPageNo());

        reader.loadNextChapter();
        reader.firstChapterDialog.findViewById(android.R.id.button1).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aSpeechErrorResumesReadingAloudUpToFiveTimes()
    {
        BookReader reader = open(null).get();
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.mSpeechSynthesizer.pauseSpeaking();

        reader.mSynListener.onCompleted(new SpeechError(20001, "engine busy"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        assertEquals(1, reader.ttsErrorCount);
        for (int i = 0; i < 5; i++)
        {
            reader.mSynListener.onCompleted(new SpeechError(20001, "engine busy"));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reader.ttsErrorCount);
    }

    @Test
    public void thePauseButtonOfTheReadAloudNotificationPausesReading()
    {
        BookReader reader = open(null).get();
        TtsNotificationManager.getInstance(reader).dismiss(); // left by an earlier test's reader, not destroyed
        reader.findViewById(R.id.reader_tools_tts).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // what the notification's pause button sends (TtsNotificationManager)
        reader.sendBroadcast(new Intent("action_tts_pausecom.zensario.client").setPackage(reader.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
    }

    @Test
    public void aTapOnThePageShowsOrHidesTheBarsAndSelectedTextIsShared()
    {
        BookReader reader = open(null).get();
        boolean concealed = reader.toolsBar.isConcealed();
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(!concealed, reader.toolsBar.isConcealed());

        reader.contentView.setSelectMode(true);
        android.graphics.RectF word = ((com.neusoft.html.layout.LayoutableNode) reader.contentPage.getPageEntry()
                .getSequenceCharacters().get(0)).getLayoutInfo().getMaxRectangle();
        reader.contentView.layoutView.touchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, word.centerX(), word.centerY(), 0));
        String selected = reader.contentView.getSelectText();
        assertTrue(selected.length() > 0);
        reader.contentView.findViewById(R.id.share_toolbar_share).performClick();
        assertTrue(reader.autoSubscribeDialog.isShowing());
        assertEquals(selected, reader.currentAuthor);
    }

    @Test
    public void aLongPressAndDragSelectsTextAndTheShareBarsNoteSavesIt() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 400; i++)
            {
                text.append("The river ran on past the mill and the willows. ");
            }
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200).chapter("c1", "Spring", page(text.toString())));
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("contentID", "b1");
            data.put("contentName", "River Tales");
            android.app.Activity store = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            new JSWebView(store).onCallBack(BPlusCWebView.Actions.startCommonReader, data);
            final BookReader reader = Robolectric.buildActivity(BookReader.class, shadowOf(store).getNextStartedActivity()).setup().get();
            await(() -> reader.contentPage != null);
            // a long press on a full page's space (no word: not read aloud), then a drag to "river"'s end: from the space on
            pressAndDrag(reader, 3, 8);
            assertEquals(" river", reader.contentView.getSelectText());
            assertEquals(0, reader.contentPage.getPageNo());

            // the share bar's Note: the editor, whose save adds the note on the server; the selection is left
            reader.contentView.findViewById(R.id.share_toolbar_note).performClick();
            assertFalse(reader.contentView.isActive());
            Intent edit = shadowOf(reader).getNextStartedActivity();
            assertEquals(" river", edit.getStringExtra("digest"));
            final BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, edit).setup().get();
            editor.findViewById(R.id.booknote_edit_save_button).performClick();
            await(() -> editor.isFinishing());
            assertTrue(fixture.server.getActions().contains("addUserNote"));

            // the next long press starts a new selection, which a tap on the text leaves
            pressAndDrag(reader, 9, 12);
            assertEquals(" ran", reader.contentView.getSelectText());
            long now = android.os.SystemClock.uptimeMillis();
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
            assertFalse(reader.contentView.isActive());
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void aDragFromRightToLeftTurnsToTheNextPage()
    {
        BookReader reader = open(null).get();
        swipeToTheNextPage(reader);
        assertTrue(reader.contentPage.getPageNo() > 0);
        assertNull(reader.firstChapterDialog);
    }

    /** A long press on the page's character from, then a drag to the character to. */
    private static void pressAndDrag(BookReader reader, int from, int to)
    {
        java.util.List chars = reader.contentPage.getPageEntry().getSequenceCharacters();
        android.graphics.RectF a = ((com.neusoft.html.layout.LayoutableNode) chars.get(from)).getLayoutInfo().getMaxRectangle();
        android.graphics.RectF b = ((com.neusoft.html.layout.LayoutableNode) chars.get(to)).getLayoutInfo().getMaxRectangle();
        long now = android.os.SystemClock.uptimeMillis();
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.centerX(), a.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.isDragging && !reader.isSpeaking);
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_MOVE, b.centerX(), b.centerY(), 0));
        reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_UP, b.centerX(), b.centerY(), 0));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void await(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call())
        {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onlineBookShowsItsFirstChapterAndAChapterThatNeedsPurchaseOpensItsProductPage() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came."))
                    .chapter("c2", "Summer", page("Summer came."))
                    .charge("c2"));
            final BookReader reader = openOnline();
            await(() -> reader.contentPage != null);
            assertEquals("c1", reader.currentChapter.getChapterId());
            assertNotNull(reader.contentPage.getPageEntry());
            PageInfo shown = reader.contentPage;

            reader.loadPrevChapter();
            await(() -> reader.isBookLocked);
            assertSame(shown, reader.contentPage);
            assertEquals("c1", reader.currentChapter.getChapterId());
            Intent product = shadowOf(reader).getNextStartedActivity();
            assertEquals(ChapterProductRichInfo.class.getName(), product.getComponent().getClassName());
            assertEquals("c2", product.getStringExtra("CHAPTER_ID_TAG"));
            assertNotNull(product.getSerializableExtra("CONTENT_PRODUCT_INFO"));

            // paid on the product page: its result opens the bought chapter
            fixture.server.pay("b1");
            shadowOf(reader).receiveResult(product, android.app.Activity.RESULT_OK, null);
            await(() -> "c2".equals(reader.currentChapter.getChapterId()));
            assertFalse(reader.isBookLocked);
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void pagingBackOverAnOnlineChaptersHeadOpensThePreviousChaptersLastPageAndTheButtonItsFirst() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            StringBuilder text = new StringBuilder("<html><head></head><body><p>");
            for (int i = 0; i < 400; i++)
            {
                text.append("The river ran on past the mill and the willows. ");
            }
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", text.append("</p></body></html>").toString().getBytes())
                    .chapter("c2", "Summer", page("Summer came.")));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class).putExtra("CONTENT_ID_TAG", "b1")
                    .putExtra("CHAPTER_ID_TAG", "c2");
            final BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
            await(() -> reader.contentPage != null);
            assertEquals("c2", reader.currentChapter.getChapterId());

            // a drag from left to right over c2's first page: c1's last page
            int w = reader.pageFlipWidget.getWidth();
            long now = android.os.SystemClock.uptimeMillis();
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * 0.2F, 300, 0));
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, w * 0.8F, 300, 0));
            reader.pageFlipWidget.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, w * 0.8F, 300, 0));
            // the flip's frames, drawn while c1 is asked for: its end lays the page out again
            android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w,
                    reader.pageFlipWidget.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 100 && !reader.pageFlipWidget.isIdle(); i++)
            {
                reader.pageFlipWidget.draw(canvas);
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            }
            assertTrue(reader.pageFlipWidget.isIdle() && reader.chapterPending);
            await(() -> "c1".equals(reader.currentChapter.getChapterId()));
            assertTrue(reader.contentPage.getPageNo() > 0);

            // the previous-chapter button on c2: c1's first page
            reader.openChapter("c2", 0);
            await(() -> "c2".equals(reader.currentChapter.getChapterId()));
            reader.showProgressView(ReaderButton.PROGRESSBUTTON);
            reader.progressView.findViewById(R.id.reader_progress_prev).performClick();
            await(() -> "c1".equals(reader.currentChapter.getChapterId()));
            assertEquals(0, reader.contentPage.getPageNo());
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void readAloudFromTheBookstoreOpensTheChapterAndOffsetAskedAndReadsIt() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            StringBuilder text = new StringBuilder("<html><head></head><body><p>");
            for (int i = 0; i < 400; i++)
            {
                text.append("The river ran on past the mill and the willows. ");
            }
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came."))
                    .chapter("c2", "Summer", text.append("</p></body></html>").toString().getBytes()));
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("contentID", "b1");
            data.put("chapterID", "c2");
            data.put("offset", "10000");
            data.put("contentName", "River Tales");
            android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            new JSWebView(page).onCallBack(BPlusCWebView.Actions.startTTSReader, data);
            final BookReader reader = Robolectric.buildActivity(BookReader.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            await(() -> reader.contentPage != null);
            assertEquals("c2", reader.currentChapter.getChapterId());
            assertTrue(reader.contentPage.getPageNo() > 0);
            assertTrue(reader.contentPage.getPageNo() <= 10000 && 10000 < reader.contentPage.getWordOffset());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aNoteFromMyNotesOpensOnThePageHoldingIt() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            StringBuilder text = new StringBuilder("<html><head></head><body><p>");
            for (int i = 0; i < 400; i++)
            {
                text.append("The river ran on past the mill and the willows. ");
            }
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c2", "Summer", text.append("</p></body></html>").toString().getBytes()));
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            Bundle note = new Bundle();
            note.putString("contentId", "b1");
            note.putString("chapterId", "c2");
            note.putString("startPosition", "10000");
            note.putString("endPosition", "10010");
            note.putString("content", "a fine river");
            new AddNotePresenter(fixture.app, fixture.handler).requestWithParams(note);
            fixture.await(89);
            // what NoteChildClickListener (my notes) sends: the note's chapter, its number in CHAPTER_NUM_TAG
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class).putExtra("CONTENT_ID_TAG", "b1")
                    .putExtra("CHAPTER_ID_TAG", "c2").putExtra("BLOCK_ID_TAG", "-1").putExtra("CHAPTER_NUM_TAG", 3)
                    .putExtra("from_Where", "MySpaceNote");
            final BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
            await(() -> reader.contentPage != null && !reader.isBookNoteLoading);
            assertTrue(reader.contentPage.getPageNo() > 0);
            assertTrue(reader.contentPage.getPageNo() <= 10000 && 10000 < reader.contentPage.getWordOffset());
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void theReadersChapterListPanelListsTheBooksChapters() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came."))
                    .chapter("c2", "Summer", page("Summer came.")));
            final BookReader reader = openOnline();
            reader.findViewById(R.id.reader_tools_chapters).performClick();
            assertEquals(android.view.View.VISIBLE, reader.chapterListView.getVisibility());
            final android.widget.ListView list = (android.widget.ListView) reader.chapterListView.findViewById(R.id.chapter_list_view);
            // the volume and its two chapters
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aChapterTheServerCannotGiveClosesTheReaderOnlyWhenNothingIsShown() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came.")));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookReader.class).putExtra("CONTENT_ID_TAG", "b1");
            final BookReader reader = Robolectric.buildActivity(BookReader.class, intent).setup().get();
            await(() -> reader.contentPage != null);
            reader.openChapter("c9", 0);
            await(() -> !reader.chapterPending);
            assertFalse(reader.isFinishing());
            assertEquals("c1", reader.currentChapter.getChapterId());

            final BookReader other = Robolectric.buildActivity(BookReader.class,
                    new Intent(intent).putExtra("CHAPTER_ID_TAG", "c9")).setup().get();
            await(() -> other.isFinishing());
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aChapterMissingFromTheDownloadedFileIsReadOnline() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c3", "Autumn", page("Autumn came.")));
            final BookReader reader = open("c3").get();
            await(() -> reader.contentPage != null);
            assertEquals("c3", reader.currentChapter.getChapterId());
            assertTrue(reader.currentChapter.getContent().contains("Autumn came."));
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void theScoreGivenInTheMoreMenuIsSentAndAnswered() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200).chapter("c1", "Spring", page("Spring came.")));
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            final BookReader reader = openOnline();
            await(() -> reader.contentPage != null);
            reader.findViewById(R.id.reader_tools_more).performClick();
            reader.moreView.findViewWithTag(ReaderButton.SCOREBUTTON).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // four stars (the right key four times), then OK
            android.view.View stars = dialog.findViewById(R.id.bookabstract_score_ratingbar);
            for (int i = 0; i < 4; i++)
            {
                stars.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
            }
            dialog.findViewById(android.R.id.button1).performClick();
            await(() -> reader.getString(R.string.bookabstract_mark_success).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("4.0", fixture.server.score("b1"));
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void signingInFetchesTheBookmarksKeptOnTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came.")).charge("c1"));
            Bundle mark = new Bundle();
            mark.putString("contentID", "b1");
            mark.putString("chapterID", "c1");
            mark.putInt("position", 7);
            new ChapterPositionPresenter(fixture.app, fixture.handler).requestWithParams(mark);
            fixture.await(4);
            final BookReader reader = openOnline();
            await(() -> reader.isBookLocked);

            // the book downloaded (DownloadNotifier), then the user signs in (LoginModel)
            reader.sendBroadcast(new Intent("action_download_finishcom.zensario.client").putExtra("contentID", "b1"));
            reader.sendBroadcast(new Intent("AUTHENTICATE_SUCCESScom.zensario.client"));
            await(() -> !reader.getBookmarks().isEmpty());
            BookReader.BookMarkItem item = (BookReader.BookMarkItem) reader.getBookmarks().get(0);
            assertEquals("c1", item.chapterId);
            assertEquals(7, item.offset);
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aSignedInUserOpeningTheBookGetsItsBookmarksAndNotesFromTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            Bundle mark = new Bundle();
            mark.putString("contentID", "b1");
            mark.putString("chapterID", "c2");
            mark.putInt("position", 3);
            new ChapterPositionPresenter(fixture.app, fixture.handler).requestWithParams(mark);
            fixture.await(4);
            Bundle note = new Bundle();
            note.putString("contentId", "b1");
            note.putString("chapterId", "c1");
            note.putString("startPosition", "10");
            note.putString("endPosition", "20");
            note.putString("content", "a fine river");
            new AddNotePresenter(fixture.app, fixture.handler).requestWithParams(note);
            fixture.await(89);
            final BookReader reader = open(null).get();
            await(() -> !reader.getBookmarks().isEmpty());
            assertEquals("c2", ((BookReader.BookMarkItem) reader.getBookmarks().get(0)).chapterId);
            await(() -> !reader.isBookNoteLoading);
            // the notes the page marks and the chapter list's note tab lists
            BookNote kept = (BookNote) reader.getBookNotes().get(0);
            assertEquals("a fine river", kept.getContent());
            assertEquals("c1", kept.getChapterId());
            assertEquals(10, kept.getStartPosition());
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void aBookmarkAddedAndRemovedInOneSessionIsDeletedOnTheServer() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            final BookReader reader = open(null).get();
            reader.findViewById(R.id.reader_tools_bookmark).performClick();
            await(() -> ((BookReader.BookMarkItem) reader.getBookmarks().get(0)).bookmarkId != null);
            reader.findViewById(R.id.reader_tools_bookmark).performClick();
            await(() -> fixture.server.getActions().contains("deleteBookmark"));
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void theMoreMenuOffersToDownloadAPricedBookOnly() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            for (int price : new int[] {200, 0})
            {
                fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", price).chapter("c1", "Spring", page("Spring came.")));
                final BookReader reader = openOnline();
                await(() -> reader.contentPage != null);
                reader.findViewById(R.id.reader_tools_more).performClick();
                assertEquals(price == 0 ? android.view.View.GONE : android.view.View.VISIBLE,
                        reader.moreView.findViewWithTag(ReaderButton.DOWNLOAD).getVisibility());
                reader.finish();
            }
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void theMoreMenusButtonsDownloadTheBookAndVoteAndTheSpeechPanelChoosesTheEngine() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // voting for the book needs its monthly pass t1
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200).chapter("c1", "Spring", new byte[3])
                    .monthTicket("t1", 500));
            fixture.server.addUser("reader1", "secret");
            LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
            fixture.await(1);
            Robolectric.buildService(com.obletec.bplusc.httpservice.service.DownloadContentService.class).create();
            final BookReader reader = open(null).get();
            reader.findViewById(R.id.reader_tools_more).performClick();
            reader.moreView.findViewWithTag(ReaderButton.DOWNLOAD).performClick();
            await(() -> com.obletec.bplusc.database.DownloadDAO.getInstance().hasDownload("b1"));
            assertEquals(android.view.View.VISIBLE, reader.moreView.findViewWithTag(ReaderButton.TICKETBUTTON).getVisibility());
            reader.moreView.findViewWithTag(ReaderButton.TICKETBUTTON).performClick(); // the month ticket vote
            // 7107: the pass's dialog, with its ticket code and price; its OK opens the pass's purchase (527)
            await(() -> "t1".equals(reader.currentBookId));
            assertEquals("Monthly pass: 500", reader.currentBookName);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.monthticket_ok).performClick();
            Intent buy = shadowOf(reader).getNextStartedActivityForResult().intent;
            assertEquals("t1", buy.getStringExtra("TICKETCODE"));
            // the pass's page buys it on the server: refused while unpaid, bought once paid; then the vote is sent again
            for (int paid = 0; paid < 2; paid++)
            {
                final com.obletec.bplusc.reader.BuyMonthticket page = Robolectric.buildActivity(com.obletec.bplusc.reader.BuyMonthticket.class, buy).setup().get();
                TextView button = (TextView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
                assertEquals("Reading River Tales needs a monthly pass. Buy one?", button.getText().toString());
                button.performClick();
                await(() -> page.isFinishing());
                assertEquals(paid == 0 ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
                shadowOf(reader).receiveResult(buy, shadowOf(page).getResultCode(), null);
                fixture.server.pay("t1");
            }
            await(() -> reader.getString(R.string.submit_minthly_ticket_successed).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            reader.moreView.findViewWithTag(ReaderButton.SCOREBUTTON).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(reader.getSupportFragmentManager().findFragmentByTag("scoring"));

            reader.findViewById(R.id.reader_tools_tts).performClick();
            reader.ttsMoreView.findViewWithTag(ReaderButton.TTS_ONLINE).performClick();
            assertTrue(reader.isCloudTts);
        }
        finally
        {
            com.obletec.bplusc.database.DownloadDAO.getInstance().deleteDownload("content_id=?", new String[] {"b1"});
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void readingAloudAnOnlineBookGoesOnIntoTheNextChapter() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came."))
                    .chapter("c2", "Summer", page("The river ran on past the mill.")));
            final BookReader reader = openOnline();
            await(() -> reader.contentPage != null);

            reader.findViewById(R.id.reader_tools_tts).performClick();
            // the next chapter is asked for while the last page is spoken
            await(() -> reader.mNextChapterRsp != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("c2", reader.currentChapter.getChapterId());
            assertSame(reader.fileLoader.currentPage, reader.contentPage);
            assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aChapterFailingWhileReadingAloudAsksToRetryAndRetryReadsIt() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("b1", "River Tales", "Lin", 200)
                    .chapter("c1", "Spring", page("Spring came."))
                    .chapter("c2", "Summer", page("Summer came.")));
            final BookReader reader = openOnline();
            await(() -> reader.contentPage != null);
            fixture.server.failWith(500);
            reader.findViewById(R.id.reader_tools_tts).performClick();
            await(() -> reader.connectRetryDialog != null);
            assertTrue(reader.connectRetryDialog.isShowing());

            fixture.server.failWith(0);
            reader.connectRetryDialog.findViewById(android.R.id.button1).performClick();
            await(() -> "c2".equals(reader.currentChapter.getChapterId()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("2", reader.mSpeechSynthesizer.getParameter("tts_play_state"));
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void noteOverOtherNotesJoinsThemAndIsMarked()
    {
        BookReader reader = open(null).get();
        com.obletec.bplusc.reader.book.booknote.BookNote first = reader.buildMergedNote("c1", 10, 20, "river", "a");
        first.setNoteId("n1");
        reader.addNote(first);
        reader.addNote(reader.buildMergedNote("c1", 40, 50, "mill", "b"));

        com.obletec.bplusc.reader.book.booknote.BookNote joined = reader.buildMergedNote("c1", 15, 45, "ran", "c");
        assertEquals(2, reader.getSelectedNotes().size());
        assertEquals(10, joined.getStartPosition());
        assertEquals(50, joined.getEndPosition());

        reader.addNote(joined);
        assertEquals(1, reader.getBookNotes().size());
        assertEquals("n1", reader.findNoteId("c1", 10, 50));
    }

    @Test
    public void noteWrittenInTheEditorIsAddedOnTheServerAndMarked() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            BookReader reader = open(null).get();
            Intent intent = new Intent(reader, BookNoteEditActivity.class).putExtra("CONTENT_ID_TAG", "b1")
                    .putExtra("CHAPTER_ID_TAG", "c1").putExtra("startPosition", 10).putExtra("endPosition", 20)
                    .putExtra("digest", "river").putExtra("operate", "add").putExtra("from_Where", "BookReader");
            final BookNoteEditActivity editor = Robolectric.buildActivity(BookNoteEditActivity.class, intent).setup().get();
            ((TextView) editor.findViewById(R.id.booknote_edit_conent_text)).setText("a fine river");
            editor.findViewById(R.id.booknote_edit_save_button).performClick();

            await(() -> editor.isFinishing());
            assertTrue(fixture.server.getActions().contains("addUserNote"));
            assertEquals("a fine river", ((BookNote) reader.getBookNotes().get(0)).getContent());
            // the id the server's answer gave it
            assertNotNull(((BookNote) reader.getBookNotes().get(0)).getNoteId());
        }
        finally
        {
            fixture.close();
        }
    }
}
