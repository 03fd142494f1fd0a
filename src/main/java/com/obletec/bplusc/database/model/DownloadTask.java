package com.obletec.bplusc.database.model;

import com.obletec.bplusc.httpservice.constants.DownloadAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the download table (a book, chapter or fascicle download) with its state.
 */
public class DownloadTask implements Serializable, Cloneable
{
    public String contentId;
    /**
     * downloadState, downloadStatus, status and state are four separate fields; setting one leaves
     * the others unchanged.
     */
    public int downloadState;
    public String chapterId;
    public String downloadUrl;
    public String bookId;
    public String groupName;
    public String sourceUrl;
    public String author;
    public String sortKey;
    public String path;
    public String name;
    public String ownerId;
    public long totalBytes;
    public int progress;
    public String chapterName;
    public String localPath;
    public int position;
    public String md5;
    public int id;
    public String resource;
    public int priority;
    public String category;
    public int status;
    public int index;
    public boolean visible;
    public String sourceName;
    public boolean paused;
    public String coverUrl;
    public long createTime;
    /**
     * chapters starts as an empty list, while fascicleList starts null.
     */
    public List chapters = new ArrayList();
    public String cachePath;
    public int sortIndex;
    public String speed;
    public boolean deleted;
    public boolean autoDownload;
    public int page;
    public String contentType;
    public long startTime;
    public int downloadStatus;
    public boolean enabled;
    public String fileName;
    public String summary;
    public String contentName;
    public String bigLogo;
    public String downloadType;
    public String version;
    public boolean inDatabase;
    public long endTime;
    public long lastModified;
    public boolean downloading;
    public String readProgress;
    public List fascicleList;
    public boolean listed;
    public String downloadId;
    public boolean cancelled;
    public boolean startDeferred;
    public String totalSize;
    public boolean failed;
    public String downloadedSize;
    public String tags;
    public boolean verified;
    public String nameInBrackets;
    public String smallLogo;
    public String bookmarkId;
    public long updateTime;
    public int isUpdate;
    public String userId;
    public int state;
    public String filePath;
    public String type;
    public String chapterTitle;
    public int syncStatus;
    public String storagePath;
    public boolean hasProgress;
    public boolean finished;
    public DownloadAction action;
    public String savePath;
    public boolean hidden;
    public String extra;
    public String authorName;
    public String description;
    public boolean downloadable;
    public boolean reported;
    public String fileSize;
    public boolean pauseRequested;
    public boolean isLastTask;

    /**
     * A copy of the task (the chapter list is shared).
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies each field as is, so chapters, fascicleList and action are the same
        // objects in both tasks; changing one list changes both.
        return super.clone();
    }
}
