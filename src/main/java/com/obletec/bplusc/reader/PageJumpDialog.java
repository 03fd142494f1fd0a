/*
 * Shows a number-entry dialog for jumping to a page from 1 to pageCount, and rebuilds it with an
 * error title when the input is empty or out of range. The constructor shows the dialog at once;
 * the confirm and cancel listeners read pageEditText and call back through jumpListener or
 * cancelListener, and getPageNumber parses the saved text afterwards. Each rebuild replaces the
 * shared dialog and pageEditText fields.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.EditTextWithDel;
import com.zensario.client.R;

public class PageJumpDialog{

	private final String TAG = "PageJumpAlertDialog";
	/**
	 * Modes passed to buildDialog.
	 */
	private final int MODE_JUMP = 0;
    /**
     * Package-visible so PageJumpConfirmListener can choose the mode to rebuild with.
     */
    final int MODE_EMPTY = 1;
    final int MODE_INVALID = 2;
	
    private String pageJumpTag;
    protected LayoutInflater inflater;
    int pageCount;
    private Context context;
    private ConfirmDialog dialog = null;
    /**
     * Trimmed input saved on confirm; null before the first confirm, so getPageNumber returns -1
     * until then.
     */
    String pageNumberText;
    /**
     * Null until setJumpListener is called, which can only happen after the constructor has shown
     * the dialog.
     */
    PageJumpListener jumpListener;
    PageJumpListener cancelListener;
    EditTextWithDel pageEditText = null;
    
    public PageJumpDialog(Context mContext, int pageCount){
    	context = mContext;
    	this.pageCount = pageCount;
    	initFields();
        showDialog();
    }
    
    private void initFields() {
        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Hint text joins the page jump prefix, the page count and the page suffix.
        pageJumpTag = context.getString(R.string.util_page_jump_tag) + pageCount + context.getString(R.string.util_page_text);
        jumpListener = null;
    }
    
    private void showDialog() { 
    	buildDialog(MODE_JUMP);
    }

	void buildDialog(int tag) {
        final ConfirmDialog selectdialog = new ConfirmDialog( context, 0, 2);
        View view = inflater.inflate(R.layout.page_jump_alert, null);
        TextView head = (TextView) view.findViewById(R.id.page_jump_head);
        // Empty and invalid modes set the same error title; every listed mode hides the head line,
        // and any other mode leaves the title unset.
        switch (tag) {
		case MODE_JUMP:
			selectdialog.setDialogTitle(R.string.readoneline_menu_jump);
			head.setVisibility(View.GONE);
			break;
		case MODE_EMPTY:
			selectdialog.setDialogTitle(R.string.page_text_wrong);
			head.setVisibility(View.GONE);
			break;
		case MODE_INVALID:
			selectdialog.setDialogTitle(R.string.page_text_wrong);
			head.setVisibility(View.GONE);
			break;
		default:
			break;
		}
        final TextView next = (TextView) view.findViewById(R.id.page_jump_next);
        next.setText(pageJumpTag);
        
        pageEditText = (EditTextWithDel) view.findViewById(R.id.page_jump_edit);
        pageEditText.setDrawables(null, null, null, null, false);
        // only number
        pageEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pageEditText.setOnFocusChangeListener(new PageJumpFocusListener(this));
        selectdialog.setBodyView( view );
        
        selectdialog.setPositiveButton(R.string.button_confirm, new PageJumpConfirmListener(this, selectdialog));
        selectdialog.setNegativeButton(R.string.button_cancel, new PageJumpCancelListener(this, selectdialog));
        
        selectdialog.setCancelable(false);
        
        // The previous dialog is dismissed before the new one is shown, so a rebuild leaves one
        // dialog on screen.
        if ( dialog != null && dialog.isShowing() ) {
        	dialog.dismiss();
        	dialog = null;
        }
        
        dialog = selectdialog;
        dialog.show();
        Button confirmBt = dialog.getDialogButton(1);
        // Moving focus down from the edit box goes to the dialog button at index 1.
        pageEditText.setNextFocusDownId(confirmBt.getId());
    }
    
    public int getPageNumber() {
        if ( isValidPageNumber(pageNumberText, pageCount) ) {
            return Integer.parseInt(pageNumberText);
        }
        return -1;
    }
    
    public void setJumpListener(PageJumpListener listener) {
        jumpListener = listener;
    }

    final boolean isValidPageNumber(final String str, int maxPage) {
    	Logger.error(TAG, "checkPagenumber");
    	if ( str == null ) {
    		Logger.error(TAG, "str null");
    		return false;
    	}
        Logger.error(TAG, "checkPagenumber 1");
        // At most four digits, so parseInt never overflows; "12345" is rejected whatever maxPage
        // is.
        if ( str.length() == 0 || str.length() > 4) {
        	Logger.error(TAG, "str len 0");
            return false;
        }
        
        Logger.error(TAG, "checkPagenumber 2");
        // Any non-digit, including a sign, fails before parsing, so "-3" and "+3" are rejected.
        for (int i = str.length() - 1; i >= 0; i--) {
            char ch = str.charAt(i);
            if ( ch < '0' || ch > '9') {
            	Logger.error(TAG, "str not int");
                return false;
            }
        }
        
        Logger.error(TAG, "checkPagenumber3");        
        int num = Integer.parseInt(str);
        
        // Valid range is 1 to maxPage inclusive: with maxPage 300, "300" passes while "0" and
        // "0000" fail.
        if ( num > maxPage || num <= 0) {
        	Logger.error(TAG, "str number wrong");
            return false;
        }
        return true;
    }

    
}
