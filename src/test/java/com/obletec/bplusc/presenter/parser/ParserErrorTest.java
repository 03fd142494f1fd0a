package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Malformed answers: what the parsers give back instead of a document.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserErrorTest
{
    @Test
    public void brokenXmlGivesNoDocument()
    {
        // Unclosed tags give null rather than a partial document. A null document gives an empty
        // list, and a missing file gives null.
        assertNull(new XmlChecker().parseString("<Response><GetTokenRsp>"));
        assertTrue(BookmarkParser.getInstance().parseBookmarks(null).isEmpty());
        assertNull(ChapterListParser.getInstance().parseChapterList("/nonexistent/GetChapterList_1.xml"));
    }

    @Test
    public void strayAmpersandIsMendedOnRetry() throws Exception
    {
        File file = File.createTempFile("rsp", ".xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<Response>\n<GetTokenRsp>\n<token>a & b</token>\n</GetTokenRsp>\n</Response>\n".getBytes("UTF-8"));
        out.close();

        FileInputStream in = new FileInputStream(file);
        ResponseData data = new XmlChecker().parseStream(in, file.getPath());

        // The lone ampersand is read back as "?" once the retry has mended the file.
        assertEquals("a ? b", data.getElements("Response.GetTokenRsp.token").get(0).getText());
        file.delete();
    }
}
