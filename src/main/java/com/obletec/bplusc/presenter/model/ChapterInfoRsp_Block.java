package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

/**
 * A block of related contents shown with a chapter.
 */
public class ChapterInfoRsp_Block implements java.io.Serializable
{
    private String blockName;
    /**
     * A raw list: items come back as Object, so readers must cast each one.
     */
    private ArrayList contents;

    public String getBlockName()
    {
        return blockName;
    }

    public void setBlockName(String blockName)
    {
        this.blockName = blockName;
    }

    /**
     * Returns the stored list itself, so changes to it show in this block.
     */
    public ArrayList getContents()
    {
        return contents;
    }

    public void setContents(ArrayList contents)
    {
        this.contents = contents;
    }
}
