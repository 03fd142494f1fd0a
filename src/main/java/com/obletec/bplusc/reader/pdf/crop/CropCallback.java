/*
 * Notifies a listener when a crop drag starts, moves and ends.
 */
package com.obletec.bplusc.reader.pdf.crop;

public interface CropCallback {
	public void onCropStart();
	
	public void onCropMove();
	
	public void onCropEnd();
}
