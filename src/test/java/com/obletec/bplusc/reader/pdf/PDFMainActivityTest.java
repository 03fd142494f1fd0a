package com.obletec.bplusc.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.obletec.bplusc.bookshelf.LocalBookController;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.reader.ReaderButton;
import com.obletec.bplusc.reader.pdf.gallery.PdfZoomImageView;
import com.zensario.client.R;

import java.io.File;

/** A PDF opened from the shelf with the intent LocalBookController sends. */
@RunWith(RobolectricTestRunner.class)
public class PDFMainActivityTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runLoadingInline()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the gallery reports its selected page after laying it out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        PDFMainActivity.lastOpenedPath = "";
    }

    @After
    public void restore()
    {
        ShadowPausedAsyncTask.reset();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private File pdf(String name, String password) throws Exception
    {
        File file = folder.newFile(name);
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        document.addPage(new PDPage());
        if (password != null)
        {
            document.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
        }
        document.save(file);
        document.close();
        return file;
    }

    private PDFMainActivity open(File file)
    {
        DownloadTask book = new DownloadTask();
        book.chapterId = "pdf";
        book.downloadUrl = file.getPath();
        new LocalBookController(RuntimeEnvironment.getApplication()).openBook(book);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PDFMainActivity activity = Robolectric.buildActivity(PDFMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void enterPassword(PDFMainActivity activity, String password)
    {
        activity.passwordDialog.passwordInput.setText(password);
        activity.passwordDialog.findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheFileAndShowsItsPages() throws Exception
    {
        PDFMainActivity activity = open(pdf("plain.pdf", null));
        assertEquals(2, activity.pageCount);
        assertNotNull(activity.pageAdapter);
        assertEquals(2, activity.gallery.getAdapter().getCount());
        assertEquals(0, activity.gallery.getSelectedItemPosition());
    }

    private static void tap(android.app.Activity activity, float x, float y)
    {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsAtTheSidesTurnPagesTheCentreShowsTheToolsBarAndItsProgressPanelPages() throws Exception
    {
        PDFMainActivity activity = open(pdf("paging.pdf", null));
        int width = PDFMainActivity.screenWidth;
        int middle = PDFMainActivity.screenHeight / 2;
        tap(activity, width - 10, middle);
        assertEquals(1, activity.gallery.getSelectedItemPosition());
        tap(activity, width - 10, middle);
        assertEquals(1, activity.gallery.getSelectedItemPosition());
        tap(activity, 10, middle);
        assertEquals(0, activity.gallery.getSelectedItemPosition());

        assertFalse(activity.toolsBar.isToolbarShowing());
        tap(activity, width / 2, middle);
        assertTrue(activity.toolsBar.isToolbarShowing());

        // the tools bar's progress panel pages too
        activity.toolsBar.findViewWithTag(ReaderButton.PROGRESSBUTTON).performClick();
        activity.progressView.findViewWithTag(ReaderButton.NEXTBUTTON).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.gallery.getSelectedItemPosition());
        assertEquals(2, activity.pageNavigator.getCurrent());
    }

    @Test
    public void aFileThatIsNoPdfIsRefused() throws Exception
    {
        PDFMainActivity activity = open(folder.newFile("broken.pdf"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.open_pdf_failed), ShadowToast.getTextOfLatestToast());
    }

    /** A PDF of three pages, its outline naming each. */
    private File outlined(String name) throws Exception
    {
        File file = folder.newFile(name);
        PDDocument document = new PDDocument();
        PDDocumentOutline outline = new PDDocumentOutline();
        String[] titles = { "Start", "Middle", "End" };
        for (int i = 0; i < 3; i++)
        {
            PDPage page = new PDPage();
            document.addPage(page);
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle(titles[i]);
            item.setDestination(page);
            outline.addLast(item);
        }
        document.getDocumentCatalog().setDocumentOutline(outline);
        document.save(file);
        document.close();
        return file;
    }

    @Test
    public void anOutlineEntryOpensItsPage() throws Exception
    {
        PDFMainActivity activity = open(outlined("outline.pdf"));
        ListView entries = (ListView) activity.findViewById(R.id.localbook_chapterlist_block_list);
        assertEquals(3, entries.getAdapter().getCount());

        entries.performItemClick(null, 2, entries.getAdapter().getItemId(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.gallery.getSelectedItemPosition());
    }

    @Test
    public void theTitleBarsBackButtonLeavesTheReader() throws Exception
    {
        PDFMainActivity activity = open(pdf("back.pdf", null));
        activity.toolsBar.findViewWithTag(ReaderButton.LEAVEREADERPAGE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBookmarkIsKeptAndListedBesideTheOutline() throws Exception
    {
        File file = outlined("marked.pdf");
        PDFMainActivity activity = open(file);
        activity.gallery.setSelection(1);
        activity.toolsBar.findViewWithTag(ReaderButton.ADDBOOKMARK).performClick();
        activity.finish();

        PDFMainActivity again = open(file);
        assertTrue(again.bookmarkStore.hasBookmark(1));
        again.findViewById(R.id.read_bookmark_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = (ListView) again.findViewById(R.id.localbook_chapterlist_block_list);
        assertEquals(1, entries.getAdapter().getCount());
        again.findViewById(R.id.read_chapter_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, entries.getAdapter().getCount());
    }

    @Test
    public void reopeningComesBackToThePageLeft() throws Exception
    {
        File file = pdf("resume.pdf", null);
        DownloadTask book = new DownloadTask(); // the shelf's row for the file
        book.chapterId = "pdf";
        book.path = file.getName();
        book.downloadUrl = file.getPath();
        DownloadDAO.getInstance().insertDownload(book);
        PDFMainActivity activity = open(file);
        activity.gallery.setSelection(1);
        activity.onPause();
        activity.finish();

        assertEquals(1, open(file).gallery.getSelectedItemPosition());
    }

    @Test
    public void brightnessPanelAndDayNightButtonSetTheScreenBrightness() throws Exception
    {
        PDFMainActivity activity = open(pdf("bright.pdf", null));
        activity.toolsBar.onButtonClick(ReaderButton.BRIGHTBUTTON);
        SeekBar bar = (SeekBar) activity.brightnessView.getChildAt(0);
        bar.setProgress(98);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // the day/night button dims to night first, then back to full day
        activity.toolsBar.findViewWithTag(ReaderButton.DAYMODEBUTTON).performClick();
        assertEquals(30 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        activity.toolsBar.findViewWithTag(ReaderButton.DAYMODEBUTTON).performClick();
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void zoomButtonZoomsTheCurrentPage() throws Exception
    {
        PDFMainActivity activity = open(pdf("zoom.pdf", null));
        PdfZoomImageView page = (PdfZoomImageView) activity.gallery.getSelectedView();
        assertEquals(1.0f, page.getZoom(), 0.001f);

        activity.toolsBar.findViewWithTag(ReaderButton.ZOOMBUTTON).performClick();
        idleUntil(() -> page.getZoom() >= 5.0f);
        assertEquals(5.0f, page.getZoom(), 0.001f);
        assertEquals(5.0f, activity.getZoom(), 0.001f);
    }

    @Test
    public void zoomsProgressMessageStaysUntilThePageHasZoomed() throws Exception
    {
        PDFMainActivity activity = open(pdf("zoomwait.pdf", null));
        PdfZoomImageView page = (PdfZoomImageView) activity.gallery.getSelectedView();
        activity.toolsBar.findViewWithTag(ReaderButton.ZOOMBUTTON).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // the main thread's tasks one at a time, until the message goes
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end)
        {
            if (looper.getNextScheduledTaskTime().isZero())
            {
                Thread.sleep(1);
            }
            else
            {
                looper.runOneTask();
            }
        }
        assertFalse(progress.isShowing());
        assertEquals(5.0f, page.getZoom(), 0.001f);
    }

    @Test
    public void cropButtonCutsThePagesToTheFrame() throws Exception
    {
        PDFMainActivity activity = open(pdf("crop.pdf", null));
        activity.toolsBar.findViewWithTag(ReaderButton.CUTTINGBUTTON).performClick();
        idleUntil(() -> activity.highlightView != null);
        assertEquals(ViewMode.CROPING, activity.getViewMode());
        // drag the frame's right edge 100 px to the left
        Rect shown = activity.highlightView.displayRect;
        int width = activity.highlightView.getCropBounds().width();
        PdfZoomImageView before = (PdfZoomImageView) activity.gallery.getSelectedView();
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, shown.right - 2, shown.centerY(), 0));
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, shown.right - 102, shown.centerY(), 0));
        before.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, shown.right - 102, shown.centerY(), 0));
        Rect frame = activity.highlightView.getCropBounds();
        assertEquals(width - 100, frame.width());

        // the frame's floating bar: crop, reset, cancel
        ViewGroup bar = (ViewGroup) activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.cropping);
        assertEquals(ViewMode.GALLERY, activity.getViewMode());
        PdfZoomImageView page = (PdfZoomImageView) activity.gallery.getSelectedView();
        float scale = Math.min((float) PDFMainActivity.screenWidth / frame.width(),
                (float) PDFMainActivity.screenHeight / frame.height());
        assertEquals(Math.round(frame.width() * scale), page.getPageWidth());
        assertEquals(Math.round(frame.height() * scale), page.getPageHeight());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theCropFramesButtonsShowTheirTextAtItsSizeOnADenseScreen() throws Exception
    {
        PDFMainActivity activity = open(pdf("dense.pdf", null));
        activity.toolsBar.findViewWithTag(ReaderButton.CUTTINGBUTTON).performClick();
        idleUntil(() -> activity.highlightView != null);
        // the frame's floating bar: crop, reset, cancel
        ViewGroup bar = (ViewGroup) activity.rootLayout.getChildAt(activity.rootLayout.getChildCount() - 1);
        for (int i = 0; i < bar.getChildCount(); i++)
        {
            assertEquals(activity.getResources().getDimension(R.dimen.pdf_crop_button_text_size),
                    ((TextView) bar.getChildAt(i)).getTextSize(), 0.01f);
        }
    }

    @Test
    public void protectedFileAsksForItsPasswordAndRefusesAWrongOne() throws Exception
    {
        PDFMainActivity activity = open(pdf("locked.pdf", "secret"));
        assertTrue(activity.passwordDialog.isShowing());
        assertNull(activity.pageAdapter);

        enterPassword(activity, "wrong");
        assertTrue(activity.foxitDoc == null || activity.foxitDoc.GetDoc() == 0);
        assertTrue(activity.passwordDialog.isShowing());
        assertNull(activity.pageAdapter);

        enterPassword(activity, "secret");
        assertEquals(2, activity.pageCount);
        assertNotNull(activity.pageAdapter);
    }
}
