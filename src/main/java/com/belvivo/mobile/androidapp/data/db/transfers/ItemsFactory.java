/*
 * Turns rows of an Android Cursor into item objects: module and column permissions, unified and
 * enum-value relations, companies, contacts, documents, tasks, journals, leads and projects. Each
 * public filler pairs getProjection, which gives the column names to query, with
 * createItemFromCursorData, which reads one row by fixed positions in that same order. The caller
 * must query with the projection from getProjection and then pass each row to the same filler,
 * because every read is by index and not by name. For item types with additional fields,
 * getFullProjection appends extra columns from getAfDefinitions, and fillItemBaseWithoutFileAs
 * walks the same definitions in the same order to read them after the fixed columns. Private
 * static helpers turn cells into Guid values from two longs, nullable wrappers, booleans from ints
 * and formatted date strings.
 */
package com.belvivo.mobile.androidapp.data.db.transfers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvivo.common.framework.data.db.ItemFromCursorFiller;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.ArrayHelper;
import com.belvivo.common.framework.helpers.ListHelper;
import com.belvivo.core.client.Parser;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.client.itemtypes.CompanyEdit;
import com.belvivo.core.client.itemtypes.ContactEdit;
import com.belvivo.core.client.itemtypes.Document;
import com.belvivo.core.client.itemtypes.EnumValuesRelation;
import com.belvivo.core.client.itemtypes.ItemBase;
import com.belvivo.core.client.itemtypes.ItemBaseWithoutFileAs;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Journal;
import com.belvivo.core.client.itemtypes.LeadEdit;
import com.belvivo.core.client.itemtypes.ModulePermission;
import com.belvivo.core.client.itemtypes.ProjectEdit;
import com.belvivo.core.client.itemtypes.TaskEdit;
import com.belvivo.core.client.itemtypes.UnifiedRelation;
import com.belvivo.core.data.ColumnMandatoryType;
import com.belvivo.core.data.ColumnPermissionType;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.data.ModulePermissionRule;
import com.belvivo.core.data.RelationTypes;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.androidapp.data.projections.ColumnPermissionProjection;
import com.belvivo.mobile.androidapp.data.projections.ModulePermissionProjection;
import com.belvivo.mobile.common.framework.helpers.CursorHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static. The fillers are shared instances whose only fields are final projection
 * arrays and URIs set when the class is initialised, so one filler can be used for any number of
 * rows and cursors.
 */
public final class ItemsFactory extends DataFactory
{
    /**
     * These are the first three columns of every item projection in this class. fillItemIdentifier
     * reads them at positions 0, 1 and 2, so any projection whose rows reach it must start with
     * these names in this order.
     */
    private static final String[] ITEM_IDENTIFIER_PROJECTION = new String[] {
            "ItemGUIDLongA",
            "ItemGUIDLongB",
            "ItemVersion"
    };

    /**
     * The item GUID is stored as two 64-bit halves in two columns. Position 0 holds the first half
     * and is paired with position 1 to build a Guid.
     */
    private static final int ITEM_GUID_A = 0;

    private static final int ITEM_GUID_B = 1;

    /**
     * The version sits right after the two GUID halves and is read as an int.
     */
    private static final int ITEM_VERSION = 2;

    /**
     * This is assigned in the static block below, not inline, because it is built from
     * ITEM_IDENTIFIER_PROJECTION. Java initialises static fields and blocks in textual order, so
     * the identifier array already exists when the block runs.
     */
    private static final String[] ITEM_BASE_PROJECTION;

    static
    {
        // The result has 3 identifier columns plus 9 base columns, 12 in all, and the constants
        // from ITEM_CREATED (3) to MODIFIED_BY_GUID_B (11) index into it. Adding a column here
        // means updating those constants, ITEM_BASE_PROJECTION_LENGTH, and the offsets every item
        // filler derives from that length.
        ITEM_BASE_PROJECTION = ArrayHelper.concat(
                ITEM_IDENTIFIER_PROJECTION,
                new String[] {
                        "ItemCreated",
                        "ItemChanged",
                        "FileAs",
                        "OwnerGUIDLongA",
                        "OwnerGUIDLongB",
                        "CreatedByGUIDLongA",
                        "CreatedByGUIDLongB",
                        "ModifiedByGUIDLongA",
                        "ModifiedByGUIDLongB"
                }
        );
    }
    /**
     * This is the first column after the identifier. It holds epoch milliseconds, which
     * getDateString formats with the zone-aware pattern.
     */
    private static final int ITEM_CREATED = 3;

    private static final int ITEM_CHANGED = 4;

    /**
     * Only fillItemBase reads this position. fillItemBaseWithoutFileAs leaves it unread even
     * though the column is still part of ITEM_BASE_PROJECTION, which is how
     * ENUM_VALUES_RELATION_FILLER skips it.
     */
    private static final int FILE_AS = 5;

    /**
     * The owner, creator and modifier each take two adjacent columns (6/7, 8/9, 10/11). They are
     * read with getGuid, which throws when both halves are zero, so every item row must carry
     * non-empty values for all three.
     */
    private static final int OWNER_GUID_A = 6;

    private static final int OWNER_GUID_B = 7;

    private static final int CREATED_BY_GUID_A = 8;

    private static final int CREATED_BY_GUID_B = 9;

    private static final int MODIFIED_BY_GUID_A = 10;

    private static final int MODIFIED_BY_GUID_B = 11;

    /**
     *  Specifies number of columns in projection given by {@link #ITEM_BASE_PROJECTION}.
     */
    private static final int ITEM_BASE_PROJECTION_LENGTH = 12;

    /**
     * Reads positions 0 to 6 of ModulePermissionProjection.PROJECTION. It reads no item
     * identifier, so the order of that external array must match the literal indices used here.
     */
    public static final ItemFromCursorFiller<ModulePermission> MODULE_PERMISSION_FILLER =
            new ItemFromCursorFiller<ModulePermission>()
    {
        @Override
        public ModulePermission createItemFromCursorData(Cursor data, Context callContext)
        {
            ModulePermission result = new ModulePermission();

            // The folder id is read as a short, narrowed to a byte by getByte, and then resolved
            // to a folder name through FolderNames.getNameOrDie.
            result.folderName = FolderNames.getNameOrDie(getByte(data, 0));
            // Any non-zero integer in the cell counts as true.
            result.canCreate = getBoolean(data, 1);
            // The view, edit and delete rules come from positions 2, 3 and 4 as raw strings. They
            // are passed straight to ModulePermissionRule.fromString with no null handling in this
            // method.
            result.view = ModulePermissionRule.fromString(data.getString(2));
            result.edit = ModulePermissionRule.fromString(data.getString(3));
            result.delete = ModulePermissionRule.fromString(data.getString(4));
            // rowsRestriction is read through the shared CursorHelper.getInteger and not through
            // the local getIntegerOrNull.
            result.rowsRestriction = CursorHelper.getInteger(data, 5);
            result.canExport = ItemsFactory.getBoolean(data, 6);

            return result;
        }

        @Override
        public String[] getProjection(Context callContext)
        {
            return ModulePermissionProjection.PROJECTION;
        }
    };

    /**
     * Reads four columns, 0 to 3, from ColumnPermissionProjection.PROJECTION. The folder id, the
     * column name and the two rule strings must appear in that array in this order.
     */
    public static final ItemFromCursorFiller<ColumnPermission> COLUMN_PERMISSION_FILLER =
            new ItemFromCursorFiller<ColumnPermission>()
    {
        @Override
        public ColumnPermission createItemFromCursorData(Cursor data, Context callContext)
        {
            ColumnPermission result = new ColumnPermission();

            result.folderName = FolderNames.getNameOrDie(getByte(data, 0));
            result.columnName = data.getString(1);
            // The permission and mandatory rules are parsed from strings by their own enum
            // parsers.
            result.permissionRule = ColumnPermissionType.fromString(data.getString(2));
            result.mandatoryRule = ColumnMandatoryType.fromString(data.getString(3));

            return result;
        }

        @Override
        public String[] getProjection(Context callContext)
        {
            return ColumnPermissionProjection.PROJECTION;
        }
    };

    /**
     * The projection starts from the identifier columns only, not the full item base. It therefore
     * has 3 + 8 = 11 columns at indices 0 to 10, and no created, owner or FileAs data is read for
     * this type.
     */
    public static final ItemFromCursorFiller<UnifiedRelation> UNIFIED_RELATION_FILLER =
            new ItemFromCursorFiller<UnifiedRelation>()
    {
        // The "_A_A" and "_A_B" constants are the two halves of the first end's GUID, at positions
        // 3 and 4. Positions 5 and 6 hold the second end's GUID. Both pairs go through getGuid,
        // which rejects an all-zero pair, so both ends must be set.
        private static final int ITEM_GUID_A_A = 3;

        private static final int ITEM_GUID_A_B = 4;

        private static final int ITEM_GUID_B_A = 5;

        private static final int ITEM_GUID_B_B = 6;

        // This is read as an int and treated as true when non-zero.
        private static final int IS_ORIENTED = 7;

        // FOLDER_ID_A at 8 and FOLDER_ID_B at 9 hold the folder of each end. Each is narrowed to a
        // byte and mapped to a folder name.
        private static final int FOLDER_ID_A = 8;

        private static final int FOLDER_ID_B = 9;

        private static final int RELATION_TYPE_ID = 10;

        // This is an instance field of the anonymous filler, built once when the static filler is
        // created. getProjection returns this same array on every call.
        private final String[] projection = ArrayHelper.concat(
                ITEM_IDENTIFIER_PROJECTION,
                new String[] {
                        "ItemGUID_A_A",
                        "ItemGUID_A_B",
                        "ItemGUID_B_A",
                        "ItemGUID_B_B",
                        "IsOriented",
                        "FolderId_A",
                        "FolderId_B",
                        "RelationTypeId"
                }
        );

        @Override
        public String[] getProjection(Context callContext)
        {
            return projection;
        }

        @Override
        public UnifiedRelation createItemFromCursorData(Cursor data, Context callContext)
        {
            UnifiedRelation result = new UnifiedRelation();

            // Positions 0 to 2 are filled first through the shared identifier reader. The
            // relation-specific reads that follow use the fixed offsets above.
            fillItemIdentifier(result, data);
            result.itemGuidA = getGuid(data, ITEM_GUID_A_A, ITEM_GUID_A_B);
            result.itemGuidB = getGuid(data, ITEM_GUID_B_A, ITEM_GUID_B_B);
            result.isOriented = getBoolean(data, IS_ORIENTED);
            result.folderNameA = FolderNames.getNameOrDie(getByte(data, FOLDER_ID_A));
            result.folderNameB = FolderNames.getNameOrDie(getByte(data, FOLDER_ID_B));
            // The relation type is stored as an int id and resolved through
            // RelationTypes.getRelationTypeOrDie.
            result.relationType = RelationTypes.getRelationTypeOrDie(getInt(data, RELATION_TYPE_ID));

            return result;
        }
    };

