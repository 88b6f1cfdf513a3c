package com.belvivo.mobile.androidapp.data.db;

import android.net.Uri;

import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.mobile.androidapp.data.db.structure.TypeStateItemBaseColumns;
import java.util.List;

/**
 * Holds the table names, column names, SQL fragments and content URIs used by the data layer. The
 * string values are the real column names in the database. Changing one changes the schema and the
 * SQL built from it, not just the Java identifier.
 */
public final class StructureContract {

	/**
	 * Company entry representing table in database structure.
	 */

	public static class CompanyEntry extends TypeStateItemBaseColumns {
		/**
		 * Name of the table.
		 */
		public static final String TABLE_NAME = "EWD_Companies";

		/**
		 * The suffix of each constant name (TEXT, NUMERIC, INT, LONG) matches the SQL type that
		 * TABLE_CREATE_SCRIPT declares for that column.
		 */
		public static final String COLUMN_NOTE_TEXT = "Note";
		public static final String COLUMN_REVERSAL_NUMERIC = "Reversal";
		public static final String COLUMN_DEPARTMENT_TEXT = "Department";
		public static final String COLUMN_ACCOUNT_NUMBER_TEXT = "AccountNumber";
		public static final String COLUMN_EMPLOYEES_COUNT_INT = "EmpoloyeesCount";
		public static final String COLUMN_VAT_NUMBER_TEXT = "VatNumber";
		public static final String COLUMN_IDENTIFICATION_NUMBER_TEXT = "IdentificationNumber";
		public static final String COLUMN_ADDITIONAL_DISCOUNT_NUMERIC = "AdditionalDiscount";
		public static final String COLUMN_SYNCED_RAW_CONTACT_ID_INT = "SyncedRawContactId";

		public static final String COLUMN_ADDRESS_INVOICE_STREET_TEXT = "AddressInvoiceStreet";
		public static final String COLUMN_ADDRESS_INVOICE_CITY_TEXT = "AddressInvoiceCity";
		public static final String COLUMN_ADDRESS_INVOICE_STATE_TEXT = "AddressInvoiceState";
		public static final String COLUMN_ADDRESS_INVOICE_POSTAL_CODE_TEXT = "AddressInvoicePostalCode";
		public static final String COLUMN_ADDRESS_INVOICE_PO_BOX_TEXT = "AddressInvoicePOBox";
		/**
		 * Country, importance, first contact and sale price references are GUIDs split into an _A
		 * and an _B LONG column. Both halves must always be read and written together.
		 */
		public static final String COLUMN_ADDRESS_INVOICE_COUNTRY_EN_A_LONG = "AddressInvoiceCountryEn_A";
		public static final String COLUMN_ADDRESS_INVOICE_COUNTRY_EN_B_LONG = "AddressInvoiceCountryEn_B";

		public static final String COLUMN_ADDRESS_POST_STREET_TEXT = "AddressPostStreet";
		public static final String COLUMN_ADDRESS_POST_CITY_TEXT = "AddressPostCity";
		public static final String COLUMN_ADDRESS_POST_STATE_TEXT = "AddressPostState";
		public static final String COLUMN_ADDRESS_POST_POSTAL_CODE_TEXT = "AddressPostPostalCode";
		public static final String COLUMN_ADDRESS_POST_PO_BOX_TEXT = "AddressPostPOBox";
		public static final String COLUMN_ADDRESS_POST_COUNTRY_EN_A_LONG = "AddressPostCountryEn_A";
		public static final String COLUMN_ADDRESS_POST_COUNTRY_EN_B_LONG = "AddressPostCountryEn_B";

		public static final String COLUMN_ADDRESS_OTHER_STREET_TEXT = "AddressOtherStreet";
		public static final String COLUMN_ADDRESS_OTHER_CITY_TEXT = "AddressOtherCity";
		public static final String COLUMN_ADDRESS_OTHER_STATE_TEXT = "AddressOtherState";
		public static final String COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT = "AddressOtherPostalCode";
		public static final String COLUMN_ADDRESS_OTHER_PO_BOX_TEXT = "AddressOtherPOBox";
		public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG = "AddressOtherCountryEn_A";
		public static final String COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG = "AddressOtherCountryEn_B";

