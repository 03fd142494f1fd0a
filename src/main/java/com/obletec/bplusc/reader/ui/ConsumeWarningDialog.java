/*
 * Builds and shows a one-off warning dialog from consume_warning_layout with the given title and
 * text. The in-layout close button and the dialog's positive button both get listeners that hold
 * the same ConfirmDialog. The dialog can also be closed with back or by touching outside it.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensario.client.R;

public class ConsumeWarningDialog {

    public static void showWarning(final Context context, String titleText, String contentText) {
        final ConfirmDialog mConsumeWarningDialog = new ConfirmDialog(context,
                0, 0);
        LayoutInflater factory = LayoutInflater.from(context);
        // Inflated without a parent, so the inflater applies none of the root's layout parameters;
        // setView then places the view in the dialog.
        View warningLayout = factory.inflate(R.layout.consume_warning_layout,
                null);
        TextView title = (TextView) warningLayout.findViewById(R.id.title);
        title.setTextColor(ResourceManager.getColorResource(R.color.blue));
        title.setText(titleText);
        TextView warningTxt = (TextView) warningLayout.findViewById(R.id.consume_warning_text);
        warningTxt.setText(contentText);
        Button close = (Button) warningLayout.findViewById(R.id.close);
        close.setOnClickListener(new ConsumeWarningCloseListener(mConsumeWarningDialog));
        mConsumeWarningDialog.setView(warningLayout).setPositiveButton(
                R.string.setting_alert_ok, new ConsumeWarningOkListener(mConsumeWarningDialog));
        mConsumeWarningDialog.setCancelable(true);
        mConsumeWarningDialog.setCanceledOnTouchOutside(true);
        mConsumeWarningDialog.show();
    }
}
