package com.obletec.bplusc.bookshelf.folder;

/**
 * Once laid out, the folder dialog's list starts at its top.
 */
class NetworkRetryListener implements Runnable
{
    final FolderSelectDialog dialog;

    NetworkRetryListener(FolderSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    public void run()
    {
        // Meant to be posted, so it runs once the scroll view's content has been laid out.
        dialog.scrollView.scrollTo(0, 0);
    }
}