		public static final String COLUMN_IMPORTANCE_EN_A_LONG = "ImportanceEn_A";
		public static final String COLUMN_IMPORTANCE_EN_B_LONG = "ImportanceEn_B";
		public static final String COLUMN_FIRST_CONTACT_EN_A_LONG = "FirstContactEn_A";
		public static final String COLUMN_FIRST_CONTACT_EN_B_LONG = "FirstContactEn_B";
		public static final String COLUMN_IS_PURCHASER_INT = "Purchaser";
		public static final String COLUMN_IS_SUPPLIER_INT = "Suppliers";

		public static final String COLUMN_PHONE_TEXT = "Phone";
		public static final String COLUMN_EMAIL_TEXT = "Email";
		public static final String COLUMN_ICQ_TEXT = "ICQ";
		public static final String COLUMN_WEB_PAGE_TEXT = "WebPage";
		public static final String COLUMN_FAX_TEXT = "Fax";
		public static final String COLUMN_SKYPE_TEXT = "Skype";
		public static final String COLUMN_MSN_TEXT = "MSN";
		public static final String COLUMN_LINE_OF_BUSINESS_TEXT = "LineOfBusiness";
		public static final String COLUMN_MOBILE_TEXT = "Mobile";
		public static final String COLUMN_PHONE_NORMALIZED_TEXT = "PhoneNormalized";
		public static final String COLUMN_MOBILE_NORMALIZED_TEXT = "MobileNormalized";

		/**
		 * HID is nullable in the table, unlike the GUID columns.
		 */
		public static final String COLUMN_ID_LONG = "HID";
		public static final String COLUMN_PRIVATE_INT = "Private";
		public static final String COLUMN_IS_COMPETITOR_INT = "Competitor";
		public static final String COLUMN_SALE_PRICE_GUID_A_LONG = "SalePriceGuid_A";
		public static final String COLUMN_SALE_PRICE_GUID_B_LONG = "SalePriceGuid_B";

		/**
		 * These constant names differ from their stored column names: COLUMN_EMAIL_OPT_OUT_INT is
		 * "MailingListEmail" and COLUMN_NOTIFICATION_BY_TEXT is "MailingListOtherValue".
		 */
		public static final String COLUMN_EMAIL_OPT_OUT_INT = "MailingListEmail";
		public static final String COLUMN_NOTIFICATION_BY_TEXT = "MailingListOtherValue";
		public static final String COLUMN_LAST_ACTIVITY_LONG = "LastActivity";
		public static final String COLUMN_NEXT_STEP_LONG = "NextStep";

		/**
		 * The URI to use when retrieving the companies from the content provider.
		 */
		public static final Uri CONTENT_URI = StructureContract.getContentUri("company");

		/**
		 * The URI to use when retrieving the companies for syncing with contacts from the content provider.
		 */

		public static final Uri FOR_SYNCING_WITH_CONTACTS_CONTENT_URI = CONTENT_URI.buildUpon().appendPath("forsyncingwithcontacts").build();

		/**
		 * The content type produced from the companies table created from script
		 * aimed at collection of items.
		 */
		public static final String CONTENT_TYPE = StructureContract.getContentType("company");

		/**
		 * The content type produced from the companies table created from script
		 * aimed at single item.
		 */
		public static final String CONTENT_ITEM_TYPE = StructureContract.getContentItemType("company");

		// The folder id of companies is 3.
		public static final String SELECT_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						"ItemGUIDLongA AS ItemGUIDLongA, " +
						"ItemGUIDLongB AS ItemGUIDLongB, " +
						"OwnerGUIDLongA AS OwnerGUIDLongA, " +
						"OwnerGUIDLongB AS OwnerGUIDLongB, " +
						"FileAs AS FileAs, " +
						"FileAs AS RankText, 0 AS IsDefault ";

		/**
		 * Projection for listing companies as possible task parents. Each column is prefixed with
		 * the table name so the fragment stays unambiguous when the query joins other tables.
		 * Customer, Contact, Superior, Solver, DueDate and Note are NULL because a company row has
		 * no such values. They still have to be present so the result carries every alias in this
		 * list.
		 */
		public static final String SELECT_TASK_PARENT_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongA AS ItemGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongB AS ItemGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".OwnerGUIDLongA AS OwnerGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".OwnerGUIDLongB AS OwnerGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".FileAs AS Title, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ID_LONG + " AS HID, " +
						"NULL" + " AS Customer, " +
						"NULL" + " AS Contact, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ADDRESS_INVOICE_CITY_TEXT + " AS City, " +
						CompanyEntry.TABLE_NAME + "." + COLUMN_ADDRESS_INVOICE_STATE_TEXT + " AS State, " +

