/*
 * Lookup tables, indexed by ordinal(), that turn enum constants into small fixed case numbers.
 * readerButtonCases gives 27 ReaderButton constants the numbers 1 to 27, and blockTypeCases gives
 * only BlockType.video the number 1. Unassigned slots keep Java's default 0, so any constant not
 * listed maps to 0. Each assignment sits in its own try, so a constant missing from the enum at
 * run time (NoSuchFieldError) leaves only its own slot at 0 and does not stop class
 * initialization.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.ReaderButton;

class ReaderSwitchMap
{

    /**
     * Indexed by ReaderButton.ordinal(); holds 0 for buttons with no case.
     */
    static final int readerButtonCases[];
    /**
     * Indexed by BlockType.ordinal(); holds 1 only at video.
     */
    static final int blockTypeCases[];

    static 
    {
        // Sized from values() at class initialization, so every constant of the enum loaded at run
        // time has a slot.
        readerButtonCases = new int[ReaderButton.values().length];
        try
        {
            // Example: FONTSIZE reads back as 1 and INCREASEBUTTON as 27; the numbers follow the
            // order listed here, which need not match the enum's own ordinals.
            readerButtonCases[ReaderButton.FONTSIZE.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            // The TTS controls take 2 and 5 to 9, with share at 3 and comment at 4 between them.
            readerButtonCases[ReaderButton.TTSBUTTON.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.SHAREBUTTON.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.COMMENTBUTTON.ordinal()] = 4;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TTS_LOCAL.ordinal()] = 5;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TTS_ONLINE.ordinal()] = 6;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TTSPLAYBUTTON.ordinal()] = 7;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TTSFINISHBUTTON.ordinal()] = 8;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TTSMOREBUTTON.ordinal()] = 9;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            // The four timer buttons take 10 to 13 in a row.
            readerButtonCases[ReaderButton.TIMER10.ordinal()] = 10;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TIMER30.ordinal()] = 11;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TIMER60.ordinal()] = 12;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.TIMER120.ordinal()] = 13;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            // Voice choices, both network and local, take 14 to 25.
            readerButtonCases[ReaderButton.VOICE_MALE.ordinal()] = 14;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_FEMALE.ordinal()] = 15;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_XIAOLING.ordinal()] = 16;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_XIAOHUI.ordinal()] = 17;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_XIAOYING.ordinal()] = 18;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_XIAOXIN.ordinal()] = 19;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_GUANGDONG.ordinal()] = 20;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_SICHUAN.ordinal()] = 21;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_DONGBEI.ordinal()] = 22;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.VOICE_NET_HUNAN.ordinal()] = 23;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.LOC_VOICE_FEMALE.ordinal()] = 24;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.LOC_VOICE_MALE.ordinal()] = 25;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            // The font size steps take the last two numbers, 26 and 27.
            readerButtonCases[ReaderButton.DECREASEBUTTON.ordinal()] = 26;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        try
        {
            readerButtonCases[ReaderButton.INCREASEBUTTON.ordinal()] = 27;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
        // Only BlockType.video gets a case number. Other content types map to 0.
        blockTypeCases = new int[BlockType.values().length];
        try
        {
            // If video is absent at run time, the whole table stays 0.
            blockTypeCases[BlockType.video.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror) { }
    }
}
