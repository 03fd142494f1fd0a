/*
 * Holds the reader's themes as parallel arrays, so one index picks a background color, text color,
 * sidebar text color and background image together. Each array has six entries. The colors are
 * packed ARGB ints, and a 0 image entry gives no drawable resource for that theme.
 */
package com.obletec.bplusc.reader.book;

import com.zensario.client.R;

public class ReaderThemes {
    public static Integer[] backgroundColors = {
        -396048,
        -12036775,
        -2770014,
        -335136,
        -16185594,
        -14935012
    };
    
    public static Integer[] textColors = {
        -10792633,
        -7039079,
        -10992846,
        -13421773,
        -11516355,
        -9474193
    };
    public static Integer[] sidebarTextColors = {
        -3621195,
        -8223607,
        -8230833,
        -345157,
        -6779773,
        -10790053
    };
    public static Integer[] bgImages = {
        0,
        0,
        R.drawable.cmcc_reader_bg3,
        R.drawable.cmcc_reader_bg5,
        0,
        0
    };
    
    /**
     * Indexed like bgImages, but uses the _noframe drawables for the two themes that have images.
     */
    public static Integer[] bgImagesNoFrame = {
    	0,
        0,
        R.drawable.cmcc_reader_bg3_noframe,
        R.drawable.cmcc_reader_bg5_noframe,
        0,
        0
    };
}