						"NULL" + " AS Superior, " +
						"NULL" + " AS Solver, " +
						"NULL" + " AS DueDate, " +
						"NULL" + " AS Note";

		/**
		 * Projection for phone-number lookups. Picture is always NULL for companies, and FileAs is
		 * returned under the alias Title.
		 */
		public static final String BY_PHONE_PROJECTION_SQL_FRACTION =
				" '" + Byte.toString((byte) 3) + "' AS FolderId, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongA AS ItemGUIDLongA, " +
						CompanyEntry.TABLE_NAME + ".ItemGUIDLongB AS ItemGUIDLongB, " +
						CompanyEntry.TABLE_NAME + ".FileAs AS Title, " +
						"NULL" + " AS Picture ";

		/**
		 * Creates the companies table. Every GUID is stored as two LONG columns, A and B, and the
		 * primary key is the ItemGUIDLongA and ItemGUIDLongB pair. Inserting the same GUID twice
		 * therefore violates the key. Private is the only company-specific NOT NULL column, so
		 * every insert must supply it. The FileAs and most address text columns use COLLATE
		 * LOCALIZED, so sorting on them follows the device locale.
		 */
		public static final String TABLE_CREATE_SCRIPT = "CREATE TABLE " + TABLE_NAME + " (" +
				"ItemGUIDLongA LONG NOT NULL, " +
				"ItemGUIDLongB LONG NOT NULL, " +
				"ItemVersion INTEGER NOT NULL , " +
				"ItemCreated LONG NOT NULL, " +
				"ItemChanged LONG NOT NULL, " +
				"FileAs TEXT COLLATE LOCALIZED NULL, " +
				"OwnerGUIDLongA LONG NOT NULL, " +
				"OwnerGUIDLongB LONG NOT NULL, " +
				"CreatedByGUIDLongA LONG NOT NULL, " +
				"CreatedByGUIDLongB LONG NOT NULL, " +
				"ModifiedByGUIDLongA LONG NOT NULL, " +
				"ModifiedByGUIDLongB LONG NOT NULL , " +
				"TypeEnLongA LONG NULL, " +
				"TypeEnLongB LONG NULL , " +
				"StateEnLongA LONG NULL, " +
				"StateEnLongB LONG NULL, " +
				"PrevStateEnLongA LONG NULL, " +
				"PrevStateEnLongB LONG NULL , " +
				COLUMN_NOTE_TEXT + " TEXT NULL, " +
				COLUMN_REVERSAL_NUMERIC + " NUMERIC NULL, " +
				COLUMN_DEPARTMENT_TEXT + " TEXT NULL, " +
				COLUMN_ACCOUNT_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_EMPLOYEES_COUNT_INT + " INT NULL, " +
				COLUMN_VAT_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_INVOICE_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_INVOICE_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_INVOICE_POSTAL_CODE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_INVOICE_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +  // Post address fields:
				COLUMN_ADDRESS_POST_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_POST_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_POST_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_POST_POSTAL_CODE_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_POST_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_STREET_TEXT + " TEXT COLLATE LOCALIZED NULL, " +   // Other address fields:
				COLUMN_ADDRESS_OTHER_CITY_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_STATE_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_ADDRESS_OTHER_COUNTRY_EN_A_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_OTHER_COUNTRY_EN_B_LONG + " LONG NULL, " +
				COLUMN_ADDRESS_OTHER_POSTAL_CODE_TEXT + " TEXT NULL, " +
				COLUMN_ADDRESS_OTHER_PO_BOX_TEXT + " TEXT COLLATE LOCALIZED NULL, " +
				COLUMN_IMPORTANCE_EN_A_LONG + " LONG NULL, " +
				COLUMN_IMPORTANCE_EN_B_LONG + " LONG NULL, " +
				COLUMN_FIRST_CONTACT_EN_A_LONG + " LONG NULL, " +
				COLUMN_FIRST_CONTACT_EN_B_LONG + " LONG NULL, " +
				COLUMN_IS_PURCHASER_INT + " INT NULL, " +
				COLUMN_IS_SUPPLIER_INT + " INT NULL, " +
				COLUMN_IDENTIFICATION_NUMBER_TEXT + " TEXT NULL, " +
				COLUMN_EMAIL_TEXT + " TEXT NULL, " +
				COLUMN_PHONE_TEXT + " TEXT NULL, " +
				COLUMN_PHONE_NORMALIZED_TEXT + " TEXT NULL, " +
				COLUMN_ICQ_TEXT + " TEXT NULL, " +
				COLUMN_FAX_TEXT + " TEXT NULL, " +
				COLUMN_SKYPE_TEXT + " TEXT NULL, " +
				COLUMN_WEB_PAGE_TEXT + " TEXT NULL, " +
				COLUMN_MSN_TEXT + " TEXT NULL, " +
				COLUMN_LINE_OF_BUSINESS_TEXT + " TEXT NULL, " +
				COLUMN_MOBILE_TEXT + " TEXT NULL, " +
				COLUMN_MOBILE_NORMALIZED_TEXT + " TEXT NULL, " +
				COLUMN_ADDITIONAL_DISCOUNT_NUMERIC + " NUMERIC NULL, " +
				COLUMN_ID_LONG + " LONG NULL, " +
				COLUMN_PRIVATE_INT + " INT NOT NULL, " +
				COLUMN_IS_COMPETITOR_INT + " INT NULL, " +
				COLUMN_SALE_PRICE_GUID_A_LONG + " LONG NULL, " +
				COLUMN_SALE_PRICE_GUID_B_LONG + " LONG NULL, " +
				COLUMN_EMAIL_OPT_OUT_INT + " INT NULL, " +
				COLUMN_NOTIFICATION_BY_TEXT + " TEXT NULL, " +
				COLUMN_LAST_ACTIVITY_LONG + " LONG NULL," +
				COLUMN_NEXT_STEP_LONG + " LONG NULL," +
				COLUMN_SYNCED_RAW_CONTACT_ID_INT + " INT NULL, " +
				"PRIMARY KEY (ItemGUIDLongA, ItemGUIDLongB) " +
				");";

