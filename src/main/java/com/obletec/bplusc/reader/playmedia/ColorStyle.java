/*
 * Constants for a few colors packed as ARGB ints with alpha in the high byte; undefined is fully
 * transparent zero, which is distinct from black because black has full alpha.
 */
package com.obletec.bplusc.reader.playmedia;

public class ColorStyle
{
    public static final int    black                       = 0xFF000000;
    public static final int    red                         = 0xFFFF0000;
    public static final int    green                         = 0xFF008000;
    public static final int    blue                         = 0xFF0000FF;
    public static final int    white                        = 0xFFFFFFFF;
    public static final int    undefined                    = 0x00000000;
    
}
