package com.obletec.bplusc.reader.listeningbook;

/**
 * Playback states of the streaming player.
 */
public enum PlayState
{
		/**
		 * MAX_STATE marks the end of the list.
		 */
		UNINITIALIZED, BUFFERING, PLAYING, PAUSE, PART_COMPLETE, CONTINUE_BUFFERING, ERROR, MAX_STATE
}
