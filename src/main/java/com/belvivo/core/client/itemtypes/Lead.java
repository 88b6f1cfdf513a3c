/*
 * Adds a default-currency price, last and next activity, HID, and completion and loss flags to
 * LeadEdit; none of these keys may repeat anywhere up the class chain.
 */
package com.belvivo.core.client.itemtypes;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class Lead extends LeadEdit {

    @SerializedName("PriceDefaultCurrency")
    public BigDecimal priceDefaultCurrency;

    @SerializedName("LastActivity")
    public String lastActivity;

    @SerializedName("NextStep")
    public String nextStep;

    @SerializedName("HID")
    public int hid;

    @SerializedName("IsCompleted")
    public boolean isCompleted;

    @SerializedName("IsLost")
    public boolean isLost;
}
