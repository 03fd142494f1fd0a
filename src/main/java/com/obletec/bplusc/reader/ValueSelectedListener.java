package com.obletec.bplusc.reader;

/**
 * Reports a value picked by the user; the speed seek bar uses type 0.
 */
public interface ValueSelectedListener {
    void onValueSelected(int type, int value);

    /**
     * Play/stop of the reading-aloud panel (-1 stop or toggle, 1 start); answers the player's state,
     * TTSPlayer.PLAYER_NOT_INITED for a listener that runs no player.
     */
    default int onValueSelected(int state)
    {
        return TTSPlayer.PLAYER_NOT_INITED;
    }
}
