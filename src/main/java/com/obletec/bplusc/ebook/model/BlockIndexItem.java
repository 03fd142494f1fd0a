package com.obletec.bplusc.ebook.model;

/**
 * One item of datablock.xml: the data block that holds a file.
 */
public class BlockIndexItem
{
    public String href;
    /**
     * blockId is kept as text, whereas DirEntry keeps its block id as an int.
     */
    public String blockId;
}
