/*
 * Runs the client upgrade flow as an activity. onCreate registers DownloadStatusReceiver and reads
 * the intent's type extra. From it, the activity shows the local-main prompt or the forced prompt;
 * for other types it shows the skippable prompt after more than three deferrals, or else counts
 * one deferral and finishes with RESULT_SKIP. startDownload shows managed dialog 1, whose views
 * the receiver updates, while this package's listener classes switch among dialogs 1 to 4, delete
 * files and finish with a result code. The static isDialogShowing flag, shared by all instances
 * and listeners, makes a second launch finish at once while a prompt is up.
 */
package com.obletec.bplusc.upgrade;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.httpservice.constants.DownloadAction;
import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.InstallSoftAckPresenter;
import com.obletec.bplusc.reader.ui.ButtonDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.LogTracker;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

import java.math.BigDecimal;

/**
 * 升级组件类
 */
@SuppressWarnings("deprecation")
public class UpgradeDialog extends CMActivity {

	/** 日志输出TAG **/
	private String logTag = "UpgradeDialog";
	
	/** 区分强制升级对话框和非强制升级对话框的键值 */ 
	public static String dialogTypeKey = "upgrade_dialog_type";
	
	/** 判断是否支持升级 */
	private final boolean supportsUpdate = true;
	
	/**
	 * Result codes for setResult: QUIT after a user quit or cancel, SKIP after a counted deferral,
	 * FAILED after the downloaded apk has been handed to installApk.
	 */
	public static int RESULT_QUIT = 2;
	public static int RESULT_SKIP = 3;
	public static int RESULT_FAILED = 4;
	
	/** 升级对话框显示标志 */
	public static boolean isDialogShowing = false;
	
	/**
	 * Store-position value that refreshStoragePath compares against.
	 */
	private final String PHONE_STORAGE = "phone";
	
	/**
	 * Progress state written by DownloadStatusReceiver; the three views below stay null until
	 * onCreateDialog builds dialog 1.
	 */
	int progressPercent = 0;
	ProgressBar progressBar;
	TextView downloadSizeText;
	TextView downloadPercentText;
	/**
	 * Records which error dialog (3 or 4) was built last, so RetryDownloadListener knows which one
	 * to remove.
	 */
	int errorType = 0;
	private Button cancelButton;
	
	private String storagePath = "";

	/** 下载文件的路径 */
	String downloadFilePath;
	/**
	 * Copied from the latest non-idle broadcast as strings for reportInstallResult;
	 * ConfirmCancelListener reports them when the user abandons the download.
	 */
	String startTime; 
	String endTime; 
	String fileSize; 
	long elapsedTime;
	
	/**
     * 下载Dialog
     */
	private final int DIALOG_PROGRESS = 1;
	private final int DIALOG_CANCEL_CONFIRM = 2;
	private final int DIALOG_CONNECT_ERROR = 3;
	private final int DIALOG_FILE_ERROR = 4;
	
	/** 记录生命周期状态 **/
	private int lifecycleState = 0;

	/** 是否从本地主页面拉起升级窗口 **/
	boolean fromLocalMain = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered before the duplicate check, so even an instance that finishes at once has a
		// receiver for onDestroy's unconditional unregisterReceiver.
		IntentFilter downloadIntentFilter = new IntentFilter();
		downloadIntentFilter.addAction("CLIENT_UPDATE_BROADCASTcom.zensario.client");
		registerReceiver(downloadReceiver, downloadIntentFilter);
		
