/*
 * Asks the user to confirm downloading the full book and starts that download on confirmation. The
 * DownloadTask travels in the fragment arguments under "BOOK_DESC_TAG". onCreateDialog wraps the
 * bookstore_dialog layout in a ReaderExitDialog, leaving only the message visible. Its OK button
 * goes to FullBookConfirmListener, which calls downloadFullBook and then dismisses.
 * downloadFullBook reads the task back, turns it into one download entry through
 * buildDownloadData, and passes it to DownloadContentController.startDownload in a bundle marked
 * IS_PRESET.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.book.ReaderExitDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预置包内书籍提示对话框，用户点击下载时用到
 */
public class FullBookDownloadDialog extends DialogFragment {

    /**
     * The task goes in the arguments bundle rather than a field, so downloadFullBook can read it
     * back after the fragment is recreated, since arguments are restored with it.
     */
    public static FullBookDownloadDialog newInstance(DownloadTask book) {
        FullBookDownloadDialog dialog = new FullBookDownloadDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("BOOK_DESC_TAG", book);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ReaderExitDialog m_exitDialog = new ReaderExitDialog(getActivity());
        View exitContentView = LayoutInflater.from(getActivity()).inflate(R.layout.bookstore_dialog, null);
        // The divider row, the title and the checkbox row of the shared layout are all hidden,
        // which leaves only the vertically centred message.
        LinearLayout line_layout = (LinearLayout) exitContentView.findViewById(R.id.line_layout);
        line_layout.setVisibility(View.GONE);

        TextView TitleText = (TextView) exitContentView.findViewById(R.id.TitleText);
        TitleText.setText(R.string.book_reader_exit_remind);
        TitleText.setVisibility(View.GONE);

        TextView textView = (TextView) exitContentView.findViewById(R.id.DialogText);
        textView.setTextColor(ResourceManager.getColorResource(R.color.content_text_color));
        textView.setText(R.string.preset_download_full_book);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout checkboxLayout = (RelativeLayout) exitContentView.findViewById(R.id.DialogLinearLayout_checkbox);
        checkboxLayout.setVisibility(View.GONE);

        m_exitDialog.addExtraView(exitContentView);
        m_exitDialog.setOkListener(new FullBookConfirmListener(this))
        .setCancelListener(new FullBookCancelListener(this));
        return m_exitDialog;
    }

    /**
     * 下载全本书
     */
    final void downloadFullBook() {
        // If the arguments hold no task, nothing is started and the method returns quietly.
        DownloadTask book = (DownloadTask) getArguments().getSerializable("BOOK_DESC_TAG");
        if (book != null) {
            ArrayList tasks = new ArrayList();
            // The map is filled from the task's fields as written, and author is used both as
            // bigLogo here and as imageUrl below. chargeMode and contentType are both fixed at
            // "1".
            HashMap<String, String> contentExts = new HashMap<String, String>();
            contentExts.put("contentID", book.contentId);
            contentExts.put("authorName", book.summary);
            contentExts.put("contentName", book.bookId);
            contentExts.put("bigLogo", book.author);
            contentExts.put("chargeMode", "1");
            contentExts.put("contentType", "1");
            tasks.add(DownloadContentController.buildDownloadData(contentExts, 1));

            Bundle bundle = new Bundle();
            bundle.putSerializable("datas", tasks);
            bundle.putString("imageUrl", book.author);
            bundle.putInt("DownloadType", 1);
            // The list, image and type keys match those in PresetBookDialog.downloadBook, but this
            // path sets IS_PRESET where that one sets isFlexible.
            bundle.putBoolean("IS_PRESET", true);
            DownloadContentController.getInstance(getActivity()).startDownload(bundle);
        }
    }
}
