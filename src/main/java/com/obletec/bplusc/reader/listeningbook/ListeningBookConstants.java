/*
 * Holds a default rate of 4 as a public static double that is not final, so any code can reassign
 * it at runtime.
 */
package com.obletec.bplusc.reader.listeningbook;

public final class ListeningBookConstants {
	public static double DEFAULT_RATE = 4;
}
