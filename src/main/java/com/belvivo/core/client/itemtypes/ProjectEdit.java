/*
 * Maps a project's editable JSON on top of ItemBase: customer and contact links, currency,
 * estimated and actual money figures, dates as strings, work hours, license figures and several
 * Guid-coded choices. Project extends it, so keys added here also appear in Project's JSON.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ProjectEdit extends ItemBase {

	@SerializedName("Companies_CustomerGuid")
	public Guid Companies_CustomerGuid;

	@SerializedName("Contacts_ContactPersonGuid")
	public Guid Contacts_ContactPersonGuid;

	@SerializedName("CurrencyEn")
	public Guid currencyEn;

	/**
	 * Money values use BigDecimal, so JSON decimals keep their exact digits; for example, 1234.50
	 * stays 1234.50 instead of becoming a binary double.
	 */
	@SerializedName("EstimatedMargin")
	public BigDecimal estimatedMargin;

	@SerializedName("EstimatedOtherExpenses")
	public BigDecimal estimatedOtherExpenses;

	@SerializedName("EstimatedPeopleExpenses")
	public BigDecimal estimatedPeopleExpenses;

	@SerializedName("EstimatedPrice")
	public BigDecimal estimatedPrice;

	@SerializedName("EstimatedProfit")
	public BigDecimal estimatedProfit;

	/**
	 * Integer here, while TotalWorkHours is Double, so a fractional EstimatedWorkHours such as 7.5
	 * fails to parse into this field.
	 */
	@SerializedName("EstimatedWorkHours")
	public Integer estimatedWorkHours;

	@SerializedName("InvoiceIssueDate")
	public String invoiceIssueDate;

	@SerializedName("InvoicePaymentDate")
	public String invoicePaymentDate;

	@SerializedName("LicensePrice")
	public BigDecimal licensePrice;

	@SerializedName("LicensesCount")
	public Integer licensesCount;

	@SerializedName("Margin")
	public BigDecimal margin;

	@SerializedName("Note")
	public String note;

	@SerializedName("OtherExpenses")
	public BigDecimal otherExpenses;

	@SerializedName("PeopleExpenses")
	public BigDecimal peopleExpenses;

	/**
	 * Primitive, so a missing PaymentMaturity reads as 0 and is always written as a number.
	 */
	@SerializedName("PaymentMaturity")
	public int paymentMaturity;

	@SerializedName("PaymentTypeEn")
	public Guid paymentTypeEn;

	@SerializedName("PrevStateEn")
	public Guid prevStateEn;

	@SerializedName("Price")
	public BigDecimal price;

	@SerializedName("Profit")
	public BigDecimal profit;

	@SerializedName("ProjectEnd")
	public String projectEnd;

	@SerializedName("ProjectOriginEn")
	public Guid projectOriginEn;

	@SerializedName("ProjectRealEnd")
	public String projectRealEnd;

	@SerializedName("ProjectStart")
	public String projectStart;

	@SerializedName("StateEn")
	public Guid stateEn;

	@SerializedName("TotalWorkHours")
	public Double totalWorkHours;

	@SerializedName("TypeEn")
	public Guid typeEn;
}
