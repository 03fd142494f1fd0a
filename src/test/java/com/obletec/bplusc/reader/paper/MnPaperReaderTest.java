package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.downloadmanager.DownloadManager;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.reader.book.MebBook;

import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest
{
    @Test
    public void opensAnOnlineIssueAndSwitchesToTheNextOne()
    {
        AccountManager.init(RuntimeEnvironment.getApplication()); // as MainService does at start
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/paper/issue1.html");
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
        AccountManager.init(RuntimeEnvironment.getApplication());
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

    @Test
    public void aDownloadedPapersListShowsEachItemsIntroAndCoverAndATapOpensItsArticleUnderThePapersDateAnEmptyOneTellsItsFormat() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTask paper = new DownloadTask();
        paper.contentId = "p1";
        paper.bookId = "Daily";
        paper.downloadUrl = MebBook.write(new File(app.getFilesDir(), "p1.meb"), "<div class=\"read_text\">Rain today.</div>", "<div class=\"read_text\">Sun tomorrow.</div>").getPath();
        DownloadManager.getInstance(app).openDownloadedFile(paper);
        ActivityController<MnPaperReader> controller = Robolectric.buildActivity(MnPaperReader.class, shadowOf(app).getNextStartedActivity()).setup();
        MnPaperReader reader = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        String list = shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(list, list.contains("startNewsReader(\"content_id:c1\""));
        assertTrue(list.contains("<img src=\"c1.jpg\"") && list.contains("<div class=\"intro\">spring</div>"));

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Matcher links = Pattern.compile("onclick='([^']*)'").matcher(list);
        links.find();
        links.find();
        runOnPage(reader, links.group(1)); // the tap on the second link
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        String article = shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(article, article.contains("Sun tomorrow.") && !article.contains("Rain today."));
        // the header: the paper's date; it names no source
        assertTrue(article, article.contains("<span class=\"newstab\">2026-05-01</span>") && !article.contains("null"));

        // an empty paper file: its format is told and the reader closes
        File empty = new File(app.getFilesDir(), "empty.meb");
        empty.createNewFile();
        paper.downloadUrl = empty.getPath();
        DownloadManager.getInstance(app).openDownloadedFile(paper);
        MnPaperReader emptyReader = Robolectric.buildActivity(MnPaperReader.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(emptyReader.isFinishing());
        assertEquals(reader.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
    }

    /** Runs a script on the page the reader shows: the paper's script loaded, the reader's web view its bridge. */
    static void runOnPage(MnPaperReader reader, String script) throws Exception
    {
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try
        {
            js.setOptimizationLevel(-1);
            Scriptable scope = js.initStandardObjects();
            js.evaluateString(scope, "var window = {location: {href: 'file:///android_asset/'}};", "page", 1, null);
            ScriptableObject.putProperty((Scriptable) scope.get("window", scope), "bplusc", org.mozilla.javascript.Context.javaToJS(reader.webView, scope));
            js.evaluateReader(scope, new InputStreamReader(reader.getAssets().open("js/js_all_paper.js"), "UTF-8"), "js_all_paper.js", 1, null);
            js.evaluateString(scope, script, "page", 1, null);
        }
        finally
        {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Test
    public void anAddressThatIsNotAWebPageClosesTheReader()
    {
        AccountManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("URL", "ftp://127.0.0.1/paper/issue1.html");
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.bookreader_format_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, reader.webView.getUrl());
    }

    @Test
    public void theRichLayoutLoadsItsPageWithoutTitleBarForPaperNews()
    {
        AccountManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/news/viewnews_paper.html?id=7");
        MnPaperRichReader reader = Robolectric.buildActivity(MnPaperRichReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/news/viewnews_paper.html?id=7", shadowOf(reader.webView).getLastLoadedUrl());
        assertEquals(View.GONE, reader.findViewById(R.id._title_bar).getVisibility());
    }

    @Test
    public void readsTheArticleAloudShowingItsProgress()
    {
        AccountManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/paper/issue1.html");
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reader.onContentLoaded("Rain today in the north. Sun tomorrow.");
        reader.showTtsMoreView(); // what the toolbar's TTS button does

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextSwitcher shown = (TextSwitcher) reader.ttsMoreView.findViewById(R.id.switch_textview);
        String lines = ((TextView) shown.getChildAt(0)).getText() + "|" + ((TextView) shown.getChildAt(1)).getText();
        assertTrue(lines, lines.contains("Rain today in"));
        assertTrue(reader.speakIndex >= 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("0", reader.synthesizer.getParameter("tts_play_state"));
        assertEquals(-1, reader.speakIndex);
    }

    @Test
    public void readingAloudWithoutANetworkTellsSoAndStops()
    {
        AccountManager.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("URL", "http://127.0.0.1/paper/issue1.html");
        MnPaperReader reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
