/*
 * Declares three view mode constants: GALLERY, SCROLL and CROPING.
 */
package com.obletec.bplusc.reader.pdf;

public enum ViewMode {
	GALLERY,
	SCROLL,
	CROPING;
}
