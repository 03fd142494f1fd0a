package com.obletec.bplusc.ebook.model;

/**
 * An entry of a meb file's directory: length bytes at an offset of the file. Entries of the top
 * directory are named by href; entries of a data block by name, with the content id they are
 * licensed under and whether they are compressed and encrypted.
 */
public class BlockEntry
{
    public String href;
    public String name;
    public int    nameLength;
    public int    offset;
    public int    length;
    public int    compressFlag;
    public int    encryptFlag;
    public String contentId;

    @Override
    public String toString()
    {
        // Shows href when set, else name, for example "BlockEntry[ch1.html @128 length=2048]".
        return "BlockEntry[" + (href != null ? href : name) + " @" + offset + " length=" + length + "]";
    }
}