		// 升级confirm界面处理
		if (isDialogShowing){
			// 升级界面在当前界面已经被拉起的时候不重复拉起
			finish();
		} else {
			// 升级界面在当前界面没有被拉起的时候打开界面，并设置显示标志
			isDialogShowing = true;
		}
		lifecycleState = 1;
		// The extra defaults to 1, so an intent without it counts as a launch from the local main
		// screen.
		if (getIntent().getIntExtra(dialogTypeKey, 1) == 1) {
			// 表示从本地主页面中拉起,需要点击升级的confirmbutton
			fromLocalMain = true;
			LocalMainActivity.offlineDownloadFlag = false;
			showUpdateDialog();
		} else if (getIntent().getIntExtra(dialogTypeKey, 3) == 3) {
			// Reached only when the extra is present with a value other than 1, so this test
			// compares that stored value with 3.
			showForcedUpdateDialog();
		} else {	
			// The counter is stored as a string and parseInt throws on non-numeric text. For
			// example, a stored "3" becomes "4" and the activity finishes silently, while a stored
			// "4" shows the prompt without counting further.
			int updateCounter = Integer.parseInt(PreferenceStore.getUpdateCounter());
			if (updateCounter > 3) {
				// 升级数大于3的场合，弹出【升级\退出】提示框
				showSkippableUpdateDialog();
			} else {
				// 升级计数器加1
				updateCounter++;
				PreferenceStore.setUpdateCounter(String.valueOf(updateCounter));
				PreferenceStore.commit();
				// 设置跳过标志
				this.setResult(RESULT_SKIP);
				// The flag was set above, and no listener runs for this instance to clear it, so
				// it is cleared here.
				isDialogShowing = false;
				finish();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Makes the activity window visible again on each resume.
		this.setVisible(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// 升级confirm界面处理
		lifecycleState = 0;
		// Pairs with the registration in onCreate, which happens for every instance.
		unregisterReceiver(downloadReceiver);
		// Drops the static reference to a dialog that was built with this activity.
		if (forcedUpdateDialog != null) {
			forcedUpdateDialog = null;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Rounds half up to two places through BigDecimal, for example 3.14159 to 3.14. new
	 * BigDecimal(double) takes the double's exact binary value, so 1.005 rounds to 1.0.
	 */
	double roundToTwoDecimals(double d) {
	    return new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/**
	 * 下载完成后处理下载的文件
	 * @param url 下载文件的路径
	 */
	public void onDownloadError(String url) {
		// Called by the receiver for completion state 3: it hands the file to installApk, drops
		// the progress dialog, sets RESULT_FAILED, clears the flag and finishes.
		ErrorMessages.installApk(UpgradeDialog.this, url);
		// 删除下载框
		removeDialog(DIALOG_PROGRESS);
		setResult(RESULT_FAILED);
		isDialogShowing = false;
		finish();
	}
	
	/** 升级提示框 **/
	ButtonDialog updateDialog;
	
	// 是否显示升级提示框（强制更新）
	static ButtonDialog forcedUpdateDialog;
	
	/**
	 * 启动更新
	 */
	public void showUpdateDialog() {
		if (updateDialog == null || !updateDialog.isShowing()) {
			String update_message = PreferenceStore.getUpdateMessage();
			LayoutInflater updateInflater = LayoutInflater.from(this);
			View updateView = updateInflater.inflate(R.layout.update_dialog, null);
			updateView.setPadding(0, 0, 0, 0);
			TextView tv = (TextView) updateView.findViewById(R.id.dialog_text);
			tv.setMovementMethod(ScrollingMovementMethod.getInstance());
			if (null != update_message) {
				// CRLF breaks in the stored message become LF, and a trailing newline is added.
				tv.setText(update_message.replace("\r\n", "\n") + "\n");
			}
			updateDialog = new ButtonDialog(this, 0, 2);
			
			tv.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
			TextView tiv = (TextView) updateView.findViewById(R.id.title);
			tiv.setTextColor(ResourceManager.getColorResource(R.color.blue));
			TextView lv = (TextView) updateView.findViewById(R.id.dialog_line);
			lv.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.blue_line));

			final ButtonDialog alertDialog = new ButtonDialog(this, 0, 2);
			// Confirm starts the download through StartUpdateListener; the other button quits
			// through QuitClickListener.
			alertDialog.setTitleView(updateView)
					.setPositiveButton(R.string.update_confirm, new StartUpdateListener(this, alertDialog))
					.setNegativeButton(R.string.button_quit, new QuitClickListener(this, alertDialog));

			// 弹出窗口不可被取消
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	}
	
	/**
	 * 强制升级 提示框
	 */
	private void showForcedUpdateDialog() {
		// No new forced prompt is built while the static one is still showing.
		if (forcedUpdateDialog == null || !forcedUpdateDialog.isShowing()) {
			String message = PreferenceStore.getUpdateMessage();
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.update_dialog, null);

			TextView dialogText = (TextView) view.findViewById(R.id.dialog_text);
			dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());
			if (null != message) {
				dialogText.setText(message.replace("\r\n", "\n") + "\n");
			}
			
			dialogText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
			TextView tiv = (TextView) view.findViewById(R.id.title);
			tiv.setTextColor(ResourceManager.getColorResource(R.color.blue));
			TextView lv = (TextView) view.findViewById(R.id.dialog_line);
			lv.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.blue_line));

			forcedUpdateDialog = new ButtonDialog(this, 0, 2);
			// Both buttons and the key handler are separate listener classes, each given this
			// activity.
			forcedUpdateDialog.setTitleView(view)
					.setPositiveButton(R.string.button_confirm, new NetworkUpgradeListener(this))
					.setNegativeButton(R.string.button_cancel, new UpgradeCancelListener(this));

			forcedUpdateDialog.setOnKeyListener(new UpgradeKeyListener(this));

			// 弹出窗口不可被取消
			forcedUpdateDialog.setCancelable(false);
			forcedUpdateDialog.show();
		}
	}
	
	
	/** 重试等提示框 **/
	private void showSkippableUpdateDialog() {
		// 弹出【升级\退出】提示框
		String notPromptMessage = PreferenceStore.getUpdateMessage();

		// Unlike the other two prompts, this one is built without checking for a copy already
		// showing.
		LayoutInflater notPromptInflater = LayoutInflater.from(this);
		View notPromptView = notPromptInflater.inflate(R.layout.update_dialog,
				null);

		TextView dialogText = (TextView) notPromptView.findViewById(R.id.dialog_text);
		dialogText.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (null != notPromptMessage) {
			dialogText.setText(notPromptMessage.replace("\r\n", "\n") + "\n");
		}

		dialogText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
		TextView tiv = (TextView) notPromptView.findViewById(R.id.title);
		tiv.setTextColor(ResourceManager.getColorResource(R.color.blue));
		TextView lv = (TextView) notPromptView.findViewById(R.id.dialog_line);
		lv.setBackgroundDrawable(ResourceManager.getDrawable(R.drawable.blue_line));

		final ButtonDialog alertDialog = new ButtonDialog(this, 0, 2);
		alertDialog.setTitleView(notPromptView)
				.setPositiveButton(R.string.update_confirm, new RetryUpgradeListener(this, alertDialog))
				.setNegativeButton(R.string.not_prompt, new ExitUpgradeListener(this, alertDialog));

		// 弹出窗口不可被取消
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	
	/**
     * update service broadcast receiver
     */
    private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);
    
