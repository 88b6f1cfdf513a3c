/*
 * Turns one cursor row of a source record into ContentProviderOperation builders for rows of the
 * Android contacts data table. Each Datum names the cursor columns it reads and decides, through
 * isValueFilled, whether the source value is present. A DataRowKeySpecification then picks insert,
 * update, delete or no operation, and a DataRowIdentification adds the raw contact id, the MIME
 * type and, where used, a type column, either as a selection or as values. After that base builder
 * is started, the Datum adds its own column values. Concrete mappings supply the data array and
 * isEmpty, and the constructor's context is used to read string resources.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

import com.belvivo.common.framework.helpers.PhoneHelper
import com.belvivo.common.framework.helpers.StringHelper
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.R
import com.belvivo.mobile.common.framework.helpers.CursorHelper

/**
 * Holds the folder and the resource strings shared by a concrete mapping. The nested classes below
 * are not inner, so they cannot reach this instance; that is why Link and StaticLink take their
 * own folderId.
 */
abstract class DataMapping(context: Context, internal val folderId: FolderId) {
    /**
     *  DataRowIdentification identifies specific row in the data table (by mime type and other columns used for discrimination);
     *  It does not identify data row uniquely - with multiple rows of the same [DataRowIdentification], for example multiple phone numbers for a one contact,
     *  KeySpecification disambiguates concrete data row for specific contact
     */
    abstract class DataRowIdentification {
        companion object {
            /**
             * The column order here must match the indexes used by read: 0 is the MIME type, 1 the
             * phone type and 2 the email type. A query whose rows are passed to read must use this
             * projection or the same order.
             */
            val readingProjection: Array<String> = arrayOf(
                    ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Email.TYPE)

            /**
             * For a phone row with type 2 at index 1 this returns
             * MimeAndTypeDataRowIdentification(phone MIME, Phone.TYPE, 2). An email row reads
             * index 2 instead. Any other MIME, such as a structured name, gives a
             * MimeDataRowIdentification with the MIME alone, so all rows of that MIME on one
             * contact share one identification.
             */
            fun read(cursor: Cursor): DataRowIdentification {
                val mime = cursor.getString(0)
                return if (mime == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) MimeAndTypeDataRowIdentification(mime, ContactsContract.CommonDataKinds.Phone.TYPE, cursor.getInt(1))
                else if (mime == ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) MimeAndTypeDataRowIdentification(mime, ContactsContract.CommonDataKinds.Email.TYPE, cursor.getInt(2))
                else MimeDataRowIdentification(mime)
            }
        }

        /**
         * Based on the same string as equals, so two distinct instances with equal fields hash
         * alike and can serve as keys in hash maps and sets.
         */
        override fun hashCode(): Int = toString().hashCode()

        /**
         * Comparing toString also separates the subclasses, because each toString starts with its
         * own class name. A MimeDataRowIdentification and a MimeAndTypeDataRowIdentification with
         * the same MIME are therefore never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) return false
            if (this === other) return true
            if (other !is DataRowIdentification) return false

            return toString() == other.toString()
        }

        /**
         * Used for update and delete builders: it restricts the operation to rows of the given raw
         * contact that match this identification, and every matching row is affected.
         */
        abstract fun applyExistingSelectionToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder
        /**
         * Used for inserts into an existing raw contact: it sets the columns that attach the new
         * row to that contact and give it its kind.
         */
        abstract fun applyValuesToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder
        /**
         * Used for inserts into a raw contact created in the same batch. The raw contact id is
         * taken by back reference from the result of the earlier operation at index
         * rawContactIdBackRef.
         */
        abstract fun applyValuesWithBackrefToBuilder(builder: ContentProviderOperation.Builder, rawContactIdBackRef: Int): ContentProviderOperation.Builder
    }

    /**
     * Identifies rows by MIME only. It serves the kinds in this file that keep one row per MIME:
     * name, organization, photo, links and single strings.
     */
    internal class MimeDataRowIdentification(private val mimeType: String) : DataRowIdentification() {
        override fun applyExistingSelectionToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder {
            // For rawContactId 42 the selection arguments are "42" and the MIME type.
            return builder.withSelection(
                    ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                    arrayOf(rawContactId.toString(), mimeType))
        }

        override fun applyValuesToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder {
            return builder
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
        }

        override fun applyValuesWithBackrefToBuilder(builder: ContentProviderOperation.Builder, rawContactIdBackRef: Int): ContentProviderOperation.Builder {
            return builder
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdBackRef)
                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
        }

