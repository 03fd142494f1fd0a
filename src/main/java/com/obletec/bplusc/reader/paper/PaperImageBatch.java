/*
 * Holds a file-name prefix, a base path and a list of image names for its PaperImageHandler.
 * downloadAll calls downloadImage once per name, in list order. The list is held by reference, so
 * later changes made by the owner show up here.
 */
package com.obletec.bplusc.reader.paper;

import java.util.ArrayList;

final class PaperImageBatch {

    private String filePrefix;
    private String baseUrl;
    ArrayList imageUrls;

    final PaperImageHandler owner;

    PaperImageBatch(PaperImageHandler owner) {
        this.owner = owner;
    }

    public void setTaskInfo(String filePrefix, String baseUrl, ArrayList imageUrls) {
        this.filePrefix = filePrefix;
        this.baseUrl = baseUrl;
        this.imageUrls = imageUrls;
    }

    public void downloadAll() {
        // A batch whose list was never set downloads nothing.
        if (null != imageUrls) {
            for (String string : (ArrayList<String>) imageUrls) {
                owner.downloadImage(filePrefix, baseUrl, string);
            }
        }
    }
}
