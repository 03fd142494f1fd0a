package com.obletec.bplusc.database.model;

import java.io.Serializable;

/**
 * A part of a download task (task.chapters): the fascicle it is. Each is a FascicleData.
 */
public class DownloadChapter implements Serializable
{
    /**
     * Serializable so task.chapters can be serialized along with its DownloadTask.
     */
    public String fascicleId;
}
