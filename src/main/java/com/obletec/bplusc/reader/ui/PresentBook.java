package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.GetPresentBookInfoPresenter;
import com.obletec.bplusc.presenter.PresentBookPresenter;
import com.obletec.bplusc.presenter.xml.ResponseData;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.view.LoadingDialog;
import com.zensario.client.R;

import java.util.ArrayList;

/**
 * Gives a book (book_id, book_name) to a friend's number with a message: the book's present info
 * is asked for first (73), then the present is sent (74); PresentBookHandler handles both.
 */
public class PresentBook extends CMActivity
{
    static PresentBook currentInstance;
    String contentId;
    String msisdn;
    String resultCode;
    String bookInfo;
    EditText contentView;
    EditText numberView;
    TextView bookNameView;
    LoadingDialog loadingDialog;
    LoadingDialog progressDialog;
    Handler presenterHandler;
    float touchDownY;
    float touchUpY;
    int scrollPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The latest page; onDestroy clears it only while it still points here.
        currentInstance = this;
        setContentView(R.layout.present_book);
        // Null when the caller passed no book_id; it goes as it is into both requests.
        contentId = getIntent().getStringExtra("book_id");
        bookNameView = (TextView) findViewById(R.id.present_book_name);
        bookNameView.setText(getIntent().getStringExtra("book_name"));
        numberView = (EditText) findViewById(R.id.present_book_number);
        contentView = (EditText) findViewById(R.id.present_book_message);
        contentView.setOnTouchListener(new PresentBookTouchListener(this));
        findViewById(R.id.present_book_send).setOnClickListener(new PresentBookClickListener(this));
        loadingDialog = new LoadingDialog(this);
        progressDialog = new LoadingDialog(this);
        // Only the info request's dialog gets the cancel listener; loadingDialog, used for
        // sending, has none.
        progressDialog.setCancelListener(new PresentBookCancelListener(this));
        presenterHandler = new PresentBookHandler(this);
        progressDialog.showLoading();
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        // The info request starts at once; its answer comes back through presenterHandler.
        new GetPresentBookInfoPresenter(this, presenterHandler).requestWithParams(params);
    }

    @Override
    protected void onDestroy()
    {
        // A newer PresentBook may already have replaced the static; only this page's own reference
        // is cleared.
        if (currentInstance == this)
        {
            currentInstance = null;
        }
        super.onDestroy();
    }

    /** A number has been typed: the present can be sent. */
    boolean isSavePending()
    {
        // Whitespace alone does not count: "  " gives false.
        return numberView.getText().toString().trim().length() > 0;
    }

    /** Sends the present to the number typed, with the message. */
    void saveChanges()
    {
        // The trimmed number is kept, so requestPresent can send again without reading the field.
        msisdn = numberView.getText().toString().trim();
        requestPresent();
    }

    /** Sends (again) the present to the number kept. */
    void requestPresent()
    {
        loadingDialog.showLoading();
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("msisdn", msisdn);
        // The message is sent untrimmed and may be empty.
        params.putString("message", contentView.getText().toString());
        new PresentBookPresenter(this, presenterHandler).requestWithParams(params);
    }

    String parseResultCode(ResponseData data)
    {
        return text(data, "Response.ResultCode");
    }

    String parseBookInfo(ResponseData data)
    {
        return text(data, "Response.GetPresentBookInfoRsp.Description");
    }

    void showBook()
    {
        if (bookInfo != null)
        {
            // The description becomes the hint, seen only while the message is empty; null leaves
            // the old hint.
            contentView.setHint(bookInfo);
        }
    }

    /** The present was answered: "0" sent, else the server's message. */
    void applyResult(ResponseData data)
    {
        String code = parseResultCode(data);
        // Only the exact code "0" is success; a null or any other code gives the error toast.
        if ("0".equals(code))
        {
            Toast.makeText(this, R.string.present_book_sent, Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            String message = text(data, "Response.ResultMessage");
            // The server's message wins; the generic network hint shows only when none came back.
            Toast.makeText(this, message != null ? message : getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text of the first element at path; null when data is null or the path has no elements.
     */
    private static String text(ResponseData data, String path)
    {
        ArrayList<XmlElement> list = data == null ? null : data.getElements(path);
        return list == null || list.isEmpty() ? null : list.get(0).getText();
    }
}
