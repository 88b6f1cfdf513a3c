/*
 * Selects a user's names, phones, emails, home address, messenger handles, note and picture for
 * syncing users with device contacts, with constants giving each column's position. Name prefix
 * and suffix come from joined enum tables in three language columns. getPrefix and getSuffix pick
 * the index for the current app language, and callers then read that column from a cursor built on
 * PROJECTION.
 */
package com.belvivo.mobile.androidapp.data.projections;

import android.content.Context;

import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.localization.LanguageHelper;

public final class UsersForSyncingWithContactsProjection {

	/*
	 * <u>Do NOT</u> change order of variables bellow, nor the order of corresponding values in the PROJECTION array, they have to be synchronized
	 */
	
	public static String[] PROJECTION = {
		"ItemGUIDLongA",
		"ItemGUIDLongB",
		"SyncedRawContactId",
		"FileAs",
		"FirstName",
		"MiddleName",
		"LastName",
		StructureContract.getJoinedTableColumnName("PrefixEnumValues", "En"),
		StructureContract.getJoinedTableColumnName("PrefixEnumValues", "Cs"),
		StructureContract.getJoinedTableColumnName("PrefixEnumValues", "Sk"),
		StructureContract.getJoinedTableColumnName("SuffixEnumValues", "En"),
		StructureContract.getJoinedTableColumnName("SuffixEnumValues", "Cs"),
		StructureContract.getJoinedTableColumnName("SuffixEnumValues", "Sk"),
		"MobilePhoneNumber",
		"MobilePhoneNumberNormalized",
		"BusinessPhoneNumber",
		"BusinessPhoneNumberNormalized",
		"Email1Address",
		"Email2Address",
		"HomeAddressStreet",
		"HomeAddressCity",
		"HomeAddressPostalCode",
		"HomeAddressState",
		"HomeAddressPOBox",
		StructureContract.getJoinedTableColumnName("HoCountryEnumValues", "FileAs"),
		"Note",
		"ICQ",
		"MSN",
		"Skype",
		"ProfilePicture"
	};
	
	/**
	 * Thirty entries, indices 0 to 29; each must equal the position of its column in PROJECTION.
	 */
	public static int ITEM_GUID_A = 0;
	public static int ITEM_GUID_B = 1;
	public static int SYNCED_RAW_CONTACT_ID = 2;
	public static int FILE_AS = 3;
	public static int FIRST_NAME = 4;
	public static int MIDDLE_NAME = 5;
	public static int LAST_NAME = 6;
	/**
	 * Prefix holds 7 to 9 and suffix holds 10 to 12, each in En, Cs, Sk order as in the joined
	 * columns.
	 */
	public static int PREFIX_EV_EN = 7;
	public static int PREFIX_EV_CS = 8;
	public static int PREFIX_EV_SK = 9;
	public static int SUFFIX_EV_EN = 10;
	public static int SUFFIX_EV_CS = 11;
	public static int SUFFIX_EV_SK = 12;
	public static int MOBILE_PHONE_NUMBER = 13;
	public static int MOBILE_PHONE_NUMBER_NORMALIZED = 14;
	public static int BUSINESS_PHONE_NUMBER = 15;
	public static int BUSINESS_PHONE_NUMBER_NORMALIZED = 16;
	public static int EMAIL_1_ADDRESS = 17;
	public static int EMAIL_2_ADDRESS = 18;
	public static int HOME_ADDRESS_STREET = 19;
	public static int HOME_ADDRESS_CITY = 20;
	public static int HOME_ADDRESS_POSTAL_CODE = 21;
	public static int HOME_ADDRESS_STATE = 22;
	public static int HOME_ADDRESS_PO_BOX = 23;
	public static int HOME_ADDRESS_COUNTRY_EV_FILE_AS = 24;
	public static int NOTE = 25;
	public static int ICQ = 26;
	public static int MSN = 27;
	public static int SKYPE = 28;
	public static int PROFILE_PICTURE = 29;
	
	/**
	 * Maps the current language to a prefix column: CS gives 8, SK gives 9, and any other language
	 * falls to the default, 7 (En). The result is a column index, not the prefix text.
	 */
	public static int getPrefix(Context aContext) {
		switch(LanguageHelper.getCurrent(aContext)) {
		case CS:
			return PREFIX_EV_CS;
		case SK:
			return PREFIX_EV_SK;
		default:
			return PREFIX_EV_EN;
		}
	}
	
	/**
	 * Same mapping for the suffix: CS gives 11, SK gives 12, and any other language gives 10.
	 */
	public static int getSuffix(Context aContext) {
		switch(LanguageHelper.getCurrent(aContext)) {
		case CS:
			return SUFFIX_EV_CS;
		case SK:
			return SUFFIX_EV_SK;
		default:
			return SUFFIX_EV_EN;
		}
	}
	
}
