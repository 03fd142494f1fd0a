package com.obletec.bplusc.reader.playmedia;

/**
 * Where a subtitle sits: horizontal 1 centre, 2 left, 3 right; vertical 1 centre, 4 top,
 * 5 bottom; 0 undefined.
 */
public class AlignStyle
{
    /**
     * Plain ints with no checks; any value, including unlisted codes, can be stored.
     */
    public int horizontal;
    public int vertical;
}
