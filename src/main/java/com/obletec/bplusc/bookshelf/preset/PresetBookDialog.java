/*
 * Shows the details of one book and offers to download it. newInstance stores the DownloadTask
 * under "data", and onCreateDialog reads it back to fill a ConfirmDialog. The dialog uses the
 * task's bookId as its title and its summary as the author line. Its introduction is a string
 * resource followed by the task's resource text. The positive button goes to
 * PresetBookConfirmListener, which calls downloadBook and then dismisses. downloadBook passes the
 * single task, unconverted, to DownloadContentController.startDownload with isFlexible set.
 */
package com.obletec.bplusc.bookshelf.preset;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.model.DownloadTask;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.reader.ui.ResourceManager;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * 预置包内书籍提示对话框，用户点击下载时用到
 */
public class PresetBookDialog extends DialogFragment {

    /**
     * Builds the dialog with the task in its arguments bundle under "data", so onCreateDialog can read it
     * back when the dialog is recreated.
     */
    public static PresetBookDialog newInstance(DownloadTask book) {
        PresetBookDialog dialog = new PresetBookDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", book);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DownloadTask book = (DownloadTask) getArguments().getSerializable("data");

        ConfirmDialog dialog = new ConfirmDialog(getActivity(), 0, 2);

        RelativeLayout container = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_download_preset_book, null);
        ((TextView) container.findViewById(R.id.author_name)).setText(book.summary);
        ((TextView) container.findViewById(R.id.author_name)).setTextColor(ResourceManager.getColorResource(R.color.Unite_hint_text));

        SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.listening_introduce));
        // Only the first three characters of the listening_introduce string get the title colour.
        // The rest, including the appended resource text, keeps the hint colour set on the
        // TextView below.
        text.setSpan(new ForegroundColorSpan(ResourceManager.getColorResource(R.color.Unite_title_text)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(book.resource);

        TextView v = (TextView) container.findViewById(R.id.description);
        v.setTextColor(ResourceManager.getColorResource(R.color.Unite_hint_text));
        v.setText(text);

        dialog.setTitleText(book.bookId);
        dialog.setCustomView(container);
        // The negative button gets an empty label but still has its own PresetBookCancelListener.
        dialog.setPositiveButton(R.string.btn_download_preset_book, new PresetBookConfirmListener(this, book)).setNegativeButton("", new PresetBookCancelListener(this));

        return dialog;
    }

    /**
     * 下载书籍
     */
    void downloadBook(DownloadTask book) {
        Bundle bundle = new Bundle();
        // The task is listed as-is, without the buildDownloadData conversion used on the full-book
        // path.
        ArrayList<DownloadTask> books = new ArrayList<DownloadTask>();
        books.add(book);
        bundle.putSerializable("datas", books);
        bundle.putString("imageUrl", book.author);
        bundle.putInt("DownloadType", 1);
        bundle.putBoolean("isFlexible", true); // 弹性包
        DownloadContentController.getInstance(getActivity()).startDownload(bundle);
    }
}