    /**
     * Reads the store position and, when it equals "phone", writes the same value back and
     * commits; the two log lines print the books directory before and after.
     */
    final void refreshStoragePath() {
    	Logger.error(logTag, "CM_Utility.getBookPath(): " + StorageUtil.getBooksDir());

        storagePath = PreferenceStore.getStorePosition();
        if (storagePath.equals(PHONE_STORAGE) == true) {
            PreferenceStore.setStorePosition(PHONE_STORAGE);
            PreferenceStore.commit();
        }
        Logger.error(logTag, "CM_Utility.getBookPath(): " + StorageUtil.getBooksDir());
    }
    
    /** downloadbook Handler  **/
		private Handler messageHandler = new Handler(new UpgradeMessageCallback(this));
		
		/**
		 * Returns true only for MEDIA_MOUNTED; any other state, read-only included, is logged to
		 * LogTracker with the 7008 offset code and gives false.
		 */
		final boolean isSdCardAvailable() {
			boolean sdCard = false;
			
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				 sdCard = true;
			} else {
				// ログを出力する。[sdcardレポート]
				String reportErrorCode = ErrorCodes.code03 + (ErrorCodes.codeBase3 + 7008);
				ErrorInfo reportErrorInfo = new ErrorInfo("Service", reportErrorCode, null);
				LogTracker.getInstance().logDebug(
						UpgradeDialog.this, reportErrorInfo, null,"UpgradeDialog"
								+ ".checkSDCard() entered.");
			}
			return sdCard;
		}
	
		/**
		 * Threshold is 5242880 bytes (5 MB); exactly 5 MB free counts as not enough.
		 */
		private boolean hasEnoughFreeSpace() {
			long freeSpace = this.getAvailableStorageBytes();
			
			if (freeSpace > 5242880L) {
				return true;
			}
			return false;
			
		}
		
		/**
		 * Available blocks times block size, both widened to long before multiplying; for example,
		 * 2000 blocks of 4096 bytes give 8192000, which passes the check above.
		 */
		private long getAvailableStorageBytes() {
			String path = StorageUtil.getExternalStoragePath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long countAvailableBlocks = stat.getAvailableBlocks();
			return countAvailableBlocks * blockSize;			
		}

        
        /**
         * Single-button notice that startDownload uses for the no-SD-card and no-space cases. It
         * hides the layout's checkbox row, and its OK button goes to CancelUpgradeListener.
         */
        private void showMessageDialog(String message) {
            final ButtonDialog alertDialog = new ButtonDialog(this, 0, 1);
            
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.bookstore_dialog, null);
            
            TextView title = (TextView) view.findViewById(R.id.TitleText);
            title.setText(R.string.book_reader_exit_remind);
            TextView dialogText = (TextView) view.findViewById(R.id.DialogText);
            dialogText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
            dialogText.setText(message);
            dialogText.setPadding(0, 0, 0, 15);
            dialogText.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.DialogLinearLayout_checkbox);
            rl.setVisibility(View.GONE);
            
            Button btn = (Button) view.findViewById(R.id.single_btn_ok);
            btn.setVisibility(Button.VISIBLE);
            // 设置重写的布局
            alertDialog.setBodyView(view);
            
            btn.setOnClickListener(new CancelUpgradeListener(this, alertDialog));
            
            alertDialog.setCancelable(false);
            alertDialog.show();            
        }
						
	/**
     * Callback for Dialog creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    		// Factory for managed dialogs 1 to 4. showDialog calls it once per id and reuses the
    		// result until removeDialog, which is why the listeners remove dialogs they want
    		// rebuilt.
    		ButtonDialog tmpdialog = null;
            switch (id) {
                case DIALOG_PROGRESS:
                	LayoutInflater inflater = LayoutInflater.from(this);
                	View progressView = inflater.inflate(R.layout.update, null);
                	// Assigning these fields is what lets DownloadStatusReceiver start updating
                	// the bar and labels.
                	progressBar = (ProgressBar) progressView.findViewById(R.id.progress_update);

                	progressBar.setProgressDrawable(ResourceManager.getDrawable(R.drawable.progress_horizontal));
                	downloadSizeText = (TextView) progressView.findViewById(R.id.download_size);
                	downloadSizeText.setTextColor(ResourceManager.getColorResource(R.color.gray));
                	downloadPercentText = (TextView) progressView.findViewById(R.id.download_percent);
                	downloadPercentText.setTextColor(ResourceManager.getColorResource(R.color.gray));
                    
                    TextView progressText = (TextView) progressView.findViewById(R.id.login_text_update);
                	progressText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));

                    // A 0 to 100 scale matches the receiver's integer percentage.
                    progressBar.setMax(100);
                    progressBar.setProgress(0);
                    
                    tmpdialog = new ButtonDialog(this, 0, 0);
                    tmpdialog.setTitleView(progressView);
                    cancelButton = (Button) progressView.findViewById(R.id.button_cancel);
                    // The cancel button hands the progress dialog to ShowDialogListener.
                    cancelButton.setOnClickListener(new ShowDialogListener(this, tmpdialog));
                    
                    tmpdialog.setCancelable(false);
                    break;
                case DIALOG_CANCEL_CONFIRM:
                	tmpdialog= new ButtonDialog(this, 0, 2);
                	
        	    	LayoutInflater cancelFactory = LayoutInflater.from(this);
        	    	View downloadCancelView = cancelFactory.inflate(R.layout.bookstore_dialog, null);           

                	TextView titleText = (TextView) downloadCancelView.findViewById(R.id.TitleText);
                    titleText.setText(R.string.book_reader_exit_remind);
                    titleText.setPadding(25, 0, 0, 0);
                    
                    TextView msg = (TextView) downloadCancelView.findViewById(R.id.DialogText);
                    msg.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
                    msg.setText(R.string.cancel_update_dialog_msg);
                    msg.setPadding(25, 0, 0, 0);
                    RelativeLayout relativeLyout = (RelativeLayout) downloadCancelView.findViewById(R.id.DialogLinearLayout_checkbox);
                    relativeLyout.setVisibility(View.GONE);
                    
                    // Confirm abandons the download through ConfirmCancelListener; cancel goes
                    // back to the progress dialog through ContinueDownloadListener.
                    tmpdialog.setTitleView(downloadCancelView)
        	    		.setPositiveButton(R.string.bookstore_reserve_confirm, new ConfirmCancelListener(this, tmpdialog))
        	    		.setNegativeButton(R.string.bookstore_reserve_cancel, new ContinueDownloadListener(this, tmpdialog));
                	
                	tmpdialog.setCancelable(false);
            		break;
                case DIALOG_CONNECT_ERROR:
                case DIALOG_FILE_ERROR:
                	// Connection and file errors share one layout and differ only in message text
                	// and the errorType they record.
                	tmpdialog = new ButtonDialog(this, 0, 2);
				
					LayoutInflater errFactory = LayoutInflater.from(this);
					View errorView = errFactory.inflate(R.layout.bookstore_dialog, null);
				
                	TextView errdialogTitle = (TextView) errorView.findViewById(R.id.TitleText);
                	errdialogTitle.setText(R.string.book_reader_exit_remind);
                	errdialogTitle.setPadding(25, 0, 0, 0);
            
                	TextView errDialogMsg = (TextView) errorView.findViewById(R.id.DialogText);
                	errDialogMsg.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
                	errDialogMsg.setPadding(25, 0, 0, 0);
                	RelativeLayout errCheckboxRelativeLayout = (RelativeLayout) errorView.findViewById(R.id.DialogLinearLayout_checkbox);
                	errCheckboxRelativeLayout.setVisibility(View.GONE);

                	if (id == DIALOG_CONNECT_ERROR) {
                		// 连接错误
                		errDialogMsg.setText(R.string.error_connect_update_dialog_msg);
                		errorType = DIALOG_CONNECT_ERROR;
                	} else {
                		// 文件错误
                		errDialogMsg.setText(R.string.error_file_update_dialog_msg);
                		errorType = DIALOG_FILE_ERROR;
                	}

                	tmpdialog.setTitleView(errorView)
        	    		.setPositiveButton(R.string.bookstore_reserve_confirm, new RetryDownloadListener(this,this, tmpdialog))
        	    		.setNegativeButton(R.string.bookstore_reserve_cancel, new CancelDownloadListener(this, tmpdialog));
                	
                	tmpdialog.setCancelable(false);                	
                	break;
            }
            // Null for any id outside 1 to 4.
            return tmpdialog;
    }

	/**
	 * Used by the receiver to exit: it sets the result, clears the shared flag and finishes.
	 */
	void finishWithResult(int result) {
		setResult(result);
		// 清除升级对话框显示标志
		isDialogShowing = false;
		finish();		
	}
	/**
	 * Packs the report into a Bundle for InstallSoftAckPresenter, which gets messageHandler as its
	 * callback. Null arguments are stored as null entries, and elapsedTime is cast to int for
	 * "time", so values above Integer.MAX_VALUE wrap.
	 */
	final void reportInstallResult(String isSuccessful, String type,
			String isNormal, String errorCode, String installSoftVersion, String guideVersion, 
			String startTime, String endTime, String size, long elapsedTime) {
		 Bundle bundle = new Bundle();
		 bundle.putString("isSuccessful", isSuccessful);
		 bundle.putString("type", type);
		 bundle.putString("isNormal", isNormal);
		 bundle.putString("errorCode", errorCode);
		 bundle.putString("installSoftVersion", installSoftVersion);
		 bundle.putString("startTime", startTime);
		 bundle.putString("endTime", endTime);
		 bundle.putString("size", size);
		 bundle.putString("guideVersion", guideVersion);
		 bundle.putInt("time", (int)elapsedTime);
		 
		// 上报安装软件结果
		InstallSoftAckPresenter installSoftAckPresenter =
		new InstallSoftAckPresenter(this, messageHandler);
		installSoftAckPresenter.requestWithParams(bundle);
	}
	
	 /**
	  * Needs a mounted SD card and more than 5 MB free; otherwise it shows only a notice dialog.
	  * When both hold, it shows the progress dialog and deletes the leftover _update.cfg and any
	  * earlier apk at the target path. It then pauses all downloads and requests DOWNLOAD_UPDATE
	  * with the stored URL.
	  */
	 final void startDownload() {
	 		String updateUrl = PreferenceStore.getUpdateUrl();
	 		if (isSdCardAvailable()) {
	 			// ConfirmCancelListener rebuilds this same path to delete the file; the path
	 			// itself is not passed to the presenter.
	 			final String fileSaveTo = StorageUtil.getExternalStoragePath() + "/Reader_zensario/Books/" +
	 				 AccountManager.getFileName(updateUrl) + ".apk";
	 			
	 			boolean hasEnoughSpace = hasEnoughFreeSpace();
	 			if (!hasEnoughSpace) {
	 				String alertMessage = getString(R.string.no_free_space_alert);
					showMessageDialog(alertMessage);
	 			} else {
					showDialog(DIALOG_PROGRESS);
					// 删除上次残留文件
					String oldUpdatePath = StorageUtil.getExternalStoragePath() +
							"/Reader_zensario/Books/_update.cfg";
		        	AccountManager.deleteFile(oldUpdatePath);

					AccountManager.deleteFile(fileSaveTo);
					
					// With no stored URL only a toast appears, and the progress dialog shown above
					// stays open.
					if (null == updateUrl) {
			    		Toast.makeText(UpgradeDialog.this, getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
					} else {
						// All other downloads are paused before the update request is sent.
						new DownloadContentPresenter(this, null, DownloadAction.DOWNLOAD_ALL_PAUSE)
						.requestWithParams(null);
						DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(this, null, DownloadAction.DOWNLOAD_UPDATE);
						Bundle parameters = new Bundle();
						parameters.putString("url", updateUrl);
						downloadPresenter.requestWithParams(parameters);
					}

	 			}
			} else {	
				// SD卡不可用，则提示不可下载
				showMessageDialog(getResources().getString(R.string.no_sccard_alert));
			}
	}
	
}
