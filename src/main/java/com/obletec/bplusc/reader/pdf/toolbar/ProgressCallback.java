/*
 * Callback interface that receives one integer progress value per report.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

public interface ProgressCallback {
    public void onProgress(int progress);
}
