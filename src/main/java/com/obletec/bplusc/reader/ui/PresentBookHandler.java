/*
 * Turns the results of the two present-book requests into screen changes. The numeric code in
 * msg.arg1 becomes text and is checked first: -1, 7071, 9003 and 9002 hide both indicators and go
 * to ErrorDialogHelper with a login callback that remembers msg.what, and 7187 shows the default
 * warning dialog. Otherwise what 73 handles the info result and what 74 handles the present
 * result. For the present result, the code parsed from the ResponseData body decides what happens.
 * The handler reads and writes PresentBook fields directly.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

class PresentBookHandler extends Handler{
    
    /**
     * The screen whose two indicators, result code, book info and finish are driven here;
     * listeners created by this handler reach the screen through this field.
     */
    final PresentBook book;
    
    PresentBookHandler(PresentBook book) {
        this.book = book;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int msgWhat = msg.what;

        // arg1 becomes decimal text, for example 9002 gives "9002"; this code is separate from the
        // code parsed from the response body further down.
        String resultCode = String.valueOf(msg.arg1);

        if (resultCode != null && (resultCode.equalsIgnoreCase("-1")
                || resultCode.equalsIgnoreCase("7071")
                || resultCode.equalsIgnoreCase("9003")
                || resultCode.equalsIgnoreCase("9002"))) {
            // loadingDialog belongs to the present request and progressDialog to the info request,
            // so both are hidden because the failing request could be either one.
            if (book.loadingDialog.isLoadingShown()) {
                book.loadingDialog.hideLoading();
            }
            if (book.progressDialog.isLoadingShown()) {
                book.progressDialog.hideLoading();
            }
            // When dismissDialogs returns true, no helper and no login callback are created, so
            // the request is not resent.
            if (!ErrorDialogHelper.dismissDialogs(PresentBook.currentInstance)) {
                ErrorDialogHelper helper = new ErrorDialogHelper(PresentBook.currentInstance);
                // msgWhat is passed on so the callback knows whether to resend the present request
                // (74) or the info request (73).
                helper.handleError(true, resultCode, new PresentBookLoginCallback(this, msgWhat));
            }
            return;
        } else if ("7187".equals(resultCode)) {
            if (book.loadingDialog.isLoadingShown()) {
                book.loadingDialog.hideLoading();
            }
            if (book.progressDialog.isLoadingShown()) {
                book.progressDialog.hideLoading();
            }
            LoginAlerts.showDefaultWarningDialog(PresentBook.currentInstance);
            return;
        }

        Toast toast;
        ResponseData responseData = null;
        // What 74 is the result of sending the present.
        if (msgWhat == 74) {
            //book present 
            if (resultCode == null) {
                if (book.loadingDialog.isLoadingShown()) {
                    book.loadingDialog.hideLoading();
                }
                toast = Toast.makeText(PresentBook.currentInstance, book.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else {
                // Any non-null code hides the present indicator at once, before the payload is
                // checked.
                book.loadingDialog.hideLoading();
            }
            responseData = (ResponseData) msg.obj;
            if (responseData == null) {
                if (book.loadingDialog.isLoadingShown()) {
                    book.loadingDialog.hideLoading();
                }
                toast = Toast.makeText(PresentBook.currentInstance, book.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            
            // From here on, the decision uses the code parsed from the response body rather than
            // arg1, and that code is kept in book.resultCode.
            book.resultCode = book.parseResultCode(responseData);
            
            if (book.resultCode != null ) {                    
                // Body code 0 parses the book info and shows it.
                if (book.resultCode.equalsIgnoreCase("0")) {
                    book.bookInfo = book.parseBookInfo(responseData);
                    book.showBook();                     
                } else if (book.resultCode.equalsIgnoreCase("2053")) {
                    ConfirmDialog dialog = new ConfirmDialog(PresentBook.currentInstance, 0, 2);
                    LayoutInflater MyInflater = LayoutInflater.from(PresentBook.currentInstance);
                    View moreNoticeDialog = MyInflater.inflate(R.layout.bookstore_dialog, null);
                    TextView TitleText = (TextView) moreNoticeDialog 
                            .findViewById(R.id.TitleText);
                    TitleText.setText(PresentBook.currentInstance.getResources()
                            .getString(R.string.book_reader_exit_remind));
                    TextView mTextView = (TextView) moreNoticeDialog
                            .findViewById(R.id.DialogText);
                    mTextView.setTextColor(ResourceManager
                            .getColorResource(R.color.content_text_color));
                    RelativeLayout mRelativeLayout = (RelativeLayout) moreNoticeDialog
                            .findViewById(R.id.DialogLinearLayout_checkbox);
                    mTextView.setText(PresentBook.currentInstance.getResources().getString(
                            R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay));
                    // This dialog does not use the checkbox row of the shared layout, so the row
                    // is hidden.
                    mRelativeLayout.setVisibility(View.GONE);
                    dialog.setView(moreNoticeDialog)
                            .setPositiveButton(
                                    R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay, 
                                    new DialogRetryListener(this, dialog))
                            .setNegativeButton(R.string.boutique_reserve_cancel, 
                                    new DialogDismissListener(this, dialog));
                	dialog.show();
                } else if (book.resultCode.equalsIgnoreCase("2017")) {
                	Toast.makeText(PresentBook.currentInstance, R.string.server_response_2017_present, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other body code shows its mapped message, or nothing if the mapping is
                    // null or empty.
                    String errorMessage = ErrorMessages.getMessage(book.resultCode);
                    if (errorMessage != null && !errorMessage.equalsIgnoreCase("")) {
                        toast = Toast.makeText(PresentBook.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }                   
            } else {
                //error
                String errorMessage = ErrorMessages.getMessage(resultCode);
                // When the body had no code, the message mapped from the arg1 code is shown,
                // falling back to the network error hint when it maps to nothing.
                if (errorMessage != null && errorMessage.length() > 0) {
                    toast = Toast.makeText(PresentBook.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast = Toast.makeText(PresentBook.currentInstance, R.string.network_error_hint, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            
        }
        else if (msgWhat == 73) {
            //book present info 
            if (resultCode == null) {
                if (book.progressDialog.isLoadingShown()) {
                    book.progressDialog.hideLoading();
                }
                if (book.loadingDialog.isLoadingShown()) {
                    book.loadingDialog.hideLoading();
                }
                toast = Toast.makeText(PresentBook.currentInstance, book.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                toast.show();
                book.finish();
            } else if(resultCode.equalsIgnoreCase("0")) {

                // What 73 is the info result. For arg1 0 the ResponseData is applied to the screen
                // before the indicators are hidden; a null payload toasts the network hint but
                // leaves the screen open.
                responseData = (ResponseData) msg.obj;
                if (responseData == null) {
                    if (book.progressDialog.isLoadingShown()) {
                        book.progressDialog.hideLoading();
                    }
                    if (book.loadingDialog.isLoadingShown()) {
                        book.loadingDialog.hideLoading();
                    }
                    toast = Toast.makeText(PresentBook.currentInstance, book.getString(R.string.network_error_hint), Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else {
                    book.applyResult(responseData);
                    
                    if (book.progressDialog.isLoadingShown()) {
                        book.progressDialog.hideLoading();
                    }
                    if (book.loadingDialog.isLoadingShown()) {
                        book.loadingDialog.hideLoading();
                    }
                }
            } else {
                if (book.progressDialog.isLoadingShown()) {
                    book.progressDialog.hideLoading();
                }
                if (book.loadingDialog.isLoadingShown()) {
                    book.loadingDialog.hideLoading();
                }
                String errorMessage = ErrorMessages.getMessage(resultCode);
                if (errorMessage != null && errorMessage.length() > 0) {
                    toast = Toast.makeText(PresentBook.currentInstance, errorMessage, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    toast = Toast.makeText(PresentBook.currentInstance, R.string.network_error_hint, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // A failed info request closes the screen, while the failures of the present
                // request above leave it open.
                book.finish();
            }
        }
    }

}
