/*
 * Shows the bookshelf delete dialogs and carries out deletions once the user confirms. A dialog's
 * confirm action is a DeleteConfirmRunnable or BatchDeleteRunnable, which calls back into
 * deleteItem or deleteItems with the checkbox state read at that moment. Those methods open the
 * progress dialog, run some type-specific work on the calling thread, then start a worker thread
 * whose runnable calls updateItem for each item and finishes with dismissLater. resetItems follows
 * the same progress, worker and dismiss sequence through ResetItemRunnable. The static
 * progressDialog is shared by every instance, so isProgressShowing reflects whichever helper
 * created a dialog most recently.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.ViewDialogHelper;
import com.obletec.bplusc.bookshelf.folder.FolderListener;
import com.obletec.bplusc.bookshelf.preset.PresetBookStore;
import com.obletec.bplusc.database.BookmarkDao;
import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.httpservice.constants.DownloadState;
import com.obletec.bplusc.presenter.DeleteBookmarkPresenter;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.DownloadNotifier;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletion handler of all the functions
 *
 */
public class DeleteDialogHelper {
	/**
	 * Package-visible because ResetItemRunnable reads it through its owner to reach OfflineUtil
	 * from the worker thread.
	 */
	Context context;
	/**
	 * May be null; dismissProgress dismisses it only when it is set.
	 */
	private FolderListener folderManager; 

	/** Progress 进度条*/
	private static LoadingDialog progressDialog = null;

	public DeleteDialogHelper(Context context, FolderListener folderManager){
		this.context = context;
		this.folderManager = folderManager;
	}
	/**
	 * Builds a single-item confirmation that slides in from the bottom of the screen; nothing is
	 * deleted until the confirm action runs.
	 */
	public void showDeleteDialog(final ShelfItem item){
		LayoutInflater factory = LayoutInflater.from(context);
		// 得到自定义对话框
		final View dialogView = factory.inflate(R.layout.bookstore_dialog,
				null);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.TitleText);
        tvTitle.setTextColor(ResourceManager.getColorResource(R.color.blue));
        
		TextView dialogText = (TextView)dialogView.findViewById(R.id.DialogText);
		dialogText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
		
