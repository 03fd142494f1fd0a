package com.obletec.bplusc.reader.encoding;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The encodings a local TXT book is read in. */
@RunWith(RobolectricTestRunner.class)
public class FileEncodingTest
{
    /**
     * JUnit makes a fresh folder for each test and deletes it after, so the files written here
     * never outlive a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes the bytes to a new file in the test's folder; every call gets its own file.
     */
    private File write(byte[] bytes) throws IOException
    {
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * A byte order mark in front of the encoded text, e.g. the 2-byte UTF-16 mark and 12 bytes of
     * text make 14.
     */
    private static byte[] join(byte[] head, byte[] body)
    {
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    @Test
    public void byteOrderMarksChooseTheirEncoding() throws Exception
    {
        // Five Chinese characters and a space: 12 bytes in UTF-16 and 16 in UTF-8, after a 2- or
        // 3-byte mark.
        String text = "第一章 开始";
        assertEquals("UTF-16LE", FileEncoding.detectEncoding(
                write(join(new byte[] { (byte) 0xFF, (byte) 0xFE }, text.getBytes("UTF-16LE")))));
        assertEquals("UTF-16BE", FileEncoding.detectEncoding(
                write(join(new byte[] { (byte) 0xFE, (byte) 0xFF }, text.getBytes("UTF-16BE")))));
        assertEquals("UTF-8", FileEncoding.detectEncoding(
                write(join(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, text.getBytes("UTF-8")))));
    }

    @Test
    public void withoutMarkValidUtf8IsUtf8AndOtherBytesAreGbk() throws Exception
    {
        String text = "第一章 开始\n第二章 结束";
        assertEquals("UTF-8", FileEncoding.detectEncoding(write(text.getBytes("UTF-8"))));
        // ASCII is valid UTF-8 too, so plain English must not be taken for GBK.
        assertEquals("UTF-8", FileEncoding.detectEncoding(write("plain ascii".getBytes("US-ASCII"))));
        // With no mark, these GBK bytes have to come out as GBK and not as UTF-8.
        assertEquals("GBK", FileEncoding.detectEncoding(write(text.getBytes("GBK"))));
    }

    @Test
    public void emptyOrMissingFileIsUtf8() throws Exception
    {
        assertEquals("UTF-8", FileEncoding.detectEncoding(write(new byte[0])));
        // A file that was never created gets the same answer as an empty one, not an exception.
        assertEquals("UTF-8", FileEncoding.detectEncoding(new File(folder.getRoot(), "missing.txt")));
    }
}
