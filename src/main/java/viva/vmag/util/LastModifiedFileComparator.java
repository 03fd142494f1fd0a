/*
 * Orders files by last-modified time, oldest first, by taking the sign of the timestamp
 * difference.
 */
package viva.vmag.util;

import java.io.File;
import java.util.Comparator;

public class LastModifiedFileComparator implements Comparator {
    public int compare(File f1, File f2) {
        // Example: times 1000 and 2500 give a diff of -1500, so the first file sorts before the
        // second.
        long diff = f1.lastModified() - f2.lastModified();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0;
        } else {
            return -1;
        }
    }


    @Override
    public int compare(Object arg0, Object arg1) {
        
        // Raw Comparator entry point; any argument that is not a File throws ClassCastException.
        return compare((File)arg0, (File)arg1);
    }
}
