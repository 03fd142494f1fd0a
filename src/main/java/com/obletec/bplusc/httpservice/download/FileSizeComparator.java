package com.obletec.bplusc.httpservice.download;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by size, smallest first.
 */
class FileSizeComparator implements Comparator<File>
{
    @Override
    public int compare(File a, File b)
    {
        // The sign is taken from the long difference, because casting it to int could flip the
        // sign.
        long diff = a.length() - b.length();
        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
    }
}
