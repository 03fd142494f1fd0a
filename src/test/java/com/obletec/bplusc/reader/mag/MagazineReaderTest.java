package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.ShelfItem;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.ServerFixture;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.solnorix.mag.Vmag;
import com.zensario.client.R;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest
{
    /**
     * The reader under test; each test destroys it itself.
     */
    private ActivityController<MagazineReader> controller;

    /** Opens magazine mag1 and answers the engine's first request with the given magazine file. */
    private MagazineReader open(byte[] magazine) throws Exception
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "mag1");
        intent.putExtra("BOOKNAME_TAG", "Monthly");
        controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
        MagazineReader reader = controller.get();
        // Lets the reader's start run, so the engine's first request is made before it is answered
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        // the content server's answer to the engine's first request: the part written to a file
        File part = new File(reader.getCacheDir(), "mag1.part");
        FileOutputStream out = new FileOutputStream(part);
        out.write(magazine);
        out.close();
        Bundle data = new Bundle();
        data.putString("filename", part.getPath());
        // The answer names the written part by its path under "filename".
        reader.handleResponse("0", 3, data, null);
        // Lets the reader lay out the pages read from the part.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** A magazine file: its pages stored, each with its sizes in its header, as zip tools write them. */
    static byte[] zip(String... pages) throws Exception
    {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(file);
        for (int i = 0; i < pages.length; i++)
        {
            byte[] page = pages[i].getBytes("UTF-8");
            // Entry names count from 0, while page numbers count from 1.
            ZipEntry entry = new ZipEntry("p" + i + ".html");
            // STORED entries must have their size and CRC set before putNextEntry, or
            // ZipOutputStream throws a ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(page.length);
            CRC32 crc = new CRC32();
            crc.update(page);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(page);
        }
        zip.close();
        return file.toByteArray();
    }

    /** Magazine mag1 downloaded: its row of the download table as the download service leaves it. */
    static DownloadTask download(byte[] magazine) throws Exception
    {
        // The file sits where the row's downloadUrl points: that path is how the reader finds it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mag1.zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write(magazine);
        out.close();
        DownloadTask task = new DownloadTask();
        task.contentId = "mag1";
        task.chapterId = "3";
        task.bookId = "Monthly";
        task.path = "Monthly";
        task.downloadUrl = file.getPath();
        task.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        DownloadDAO.getInstance().insertDownload(task);
        // The row as read back from the table, not the object inserted.
        return DownloadDAO.getInstance().getByContentId("mag1");
    }

    private static String pageLabel(MagazineReader reader)
    {
        // The label reads "page/count", as in "2/5".
        return ((TextView) reader.bottomBar.paginationView.findViewById(R.id.page)).getText().toString();
    }

    /** The article of the page the magazine shows. */
    static String article(MagazineReader reader)
    {
        // Idles first so the selected page view has loaded its article.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) reader.magazineView.vmag.getSelectedView()).getLastLoadDataWithBaseURL().data;
    }

    /** Five pages, each with its own article: more than the engine's three page views. */
    static final String[] FIVE = {"<html>Cover</html>", "<html>News</html>", "<html>Travel</html>",
        "<html>Recipes</html>", "<html>Letters</html>"};

    /** The magazine's pages from the one shown, turned one by one: each shows its own article. */
    static void turnsShowEachArticle(MagazineReader reader, String... pages) throws Exception
    {
        // Page numbers count from 1, so the article of page n is pages[n - 1].
        int first = reader.magazineView.currentPageNum();
        // Starting where the magazine shows, a reopened magazine on page 2 is checked over pages 2
        // to 5 only.
        for (int page = first; page <= pages.length; page++)
        {
            assertEquals(page, reader.magazineView.currentPageNum());
            assertEquals(pages[page - 1], article(reader));
            // No turn past the last page: that would open the end dialog.
            if (page < pages.length)
            {
                reader.magazineView.vmag.nextPage();
            }
        }
    }

    /** The shelf's tap on the magazine mag1: the reader it starts. */
    static ActivityController<MagazineReader> tapOnShelf(LocalMainActivity main) throws Exception
    {
        BookshelfAdapter shelf = main.getLocalBookshelf().getAdapter();
        for (Object item : shelf.getItems())
        {
            if (item instanceof ShelfItem && ((ShelfItem) item).downloadData != null
                    && "mag1".equals(((ShelfItem) item).downloadData.contentId))
            {
                // Every shelf item of mag1 gets the click; shelf items without a download row are
                // skipped.
                shelf.updateItem((ShelfItem) item, BookshelfAdapter.ACTION_CLICK);
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        // As with the notice, a reader never started ends in a NullPointerException once the queue
        // is empty.
        while (!MagazineReader.class.getName().equals(started.getComponent().getClassName()))
        {
            started = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<MagazineReader> reader = Robolectric.buildActivity(MagazineReader.class, started).setup();
        idleUntil(() -> reader.get().magazineView.pageCount() > 0);
        return reader;
    }

    @Test
    public void aDownloadedMagazineTappedOnTheShelfShowsEachPagesArticleWithoutNetworkAndReopensOnThePageLeft() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            Application app = RuntimeEnvironment.getApplication();
            download(zip(FIVE));
            // No active network: the downloaded magazine must open from its file alone.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            if (LocalMainActivity.getInstance() != null)
            {
                LocalMainActivity.getInstance().finish(); // a live main screen (an earlier test's) makes a new one finish at once
            }
            ActivityController<LocalMainActivity> main = Robolectric.buildActivity(LocalMainActivity.class).setup();

            controller = tapOnShelf(main.get());
            MagazineReader reader = controller.get();
            assertEquals(5, reader.magazineView.pageCount());
            assertEquals("1/5", pageLabel(reader));
            // The toast's context tells whose it is: none may come from this reader.
            for (Toast told : shadowOf(app).getShownToasts())
            {
                // the reader tells of no error (a late toast of an earlier test's request is not the reader's)
                assertNotSame(ShadowToast.getTextOfLatestToast(), reader, ReflectionHelpers.getField(told, "mContext"));
            }
            turnsShowEachArticle(reader, FIVE);

            // left on page 2, the same shelf opens it there again
            reader.magazineView.jumpToPage(2);
            // The main screen stops and restarts as it would behind the reader, then its shelf is
            // tapped again.
            main.pause().stop();
            // Destroying the reader stores the page it was left on.
            controller.pause().stop().destroy();
            main.restart().resume();
            controller = tapOnShelf(main.get());
            MagazineReader again = controller.get();
            // The stored page is applied after the pages load, so the test waits for it, not just
            // for a page count.
            idleUntil(() -> again.magazineView.currentPageNum() == 2);
            assertEquals("2/5", pageLabel(again));
            turnsShowEachArticle(again, FIVE);
            controller.destroy();
            main.pause().stop().destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void anOnlineMagazineIsReadFromTheContentServersPart() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // This chapter is not charged, so its part is served without an order.
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("p1", "May",
                    zip("<html>1</html>", "<html>2</html>")));
            Intent intent = new Intent(); // as a discovery block or the recently read list opens an issue
            intent.putExtra("CONTENT_ID_TAG", "m1");
            intent.putExtra("CHAPTER_ID_TAG", "p1");
            controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
            MagazineReader reader = controller.get();
            idleUntil(() -> reader.magazineView.pageCount() > 0);

            assertEquals(2, reader.magazineView.pageCount());
            assertEquals("1/2", pageLabel(reader));
            assertEquals("<html>1</html>", article(reader));
            controller.destroy();
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void thePageLabelFollowsThePageTurnedTo() throws Exception
    {
        MagazineReader reader = open(zip("<html>1</html>", "<html>2</html>", "<html>3</html>"));
        reader.magazineView.vmag.nextPage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2/3", pageLabel(reader));
        assertEquals("<html>2</html>", article(reader));
        controller.destroy();
    }

    @Test
    public void theSliderJumpsToItsPageAndTheEndOfTheMagazineOffersReadingAgain() throws Exception
    {
        MagazineReader reader = open(zip("<html>1</html>", "<html>2</html>", "<html>3</html>"));
        SeekBar slider = reader.progressPanel;
        // The slider's maximum is the page count, and a progress of n is page n.
        assertEquals(3, slider.getMax());
        slider.setProgress(3);
        // setProgress alone does not jump: the jump comes on release, so the listener's release is
        // called as a lifted finger would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(3, reader.magazineView.currentPageNum());

        // turning past the last page: the end dialog; "read again" goes back to the first page
        reader.magazineView.vmag.nextPage();
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        // android.R.id.button2 is the dialog's negative button, "read again" here.
        end.findViewById(android.R.id.button2).performClick();
        assertEquals(1, reader.magazineView.currentPageNum());
        assertFalse(end.isShowing());
        controller.destroy();
    }

    @Test
    public void aPageRefusedForAnExpiredSessionIsAskedForAgainAfterLoggingInAgain() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // Signing in stores the account the re-login uses after the refusal.
            signIn(fixture);
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "mag1");
            controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
            // the stand-in server has no magazines: its refusal of the first request ends in the error toast
            idleUntil(() -> ShadowToast.getLatestToast() != null);

            // "7071" is the code these tests give an expired session.
            controller.get().handleResponse("7071", 3, null, null);
            // Two requests for the part: the refused one and the one asked again after the new
            // login.
            idleUntil(() -> Collections.frequency(fixture.server.getActions(), "getPartContent") == 2);
            assertEquals(2, Collections.frequency(fixture.server.getActions(), "getPartContent"));
            // Two logins: the sign-in above and the one the refusal brings about.
            assertEquals(2, Collections.frequency(fixture.server.getActions(), "authenticate4"));
            controller.destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void anOrderRefusedForAnExpiredSessionIsSentAgainAfterLoggingInAgain() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            signIn(fixture);
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("p1", "May",
                    zip("<html>1</html>")).charge("p1"));
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "m1");
            intent.putExtra("CHAPTER_ID_TAG", "p1");
            controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);

            // The order's result refused with the same expired-session code.
            controller.get().handleResult("7071", 10, null);
            idleUntil(() -> fixture.server.getActions().contains("subscribeContent4"));
            // Two logins again: the sign-in and the re-login before the order is sent again.
            assertEquals(2, Collections.frequency(fixture.server.getActions(), "authenticate4"));
            assertTrue(fixture.server.getActions().contains("subscribeContent4"));
            controller.destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void anOnlineMagazineOpenedFromTheBookstorePageShowsEachPagesArticle() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 0).chapter("i1", "May",
                    zip(FIVE)).chapter("i2", "June", zip("<html>1</html>")));
            HashMap<String, String> data = new HashMap<String, String>(); // as the bookstore page opens an issue
            data.put("contentID", "m1");
            data.put("contentName", "Monthly");
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            new JSWebView(page).onCallBack(BPlusCWebView.Actions.startMagazineReader, data);
            controller = Robolectric.buildActivity(MagazineReader.class, shadowOf(page).getNextStartedActivity()).setup();
            // The bookstore names no issue: the first chapter, i1 with 5 pages, is the one opened.
            idleUntil(() -> controller.get().magazineView.pageCount() == 5);
            assertEquals(5, controller.get().magazineView.pageCount());
            assertEquals("1/5", pageLabel(controller.get()));
            turnsShowEachArticle(controller.get(), FIVE);
            controller.destroy();
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void aChargedIssueOffersItsOrderWhichStaysRefusedUnpaid() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("p1", "May",
                    zip("<html>1</html>")).charge("p1"));
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "m1");
            intent.putExtra("CHAPTER_ID_TAG", "p1");
            controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
            MagazineReader reader = controller.get();
            // the part refused, its chapter info names the product: the order is offered at its price
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            // The reader's dialog offers the order; the click sends it while the book is still
            // unpaid.
            labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.magazine_order_issue)).performClick();
            idleUntil(() -> ShadowToast.getLatestToast() != null);

            assertTrue(fixture.server.getActions().containsAll(Arrays.asList("getPartContent", "getChapterInfo", "subscribeContent4")));
            assertEquals(reader.getString(R.string.reader_need_purchase), ShadowToast.getTextOfLatestToast());
            // The refused order leaves nothing to read.
            assertEquals(0, reader.magazineView.pageCount());
            controller.destroy();
        }
        finally
        {
            fixture.close();
        }
    }

    @Test
    public void anIssueOrderedOncePaidIsReadAtOnceAndItsEndsNextChapterOpensTheNextIssueAndSoOn() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            signIn(fixture);
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("p1", "May",
                    zip("<html>May 1</html>", "<html>May 2</html>")).chapter("p2", "June", zip("<html>June 1</html>"))
                    .chapter("p3", "July", zip("<html>July 1</html>")).charge("p1"));
            Intent intent = new Intent();
            intent.putExtra("CONTENT_ID_TAG", "m1");
            intent.putExtra("CHAPTER_ID_TAG", "p1");
            controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
            MagazineReader reader = controller.get();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null);

            // paid meanwhile, the order goes through: the issue is read again, in the same reader
            fixture.server.pay("m1");
            labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.magazine_order_issue)).performClick();
            // Both the pages and the chapter info must be in before the issue counts as loaded:
            // the end dialog's "next chapter" needs the chapter info.
            idleUntil(() -> reader.magazineView.pageCount() == 2 && reader.chapterInfo != null);
            assertEquals(2, reader.magazineView.pageCount());
            assertEquals("<html>May 1</html>", article(reader));

            // past its last page, the end dialog's "next chapter" opens the next issue
            reader.magazineView.vmag.nextPage();
            reader.magazineView.vmag.nextPage();
            labelled(reader.endDialog.getWindow().getDecorView(), reader.getString(R.string.reader_next_chapter)).performClick();
            idleUntil(() -> reader.magazineView.pageCount() == 1 && reader.chapterInfo != null);
            assertEquals("p2", reader.chapterId);
            assertEquals(1, reader.magazineView.pageCount());
            assertEquals("<html>June 1</html>", article(reader));
            // and at its end, the one after it
            reader.magazineView.vmag.nextPage();
            labelled(reader.endDialog.getWindow().getDecorView(), reader.getString(R.string.reader_next_chapter)).performClick();
            idleUntil(() -> "p3".equals(reader.chapterId) && reader.magazineView.pageCount() == 1);
            assertEquals("p3", reader.chapterId);
            assertEquals("<html>July 1</html>", article(reader));
            controller.destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void eachIssuesEndOffersThePreviousAndNextIssuesThereAreEachFreeOneOpeningItsIssueForAGuestAPricedOneAskingToSignIn() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            // Not signed in, so the reader is a guest; of the four issues only w4 is priced.
            fixture.server.addBook(new ContentServer.Book("m1", "Weekly", "Wu", 0).chapter("w1", "Week 1", zip("<html>Week1</html>"))
                    .chapter("w2", "Week 2", zip("<html>Week2</html>")).chapter("w3", "Week 3", zip("<html>Week3</html>"))
                    .chapter("w4", "Week 4", zip("<html>Week4</html>")).charge("w4"));
            HashMap<String, String> data = new HashMap<String, String>(); // the bookstore page opens the magazine: its first issue
            data.put("contentID", "m1");
            Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            new JSWebView(page).onCallBack(BPlusCWebView.Actions.startMagazineReader, data);
            controller = Robolectric.buildActivity(MagazineReader.class, shadowOf(page).getNextStartedActivity()).setup();
            MagazineReader reader = controller.get();
            String previous = reader.getString(R.string.reader_prev_chapter), next = reader.getString(R.string.reader_next_chapter);

            View end = endOf(reader, "<html>Week1</html>"); // the first issue: no issue before it
            assertNull(labelled(end, previous));
            labelled(end, next).performClick();
            end = endOf(reader, "<html>Week2</html>");
            assertNotNull(labelled(end, previous));
            labelled(end, next).performClick();
            // The priced w4 sends the guest to sign in, and the reader stays on w3: its end is
            // offered again below.
            labelled(endOf(reader, "<html>Week3</html>"), next).performClick(); // the priced issue after it: sign in first
            assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
            labelled(endOf(reader, "<html>Week3</html>"), previous).performClick();
            labelled(endOf(reader, "<html>Week2</html>"), previous).performClick();
            // Back at the first issue, which shows no "previous" again.
            endOf(reader, "<html>Week1</html>");
            controller.destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    @Test
    public void signedInNextToAnUnpaidIssueOffersItsOrderAndAfterCancelItsEndOffersNoIssueOfTheOneBefore() throws Exception
    {
        ServerFixture fixture = new ServerFixture();
        try
        {
            signIn(fixture);
            fixture.server.addBook(new ContentServer.Book("m1", "Monthly", "Wu", 300).chapter("k1", "May", zip("<html>May</html>"))
                    .chapter("k2", "June", zip("<html>June</html>")).chapter("k3", "July", zip("<html>July</html>")).charge("k3"));
            HashMap<String, String> data = new HashMap<String, String>(); // the store page opens the magazine's issue k2
            data.put("contentID", "m1");
            // The store names the issue k2 directly, so the magazine opens there rather than at
            // its first issue.
            data.put("contentType", "3");
            data.put("chapterID", "k2");
            data.put("contentName", "Monthly");
            Activity store = Robolectric.buildActivity(Activity.class).setup().get();
            new JSWebView(store).onCallBack(BPlusCWebView.Actions.startCommonReader, data);
            controller = Robolectric.buildActivity(MagazineReader.class, shadowOf(store).getNextStartedActivity()).setup();
            MagazineReader reader = controller.get();
            String previous = reader.getString(R.string.reader_prev_chapter), next = reader.getString(R.string.reader_next_chapter);

            labelled(endOf(reader, "<html>June</html>"), next).performClick(); // k3 is priced: its order, at its price
            idleUntil(() -> labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.magazine_order_issue)) != null);
            View order = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The order's label joins the "need purchase" text, a colon and the book's 300.
            assertNotNull(labelled(order, reader.getString(R.string.reader_need_purchase) + ": 300"));
            labelled(order, reader.getString(R.string.button_cancel)).performClick();

            // Cancelled, k3 stays unloaded: the end dialog then offers neither neighbour of k2.
            reader.magazineView.vmag.nextPage(); // a page turn on the empty issue: its end, offering no issue of k2's
            Dialog end = ShadowDialog.getLatestDialog();
            assertTrue(end.isShowing());
            assertNull(labelled(end.getWindow().getDecorView(), previous));
            assertNull(labelled(end.getWindow().getDecorView(), next));
            controller.destroy();
        }
        finally
        {
            LoginModel.getLoginManager(fixture.app).clearSession();
            fixture.close();
        }
    }

    /** The stand-in's user reader1 signed in, as the stored account a new login uses. */
    private static void signIn(ServerFixture fixture) throws Exception
    {
        fixture.server.addUser("reader1", "secret");
        LoginModel.getLoginManager(fixture.app).login("reader1", "secret", fixture.handler);
        fixture.await(1);
    }

    /** The online issue showing the article, loaded, turned past its last page: the end dialog's view. */
    private static View endOf(MagazineReader reader, String article) throws Exception
    {
        // Waits for the chapter info as well as the article, since the end dialog's issue buttons
        // rely on the chapter info.
        idleUntil(() -> reader.chapterInfo != null && article.equals(article(reader)));
        assertEquals(article, article(reader));
        // A single turn reaches the end only from the last page; every issue passed here has one
        // page.
        reader.magazineView.vmag.nextPage();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view of the screen showing the text, as a user finds it. */
    static View labelled(View view, String text)
    {
        // Only a whole, exact match of the text counts.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        // Searches depth first in child order: the first match found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = labelled(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        // Null when nothing shows the text; the tests use this to assert that a button is absent.
        return null;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Up to 500 rounds of 20 ms, about 10 seconds; on timeout it returns silently, so callers
        // assert the condition after it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            // The sleep lets background work such as the server's answers go on; the idle then
            // runs what it posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensTheMagazineAtItsFirstPage() throws Exception
    {
        // Bytes that are not a zip are read as a magazine of one page.
        MagazineReader reader = open("<html>page one</html>".getBytes("UTF-8"));

        assertEquals(1, reader.magazineView.pageCount());
        assertEquals(1, reader.magazineView.currentPageNum());
        assertEquals("1/1", pageLabel(reader));
        controller.destroy();
    }

    @Test
    public void theReadingHintShownOnOpeningStaysHiddenOnceTickedAndTheMoreMenuShowsItAgain() throws Exception
    {
        MagazineReader reader = open(zip("<html>1</html>"));
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Clicking the label ticks its box; the box is the first child of the label's parent.
        labelled(hint.getWindow().getDecorView(), reader.getString(R.string.cannot_warning_text)).performClick();
        // android.R.id.button1 is the dialog's positive button.
        hint.findViewById(android.R.id.button1).performClick();
        assertFalse(hint.isShowing());
        controller.destroy();

        MagazineReader again = open(zip("<html>1</html>"));
        // No new dialog on the second opening: the latest one is still the first reader's.
        assertEquals(hint, ShadowDialog.getLatestDialog());
        // the more menu shows it again, ticked
        again.menuController.moreButton.performClick();
        labelled(again.morePanel, again.getString(R.string.magazine_more_hints)).performClick();
        Dialog hints = ShadowDialog.getLatestDialog();
        assertTrue(hints != hint && hints.isShowing());
        View label = labelled(hints.getWindow().getDecorView(), again.getString(R.string.cannot_warning_text));
        assertTrue(((CheckBox) ((ViewGroup) label.getParent()).getChildAt(0)).isChecked());
        controller.destroy();
    }

    @Test
    public void theTableOfContentsListsTheArticlesAndOpensTheOneTapped() throws Exception
    {
        MagazineReader reader = open(zip("<html>cover</html>", "<html><title>Editorial</title></html>",
                "<html><title>Interview</title></html>"));

        reader.menuController.catalogButton.findViewById(R.id.book_catalog).performClick();
        Vmag catalog = reader.magazineView.vmag;
        // The table lists only pages with a title: 3 pages, but the cover has none, so there are 2
        // entries.
        assertEquals(2, catalog.getAdapter().getCount());
        assertEquals("Interview", catalog.getAdapter().getItem(1).toString());

        // Entry 1, "Interview", is page 3: the table's positions do not match page numbers.
        catalog.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, reader.magazineView.currentPageNum());
        assertFalse(catalog.isCatalog());
        controller.destroy();
    }
}
