package com.obletec.bplusc.database.model;

/**
 * One row of the folder table.
 */
public class FolderRecord
{
    public String folderId;
    /**
     * When the folder last changed, held as a long.
     */
    public long modifiedTime;
    public String folderName;
}
