package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.net.HttpServiceManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.AfterLoginCallback;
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
    /**
     * Set in onCreate and cleared in onDestroy only by the page it still points to; null while no
     * page is open.
     */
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

    /**
     * Returns the same object as getInstance().
     */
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
        // Without product info or a product type, productType stays "".
        if (productInfo != null && productInfo.getProductType() != null)
        {
            productType = productInfo.getProductType();
        }
        webView = new JSWebView(this);
        webView.setWebViewClient(new ProductWebViewClient(this));
        webView.setWebChromeClient(new ProductWebChromeClient(this));
        webView.setJsObserver(this);
        setContentView(webView);
        // The product is asked for only after this login.
        LoginManager.login(this, new ProductInfoLoginCallback(this));
    }

    @Override
    protected void onDestroy()
    {
        // A page destroyed after a newer one was created leaves the newer page's reference in
        // place.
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
        // Returns the catalog id, "" without product info.
        return productInfo == null ? "" : productInfo.getCatalogId();
    }

    /** Logs in first, then resends the request named by requestType (see ProductResendCallback). */
    void loginFor(String requestType)
    {
        final ProductResendCallback resend = new ProductResendCallback(this, requestType);
        LoginManager.login(this, new AfterLoginCallback()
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
        // Set while a request is out so that handleJSCallback ignores page buttons; handleResult
        // clears it.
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
        // Without product info, the catalog id and promotion type go out as null.
        params.putString("catalogId", productInfo == null ? null : productInfo.getCatalogId());
        params.putString("promotionType", productInfo == null ? null : productInfo.getPromotionType());
        // Only catalogType 2 goes to the batch download; any other value subscribes.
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
            // A failed product request leaves the page as it was drawn.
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
            // Any status other than "0" gives 1, after the message above has been shown.
            setResult("0".equals(status) ? RESULT_OK : 1);
            finish();
        }
    }

    /**
     * The product page: a block for each part of the product, in the block of the product's template its fee
     * description names (title, order, button class); each button's id (btn_id) names the request it sends.
     */
    void showProductPage()
    {
        TemplateManager templates = new TemplateManager(this);
        TemplateInfo template = null;
        // A template already on disk is used at once. Otherwise it is fetched, and this call still
        // draws the page with a default TemplateInfo.
        if (productInfo.templateName != null && templates.hasXmlFile(productInfo.templateName, productInfo.templateVersion))
        {
            template = TemplateInfo.parse(templates.getXmlPath(productInfo.templateName, productInfo.templateVersion));
        }
        else if (productInfo.templateName != null)
        {
            // the template and its pictures: this page is drawn again once they are there
            final TemplateManager fetched = templates;
            templates.onImagesReady = new Runnable()
            {
                @Override
                public void run()
                {
                    // The redraw is skipped once the page is finishing. hasXmlFile is checked
                    // again so that a fetch that brought no template does not redraw again.
                    if (!isFinishing() && fetched.hasXmlFile(productInfo.templateName, productInfo.templateVersion))
                    {
                        showProductPage();
                    }
                }
            };
            templates.downloadImage();
        }
        if (template == null)
        {
            template = new TemplateInfo();
        }
        // by block type of the template; 0: in no block
        String[] blocks = new String[6];
        // The chapter always gets a block. The catalog gets one only when there is a catalog id,
        // and the prepay only when getShowPrepay() is "1".
        addBlock(blocks, template, productInfo.getProductFeeType(), productInfo.getProductFeeDescription(), "subscribeContent",
                getString(R.string.product_buy_chapter) + " " + productInfo.price);
        if (productInfo.getCatalogId() != null)
        {
            addBlock(blocks, template, productInfo.getCatalogFeeType(), productInfo.getCatalogFeeDescription(),
                    "subscribeCatalog", getString(R.string.product_subscribe_catalog));
            if ("1".equals(productInfo.getShowPrepay()))
            {
                // No description, so the prepay adds only its button, in the catalog's block.
                addBlock(blocks, template, productInfo.getCatalogFeeType(), null, "batchDownloadChapter",
                        productInfo.getPrepayButtonDesc());
            }
        }
        if (productInfo.getFascicleId() != null)
        {
            addBlock(blocks, template, productInfo.getFascicleFeeType(), productInfo.getFascicleFeeDescription(),
                    "subscribeFascicle", getString(R.string.product_buy_fascicle));
        }
        if (productInfo.batchFascicleFeeDescription != null)
        {
            addBlock(blocks, template, productInfo.batchFascicleFeeType, productInfo.batchFascicleFeeDescription,
                    "batchDownloadFascicle", getString(R.string.btn_download_fascicle));
        }
        // press(id) sends chapterProductInfoClicked with {btn_id:id} over the bridge.
        // handleJSCallback matches btn_id against the ids passed to addBlock, so the two sets must
        // stay equal.
        StringBuilder page = new StringBuilder("<html><head><script>function press(id){window.bplusc.callBack("
                + "'chapterProductInfoClicked',JSON.stringify({btn_id:id}));}</script></head><body><h3>");
        page.append(TextUtils.htmlEncode(template.title)).append("</h3>");
        // blockDisplayOrder is "|"-separated block types. Entries outside 1..5 or naming an empty
        // block are skipped, and each block is emitted once because it is nulled. For example
        // "3|1" gives block 3, then 1, then the rest.
        for (String type : template.blockDisplayOrder.split("\\|"))
        {
            int index = StringUtils.toInt(type);
            if (index >= 1 && index <= 5 && blocks[index] != null)
            {
                page.append(blocks[index]);
                blocks[index] = null;
            }
        }
        // Block 0 and any blocks the order did not name follow in index order.
        for (String block : blocks)
        {
            page.append(block == null ? "" : block);
        }
        webPageLoading = true;
        // The base URL is the template directory, so relative picture paths in the page resolve
        // there.
        webView.loadDataWithBaseURL("file://" + templates.baseDir + "/", page.append("</body></html>").toString(),
                "text/html", "utf-8", null);
    }

    /** A part of the product in its block (type): the block's title, the fee description, the button (btn_id). */
    private void addBlock(String[] blocks, TemplateInfo template, int type, String description, String buttonId, String buttonText)
    {
        // For example, a fee type of 7 lands in block 0, which has no template block, so it gets
        // no title and no button class.
        type = type >= 1 && type <= 5 ? type : 0;
        TemplateBlock block = type == 0 ? null : template.blocks[type - 1];
        // A second part with the same type is appended to the same block; the title is written
        // only by the first part.
        StringBuilder html = new StringBuilder(blocks[type] == null ? "" : blocks[type]);
        if (blocks[type] == null && block != null)
        {
            html.append("<h4>").append(TextUtils.htmlEncode(block.title)).append("</h4>");
        }
        if (description != null)
        {
            html.append("<p>").append(TextUtils.htmlEncode(description)).append("</p>");
        }
        // The button's class comes from the block's map keyed by button id, and is empty when the
        // id has no entry.
        String buttonClass = block == null ? null : block.buttons.get(buttonId);
        html.append("<button class=\"").append(buttonClass == null ? "" : buttonClass).append("\" onclick=\"press('");
        html.append(buttonId).append("')\">").append(TextUtils.htmlEncode(buttonText == null ? "" : buttonText)).append("</button>");
        blocks[type] = html.toString();
    }

    /** A page button (btn_id): the chapter and the catalogs are confirmed first; volumes need a login. */
    @Override
    public void handleJSCallback(BPlusCWebView.Actions action, Bundle bundle)
    {
        // Buttons are ignored before product info exists and while a request or dialog is pending.
        if (action != BPlusCWebView.Actions.chapterProductInfoClicked || productInfo == null || dialogShowing)
        {
            return;
        }
        String buttonId = bundle.getString("btn_id");
        ConfirmDialog dialog = new ConfirmDialog(this, 0, 2);
        if ("subscribeContent".equals(buttonId))
        {
            dialog.setMessage(getString(R.string.reader_need_purchase) + ": " + productInfo.price)
                    .setPositiveButton(R.string.button_confirm, new ProductDialogBuyListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogCancelListener(this, dialog));
        }
        else if ("subscribeCatalog".equals(buttonId))
        {
            dialog.setMessage(StringUtils.isEmpty(productInfo.getSecondConfirmFeeDesc()) ? productInfo.getCatalogFeeDescription()
                    : productInfo.getSecondConfirmFeeDesc())
                    .setPositiveButton(R.string.button_confirm, new DownloadCatalogConfirmListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogCloseListener(this, dialog));
        }
        else if ("batchDownloadChapter".equals(buttonId))
        {
            dialog.setMessage(productInfo.getPrepaySecondConfirmFeeDesc())
                    .setPositiveButton(R.string.button_confirm, new PrepayCatalogConfirmListener(this, dialog))
                    .setNegativeButton(R.string.button_cancel, new ProductDialogDismissListener(this, dialog));
        }
        else
        {
            boolean volume = "subscribeFascicle".equals(buttonId);
            // An unknown btn_id does nothing.
            if (!volume && !"batchDownloadFascicle".equals(buttonId))
            {
                return;
            }
            // Volume requests have no confirm dialog. Without a login, ProductResendCallback sends
            // them after the login.
            if (!HttpServiceManager.getInstance().isLoggedIn())
            {
                loginFor(volume ? "requestIsFromFascicleSubscribeContent" : "requestIsBatchFascicleDownload");
            }
            else if (volume)
            {
                fascicleId = productInfo.getFascicleId();
                subscribePrice = productInfo.getSubscribePrice();
                subscribeFascicle();
            }
            else
            {
                batchFascicleDownload();
            }
            return;
        }
        // Further buttons are blocked while the dialog is up.
        dialogShowing = true;
        dialog.show();
    }
}
