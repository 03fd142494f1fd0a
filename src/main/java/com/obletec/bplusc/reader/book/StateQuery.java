/*
 * Queries two state flags: whether the implementer is active and whether it is paused.
 */
package com.obletec.bplusc.reader.book;

public interface StateQuery {

	boolean isActive();
	
	boolean isPaused();
}