    /**
     * Extends the 12-column item base with 6 columns, giving 18, at indices 12 to 17. It has no
     * additional-field URI, so its projection and reads are fixed.
     */
    public static final ItemFromCursorFiller<EnumValuesRelation> ENUM_VALUES_RELATION_FILLER =
            new ItemFromCursorFiller<EnumValuesRelation>()
    {
        // Each offset is counted from ITEM_BASE_PROJECTION_LENGTH, so index 12 is
        // "EnumValueGUIDLongA" and index 17 is "RelatedItemFolderId".
        private static final int ENUM_VALUE_A = ITEM_BASE_PROJECTION_LENGTH;

        private static final int ENUM_VALUE_B = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int FIELD_NAME = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int RELATED_ITEM_GUID_A = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int RELATED_ITEM_GUID_B = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int FOLDER_ID = ITEM_BASE_PROJECTION_LENGTH + 5;

        // The order of the names here must match the offsets above, because
        // createItemFromCursorData reads by position.
        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "EnumValueGUIDLongA",
                        "EnumValueGUIDLongB",
                        "FieldName",
                        "RelatedItemGUIDLongA",
                        "RelatedItemGUIDLongB",
                        "RelatedItemFolderId"
                }
        );

        @Override
        public String[] getProjection(Context callContext)
        {
            return projection;
        }

        @Override
        public EnumValuesRelation createItemFromCursorData(Cursor data, Context callContext)
        {
            EnumValuesRelation result = new EnumValuesRelation();

            // Passing a null URI makes fillItemBaseWithoutFileAs skip the additional-field block,
            // including its context and size checks. FileAs at position 5 is queried but never
            // read for this type.
            fillItemBaseWithoutFileAs(callContext, result, data, null, projection.length);
            // getGuid throws when both halves are zero, so an empty enum value or related-item
            // GUID in the row fails the whole read.
            result.enumValueGuid = getGuid(data, ENUM_VALUE_A, ENUM_VALUE_B);
            result.fieldName = data.getString(FIELD_NAME);
            result.relatedItemGuid = getGuid(data, RELATED_ITEM_GUID_A, RELATED_ITEM_GUID_B);
            result.enumValueGuid = getGuid(data, ENUM_VALUE_A, ENUM_VALUE_B);
            // Position 17 holds the folder id of the related item, narrowed to a byte and mapped
            // to a folder name.
            result.objectTypeFolderName = FolderNames.getNameOrDie(getByte(data, FOLDER_ID));

            return result;
        }
    };

    /**
     * Company rows have 12 base columns plus 57 company columns, 69 fixed columns in all. Any
     * additional-field columns returned by getProjection come after them.
     */
    public static final ItemFromCursorFiller<CompanyEdit> COMPANY_FILLER =
            new ItemFromCursorFiller<CompanyEdit>() {
        // Every offset is counted from ITEM_BASE_PROJECTION_LENGTH, so ACCOUNT_NUMBER is index 12.
        // Each constant must equal the position of its name in the projection list below.
        private static final int ACCOUNT_NUMBER = ITEM_BASE_PROJECTION_LENGTH;

        private static final int IDENTIFICATION_NUMBER = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int VAT_NUMBER = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int REVERSAL = ITEM_BASE_PROJECTION_LENGTH + 3;

        // This index reads the column named "EmpoloyeesCount" and yields a nullable Integer.
        private static final int EMPLOYEES_COUNT = ITEM_BASE_PROJECTION_LENGTH + 4;

        // Enumeration references such as importance, country, first contact, state and type are
        // stored as two-column GUID pairs and read with getGuidOrNull.
        private static final int IMPORTANCE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int IMPORTANCE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 6;

        // The columns "Purchaser", "Suppliers" and "Competitor" sit at indices 19, 20 and 21 and
        // are read as nullable Booleans.
        private static final int IS_PURCHASER = ITEM_BASE_PROJECTION_LENGTH + 7;

        private static final int IS_SUPPLIER = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int IS_COMPETITOR = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int DEPARTMENT = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 11;

        // The invoice, post and other addresses each use the same seven-column block: street,
        // city, postal code, a two-column country GUID and state, followed by PO box.
        private static final int ADDRESS_INVOICE_STREET = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int ADDRESS_INVOICE_CITY = ITEM_BASE_PROJECTION_LENGTH + 13;

        private static final int ADDRESS_INVOICE_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int ADDRESS_INVOICE_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int ADDRESS_INVOICE_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 16;

        private static final int ADDRESS_INVOICE_STATE = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int ADDRESS_INVOICE_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int ADDRESS_POST_STREET = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int ADDRESS_POST_CITY = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int ADDRESS_POST_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int ADDRESS_POST_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int ADDRESS_POST_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 23;

        private static final int ADDRESS_POST_STATE = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int ADDRESS_POST_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 25;

        private static final int ADDRESS_OTHER_STREET = ITEM_BASE_PROJECTION_LENGTH + 26;

        private static final int ADDRESS_OTHER_CITY = ITEM_BASE_PROJECTION_LENGTH + 27;

        private static final int ADDRESS_OTHER_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 28;

        private static final int ADDRESS_OTHER_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 29;

        private static final int ADDRESS_OTHER_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 30;

        private static final int ADDRESS_OTHER_STATE = ITEM_BASE_PROJECTION_LENGTH + 31;

        private static final int ADDRESS_OTHER_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 32;

        private static final int PHONE = ITEM_BASE_PROJECTION_LENGTH + 33;

        private static final int MOBILE = ITEM_BASE_PROJECTION_LENGTH + 34;

        private static final int FAX = ITEM_BASE_PROJECTION_LENGTH + 35;

        private static final int WEB_PAGE = ITEM_BASE_PROJECTION_LENGTH + 36;

        private static final int EMAIL = ITEM_BASE_PROJECTION_LENGTH + 37;

        private static final int ICQ = ITEM_BASE_PROJECTION_LENGTH + 38;

        private static final int MSN = ITEM_BASE_PROJECTION_LENGTH + 39;

        private static final int SKYPE = ITEM_BASE_PROJECTION_LENGTH + 40;

        // The sale price reference is a GUID pair at indices 53 and 54.
        private static final int SALE_PRICE_GUID_A = ITEM_BASE_PROJECTION_LENGTH + 41;

        private static final int SALE_PRICE_GUID_B = ITEM_BASE_PROJECTION_LENGTH + 42;

        // The additional discount is read as a double and wrapped as a BigDecimal.
        private static final int ADDITIONAL_DISCOUNT = ITEM_BASE_PROJECTION_LENGTH + 43;

        private static final int FIRST_CONTACT_EN_A = ITEM_BASE_PROJECTION_LENGTH + 44;

        private static final int FIRST_CONTACT_EN_B = ITEM_BASE_PROJECTION_LENGTH + 45;

        private static final int LINE_OF_BUSINESS = ITEM_BASE_PROJECTION_LENGTH + 46;

        // EMAIL_OPT_OUT is index 59, which is the column "MailingListEmail". NOTIFICATION_BY is
        // index 60, which is "MailingListOtherValue". The constant names differ from the column
        // names, and only the position ties them together.
        private static final int EMAIL_OPT_OUT = ITEM_BASE_PROJECTION_LENGTH + 47;

        private static final int NOTIFICATION_BY = ITEM_BASE_PROJECTION_LENGTH + 48;

        // MOBILE_NORMALIZED (61) comes before PHONE_NORMALIZED (62) to match the projection order,
        // even though createItemFromCursorData reads the phone value first. Read order does not
        // matter, because every read is by index.
        private static final int MOBILE_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 49;

        private static final int PHONE_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 50;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 51;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 52;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 53;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 54;

        // TYPE_EN_B is the last fixed company column, index 12 + 56 = 68, so the fixed projection
        // length is 69.
        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 55;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 56;

        // The order of this list defines the positions the constants above point to. Inserting a
        // name shifts every later column, so the constants must move with it.
        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "AccountNumber",
                        "IdentificationNumber",
                        "VatNumber",
                        "Reversal",
                        "EmpoloyeesCount",
                        "ImportanceEn_A",
                        "ImportanceEn_B",
                        "Purchaser",
                        "Suppliers",
                        "Competitor",
                        "Department",
                        "Note",
                        "AddressInvoiceStreet",
                        "AddressInvoiceCity",
                        "AddressInvoicePostalCode",
                        "AddressInvoiceCountryEn_A",
                        "AddressInvoiceCountryEn_B",
                        "AddressInvoiceState",
                        "AddressInvoicePOBox",
                        "AddressPostStreet",
                        "AddressPostCity",
                        "AddressPostPostalCode",
                        "AddressPostCountryEn_A",
                        "AddressPostCountryEn_B",
                        "AddressPostState",
                        "AddressPostPOBox",
                        "AddressOtherStreet",
                        "AddressOtherCity",
                        "AddressOtherPostalCode",
                        "AddressOtherCountryEn_A",
                        "AddressOtherCountryEn_B",
                        "AddressOtherState",
                        "AddressOtherPOBox",
                        "Phone",
                        "Mobile",
                        "Fax",
                        "WebPage",
                        "Email",
                        "ICQ",
                        "MSN",
                        "Skype",
                        "SalePriceGuid_A",
                        "SalePriceGuid_B",
                        "AdditionalDiscount",
                        "FirstContactEn_A",
                        "FirstContactEn_B",
                        "LineOfBusiness",
                        "MailingListEmail",
                        "MailingListOtherValue",
                        "MobileNormalized",
                        "PhoneNormalized",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "StateEnLongA",
                        "StateEnLongB",
                        "TypeEnLongA",
                        "TypeEnLongB"
                }
        );

        // This URI is built once. It is passed both to getFullProjection when the query is built
        // and to fillItemBase when a row is read, so both steps use the same additional-field
        // definitions.
        private final Uri additionalFieldsDefinitionUri =
                StructureContract.CompanyEntry.buildAdditionalFieldsUri();

        @Override
        public CompanyEdit createItemFromCursorData(Cursor data, Context callContext)
        {
            CompanyEdit result = new CompanyEdit();

            // projection.length, here 69, tells fillItemBaseWithoutFileAs where the
            // additional-field columns begin. This works because getFullProjection appends those
            // columns directly after this fixed array.
            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.accountNumber = getStringOrNull(data, ACCOUNT_NUMBER);
            result.identificationNumber = getStringOrNull(data, IDENTIFICATION_NUMBER);
            result.vatNumber = getStringOrNull(data, VAT_NUMBER);
            // Reversal is stored as a floating-point number and converted through
            // BigDecimal.valueOf, which uses the double's shortest decimal string. For example,
            // 0.1 becomes 0.1, not the long binary expansion.
            result.reversal = getBigDecimalOrNull(data, REVERSAL);
            // This is null when the cell is null, and otherwise the integer value.
            result.empolyeesCount = getIntegerOrNull(data, EMPLOYEES_COUNT);
            result.importanceEn = getGuidOrNull(data, IMPORTANCE_EN_A, IMPORTANCE_EN_B);
            result.isPurchaser = getBooleanOrNull(data, IS_PURCHASER);
            result.isSupplier = getBooleanOrNull(data, IS_SUPPLIER);
            result.isCompetitor = getBooleanOrNull(data, IS_COMPETITOR);
            result.department = getStringOrNull(data, DEPARTMENT);
            result.note = getStringOrNull(data, NOTE);
            result.addressInvoiceStreet = getStringOrNull(data, ADDRESS_INVOICE_STREET);
            result.addressInvoiceCity = getStringOrNull(data, ADDRESS_INVOICE_CITY);
            result.addressInvoicePostalCode = getStringOrNull(data, ADDRESS_INVOICE_POSTAL_CODE);
            result.addressInvoiceCountryEn = getGuidOrNull(data, ADDRESS_INVOICE_COUNTRY_EN_A,
                    ADDRESS_INVOICE_COUNTRY_EN_B);
            result.addressInvoiceState = getStringOrNull(data, ADDRESS_INVOICE_STATE);
            result.addressInvoicePOBox = getStringOrNull(data, ADDRESS_INVOICE_PO_BOX);
            result.addressPostStreet = getStringOrNull(data, ADDRESS_POST_STREET);
            result.addressPostCity = getStringOrNull(data, ADDRESS_POST_CITY);
            result.addressPostPostalCode = getStringOrNull(data, ADDRESS_POST_POSTAL_CODE);
            result.addressPostCountryEn = getGuidOrNull(data, ADDRESS_POST_COUNTRY_EN_A,
                    ADDRESS_POST_COUNTRY_EN_B);
            result.addressPostState = getStringOrNull(data, ADDRESS_POST_STATE);
            result.addressPostPOBox = getStringOrNull(data, ADDRESS_POST_PO_BOX);
            result.addressOtherStreet = getStringOrNull(data, ADDRESS_OTHER_STREET);
            result.addressOtherCity = getStringOrNull(data, ADDRESS_OTHER_CITY);
            result.addressOtherPostalCode = getStringOrNull(data, ADDRESS_OTHER_POSTAL_CODE);
            result.addressOtherCountryEn = getGuidOrNull(data, ADDRESS_OTHER_COUNTRY_EN_A,
                    ADDRESS_OTHER_COUNTRY_EN_B);
            result.addressOtherState = getStringOrNull(data, ADDRESS_OTHER_STATE);
            result.addressOtherPOBox = getStringOrNull(data, ADDRESS_OTHER_PO_BOX);
            result.phone = getStringOrNull(data, PHONE);
            result.mobile = getStringOrNull(data, MOBILE);
            // The normalized phone values are read here by their own indices, next to the raw
            // numbers, even though their columns sit near the end of the projection.
            result.phoneNormalized = getStringOrNull(data, PHONE_NORMALIZED);
            result.mobileNormalized = getStringOrNull(data, MOBILE_NORMALIZED);
            result.fax = getStringOrNull(data, FAX);
            result.webPage = getStringOrNull(data, WEB_PAGE);
            result.email = getStringOrNull(data, EMAIL);
            result.icq = getStringOrNull(data, ICQ);
            result.msn = getStringOrNull(data, MSN);
            result.skype = getStringOrNull(data, SKYPE);
            result.salePriceGuid = getGuidOrNull(data, SALE_PRICE_GUID_A, SALE_PRICE_GUID_B);
            result.additionalDiscount = getBigDecimalOrNull(data, ADDITIONAL_DISCOUNT);
            result.firstContactEn = getGuidOrNull(data, FIRST_CONTACT_EN_A, FIRST_CONTACT_EN_B);
            result.lineOfBusiness = getStringOrNull(data, LINE_OF_BUSINESS);
            // This uses the primitive getBoolean with no null check, unlike the nullable Boolean
            // flags above, so the field is always true or false.
            result.emailOptOut = getBoolean(data, EMAIL_OPT_OUT);
            result.notificaitionBy = getStringOrNull(data, NOTIFICATION_BY);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);

            return result;
        }

        @Override
        public String[] getProjection(Context callContext)
        {
            // Returns the 69 fixed columns followed by one or two columns for each
            // additional-field definition, in the order getAfDefinitions returns them.
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }
    };

    /**
     * Contact rows have 12 base columns plus 65 contact columns, 77 fixed columns in all, followed
     * by any additional-field columns.
     */
    public static final ItemFromCursorFiller<ContactEdit> CONTACT_FILLER =
            new ItemFromCursorFiller<ContactEdit>() {
        private static final int TITLE = ITEM_BASE_PROJECTION_LENGTH;

        private static final int DEPARTMENT = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int EMAIL_1 = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int EMAIL_2 = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int EMAIL_3 = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int IMPORTANCE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int IMPORTANCE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 6;

        private static final int WEB_PAGE = ITEM_BASE_PROJECTION_LENGTH + 7;

        // The phone constants are not in ascending order. Each one picks a numbered telephone
        // column: mobile is "TelephoneNumber3" (+8), business is "TelephoneNumber1" (+9), business
        // 2 is "TelephoneNumber5" (+10), home is "TelephoneNumber2" (+11), fax is
        // "TelephoneNumber6" (+12) and other is "TelephoneNumber4" (+16).
        private static final int PHONE_BUSINESS = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int PHONE_BUSINESS_2 = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int PHONE_BUSINESS_FAX = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int PHONE_HOME = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int PHONE_MOBILE = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int PHONE_OTHER = ITEM_BASE_PROJECTION_LENGTH + 16;

        // ICQ, MSN and Skype sit at +13 to +15, between the fax column and the "other" phone
        // column.
        private static final int ICQ = ITEM_BASE_PROJECTION_LENGTH + 13;

        private static final int MSN = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int SKYPE = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 17;

        // The business, home and other addresses each use a seven-column block starting at +18,
        // +25 and +32: street, city, postal code, a country GUID pair and state, then PO box.
        private static final int ADDRESS_BUSINESS_STREET = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int ADDRESS_BUSINESS_CITY = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int ADDRESS_BUSINESS_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int ADDRESS_BUSINESS_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int ADDRESS_BUSINESS_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int ADDRESS_BUSINESS_STATE = ITEM_BASE_PROJECTION_LENGTH + 23;

        private static final int ADDRESS_BUSINESS_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int ADDRESS_HOME_STREET = ITEM_BASE_PROJECTION_LENGTH + 25;

        private static final int ADDRESS_HOME_CITY = ITEM_BASE_PROJECTION_LENGTH + 26;

        private static final int ADDRESS_HOME_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 27;

        private static final int ADDRESS_HOME_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 28;

        private static final int ADDRESS_HOME_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 29;

        private static final int ADDRESS_HOME_STATE = ITEM_BASE_PROJECTION_LENGTH + 30;

        private static final int ADDRESS_HOME_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 31;

        private static final int ADDRESS_OTHER_STREET = ITEM_BASE_PROJECTION_LENGTH + 32;

        private static final int ADDRESS_OTHER_CITY = ITEM_BASE_PROJECTION_LENGTH + 33;

        private static final int ADDRESS_OTHER_POSTAL_CODE = ITEM_BASE_PROJECTION_LENGTH + 34;

        private static final int ADDRESS_OTHER_COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 35;

        private static final int ADDRESS_OTHER_COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 36;

        private static final int ADDRESS_OTHER_STATE = ITEM_BASE_PROJECTION_LENGTH + 37;

        private static final int ADDRESS_OTHER_PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 38;

        // "Companies_HomeCompanyRelLongA" and "...LongB" at +39 and +40 form the GUID stored in
        // Companies_CompanyGuid.
        private static final int COMPANIES_HOME_COMPANY_REL_A = ITEM_BASE_PROJECTION_LENGTH + 39;

        private static final int COMPANIES_HOME_COMPANY_REL_B = ITEM_BASE_PROJECTION_LENGTH + 40;

        private static final int NOT_SEND_NEWSLETTER = ITEM_BASE_PROJECTION_LENGTH + 41;

        // The profile picture is a blob column read as raw bytes. Its width and height are at +51
        // and +52.
        private static final int PROFILE_PICTURE = ITEM_BASE_PROJECTION_LENGTH + 42;

        private static final int FIRST_NAME = ITEM_BASE_PROJECTION_LENGTH + 43;

        private static final int LAST_NAME = ITEM_BASE_PROJECTION_LENGTH + 44;

        private static final int MIDDLE_NAME = ITEM_BASE_PROJECTION_LENGTH + 45;

        private static final int PREFIX_EN_A = ITEM_BASE_PROJECTION_LENGTH + 46;

        private static final int PREFIX_EN_B = ITEM_BASE_PROJECTION_LENGTH + 47;

        private static final int SUFFIX_EN_A = ITEM_BASE_PROJECTION_LENGTH + 48;

        private static final int SUFFIX_EN_B = ITEM_BASE_PROJECTION_LENGTH + 49;

        // COMPANY_TEXT reads the plain-text column "Company", separate from the company relation
        // GUID.
        private static final int COMPANY_TEXT = ITEM_BASE_PROJECTION_LENGTH + 50;

        private static final int PROFILE_PICTURE_WIDTH = ITEM_BASE_PROJECTION_LENGTH + 51;

        private static final int PROFILE_PICTURE_HEIGHT = ITEM_BASE_PROJECTION_LENGTH + 52;

        // The normalized phones follow the same numbering as the raw ones: mobile is
        // "TelephoneNumber3Normalized" (+53), business is "TelephoneNumber1Normalized" (+54),
        // business 2 is "TelephoneNumber5Normalized" (+55), fax is "TelephoneNumber6Normalized"
        // (+56), home is "TelephoneNumber2Normalized" (+57) and other is
        // "TelephoneNumber4Normalized" (+58).
        private static final int PHONE_BUSINESS_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 54;

        private static final int PHONE_MOBILE_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 53;

        private static final int PHONE_BUSINESS_2_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 55;

        private static final int PHONE_BUSINESS_FAX_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 56;

        private static final int PHONE_HOME_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 57;

        private static final int PHONE_OTHER_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 58;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 59;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 60;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 61;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 62;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 63;

        // TYPE_EN_B is the last fixed contact column, 12 + 64 = 76, so the fixed projection length
        // is 77.
        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 64;

        // The telephone columns appear here in the order 3, 1, 5, 2, 6 and later 4. The phone
        // constants above follow this order and not the numbers in the names.
        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[]{
                        "Title",
                        "Department",
                        "Email1Address",
                        "Email2Address",
                        "Email3Address",
                        "ImportanceEn_A",
                        "ImportanceEn_B",
                        "WebPage",
                        "TelephoneNumber3",
                        "TelephoneNumber1",
                        "TelephoneNumber5",
                        "TelephoneNumber2",
                        "TelephoneNumber6",
                        "ICQ",
                        "MSN",
                        "Skype",
                        "TelephoneNumber4",
                        "Note",
                        "AddressBusinessStreet",
                        "AddressBusinessCity",
                        "AddressBusinessPostalCode",
                        "AddressBusinessCountryEn_A",
                        "AddressBusinessCountryEn_B",
                        "AddressBusinessState",
                        "AddressBusinessPOBox",
                        "AddressHomeStreet",
                        "AddressHomeCity",
                        "AddressHomePostalCode",
                        "AddressHomeCountryEn_A",
                        "AddressHomeCountryEn_B",
                        "AddressHomeState",
                        "AddressHomePOBox",
                        "AddressOtherStreet",
                        "AddressOtherCity",
                        "AddressOtherPostalCode",
                        "AddressOtherCountryEn_A",
                        "AddressOtherCountryEn_B",
                        "AddressOtherState",
                        "AddressOtherPOBox",
                        "Companies_HomeCompanyRelLongA",
                        "Companies_HomeCompanyRelLongB",
                        "NotSendNewsletter",
                        "ProfilePicture",
                        "FirstName",
                        "LastName",
                        "MiddleName",
                        "PrefixEn_A",
                        "PrefixEn_B",
                        "SuffixEn_A",
                        "SuffixEn_B",
                        "Company",
                        "ProfilePictureWidth",
                        "ProfilePictureHeight",
                        "TelephoneNumber3Normalized",
                        "TelephoneNumber1Normalized",
                        "TelephoneNumber5Normalized",
                        "TelephoneNumber6Normalized",
                        "TelephoneNumber2Normalized",
                        "TelephoneNumber4Normalized",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "StateEnLongA",
                        "StateEnLongB",
                        "TypeEnLongA",
                        "TypeEnLongB"
                }
        );

        // The same URI drives both getFullProjection and fillItemBase, so both see the same list
        // of additional fields.
        private final Uri additionalFieldsDefinitionUri =
                StructureContract.ContactEntry.buildAdditionalFieldsUri();

        @Override
        public ContactEdit createItemFromCursorData(Cursor data, Context callContext)
        {
            ContactEdit result = new ContactEdit();

            // projection.length is 77 here, so the first additional-field column is read at index
            // 77.
            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.title = getStringOrNull(data, TITLE);
            result.department = getStringOrNull(data, DEPARTMENT);
            result.email1 = getStringOrNull(data, EMAIL_1);
            result.email2 = getStringOrNull(data, EMAIL_2);
            result.email3 = getStringOrNull(data, EMAIL_3);
            result.importanceEn = getGuidOrNull(data, IMPORTANCE_EN_A,
                    IMPORTANCE_EN_B);
            result.webPage = getStringOrNull(data, WEB_PAGE);
            // The raw phone numbers are read by the reordered indices, so phoneBusiness comes from
            // "TelephoneNumber1" and phoneMobile from "TelephoneNumber3".
            result.phoneBusiness = getStringOrNull(data, PHONE_BUSINESS);
            result.phoneBusiness2 = getStringOrNull(data, PHONE_BUSINESS_2);
            result.phoneBusinessFax = getStringOrNull(data, PHONE_BUSINESS_FAX);
            result.phoneHome = getStringOrNull(data, PHONE_HOME);
            result.phoneMobile = getStringOrNull(data, PHONE_MOBILE);
            result.phoneOther = getStringOrNull(data, PHONE_OTHER);
            result.phoneBusinessNormalized = getStringOrNull(data, PHONE_BUSINESS_NORMALIZED);
            result.phoneBusiness2Normalized = getStringOrNull(data, PHONE_BUSINESS_2_NORMALIZED);
            result.phoneBusinessFaxNormalized =
                    getStringOrNull(data, PHONE_BUSINESS_FAX_NORMALIZED);
            result.phoneHomeNormalized = getStringOrNull(data, PHONE_HOME_NORMALIZED);
            result.phoneMobileNormalized = getStringOrNull(data, PHONE_MOBILE_NORMALIZED);
            result.phoneOtherNormalized = getStringOrNull(data, PHONE_OTHER_NORMALIZED);
            result.icq = getStringOrNull(data, ICQ);
            result.msn = getStringOrNull(data, MSN);
            result.skype = getStringOrNull(data, SKYPE);
            result.note = getStringOrNull(data, NOTE);
            result.addressBusinessStreet = getStringOrNull(data, ADDRESS_BUSINESS_STREET);
            result.addressBusinessCity = getStringOrNull(data, ADDRESS_BUSINESS_CITY);
            result.addressBusinessPostalCode = getStringOrNull(data, ADDRESS_BUSINESS_POSTAL_CODE);
            result.addressBusinessCountryEn = getGuidOrNull(data, ADDRESS_BUSINESS_COUNTRY_EN_A,
                    ADDRESS_BUSINESS_COUNTRY_EN_B);
            result.addressBusinessState = getStringOrNull(data, ADDRESS_BUSINESS_STATE);
            result.addressBusinessPOBox = getStringOrNull(data, ADDRESS_BUSINESS_PO_BOX);
            result.addressHomeStreet = getStringOrNull(data, ADDRESS_HOME_STREET);
            result.addressHomeCity = getStringOrNull(data, ADDRESS_HOME_CITY);
            result.addressHomePostalCode = getStringOrNull(data, ADDRESS_HOME_POSTAL_CODE);
            result.addressHomeCountryEn = getGuidOrNull(data, ADDRESS_HOME_COUNTRY_EN_A,
                    ADDRESS_HOME_COUNTRY_EN_B);
            result.addressHomeState = getStringOrNull(data, ADDRESS_HOME_STATE);
            result.addressHomePOBox = getStringOrNull(data, ADDRESS_HOME_PO_BOX);
            result.addressOtherStreet = getStringOrNull(data, ADDRESS_OTHER_STREET);
            result.addressOtherCity = getStringOrNull(data, ADDRESS_OTHER_CITY);
            result.addressOtherPostalCode = getStringOrNull(data, ADDRESS_OTHER_POSTAL_CODE);
            result.addressOtherCountryEn = getGuidOrNull(data, ADDRESS_OTHER_COUNTRY_EN_A,
                    ADDRESS_OTHER_COUNTRY_EN_B);
            result.addressOtherState = getStringOrNull(data, ADDRESS_OTHER_STATE);
            result.addressOtherPOBox = getStringOrNull(data, ADDRESS_OTHER_PO_BOX);
            result.notSendNewsletter = getBooleanOrNull(data, NOT_SEND_NEWSLETTER);
            // The blob is read only when the cell is not null. Width and height are read as
            // primitive ints with no null check.
            result.profilePicture = getBytesOrNull(data, PROFILE_PICTURE);
            result.profilePictureWidth = getInt(data, PROFILE_PICTURE_WIDTH);
            result.profilePictureHeight = getInt(data, PROFILE_PICTURE_HEIGHT);
            result.firstName = getStringOrNull(data, FIRST_NAME);
            result.lastName = getStringOrNull(data, LAST_NAME);
            result.middleName = getStringOrNull(data, MIDDLE_NAME);
            result.prefixEn = getGuidOrNull(data, PREFIX_EN_A, PREFIX_EN_B);
            result.suffixEn = getGuidOrNull(data, SUFFIX_EN_A, SUFFIX_EN_B);
            // The home company relation pair is stored in Companies_CompanyGuid.
            result.Companies_CompanyGuid =
                    getGuidOrNull(data, COMPANIES_HOME_COMPANY_REL_A, COMPANIES_HOME_COMPANY_REL_B);
            result.company = getStringOrNull(data, COMPANY_TEXT);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);

            return result;
        }

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }
    };

    /**
     * Document rows have 12 base columns plus 27 document columns, 39 fixed columns in all,
     * followed by any additional-field columns.
     */
    public static final ItemFromCursorFiller<Document> DOCUMENT_FILLER =
            new ItemFromCursorFiller<Document>()
    {
        private static final int DOC_NAME = ITEM_BASE_PROJECTION_LENGTH;

        private static final int EXTENSION = ITEM_BASE_PROJECTION_LENGTH + 1;

        // The creation and write times are epoch-millisecond columns. They are turned into date
        // strings without a zone suffix.
        private static final int CREATION_TIME = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int LAST_WRITE_TIME = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int IMPORTANCE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int IMPORTANCE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 6;

        private static final int PREVIEW = ITEM_BASE_PROJECTION_LENGTH + 7;

        private static final int PREVIEW_WIDTH = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int PREVIEW_HEIGHT = ITEM_BASE_PROJECTION_LENGTH + 9;

        // PRIVATE at +10 is read as a primitive boolean, while GDPR at +26 becomes a nullable
        // Boolean.
        private static final int PRIVATE = ITEM_BASE_PROJECTION_LENGTH + 10;

        // The lead, company, contact and project relations are each a GUID pair. The project pair
        // sits at +24 and +25, after the state columns, not next to the lead pair.
        private static final int LEADS_SUPERIOR_ITEM_REL_A = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int LEADS_SUPERIOR_ITEM_REL_B = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int COMPANIES_COMPANY_REL_A = ITEM_BASE_PROJECTION_LENGTH + 13;

        private static final int COMPANIES_COMPANY_REL_B = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int CONTACTS_CONTACT_REL_A = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int CONTACTS_CONTACT_REL_B = ITEM_BASE_PROJECTION_LENGTH + 16;

        // The document size is read as a nullable Long.
        private static final int DOC_SIZE = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 23;

        private static final int PROJECTS_SUPERIOR_ITEM_REL_A = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int PROJECTS_SUPERIOR_ITEM_REL_B = ITEM_BASE_PROJECTION_LENGTH + 25;

        private static final int GDPR = ITEM_BASE_PROJECTION_LENGTH + 26;

        // The order of these names sets the positions above. Here importance uses the
        // "ImportanceEnLongA" form of the column name.
        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "DocName",
                        "Extension",
                        "CreationTime",
                        "LastWriteTime",
                        "ImportanceEnLongA",
                        "ImportanceEnLongB",
                        "Note",
                        "Preview",
                        "PreviewWidth",
                        "PreviewHeight",
                        "Private",
                        "Leads_SuperiorItemRelLongA",
                        "Leads_SuperiorItemRelLongB",
                        "Companies_CompanyRelLongA",
                        "Companies_CompanyRelLongB",
                        "Contacts_ContactRelLongA",
                        "Contacts_ContactRelLongB",
                        "DocSize",
                        "TypeEnLongA",
                        "TypeEnLongB",
                        "StateEnLongA",
                        "StateEnLongB",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "Projects_SuperiorItemRelLongA",
                        "Projects_SuperiorItemRelLongB",
                        "GDPR"
                }
        );

        private final Uri additionalFieldsDefinitionUri =
                StructureContract.DocumentEntry.buildAdditionalFieldsUri();

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }

        @Override
        public Document createItemFromCursorData(Cursor data, Context callContext)
        {
            Document result = new Document();

            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.docName = getStringOrNull(data, DOC_NAME);
            result.extension = getStringOrNull(data, EXTENSION);
            // The one-argument getDateStringOrNull passes false, so these dates use the format
            // without a zone. It returns null when the cell is null.
            result.creationTime = getDateStringOrNull(data, CREATION_TIME);
            result.lastWriteTime = getDateStringOrNull(data, LAST_WRITE_TIME);
            result.docSize = getLongOrNull(data, DOC_SIZE);
            result.importanceEn = getGuidOrNull(data, IMPORTANCE_EN_A, IMPORTANCE_EN_B);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.note = getStringOrNull(data, NOTE);
            // The preview image is a blob with an int width and height, like the contact picture.
            result.preview = getBytesOrNull(data, PREVIEW);
            result.previewWidth = getInt(data, PREVIEW_WIDTH);
            result.previewHeight = getInt(data, PREVIEW_HEIGHT);
            result.isPrivate = getBoolean(data, PRIVATE);
            // Each relation GUID comes from its own pair of columns through getGuidOrNull. The
            // reads do not depend on their order.
            result.Leads_SuperiorItemGuid = getGuidOrNull(data, LEADS_SUPERIOR_ITEM_REL_A,
                    LEADS_SUPERIOR_ITEM_REL_B);
            result.Projects_SuperiorItemGuid = getGuidOrNull(data, PROJECTS_SUPERIOR_ITEM_REL_A,
                    PROJECTS_SUPERIOR_ITEM_REL_B);
            result.Companies_CompanyGuid = getGuidOrNull(data, COMPANIES_COMPANY_REL_A,
                    COMPANIES_COMPANY_REL_B);
            result.Contacts_ContactGuid =
                    getGuidOrNull(data, CONTACTS_CONTACT_REL_A, CONTACTS_CONTACT_REL_B);
            result.isGdprRelevant = getBooleanOrNull(data, GDPR);

            return result;
        }
    };

    /**
     * Task rows have 12 base columns plus 35 task columns, 47 fixed columns in all, followed by
     * any additional-field columns.
     */
    public static final ItemFromCursorFiller<TaskEdit> TASK_FILLER =
            new ItemFromCursorFiller<TaskEdit>() {
        private static final int BODY = ITEM_BASE_PROJECTION_LENGTH;

        private static final int COMPLETE = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int DUE_DATE = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int IMPORTANCE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int IMPORTANCE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int PERCENT_COMPLETE_DECIMAL = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int START_DATE = ITEM_BASE_PROJECTION_LENGTH + 6;

        // STATUS_EN_A and STATUS_EN_B at +7 and +8 read the columns "StateEnLongA" and
        // "StateEnLongB", and their value goes to stateEn.
        private static final int STATUS_EN_A = ITEM_BASE_PROJECTION_LENGTH + 7;

        private static final int STATUS_EN_B = ITEM_BASE_PROJECTION_LENGTH + 8;

        // LEVEL is read as a primitive int, so it has no null case.
        private static final int LEVEL = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int TEAM_TASK = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int PRIVATE = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int LEADS_TASK_PARENT_REL_A = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int LEADS_TASK_PARENT_REL_B = ITEM_BASE_PROJECTION_LENGTH + 13;

        private static final int TASKS_TASK_PARENT_REL_A = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int TASKS_TASK_PARENT_REL_B = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int USERS_TASK_DELEGATOR_REL_A = ITEM_BASE_PROJECTION_LENGTH + 16;

        private static final int USERS_TASK_DELEGATOR_REL_B = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int USERS_TASK_SOLVER_REL_A = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int USERS_TASK_SOLVER_REL_B = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int PROJECTS_TASK_PARENT_REL_A = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int PROJECTS_TASK_PARENT_REL_B = ITEM_BASE_PROJECTION_LENGTH + 21;

        // These indices read "Companies_CompanyRelLongA/B" (+22, +23) and
        // "Contacts_ContactRelLongA/B" (+24, +25).
        private static final int COMPANIES_COMPANY_REL_A_LONG = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int COMPANIES_COMPANY_REL_B_LONG = ITEM_BASE_PROJECTION_LENGTH + 23;

        private static final int CONTACTS_CONTACT_PERSON_REL_A_LONG = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int CONTACTS_CONTACT_PERSON_REL_B_LONG = ITEM_BASE_PROJECTION_LENGTH + 25;

        // The estimated work hours are wrapped as a BigDecimal here, while the project filler
        // reads its own estimated work hours as an Integer.
        private static final int ESTIMATED_WORK_HOURS = ITEM_BASE_PROJECTION_LENGTH + 26;

        private static final int IS_REMINDER_SET = ITEM_BASE_PROJECTION_LENGTH + 27;

        private static final int REMINDER_DATE = ITEM_BASE_PROJECTION_LENGTH + 28;

        private static final int COMPLETED_DATE = ITEM_BASE_PROJECTION_LENGTH + 29;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 30;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 31;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 32;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 33;

        // SUBJECT is the last fixed task column, index 12 + 34 = 46.
        private static final int SUBJECT = ITEM_BASE_PROJECTION_LENGTH + 34;

        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "Body",
                        "Complete",
                        "DueDate",
                        "ImportanceEnLongA",
                        "ImportanceEnLongB",
                        "PercentCompleteDecimal",
                        "StartDate",
                        "StateEnLongA",
                        "StateEnLongB",
                        "Level",
                        "TeamTask",
                        "Private",
                        "Leads_TaskParentRelLongA",
                        "Leads_TaskParentRelLongB",
                        "Tasks_TaskParentRelLongA",
                        "Tasks_TaskParentRelLongB",
                        "Users_TaskDelegatorRelLongA",
                        "Users_TaskDelegatorRelLongB",
                        "Users_TaskSolverRelLongA",
                        "Users_TaskSolverRelLongB",
                        "Projects_TaskParentRelLongA",
                        "Projects_TaskParentRelLongB",
                        "Companies_CompanyRelLongA",
                        "Companies_CompanyRelLongB",
                        "Contacts_ContactRelLongA",
                        "Contacts_ContactRelLongB",
                        "EstimatedWorkHours",
                        "IsReminderSet",
                        "ReminderDate",
                        "CompletedDate",
                        "TypeEnLongA",
                        "TypeEnLongB",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "Subject"
                }
        );

        private final Uri additionalFieldsDefinitionUri =
                StructureContract.TaskEntry.buildAdditionalFieldsUri();

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }

        @Override
        public TaskEdit createItemFromCursorData(Cursor data, Context callContext)
        {
            TaskEdit result = new TaskEdit();

            // projection.length is 47, so additional-field values are read starting at index 47.
            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.body = getStringOrNull(data, BODY);
            result.isCompleted = getBooleanOrNull(data, COMPLETE);
            // The due, start, reminder and completed dates are all formatted without a zone and
            // are null when their cell is null.
            result.dueDate = getDateStringOrNull(data, DUE_DATE);
            // The percentage is a double converted with BigDecimal.valueOf, so a stored 0.25
            // becomes 0.25.
            result.percentCompleteDecimal = getBigDecimalOrNull(data, PERCENT_COMPLETE_DECIMAL);
            result.importanceEn = getGuidOrNull(data, IMPORTANCE_EN_A, IMPORTANCE_EN_B);
            result.startDate = getDateStringOrNull(data, START_DATE);
            result.subject = getStringOrNull(data, SUBJECT);
            result.level = getInt(data, LEVEL);
            result.isTeamTask = getBooleanOrNull(data, TEAM_TASK);
            result.estimatedWorkHours = getBigDecimalOrNull(data, ESTIMATED_WORK_HOURS);
            result.isReminderSet = getBooleanOrNull(data, IS_REMINDER_SET);
            result.reminderDate = getDateStringOrNull(data, REMINDER_DATE);
            result.completedDate = getDateStringOrNull(data, COMPLETED_DATE);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);
            // stateEn is filled from the STATUS_EN pair, which maps to the "StateEnLong" columns.
            result.stateEn = getGuidOrNull(data, STATUS_EN_A, STATUS_EN_B);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            // This is a primitive boolean with no null check, while the completed, team-task and
            // reminder flags above are nullable.
            result.isPrivate = getBoolean(data, PRIVATE);
            result.Leads_TaskParentGuid =
                    getGuidOrNull(data, LEADS_TASK_PARENT_REL_A, LEADS_TASK_PARENT_REL_B);
            result.Tasks_TaskParentGuid =
                    getGuidOrNull(data, TASKS_TASK_PARENT_REL_A, TASKS_TASK_PARENT_REL_B);
            result.Users_TaskDelegatorGuid =
                    getGuidOrNull(data, USERS_TASK_DELEGATOR_REL_A, USERS_TASK_DELEGATOR_REL_B);
            result.Users_TaskSolverGuid =
                    getGuidOrNull(data, USERS_TASK_SOLVER_REL_A, USERS_TASK_SOLVER_REL_B);
            result.Projects_TaskParentGuid =
                    getGuidOrNull(data, PROJECTS_TASK_PARENT_REL_A, PROJECTS_TASK_PARENT_REL_B);
            result.Companies_CompanyGuid =
                    getGuidOrNull(data, COMPANIES_COMPANY_REL_A_LONG, COMPANIES_COMPANY_REL_B_LONG);
            result.Contacts_ContactGuid = getGuidOrNull(data, CONTACTS_CONTACT_PERSON_REL_A_LONG,
                    CONTACTS_CONTACT_PERSON_REL_B_LONG);

            return result;
        }
    };

    /**
     * Journal rows have 12 base columns plus 23 journal columns, 35 fixed columns in all, followed
     * by any additional-field columns.
     */
    public static final ItemFromCursorFiller<Journal> JOURNAL_FILLER =
            new ItemFromCursorFiller<Journal>() {
        // The event start and end are epoch-millisecond columns at indices 12 and 13.
        private static final int EVENT_START = ITEM_BASE_PROJECTION_LENGTH;

        private static final int EVENT_END = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int IMPORTANCE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int IMPORTANCE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int PRIVATE = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 6;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 7;

        // SYSTEM at +8 is read as a nullable Boolean.
        private static final int SYSTEM = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int LEADS_SUPERIOR_ITEM_REL_A = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int LEADS_SUPERIOR_ITEM_REL_B = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int COMPANIES_COMPANY_REL_A = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int COMPANIES_COMPANY_REL_B = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int CONTACTS_CONTACT_REL_A = ITEM_BASE_PROJECTION_LENGTH + 13;

        private static final int CONTACTS_CONTACT_REL_B = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int PROJECTS_SUPERIOR_ITEM_REL_A = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int PROJECTS_SUPERIOR_ITEM_REL_B = ITEM_BASE_PROJECTION_LENGTH + 16;

        // The phone number is read as is. Unlike companies and leads, this type has no normalized
        // copy.
        private static final int PHONE = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int GDPR = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 22;

        // The journal adds "Phone" and "GDPR" after the relation pairs, with the state pairs last.
        // The constants above follow this order.
        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "EventStart",
                        "EventEnd",
                        "ImportanceEnLongA",
                        "ImportanceEnLongB",
                        "Note",
                        "Private",
                        "TypeEnLongA",
                        "TypeEnLongB",
                        "System",
                        "Leads_SuperiorItemRelLongA",
                        "Leads_SuperiorItemRelLongB",
                        "Companies_CompanyRelLongA",
                        "Companies_CompanyRelLongB",
                        "Contacts_ContactRelLongA",
                        "Contacts_ContactRelLongB",
                        "Projects_SuperiorItemRelLongA",
                        "Projects_SuperiorItemRelLongB",
                        "Phone",
                        "GDPR",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "StateEnLongA",
                        "StateEnLongB"
                }
        );

        private final Uri additionalFieldsDefinitionUri =
                StructureContract.JournalEntry.buildAdditionalFieldsUri();

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }

        @Override
        public Journal createItemFromCursorData(Cursor data, Context callContext)
        {
            Journal result = new Journal();

            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            // Both event times are formatted without a zone.
            result.eventStart = getDateStringOrNull(data, EVENT_START);
            result.eventEnd = getDateStringOrNull(data, EVENT_END);
            result.importanceEn = getGuidOrNull(data, IMPORTANCE_EN_A, IMPORTANCE_EN_B);
            result.note = getStringOrNull(data, NOTE);
            result.isPrivate = getBoolean(data, PRIVATE);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.isSystem = getBooleanOrNull(data, SYSTEM);
            result.Leads_SuperiorItemGuid = getGuidOrNull(data, LEADS_SUPERIOR_ITEM_REL_A,
                    LEADS_SUPERIOR_ITEM_REL_B);
            result.Projects_SuperiorItemGuid = getGuidOrNull(data, PROJECTS_SUPERIOR_ITEM_REL_A,
                    PROJECTS_SUPERIOR_ITEM_REL_B);
            result.Companies_CompanyGuid = getGuidOrNull(data, COMPANIES_COMPANY_REL_A,
                    COMPANIES_COMPANY_REL_B);
            result.Contacts_ContactGuid =
                    getGuidOrNull(data, CONTACTS_CONTACT_REL_A, CONTACTS_CONTACT_REL_B);
            result.phone = getStringOrNull(data, PHONE);
            result.isGdprRelevant = getBooleanOrNull(data, GDPR);

            return result;
        }
    };

    /**
     * Lead rows have 12 base columns plus 34 lead columns, 46 fixed columns in all, followed by
     * any additional-field columns.
     */
    public static final ItemFromCursorFiller<LeadEdit> LEAD_FILLER =
            new ItemFromCursorFiller<LeadEdit>() {
        private static final int CITY = ITEM_BASE_PROJECTION_LENGTH;

        private static final int CONTACT_PERSON = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int CURRENCY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int CURRENCY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int CUSTOMER = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int EMAIL = ITEM_BASE_PROJECTION_LENGTH + 5;

        // ESTIMATED_END and RECEIVE_DATE hold epoch milliseconds. RECEIVE_DATE at +17 reads the
        // column named "RecieveDate".
        private static final int ESTIMATED_END = ITEM_BASE_PROJECTION_LENGTH + 6;

        private static final int LEAD_ORIGIN_EN_A = ITEM_BASE_PROJECTION_LENGTH + 7;

        private static final int LEAD_ORIGIN_EN_B = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int PHONE = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int PHONE_NORMALIZED = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 13;

        // Price, probability and estimated value are doubles wrapped as BigDecimal.
        private static final int PRICE = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int PRIVATE = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int PROBABILITY = ITEM_BASE_PROJECTION_LENGTH + 16;

        private static final int RECEIVE_DATE = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 19;

        private static final int STREET = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int ZIP = ITEM_BASE_PROJECTION_LENGTH + 23;

        // The customer company pair is at +24 and +25 and the contact person pair at +26 and +27.
        // Both go through getGuidOrNull.
        private static final int COMPANIES_CUSTOMER_REL_A = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int COMPANIES_CUSTOMER_REL_B = ITEM_BASE_PROJECTION_LENGTH + 25;

        private static final int CONTACTS_CONTACTPERSON_REL_A = ITEM_BASE_PROJECTION_LENGTH + 26;

        private static final int CONTACTS_CONTACTPERSON_REL_B = ITEM_BASE_PROJECTION_LENGTH + 27;

        private static final int ESTIMATED_VALUE = ITEM_BASE_PROJECTION_LENGTH + 28;

        private static final int COUNTRY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 29;

        private static final int COUNTRY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 30;

        private static final int STATE = ITEM_BASE_PROJECTION_LENGTH + 31;

        private static final int PO_BOX = ITEM_BASE_PROJECTION_LENGTH + 32;

        // EMAIL_OPT_OUT is the last fixed lead column, index 12 + 33 = 45.
        private static final int EMAIL_OPT_OUT = ITEM_BASE_PROJECTION_LENGTH + 33;

        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "City",
                        "ContactPerson",
                        "CurrencyEnLongA",
                        "CurrencyEnLongB",
                        "Customer",
                        "Email",
                        "EstimatedEnd",
                        "LeadOriginEnLongA",
                        "LeadOriginEnLongB",
                        "Note",
                        "Phone",
                        "PhoneNormalized",
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "Price",
                        "Private",
                        "Probability",
                        "RecieveDate",
                        "StateEnLongA",
                        "StateEnLongB",
                        "Street",
                        "TypeEnLongA",
                        "TypeEnLongB",
                        "Zip",
                        "Companies_CustomerRelLongA",
                        "Companies_CustomerRelLongB",
                        "Contacts_ContactPersonRelLongA",
                        "Contacts_ContactPersonRelLongB",
                        "EstimatedValue",
                        "CountryEnLongA",
                        "CountryEnLongB",
                        "State",
                        "POBox",
                        "EmailOptOut"
                }
        );

        private final Uri additionalFieldsDefinitionUri =
                StructureContract.LeadEntry.buildAdditionalFieldsUri();

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }

        @Override
        public LeadEdit createItemFromCursorData(Cursor data, Context callContext)
        {
            LeadEdit result = new LeadEdit();

            // projection.length is 46, which is where the additional-field columns start.
            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.city = getStringOrNull(data, CITY);
            result.contactPerson = getStringOrNull(data, CONTACT_PERSON);
            result.currencyEn = getGuidOrNull(data, CURRENCY_EN_A, CURRENCY_EN_B);
            result.customer = getStringOrNull(data, CUSTOMER);
            result.email = getStringOrNull(data, EMAIL);
            result.estimatedEnd = getDateStringOrNull(data, ESTIMATED_END);
            result.leadOriginEn = getGuidOrNull(data, LEAD_ORIGIN_EN_A, LEAD_ORIGIN_EN_B);
            result.note = getStringOrNull(data, NOTE);
            result.phone = getStringOrNull(data, PHONE);
            result.phoneNormalized = getStringOrNull(data, PHONE_NORMALIZED);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.price = getBigDecimalOrNull(data, PRICE);
            // isPrivate and emailOptOut are primitive booleans, where any non-zero cell value
            // counts as true.
            result.isPrivate = getBoolean(data, PRIVATE);
            result.probability = getBigDecimalOrNull(data, PROBABILITY);
            result.receiveDate = getDateStringOrNull(data, RECEIVE_DATE);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.street = getStringOrNull(data, STREET);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);
            result.zip = getStringOrNull(data, ZIP);
            result.Companies_CustomerGuid = getGuidOrNull(data, COMPANIES_CUSTOMER_REL_A,
                    COMPANIES_CUSTOMER_REL_B);
            result.Contacts_ContactPersonGuid = getGuidOrNull(data, CONTACTS_CONTACTPERSON_REL_A,
                    CONTACTS_CONTACTPERSON_REL_B);
            result.estimatedValue = getBigDecimalOrNull(data, ESTIMATED_VALUE);
            result.countryEn = getGuidOrNull(data, COUNTRY_EN_A, COUNTRY_EN_B);
            result.state = getStringOrNull(data, STATE);
            result.poBox = getStringOrNull(data, PO_BOX);
            result.emailOptOut = getBoolean(data, EMAIL_OPT_OUT);

            return result;
        }
    };

    /**
     * Project rows have 12 base columns plus 38 project columns, 50 fixed columns in all, followed
     * by any additional-field columns.
     */
    public static final ItemFromCursorFiller<ProjectEdit> PROJECT_FILLER =
            new ItemFromCursorFiller<ProjectEdit>() {
        private static final int PREV_STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH;

        private static final int PREV_STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 1;

        private static final int STATE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 2;

        private static final int STATE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 3;

        private static final int TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 4;

        private static final int TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 5;

        private static final int CURRENCY_EN_A = ITEM_BASE_PROJECTION_LENGTH + 6;

        private static final int CURRENCY_EN_B = ITEM_BASE_PROJECTION_LENGTH + 7;

        private static final int NOTE = ITEM_BASE_PROJECTION_LENGTH + 8;

        private static final int PRICE = ITEM_BASE_PROJECTION_LENGTH + 9;

        private static final int PROJECT_END = ITEM_BASE_PROJECTION_LENGTH + 10;

        private static final int PEOPLE_EXPENSES = ITEM_BASE_PROJECTION_LENGTH + 11;

        private static final int PROJECT_REAL_END = ITEM_BASE_PROJECTION_LENGTH + 12;

        private static final int ESTIMATED_PRICE = ITEM_BASE_PROJECTION_LENGTH + 13;

        // The origin and payment type pairs read "ProjectOriginEnA/B" and "PaymentTypeEnA/B".
        // These names have no "Long" infix, unlike the state and currency pairs.
        private static final int PROJECT_ORIGIN_EN_A = ITEM_BASE_PROJECTION_LENGTH + 14;

        private static final int PROJECT_ORIGIN_EN_B = ITEM_BASE_PROJECTION_LENGTH + 15;

        private static final int PAYMENT_TYPE_EN_A = ITEM_BASE_PROJECTION_LENGTH + 16;

        private static final int PAYMENT_TYPE_EN_B = ITEM_BASE_PROJECTION_LENGTH + 17;

        private static final int OTHER_EXPENSES = ITEM_BASE_PROJECTION_LENGTH + 18;

        private static final int MARGIN = ITEM_BASE_PROJECTION_LENGTH + 19;

        // PAYMENT_MATURITY is read as a primitive int, so it has no null case.
        private static final int PAYMENT_MATURITY = ITEM_BASE_PROJECTION_LENGTH + 20;

        private static final int INVOICE_PAYMENT_DATE = ITEM_BASE_PROJECTION_LENGTH + 21;

        private static final int INVOICE_ISSUE_DATE = ITEM_BASE_PROJECTION_LENGTH + 22;

        private static final int ESTIMATED_MARGIN = ITEM_BASE_PROJECTION_LENGTH + 23;

        private static final int ESTIMATED_PEOPLE_EXPENSES = ITEM_BASE_PROJECTION_LENGTH + 24;

        private static final int ESTIMATED_OTHER_EXPENSES = ITEM_BASE_PROJECTION_LENGTH + 25;

        // The licence count is a nullable Integer, while the licence price is a double wrapped as
        // BigDecimal.
        private static final int LICENSES_COUNT = ITEM_BASE_PROJECTION_LENGTH + 26;

        private static final int LICENSE_PRICE = ITEM_BASE_PROJECTION_LENGTH + 27;

        private static final int PROJECT_START = ITEM_BASE_PROJECTION_LENGTH + 28;

        // ESTIMATED_WORK_HOURS becomes an Integer and TOTAL_WORK_HOURS becomes a Double.
        private static final int ESTIMATED_WORK_HOURS = ITEM_BASE_PROJECTION_LENGTH + 29;

        private static final int TOTAL_WORK_HOURS = ITEM_BASE_PROJECTION_LENGTH + 30;

        private static final int PRIVATE = ITEM_BASE_PROJECTION_LENGTH + 31;

        private static final int COMPANIES_CUSTOMER_REL_A = ITEM_BASE_PROJECTION_LENGTH + 32;

        private static final int COMPANIES_CUSTOMER_REL_B = ITEM_BASE_PROJECTION_LENGTH + 33;

        // PROFIT and ESTIMATED_PROFIT at +34 and +35 come after the customer pair, not next to the
        // margin columns.
        private static final int PROFIT = ITEM_BASE_PROJECTION_LENGTH + 34;

        private static final int ESTIMATED_PROFIT = ITEM_BASE_PROJECTION_LENGTH + 35;

        private static final int CONTACTS_CONTACTPERSON_REL_A = ITEM_BASE_PROJECTION_LENGTH + 36;

        // This is the last fixed project column, index 12 + 37 = 49.
        private static final int CONTACTS_CONTACTPERSON_REL_B = ITEM_BASE_PROJECTION_LENGTH + 37;

        private final String[] projection = ArrayHelper.concat(
                ITEM_BASE_PROJECTION,
                new String[] {
                        "PrevStateEnLongA",
                        "PrevStateEnLongB",
                        "StateEnLongA",
                        "StateEnLongB",
                        "TypeEnLongA",
                        "TypeEnLongB",
                        "CurrencyEnLongA",
                        "CurrencyEnLongB",
                        "Note",
                        "Price",
                        "ProjectEnd",
                        "PeopleExpenses",
                        "ProjectRealEnd",
                        "EstimatedPrice",
                        "ProjectOriginEnA",
                        "ProjectOriginEnB",
                        "PaymentTypeEnA",
                        "PaymentTypeEnB",
                        "OtherExpenses",
                        "Margin",
                        "PaymentMaturity",
                        "InvoicePaymentDate",
                        "InvoiceIssueDate",
                        "EstimatedMargin",
                        "EstimatedPeopleExpenses",
                        "EstimatedOtherExpenses",
                        "LicensesCount",
                        "LicensePrice",
                        "ProjectStart",
                        "EstimatedWorkHours",
                        "TotalWorkHours",
                        "Private",
                        "Companies_CustomerRelLongA",
                        "Companies_CustomerRelLongB",
                        "Profit",
                        "EstimatedProfit",
                        "Contacts_ContactPersonRelLongA",
                        "Contacts_ContactPersonRelLongB"
                }
        );

        private final Uri additionalFieldsDefinitionUri =
                StructureContract.ProjectEntry.buildAdditionalFieldsUri();

        @Override
        public String[] getProjection(Context callContext)
        {
            return getFullProjection(projection, callContext, additionalFieldsDefinitionUri);
        }

        @Override
        public ProjectEdit createItemFromCursorData(Cursor data, Context callContext)
        {
            ProjectEdit result = new ProjectEdit();

            // projection.length is 50, so additional-field reads start at index 50.
            fillItemBase(callContext, result, data, additionalFieldsDefinitionUri,
                    projection.length);
            result.prevStateEn = getGuidOrNull(data, PREV_STATE_EN_A, PREV_STATE_EN_B);
            result.stateEn = getGuidOrNull(data, STATE_EN_A, STATE_EN_B);
            result.typeEn = getGuidOrNull(data, TYPE_EN_A, TYPE_EN_B);
            result.currencyEn = getGuidOrNull(data, CURRENCY_EN_A, CURRENCY_EN_B);
            result.note = getStringOrNull(data, NOTE);
            result.price = getBigDecimalOrNull(data, PRICE);
            result.projectEnd = getDateStringOrNull(data, PROJECT_END);
            result.peopleExpenses = getBigDecimalOrNull(data, PEOPLE_EXPENSES);
            result.projectRealEnd = getDateStringOrNull(data, PROJECT_REAL_END);
            result.estimatedPrice = getBigDecimalOrNull(data, ESTIMATED_PRICE);
            result.projectOriginEn = getGuidOrNull(data, PROJECT_ORIGIN_EN_A, PROJECT_ORIGIN_EN_B);
            result.paymentTypeEn = getGuidOrNull(data, PAYMENT_TYPE_EN_A, PAYMENT_TYPE_EN_B);
            result.otherExpenses = getBigDecimalOrNull(data, OTHER_EXPENSES);
            result.margin = getBigDecimalOrNull(data, MARGIN);
            // All money-like amounts are doubles wrapped with BigDecimal.valueOf and are null when
            // the cell is null.
            result.profit = getBigDecimalOrNull(data, PROFIT);
            result.paymentMaturity = getInt(data, PAYMENT_MATURITY);
            result.invoicePaymentDate = getDateStringOrNull(data, INVOICE_PAYMENT_DATE);
            result.invoiceIssueDate = getDateStringOrNull(data, INVOICE_ISSUE_DATE);
            result.estimatedMargin = getBigDecimalOrNull(data, ESTIMATED_MARGIN);
            result.estimatedProfit = getBigDecimalOrNull(data, ESTIMATED_PROFIT);
            result.estimatedPeopleExpenses = getBigDecimalOrNull(data, ESTIMATED_PEOPLE_EXPENSES);
            result.estimatedOtherExpenses = getBigDecimalOrNull(data, ESTIMATED_OTHER_EXPENSES);
            result.licensesCount = getIntegerOrNull(data, LICENSES_COUNT);
            result.licensePrice = getBigDecimalOrNull(data, LICENSE_PRICE);
            result.projectStart = getDateStringOrNull(data, PROJECT_START);
            result.estimatedWorkHours = getIntegerOrNull(data, ESTIMATED_WORK_HOURS);
            result.totalWorkHours = getDoubleOrNull(data, TOTAL_WORK_HOURS);
            result.isPrivate = getBoolean(data, PRIVATE);
            result.Companies_CustomerGuid = getGuidOrNull(data, COMPANIES_CUSTOMER_REL_A,
                    COMPANIES_CUSTOMER_REL_B);
            result.Contacts_ContactPersonGuid = getGuidOrNull(data, CONTACTS_CONTACTPERSON_REL_A,
                    CONTACTS_CONTACTPERSON_REL_B);

            return result;
        }
    };

    /**
     * Runs the shared base fill and then reads FileAs from position 5. It is used by every item
     * type that has a FileAs column in its object, and the base fill must run against a row whose
     * first 12 columns follow ITEM_BASE_PROJECTION.
     */
    private static void fillItemBase(Context callContext, ItemBase itemBase,
            Cursor data, Uri additionalFieldsDefinitionUri, Integer baseProjectionSize)
    {
        fillItemBaseWithoutFileAs(callContext, itemBase, data, additionalFieldsDefinitionUri,
                baseProjectionSize);
        itemBase.fileAs = getStringOrNull(data, FILE_AS);
    }

    /**
     * Fills the identifier, timestamps and the three user GUIDs from positions 0 to 11. When a URI
     * is given, it also reads the additional-field values that getFullProjection appended,
     * starting at baseProjectionSize. This is only correct if the cursor was queried with the
     * projection from getFullProjection for the same URI and the same definitions.
     */
    private static void fillItemBaseWithoutFileAs(Context callContext,
            ItemBaseWithoutFileAs itemBaseWithoutFileAs, Cursor data,
            Uri additionalFieldsDefinitionUri, Integer baseProjectionSize)
    {
        fillItemIdentifier(itemBaseWithoutFileAs, data);
        // Created and changed are read without a null check and formatted with the zone-aware
        // pattern, so these columns are treated as always holding epoch milliseconds.
        itemBaseWithoutFileAs.itemCreated = getDateString(data, ITEM_CREATED, true);
        itemBaseWithoutFileAs.itemChanged = getDateString(data, ITEM_CHANGED, true);
        // getGuid throws on an all-zero pair, so a row with no owner, creator or modifier fails
        // here.
        itemBaseWithoutFileAs.ownerGUID = getGuid(data, OWNER_GUID_A, OWNER_GUID_B);
        itemBaseWithoutFileAs.createdByGUID = getGuid(data, CREATED_BY_GUID_A, CREATED_BY_GUID_B);
        itemBaseWithoutFileAs.modifiedByGUID = getGuid(data, MODIFIED_BY_GUID_A, MODIFIED_BY_GUID_B);

        // A null URI means the type has no additional fields. The map is then left as it is, and
        // the context and size arguments may be null.
        if (additionalFieldsDefinitionUri != null)
        {
            // The context is needed only to load the definitions, so it is checked just on this
            // path.
            if (callContext == null)
                throw new NullPointerException("Argument context is null.");

            if (baseProjectionSize == null)
                throw new NullPointerException("Argument baseProjectionSize is null.");

            // This list must match the one getFullProjection used to build the query, in both
            // content and order. If it differs, every later value is read from the wrong column.
            List<AfDefinition> afDefinitions =
                    getAfDefinitions(callContext, additionalFieldsDefinitionUri);
            // The map is sized to the definition count, though type 8 entries add no key.
            itemBaseWithoutFileAs.additionalFields = new HashMap<>(afDefinitions.size());

            // Reading starts at the end of the fixed projection. For example, a company with
            // definitions [type 0, type 1, type 8, type 2] reads index 69, then 70 and 71, skips
            // the type 8, and then reads 72.
            int position = baseProjectionSize;
            for (AfDefinition afDefinition : afDefinitions)
            {
                // Type 8 has no column in the projection
                if (afDefinition.type == 8)
                    continue;

                // Keys are "af_" followed by the definition id, so id 42 gives "af_42".
                String key = "af_" + afDefinition.id;
                Object value = null;
                // Each type has its own column width and value type: one column for string,
                // number, boolean and date types, two columns for GUID types.
                switch(afDefinition.type)
                {
                    // Types 0, 5 and 7 are plain strings, null when the cell is null.
                    case 0:
                    case 5:
                    case 7:
                        value = getStringOrNull(data, position);
                        position += 1;
                        break;
                    // Types 1 and 3 span two columns, the GUID halves, so position advances by 2.
                    // The value is kept as the Guid's string form.
                    case 1:
                    case 3:
                        value = getGuidStringOrNull(data, position, position + 1);
                        position += 2;
                        break;
                    // Type 2 becomes a boxed Double, or null when the cell is null.
                    case 2:
                        value = data.isNull(position)
                                ? null : getDouble(data, position);
                        position += 1;
                        break;
                    // Type 4 becomes a Boolean, true for any non-zero int, or null when the cell
                    // is null.
                    case 4:
                        value = data.isNull(position)
                                ? null : getBoolean(data, position);
                        position += 1;
                        break;
                    // Type 6 is a date formatted without a zone.
                    case 6:
                        value = getDateStringOrNull(data, position);
                        position += 1;
                        break;
                    // An unknown type stops the whole row. Skipping it would leave position out of
                    // step with the columns that follow.
                    default:
                        throw new UnsupportedOperationException("Unknown af type '"+ afDefinition.type +"'.");
                }
                // A null value is still stored, so the key is present even when the cell was
                // empty.
                itemBaseWithoutFileAs.additionalFields.put(key, value);
            }
        }
    }

    /**
     * Reads the GUID halves at 0 and 1 and the version at 2. Unlike getGuid, it does not reject an
     * all-zero GUID or check the indices.
     */
    private static void fillItemIdentifier(ItemIdentifier itemIdentifier, Cursor data)
    {
        itemIdentifier.itemGuid = new Guid(data.getLong(ITEM_GUID_A), data.getLong(ITEM_GUID_B));
        itemIdentifier.itemVersion = data.getInt(ITEM_VERSION);
    }

    /**
     * Returns the given array unchanged when there is no URI. Otherwise it returns a new array:
     * the fixed columns followed by each definition's columns, in definition order.
     * fillItemBaseWithoutFileAs relies on exactly this layout when it reads values back.
     */
    private static String[] getFullProjection(String[] projection, Context context, Uri afDefinitionsUri)
    {
        if (afDefinitionsUri == null)
            return projection;

        List<AfDefinition> afDefinitions =
                getAfDefinitions(context, afDefinitionsUri);
        // The capacity assumes at most two columns per definition, which is the widest case below.
        ArrayList<String> projectionList =
                new ArrayList<>(projection.length + 2 * afDefinitions.size());

        // The fixed columns come first, so their positions, and the filler constants, are
        // unchanged by the added fields.
        ListHelper.addArray(projectionList, projection);
        for (AfDefinition afDefinition : afDefinitions)
        {
            // The column counts here must match the position steps in fillItemBaseWithoutFileAs:
            // one for types 0, 2, 4, 5, 6 and 7, two for types 1 and 3, and none for type 8.
            switch (afDefinition.type)
            {
                case 0:
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                    projectionList.add(afDefinition.primaryColumnName);
                    break;
                // GUID types add the primary column and then the secondary column. They are read
                // back in that order as the two GUID halves.
                case 1:
                case 3:
                    projectionList.add(afDefinition.primaryColumnName);
                    projectionList.add(afDefinition.secondaryColumnName);
                    break;
                // Type 8 adds no column, and the reader skips it without advancing position.
                case 8:
                    break;
                // The same unknown-type failure as in the reader keeps the query and the row
                // reading in agreement.
                default:
                    throw new UnsupportedOperationException("Unknown af type '"+ afDefinition.type +"'.");
            }
        }
        // Passing a zero-length array lets toArray allocate a String array of the right size.
        return projectionList.toArray(new String[0]);
    }

    /**
     * Formats a cell of epoch milliseconds with one of two Parser formats. Only the zone-aware
     * path rewrites the offset.
     */
    private static String getDateString(Cursor cursor, int columnIndex, boolean withAndroidZoneId) {
        // The cell is read as a long with no null check. Callers that allow null go through
        // getDateStringOrNull.
        Date date = new Date(cursor.getLong(columnIndex));

        if(withAndroidZoneId) {
            String dateStr = Parser.DATE_FORMAT_UNIVERSAL_WITH_ANDROID_ZONE.format(date);
            // When the formatted text ends in a sign and four digits, a colon is put before the
            // last two digits, so a trailing "+0200" becomes "+02:00" and "-0530" becomes
            // "-05:30". Text with any other ending is returned unchanged.
            return (dateStr.matches(".*[+-]\\d{4}$")) ? dateStr.substring(0, dateStr.length() - 2) + ":" + dateStr.substring(dateStr.length() - 2) :  dateStr;
        } else {
            return Parser.DATE_FORMAT_UNIVERSAL_WITHOUT_ZONE.format(date);
        }
    }

    /**
     * The default is the format without a zone, which is what every type-specific date field uses.
     */
    private static String getDateStringOrNull(Cursor cursor, int columnIndex) {
        return getDateStringOrNull(cursor, columnIndex, false);
    }

    /**
     * Returns null for a null cell, and otherwise formats through getDateString.
     */
    private static String getDateStringOrNull(Cursor cursor, int columnIndex, boolean withAndroidZoneId) {
        return (cursor.isNull(columnIndex))
            ? null
            : getDateString(cursor, columnIndex, withAndroidZoneId);
    }

    /**
     * Builds a Guid from two long columns and refuses two cases: the same index passed twice, and
     * a pair whose halves are both zero. A zero pair raises an IllegalArgumentException instead of
     * producing an empty Guid.
     */
    private static Guid getGuid(Cursor cursor, int columnIndexA, int columnIndexB)
    {
        if (columnIndexA == columnIndexB)
            throw new IllegalArgumentException("A and B indices are the same");

        long a = cursor.getLong(columnIndexA);
        long b = cursor.getLong(columnIndexB);
        if (a == 0 && b == 0)
            throw new IllegalArgumentException("The guid from the cursor is empty (all zeros)");
        return new Guid(a, b);
    }

    /**
     * Only the same-index check is done here. Reading the two columns and any null handling are
     * left to CursorHelper.getGuid.
     */
    private static Guid getGuidOrNull(Cursor cursor, int columnIndexA, int columnIndexB)
    {
        if (columnIndexA == columnIndexB)
            throw new IllegalArgumentException("A and B indices are the same");

        return CursorHelper.getGuid(cursor, columnIndexA, columnIndexB);
    }

    /**
     * Returns the Guid's string form, or null when getGuidOrNull yields null. It is used for
     * GUID-typed additional fields, which are stored as strings in the map.
     */
    private static String getGuidStringOrNull(Cursor cursor, int columnIndexA, int columnIndexB)
    {
        if (columnIndexA == columnIndexB)
            throw new IllegalArgumentException("A and B indices are the same");

        Guid result = getGuidOrNull(cursor, columnIndexA, columnIndexB);
        return (result == null) ? null : result.toString();
    }

    /**
     * Any non-zero integer is true, so 1, 2 and -1 all read as true and only 0 is false.
     */
    private static boolean getBoolean(Cursor cursor, int columnIndex)
    {
        return cursor.getInt(columnIndex) != 0;
    }

    /**
     * Checks for null first, so a null cell gives null instead of false.
     */
    private static Boolean getBooleanOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : getBoolean(cursor, columnIndex);
    }

    private static int getInt(Cursor cursor, int columnIndex)
    {
        return cursor.getInt(columnIndex);
    }

    /**
     * Boxes the int only when the cell holds a value.
     */
    private static Integer getIntegerOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : getInt(cursor, columnIndex);
    }

    private static long getLong(Cursor cursor, int columnIndex)
    {
        return cursor.getLong(columnIndex);
    }

    /**
     * Used for the document size, which can exceed int range.
     */
    private static Long getLongOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : getLong(cursor, columnIndex);
    }

    private static short getShort(Cursor cursor, int columnIndex)
    {
        return cursor.getShort(columnIndex);
    }

    /**
     * Returns null for a null cell, and otherwise the cell as a short.
     */
    private static Short getShortOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : getShort(cursor, columnIndex);
    }

    /**
     * The cell is read as a short and narrowed to a byte, so folder ids must fit in -128 to 127 to
     * keep their value.
     */
    private static byte getByte(Cursor cursor, int columnIndex)
    {
        return (byte)cursor.getShort(columnIndex);
    }

    private static double getDouble(Cursor cursor, int columnIndex)
    {
        return cursor.getDouble(columnIndex);
    }

    private static Double getDoubleOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : getDouble(cursor, columnIndex);
    }

    /**
     * Goes through a double, so the result has at most double precision. BigDecimal.valueOf uses
     * the double's shortest decimal string, so 2.5 becomes 2.5.
     */
    private static BigDecimal getBigDecimalOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : BigDecimal.valueOf(getDouble(cursor, columnIndex));
    }

    /**
     * Returns the cell text, or null for a null cell.
     */
    private static String getStringOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : cursor.getString(columnIndex);
    }

    /**
     * Returns the cell bytes via getBlob, or null for a null cell. It is used for the contact
     * picture and the document preview.
     */
    private static byte[] getBytesOrNull(Cursor cursor, int columnIndex)
    {
        return (cursor.isNull(columnIndex)) ? null : cursor.getBlob(columnIndex);
    }
}
