// Stand-in for the magazine engine's parsed container (viva.vmag.parser; engine not served by any
// registry). A magazine file is a zip of its article pages in order (a file that is no zip is one
// page); its table of contents lists the pages that have a <title>, by that title.
package viva.vmag.parser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Container
{
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** A parsed magazine: its pages and its table of contents. */
    public static class VMag
    {
        public final List<byte[]> pages = new ArrayList<byte[]>();
        public final List<Entry> catalog = new ArrayList<Entry>();

        /** Adds the pages of a magazine file (or part of one). */
        public void add(byte[] data) throws IOException
        {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            boolean isZip = false;
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            {
                isZip = true;
                if (!entry.isDirectory())
                {
                    ByteArrayOutputStream page = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer))
                    {
                        page.write(buffer, 0, n);
                    }
                    addPage(page.toByteArray());
                }
            }
            if (!isZip)
            {
                addPage(data);
            }
        }

        private void addPage(byte[] page) throws IOException
        {
            pages.add(page);
            Matcher title = TITLE.matcher(new String(page, "UTF-8"));
            if (title.find())
            {
                catalog.add(new Entry(title.group(1).trim(), pages.size()));
            }
        }
    }

    /** An entry of the table of contents: a title and its page (from 1). */
    public static class Entry
    {
        public final String title;
        public final int page;

        Entry(String title, int page)
        {
            this.title = title;
            this.page = page;
        }

        @Override
        public String toString()
        {
            return title;
        }
    }
}
