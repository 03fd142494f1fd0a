/*
 * Holds a name table's format, record count and string-storage offset.
 */
package com.obletec.bplusc.reader.book;

class NameTableHeader {
    int format;
    int recordCount;
    int stringOffset;
}
