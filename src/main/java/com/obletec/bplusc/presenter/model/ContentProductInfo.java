package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.presenter.parser.BatchProductInfo;
import java.util.ArrayList;

/**
 * What a content costs and how it can be bought.
 */
public class ContentProductInfo implements java.io.Serializable
{
    private String catalogId;
    /**
     * This class has no setter for subscribeCatalogId, productTitle, productType or reserveType,
     * so their getters return null unless the fields are filled another way, such as
     * deserialization.
     */
    private String subscribeCatalogId;
    private String chargeMode;
    private String productId;
    private String productTitle;
    private String productType;
    private String promotionType;
    private String reserveType;
    /**
     * The int fields default to 0 when never set, so an unset value cannot be told from a real 0.
     */
    private int batchFascicleBindButton;
    private int batchFascicleButtonType;
    /**
     * Stored as given, possibly null; this class has no getter for it.
     */
    private ArrayList<BatchProductInfo> batchProductInfoList;
    private int catalogBindButton;
    private int catalogButtonType;
    private String catalogChargeDesc;
    private String catalogFeeDescription;
    private int catalogFeeType;
    private String catalogName;
    private String catalogType;
    private String chargeText;
    private String couponInfo;
    private String fascicleChargeDesc;
    private String fascicleFeeDescription;
    private int fascicleFeeType;
    private String fascicleId;
    private String fascicleProductId;
    /**
     * False until setOrdered(true) is called.
     */
    private boolean ordered;
    private String prepayButtonDesc;
    private String prepaySecondConfirmFeeDesc;
    private int productBindButton;
    private int productButtonType;
    private String productChargeDesc;
    private String productFeeDescription;
    private int productFeeType;
    private String secondConfirmFeeDesc;
    /**
     * A string flag, not a boolean; this class does not interpret its text.
     */
    private String showPrepay;
    /**
     * Public fields are written directly, not through setters. Only price is read back here, by
     * getSubscribePrice.
     */
    public String batchFascicleFeeDescription;
    public int batchFascicleFeeType;
    public String bookName;
    public int isMixed;
    public String price;
    public String templateName;
    public String templateVersion;

    public String getCatalogId()
    {
        return catalogId;
    }

    public void setCatalogId(String catalogId)
    {
        this.catalogId = catalogId;
    }

    public String getSubscribeCatalogId()
    {
        return subscribeCatalogId;
    }

    public String getChargeMode()
    {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode)
    {
        this.chargeMode = chargeMode;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getProductTitle()
    {
        return productTitle;
    }

    public String getProductType()
    {
        return productType;
    }

    public String getPromotionType()
    {
        return promotionType;
    }

    public void setPromotionType(String promotionType)
    {
        this.promotionType = promotionType;
    }

    public String getReserveType()
    {
        return reserveType;
    }

    public void setBatchFascicleBindButton(int batchFascicleBindButton)
    {
        this.batchFascicleBindButton = batchFascicleBindButton;
    }

    public void setBatchFascicleButtonType(int batchFascicleButtonType)
    {
        this.batchFascicleButtonType = batchFascicleButtonType;
    }

    public void setBatchProductInfoList(ArrayList<BatchProductInfo> batchProductInfoList)
    {
        this.batchProductInfoList = batchProductInfoList;
    }

    public void setCatalogBindButton(int catalogBindButton)
    {
        this.catalogBindButton = catalogBindButton;
    }

    public void setCatalogButtonType(int catalogButtonType)
    {
        this.catalogButtonType = catalogButtonType;
    }

    public void setCatalogChargeDesc(String catalogChargeDesc)
    {
        this.catalogChargeDesc = catalogChargeDesc;
    }

    public void setCatalogFeeDescription(String catalogFeeDescription)
    {
        this.catalogFeeDescription = catalogFeeDescription;
    }

    public void setCatalogFeeType(int catalogFeeType)
    {
        this.catalogFeeType = catalogFeeType;
    }

    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
    }

    public void setCatalogType(String catalogType)
    {
        this.catalogType = catalogType;
    }

    public void setChargeText(String chargeText)
    {
        this.chargeText = chargeText;
    }

    public void setCouponInfo(String couponInfo)
    {
        this.couponInfo = couponInfo;
    }

    public void setFascicleChargeDesc(String fascicleChargeDesc)
    {
        this.fascicleChargeDesc = fascicleChargeDesc;
    }

    public void setFascicleFeeDescription(String fascicleFeeDescription)
    {
        this.fascicleFeeDescription = fascicleFeeDescription;
    }

    public void setFascicleFeeType(int fascicleFeeType)
    {
        this.fascicleFeeType = fascicleFeeType;
    }

    public String getFascicleId()
    {
        return fascicleId;
    }

    /**
     * Returns the public price field unchanged, as text.
     */
    public String getSubscribePrice()
    {
        return price;
    }

    public void setFascicleId(String fascicleId)
    {
        this.fascicleId = fascicleId;
    }

    public void setFascicleProductId(String fascicleProductId)
    {
        this.fascicleProductId = fascicleProductId;
    }

    public void setOrdered(boolean ordered)
    {
        this.ordered = ordered;
    }

    public void setPrepayButtonDesc(String prepayButtonDesc)
    {
        this.prepayButtonDesc = prepayButtonDesc;
    }

    public void setPrepaySecondConfirmFeeDesc(String prepaySecondConfirmFeeDesc)
    {
        this.prepaySecondConfirmFeeDesc = prepaySecondConfirmFeeDesc;
    }

    public void setProductBindButton(int productBindButton)
    {
        this.productBindButton = productBindButton;
    }

    public void setProductButtonType(int productButtonType)
    {
        this.productButtonType = productButtonType;
    }

    public void setProductChargeDesc(String productChargeDesc)
    {
        this.productChargeDesc = productChargeDesc;
    }

    public void setProductFeeDescription(String productFeeDescription)
    {
        this.productFeeDescription = productFeeDescription;
    }

    public void setProductFeeType(int productFeeType)
    {
        this.productFeeType = productFeeType;
    }

    public void setSecondConfirmFeeDesc(String secondConfirmFeeDesc)
    {
        this.secondConfirmFeeDesc = secondConfirmFeeDesc;
    }

    public void setShowPrepay(String showPrepay)
    {
        this.showPrepay = showPrepay;
    }

    /** The catalog the content is sold in. */
    public String getCatalogInfo()
    {
        // Same value as getCatalogId; there is no separate catalog info field.
        return catalogId;
    }

    /**
     * Fees come at three levels, product, fascicle and catalog, each with an int type and a text
     * description. Setting one level leaves the other two as they were.
     */
    public int getProductFeeType()
    {
        return productFeeType;
    }

    public String getProductFeeDescription()
    {
        return productFeeDescription;
    }

    public int getFascicleFeeType()
    {
        return fascicleFeeType;
    }

    public String getFascicleFeeDescription()
    {
        return fascicleFeeDescription;
    }

    public int getCatalogFeeType()
    {
        return catalogFeeType;
    }

    public String getCatalogFeeDescription()
    {
        return catalogFeeDescription;
    }

    public String getShowPrepay()
    {
        return showPrepay;
    }

    public String getPrepayButtonDesc()
    {
        return prepayButtonDesc;
    }

    /**
     * The plain and the prepay confirm texts are separate fields; setting one leaves the other as
     * it was.
     */
    public String getSecondConfirmFeeDesc()
    {
        return secondConfirmFeeDesc;
    }

    public String getPrepaySecondConfirmFeeDesc()
    {
        return prepaySecondConfirmFeeDesc;
    }
}
