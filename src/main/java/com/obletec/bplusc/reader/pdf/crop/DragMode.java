/*
 * The drag state that HighlightView stores; setMode redraws only on change.
 */
package com.obletec.bplusc.reader.pdf.crop;

public enum DragMode {
	None,
	Move,
	Grow
}
