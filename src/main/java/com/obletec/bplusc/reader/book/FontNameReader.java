/*
 * Reads a TrueType file's name table and keeps each record's decoded string, keyed by its name ID.
 * loadFile clears the map, opens the file read-only and hands it to parseNameTable. parseNameTable
 * walks the table directory to the name table and decodes every record; getPreferredName then
 * picks from the map. One map is reused across loads, so the names of one file must be read before
 * the next load.
 */
package com.obletec.bplusc.reader.book;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体名称READER，负责读取字体名称
 */
public class FontNameReader {
    public static int INDEX_0 = 0;
    public static int INDEX_1 = 1;
    public static int INDEX_2 = 2;
    public static int INDEX_3 = 3;
    public static int INDEX_4 = 4;
    public static int INDEX_5 = 5;
    public static int INDEX_6 = 6;
    public static int INDEX_7 = 7;
    public static int INDEX_8 = 8;
    public static int INDEX_9 = 9;
    public static int INDEX_10 = 10;
    public static int INDEX_11 = 11;
    public static int INDEX_12 = 12;
    public static int INDEX_13 = 13;
    public static int INDEX_14 = 14;
    private Map nameTable;

    public FontNameReader(){
        this.nameTable = new HashMap();
    }

    public String getPreferredName(){
        String preferredName = null;
        // In the TrueType naming scheme, name ID 4 is the full font name and ID 1 is the family
        // name; the result is null when neither was read.
        if(this.nameTable.containsKey(INDEX_4)){
            preferredName = (String)this.nameTable.get(INDEX_4);
        }
        else if(this.nameTable.containsKey(INDEX_1)){
            preferredName = (String)this.nameTable.get(INDEX_1);
        }
        return preferredName;
    }

    public void loadFile(String fontFileName) throws IOException {
        // Clearing first means a failed or non-TrueType load leaves no names from the previous
        // file.
        this.nameTable.clear();

        RandomAccessFile file = null;

        try{
            file = new RandomAccessFile(fontFileName, "r");
            parseNameTable(file);
        }
        finally{
            try {
                file.close();
            }
            catch (Exception ignored) {
            }
        }
    }

    private void parseNameTable(RandomAccessFile file) throws IOException {
        // 读取ttf文件头
        int pos = 0;
        int version = file.readShort(); // 版本号

        int resVersion = file.readShort(); // 版本号小数部分

        int numTables = file.readShort(); // 表数量

        // A TrueType file starts with version 0x00010000, which reads here as the two shorts 1 and
        // 0; any other value leaves the map empty without an exception.
        if ((version != 1) || (resVersion != 0)) {
            return;
        }
        // Offset 12 is past the 12-byte header (version, table count and three search fields),
        // where the 16-byte directory entries begin.
        file.seek(12); // 跳过文件头，定位到表目录

        boolean found = false;
        byte[] tag = new byte[4];
        TableDirectoryEntry tableDirectory = new TableDirectoryEntry();

        /** 读取字体表，目的是获取name表的信息 */
        for(int i=0; i < numTables; i++){
            file.read(tag);
            tableDirectory.tag = new String(tag);
            tableDirectory.checksum = file.readInt();
            tableDirectory.offset = file.readInt();
            tableDirectory.length = file.readInt();

            if ("name".equalsIgnoreCase(tableDirectory.tag)) {
                // 查找到Name Table ,退出循环
                found = true;
                break;
            }

            // 判断解析的字体是否合法
            if (tableDirectory.tag == null || tableDirectory.tag.length() == 0) {
                break;
            }
        }

        // 已经定位到Name Table
        if(found){
            // The name table header is three shorts: format, record count, and the offset from the
            // table start to the string storage.
            file.seek(tableDirectory.offset);
            NameTableHeader nameHeader = new NameTableHeader();
            nameHeader.format = file.readShort();
            nameHeader.recordCount = file.readShort();
            nameHeader.stringOffset = file.readShort();
            NameRecord record = new NameRecord();
            for(pos=0; pos < nameHeader.recordCount; pos++){
                record.platformId = file.readShort();
                record.encodingId = file.readShort();
                record.languageId = file.readShort();
                record.nameId = file.readShort();
                record.length = file.readShort();
                record.offset = file.readShort();

                // The position after this 12-byte record is saved so the loop can jump back after
                // reading the record's string.
                long curPos = file.getFilePointer();

                byte[] nameTag = new byte[record.length];
                // The string sits at table offset + storage offset + record offset; for example, a
                // table at 1000 with storage offset 200 and record offset 30 is read from 1230.
                file.seek(tableDirectory.offset + record.offset + nameHeader.stringOffset);
                file.read(nameTag);
                // UTF-16 with no byte-order mark is decoded big-endian, matching the strings of
                // Unicode and Windows platform records.
                String name = new String(nameTag, "utf-16");

                // A later record with the same name ID overwrites an earlier one, so the last
                // record read for each ID is kept, whatever its platform or language.
                this.nameTable.put(record.nameId, name);
                file.seek(curPos);
            }
        }
    }

    @Override
    public String toString(){
        return this.nameTable.toString();
    }

    public void clear(){
        this.nameTable.clear();
    }
}
