/*
 * Finishes opening a document each time a message arrives; the message's own fields are not read.
 * When dialogState is 1 it only creates and shows a new password dialog and resets the state to 0,
 * so the next message, which PasswordBroadcastReceiver sends after a correct password, goes on to
 * the display step. The display step hides the flip layout, hands a valid document to the chapter
 * list and fills the gallery with a PdfPageAdapter selected on the saved page; an invalid document
 * ends the activity with a toast.
 */
package com.obletec.bplusc.reader.pdf;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.pdf.gallery.PdfPageAdapter;
import com.zensario.client.R;

/**
 * activity handler处理
 */
class MainActivityHandler extends Handler
{
    final PDFMainActivity activity;

    MainActivityHandler(PDFMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // 如果是密码文件，首先弹出密码输入框
        if (1 == activity.dialogState)
        {
            activity.passwordDialog = new PasswordDialog(activity);
            if (null != activity.passwordDialog
                    && !activity.passwordDialog.isShowing())
            {
                activity.passwordDialog.show();
                activity.dialogState = 0;
                return;
            }
        }

        // 显示gallery
        if (null != activity.flipLayout)
        {
            activity.flipLayout.setHidden(true);
        }
        // A zero handle from GetDoc() counts as a failed open, the same as a null document, and
        // takes the toast-and-finish branch.
        if (null != activity.foxitDoc && 0 != activity.foxitDoc.GetDoc())
        {
            PDFMainActivity.chapterListPage.setDocument(activity.foxitDoc);

            if (activity.gallery != null)
            {
                int page = activity.loadSavedPage();
                activity.pageAdapter = new PdfPageAdapter(activity,
                        activity.foxitDoc, activity.pageCount,
                        activity.chapterTitle);
                activity.gallery.setAdapter(activity.pageAdapter);
                activity.gallery.setSelection(page);
            }
        }
        else
        {
            Toast.makeText(activity.appContext, R.string.open_pdf_failed,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

}
