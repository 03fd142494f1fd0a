package com.obletec.bplusc.reader;

/**
 * A user's month ticket info as TicketInfoParser reads it: the description text, the total
 * amount (index), the free coupons (offset) and the bought coupons (length).
 */
public class ReaderProgress
{
    private String text;
    private int index;
    private int offset;
    private int length;

    public void setText(String text)
    {
        this.text = text;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    /**
     * Null until setText is called; the amounts given to the other setters are not part of it.
     */
    public String getTicketInfo()
    {
        return text;
    }
}
