/*
 * Describes one good for Gson mapping over ItemBase. It holds a code, a unit, a stock quantity,
 * sale and purchase prices each with a change time, a default-currency amount and a currency Guid,
 * plus VAT settings, a picture and a parent good. Money and quantities are BigDecimal, so the sent
 * digits are kept exactly.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class Good extends ItemBase {

    @SerializedName("TypeEn")
    public Guid typeEn;

    @SerializedName("StateEn")
    public Guid stateEn;

    @SerializedName("Code")
    public String code;

    @SerializedName("Description")
    public String description;

    @SerializedName("UnitEn")
    public Guid unitEn;

    @SerializedName("Structure")
    public String structure;

    @SerializedName("InventoryQuantity")
    public BigDecimal inventoryQuantity;

    /**
     * Each price has a separate DefaultCurrency amount; nothing here converts one into the other,
     * so both are kept as received.
     */
    @SerializedName("SalePrice")
    public BigDecimal salePrice;

    @SerializedName("SalePriceChanged")
    public String salePriceChanged;

    @SerializedName("SalePriceDefaultCurrency")
    public BigDecimal salePriceDefaultCurrency;

    @SerializedName("SaleCurrencyEn")
    public Guid saleCurrencyEn;

    @SerializedName("PurchasePrice")
    public BigDecimal purchasePrice;

    @SerializedName("PurchasePriceChanged")
    public String purchasePriceChanged;

    @SerializedName("PurchasePriceDefaultCurrency")
    public BigDecimal purchasePriceDefaultCurrency;

    @SerializedName("PurchaseCurrencyEn")
    public Guid purchaseCurrencyEn;

    @SerializedName("VatRate")
    public BigDecimal vatRate;

    /**
     * Boolean, so null differs from false; this class does not apply vatRate to any price.
     */
    @SerializedName("VatIncluded")
    public Boolean vatIncluded;

    @SerializedName("Note")
    public String note;

    @SerializedName("IsPriceSum")
    public Boolean isPriceSum;

    @SerializedName("Picture")
    public byte[] picture;

    @SerializedName("PictureHeight")
    public int pictureHeight;

    @SerializedName("PictureWidth")
    public int pictureWidth;

    @SerializedName("PrevStateEn")
    public Guid prevStateEn;

    /**
     * Points to a parent good by Guid, so goods can nest; the value is null when the key is
     * absent.
     */
    @SerializedName("Goods_SuperiorGoodGuid")
    public Guid Goods_SuperiorGoodGuid;

    @SerializedName("PriceListGroupGuid")
    public Guid priceListGroupGuid;
}
