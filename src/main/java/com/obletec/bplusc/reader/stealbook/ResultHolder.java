/*
 * Serializable object holding one public message string.
 */
package com.obletec.bplusc.reader.stealbook;

import java.io.Serializable;

public class ResultHolder implements Serializable {
	
	public String message;
    
}