		RelativeLayout delTextForNotifi = (RelativeLayout)dialogView.findViewById(R.id.DialogLinearLayout_checkbox);
		LinearLayout delTextParent = (LinearLayout)dialogView.findViewById(R.id.DialogLinearLayout);
		TextView checkboxText = (TextView)dialogView.findViewById(R.id.DialogText_checkbox);
		checkboxText.setTextColor(ResourceManager.getColorResource(R.color.cmalertdialog_cancelbtn_text_color));
		// Its state is read when the user confirms, not now, so toggling it after the dialog opens
		// still takes effect.
		final CheckBox notifCheckBox = (CheckBox)dialogView.findViewById(R.id.DialogImage_checkbox);
		dialogText.setText(context.getString(R.string.delete_current_downloading));
		// The notification checkbox row is shown only for type 4 items, the same type that
		// containsDownloading looks for; its parent gets fixed top, bottom and left margins so the
		// texts line up.
		if(item.type==4){
			delTextForNotifi.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lParams.topMargin = (int) context.getResources().getDimension(R.dimen.bind_number_padding_bottom);
			lParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.bind_number_padding_bottom);
			lParams.leftMargin = (int) context.getResources().getDimension(R.dimen.content_text_margin_left);
			delTextParent.setLayoutParams(lParams);
			// Tapping anywhere on the row toggles the checkbox, not only the box itself.
			delTextForNotifi.setOnClickListener(new SingleCheckToggleListener(this, notifCheckBox));
		}else{
			delTextForNotifi.setVisibility(View.GONE);
		}
		// On confirm, DeleteConfirmRunnable calls deleteItem(item, checkbox state).
		ViewDialogHelper dialog = new ViewDialogHelper(context, dialogView).setConfirmAction(new DeleteConfirmRunnable(this, item, notifCheckBox));
		// A tap outside the dialog closes it without running the confirm action.
		dialog.getDialog().setCanceledOnTouchOutside(true);
		//从底部弹出对话框
        Window window = dialog.getDialog().getWindow();  
        // The attributes are edited here and applied with setAttributes below; changing them after
        // that call would have no effect.
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        params.alpha=0.95f;
        params.dimAmount=0.25f;
        // Full screen width, so together with bottom gravity the dialog spans the bottom edge.
        params.width=displayMetrics.widthPixels;
        window.setGravity(Gravity.BOTTOM);  
        window.setWindowAnimations(R.style.mystyle);  //添加动画
        dialog.getDialog().getWindow().setAttributes(params);
        dialog.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();
	}
	
        /**
         * Batch version of the confirmation; the caller supplies the message text, and the window
         * keeps its default position and size.
         */
        public void showConfirmDialog(final List fileList, final String text){
                LayoutInflater factory = LayoutInflater.from(context);
                // 得到自定义对话框
                final View dialogView = factory.inflate(R.layout.bookstore_dialog,
                                null);

                TextView dialogText = (TextView)dialogView.findViewById(R.id.DialogText);
                dialogText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
                
                RelativeLayout delTextForNotifi = (RelativeLayout)dialogView.findViewById(R.id.DialogLinearLayout_checkbox);
                LinearLayout delTextParent = (LinearLayout)dialogView.findViewById(R.id.DialogLinearLayout);
                TextView checkboxText = (TextView)dialogView.findViewById(R.id.DialogText_checkbox);
                checkboxText.setTextColor(ResourceManager.getColorResource(R.color.cmalertdialog_cancelbtn_text_color));
                final CheckBox notifCheckBox = (CheckBox)dialogView.findViewById(R.id.DialogImage_checkbox);
                dialogText.setText(text);
                // The checkbox row appears if at least one selected item is of type 4.
                if(containsDownloading(fileList)){
                        delTextForNotifi.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lParams.topMargin = (int)context.getResources().getDimension(R.dimen.bind_number_padding_bottom);
                        lParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.bind_number_padding_bottom);
                        lParams.leftMargin = (int)context.getResources().getDimension(R.dimen.content_text_margin_left);
                        delTextParent.setLayoutParams(lParams);
                }else{
                        delTextForNotifi.setVisibility(View.GONE);
                }
                // Attached even when the row is GONE; a hidden row receives no clicks.
                delTextForNotifi.setOnClickListener(new BatchCheckToggleListener(this, notifCheckBox));
                // On confirm, BatchDeleteRunnable calls deleteItems(fileList, checkbox state).
                ViewDialogHelper dialog = new ViewDialogHelper(context, dialogView).setConfirmAction(new BatchDeleteRunnable(this, fileList, notifCheckBox));
                dialog.getDialog().setCanceledOnTouchOutside(true);
                dialog.show();
        }
        
        /**
         * Runs on the caller's thread up to the thread start; a null item returns before the
         * progress dialog opens.
         */
        void deleteItem(final ShelfItem item, final boolean notify){
                if(item==null){
                        return;
                }
                
                showProgress();
                // Type 1: when sourceName is set, an empty contentId resets the download page
                // stored locally for that sourceName, otherwise a delete-bookmark request is sent
                // with sourceName as bookmarkId. The success toast is shown either way.
                if (item.type == 1) {
                        if(!StringUtils.isEmpty(item.downloadData.sourceName)){
                                if(StringUtils.isEmpty(item.downloadData.contentId)){
                                        BookmarkDao.getInstance().resetDownloadPage(item.downloadData.sourceName);
                                }else{
                                        final DeleteBookmarkPresenter deleteBookmark = new DeleteBookmarkPresenter(context, null);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("bookmarkId", item.downloadData.sourceName);
                                        deleteBookmark.requestWithParams(bundle);
                                }
                        }
                        Toast.makeText(context, context.getString(R.string.abstract_delete_local_shelfbookmark_success), Toast.LENGTH_SHORT).show();
                }else if(item.type == 2 || item.type == 3){
                        // Types 2 and 3 pass the single contentId to BookShelfAddTask; deleteItems
                        // passes a list of ids instead.
                        BookShelfAddTask bsAddTask = new BookShelfAddTask(context);
                        bsAddTask.execute(context, null, item.downloadData.contentId);
                        if(item.type == 3){
                                // Only for type 3 items whose ownerId contains isPreSetBook=1 and
                                // that have a download URL is the stored bookmark removed by
                                // contentId.
                                if(item.downloadData != null && !StringUtils.isEmpty(item.downloadData.downloadUrl) && (item.downloadData.ownerId != null) && (item.downloadData.ownerId.contains("isPreSetBook=1"))){
                                        BookmarkDao.getInstance().removeBookmark(item.downloadData.contentId);
                                }
                        }
                }else if(item.type == 6){
                        PresetBookStore.removeBook(context, item.downloadData.contentId);
                }
                // The remaining work, updateItem and then dismissLater, runs off the calling
                // thread.
                Thread t = new Thread(new SingleDeleteRunnable(this, item, notify));
                t.start();
        }
        
        /**
         * Unlike deleteItem, no per-type bookmark, toast or preset-store step runs here; every
         * item only goes through updateItem on the worker.
         */
        public void deleteItems(final List itemList, final boolean notify){
                if(itemList == null){
                        return;
                }
                
                showProgress();
                // Gathers the contentIds of type 2 and 3 items. For example, items of types 1, 2
                // and 3 give a list of two ids, and the task is started even when the list is
                // empty.
                ArrayList<String> bookIdList = new ArrayList<String>();
                for (int i = 0, j = itemList.size(); i < j; i++){
                        ShelfItem item = (ShelfItem)itemList.get(i);
                        if(item.type == 2 || item.type == 3){
                                bookIdList.add(item.downloadData.contentId);
                        }
                }
                BookShelfAddTask bsAddTask = new BookShelfAddTask(context);
                bsAddTask.execute(context, null, bookIdList);
                
                // ItemDeleteRunnable calls updateItem for each item, then dismissLater once at the
                // end.
                Thread t = new Thread(new ItemDeleteRunnable(this, itemList, notify));
                t.start();
        }

        /**
         * Clears each item's category and applies its pending action on a worker thread, then
         * dismisses the progress dialog.
         */
        public void resetItems(final List<ShelfItem> itemList){
                if(itemList == null){
                        return;
                }
                
                showProgress();
                Thread t = new Thread(new ResetItemRunnable(this, itemList));
                t.start();
        }
        
        /**
         * Returns false for an empty list; stops at the first type 4 item found.
         */
        private boolean containsDownloading(final List fileList){
                for(int i=0, j = fileList.size(); i<j; i++){
                        if(((ShelfItem)fileList.get(i)).type == 4){
                                return true;
                        }
                }
                return false;
        }
        
        /**
         * Called from the worker threads. The notify flag is only used for type 4, and type 6 has
         * no branch here, so its removal relies on the preset-store call in deleteItem.
         */
        final void updateItem(final ShelfItem item, final boolean notify){
                if(item.type == 1){
                        OfflineUtil.getInstance(context).removeDownload(item.downloadData.contentId);
                }else if(item.type == 2){
                        OfflineUtil.getInstance(context).removeBookshelf(item.downloadData.contentId);
                }else if(item.type == 4){
                        OfflineUtil.getInstance(context).removeEntry(item.downloadData, notify);
                }else if(item.type == 3){
                        // Cancels the download notification only when its key equals this item's
                        // priority as a string.
                        if(DownloadNotifier.notificationKey!=null&&DownloadNotifier.notificationKey.equals(String.valueOf(item.downloadData.priority))){
                                DownloadNotifier.cancelNotification(context, NotificationType.NOTIFICATION_DOWNLOAD.ordinal());
                        }
                        // For chapterId "2", "5" or "6" every related entry is removed through
                        // deleteBookChapters; any other value removes just this entry.
                        if(item.downloadData.chapterId.equals("2") || item.downloadData.chapterId.equals("5") || item.downloadData.chapterId.equals("6")){
                                deleteBookChapters(item.downloadData);
                        }else{
                                OfflineUtil.getInstance(context).removeEntry(item.downloadData);
                                // A download delete request is sent only while the task is
                                // starting, waiting, paused or failed.
                                if(item.downloadData.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal() || item.downloadData.downloadState == DownloadState.DOWNLOAD_WAIT.ordinal() 
                                                || item.downloadData.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal() || item.downloadData.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()){
                                        deleteDownloadFile(item.downloadData);
                                }
                                if(item.downloadData != null && !StringUtils.isEmpty(item.downloadData.downloadUrl) && (item.downloadData.ownerId != null) && (item.downloadData.ownerId.contains("isPreSetBook=1"))){
                                        BookmarkDao.getInstance().removeBookmark(item.downloadData.contentId);
                                }
                        }
                }
        }
        
        /**
         * Sends a download-delete request whose url parameter is the task's ownerId, with the task
         * itself attached under downloadData.
         */
        private void deleteDownloadFile(DownloadTask task){
            DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(context, null,  DownloadAction.DOWNLOAD_DELETE);
            Bundle dlbundle = new Bundle();
            dlbundle.putString("url", task.ownerId);
            dlbundle.putSerializable("downloadData", task);
            downloadPresenter.requestWithParams(dlbundle);
        }
        
        /**
         * Removes every entry returned by queryBookmarks(task, 1). Only entries that are starting
         * or waiting also get a download-delete request; paused or failed ones are just removed.
         */
        private void deleteBookChapters(DownloadTask task){
                List allChapters = OfflineUtil.getInstance(context).queryBookmarks(task, 1);
                DownloadTask temp = null;
                if(allChapters.size()>0){
                        for(int i=0;i<allChapters.size();i++){
                                temp = (DownloadTask)allChapters.get(i);
                                Logger.v("del_log","delete book , chaptername is " + temp.sortKey + "  contentName is "+temp.bookId + "   status" + temp.downloadState);
                                if(temp.downloadState == DownloadState.DOWNLOAD_STARTING.ordinal() || temp.downloadState == DownloadState.DOWNLOAD_WAIT.ordinal()){
                                        deleteDownloadFile(temp);
                                }
                                OfflineUtil.getInstance(context).removeEntry(temp);
                        }
                }
        }
        
        /**
         * Workers call this instead of dismissProgress, so the dismissal goes through
         * RefreshHandler as message 5. The direct call only runs if handler is null.
         */
        final void dismissLater(){
                if(handler!=null){
                        handler.sendEmptyMessage(5);
                }else{
                        dismissProgress();
                }
        }

        /**
         * Initialized when the helper is constructed, before the constructor body runs, so it is
         * set before any deletion can start.
         */
        private Handler handler = new RefreshHandler(this);
        
        /** Display the progress bar 显示进度条*/
	private void showProgress() {
		// Replaces the shared static dialog with a new one in mode 5; any earlier instance is no
		// longer referenced.
		progressDialog = new LoadingDialog(context);
		progressDialog.setMode(5);
	}

        /** Dismiss the progress bar 关闭进度条*/
	final void dismissProgress() {
		   // Also closes the folder manager, if present, when the deletion work ends.
		   if(folderManager != null){
		           folderManager.dismiss();
		   }
		
		// Setting the field back to null makes repeated calls no-ops and makes isProgressShowing
		// return false.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** Is the progress bar displayed 进度条是否正在显示*/
	public static boolean isProgressShowing() {
		// True only if a dialog exists and is currently on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}
}
