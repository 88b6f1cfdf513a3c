/*
 * Extends ProjectEdit with further project fields, and Gson puts both classes' fields into one
 * JSON object. No key here may repeat one declared in ProjectEdit, or Gson rejects the class.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class Project extends ProjectEdit {

	@SerializedName("Projects_SuperiorProjectGuid")
	public Guid Projects_SuperiorProjectGuid;

	@SerializedName("Users_SupervisorGuid")
	public Guid Users_SupervisorGuid;

	/**
	 * Primitive int, so a missing or null HID stays 0.
	 */
	@SerializedName("HID")
	public int hid;

	@SerializedName("EstimatedPriceDefaultCurrency")
	public BigDecimal estimatedPriceDefaultCurrency;

	@SerializedName("IsCompleted")
	public boolean isCompleted;

	@SerializedName("IsLost")
	public boolean isLost;

	@SerializedName("LastActivity")
	public String lastActivity;

	@SerializedName("NextStep")
	public String nextStep;

	@SerializedName("PriceDefaultCurrency")
	public BigDecimal priceDefaultCurrency;

}
