package com.obletec.bplusc.ebook.model;

/**
 * An entry of the data block directory: a data block and, once loaded, the entries it holds.
 */
public class DirEntry
{
    public int          blockId;
    public int          offset;
    public int          size;
    public int          entryCount;
    /**
     * Null by default until the entries of the block are loaded.
     */
    public BlockEntry[] entries;
}
