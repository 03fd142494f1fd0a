/*
 * Holds one TrueType table-directory entry: tag, checksum, offset and length.
 */
package com.obletec.bplusc.reader.book;

class TableDirectoryEntry {
    String tag;
    int checksum;
    int offset;
    int length;
}
