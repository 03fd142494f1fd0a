/*
 * Builds the exit-reminder dialog as a DialogFragment. onCreateDialog inflates the
 * bookstore_dialog layout, sets the reminder title, shows "TAG NUM: " plus AccountManager's tag
 * number as the message, hides the checkbox row and shows the single OK button. The layout becomes
 * the custom view of a ConfirmDialog. The OK button gets an ExitDialogListener that holds both
 * this fragment and that dialog, so the listener can act on either one.
 */
package com.obletec.bplusc.help;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.download.AccountManager;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

public class ExitRemindDialog extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		String tagNum = AccountManager.getTagNum();
	    
		LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The layout is inflated with no parent because it is handed to the ConfirmDialog through
        // setCustomView below.
        View layout =  inflater.inflate(R.layout.bookstore_dialog, null);
        
        TextView title = ((TextView)layout.findViewById(R.id.TitleText));
        title.setText(getActivity().getResources().getString(R.string.book_reader_exit_remind));
        TextView dialogMessageText=((TextView)layout.findViewById(R.id.DialogText));
        dialogMessageText.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        
		RelativeLayout checkbox = (RelativeLayout) layout.findViewById(R.id.DialogLinearLayout_checkbox);			
		dialogMessageText.setText("TAG NUM: "+tagNum.toString()+"    ");
        
        dialogMessageText.setPadding(0, 0, 0, 18 );
        checkbox.setVisibility(View.GONE);
        
		Button btn_ok = (Button) layout.findViewById(R.id.single_btn_ok);							        		
		btn_ok.setVisibility(View.VISIBLE);
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), 0, 1);
        confirmDialog.setCustomView(layout);
		btn_ok.setOnClickListener(new ExitDialogListener(this, confirmDialog));		
        return confirmDialog;
	}

}
