package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.BatchDownloadChapterPresenter;
import com.obletec.bplusc.presenter.BatchDownloadFasciclePresenter;
import com.obletec.bplusc.presenter.GetContentProductInfoPresenter;
import com.obletec.bplusc.presenter.SubscribeCatalogPresenter;
import com.obletec.bplusc.presenter.SubscribeContentPresenter;
import com.obletec.bplusc.presenter.SubscribeFasciclePresenter;
import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.reader.ui.ConfirmDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.zensario.client.R;

/**
 * Product page of a chapter that must be bought: the server's product (chapter, volume, volumes,
 * catalog and its prepay) shown as a page in the product's charge template, each with its button;
 * the page's buttons come back through the JS bridge (chapterProductInfoClicked, btn_id). Purchases
 * are the server's: its answer is shown and a refusal ends the page with result 1.
 */
public class ChapterProductRichInfo extends CMActivity implements JSWebView.JsObserver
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

    final ProductCatalogHandler catalogHandler = new ProductCatalogHandler(this);

    JSWebView webView;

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
        webView = new JSWebView(this);
        webView.setWebViewClient(new ProductWebViewClient(this));
        webView.setWebChromeClient(new ProductWebChromeClient(this));
        webView.setJsObserver(this);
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

    /** The common catalog (1) is subscribed; the prepay catalog (2) is the batch of chapters paid ahead. */
    void requestCatalog()
    {
        dialogShowing = true;
        Bundle params = purchaseParams();
        params.putString("catalogId", productInfo == null ? null : productInfo.getCatalogId());
        params.putString("promotionType", productInfo == null ? null : productInfo.getPromotionType());
        if (catalogType == 2)
        {
            new BatchDownloadChapterPresenter(this, catalogHandler).requestWithParams(params);
        }
        else
        {
            new SubscribeCatalogPresenter(this, catalogHandler).requestWithParams(params);
        }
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
        if (action == 12 && "7071".equals(status))
        {
            // the session ended: logged in again, the product is asked for again
            new ErrorDialogHelper(this).handleError(true, status, new ProductRetryCallback(this));
        }
        else if (!"0".equals(status))
        {
            Toast.makeText(this, ErrorMessages.getMessage(status), Toast.LENGTH_SHORT).show();
        }
        else if (action == 12)
        {
            productInfo = (ContentProductInfo) data;
            fascicleHelper = productInfo;
            showProductPage();
        }
        // a purchase's answer (8 chapter, 24 volume, 77 volumes, 11 catalog, 94 prepay): bought, or
        // result 1 as the readers read a refusal
        if (action == 8 || action == 24 || action == 77 || action == 11 || action == 94)
        {
            setResult("0".equals(status) ? RESULT_OK : 1);
            finish();
        }
    }

    /** The product page: the template named by the product (when it is here) titles its blocks. */
    void showProductPage()
    {
        TemplateManager templates = new TemplateManager(this);
        TemplateInfo template = null;
        if (productInfo.templateName != null && templates.hasXmlFile(productInfo.templateName, productInfo.templateVersion))
        {
            template = TemplateInfo.parse(templates.getXmlPath(productInfo.templateName, productInfo.templateVersion));
        }
        else if (productInfo.templateName != null)
        {
            // the template and its pictures, for the pages after this one
            templates.downloadImage();
        }
        if (template == null)
        {
            template = new TemplateInfo();
        }
        StringBuilder page = new StringBuilder("<html><head><script>function press(id){window.bplusc.callBack("
                + "'chapterProductInfoClicked',JSON.stringify({btn_id:id}));}</script></head><body><h3>");
        page.append(TextUtils.htmlEncode(template.title)).append("</h3>");
        appendBlock(page, template, productInfo.getProductFeeType(), productInfo.getProductFeeDescription(), "product",
                getString(R.string.product_buy_chapter) + " " + productInfo.price);
        if (productInfo.getFascicleId() != null)
        {
            appendBlock(page, template, productInfo.getFascicleFeeType(), productInfo.getFascicleFeeDescription(),
                    "fascicle", getString(R.string.product_buy_fascicle));
        }
        if (productInfo.batchFascicleFeeDescription != null)
        {
            appendBlock(page, template, productInfo.batchFascicleFeeType, productInfo.batchFascicleFeeDescription,
                    "batchFascicle", getString(R.string.btn_download_fascicle));
        }
        if (productInfo.getCatalogId() != null)
        {
            appendBlock(page, template, productInfo.getCatalogFeeType(), productInfo.getCatalogFeeDescription(),
                    "catalog", getString(R.string.product_subscribe_catalog));
            if ("1".equals(productInfo.getShowPrepay()))
            {
                appendBlock(page, template, 0, null, "prepay", productInfo.getPrepayButtonDesc());
            }
        }
        webPageLoading = true;
        webView.loadDataWithBaseURL("file://" + templates.baseDir + "/",
                page.append("</body></html>").toString(), "text/html", "utf-8", null);
    }

    /** One block: the template's title of its type, the fee description and the button (its btn_id). */
    private void appendBlock(StringBuilder page, TemplateInfo template, int feeType, String description, String buttonId,
            String buttonText)
    {
        TemplateBlock block = feeType >= 1 && feeType <= 5 ? template.blocks[feeType - 1] : null;
        page.append("<div>");
        if (block != null)
        {
            page.append("<h4>").append(TextUtils.htmlEncode(block.title)).append("</h4>");
        }
        if (description != null)
        {
            page.append("<p>").append(TextUtils.htmlEncode(description)).append("</p>");
        }
        page.append("<button onclick=\"press('").append(buttonId).append("')\">");
        page.append(TextUtils.htmlEncode(buttonText == null ? "" : buttonText)).append("</button></div>");
    }

    /** A page button (btn_id): the chapter and the catalogs are confirmed first; volumes need a login. */
    @Override
    public void handleJSCallback(BPlusCWebView.Actions action, Bundle bundle)
    {
        if (action != BPlusCWebView.Actions.chapterProductInfoClicked || productInfo == null || dialogShowing)
        {
            return;
        }
        String buttonId = bundle.getString("btn_id");
        ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        if ("product".equals(buttonId))
        {
            dialog.setMessage(getString(R.string.reader_need_purchase) + ": " + productInfo.price)
                    .setPositiveButton(R.string.button_confirm, new ProductDialogBuyListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogCancelListener(this, dialog));
        }
        else if ("catalog".equals(buttonId))
        {
            dialog.setMessage(StringUtils.isEmpty(productInfo.getSecondConfirmFeeDesc()) ? productInfo.getCatalogFeeDescription()
                    : productInfo.getSecondConfirmFeeDesc())
                    .setPositiveButton(R.string.button_confirm, new DownloadCatalogConfirmListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogCloseListener(this, dialog));
        }
        else if ("prepay".equals(buttonId))
        {
            dialog.setMessage(productInfo.getPrepaySecondConfirmFeeDesc())
                    .setPositiveButton(R.string.button_confirm, new PrepayCatalogConfirmListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogDismissListener(this, dialog));
        }
        else
        {
            if (!HttpServiceManager.getInstance().isLoggedIn())
            {
                loginFor("fascicle".equals(buttonId) ? "requestIsFromFascicleSubscribeContent" : "requestIsBatchFascicleDownload");
            }
            else if ("fascicle".equals(buttonId))
            {
                fascicleId = productInfo.getFascicleId();
                subscribePrice = productInfo.getSubscribePrice();
                subscribeFascicle();
            }
            else if ("batchFascicle".equals(buttonId))
            {
                batchFascicleDownload();
            }
            return;
        }
        dialogShowing = true;
        dialog.show();
    }
}
