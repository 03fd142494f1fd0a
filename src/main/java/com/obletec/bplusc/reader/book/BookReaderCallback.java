/*
 * Routes reader-setting events from the settings UI into the BookReader it was built with, mostly
 * through BookReader's static helpers, which take that reader as their first argument. Theme and
 * item events are passed straight on, and format changes also redraw the light panel and toolbar
 * under the night theme. The custom-format path reuses one spacing panel stored on the reader,
 * loads the reader's four saved progress values into it and shows it. It then applies at once the
 * spacings those progresses map to.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.prefs.PreferenceStore;
import com.obletec.bplusc.reader.ReaderButton;

class BookReaderCallback implements ReaderSettingListener {

   /**
    * The reader every callback acts on. Its fields (spacing panel, progress values, menu
    * controller, app context) are read and written directly.
    */
   final BookReader outerReader;

   BookReaderCallback(BookReader reader) {
      super();
      this.outerReader = reader;
   }

   @Override
   public void onThemeChanged(ReaderButton button) {
   	BookReader.applyTheme(this.outerReader, button);
   }

   @Override
   public void onFormatChanged(ReaderButton button) {
   	BookReader.applyFormat(this.outerReader, button);
   	// Formatting is applied first. Only in the night theme are the light panel and toolbar then
   	// refreshed as well.
   	if(PreferenceStore.isNightTheme()){
   		BookReader.refreshLightPanel(this.outerReader, false);
   		BookReader.refreshToolbar(this.outerReader, false);
   	}
   }

   @Override
   public void onReset() {
   	// The intent is built with the reader as its Context but is started through the reader's
   	// appContext.
   	Intent intent = new Intent(this.outerReader, ReaderSettingMoreActivity.class); 
   	this.outerReader.appContext.startActivity(intent);
   
   }

  

   @Override
   public void onItemSelected(ReaderButton button) {
   	BookReader.handleItemSelected(this.outerReader, button);
   }

   @Override
   public void onCustomFormat() {

   	// The panel is created once and kept on the reader, so later calls reuse it and the progresses
   	// set below overwrite what it showed before.
   	if( this.outerReader.spacingPanel == null){
   		this.outerReader.spacingPanel =  new ReaderSpacingPanel(this.outerReader.appContext);
   	}
   	
   	
   	this.outerReader.spacingPanel.setProgresses(this.outerReader.lineSpaceProgress, this.outerReader.paragraphSpaceProgress, this.outerReader.leftMarginProgress, this.outerReader.rightMarginProgress);
   	this.outerReader.spacingPanel.setSpacingListener(this.outerReader.touchListener);
   	this.outerReader.menuController.showPanel(this.outerReader.spacingPanel, ReaderButton.FORMATUSERDEFINED);
   	
   	
   	// The second argument follows the same order used in setProgresses above: line, paragraph,
   	// left margin, right margin.
   	float lineSpacing = ReaderSpacingPanel.toSpacingValue(this.outerReader.appContext, 0, this.outerReader.lineSpaceProgress);
   	float paragraphSpacing = ReaderSpacingPanel.toSpacingValue(this.outerReader.appContext, 1, this.outerReader.paragraphSpaceProgress);
   	float leftMargin = ReaderSpacingPanel.toSpacingValue(this.outerReader.appContext, 2, this.outerReader.leftMarginProgress);
   	float rightMargin = ReaderSpacingPanel.toSpacingValue(this.outerReader.appContext, 3, this.outerReader.rightMarginProgress);
   	BookReader.applySpacing(this.outerReader, lineSpacing, paragraphSpacing, leftMargin, rightMargin);
   	

   	
   }

}
