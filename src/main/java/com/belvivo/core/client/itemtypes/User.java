/*
 * Maps a user's JSON on top of ItemBase: names, contact addresses and numbers, home address,
 * identity and job details, holiday figures, a profile picture, role flags and Guid-coded choices.
 * Every field is public and set directly by Gson, with no checks or conversions in this class.
 */
package com.belvivo.core.client.itemtypes;

import com.belvivo.common.framework.datatypes.Guid;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public final class User extends ItemBase {

	@SerializedName("BankAccount")
	public String bankAccount;

	@SerializedName("BirthPlace")
	public String birthPlace;

	/**
	 * Dates and times such as Birthdate and WorkdayStartTime are kept as JSON strings, and this
	 * class does not parse them.
	 */
	@SerializedName("Birthdate")
	public String birthdate;

	@SerializedName("BusinessPhoneNumber")
	public String businessPhoneNumber;

	/**
	 * Raw and normalized phone numbers are separate keys, and nothing here derives one from the
	 * other, so editing one leaves the other unchanged.
	 */
	@SerializedName("BusinessPhoneNumberNormalized")
	public String businessPhoneNumberNormalized;

	@SerializedName("Email1Address")
	public String email1Address;

	@SerializedName("Email2Address")
	public String email2Address;

	@SerializedName("FamilyStatusEn")
	public Guid familyStatusEn;

	@SerializedName("FirstName")
	public String firstName;

	@SerializedName("HealthInsurance")
	public String healthInsurance;

	/**
	 * BigDecimal keeps fractional days exactly; for example, 12.5 stays 12.5.
	 */
	@SerializedName("HolidayLength")
	public BigDecimal holidayLength;

	@SerializedName("HomeAddressCity")
	public String homeAddressCity;

	@SerializedName("HomeAddressCountryEn")
	public Guid homeAddressCountryEn;

	@SerializedName("HomeAddressPOBox")
	public String homeAddressPOBox;

	@SerializedName("HomeAddressPostalCode")
	public String homeAddressPostalCode;

	@SerializedName("HomeAddressState")
	public String homeAddressState;

	@SerializedName("HomeAddressStreet")
	public String homeAddressStreet;

	@SerializedName("ICQ")
	public String icq;

	@SerializedName("IDCardNumber")
	public String idCardNumber;

	@SerializedName("IdentificationNumber")
	public String identificationNumber;

	/**
	 * These Boolean flags stay null when their key is absent, so callers test for null before
	 * unboxing.
	 */
	@SerializedName("IsActive")
	public Boolean isActive;

	@SerializedName("IsHRManager")
	public Boolean isHRManager;

	@SerializedName("IsProjectManager")
	public Boolean isProjectManager;

	@SerializedName("IsSystem")
	public Boolean isSystem;

	@SerializedName("JobTitle")
	public String jobTitle;

	@SerializedName("LastName")
	public String lastName;

	@SerializedName("MiddleName")
	public String middleName;

	@SerializedName("MobilePhoneNumber")
	public String mobilePhoneNumber;

	@SerializedName("MobilePhoneNumberNormalized")
	public String mobilePhoneNumberNormalized;

	@SerializedName("MSN")
	public String msn;

	@SerializedName("Note")
	public String note;

	@SerializedName("PersonalIdentificationNumber")
	public String personalIdentificationNumber;

	@SerializedName("PrefixEn")
	public Guid prefixEn;

	@SerializedName("PrevStateEn")
	public Guid prevStateEn;

	/**
	 * Gson by default maps a byte array to a JSON array of numbers, one per byte.
	 */
	@SerializedName("ProfilePicture")
	public byte[] profilePicture;

	/**
	 * Primitive ints, so a missing height or width reads as 0 and cannot be told apart from an
	 * absent value.
	 */
	@SerializedName("ProfilePictureHeight")
	public int profilePictureHeight;

	@SerializedName("ProfilePictureWidth")
	public int profilePictureWidth;

	@SerializedName("RemainingDaysOfHoliday")
	public BigDecimal remainingDaysOfHoliday;

	@SerializedName("SalaryDateEn")
	public Guid salaryDateEn;

	@SerializedName("Skype")
	public String skype;

	@SerializedName("StateEn")
	public Guid stateEn;

	@SerializedName("SuffixEn")
	public Guid suffixEn;

	@SerializedName("TimeAccessibility")
	public String timeAccessibility;

	@SerializedName("TransportMode")
	public String transportMode;

	@SerializedName("TravelDistance")
	public String travelDistance;

	@SerializedName("TypeEn")
	public Guid typeEn;

	@SerializedName("Username")
	public String username;

	@SerializedName("WorkdayStartTime")
	public String workdayStartTime;

}
