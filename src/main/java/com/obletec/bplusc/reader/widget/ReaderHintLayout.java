/*
 * Decides, per reader activity, whether to show a LoadingDialog hint, using flag and
 * client-version fields in the current user's database record. The host activity's class picks the
 * dialog type and which flag and version columns apply. A missing record is created, and a changed
 * version resets the flag. When the version matches, the hint shows only while the flag allows it.
 * Afterwards it enables page switching on the ComicReader instance once per layout and sets
 * migu_show_flag.
 */
package com.obletec.bplusc.reader.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obletec.bplusc.database.UserDatabase;
import com.obletec.bplusc.database.model.UserRecord;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.ErrorMessages;

public class ReaderHintLayout extends FrameLayout{
	private Activity activity; 
	/**
	 * Guards the ComicReader page-switch step so it runs at most once per instance.
	 */
	private boolean firstShow = true;
	/**
	 * Static, so shared by every instance; showHint passes it as mode, and any other mode skips
	 * all MnPaperReader branches.
	 */
	public static int paperReaderMode = 1;
	
	public ReaderHintLayout(Context context, boolean showInfo) {
		super(context);
		// Construction fails with ClassCastException unless the context is an Activity.
		activity = (Activity) context;
	}
	
	public void showHint(){
		showHintForMode(paperReaderMode);
	}
	
	public void clearBackground(){
		this.setBackgroundDrawable(null);
	}
	
