/*
 * Holds the six fields of one font name-table record, all read as shorts.
 */
package com.obletec.bplusc.reader.book;

class NameRecord {
    int platformId;
    int encodingId;
    int languageId;
    int nameId;
    int length;
    int offset;
}
