/*
 * Turns a document response, carried in the message bundle under "doc", into a download task. It
 * queues that task on the login model only when the content is neither on the bookshelf nor
 * already downloaded.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.BookmarkShelfDao;
import com.obletec.bplusc.database.DownloadDAO;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.presenter.parser.RecordInfoParser;
import com.obletec.bplusc.presenter.xml.ResponseData;

class DocSaveCallback
    implements Handler.Callback
{
    final LoginModel loginModel;

    DocSaveCallback(LoginModel loginModel)
    {
        this.loginModel = loginModel;
    }

    public boolean handleMessage(Message message)
    {
        ResponseData responseData = (ResponseData)message.getData().getSerializable("doc");
        DownloadTask downloadTask = new RecordInfoParser().parseRecord(responseData);
        // If parsing yields no task, or a task without a content id, nothing is queued.
        if ((downloadTask == null) || (downloadTask.contentId == null))
            return false;
        // Each queued task is marked downloadable, hidden and at index 0, whatever the parser set.
        downloadTask.downloadable = true;
        downloadTask.visible = false;
        downloadTask.index = 0;
        boolean onShelf = BookmarkShelfDao.getInstance().isOnShelf(downloadTask.contentId);
        boolean hasDownload = DownloadDAO.getInstance().hasDownload(downloadTask.contentId);
        // Both checks key on contentId, so the same content is not queued twice.
        if ((!onShelf) && (!hasDownload))
            this.loginModel.addDownloadTask(downloadTask);
        // Returning false on every path lets the Handler go on to run its own handleMessage as
        // well.
        return false;
    }
}
