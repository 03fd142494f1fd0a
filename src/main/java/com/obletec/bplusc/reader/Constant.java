package com.obletec.bplusc.reader;

/**
 * Reading-aloud settings shared by the readers: the auto-close timer picked (0 off, 1..4 for
 * 10/30/60/120 minutes) and its length in minutes.
 */
public class Constant
{
    /**
     * 0 when no timer is picked, 1..4 otherwise.
     */
    public static int ttsTimerOn;

    /**
     * Minutes: 10, 30, 60 or 120.
     */
    public static int ttsTimerPosition;
}
