/*
 * Handles clicks on font item views. It clears the selection on all four font items, marks the
 * clicked one and applies the ReaderButton in its tag through applyButtonAction.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderButton;

class PageModeClickListener implements View.OnClickListener{

	final ReaderSettingMoreActivity outerActivity;

   PageModeClickListener(ReaderSettingMoreActivity activity) {
      super();
      this.outerActivity = activity;
   }

   @Override
   public void onClick(View view) {
   	
		
   	try{

   		// Clearing all four first leaves the clicked item as the one shown selected.
   		this.outerActivity.fontSystemItem.applySelected(false);
   		this.outerActivity.fontSongItem.applySelected(false);
   		this.outerActivity.fontPrintedItem.applySelected(false);
   		this.outerActivity.fontGroupItem.applySelected(false);

   		FontItemView v  = ((FontItemView)view);
   		v.applySelected(true);

   		ReaderButton index = (ReaderButton)(view.getTag());
   		ReaderSettingMoreActivity.applyButtonAction(this.outerActivity, index);
   	}catch (Exception e) {
   		e.printStackTrace();
   	}

   }

}
