/*
 * Asks the user to confirm downloading the plugin whose id comes in the fragment arguments. It
 * holds the state that the confirm and cancel listeners share: the host activity, the lifecycle
 * callback, the plugin id and info, and the plugin type and handler chosen on confirm. Request
 * results go to resultHandler, a PluginDownloadHandler bound to this fragment.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.obletec.bplusc.util.StorageUtil;
import com.zensario.client.R;

public class PluginDownloadDialog extends DialogFragment{
	Activity activity;
	LifecycleCallback callback;

	String pluginId;
	PluginInfoData pluginInfo;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must hold "plugid", since pluginId.equals below throws on null; "callback"
		// may be absent, because both listeners check it for null.
		Bundle b=getArguments();
		pluginId=b.getString("plugid");
		callback=(LifecycleCallback)b.get("callback");
		activity=getActivity();
		final ConfirmDialog alertDialog = new ConfirmDialog(
				activity, 0, 2);
		final LayoutInflater factory = LayoutInflater.from(activity);
		final View textEntryView = factory.inflate(
				R.layout.bookstore_dialog, null);
		LinearLayout lin = (LinearLayout) textEntryView.findViewById(R.id.line_layout);
		lin.setVisibility(View.VISIBLE);
		((TextView)textEntryView.findViewById(R.id.TitleText)).setText(R.string.book_reader_exit_remind);

		TextView content = ((TextView) textEntryView
				.findViewById(R.id.DialogText));
		content.setTextColor(ResourceManager
				.getColorResource(R.color.content_text_color));
		content.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout rRemember = (RelativeLayout) textEntryView
				.findViewById(R.id.DialogLinearLayout_checkbox);
		rRemember.setVisibility(android.view.View.GONE);

		// Only ids "0203", "0204" and "0202" get a specific message; any other id leaves the
		// DialogText view with its layout text.
		if (pluginId.equals("0203")) {
			content.setText(R.string.plug_in_pdf_download_confirm);
		}
		else if (pluginId.equals("0204")) {
			content.setText(R.string.plug_in_office_download_confirm);
		}
		else if (pluginId.equals("0202")) {
			content.setText(R.string.plug_in_video_download_confirm);
		}

		alertDialog.setContentLayout(textEntryView);
		alertDialog.setConfirmButton(R.string.confirm_button,
				new ConfirmClickListener(this,alertDialog));
		alertDialog.setCancelButton(R.string.plug_in_manage_status_cancel,
				new CancelClickListener(this,alertDialog));
		// The dialog is shown here as well as returned to the DialogFragment.
		alertDialog.show();
		return alertDialog;
	}

	Handler pluginHandler;
	String pluginType;
	Handler resultHandler=new PluginDownloadHandler(this);

    final boolean hasEnoughSpace(){
        boolean hasEnoughInternalSpace=true;
        // Requires 5 MB (5242880 bytes) free in phone-storage mode and 20 MB (20971520 bytes)
        // otherwise; below that it shows a toast and returns false.
        long spaceLeft=StorageUtil.isPhoneStorage()?5242880L:20971520L;
        if (StorageUtil.getFreeSpace() < spaceLeft){
            hasEnoughInternalSpace=false;
            Toast.makeText(activity, R.string.download_notenough_space, Toast.LENGTH_SHORT).show();
        }
        return hasEnoughInternalSpace;
    }
}
