/*
 * Builds Android ContentValues rows from parsed item objects so each item type can be written to
 * its local database table. Each public converter constant first calls a shared base builder, then
 * adds its own columns. The base chain is convertItemIdentifier for the GUID and version, then
 * convertItemBaseWithoutFileAs for additional-field columns and audit columns, then
 * convertItemBase for FileAs. GUIDs are split into two long columns, dates become epoch
 * milliseconds, and decimal values are stored as their toString text. Folder and relation names
 * are turned into numeric ids. Loading additional-field definitions needs a Context, so that
 * argument matters only when an additional-fields Uri is passed.
 */
package com.belvivo.mobile.androidapp.data.db.transfers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.belvivo.common.framework.data.db.ItemToContentValuesConverter;
import com.belvivo.common.framework.datatypes.Guid;
import com.belvivo.common.framework.helpers.StringHelper;
import com.belvivo.core.client.Parser;
import com.belvivo.core.client.itemtypes.AdditionalField;
import com.belvivo.core.client.itemtypes.Calendar;
import com.belvivo.core.client.itemtypes.ColumnPermission;
import com.belvivo.core.client.itemtypes.Company;
import com.belvivo.core.client.itemtypes.Contact;
import com.belvivo.core.client.itemtypes.Document;
import com.belvivo.core.client.itemtypes.Email;
import com.belvivo.core.client.itemtypes.EnumValue;
import com.belvivo.core.client.itemtypes.EnumValuesRelation;
import com.belvivo.core.client.itemtypes.Flow;
import com.belvivo.core.client.itemtypes.GlobalSetting;
import com.belvivo.core.client.itemtypes.Good;
import com.belvivo.core.client.itemtypes.Group;
import com.belvivo.core.client.itemtypes.ItemBase;
import com.belvivo.core.client.itemtypes.ItemBaseWithoutFileAs;
import com.belvivo.core.client.itemtypes.ItemIdentifier;
import com.belvivo.core.client.itemtypes.Journal;
import com.belvivo.core.client.itemtypes.Lead;
import com.belvivo.core.client.itemtypes.Model;
import com.belvivo.core.client.itemtypes.ModulePermission;
import com.belvivo.core.client.itemtypes.Project;
import com.belvivo.core.client.itemtypes.SalePrice;
import com.belvivo.core.client.itemtypes.Task;
import com.belvivo.core.client.itemtypes.UnifiedRelation;
import com.belvivo.core.client.itemtypes.User;
import com.belvivo.core.client.itemtypes.WorkflowActionDerivedItemBase;
import com.belvivo.core.client.itemtypes.WorkflowHistoryRecord;
import com.belvivo.core.data.AdditionalFieldNumericFormat;
import com.belvivo.core.data.FolderNames;
import com.belvivo.core.data.RelationTypes;
import com.belvivo.mobile.androidapp.data.db.StructureContract;
import com.belvivo.mobile.common.framework.helpers.ContentValuesHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one stateless converter constant per item type plus static helpers, so every constant can
 * be shared freely. The integer passed to each base builder only sizes the ContentValues before
 * filling; ContentValues grows as needed, so a count smaller than the real number of puts still
 * works. AfDefinition and getAfDefinitions come from the DataFactory base.
 */
public final class ContentValuesFactory extends DataFactory {

    /**
     * Builds a permission row for one module: the folder it covers, whether items may be created
     * or exported, and the view, edit and delete rules as text. There is no item identifier or
     * audit columns, because this builds the map directly instead of going through the base
     * builders.
     */
    public final static ItemToContentValuesConverter<ModulePermission> MODULE_PERMISSION_CONVERTER = new ItemToContentValuesConverter<ModulePermission>(){
        @Override
        public ContentValues convert(ModulePermission modulePermission, Context context) throws ParseException {
            // The capacity of five is a sizing hint only; the seven puts below still succeed
            // because ContentValues grows past its initial size.
            ContentValues cv = new ContentValues(5);

            // The folder is stored by numeric id, not by name, so the folder name must be one that
            // FolderNames can resolve.
            cv.put("FolderId", FolderNames.getIdOrDie(modulePermission.folderName));
            // SQLite has no boolean type, so flags are written as the integers 1 and 0 and read
            // back the same way.
            cv.put("CanCreate", modulePermission.canCreate ? 1 : 0);
            // The rule objects are stored by their toString text; calling toString on a null rule
            // would throw NullPointerException before the row is returned.
            cv.put("ViewRule", modulePermission.view.toString());
            cv.put("EditRule", modulePermission.edit.toString());
            cv.put("DeleteRule", modulePermission.delete.toString());
            cv.put("RowsRestriction", modulePermission.rowsRestriction);
            cv.put("CanExport", modulePermission.canExport ? 1 : 0);

            return cv;
        }
    };

    /**
     * Builds one permission row per folder and column pair, holding the access rule and the
     * mandatory rule as text. Like the module permission converter, it skips identifier and audit
     * columns entirely.
     */
    public final static ItemToContentValuesConverter<ColumnPermission> COLUMN_PERMISSION_CONVERTER = new ItemToContentValuesConverter<ColumnPermission>(){
        @Override
        public ContentValues convert(ColumnPermission columnPermission, Context context) throws ParseException {
            ContentValues cv = new ContentValues(4);

            cv.put("FolderId", FolderNames.getIdOrDie(columnPermission.folderName));
            cv.put("ColumnName", columnPermission.columnName);
            // Both rules go through toString, so neither permissionRule nor mandatoryRule may be
            // null here.
            cv.put("RuleType", columnPermission.permissionRule.toString());
            cv.put("Mandatory", columnPermission.mandatoryRule.toString());

            return cv;
        }
    };

    /**
     * Builds a relation row that links two items, possibly in different folders. It starts from
     * convertItemIdentifier only, so the row has the relation's own GUID and version but no
     * FileAs, additional fields or audit columns.
     */
    public final static ItemToContentValuesConverter<UnifiedRelation> UNIFIED_RELATION_CONVERTER = new ItemToContentValuesConverter<UnifiedRelation>(){
        @Override
        public ContentValues convert(UnifiedRelation unifiedRelation, Context context) throws ParseException {
            // The eight dedicated columns below are added on top of the three identifier columns
            // that convertItemIdentifier already sized for.
            ContentValues cv = convertItemIdentifier(unifiedRelation, 8);

            // Each end of the relation is stored as two long halves. These calls go straight to
            // getLongA and getLongB rather than the null-tolerant helpers, so both item GUIDs must
            // be present.
            cv.put("ItemGUID_A_A", unifiedRelation.itemGuidA.getLongA());
            cv.put("ItemGUID_A_B", unifiedRelation.itemGuidA.getLongB());
            cv.put("ItemGUID_B_A", unifiedRelation.itemGuidB.getLongA());
            cv.put("ItemGUID_B_B", unifiedRelation.itemGuidB.getLongB());
            // Each side's folder name is mapped to its numeric id, so a query can join to the
            // right table for either end.
            cv.put("FolderId_A", FolderNames.getIdOrDie(unifiedRelation.folderNameA));
            cv.put("FolderId_B", FolderNames.getIdOrDie(unifiedRelation.folderNameB));
            // The relation type is stored by numeric id, looked up the same way folder ids are.
            cv.put("RelationTypeId", RelationTypes.getIdOrDie(unifiedRelation.relationType));
            cv.put("IsOriented", unifiedRelation.isOriented);

            return cv;
        }
    };

    /**
     * Builds the definition row for one additional field, such as its owner folder, id, name, type
     * and rank. It is not the per-item value; the values are written by the loop in
     * convertItemBaseWithoutFileAs.
     */
    public final static ItemToContentValuesConverter<AdditionalField> ADDITIONAL_FIELD_CONVERTER = new ItemToContentValuesConverter<AdditionalField>() {
        @Override
        public ContentValues convert(AdditionalField af, Context context) throws ParseException {
            // A zero field id is rejected with IllegalArgumentException before any column is
            // built.
            if(af.fieldId == 0) throw new IllegalArgumentException("The AF's field id cannot be zero.");

            // Held in a local so both GUID halves below come from the same reference; a null
            // category gives two null columns.
            Guid categoryGuid = af.categoryEn;

            // No additional-fields Uri is passed, so a definition row never gets value columns of
            // its own and the context is not consulted.
            ContentValues cv = convertItemBase(context, af, 10);

            cv.put("FolderID", FolderNames.getIdOrDie(af.objectTypeFolderName));
            cv.put("FieldID", af.fieldId);
            cv.put("Name", af.name);
            cv.put("Type", af.type);
            cv.put("Rank", af.rank);
            cv.put("CategoryEnLongA", getGuidLongAOrNull(categoryGuid));
            cv.put("CategoryEnLongB", getGuidLongBOrNull(categoryGuid));

            // A related folder is stored when a name is given. Type 3 is a relation, stored as two
            // longs in the value loop, so it cannot work without a target folder. For example, a
            // type 3 field with an empty related folder name fails with ParseException at offset
            // 0, while a type 2 field with no name simply gets a null RelatedFolderID.
            if (!StringHelper.isNullOrEmpty(af.relatedFolderName)) {
                cv.put("RelatedFolderID", FolderNames.getIdOrDie(af.relatedFolderName));
            } else if (af.type == 3) { // relation
                throw new ParseException("The AF number '" + af.fieldId + "' is type relation but no related folder name was given.", 0);
            } else {
                cv.putNull("RelatedFolderID");
            }

            // Stored as 1 or 0, like the other flags.
            cv.put("IsDateTime", af.isDateTime ? 1 : 0);

            // The format text is turned into a numeric code; a missing or empty format falls back
            // to the NONE code, so the column is never null.
            if (!StringHelper.isNullOrEmpty(af.formatType)) {
                cv.put("NumericFormat", AdditionalFieldNumericFormat.fromString(af.formatType).getCode());
            } else {
                cv.put("NumericFormat", AdditionalFieldNumericFormat.NONE.getCode());
            }

            return cv;
        }
    };