        override fun toString(): String {
            return "MimeDataRowIdentification($mimeType)"
        }
    }

    /**
     * Adds one type column to the MIME, so that, for example, a home and a work phone of one
     * contact are addressed as different rows. typeColumn is a column name, and type is the value
     * stored in it.
     */
    internal class MimeAndTypeDataRowIdentification(
            private val mimeType: String,
            private val typeColumn: String,
            private val type: Int
    ) : DataRowIdentification() {
        override fun applyExistingSelectionToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder {
            // The column name is written into the selection text, because only values can be bound
            // as arguments. The type is bound as the third argument in text form, for example "2".
            return builder.withSelection(
                    ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND $typeColumn = ?",
                    arrayOf(rawContactId.toString(), mimeType, type.toString()))
        }

        override fun applyValuesToBuilder(builder: ContentProviderOperation.Builder, rawContactId: Long): ContentProviderOperation.Builder {
            return builder
                    .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                    .withValue(typeColumn, type)
        }

        override fun applyValuesWithBackrefToBuilder(builder: ContentProviderOperation.Builder, rawContactIdBackRef: Int): ContentProviderOperation.Builder {
            return builder
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdBackRef)
                    .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                    .withValue(typeColumn, type)
        }

        override fun toString(): String {
            // equals and hashCode both depend on this exact text, so changing its format changes
            // which identifications count as the same.
            return "MimeAndTypeDataRowIdentification($mimeType, $typeColumn, $type)"
        }
    }

    /**
     * KeySpecification is used to disambiguate exact row in the data table (call it the unique identification of the row);
     * Via the [DataRowIdentification] it can select rows of the specific MIME for one account and via this specification it
     * can further narrow the selection of rows into one.
     *
     * When the caller has determined the to-be state of the data and selected an appropriate [DataRowKeySpecification] ([ExistingDataRowKeySpecification],
     * [NewDataRowForExistingContactKeySpecification] or [NewDataRowForNewContactKeySpecification]) and a [DataRowIdentification] as well, it calls
     * [startBuilder], the [ContentProviderOperation.Builder] is created appropriately.
     */
    abstract class DataRowKeySpecification {
        /**
         * A null result means no operation should be emitted for this datum.
         */
        abstract fun startBuilder(identification: DataRowIdentification, isValueFilled: Boolean): ContentProviderOperation.Builder?
    }

    /**
     * A key specification for existing contact, but not necessarily to exist data row;
     * a filled value updates the row, an empty one deletes it.
     */
    internal class ExistingDataRowKeySpecification(private val rawContactId: Long) : DataRowKeySpecification() {
        /**
         * A filled value becomes an update and an empty one a delete. Clearing a value in the
         * source therefore removes the matching row. Both kinds get the same selection.
         */
        override fun startBuilder(identification: DataRowIdentification, isValueFilled: Boolean): ContentProviderOperation.Builder {
            val builder = if (isValueFilled)
                ContentProviderOperation.newUpdate(ContactsSyncAdapter.dataContentUri)
            else
                ContentProviderOperation.newDelete(ContactsSyncAdapter.dataContentUri)
            return identification.applyExistingSelectionToBuilder(builder, rawContactId)
        }
    }

    /**
     * A key specification for new data item, but with existing contact.
     */
    internal class NewDataRowForExistingContactKeySpecification(private val rawContactId: Long) : DataRowKeySpecification() {
        override fun startBuilder(identification: DataRowIdentification, isValueFilled: Boolean): ContentProviderOperation.Builder? {
            // An empty value on a new row needs no operation, so null is returned and the caller
            // must skip it.
            if(!isValueFilled) return null
            val builder = ContentProviderOperation.newInsert(ContactsSyncAdapter.dataContentUri)
            return identification.applyValuesToBuilder(builder, rawContactId)
        }
    }

    /**
     * A key specification for new data item in a new contact.
     * Through the backreference it can have contactId which will be available later, by this one data for contact can be created.
     */
    internal class NewDataRowForNewContactKeySpecification(private val rawContactIdBackRef: Int) : DataRowKeySpecification() {
        override fun startBuilder(identification: DataRowIdentification, isValueFilled: Boolean): ContentProviderOperation.Builder? {
            // Same rule as for an existing contact: there is nothing to insert when the value is
            // empty.
            if(!isValueFilled) return null
            val builder = ContentProviderOperation.newInsert(ContactsSyncAdapter.dataContentUri)
            // The back-reference index must point at the raw contact insert placed earlier in the
            // same batch.
            return identification.applyValuesWithBackrefToBuilder(builder, rawContactIdBackRef)
        }
    }

    internal abstract class Datum(val identification: DataRowIdentification) {
        /**
         * Decides from the cursor whether the value is filled and lets the key specification
         * choose the operation. Overrides call this first and add their own column values only
         * when it returns a builder.
         */
        open fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder?
                = dataRowKeySpecification.startBuilder(identification, isValueFilled(cursor))


        /**
         * True leads to an insert or an update, false to a delete or no operation, depending on
         * the key specification.
         */
        abstract fun isValueFilled(cursor: Cursor): Boolean
    }

    internal abstract class StringDatum(identification: DataRowIdentification,
                                        protected val dataProjection: Int) : Datum(identification) {
        override fun isValueFilled(cursor: Cursor): Boolean {
            // isNull is checked before getString, and a value counts as filled only when it is
            // present and not blank.
            return !cursor.isNull(dataProjection) && !StringHelper.isNullOrWhitespace(cursor.getString(dataProjection))
        }
    }

    /**
     * normalizedProjection is the column index of an already normalized number in the source row,
     * if one exists.
     */
    internal class Phone(dataProjection: Int, private val normalizedProjection: Int, type: Int)
        : StringDatum(MimeAndTypeDataRowIdentification(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE, type), dataProjection) {
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            // A null from the key specification is passed straight on, so no values are built for
            // a skipped row.
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val phone = cursor.getString(dataProjection)
            val phoneNormalized = cursor.getString(normalizedProjection)

            // This test matches isValueFilled, so values reach only insert and update builders. A
            // delete builder, made when the number is empty, gets none; ContentProviderOperation
            // rejects values on a delete.
            if (!StringHelper.isNullOrWhitespace(phone)) {
                // When the source has no normalized form, PhoneHelper derives one from the raw
                // number. A stored normalized value is used unchanged.
                val phoneNormalizedOrDefault = if (StringHelper.isNullOrWhitespace(phoneNormalized)) PhoneHelper.normalizePhoneNumber(phone) else phoneNormalized
                builder = builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone) // data1
                        .withValue(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, phoneNormalizedOrDefault) // data4
            }
            return builder
        }
    }

    internal class Email(dataProjection: Int, type: Int)
        : StringDatum(MimeAndTypeDataRowIdentification(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.TYPE, type), dataProjection) {
        /**
         * Uses the same pattern as Phone: ADDRESS is set only when the email is non-blank, so a
         * delete builder stays without values.
         */
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val email = cursor.getString(dataProjection)

            if (!StringHelper.isNullOrWhitespace(email)) {
                builder = builder.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
            }
            return builder
        }
    }

    /**
     * text1 comes from the file-as column, text2 is fixed per instance, and the row's DATA1 is
     * built from two GUID columns of the cursor.
     */
    internal class Link(mimeType: String, private val text2: String, fileAsProjection: Int,
                        private val itemGuidAProjection: Int, private val itemGuidBProjection: Int, private val folderId: FolderId)
            : StringDatum(MimeDataRowIdentification(mimeType), fileAsProjection) {
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val text1 = cursor.getString(dataProjection)
            // The GUID is built from two cursor columns by CursorHelper.getGuid. This happens
            // before the blank check, so it is computed on every call that gets a builder.
            val guid = CursorHelper.getGuid(cursor, itemGuidAProjection, itemGuidBProjection)

            if (!StringHelper.isNullOrWhitespace(text1)) {
                // Slot layout: DATA1 holds the GUID string, DATA2 the cursor text, DATA3 the fixed
                // text and DATA4 the folder name. Any code that reads these rows must use the same
                // slots.
                builder = builder.withValue(ContactsContract.Data.DATA1, guid.toString())
                        .withValue(ContactsContract.Data.DATA2, text1)
                        .withValue(ContactsContract.Data.DATA3, text2)
                        .withValue(ContactsContract.Data.DATA4, folderId.getName())
            }
            return builder
        }
    }

    /**
     * Create static value, always considered filled
     */
    internal class StaticLink(mimeType: String, private val text1: String, private val text2: String,
                              private val itemGuidAProjection: Int, private val itemGuidBProjection: Int, private val folderId: FolderId)
            : Datum(MimeDataRowIdentification(mimeType)) {
        /**
         * Because this always returns true, an existing contact always gets an update and never a
         * delete, and a new one always gets an insert.
         */
        override fun isValueFilled(cursor: Cursor): Boolean {
            return true
        }

        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            // Values are set without a guard, which is possible because isValueFilled never yields
            // a delete builder here.
            return builder.withValue(ContactsContract.Data.DATA1, CursorHelper.getGuid(cursor, itemGuidAProjection, itemGuidBProjection).toString())
                    .withValue(ContactsContract.Data.DATA2, text1)
                    .withValue(ContactsContract.Data.DATA3, text2)
                    .withValue(ContactsContract.Data.DATA4, folderId.getName())
        }
    }

    /**
     * The prefix and suffix column indexes are computed from the context on each call, while the
     * other indexes are fixed at construction.
     */
    internal class FullName(fileAsProjection: Int, private val firstNameProjection: Int, private val middleNameProjection: Int, private val lastNameProjection: Int, private val prefixProjection: (Context) -> Int, private val suffixProjection: (Context) -> Int)
        : StringDatum(MimeDataRowIdentification(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE), fileAsProjection) {
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val fileAs = cursor.getString(dataProjection)

            // The name parts are written only when the file-as name is non-blank. Each part is
            // written as read, possibly null, and a null value stores NULL in that column.
            if (!StringHelper.isNullOrWhitespace(fileAs)) {
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fileAs)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, cursor.getString(lastNameProjection))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, cursor.getString(firstNameProjection))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, cursor.getString(middleNameProjection))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, cursor.getString(prefixProjection.invoke(context)))
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, cursor.getString(suffixProjection.invoke(context)))
            }

            return builder
        }
    }

    internal class CompanyName(private val titleProjection: Int, private val departmentProjection: Int,
                               private val companyDepartmentProjection: Int, private val companyFileAsProjection: Int, private val companyTextProjection: Int)
        : Datum(MimeDataRowIdentification(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
        /**
         * Fullness depends on the company name alone. A contact with a job title but no company
         * gets a delete or no operation.
         */
        override fun isValueFilled(cursor: Cursor): Boolean
                = getCompany(cursor) != null

        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val company = getCompany(cursor)
            val jobTitle = cursor.getString(titleProjection)
            var department = StringHelper.getNullIfEmpty(cursor.getString(departmentProjection))
            // If the contact's own department is empty, the company's department is used; for
            // example, "" and "Sales" give "Sales".
            if (department == null) department = cursor.getString(companyDepartmentProjection) // but we also allow departament from the Company

            // The organization is always stored with the work type. Title and department are added
            // only when they are non-blank, and only when a company is present.
            if (!StringHelper.isNullOrWhitespace(company)) {
                builder = builder.withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK) // data2
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company) // data1
                if (!StringHelper.isNullOrWhitespace(jobTitle)) {
                    builder = builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle) // data4
                }
                if (!StringHelper.isNullOrWhitespace(department)) {
                    builder = builder.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, department) // data5
                }
            }

            return builder
        }

        /**
         * @return the company file-as name if not empty, otherwise the company text
         */
        private fun getCompany(cursor: Cursor): String?
        {
            // When both columns are null, the result is null and neither string is read. Otherwise
            // the file-as name is returned if it is not empty; for example, file-as "" and text
            // "North Shipping" return "North Shipping". If both are empty, the result is null.
            if(cursor.isNull(companyFileAsProjection) && cursor.isNull(companyTextProjection))
                return null
            else{
                val companyFullName = StringHelper.getNullIfEmpty(cursor.getString(companyFileAsProjection))
                return if (companyFullName == null) StringHelper.getNullIfEmpty(cursor.getString(companyTextProjection)) else companyFullName
            }
        }
    }

    /**
     * Maps one cursor column to the single target column columnName, and the row is identified by
     * MIME alone.
     */
    internal class OneString(mime: String, dataProjection: Int, private val columnName: String)
        : StringDatum(MimeDataRowIdentification(mime), dataProjection) {
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val value = cursor.getString(dataProjection)

            if (!StringHelper.isNullOrWhitespace(value)) {
                builder = builder.withValue(columnName, value)
            }

            return builder
        }
    }

    /**
     * Except for type, every parameter is a cursor column index for one address part.
     */
    internal class Address(type: Int, private val countryCode: Int, private val street: Int, private val city : Int, private val state : Int, private val zip : Int, private val poBox : Int)
        : Datum(MimeAndTypeDataRowIdentification(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE, type)) {
        /**
         * Lists every part column, so isValueFilled can check them together; their order does not
         * change the result.
         */
        private val allProjs = arrayOf(countryCode, street, city, state, zip, poBox)

        /**
         * The outer test needs at least one part to be non-null, and the inner test needs at least
         * one part to be non-blank. With street "  " and all other parts null, the outer test
         * passes but the inner one fails, so the address counts as empty.
         */
        override fun isValueFilled(cursor: Cursor): Boolean = allProjs.any { proj ->
            !cursor.isNull(proj) && allProjs.any { !StringHelper.isNullOrWhitespace(cursor.getString(it)) }
        }

        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val country = cursor.getString(countryCode)
            val streetStr = cursor.getString(street)
            val cityStr = cursor.getString(city)
            val stateStr = cursor.getString(state)
            val zipStr = cursor.getString(zip)
            val poBoxStr = cursor.getString(poBox)

            // Each part is set only when non-blank. A blank part is left out of the values, so an
            // update keeps that part's stored value.
            if(!StringHelper.isNullOrWhitespace(country)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
            }
            if(!StringHelper.isNullOrWhitespace(streetStr)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, streetStr)
            }
            if(!StringHelper.isNullOrWhitespace(cityStr)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, cityStr)
            }
            if(!StringHelper.isNullOrWhitespace(stateStr)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, stateStr)
            }
            if(!StringHelper.isNullOrWhitespace(zipStr)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, zipStr)
            }
            if(!StringHelper.isNullOrWhitespace(poBoxStr)){
                builder = builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, poBoxStr)
            }

            return builder
        }
    }

    internal class WebSite(type: Int, dataProjection: Int)
        : StringDatum(MimeAndTypeDataRowIdentification(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.TYPE, type), dataProjection) {
        /**
         * Uses the same pattern as Email: URL is set only when the cursor value is non-blank.
         */
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val url = cursor.getString(dataProjection)

            if (!StringHelper.isNullOrWhitespace(url)) {
                builder = builder.withValue(ContactsContract.CommonDataKinds.Website.URL, url)
            }
            return builder
        }
    }

    /**
     *  Work IM entry; sets [ContactsContract.CommonDataKinds.Im.PROTOCOL] to custom with the given custom protocol name
     */
    internal class Im(private val customProtocol: String, dataProjection: Int)
        : StringDatum(MimeAndTypeDataRowIdentification(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Im.TYPE, ContactsContract.CommonDataKinds.Im.TYPE_WORK), dataProjection) {
        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            // The type is always the work type, fixed in the identification. The protocol is
            // stored as custom, with customProtocol as its name.
            var builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            val data = cursor.getString(dataProjection)

            if(!StringHelper.isNullOrWhitespace(data)){
                builder = builder
                        .withValue(ContactsContract.CommonDataKinds.Im.DATA, data)
                        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM)
                        .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, customProtocol)
            }
            return builder
        }
    }

    /**
     * Photo presence is judged by null only, so an empty blob still counts as filled.
     */
    internal class Photo(private val dataProjection: Int)
        : Datum(MimeDataRowIdentification(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
        override fun isValueFilled(cursor: Cursor): Boolean {
            return !cursor.isNull(dataProjection)
        }

        override fun createOperationBuilder(dataRowKeySpecification: DataRowKeySpecification, cursor: Cursor, context: Context): ContentProviderOperation.Builder? {
            val builder = super.createOperationBuilder(dataRowKeySpecification, cursor, context) ?: return null

            // This repeats the fullness test, so a delete builder gets no blob. withValue changes
            // the builder in place, which is why its result is not reassigned.
            if(isValueFilled(cursor)){
                builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, cursor.getBlob(dataProjection))
            }
            return builder
        }
    }

    /**
     * The Datum objects a concrete mapping turns into operations for each record. Their column
     * indexes refer to that mapping's cursor projection.
     */
    internal abstract val data: Array<Datum>
    /**
     * Lets a concrete mapping tell whether the current cursor row has nothing to map.
     */
    internal abstract fun isEmpty(cursor: Cursor): Boolean

    /**
     * These strings are read once, at construction, so a Context is needed then and later resource
     * changes are not seen by this instance.
     */
    protected val openDetailMime: String = context.getString(R.string.sync_contact_open_detail_mimetype)
    protected val newJournalMime: String = context.getString(R.string.sync_contact_new_journal_mimetype)
    protected val openInEwayString: String = context.getString(R.string.open_in_eway)
    protected val addJournalString: String = context.getString(R.string.fab_add_new_journal)
    protected val writeJournalString: String = context.getString(R.string.write_journal_in_eway)

}
