package com.obletec.bplusc.reader.book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

/** A downloaded book file (meb) with two chapters, c1 and c2, as the bookshelf keeps them. */
public final class MebBook
{
    private static final Charset UTF8 = Charset.forName("utf-8");

    private MebBook()
    {
    }

    /**
     * Appends the low size bytes of value, least significant first. With size 4, 258 is written as
     * 02 01 00 00.
     */
    private static void le(ByteArrayOutputStream out, int value, int size)
    {
        for (int i = 0; i < size; i++)
        {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /**
     * Same byte order as le, but written in place over file[at] to file[at + size - 1]. This lets
     * header fields be filled once the sizes they hold are known.
     */
    private static void put(byte[] file, int at, int value, int size)
    {
        for (int i = 0; i < size; i++)
        {
            file[at + i] = (byte) ((value >> (8 * i)) & 0xff);
        }
    }

    public static File write(File meb, String firstText, String secondText) throws Exception
    {
        // Default metadata for callers that only vary the chapter text: an author and a publisher
        // date inside book.opf's package.
        return write(meb, "<author>Lin</author><publisherdate>2026-05-01</publisherdate>", firstText, secondText);
    }

    /** The same, its book.opf's package holding the metadata given. */
    public static File write(File meb, String metadata, String firstText, String secondText) throws Exception
    {
        String ncx = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx><navMap><navPoint id=\"root\" playOrder=\"0\">"
                + "<navLabel><text>River Tales</text></navLabel>"
                + "<navPoint id=\"c1\" playOrder=\"1\"><navLabel><text>Spring</text></navLabel><content src=\"c1.html\"/></navPoint>"
                + "<navPoint id=\"c2\" playOrder=\"2\"><navLabel><text>Summer</text></navLabel><content src=\"c2.html\"/></navPoint>"
                + "</navPoint></navMap></ncx>";
        String opf = "<?xml version=\"1.0\" encoding=\"utf-8\"?><package><bookname>River Tales</bookname>"
                + metadata + "</package>";
        String blocks = "<?xml version=\"1.0\" encoding=\"utf-8\"?><items>"
                + "<item href=\"c1.xml\" blockid=\"7\"/><item href=\"c2.xml\" blockid=\"7\"/></items>";
        String[] names = {"book.ncx", "book.opf", "datablock.xml"};
        byte[][] files = {ncx.getBytes(UTF8), opf.getBytes(UTF8), blocks.getBytes(UTF8)};
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        // Offsets in the file table count from the directory's start. Four bytes hold the count
        // and table length, then each entry takes 12 bytes plus its name. Here the first file
        // starts at 4 + 20 + 20 + 25 = 69.
        int at = 4;
        for (String name : names)
        {
            // name.length() counts chars, which equals the UTF-8 byte count only for ASCII names
            // like these.
            at += 12 + name.length();
        }
        for (int i = 0; i < names.length; i++)
        {
            le(entries, 0, 2);
            le(entries, at, 4);
            le(entries, files[i].length, 4);
            le(entries, names[i].length(), 2);
            entries.write(names[i].getBytes(UTF8));
            // Files follow in table order, so each offset is the previous one plus that file's
            // length.
            at += files[i].length;
        }
        ByteArrayOutputStream dir = new ByteArrayOutputStream();
        le(dir, names.length, 2);
        // The table's length is kept in two bytes.
        le(dir, entries.size(), 2);
        entries.writeTo(dir);
        for (byte[] f : files)
        {
            dir.write(f);
        }
        String[] chapterNames = {"c1.xml", "c2.xml"};
        byte[][] chapters = {("<chapter><title>Spring</title><description>spring</description><videoflag>0</videoflag><smallimgsrc>c1.jpg</smallimgsrc><body><p>" + firstText + "</p></body></chapter>").getBytes(UTF8),
            ("<chapter><title>Summer</title><description>summer</description><videoflag>0</videoflag><smallimgsrc></smallimgsrc><body><p>" + secondText + "</p></body></chapter>").getBytes(UTF8)};
        // The chapter table has 6 header bytes, then 38 bytes plus the name per entry
        // (2+1+1+24+4+4+2). For c1.xml and c2.xml that gives 6 + 44 + 44 = 94.
        int tableEnd = 6;
        for (String name : chapterNames)
        {
            tableEnd += 38 + name.length();
        }
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        le(block, 0, 2);
        le(block, chapterNames.length, 2);
        le(block, 0, 2);
        // Chapter text starts after the 64 zero bytes that follow the table, at 94 + 64 = 158 from
        // the block's start.
        int contentAt = tableEnd + 64;
        for (int i = 0; i < chapterNames.length; i++)
        {
            le(block, 0, 2);
            block.write(0);
            block.write(0);
            // The id field is a fixed 24 bytes: CID0001 padded with zeros, the same for both
            // chapters.
            byte[] id = new byte[24];
            System.arraycopy("CID0001".getBytes(UTF8), 0, id, 0, 7);
            block.write(id);
            le(block, contentAt, 4);
            le(block, chapters[i].length, 4);
            le(block, chapterNames[i].length(), 2);
            block.write(chapterNames[i].getBytes(UTF8));
            contentAt += chapters[i].length;
        }
        block.write(new byte[64]);
        for (byte[] c : chapters)
        {
            block.write(c);
        }
        // The data directory follows the 32-byte header and the file directory. Its 14 bytes
        // (2+2+2+4+4) put the block at dataDirOffset + 14.
        int dataDirOffset = 32 + dir.size();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[32]);
        dir.writeTo(file);
        le(file, 1, 2);
        le(file, 10, 2);
        // This is the blockid that both items in datablock.xml name.
        le(file, 7, 2);
        le(file, dataDirOffset + 14, 4);
        le(file, block.size(), 4);
        block.writeTo(file);
        // Header fields are patched last because they need dir's size: the directory's offset
        // (32), its length, and the data directory's offset.
        byte[] bytes = file.toByteArray();
        bytes[6] = 1;
        put(bytes, 16, 32, 4);
        put(bytes, 20, dir.size(), 4);
        put(bytes, 24, dataDirOffset, 4);
        FileOutputStream out = new FileOutputStream(meb);
        out.write(bytes);
        out.close();
        return meb;
    }
}
