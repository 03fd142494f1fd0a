package com.obletec.bplusc.reader.paper;

/**
 * States of the paper reader. The scroll web view client moves it to EWaitingData and EIdle.
 */
public enum ReaderState
{

	/**
	 * Begin.
	 */
	EInit,
	
	/**
	 * Waitting url content.
	 */
	EWaitingData,
	
	/**
	 * Idle.
	 */
	EIdle,
	
	/**
	 * Read is over.
	 */
	EStop;
}
