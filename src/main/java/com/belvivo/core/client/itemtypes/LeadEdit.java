/*
 * Holds a lead's editable data as public fields that Gson reads and writes under each
 * SerializedName key. The inherited ItemBase fields share the same JSON object.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class LeadEdit extends ItemBase {

	/**
	 * The annotation value is what Gson uses, so renaming the Java field alone leaves the JSON key
	 * unchanged.
	 */
	@SerializedName("Contacts_ContactPersonGuid")
	public Guid Contacts_ContactPersonGuid;

	@SerializedName("Companies_CustomerGuid")
	public Guid Companies_CustomerGuid;

	@SerializedName("City")
	public String city;

	@SerializedName("ContactPerson")
	public String contactPerson;

	@SerializedName("CountryEn")
	public Guid countryEn;

	@SerializedName("CurrencyEn")
	public Guid currencyEn;

	@SerializedName("Customer")
	public String customer;

	/**
	 * Kept as the raw JSON text; no date parsing happens here, so callers parse and format it
	 * themselves.
	 */
	@SerializedName("EstimatedEnd")
	public String estimatedEnd;

	@SerializedName("EstimatedValue")
	public BigDecimal estimatedValue;

	@SerializedName("LeadOriginEn")
	public Guid leadOriginEn;

	@SerializedName("Note")
	public String note;

	@SerializedName("POBox")
	public String poBox;

	@SerializedName("PrevStateEn")
	public Guid prevStateEn;

	@SerializedName("Price")
	public BigDecimal price;

	@SerializedName("Probability")
	public BigDecimal probability;

	@SerializedName("ReceiveDate")
	public String receiveDate;

	@SerializedName("State")
	public String state;

	@SerializedName("StateEn")
	public Guid stateEn;

	@SerializedName("Street")
	public String street;

	@SerializedName("TypeEn")
	public Guid typeEn;

	@SerializedName("Zip")
	public String zip;

	@SerializedName("Phone")
	public String phone;

	@SerializedName("Email")
	public String email;

	/**
	 * Primitive, so a missing or null EmailOptOut key leaves it false rather than null.
	 */
	@SerializedName("EmailOptOut")
	public boolean emailOptOut;

	@SerializedName("PhoneNormalized")
	public String phoneNormalized;

}