    /**
     * Builds a company row. It passes the company additional-fields Uri, so a non-null context is
     * required and one column per defined additional field (two for relation types) is added
     * alongside the fixed company columns.
     */
    public final static ItemToContentValuesConverter<Company> COMPANY_CONVERTER = new ItemToContentValuesConverter<Company>() {
        @Override
        public ContentValues convert(Company company, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, company, 61,
                    StructureContract.CompanyEntry.buildAdditionalFieldsUri());

            // The type, previous state and current state enum GUIDs each fill an A/B column pair
            // through the shared helper.
            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", company.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", company.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", company.stateEn);

            cv.put("Note", company.note);
            // The value is stored as its text form, and null stays null, so a number keeps its
            // exact written digits.
            cv.put("Reversal", toStringOrNull(company.reversal));
            cv.put("Department", company.department);
            cv.put("AccountNumber", company.accountNumber);
            cv.put("EmpoloyeesCount", company.empolyeesCount);
            cv.put("VatNumber", company.vatNumber);
            cv.put("AddressInvoiceStreet", company.addressInvoiceStreet);
            cv.put("AddressInvoiceCity", company.addressInvoiceCity);
            cv.put("AddressInvoiceState", company.addressInvoiceState);

            // Each country enum is split into two long columns, and a missing country leaves both
            // halves null together.
            cv.put("AddressInvoiceCountryEn_A", getGuidLongAOrNull(company.addressInvoiceCountryEn));
            cv.put("AddressInvoiceCountryEn_B", getGuidLongBOrNull(company.addressInvoiceCountryEn));

            cv.put("AddressInvoicePostalCode", company.addressInvoicePostalCode);
            cv.put("AddressInvoicePOBox", company.addressInvoicePOBox);
            cv.put("AddressPostStreet", company.addressPostStreet);
            cv.put("AddressPostCity", company.addressPostCity);
            cv.put("AddressPostState", company.addressPostState);

            cv.put("AddressPostCountryEn_A", getGuidLongAOrNull(company.addressPostCountryEn));
            cv.put("AddressPostCountryEn_B", getGuidLongBOrNull(company.addressPostCountryEn));

            cv.put("AddressPostPostalCode", company.addressPostPostalCode);
            cv.put("AddressPostPOBox", company.addressPostPOBox);
            cv.put("AddressOtherStreet", company.addressOtherStreet);
            cv.put("AddressOtherCity", company.addressOtherCity);
            cv.put("AddressOtherState", company.addressOtherState);

            cv.put("AddressOtherCountryEn_A", getGuidLongAOrNull(company.addressOtherCountryEn));
            cv.put("AddressOtherCountryEn_B", getGuidLongBOrNull(company.addressOtherCountryEn));

            cv.put("AddressOtherPostalCode", company.addressOtherPostalCode);
            cv.put("AddressOtherPOBox", company.addressOtherPOBox);

            // Importance and first-contact enums use the same split-GUID layout as the country
            // columns.
            cv.put("ImportanceEn_A", getGuidLongAOrNull(company.importanceEn));
            cv.put("ImportanceEn_B", getGuidLongBOrNull(company.importanceEn));

            cv.put("FirstContactEn_A", getGuidLongAOrNull(company.firstContactEn));
            cv.put("FirstContactEn_B", getGuidLongBOrNull(company.firstContactEn));

            // The booleans are put as they are, so their storage form follows ContentValues rules
            // for the value's Java type.
            cv.put("Purchaser", company.isPurchaser);
            cv.put("Suppliers", company.isSupplier);
            cv.put("IdentificationNumber", company.identificationNumber);
            cv.put("Email", company.email);

            cv.put("Phone", company.phone);
            cv.put("PhoneNormalized", company.phoneNormalized);
            cv.put("ICQ", company.icq);
            cv.put("Fax", company.fax);
            cv.put("Skype", company.skype);
            cv.put("WebPage", company.webPage);
            cv.put("MSN", company.msn);
            cv.put("LineOfBusiness", company.lineOfBusiness);
            cv.put("Mobile", company.mobile);
            cv.put("MobileNormalized", company.mobileNormalized);
            // The discount is written as text through toStringOrNull, the same way as Reversal.
            cv.put("AdditionalDiscount", toStringOrNull(company.additionalDiscount));
            cv.put("HID", company.hid);
            cv.put("Private", company.isPrivate);
            cv.put("Competitor", company.isCompetitor);

            // The linked sale price list is referenced by GUID halves, null when the company has
            // none.
            cv.put("SalePriceGuid_A", getGuidLongAOrNull(company.salePriceGuid));
            cv.put("SalePriceGuid_B", getGuidLongBOrNull(company.salePriceGuid));

            // The opt-out flag lands in the MailingListEmail column as 1 or 0.
            cv.put("MailingListEmail", company.emailOptOut ? 1 : 0);
            cv.put("MailingListOtherValue", company.notificaitionBy);

            // Both activity dates are parsed from service strings without zone conversion and
            // stored as epoch milliseconds, or null when the text is empty.
            cv.put("LastActivity", getDateOrNull(company.lastActivity));
            cv.put("NextStep", getDateOrNull(company.nextStep));

            return cv;
        }
    };


    /**
     * Builds a contact row with the contact additional-fields Uri, so a context is needed and the
     * additional-field columns are added. It also flattens three address blocks, three emails, six
     * phone slots and the home-company link into single-value columns.
     */
    public final static ItemToContentValuesConverter<Contact> CONTACT_CONVERTER = new ItemToContentValuesConverter<Contact>() {
        @Override
        public ContentValues convert(Contact contact, Context context) throws ParseException{
            ContentValues cv = convertItemBase(context, contact, 67,
                    StructureContract.ContactEntry.buildAdditionalFieldsUri());

            // Type, previous state and current state enums fill their A/B pairs through the shared
            // helper, as in the company converter.
            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", contact.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", contact.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", contact.stateEn);

            cv.put("AddressBusinessStreet", contact.addressBusinessStreet);
            cv.put("AddressBusinessCity", contact.addressBusinessCity);
            cv.put("AddressBusinessState", contact.addressBusinessState);

            // Each address block's country enum becomes a pair of long columns, with both null
            // when no country is set.
            cv.put("AddressBusinessCountryEn_A", getGuidLongAOrNull(contact.addressBusinessCountryEn));
            cv.put("AddressBusinessCountryEn_B", getGuidLongBOrNull(contact.addressBusinessCountryEn));

            cv.put("AddressBusinessPostalCode", contact.addressBusinessPostalCode);
            cv.put("AddressBusinessPOBox", contact.addressBusinessPOBox);
            cv.put("AddressHomeStreet", contact.addressHomeStreet);
            cv.put("AddressHomeCity", contact.addressHomeCity);
            cv.put("AddressHomeState", contact.addressHomeState);

            cv.put("AddressHomeCountryEn_A", getGuidLongAOrNull(contact.addressHomeCountryEn));
            cv.put("AddressHomeCountryEn_B", getGuidLongBOrNull(contact.addressHomeCountryEn));

            cv.put("AddressHomePostalCode", contact.addressHomePostalCode);
            cv.put("AddressHomePOBox", contact.addressHomePOBox);
            cv.put("AddressOtherStreet", contact.addressOtherStreet);
            cv.put("AddressOtherCity", contact.addressOtherCity);
            cv.put("AddressOtherState", contact.addressOtherState);

            cv.put("AddressOtherCountryEn_A", getGuidLongAOrNull(contact.addressOtherCountryEn));
            cv.put("AddressOtherCountryEn_B", getGuidLongBOrNull(contact.addressOtherCountryEn));

            cv.put("AddressOtherPostalCode", contact.addressOtherPostalCode);
            cv.put("AddressOtherPOBox", contact.addressOtherPOBox);
            // Emails pass through getEmailStringNull, which strips all whitespace and turns a
            // blank result into null, so a value of only spaces is stored as null.
            cv.put("Email1Address", getEmailStringNull(contact.email1));
            cv.put("Email2Address", getEmailStringNull(contact.email2));
            cv.put("Email3Address", getEmailStringNull(contact.email3));
            cv.put("LastName", contact.lastName);
            cv.put("FirstName", contact.firstName);
            cv.put("MiddleName", contact.middleName);
            cv.put("Note", contact.note);
            cv.put("Title", contact.title);

            // Prefix and suffix are enum references, split into long halves like every other enum
            // GUID.
            cv.put("PrefixEn_A", getGuidLongAOrNull(contact.prefixEn));
            cv.put("PrefixEn_B", getGuidLongBOrNull(contact.prefixEn));

            cv.put("SuffixEn_A", getGuidLongAOrNull(contact.suffixEn));
            cv.put("SuffixEn_B", getGuidLongBOrNull(contact.suffixEn));

            cv.put("WebPage", contact.webPage);

            cv.put("ImportanceEn_A", getGuidLongAOrNull(contact.importanceEn));
            cv.put("ImportanceEn_B", getGuidLongBOrNull(contact.importanceEn));

            // The six phone kinds are mapped onto the numbered slots 1 to 6 in a fixed order:
            // business, home, mobile, other, second business and business fax. The normalized
            // columns below use the same numbering, so slot N and slot N normalized always
            // describe the same phone.
            cv.put("TelephoneNumber1", contact.phoneBusiness);
            cv.put("TelephoneNumber2", contact.phoneHome);
            cv.put("TelephoneNumber3", contact.phoneMobile);
            cv.put("TelephoneNumber4", contact.phoneOther);
            cv.put("TelephoneNumber5", contact.phoneBusiness2);
            cv.put("TelephoneNumber6", contact.phoneBusinessFax);
            cv.put("TelephoneNumber1Normalized", contact.phoneBusinessNormalized);
            cv.put("TelephoneNumber2Normalized", contact.phoneHomeNormalized);
            cv.put("TelephoneNumber3Normalized", contact.phoneMobileNormalized);
            cv.put("TelephoneNumber4Normalized", contact.phoneOtherNormalized);
            cv.put("TelephoneNumber5Normalized", contact.phoneBusiness2Normalized);
            cv.put("TelephoneNumber6Normalized", contact.phoneBusinessFaxNormalized);
            cv.put("ICQ", contact.icq);
            cv.put("MSN", contact.msn);
            cv.put("Skype", contact.skype);
            cv.put("Department", contact.department);
            cv.put("Private", contact.isPrivate);
            cv.put("NotSendNewsletter", contact.notSendNewsletter);
            // Dates are parsed without zone conversion; an empty string becomes null.
            cv.put("LastActivity", getDateOrNull(contact.lastActivity));
            cv.put("NextStep", getDateOrNull(contact.nextStep));
            cv.put("ProfilePicture", contact.profilePicture);
            cv.put("ProfilePictureWidth", contact.profilePictureWidth);
            cv.put("ProfilePictureHeight", contact.profilePictureHeight);

            // The home company link falls back to the general company link. For example, a contact
            // with only Companies_CompanyGuid set stores that GUID as its home company, while one
            // with both set keeps Companies_HomeCompanyGuid.
            Guid homeCompanyGuid = contact.Companies_HomeCompanyGuid == null ? contact.Companies_CompanyGuid : contact.Companies_HomeCompanyGuid;
            cv.put("Companies_HomeCompanyRelLongA", getGuidLongAOrNull(homeCompanyGuid));
            cv.put("Companies_HomeCompanyRelLongB", getGuidLongBOrNull(homeCompanyGuid));

            cv.put("Company", contact.company);

            return cv;
        }
    };

    /**
     * Builds a lead row with the lead additional-fields Uri. It adds address, money, probability,
     * state and relation columns, where each enum or linked item is written as a pair of long
     * halves.
     */
    public final static ItemToContentValuesConverter<Lead> LEAD_CONVERTER = new ItemToContentValuesConverter<Lead>() {
        @Override
        public ContentValues convert(Lead lead, Context context) throws ParseException{
            ContentValues cv = convertItemBase(context, lead, 40,
                    StructureContract.LeadEntry.buildAdditionalFieldsUri());

            cv.put("City", lead.city);
            // An empty contact person or customer string is stored as null, so empty and missing
            // values look the same in the table.
            cv.put("ContactPerson", getNullIfEmpty(lead.contactPerson));
            cv.put("CurrencyEnLongA", getGuidLongAOrNull(lead.currencyEn));
            cv.put("CurrencyEnLongB", getGuidLongBOrNull(lead.currencyEn));
            cv.put("Customer", getNullIfEmpty(lead.customer));
            cv.put("Email", lead.email);
            cv.put("EstimatedEnd", getDateOrNull(lead.estimatedEnd));
            cv.put("HID", lead.hid);
            cv.put("LeadOriginEnLongA", getGuidLongAOrNull(lead.leadOriginEn));
            cv.put("LeadOriginEnLongB", getGuidLongBOrNull(lead.leadOriginEn));
            cv.put("Note", lead.note);
            cv.put("Phone", lead.phone);
            cv.put("PhoneNormalized", lead.phoneNormalized);
            cv.put("PrevStateEnLongA", getGuidLongAOrNull(lead.prevStateEn));
            cv.put("PrevStateEnLongB", getGuidLongBOrNull(lead.prevStateEn));
            // Money values go through toStringOrNull and are stored as text; null stays null.
            cv.put("Price", toStringOrNull(lead.price));
            cv.put("PriceDefaultCurrency", toStringOrNull(lead.priceDefaultCurrency));
            cv.put("Private", lead.isPrivate);
            cv.put("Probability", toStringOrNull(lead.probability));
            cv.put("RecieveDate", getDateOrNull(lead.receiveDate));
            cv.put("StateEnLongA", getGuidLongAOrNull(lead.stateEn));
            cv.put("StateEnLongB", getGuidLongBOrNull(lead.stateEn));
            cv.put("Street", lead.street);
            cv.put("TypeEnLongA", getGuidLongAOrNull(lead.typeEn));
            cv.put("TypeEnLongB", getGuidLongBOrNull(lead.typeEn));
            cv.put("Zip", lead.zip);
            cv.put("IsCompleted", lead.isCompleted);
            cv.put("IsLost", lead.isLost);
            // The linked customer company and contact person are stored as GUID halves, null when
            // not linked.
            cv.put("Companies_CustomerRelLongA", getGuidLongAOrNull(lead.Companies_CustomerGuid));
            cv.put("Companies_CustomerRelLongB", getGuidLongBOrNull(lead.Companies_CustomerGuid));
            cv.put("Contacts_ContactPersonRelLongA", getGuidLongAOrNull(lead.Contacts_ContactPersonGuid));
            cv.put("Contacts_ContactPersonRelLongB", getGuidLongBOrNull(lead.Contacts_ContactPersonGuid));
            cv.put("LastActivity", getDateOrNull(lead.lastActivity));
            cv.put("NextStep", getDateOrNull(lead.nextStep));
            cv.put("EstimatedValue", toStringOrNull(lead.estimatedValue));

            // The country enum uses the shared helper, while the other enums in this converter use
            // the local null-tolerant helpers; either way the row gets an A/B long pair.
            ContentValuesHelper.putGuidOrNull(cv, "CountryEnLongA", "CountryEnLongB", lead.countryEn);
            cv.put("State", lead.state);
            cv.put("POBox", lead.poBox);
            // The opt-out flag is written as 1 or 0.
            cv.put("EmailOptOut", (lead.emailOptOut ? 1 : 0));

            return cv;
        }
    };

    /**
     * Builds a project row with the project additional-fields Uri. It adds price, cost, margin,
     * profit and estimate columns, which are stored as text, plus dates, work hours and links to
     * customer, contact, superior project and supervisor.
     */
    public final static ItemToContentValuesConverter<Project> PROJECT_CONVERTER = new ItemToContentValuesConverter<Project>() {
        @Override
        public ContentValues convert(Project project, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, project, 49,
                    StructureContract.ProjectEntry.buildAdditionalFieldsUri());

            // Enum references are split into long halves; a null enum gives null in both columns.
            cv.put("TypeEnLongA", getGuidLongAOrNull(project.typeEn));
            cv.put("TypeEnLongB", getGuidLongBOrNull(project.typeEn));
            cv.put("PrevStateEnLongA", getGuidLongAOrNull(project.prevStateEn));
            cv.put("PrevStateEnLongB", getGuidLongBOrNull(project.prevStateEn));
            cv.put("StateEnLongA", getGuidLongAOrNull(project.stateEn));
            cv.put("StateEnLongB", getGuidLongBOrNull(project.stateEn));
            cv.put("CurrencyEnLongA", getGuidLongAOrNull(project.currencyEn));
            cv.put("CurrencyEnLongB", getGuidLongBOrNull(project.currencyEn));
            cv.put("Note", project.note);
            // All amounts, margins and profits are stored as text through toStringOrNull, so
            // decimal digits are kept as written.
            cv.put("Price", toStringOrNull(project.price));
            cv.put("PriceDefaultCurrency", toStringOrNull(project.priceDefaultCurrency));
            cv.put("ProjectEnd", getDateOrNull(project.projectEnd));
            cv.put("PeopleExpenses", toStringOrNull(project.peopleExpenses));
            cv.put("ProjectRealEnd", getDateOrNull(project.projectRealEnd));
            cv.put("EstimatedPrice", toStringOrNull(project.estimatedPrice));
            cv.put("EstimatedPriceDefaultCurrency", toStringOrNull(project.estimatedPriceDefaultCurrency));
            cv.put("HID", project.hid);
            // These column names end in A and B rather than LongA and LongB; the names must match
            // the project table schema exactly.
            cv.put("ProjectOriginEnA", getGuidLongAOrNull(project.projectOriginEn));
            cv.put("ProjectOriginEnB", getGuidLongBOrNull(project.projectOriginEn));
            cv.put("PaymentTypeEnA", getGuidLongAOrNull(project.paymentTypeEn));
            cv.put("PaymentTypeEnB", getGuidLongBOrNull(project.paymentTypeEn));
            cv.put("OtherExpenses", toStringOrNull(project.otherExpenses));
            cv.put("Margin", toStringOrNull(project.margin));
            cv.put("Profit", toStringOrNull(project.profit));
            cv.put("PaymentMaturity", project.paymentMaturity);
            cv.put("InvoicePaymentDate", getDateOrNull(project.invoicePaymentDate));
            cv.put("InvoiceIssueDate", getDateOrNull(project.invoiceIssueDate));
            cv.put("EstimatedMargin", toStringOrNull(project.estimatedMargin));
            cv.put("EstimatedProfit", toStringOrNull(project.estimatedProfit));
            cv.put("EstimatedPeopleExpenses", toStringOrNull(project.estimatedPeopleExpenses));
            cv.put("EstimatedOtherExpenses", toStringOrNull(project.estimatedOtherExpenses));
            // The license count and the two work-hour totals are put without conversion.
            cv.put("LicensesCount", project.licensesCount);
            cv.put("LicensePrice", toStringOrNull(project.licensePrice));
            cv.put("ProjectStart", getDateOrNull(project.projectStart));
            cv.put("EstimatedWorkHours", project.estimatedWorkHours);
            cv.put("TotalWorkHours", project.totalWorkHours);
            cv.put("Private", project.isPrivate);
            cv.put("IsCompleted", project.isCompleted);
            cv.put("IsLost", project.isLost);
            // Links to customer, contact, superior project and supervisor are each split into two
            // long columns, null when absent.
            cv.put("Companies_CustomerRelLongA", getGuidLongAOrNull(project.Companies_CustomerGuid));
            cv.put("Companies_CustomerRelLongB", getGuidLongBOrNull(project.Companies_CustomerGuid));
            cv.put("Contacts_ContactPersonRelLongA", getGuidLongAOrNull(project.Contacts_ContactPersonGuid));
            cv.put("Contacts_ContactPersonRelLongB", getGuidLongBOrNull(project.Contacts_ContactPersonGuid));
            cv.put("Projects_SuperiorProjectRelLongA", getGuidLongAOrNull(project.Projects_SuperiorProjectGuid));
            cv.put("Projects_SuperiorProjectRelLongB", getGuidLongBOrNull(project.Projects_SuperiorProjectGuid));
            cv.put("Users_SupervisorRelLongA", getGuidLongAOrNull(project.Users_SupervisorGuid));
            cv.put("Users_SupervisorRelLongB", getGuidLongBOrNull(project.Users_SupervisorGuid));
            cv.put("LastActivity", getDateOrNull(project.lastActivity));
            cv.put("NextStep", getDateOrNull(project.nextStep));

            return cv;
        }
    };

    /**
     * Builds a journal row with the journal additional-fields Uri. It adds event times,
     * importance, system and private flags, and up to four parent links: lead, project, company
     * and contact.
     */
    public final static ItemToContentValuesConverter<Journal> JOURNAL_CONVERTER = new ItemToContentValuesConverter<Journal>() {
        @Override
        public ContentValues convert(Journal journal, Context context) throws ParseException {
            Guid importanceEnGuid = journal.importanceEn;
            Guid leadsSuperiorItemGuid = journal.Leads_SuperiorItemGuid;
            Guid projectsSuperiorItemGuid = journal.Projects_SuperiorItemGuid;
            Guid companiesCompanyGuid = journal.Companies_CompanyGuid;
            Guid contactsContactGuid = journal.Contacts_ContactGuid;
            ContentValues cv = convertItemBase(context, journal, 22,
                    StructureContract.JournalEntry.buildAdditionalFieldsUri());

            // Type, previous state and current state enums fill their A/B pairs through the shared
            // helper.
            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", journal.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", journal.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", journal.stateEn);

            cv.put("Note", journal.note);
            // The event start and end strings are parsed without zone conversion into epoch
            // milliseconds.
            cv.put("EventStart", getDateOrNull(journal.eventStart));
            cv.put("EventEnd", getDateOrNull(journal.eventEnd));
            cv.put("ImportanceEnLongA", getGuidLongAOrNull(importanceEnGuid));
            cv.put("ImportanceEnLongB", getGuidLongBOrNull(importanceEnGuid));
            cv.put("System", journal.isSystem);
            cv.put("Phone", journal.phone);
            cv.put("Private", journal.isPrivate);
            // Each parent link is stored as two long columns, and any link not set stays null.
            cv.put("Leads_SuperiorItemRelLongA", getGuidLongAOrNull(leadsSuperiorItemGuid));
            cv.put("Leads_SuperiorItemRelLongB", getGuidLongBOrNull(leadsSuperiorItemGuid));
            cv.put("Projects_SuperiorItemRelLongA", getGuidLongAOrNull(projectsSuperiorItemGuid));
            cv.put("Projects_SuperiorItemRelLongB", getGuidLongBOrNull(projectsSuperiorItemGuid));
            cv.put("Companies_CompanyRelLongA", getGuidLongAOrNull(companiesCompanyGuid));
            cv.put("Companies_CompanyRelLongB", getGuidLongBOrNull(companiesCompanyGuid));
            cv.put("Contacts_ContactRelLongA", getGuidLongAOrNull(contactsContactGuid));
            cv.put("Contacts_ContactRelLongB", getGuidLongBOrNull(contactsContactGuid));
            // The GDPR flag is put as it is, like the other booleans in this converter.
            cv.put("GDPR", journal.isGdprRelevant);

            return cv;
        }
    };

    /**
     * Builds an email row with the email additional-fields Uri. It adds sender, recipients, send
     * and receive times, attachment count, importance, and links to a lead or project and to the
     * originating task.
     */
    public final static ItemToContentValuesConverter<Email> EMAIL_CONVERTER = new ItemToContentValuesConverter<Email>() {
        @Override
        public ContentValues convert(Email email, Context context) throws ParseException {
            Guid importanceEnGuid = email.importanceEn;
            Guid leadsOutlookProjectGuid = email.Leads_OutlookProjectGuid;
            Guid projectsOutlookProjectGuid = email.Projects_OutlookProjectGuid;
            ContentValues cv = convertItemBase(context, email, 23,
                    StructureContract.EmailEntry.buildAdditionalFieldsUri());

            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", email.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", email.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", email.stateEn);

            // The recipient lists are stored as they arrive, without the whitespace stripping used
            // for contact emails.
            cv.put("SenderEmailAddress", email.senderEmailAddress);
            // Sent and received times are parsed without zone conversion.
            cv.put("SentOn", getDateOrNull(email.sentOn));
            cv.put("ReceivedTime", getDateOrNull(email.receivedTime));
            cv.put("AttachmentsCount", email.attachmentsCount);
            cv.put("EmailTo", email.to);
            cv.put("EmailCc", email.cc);
            cv.put("Note", email.note);
            cv.put("ImportanceEnLongA", getGuidLongAOrNull(importanceEnGuid));
            cv.put("ImportanceEnLongB", getGuidLongBOrNull(importanceEnGuid));
            cv.put("Private", email.isPrivate);
            // The lead and project links are split into long halves, null when absent.
            cv.put("Leads_OutlookProjectRelLongA", getGuidLongAOrNull(leadsOutlookProjectGuid));
            cv.put("Leads_OutlookProjectRelLongB", getGuidLongBOrNull(leadsOutlookProjectGuid));
            cv.put("Projects_OutlookProjectRelLongA", getGuidLongAOrNull(projectsOutlookProjectGuid));
            cv.put("Projects_OutlookProjectRelLongB", getGuidLongBOrNull(projectsOutlookProjectGuid));
            cv.put("GDPR", email.isGdprRelevant);
            // The originating task link is written through the shared helper into its A/B pair.
            ContentValuesHelper.putGuidOrNull(cv, "Tasks_TaskOriginRelLongA", "Tasks_TaskOriginRelLongB", email.Tasks_TaskOriginGuid);

            return cv;
        }
    };

    /**
     * Builds a task row with the task additional-fields Uri. Several fields have fallbacks: state
     * falls back to status, percent complete accepts either a decimal fraction or an integer
     * percent, subject falls back to FileAs, a missing level becomes 1, and a missing reminder
     * flag becomes 0.
     */
    public final static ItemToContentValuesConverter<Task> TASK_CONVERTER = new ItemToContentValuesConverter<Task>() {
        @Override
        public ContentValues convert(Task task, Context context) throws ParseException {
            Guid importanceEnGuid = task.importanceEn;
            Guid leadsTaskParentGuid = task.Leads_TaskParentGuid;
            Guid leadsTopLevelProjectGuid = task.Leads_TopLevelProjectGuid;
            Guid projectsTaskParentGuid = task.Projects_TaskParentGuid;
            Guid projectsTopLevelProjectGuid = task.Projects_TopLevelProjectGuid;
            Guid tasksTaskParentGuid = task.Tasks_TaskParentGuid;
            Guid usersTaskDelegatorGuid = task.Users_TaskDelegatorGuid;
            Guid usersTaskSolverGuid = task.Users_TaskSolverGuid;
            // When stateEn is null, the GUID in statusEn is stored in the state columns instead.
            Guid stateEn = task.stateEn != null ? task.stateEn : task.statusEn;
            Guid typeEn = task.typeEn;
            BigDecimal percentCompleteDecimal;

            // A ready decimal value wins. Otherwise an integer percent is scaled by 0.01; for
            // example, 75 becomes the double 75 * 0.01, about 0.75, wrapped with
            // BigDecimal.valueOf. With neither value present, the column is null.
            if(task.percentCompleteDecimal != null) {
                percentCompleteDecimal = task.percentCompleteDecimal;
            } else if(task.percentComplete != null) {
                double percentComplete = task.percentComplete.intValue();
                percentCompleteDecimal = BigDecimal.valueOf(percentComplete * 0.01);
            } else {
                percentCompleteDecimal = null;
            }

            // A null Boolean counts as false, and the null check comes first so the Boolean is
            // never unboxed while null.
            int isReminderSet = task.isReminderSet != null && task.isReminderSet ? 1 : 0;

            ContentValues cv = convertItemBase(context, task, 44,
                    StructureContract.TaskEntry.buildAdditionalFieldsUri());

            cv.put("Body", task.body);

            // An empty or missing subject is replaced by FileAs, so the Subject column is filled
            // whenever the item has a FileAs.
            if(!StringHelper.isNullOrEmpty(task.subject)) {
                cv.put("Subject", task.subject);
            } else {
                cv.put("Subject", task.fileAs);
            }

            cv.put("Complete", task.isCompleted);
            cv.put("DueDate", getDateOrNull(task.dueDate));
            cv.put("ImportanceEnLongA", getGuidLongAOrNull(importanceEnGuid));
            cv.put("ImportanceEnLongB", getGuidLongBOrNull(importanceEnGuid));
            // The fraction is stored as text, like the other decimal values.
            cv.put("PercentCompleteDecimal", toStringOrNull(percentCompleteDecimal));
            cv.put("StartDate", getDateOrNull(task.startDate));
            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", stateEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", task.prevStateEn);
            // A missing level is stored as 1.
            cv.put("Level", task.level != null ? task.level.intValue() : 1);
            cv.put("TeamTask", task.isTeamTask);
            cv.put("ActualWorkHours", toStringOrNull(task.actualWorkHours));
            cv.put("EstimatedWorkHours", toStringOrNull(task.estimatedWorkHours));
            cv.put("IsReminderSet", isReminderSet);
            cv.put("ReminderDate", getDateOrNull(task.reminderDate));
            cv.put("CompletedDate", getDateOrNull(task.completedDate));
            // The lead and project parent and top-level links are stored as long halves, null when
            // not set.
            cv.put("Leads_TaskParentRelLongA", getGuidLongAOrNull(leadsTaskParentGuid));
            cv.put("Leads_TaskParentRelLongB", getGuidLongBOrNull(leadsTaskParentGuid));
            cv.put("Leads_TopLevelProjectRelLongA", getGuidLongAOrNull(leadsTopLevelProjectGuid));
            cv.put("Leads_TopLevelProjectRelLongB", getGuidLongBOrNull(leadsTopLevelProjectGuid));
            cv.put("Projects_TaskParentRelLongA", getGuidLongAOrNull(projectsTaskParentGuid));
            cv.put("Projects_TaskParentRelLongB", getGuidLongBOrNull(projectsTaskParentGuid));
            cv.put("Projects_TopLevelProjectRelLongA", getGuidLongAOrNull(projectsTopLevelProjectGuid));
            cv.put("Projects_TopLevelProjectRelLongB", getGuidLongBOrNull(projectsTopLevelProjectGuid));
            // Company and contact links use the shared helper; the remaining links below use the
            // local helpers, and both give the same A/B pair layout.
            ContentValuesHelper.putGuidOrNull(cv, "Companies_CompanyRelLongA", "Companies_CompanyRelLongB", task.Companies_CompanyGuid);
            ContentValuesHelper.putGuidOrNull(cv, "Contacts_ContactRelLongA", "Contacts_ContactRelLongB", task.Contacts_ContactGuid);
            cv.put("Tasks_TaskParentRelLongA", getGuidLongAOrNull(tasksTaskParentGuid));
            cv.put("Tasks_TaskParentRelLongB", getGuidLongBOrNull(tasksTaskParentGuid));
            cv.put("Users_TaskDelegatorRelLongA", getGuidLongAOrNull(usersTaskDelegatorGuid));
            cv.put("Users_TaskDelegatorRelLongB", getGuidLongBOrNull(usersTaskDelegatorGuid));
            cv.put("Users_TaskSolverRelLongA", getGuidLongAOrNull(usersTaskSolverGuid));
            cv.put("Users_TaskSolverRelLongB", getGuidLongBOrNull(usersTaskSolverGuid));
            // Private is written explicitly as 1 or 0.
            cv.put("Private", task.isPrivate ? 1 : 0);

            return cv;
        }
    };

    /**
     * Builds a calendar row with the calendar additional-fields Uri. It adds location, start and
     * end, all-day and busy-status columns, and parent links to a lead, project, company or
     * contact.
     */
    public final static ItemToContentValuesConverter<Calendar> CALENDAR_CONVERTER = new ItemToContentValuesConverter<Calendar>() {
        @Override
        public ContentValues convert(Calendar calendar, Context context) throws ParseException {
            Guid busyStatusEnGuid = calendar.busyStatusEn;
            Guid leadsTaskParentGuid = calendar.Leads_TaskParentGuid;
            Guid projectsTaskParentGuid = calendar.Projects_TaskParentGuid;
            Guid companiesTaskParentGuid = calendar.Companies_TaskParentGuid;
            Guid contactsTaskParentGuid = calendar.Contacts_TaskParentGuid;
            ContentValues cv = convertItemBase(context, calendar, 17,
                    StructureContract.CalendarEntry.buildAdditionalFieldsUri());

            cv.put("Location", calendar.location);
            // Start and end are parsed without zone conversion into epoch milliseconds.
            cv.put("StartDate", getDateOrNull(calendar.startDate));
            cv.put("EndDate", getDateOrNull(calendar.endDate));
            cv.put("AllDayEvent", calendar.isAllDayEvent);
            cv.put("Note", calendar.note);
            cv.put("BusyStatusEnLongA", getGuidLongAOrNull(busyStatusEnGuid));
            cv.put("BusyStatusEnLongB", getGuidLongBOrNull(busyStatusEnGuid));
            cv.put("Private", calendar.isPrivate);
            cv.put("Sensitivity", calendar.sensitivity);
            // Each possible parent is stored as two long columns, null unless that parent is set.
            cv.put("Leads_TaskParentRelLongA", getGuidLongAOrNull(leadsTaskParentGuid));
            cv.put("Leads_TaskParentRelLongB", getGuidLongBOrNull(leadsTaskParentGuid));
            cv.put("Projects_TaskParentRelLongA", getGuidLongAOrNull(projectsTaskParentGuid));
            cv.put("Projects_TaskParentRelLongB", getGuidLongBOrNull(projectsTaskParentGuid));
            cv.put("Companies_TaskParentRelLongA", getGuidLongAOrNull(companiesTaskParentGuid));
            cv.put("Companies_TaskParentRelLongB", getGuidLongBOrNull(companiesTaskParentGuid));
            cv.put("Contacts_TaskParentRelLongA", getGuidLongAOrNull(contactsTaskParentGuid));
            cv.put("Contacts_TaskParentRelLongB", getGuidLongBOrNull(contactsTaskParentGuid));

            return cv;
        }
    };

    /**
     * Builds a document row with the document additional-fields Uri. It adds name, extension, file
     * times, size, preview image data, enum references and links to a lead, project, company or
     * contact.
     */
    public final static ItemToContentValuesConverter<Document> DOCUMENT_CONVERTER = new ItemToContentValuesConverter<Document>() {

        @Override
        public ContentValues convert(Document doc, Context context) throws ParseException {
                Guid importanceEnGuid = doc.importanceEn;
                Guid prevStateEnGuid = doc.prevStateEn;
                Guid stateEnGuid = doc.stateEn;
                Guid typeEnGuid = doc.typeEn;
                Guid leadsSuperiorItemGuid = doc.Leads_SuperiorItemGuid;
                Guid projectsSuperiorItemGuid = doc.Projects_SuperiorItemGuid;
                Guid companiesCompanyGuid = doc.Companies_CompanyGuid;
                Guid contactsContactGuid = doc.Contacts_ContactGuid;
                ContentValues cv = convertItemBase(context, doc, 27,
                        StructureContract.DocumentEntry.buildAdditionalFieldsUri());

                cv.put("DocName", doc.docName);
                cv.put("Extension", doc.extension);
                // The file creation and last-write times are parsed without zone conversion.
                cv.put("CreationTime", getDateOrNull(doc.creationTime));
                cv.put("LastWriteTime", getDateOrNull(doc.lastWriteTime));
                cv.put("DocSize", doc.docSize);
                cv.put("ImportanceEnLongA", getGuidLongAOrNull(importanceEnGuid));
                cv.put("ImportanceEnLongB", getGuidLongBOrNull(importanceEnGuid));
                cv.put("TypeEnLongA", getGuidLongAOrNull(typeEnGuid));
                cv.put("TypeEnLongB", getGuidLongBOrNull(typeEnGuid));
                cv.put("Note", doc.note);
                cv.put("StateEnLongA", getGuidLongAOrNull(stateEnGuid));
                cv.put("StateEnLongB", getGuidLongBOrNull(stateEnGuid));
                cv.put("PrevStateEnLongA", getGuidLongAOrNull(prevStateEnGuid));
                cv.put("PrevStateEnLongB", getGuidLongBOrNull(prevStateEnGuid));
                // The preview and its size are stored as provided.
                cv.put("Preview", doc.preview);
                cv.put("PreviewWidth", doc.previewWidth);
                cv.put("PreviewHeight", doc.previewHeight);
                cv.put("Private", doc.isPrivate);
                // Parent links are split into long halves, null when absent.
                cv.put("Leads_SuperiorItemRelLongA", getGuidLongAOrNull(leadsSuperiorItemGuid));
                cv.put("Leads_SuperiorItemRelLongB", getGuidLongBOrNull(leadsSuperiorItemGuid));
                cv.put("Projects_SuperiorItemRelLongA", getGuidLongAOrNull(projectsSuperiorItemGuid));
                cv.put("Projects_SuperiorItemRelLongB", getGuidLongBOrNull(projectsSuperiorItemGuid));
                cv.put("Companies_CompanyRelLongA", getGuidLongAOrNull(companiesCompanyGuid));
                cv.put("Companies_CompanyRelLongB", getGuidLongBOrNull(companiesCompanyGuid));
                cv.put("Contacts_ContactRelLongA", getGuidLongAOrNull(contactsContactGuid));
                cv.put("Contacts_ContactRelLongB", getGuidLongBOrNull(contactsContactGuid));
                cv.put("GDPR", doc.isGdprRelevant);

                return cv;
        }
    };

    /**
     * Builds a sale price row with the sale price additional-fields Uri: its enums, a note, a
     * discount stored as text, and the private flag.
     */
    public final static ItemToContentValuesConverter<SalePrice> SALE_PRICE_CONVERTER = new ItemToContentValuesConverter<SalePrice>(){

        @Override
        public ContentValues convert(SalePrice src, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, src, 9,
                    StructureContract.SalePriceEntry.buildAdditionalFieldsUri());

            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", src.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", src.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", src.stateEn);

            cv.put("Note", src.note);
            // The discount is kept as text through toStringOrNull.
            cv.put("Discount", toStringOrNull(src.discount));
            cv.put("Private", src.isPrivate);

            return cv;
        }
    };

    /**
     * Builds a name and value row for a global setting. No additional-fields Uri is passed, so the
     * context is never used and may be null.
     */
    public final static ItemToContentValuesConverter<GlobalSetting> GLOBAL_SETTING_CONVERTER = new ItemToContentValuesConverter<GlobalSetting>() {
        @Override
        public ContentValues convert(GlobalSetting settings, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, settings, 2);

            cv.put("Name", settings.name);
            cv.put("Value", settings.value);

            return cv;
        }
    };

    /**
     * Builds a goods row. No additional-fields Uri is passed, so a goods row never gets
     * additional-field columns and the context is unused. It adds code, currency and unit enums,
     * prices and their change dates, VAT data, stock, picture and the superior good link.
     */
    public final static ItemToContentValuesConverter<Good> GOOD_CONVERTER = new ItemToContentValuesConverter<Good>() {
        @Override
        public ContentValues convert(Good good, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, good, 30);

            cv.put("Code", good.code);

            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", good.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", good.prevStateEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", good.stateEn);

            ContentValuesHelper.putGuidOrNull(cv, "SaleCurrencyEnA", "SaleCurrencyEnB", good.saleCurrencyEn);
            ContentValuesHelper.putGuidOrNull(cv, "PurchaseCurrencyEnA", "PurchaseCurrencyEnB", good.purchaseCurrencyEn);
            ContentValuesHelper.putGuidOrNull(cv, "UnitEnA", "UnitEnB", good.unitEn);
            // Prices, stock quantity and the VAT rate are stored as text through toStringOrNull.
            cv.put("PurchasePrice", toStringOrNull(good.purchasePrice));
            cv.put("SalePrice", toStringOrNull(good.salePrice));

            cv.put("Note", good.note);
            cv.put("Structure", good.structure);

            ContentValuesHelper.putGuidOrNull(cv, "PriceListGroupGUIDA", "PriceListGroupGUIDB", good.priceListGroupGuid);
            // The nullable flags go through putBoolOrNull, so an unset flag is not forced to
            // false.
            ContentValuesHelper.putBoolOrNull(cv, "IsPriceSum", good.isPriceSum);

            cv.put("Description", good.description);
            cv.put("InventoryQuantity", toStringOrNull(good.inventoryQuantity));
            cv.put("SalePriceDefaultCurrency", toStringOrNull(good.salePriceDefaultCurrency));
            // Price change dates are parsed without zone conversion.
            cv.put("SalePriceChanged", getDateOrNull(good.salePriceChanged));
            cv.put("PurchasePriceDefaultCurrency", toStringOrNull(good.purchasePriceDefaultCurrency));
            cv.put("PurchasePriceChanged", getDateOrNull(good.purchasePriceChanged));
            cv.put("VATRate", toStringOrNull(good.vatRate));
            ContentValuesHelper.putBoolOrNull(cv, "VATIncluded", good.vatIncluded);

            // The parent good link is stored as an A/B long pair.
            ContentValuesHelper.putGuidOrNull(cv, "SuperiorGoodA", "SuperiorGoodB", good.Goods_SuperiorGoodGuid);

            cv.put("Picture", good.picture);
            cv.put("PictureWidth", good.pictureWidth);
            cv.put("PictureHeight", good.pictureHeight);

            return cv;
        }
    };

    /**
     * Builds a group row with three flags on top of the base columns; no additional-fields Uri is
     * passed.
     */
    public final static ItemToContentValuesConverter<Group> GROUP_CONVERTER = new ItemToContentValuesConverter<Group>(){
        @Override
        public ContentValues convert(Group group, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, group, 3);

            cv.put("IsSystem", group.isSystem);
            cv.put("IsCategory", group.isCategory);
            cv.put("IsOutlookCategory", group.isOutlookCategory);

            return cv;
        }
    };

    /**
     * Builds a user row without additional-field columns. It adds names, phones, emails, home
     * address, personal and employment data, role flags, profile picture and workflow enums.
     */
    public final static ItemToContentValuesConverter<User> USER_CONVERTER = new ItemToContentValuesConverter<User>(){
        @Override
        public ContentValues convert(User user, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, user, 56);

            cv.put("Username", user.username);
            cv.put("FirstName", user.firstName);
            cv.put("MiddleName", user.middleName);
            cv.put("LastName", user.lastName);
            // Nullable flags go through putBoolOrNull, which keeps a missing value distinct from
            // false.
            ContentValuesHelper.putBoolOrNull(cv, "IsActive", user.isActive);

            cv.put("MobilePhoneNumber", user.mobilePhoneNumber);
            cv.put("MobilePhoneNumberNormalized", user.mobilePhoneNumberNormalized);
            cv.put("BusinessPhoneNumber", user.businessPhoneNumber);
            cv.put("BusinessPhoneNumberNormalized", user.businessPhoneNumberNormalized);
            // Unlike contact emails, user emails are stored as they arrive, without whitespace
            // stripping.
            cv.put("Email1Address", user.email1Address);
            cv.put("Email2Address", user.email2Address);

            cv.put("HomeAddressStreet", user.homeAddressStreet);
            cv.put("HomeAddressCity", user.homeAddressCity);
            cv.put("HomeAddressPostalCode", user.homeAddressPostalCode);
            cv.put("HomeAddressState", user.homeAddressState);
            cv.put("HomeAddressPOBox", user.homeAddressPOBox);
            ContentValuesHelper.putGuidOrNull(cv, "HomeAddressCountryEnA", "HomeAddressCountryEnB", user.homeAddressCountryEn);

            cv.put("BankAccount", user.bankAccount);
            cv.put("BirthPlace", user.birthPlace);
            cv.put("Note", user.note);
            cv.put("IDCardNumber", user.idCardNumber);
            // The birthdate is parsed without zone conversion.
            cv.put("Birthdate", getDateOrNull(user.birthdate));

            cv.put("IdentificationNumber", user.identificationNumber);
            cv.put("HealthInsurance", user.healthInsurance);
            // Holiday length and remaining holiday days are stored as text.
            cv.put("HolidayLength", toStringOrNull(user.holidayLength));

            cv.put("PersonalIdentificationNumber", user.personalIdentificationNumber);
            cv.put("MSN", user.msn);
            cv.put("ICQ", user.icq);
            cv.put("Skype", user.skype);

            ContentValuesHelper.putGuidOrNull(cv, "FamilyStatusEnA", "FamilyStatusEnB", user.familyStatusEn);
            ContentValuesHelper.putGuidOrNull(cv, "SalaryDateEnA", "SalaryDateEnB", user.salaryDateEn);

            cv.put("TransportMode", user.transportMode);
            cv.put("TravelDistance", user.travelDistance);
            cv.put("TimeAccessibility", user.timeAccessibility);
            ContentValuesHelper.putBoolOrNull(cv, "IsHRManager", user.isHRManager);
            ContentValuesHelper.putBoolOrNull(cv, "IsProjectManager", user.isProjectManager);
            ContentValuesHelper.putGuidOrNull(cv, "PrefixEnA", "PrefixEnB", user.prefixEn);
            ContentValuesHelper.putGuidOrNull(cv, "SuffixEnA", "SuffixEnB", user.suffixEn);
            cv.put("WorkdayStartTime", user.workdayStartTime);

            cv.put("RemainingDaysOfHoliday", toStringOrNull(user.remainingDaysOfHoliday));

            ContentValuesHelper.putBoolOrNull(cv, "IsSystem", user.isSystem);
            cv.put("JobTitle", user.jobTitle);
            cv.put("ProfilePicture", user.profilePicture);
            cv.put("ProfilePictureWidth", user.profilePictureWidth);
            cv.put("ProfilePictureHeight", user.profilePictureHeight);

            ContentValuesHelper.putGuidOrNull(cv, "TypeEnLongA", "TypeEnLongB", user.typeEn);
            ContentValuesHelper.putGuidOrNull(cv, "StateEnLongA", "StateEnLongB", user.stateEn);
            ContentValuesHelper.putGuidOrNull(cv, "PrevStateEnLongA", "PrevStateEnLongB", user.prevStateEn);

            return cv;
        }
    };

    /**
     * Builds an enum value row on the workflow-action base, so it carries the action columns too.
     * It then adds the enum name, one label per language code, rank, visibility and default flags,
     * and the owning enum type GUID.
     */
    public final static ItemToContentValuesConverter<EnumValue> ENUM_VALUE_CONVERTER = new ItemToContentValuesConverter<EnumValue>() {
        @Override
        public ContentValues convert(EnumValue value, Context context) throws ParseException {
            ContentValues cv = convertWorkflowActionDerivedItemBase(context, value, 10);

            cv.put("EnumName", value.enumName);
            cv.put("Cs", value.cs);
            cv.put("De", value.de);
            cv.put("En", value.en);
            cv.put("No", value.no);
            cv.put("Ru", value.ru);
            cv.put("Sk", value.sk);
            cv.put("Rank", value.rank);
            ContentValuesHelper.putBoolOrNull(cv, "IsVisible", value.isVisible);
            ContentValuesHelper.putBoolOrNull(cv, "IsDefault", value.isDefault);
            ContentValuesHelper.putGuidOrNull(cv, "EnumTypeGUID_A", "EnumTypeGUID_B", value.enumTypeGuid);

            return cv;
        }
    };

    /**
     * Builds a row linking an enum value to a field of a related item. It uses the base without
     * FileAs, because this row has no display name.
     */
    public final static ItemToContentValuesConverter<EnumValuesRelation> ENUM_VALUES_RELATION_CONVERTER = new ItemToContentValuesConverter<EnumValuesRelation>(){
        @Override
        public ContentValues convert(EnumValuesRelation relation, Context context) throws ParseException{
            ContentValues cv = convertItemBaseWithoutFileAs(context, relation, 6);

            // putGuid, not putGuidOrNull, is used for the enum value and related item, so these
            // two GUIDs are expected to be present.
            ContentValuesHelper.putGuid(cv, "EnumValueGUIDLongA", "EnumValueGUIDLongB", relation.enumValueGuid);
            // The related item's folder is stored by numeric id.
            cv.put("RelatedItemFolderId", FolderNames.getIdOrDie(relation.objectTypeFolderName));
            ContentValuesHelper.putGuid(cv, "RelatedItemGUIDLongA", "RelatedItemGUIDLongB", relation.relatedItemGuid);
            cv.put("FieldName", relation.fieldName);

            return cv;
        }
    };

    /**
     * Builds a workflow flow row on the workflow-action base: the owning model, the precedent and
     * succedent state enums, and the roundtrip value.
     */
    public final static ItemToContentValuesConverter<Flow> FLOW_CONVERTER = new ItemToContentValuesConverter<Flow>() {
        @Override
        public ContentValues convert(Flow flow, Context context) throws ParseException {
            ContentValues cv = convertWorkflowActionDerivedItemBase(context, flow, 7);
            ContentValuesHelper.putGuidOrNull(cv, "ModelGuid_A", "ModelGuid_B", flow.modelGuid);
            ContentValuesHelper.putGuidOrNull(cv, "PrecedentEn_A", "PrecedentEn_B", flow.precedentEn);
            ContentValuesHelper.putGuidOrNull(cv, "SuccedentEn_A", "SuccedentEn_B", flow.succedentEn);
            cv.put("Roundtrip", flow.roundtrip);

            return cv;
        }
    };

    /**
     * Builds a workflow model row that holds the enum type it governs, an optional parent and
     * whether flows are used.
     */
    public final static ItemToContentValuesConverter<Model> MODEL_CONVERTER = new ItemToContentValuesConverter<Model>(){
        @Override
        public ContentValues convert(Model model, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, model, 5);

            // A missing isUsingFlows value is treated as true, so the column is always filled.
            boolean isUsingFlows = model.isUsingFlows == null ? true : model.isUsingFlows;

            // The enum type GUID uses putGuid and is expected to be present, while the parent is
            // optional.
            ContentValuesHelper.putGuid(cv, "EnumTypeGuid_A", "EnumTypeGuid_B", model.enumTypeGuid);
            ContentValuesHelper.putGuidOrNull(cv, "ParentEn_A", "ParentEn_B", model.parentEn);
            ContentValuesHelper.putBoolOrNull(cv, "IsUsingFlows", isUsingFlows);

            return cv;
        }
    };

    /**
     * Builds one workflow history row: the state moved from, which is optional, the state moved
     * to, and the related item with its folder id.
     */
    public final static ItemToContentValuesConverter<WorkflowHistoryRecord> WORKFLOW_HISTORY_CONVERTER = new ItemToContentValuesConverter<WorkflowHistoryRecord>(){
        @Override
        public ContentValues convert(WorkflowHistoryRecord record, Context context) throws ParseException {
            ContentValues cv = convertItemBase(context, record, 7);
            ContentValuesHelper.putGuidOrNull(cv, "PrecedentEn_A", "PrecedentEn_B", record.precedentEn);
            // The succedent state and related item use putGuid and are expected to be present;
            // only the precedent may be null.
            ContentValuesHelper.putGuid(cv, "SuccedentEn_A", "SuccedentEn_B", record.succedentEn);
            ContentValuesHelper.putGuid(cv, "RelatedItemGuid_A", "RelatedItemGuid_B", record.relatedItemGuid);
            cv.put("RelatedFolderId", FolderNames.getIdOrDie(record.relatedItemFolderName));

            return cv;
        }
    };

    /**
     * Shared builder for workflow-action-derived items, used here by the enum value and flow
     * converters. It adds twelve to the capacity for its own columns and builds the base row
     * without an additional-fields Uri, so the context is not used on this path.
     */
    public static ContentValues convertWorkflowActionDerivedItemBase(Context context, WorkflowActionDerivedItemBase item, int dedicatedPropertiesCount) throws ParseException {
        ContentValues cv = convertItemBase(context, item, dedicatedPropertiesCount + 12);

        // The server-protected flag is set when the item performs either the equality action or
        // the relation-presence action.
        boolean performsProtectedAction = item.performsAreEqualAction || item.performsCheckRelationPresenceAction;

        // Field-name lists are joined with commas; a null or empty list is stored as null.
        cv.put("NonEmptyFieldsPrecondition", getFieldsOrNull(item.nonEmptyFieldsPrecondition));
        cv.put("FieldsLockedByAction", getFieldsOrNull(item.fieldsLockedByAction));
        ContentValuesHelper.putBoolOrNull(cv, "PerformsLockItemAction", item.performsLockItemAction);
        cv.put("SetOwnerActionMessage", item.setOwnerActionMessage);
        cv.put("WriteJournalActionTitle", item.writeJournalActionTitle);
        ContentValuesHelper.putGuidOrNull(cv, "WriteJournalActionTypeEnA", "WriteJournalActionTypeEnB", item.writeJournalActionTypeEn);
        ContentValuesHelper.putGuidOrNull(cv, "WriteJournalActionImportanceEnA", "WriteJournalActionImportanceEnB", item.writeJournalActionImportanceEn);
        cv.put("WriteJournalActionMessage", item.writeJournalActionMessage);

        // Always written as false.
        ContentValuesHelper.putBoolOrNull(cv, "PerformsUnsupportedAction", false);

        ContentValuesHelper.putBoolOrNull(cv, "PerformsServerProtectedAction", performsProtectedAction);

        return cv;
    }

    /**
     * Starts every item row with the GUID halves and version. It adds three to the capacity for
     * these columns, and a null GUID gives two null columns instead of an exception.
     */
    private static ContentValues convertItemIdentifier(ItemIdentifier item, int dedicatedPropertiesCount) {
        Guid itemGuid = item.itemGuid;
        ContentValues cv = new ContentValues(dedicatedPropertiesCount + 3);

        cv.put("ItemGUIDLongA", getGuidLongAOrNull(itemGuid));
        cv.put("ItemGUIDLongB", getGuidLongBOrNull(itemGuid));
        cv.put("ItemVersion", item.itemVersion);

        return cv;
    }

    /**
     * Overload with no additional-fields Uri, so no additional-field columns are added and the
     * context is not checked.
     */
    private static ContentValues convertItemBase(Context context, ItemBase item, int dedicatedPropertiesCount) throws ParseException {
        return convertItemBase(context, item, dedicatedPropertiesCount, null);
    }

    /**
     * Adds FileAs after the base row is built, adding one to the capacity for it; every other part
     * comes from convertItemBaseWithoutFileAs.
     */
    private static ContentValues convertItemBase(Context context, ItemBase item, int dedicatedPropertiesCount, Uri additionalFieldsUri) throws ParseException {
        ContentValues cv = convertItemBaseWithoutFileAs(context, item, dedicatedPropertiesCount + 1, additionalFieldsUri);
        cv.put("FileAs", item.fileAs);
        return cv;
    }

    /**
     * Overload with no additional-fields Uri, used for rows that need neither FileAs nor
     * additional-field columns.
     */
    private static ContentValues convertItemBaseWithoutFileAs(Context context, ItemBaseWithoutFileAs item, int dedicatedPropertiesCount) throws ParseException {
        return convertItemBaseWithoutFileAs(context, item, dedicatedPropertiesCount, null);
    }

    /**
     * Core row builder. With a Uri, it loads the additional-field definitions for that table and
     * writes one or two columns per definition. Without a Uri, it skips that step. In both cases
     * it then adds the creation and change times and the owner, creator and modifier GUID halves.
     * The capacity grows by two per definition because a relation field fills two columns.
     */
    private static ContentValues convertItemBaseWithoutFileAs(Context context, ItemBaseWithoutFileAs item, int dedicatedPropertiesCount, Uri additionalFieldsUri) throws ParseException {
        ContentValues cv;
        if(additionalFieldsUri != null) {
            // The context is required only here, where definitions are loaded; without a Uri, a
            // null context is accepted.
            if(context == null) throw new NullPointerException("Argument context is null.");

            // One definition per additional field of the table; each gives the item key, the
            // column names and the type code used below.
            List<AfDefinition> additionalFieldDefinitions = getAfDefinitions(context, additionalFieldsUri);
            cv = convertItemIdentifier(item, dedicatedPropertiesCount + additionalFieldDefinitions.size() * 2 + 9);
            // convert additional field values into columns
            for(AfDefinition afDetails : additionalFieldDefinitions) {
                // A missing map, missing key or null value all write explicit nulls, so stale
                // values in existing rows are cleared. Types 1 and 3 span two columns, so their
                // secondary column is nulled too, while other types have only a primary column.
                if(item.additionalFields == null || !item.additionalFields.containsKey(afDetails.fieldName) || item.additionalFields.get(afDetails.fieldName) == null) {
                    cv.putNull(afDetails.primaryColumnName);
                    switch (afDetails.type) {
                        case 1:
                        case 3:
                            cv.putNull(afDetails.secondaryColumnName);
                            break;
                        // nothing in other cases
                    }

                    continue;
                }

                // Type codes handled below: 2 numeric, 4 boolean, 6 date, 0, 5 and 7 text, 1 and 3
                // relation GUIDs, 8 nothing stored, and any other code throws
                // UnsupportedOperationException.
                Object value = item.additionalFields.get(afDetails.fieldName);
                switch (afDetails.type) {
                    case 2: { // numeric
                        Double dblValue = null;
                        // Numeric text is tried in three ways. First plain parsing. Then dots are
                        // removed and commas become dots, so "1.234,5" becomes "1234.5". Last,
                        // characters outside the class are stripped, so "12 kg" becomes 12.0. If
                        // the last attempt also fails, NumberFormatException leaves the method.
                        if (value instanceof Double) {
                            dblValue = (Double) value;
                        }
                        else {
                            String strValue = value.toString();
                            if (!StringHelper.isNullOrEmpty(strValue)) {
                                try {
                                    dblValue = Double.parseDouble(strValue);
                                } catch (NumberFormatException ex) {
                                    try {
                                        // remove thousands separator dot and replace decimals separator comma by dot
                                        dblValue = Double.parseDouble(strValue.replaceAll("\\.", "").replaceAll(",", "."));
                                    } catch (NumberFormatException exInner) {
                                        // strip everything but digits, signs and dots
                                        dblValue = Double.parseDouble(strValue.replaceAll("[^\\d+-\\.]", ""));
                                    }
                                }
                            } else {
                                // An empty string is stored as null rather than zero.
                                dblValue = null;
                            }
                        }
                        cv.put(afDetails.primaryColumnName, dblValue);
                        break;
                    }
                    case 4: { // boolean
                        int intValue;

                        // A Boolean is used directly. Text counts as true when
                        // Boolean.parseBoolean accepts it, which ignores case, or when it is
                        // exactly "1". For example, "TRUE" gives 1, while "yes" and "0" give 0.
                        if (value instanceof Boolean) {
                            intValue = (Boolean) value ? 1 : 0;
                        }
                        else {
                            String strValue = value.toString();
                            intValue = (Boolean.parseBoolean(strValue) || strValue.equals("1")) ? 1 : 0;
                        }

                        cv.put(afDetails.primaryColumnName, intValue);
                        break;
                    }
                    case 6: { // date
                        String strValue;
                        if (value instanceof String) {
                            strValue = (String) value;
                        }
                        else {
                            strValue = value.toString();
                        }
                        // Date values are parsed without zone conversion, the same way as the
                        // fixed date columns, and stored as epoch milliseconds.
                        Long dateValue = getDateOrNull(strValue);
                        cv.put(afDetails.primaryColumnName, dateValue);
                        break;
                    }
                    case 0:
                    case 5:
                    case 7: {
                        String strValue;
                        // Text-like types are stored as their string form without further checks.
                        if (value instanceof String) {
                            strValue = (String) value;
                        }
                        else {
                            strValue = value.toString();
                        }
                        cv.put(afDetails.primaryColumnName, strValue);
                        break;
                    }
                    case 1:
                    case 3: { // relations stored as two longs
                        String strValue;
                        if (value instanceof String) {
                            strValue = (String) value;
                        }
                        else {
                            strValue = value.toString();
                        }
                        // The value must be GUID text; its two long halves go into the primary and
                        // secondary columns.
                        Guid relatedValue = new Guid(strValue);
                        cv.put(afDetails.primaryColumnName, relatedValue.getLongA());
                        cv.put(afDetails.secondaryColumnName, relatedValue.getLongB());
                        break;
                        }
                    // Type 8 is accepted but writes no column.
                    case 8:{
                        // nothing is stored for this type
                        break;
                    }
                    default: throw new UnsupportedOperationException("Unknown additional field type '" + (int) afDetails.type +"'.");
                }
            }
        }
        else {
            // Without additional fields, the capacity covers the dedicated columns plus the audit
            // columns added below.
            cv = convertItemIdentifier(item, dedicatedPropertiesCount + 9);
        }

        // Creation and change times are the only dates parsed with zone conversion, so any offset
        // in the string changes the stored instant.
        cv.put("ItemCreated", getDateOrNull(item.itemCreated, true));
        cv.put("ItemChanged", getDateOrNull(item.itemChanged, true));
        cv.put("OwnerGUIDLongA", getGuidLongAOrNull(item.ownerGUID));
        cv.put("OwnerGUIDLongB", getGuidLongBOrNull(item.ownerGUID));
        cv.put("CreatedByGUIDLongA", getGuidLongAOrNull(item.createdByGUID));
        cv.put("CreatedByGUIDLongB", getGuidLongBOrNull(item.createdByGUID));
        cv.put("ModifiedByGUIDLongA", getGuidLongAOrNull(item.modifiedByGUID));
        cv.put("ModifiedByGUIDLongB", getGuidLongBOrNull(item.modifiedByGUID));
        return cv;
    }

    /**
     * Parses a date string from the service into a Date, or returns null for null or empty text. A
     * string of at least 19 characters with a 'T' at index 10, in the shape yyyy-MM-ddTHH:mm:ss,
     * is treated as ISO. Any other string uses the legacy format. If a format fails, the local
     * format is tried before the exception is let through.
     */
    private static Date parseDate(String dateTimeStringFromWS, boolean convertZone) throws ParseException {
        if(StringHelper.isNullOrEmpty(dateTimeStringFromWS)) {
            return null;
        }

        try {
            if(dateTimeStringFromWS.length() >= 19 && dateTimeStringFromWS.charAt(10) == 'T') { // ISO date-time string
                if(convertZone) {
                    // On API 24 and later, the zone-aware format reads the offset as written.
                    if(Build.VERSION.SDK_INT >= 24) { // API that supports time zones
                        Date date = Parser.ZoneParser.DATE_FORMAT_UNIVERSAL_WITH_ZONE.parse(dateTimeStringFromWS);

                        return date;
                    } else {
                        // Older APIs read only offsets without a colon, so the colons after the
                        // first 19 characters are removed; for example, a suffix of "+02:00"
                        // becomes "+0200". The first 19 characters still hold the time colons,
                        // which are kept.
                        String dto = dateTimeStringFromWS.substring(0, 19) + dateTimeStringFromWS.substring(19).replace(":", "");
                        Date date = Parser.DATE_FORMAT_UNIVERSAL_WITH_ANDROID_ZONE.parse(dto);

                        return date;
                    }
                } else {
                    // Without zone conversion, only the first 19 characters are parsed, so
                    // fractional seconds and any offset are ignored.
                    String dto = dateTimeStringFromWS.substring(0, 19);
                    Date date = Parser.DATE_FORMAT_UNIVERSAL_WITHOUT_ZONE.parse(dto);

                    return date;
                }
            } else {
                Date date = Parser.DATE_FORMAT_LEGACY_UNIVERSAL.parse(dateTimeStringFromWS);
                return date;
            }
        } catch (java.text.ParseException ex) {
            // Any ParseException from the formats above falls through to the local format; if that
            // also fails, its ParseException reaches the caller.
            Date date = Parser.DATE_FORMAT_LOCAL.parse(dateTimeStringFromWS);
            return date;
        }
    }

    /**
     * Converts a Date into epoch milliseconds for an integer column; null stays null.
     */
    private static Long dateToDb(Date date) {
        if(date == null) {
            return null;
        } else {
            return date.getTime();
        }
    }

    /**
     * Default used by all fixed date columns and date additional fields: no zone conversion.
     */
    private static Long getDateOrNull(String dateTimeStringFromWS) throws ParseException {
        return getDateOrNull(dateTimeStringFromWS, false);
    }

    /**
     * Parses first, then converts, so empty text gives null and bad text throws ParseException.
     */
    private static Long getDateOrNull(String dateTimeStringFromWS, boolean convertZone) throws ParseException {
        return dateToDb(parseDate(dateTimeStringFromWS, convertZone));
    }

    /**
     * Removes every whitespace character before the empty check, so an address typed with stray
     * spaces is stored joined up, and one made only of spaces is stored as null.
     */
    private static String getEmailStringNull(String str){
        if (str == null) {
            return null;
        } else {
            return StringHelper.getNullIfEmpty(str.replaceAll("\\s",""));
        }
    }

    /**
     * A null GUID gives null here and in getGuidLongBOrNull, so both halves of a pair are null
     * together or filled together.
     */
    private static Long getGuidLongAOrNull(Guid guid){
        if (guid == null) {
            return null;
        } else {
            return guid.getLongA();
        }
    }

    /**
     * Second half of the split GUID, paired with getGuidLongAOrNull.
     */
    private static Long getGuidLongBOrNull(Guid guid){
        if (guid == null) {
            return null;
        } else {
            return guid.getLongB();
        }
    }

    /**
     * Stores decimals and other objects as text; null stays null instead of becoming the string
     * "null".
     */
    private static String toStringOrNull(Object value){
        if(value == null) {
            return null;
        } else  {
            return value.toString();
        }
    }

    /**
     * Returns null for both null and empty input, so the two cases are stored the same way.
     */
    private static String getNullIfEmpty(String value) {
        return StringHelper.isNullOrEmpty(value) ? null : value;
    }

    /**
     * Joins the names with commas; for example, the list A, B gives "A,B", and an empty list gives
     * null, the same as a null list.
     */
    private static String getFieldsOrNull(ArrayList<String> fields) {
        return (fields == null || fields.isEmpty()) ? null : StringHelper.join(fields, ",");
    }
}
