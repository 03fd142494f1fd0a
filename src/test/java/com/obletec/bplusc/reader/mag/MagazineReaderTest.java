package com.obletec.bplusc.reader.mag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.zensario.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest
{
    @Test
    public void opensTheMagazineAtItsFirstPage() throws Exception
    {
        Intent intent = new Intent();
        intent.putExtra("CONTENT_ID_TAG", "mag1");
        intent.putExtra("BOOKNAME_TAG", "Monthly");
        ActivityController<MagazineReader> controller = Robolectric.buildActivity(MagazineReader.class, intent).setup();
        MagazineReader reader = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the content server's answer to the engine's first request: the part written to a file
        File part = new File(reader.getCacheDir(), "mag1.part");
        FileOutputStream out = new FileOutputStream(part);
        out.write("<html>page one</html>".getBytes("UTF-8"));
        out.close();
        Bundle data = new Bundle();
        data.putString("filename", part.getPath());
        reader.handleResponse("0", 3, data, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reader.magazineView.pageCount());
        assertEquals(1, reader.magazineView.currentPageNum());
        assertEquals("1/1", ((TextView) reader.bottomBar.paginationView.findViewById(R.id.page)).getText().toString());
        controller.destroy();
    }
}
