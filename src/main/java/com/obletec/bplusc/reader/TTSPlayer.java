package com.obletec.bplusc.reader;

/**
 * States a reading-aloud player reports back to its panel.
 */
public class TTSPlayer
{
    /**
     * Reported until the engine is set up; PLAYER_READY once it is.
     */
    public static final int PLAYER_NOT_INITED = -1;

    public static final int PLAYER_READY = 0;
}
