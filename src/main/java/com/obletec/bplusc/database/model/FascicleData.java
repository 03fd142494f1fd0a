package com.obletec.bplusc.database.model;

/**
 * One row of the fascicle table: a downloadable volume of a content.
 */
public class FascicleData extends DownloadChapter
{
    /**
     * Adds the file details to the fascicleId from DownloadChapter, so it fits in task.chapters.
     */
    public String fascicleName;
    public String path;
    public String url;
    public String size;
    public int downloadSize;
    public int status;
    public String mimeType;
    public String contentId;
    public String filePath;
    public int downloadState;
}
