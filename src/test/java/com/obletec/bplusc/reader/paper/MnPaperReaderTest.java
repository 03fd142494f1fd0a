package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.util.ReflectionHelpers;

import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadManager;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.book.MebBook;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest
{
    /** Opens the reader on an address, as the newspaper pages start it (the content service bound as at launch). */
    private static MnPaperReader open(String url)
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("URL", url);
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void opensAnOnlineIssueAndSwitchesToTheNextOne()
    {
        MnPaperReader reader = open("http://127.0.0.1/paper/issue1.html");
        String first = reader.webView.getUrl();
        assertEquals("http://127.0.0.1/paper/issue1.html?fontLevel=3&tokenid=" + com.obletec.bplusc.util.ErrorMessages.getTokenId(), first);

        reader.onNextPage(first, "http://127.0.0.1/paper/issue2.html", null);
        reader.readerStatus = ReaderState.EIdle;
        reader.onSwipeLeft();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, reader.webView.getUrl().startsWith("http://127.0.0.1/paper/issue2.html?fontLevel=3"));
    }

    @Test
    public void reopeningTheSamePaperComesBackToTheArticleLeft()
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
        Intent intent = new Intent(); // as the web page's startNewsReader opens a paper
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", "http://127.0.0.1/paper/issue1.html");
        ActivityController<MnPaperReader> controller = Robolectric.buildActivity(MnPaperReader.class, intent).setup();
        MnPaperReader reader = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        reader.onNextPage(reader.webView.getUrl(), "http://127.0.0.1/paper/issue2.html", null);
        reader.readerStatus = ReaderState.EIdle;
        reader.onSwipeLeft();
        shadowOf(Looper.getMainLooper()).idle();

        controller.pause().stop();
        controller.restart().newIntent(new Intent(intent)).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.webView.getUrl(), reader.webView.getUrl().startsWith("http://127.0.0.1/paper/issue2.html?"));
    }

    /** The downloaded paper p1 (two articles, the second of two text blocks, the first of two lines; the metadata given in its book.opf) opened as the download list does. */
    static ActivityController<MnPaperReader> openPaper(DownloadTask paper, String metadata) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        paper.downloadUrl = MebBook.write(new File(app.getFilesDir(), "p1.meb"), metadata, "<div class=\"read_text\">Rain today.</div>",
                "<div class=\"read_text\">Sun tomorrow.<br/>Wind on Monday.</div><div class=\"read_text\">Forty workers return.</div>").getPath();
        DownloadManager.getInstance(app).openDownloadedFile(paper);
        ActivityController<MnPaperReader> controller = Robolectric.buildActivity(MnPaperReader.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The tap on the second link of the paper's list: the article shown. */
    static String tapSecondLink(ActivityController<MnPaperReader> controller) throws Exception
    {
        MnPaperReader reader = controller.get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Matcher links = Pattern.compile("onclick='([^']*)'").matcher(shadowOf(reader.webView).getLastLoadDataWithBaseURL().data);
        links.find();
        links.find();
        runOnPage(reader, links.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(reader.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aDownloadedPapersListShowsEachItemsIntroAndCoverAndATapOpensItsArticleUnderThePapersDateWhoseScriptHandsItsTextToReadAloudAnEmptyOneTellsItsFormat() throws Exception
    {
        DownloadTask paper = new DownloadTask();
        paper.contentId = "p1";
        paper.bookId = "Daily";
        ActivityController<MnPaperReader> controller = openPaper(paper, "<author>Lin</author><publisherdate>2026-05-01</publisherdate>");
        MnPaperReader reader = controller.get();

        String list = shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(list, list.contains("startNewsReader(\"content_id:c1\""));
        assertTrue(list.contains("<img src=\"c1.jpg\"") && list.contains("<div class=\"intro\">spring</div>"));

        String article = tapSecondLink(controller);
        assertTrue(article, article.contains("Sun tomorrow.") && !article.contains("Rain today."));
        // the header: the paper's date; it names no source
        assertTrue(article, article.contains("<span class=\"newstab\">2026-05-01</span>") && !article.contains("null"));

        // the page loaded, the reader asks it for its text: the page's script hands it over the bridge, and it is read aloud
        shadowOf(reader.webView).getWebViewClient().onPageFinished(reader.webView, "file:///android_asset/");
        assertEquals("javascript:f_getNewsContent()", shadowOf(reader.webView).getLastLoadedUrl());
        runOnPage(reader.webView, DOCUMENT + "f_getNewsContent();", article);
        shadowOf(Looper.getMainLooper()).idle(); // the bridge hands the text on to the reader's thread
        reader.toolsBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        // the first time, its prompt: the button labelled so reads (TtsFirstReadCancelListener)
        TextView read = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button2);
        assertEquals("Read aloud", read.getText().toString());
        read.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextSwitcher shown = (TextSwitcher) reader.ttsMoreView.findViewById(R.id.switch_textview);
        String lines = ((TextView) shown.getChildAt(0)).getText() + "|" + ((TextView) shown.getChildAt(1)).getText();
        assertTrue(lines, lines.contains("Sun tomorrow") && !lines.contains("Rain"));
        // the speech engine is handed the article's lines and blocks apart
        String said = ReflectionHelpers.getField(reader.synthesizer, "text");
        assertTrue(said, said.matches("Sun tomorrow\\.\\s+Wind on Monday\\.\\s+Forty workers return\\.\\s*"));

        // a paper naming its source: the header gives it beside the date
        article = tapSecondLink(openPaper(paper, "<publisherdate>2026-05-02</publisherdate><creator>Coast Post</creator>"));
        assertTrue(article, article.contains("<span class=\"newstab\">2026-05-02</span><span class=\"newstablocal01 fr\">Coast Post</span>"));

        // an empty paper file: its format is told and the reader closes
        File empty = new File(reader.getFilesDir(), "empty.meb");
        empty.createNewFile();
        paper.downloadUrl = empty.getPath();
        DownloadManager.getInstance(reader).openDownloadedFile(paper);
        MnPaperReader emptyReader = Robolectric.buildActivity(MnPaperReader.class, shadowOf(reader.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(emptyReader.isFinishing());
        assertEquals(reader.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
    }

    /** The page's document as f_getNewsContent reads it: the blocks of a class in the page's html. */
    static final String DOCUMENT = "var document = {getElementsByClassName: function (name) {"
            + " var found = [], blocks = new RegExp('<div class=\"' + name + '\">(.*?)</div>', 'g'), block;"
            + " while ((block = blocks.exec(page))) { found.push({innerHTML: block[1]}); } return found; }};";

    @Test
    public void theReadAloudPromptsNotNowReadsNothing() throws Exception
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/paper/issue1.html");
        ActivityController<MnPaperReader> controller = Robolectric.buildActivity(MnPaperReader.class, intent).setup();
        MnPaperReader reader = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        runOnPage(reader.webView, DOCUMENT + "f_getNewsContent();", "<div class=\"read_text\">Rain today.</div>");
        shadowOf(Looper.getMainLooper()).idle();
        reader.toolsBar.findViewWithTag(ReaderButton.TTSBUTTON).performClick();
        TextView notNow = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1); // TtsFirstReadOkListener's
        assertEquals("Not now", notNow.getText().toString());
        notNow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.synthesizer == null || "0".equals(reader.synthesizer.getParameter("tts_play_state")));
        controller.destroy();
    }

    /** Runs a script on the page the reader shows: the paper's script loaded, the reader's web view its bridge. */
    static void runOnPage(MnPaperReader reader, String script) throws Exception
    {
        runOnPage(reader.webView, script, "");
    }

    /**
     * Runs a script on a page of the web view (its html in page): the paper's script loaded, the view
     * the page's bridge, which offers the page only its JavascriptInterface methods, as a WebView does.
     */
    static void runOnPage(WebView view, String script, String page) throws Exception
    {
        runOnPage(view, script, page, "''");
    }

    /** The same, giving back the value of result after the script. */
    public static String runOnPage(WebView view, String script, String page, String result) throws Exception
    {
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try
        {
            js.setOptimizationLevel(-1);
            Scriptable scope = js.initStandardObjects();
            ScriptableObject.putProperty(scope, "page", page);
            ScriptableObject.putProperty(scope, "view", org.mozilla.javascript.Context.javaToJS(view, scope));
            StringBuilder offered = new StringBuilder();
            for (Method method : view.getClass().getMethods())
            {
                offered.append(method.isAnnotationPresent(JavascriptInterface.class) ? ",'" + method.getName() + "'" : "");
            }
            js.evaluateString(scope, "var window = {location: {href: 'file:///android_asset/'}, bplusc: {}};"
                    + "[" + offered.substring(1) + "].forEach(function (name) { window.bplusc[name] = function (a, b) {"
                    + " return arguments.length == 1 ? view[name](a) : view[name](a, b); }; });", "page", 1, null);
            js.evaluateReader(scope, new InputStreamReader(view.getContext().getAssets().open("js/js_all_paper.js"), "UTF-8"), "js_all_paper.js", 1, null);
            js.evaluateString(scope, script, "page", 1, null);
            return org.mozilla.javascript.Context.toString(js.evaluateString(scope, result, "page", 1, null));
        }
        finally
        {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Test
    public void anAddressThatIsNotAWebPageClosesTheReader()
    {
        MnPaperReader reader = open("ftp://127.0.0.1/paper/issue1.html");

        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.bookreader_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, reader.webView.getUrl());
    }

    @Test
    public void aSecureAddressOpensItsPage()
    {
        MnPaperReader reader = open("https://127.0.0.1/paper/issue1.html");

        assertFalse(reader.isFinishing());
        assertEquals("https://127.0.0.1/paper/issue1.html?fontLevel=3&tokenid=" + com.obletec.bplusc.util.ErrorMessages.getTokenId(), reader.webView.getUrl());
    }

    @Test
    public void theRichLayoutLoadsItsPageWithoutTitleBarForPaperNews()
    {
        ServerFixture.bindMainService(RuntimeEnvironment.getApplication()); // the content service the main screen binds at launch
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/news/viewnews_paper.html?id=7");
        MnPaperRichReader reader = Robolectric.buildActivity(MnPaperRichReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/news/viewnews_paper.html?id=7", shadowOf(reader.webView).getLastLoadedUrl());
        assertEquals(View.GONE, reader.findViewById(R.id._title_bar).getVisibility());
    }

    /** An article opened and its read-aloud panel shown (what the toolbar's TTS button does), 600 ms into the reading. */
    private static MnPaperReader readingAloud()
    {
        MnPaperReader reader = open("http://127.0.0.1/paper/issue1.html");
        reader.onContentLoaded("Rain today in the north. Sun tomorrow.");
        reader.showTtsMoreView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return reader;
    }

    @Test
    public void readsTheArticleAloudShowingItsProgress()
    {
        MnPaperReader reader = readingAloud();
        TextSwitcher shown = (TextSwitcher) reader.ttsMoreView.findViewById(R.id.switch_textview);
        String lines = ((TextView) shown.getChildAt(0)).getText() + "|" + ((TextView) shown.getChildAt(1)).getText();
        assertTrue(lines, lines.contains("Rain today in"));
        assertTrue(reader.speakIndex >= 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("0", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals(-1, reader.speakIndex);
    }

    @Test
    public void theReadAloudPanelsPlayButtonPausesAndResumesTheReading()
    {
        MnPaperReader reader = readingAloud();

        View play = reader.ttsMoreView.findViewById(R.id.tts_play);
        play.performClick();
        assertEquals("3", reader.synthesizer.getParameter("tts_play_state")); // paused
        play.performClick();
        assertEquals("2", reader.synthesizer.getParameter("tts_play_state")); // speaking again
    }

    @Test
    public void aSleepTimerPickedOnTheReadAloudPanelCountsDown()
    {
        MnPaperReader reader = readingAloud();

        reader.ttsMoreView.findViewById(R.id.reader_tts_more).performClick(); // the panel's more row: speed and timers
        TextView tenMinutes = (TextView) reader.ttsMoreView.findViewById(R.id._10minutes_time);
        tenMinutes.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String left = tenMinutes.getText().toString(); // the time left, counting down from 10:00
        assertTrue(left, left.startsWith("09:5"));
    }

    @Test
    public void readingAloudWithoutANetworkTellsSoAndStops()
    {
        MnPaperReader reader = open("http://127.0.0.1/paper/issue1.html");
        reader.onContentLoaded("Rain today in the north.");
        ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        reader.showTtsMoreView(); // no voice installed: the cloud voice is used
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(reader.getString(R.string.network_error_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("0", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals(-1, reader.speakIndex);
    }
}
