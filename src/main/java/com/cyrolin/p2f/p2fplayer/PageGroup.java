package com.cyrolin.p2f.p2fplayer;

/**
 * A named group of pages of a p2f stream (pages rangeFrom to rangeTo).
 */
public class PageGroup
{
    private int rangeFrom;
    private int rangeTo;
    private String name;

    /**
     * Values are stored as given; nothing keeps rangeFrom at or below rangeTo.
     */
    public void setRangeFrom(int rangeFrom)
    {
        this.rangeFrom = rangeFrom;
    }

    public void setRangeTo(int rangeTo)
    {
        this.rangeTo = rangeTo;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
