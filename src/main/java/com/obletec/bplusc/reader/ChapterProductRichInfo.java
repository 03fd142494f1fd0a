package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.GetContentProductInfoPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.zensario.client.R;

/**
 * Product page of a chapter that must be bought: shows the product and asks to buy it. Purchases
 * are the server's: its answer is shown and a refusal ends the page with result 1.
 */
public class ChapterProductRichInfo extends CMActivity
{
    private static ChapterProductRichInfo instance;

    ContentProductInfo productInfo;

    String productType = "";

    String contentId;

    String chapterId;

    String fascicleId;

    String subscribePrice;

    ContentProductInfo fascicleHelper;

    DownloadContentController downloadTask;

    int catalogType;

    boolean dialogShowing;

    boolean webPageLoading;

    final ProductInfoHandler handler = new ProductInfoHandler(this);

    public static ChapterProductRichInfo getInstance()
    {
        return instance;
    }

    public static ChapterProductRichInfo getCurrentInfo()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
        chapterId = getIntent().getStringExtra("CHAPTER_ID_TAG");
        productInfo = (ContentProductInfo) getIntent().getSerializableExtra("CONTENT_PRODUCT_INFO");
        fascicleHelper = productInfo;
        if (productInfo != null && productInfo.getProductType() != null)
        {
            productType = productInfo.getProductType();
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new ProductWebViewClient(this));
        webView.setWebChromeClient(new ProductWebChromeClient(this));
        setContentView(webView);
        LoginManager.login(this, new ProductInfoLoginCallback(this));
    }

    @Override
    protected void onDestroy()
    {
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    public String getProductName()
    {
        return productInfo == null ? "" : productInfo.getProductTitle();
    }

    public String getCatalogName()
    {
        return productInfo == null ? "" : productInfo.getCatalogId();
    }

    /** Logs in first, then resends the request named by requestType (see ProductResendCallback). */
    void loginFor(String requestType)
    {
        final ProductResendCallback resend = new ProductResendCallback(this, requestType);
        LoginManager.login(this, new LoginCallback2()
        {
            @Override
            public void execute()
            {
                resend.resendRequest(true);
            }

            @Override
            public void onCancel()
            {
                resend.resendRequest(false);
            }
        });
    }

    void loadProductInfo()
    {
        requestProductInfo();
    }

    void requestProductInfo()
    {
        dialogShowing = true;
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        new GetContentProductInfoPresenter(this, handler).requestWithParams(params);
    }

    void requestCatalog()
    {
        dialogShowing = true;
        handler.obtainMessage(catalogType == 2 ? 94 : 93, 0, 0).sendToTarget();
    }

    void subscribeFascicle()
    {
        Bundle params = purchaseParams();
        params.putString("fascicleId", fascicleId);
        new SubscribeFasciclePresenter(this, handler).requestWithParams(params);
    }

    void batchFascicleDownload()
    {
        new BatchDownloadFasciclePresenter(this, handler).requestWithParams(purchaseParams());
    }

    void purchaseProduct()
    {
        new SubscribeContentPresenter(this, handler).requestWithParams(purchaseParams());
    }

    void resendPurchase(boolean loggedIn)
    {
        purchaseProduct();
    }

    private Bundle purchaseParams()
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("chapterId", chapterId);
        params.putString("productId", productInfo == null ? null : productInfo.getProductId());
        return params;
    }

    void handleResult(String status, int action, Object data)
    {
        dialogShowing = false;
        if (!"0".equals(status))
        {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        }
        else if (action == 12)
        {
            productInfo = (ContentProductInfo) data;
            ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
            dialog.setMessage(getString(R.string.reader_need_purchase) + ": " + productInfo.price)
                    .setPositiveButton(R.string.button_confirm, new ProductDialogBuyListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogCancelListener(this, dialog));
            dialog.show();
        }
        // a purchase's answer (8, 24, 77): bought, or result 1 as the readers read a refusal
        if (action == 8 || action == 24 || action == 77)
        {
            setResult("0".equals(status) ? RESULT_OK : 1);
            finish();
        }
    }
}
