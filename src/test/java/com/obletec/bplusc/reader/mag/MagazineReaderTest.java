package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.solnorix.mag.Vmag;
import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest
{
    private ActivityController<MagazineReader> controller;

    /** Opens magazine mag1 and answers the engine's first request with the given magazine file. */
    private MagazineReader open(byte[] magazine) throws Exception
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "mag1");
        intent.putExtra("BOOKNAME_TAG", "Monthly");
        controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
        MagazineReader reader = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the content server's answer to the engine's first request: the part written to a file
        File part = new File(reader.getCacheDir(), "mag1.part");
        FileOutputStream out = new FileOutputStream(part);
        out.write(magazine);
        out.close();
        Bundle data = new Bundle();
        data.putString("filename", part.getPath());
        reader.handleResponse("0", 3, data, null);
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void opensTheMagazineAtItsFirstPage() throws Exception
    {
        MagazineReader reader = open("<html>page one</html>".getBytes("UTF-8"));

        assertEquals(1, reader.magazineView.pageCount());
        assertEquals(1, reader.magazineView.currentPageNum());
        assertEquals("1/1", ((TextView) reader.bottomBar.paginationView.findViewById(R.id.page)).getText().toString());
        controller.destroy();
    }

    @Test
    public void theTableOfContentsListsTheArticlesAndOpensTheOneTapped() throws Exception
    {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(file);
        String[] pages = { "<html>cover</html>", "<html><title>Editorial</title></html>", "<html><title>Interview</title></html>" };
        for (int i = 0; i < pages.length; i++)
        {
            zip.putNextEntry(new ZipEntry("p" + i + ".html"));
            zip.write(pages[i].getBytes("UTF-8"));
        }
        zip.close();
        MagazineReader reader = open(file.toByteArray());

        reader.menuController.catalogButton.findViewById(R.id.book_catalog).performClick();
        Vmag catalog = reader.magazineView.vmag;
        assertEquals(2, catalog.getAdapter().getCount());
        assertEquals("Interview", catalog.getAdapter().getItem(1).toString());

        catalog.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, reader.magazineView.currentPageNum());
        assertFalse(catalog.isCatalog());
        controller.destroy();
    }
}