		/**
		 * Grouping keys accepted by buildItemsByFilterUri. The values are the strings placed in
		 * the URI, so they must stay unchanged wherever they are parsed.
		 */
		public static final String GROUPING_NAME = "name";
		public static final String GROUPING_CATEGORY = "category";
		public static final String GROUPING_OWNER = "owner";
		public static final String GROUPING_INVOICE_COUNTRY = "country";
		public static final String GROUPING_INVOICE_STATE = "state";
		public static final String GROUPING_INVOICE_CITY = "city";
		public static final String GROUPING_POST_CITY = "postcity";
		public static final String GROUPING_POST_STATE = "poststate";
		public static final String GROUPING_POST_COUNTRY = "postcountry";
		public static final String GROUPING_LAST_ACTIVITY = "last_activity";
		public static final String GROUPING_NEXT_STEP = "next_step";

		/**
		 * Filter keys passed as the filter argument of buildItemsByFilterUri.
		 */
		public static final String FILTER_ALL = "all";
		public static final String FILTER_MY = "my";

		/**
		 * These builders fix the base to CONTENT_URI and delegate to the StructureContract
		 * overloads of the same name.
		 */
		public static Uri buildItemByGuidUri(Guid guid) {
			return StructureContract.buildItemByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildAdditionalFieldsUri() {
			return CompanyEntry.buildAdditionalFieldsUri(CompanyEntry.CONTENT_URI);
		}

		public static Uri buildAdditionalFieldsWithCategoriesUri() {
			return CompanyEntry.buildAdditionalFieldsWithCategoriesUri(CompanyEntry.CONTENT_URI);
		}

		public static Uri buildItemHubByGuid(Guid guid) {
			return StructureContract.buildItemHubByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildItemApplicableFlowsByGuidUri(Guid guid) {
			return StructureContract.buildItemApplicableFlowsByGuidUri(CompanyEntry.CONTENT_URI, guid);
		}

		public static Uri buildItemApplicableFlowsByStateAndTypeUri(Guid stateGuid, Guid typeGuid) {
			return StructureContract.buildItemApplicableFlowsByStateAndTypeUri(CompanyEntry.CONTENT_URI, stateGuid, typeGuid);
		}

		public static Uri buildItemRelatedItemsByGuid(Guid itemGuid, byte linkedObjectType, Integer maxCount) {
			return StructureContract.buildItemRelatedItemsByGuid(CompanyEntry.CONTENT_URI, itemGuid, linkedObjectType, maxCount);
		}

		public static Uri buildItemsByFilterUri(String filter, String grouping,
		                                        String orderByField, boolean sortAscending,
		                                        List<String> additionalColumns, String namedFolderId,
		                                        boolean includeAssignedToMeFilter, String assignedToMeGuid,
		                                        boolean includeAssignedByMeFilter, String assignedByMeGuid,
		                                        boolean includeNotReadFilter, String createdByMeGuid,
		                                        boolean includeHighImportanceFilter, Integer assignedToLoggedInUserCount) {
			// Passes null as the third argument. All other arguments are forwarded in the same
			// order.
			return StructureContract.buildItemsByFilterUri(CONTENT_URI, filter, null, grouping, orderByField,
					sortAscending, additionalColumns, namedFolderId, includeAssignedToMeFilter,
					assignedToMeGuid, includeAssignedByMeFilter, assignedByMeGuid,
					includeNotReadFilter, createdByMeGuid, includeHighImportanceFilter,
					assignedToLoggedInUserCount);
		}

		/**
		 * Builds a "byidn" query URI. Only the normalized number goes into the URI. Spaces, tabs
		 * and other whitespace are removed and the text is lowercased, so " ab 12 34 " becomes
		 * "ab1234".
		 */
		public static Uri buildItemsByIdentificationNumberUri(String identificationNumber, Guid exceptItem) {
			String rightForm = identificationNumber.replaceAll("\\s+", "").toLowerCase();

			// An empty number is rejected with IllegalArgumentException. A whitespace-only value
			// such as "  " is not empty, so it passes this check and puts an empty
			// identification_number into the URI.
			if (StringHelper.isNullOrEmpty(identificationNumber)) {
				throw new IllegalArgumentException("The number is not valid.");
			}

			Uri.Builder builder =
					CONTENT_URI.buildUpon()
							.appendPath("byidn")
							.appendQueryParameter("identification_number", rightForm);

			// When exceptItem is null, the excitemguid parameter is left out entirely.
			// getExceptedItemGuidFromUri then returns null.
			if (exceptItem != null) {
				builder.appendQueryParameter("excitemguid", exceptItem.toString());
			}

			return builder.build();
		}

		/**
		 * Same as buildItemsByIdentificationNumberUri, but uses the "byvat" path and the "vat"
		 * parameter. " CZ 12 34 " becomes "cz1234".
		 */
		public static Uri buildItemsByVatNumberUri(String vatNumber, Guid exceptItem) {
			String rightForm = vatNumber.replaceAll("\\s+", "").toLowerCase();

			// An empty VAT number throws IllegalArgumentException, while a whitespace-only one
			// passes and produces an empty "vat" value.
			if (StringHelper.isNullOrEmpty(vatNumber)) {
				throw new IllegalArgumentException("The number is not valid.");
			}

			Uri.Builder builder =
					CONTENT_URI.buildUpon()
							.appendPath("byvat")
							.appendQueryParameter("vat", rightForm);

			if (exceptItem != null) {
				builder.appendQueryParameter("excitemguid", exceptItem.toString());
			}

			return builder.build();
		}

		/**
		 * Returns null when the URI has no identification_number parameter. The value is the
		 * already normalized form written by buildItemsByIdentificationNumberUri.
		 */
		public static String getIdentificationNumberFromUri(Uri uri) {
			return uri.getQueryParameter("identification_number");
		}

		/**
		 * Returns null when the URI has no "vat" parameter.
		 */
		public static String getVatNumberFromUri(Uri uri) {
			return uri.getQueryParameter("vat");
		}

		/**
		 * A missing or empty excitemguid gives null rather than an exception. Any other text goes
		 * to the Guid constructor unchanged.
		 */
		public static Guid getExceptedItemGuidFromUri(Uri uri) {
			String guidString = uri.getQueryParameter("excitemguid");

			if (StringHelper.isNullOrEmpty(guidString)) {
				return null;
			}

			return new Guid(guidString);
		}
	}

}