	//This can make sure not click when dialog showing
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public void showHintForMode(int mode){
		// Dialog type follows the host class: 0 when nothing matches, and MnPaperReader gets 6
		// only when mode equals paperReaderMode.
		int type = 0;
		if (this.activity instanceof BookReader) {
			type = 4;
		}
		if (this.activity instanceof ComicReader) {
			type = 5;
		} else if (this.activity instanceof MagazineReader){
			type = 3;
		} else if (this.activity instanceof MnPaperReader && mode == ReaderHintLayout.paperReaderMode){
			type = 6;
		}
		
		UserDatabase userDatabase = UserDatabase.getInstance();
		UserRecord userRecord = userDatabase.getCurrentUser();
		String localClientVersionCode = ErrorMessages.getClientVersion();
		 
		try{
			ContentValues values = new ContentValues();
			// No user record yet: show the hint, then save a new record with the host reader's
			// flag on, the others off and every version field set to the running client version.
			if(userRecord == null){
				new LoadingDialog(activity, type).show();
				   values.clear();	
				   UserRecord record = new UserRecord();
				   
				   if(this.activity instanceof BookReader){
					   record.comicFlag = LoadingDialog.FLAG_OFF;
					   record.magazineFlag = LoadingDialog.FLAG_OFF;
					   record.bookFlag = LoadingDialog.FLAG_ON;
					   record.mnpaperFlag = LoadingDialog.FLAG_OFF;
					   record.paperFlag = LoadingDialog.FLAG_OFF;
				   }
				   
				  if(this.activity instanceof ComicReader){
					  record.comicFlag = LoadingDialog.FLAG_ON;
					  record.magazineFlag = LoadingDialog.FLAG_OFF;
					  record.bookFlag = LoadingDialog.FLAG_OFF;
					  record.mnpaperFlag = LoadingDialog.FLAG_OFF;
					  record.paperFlag = LoadingDialog.FLAG_OFF;
				  }else if(this.activity instanceof MagazineReader){
					  record.comicFlag = LoadingDialog.FLAG_OFF;
					  record.magazineFlag = LoadingDialog.FLAG_ON;
					  record.bookFlag = LoadingDialog.FLAG_OFF;
					  record.mnpaperFlag = LoadingDialog.FLAG_OFF;
					  record.paperFlag = LoadingDialog.FLAG_OFF;
				  }else if(this.activity instanceof MnPaperReader){
					  record.comicFlag = LoadingDialog.FLAG_OFF;
					  record.magazineFlag = LoadingDialog.FLAG_OFF;
					  record.bookFlag = LoadingDialog.FLAG_OFF;
					  if (mode == ReaderHintLayout.paperReaderMode) {
						  record.mnpaperFlag = LoadingDialog.FLAG_ON;
						  record.paperFlag = LoadingDialog.FLAG_OFF;
					  }
				  }
				  
				   record.userId = LoginModel.getUserId();
				   record.flagC  = LoadingDialog.FLAG_OFF;
				   record.flagF  = LoadingDialog.FLAG_OFF;
				   record.bookVersion = ErrorMessages.getClientVersion();
				   record.magazineClientVersion = ErrorMessages.getClientVersion();
				   record.comicClientVersion = ErrorMessages.getClientVersion();
				   record.extraN = ErrorMessages.getClientVersion();
				   record.bookClientVersion = ErrorMessages.getClientVersion();
				   record.mnpaperClientVersion = ErrorMessages.getClientVersion();
				   record.extraQ = ErrorMessages.getClientVersion();
				   userDatabase.saveRecord(record);	
			} else {

				// Defaults are flag FLAG_OFF and a null version, which never equals the local
				// version string, so an unmatched host, or MnPaperReader with another mode, takes
				// the mismatch branch.
				String flag = LoadingDialog.FLAG_OFF;
				String version = null;
				 if(this.activity instanceof BookReader){
					 flag = userRecord.bookFlag;
					 version = userRecord.bookClientVersion;
				 }
				 
				 if(this.activity instanceof ComicReader){
					 flag = userRecord.comicFlag;
					 version = userRecord.comicClientVersion;
				 }else if(this.activity instanceof MagazineReader){
					 flag = userRecord.magazineFlag;
					 version = userRecord.magazineClientVersion;
				 }else if(this.activity instanceof MnPaperReader){
					  if (mode == ReaderHintLayout.paperReaderMode) {
						  flag = userRecord.mnpaperFlag;
						  version = userRecord.mnpaperClientVersion; 
					  }
				  }
				 
				// Same client version: repeat the hint only while the stored flag permits it.
				if(localClientVersionCode.equals(version)){
					if(this.activity instanceof ComicReader){
						// For comics the flag is a counter: a stored 0, 1 or 2 shows the hint and
						// stores the value plus one, so a stored 2 shows it and writes 3, after
						// which it stops. A null or non-numeric flag throws and is caught below.
						int comicFlag = Integer.parseInt(flag);
						if(comicFlag >= 0 && comicFlag <= 2){
							new LoadingDialog(activity, type).show();
				    		values.clear();
				    		comicFlag++;
							values.put("user_comic_clicked_falg", comicFlag);
							userDatabase.updateRecord(values, "user_id=?", new String[]{userRecord.userId});
						}
					}else if(LoadingDialog.FLAG_OFF.equals(flag)){
						new LoadingDialog(activity, type).show();
				    	values.clear();
						 if(this.activity instanceof BookReader){
							 values.put("user_book_clicked_falg", 1);
						 }else if(this.activity instanceof MagazineReader){
						 values.put("user_magzine_clicked_falg", 1);
					    }else if(this.activity instanceof MnPaperReader){
							 if (mode == ReaderHintLayout.paperReaderMode) {
								 values.put("user_mnpaper_clicked_falg", 1);
							 }
						  }
						userDatabase.updateRecord(values, "user_id=?", new String[]{userRecord.userId});
					}
				} else {
					new LoadingDialog(activity, type).show();
					values.clear();
					 if(this.activity instanceof BookReader){
						 values.put("book_client_version",localClientVersionCode);
						  values.put("user_book_clicked_falg", 1);
					 }
					 
					 if(this.activity instanceof ComicReader){
						   values.put("comic_client_version",localClientVersionCode);
						   values.put("user_comic_clicked_falg", 1);
					 }else if(this.activity instanceof MagazineReader){
						 values.put("magzine_client_version",localClientVersionCode);
						 values.put("user_magzine_clicked_falg", 1);
					 }else if(this.activity instanceof MnPaperReader){
						 if (mode == ReaderHintLayout.paperReaderMode) {
							 values.put("mnpaper_client_version",localClientVersionCode);
							 values.put("user_mnpaper_clicked_falg", 1);
						 }
					 }
					 
					userDatabase.updateRecord(values, "user_id=?", new String[]{userRecord.userId});
				}
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		//the following message will let comic show page
		if (ComicReader.getInstance() != null && firstShow) {
			
    		// getInstance is checked for null first; firstShow then limits enabling and
    		// layout-done to the first call on this layout.
    		ComicReader.getInstance().setPageSwitchEnabled(true);
    		ComicReader.getInstance().onPageLayoutDone();
    		
    		firstShow = false;
		}
		
		/**
		 * for check if hint is showing
		 */
		if (ComicReader.getInstance() != null) {
			// Set on every call whenever a ComicReader instance exists, whichever reader hosts
			// this layout.
			ComicReader.getInstance().migu_show_flag = true;
		}
	}

	/** The hint shown while a page loads. */
	public void showLoading(){
		// Delegates to showHint, so it runs the same database checks and dialog logic with
		// paperReaderMode.
		showHint();
	}
}
