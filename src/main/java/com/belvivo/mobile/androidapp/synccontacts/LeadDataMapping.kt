/*
 * Describes which Contacts Provider data rows a lead produces and which columns of
 * LeadsForSyncingWithContactsProjection feed each one. The data array fixes the set and order of
 * those rows. OpsFiller walks that array to build insert or update operations for a raw contact
 * and to delete rows that are no longer listed. isEmpty decides whether a new lead gets a raw
 * contact at all.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.projections.LeadsForSyncingWithContactsProjection

/**
 * Structure describing all the data rows that may be present in the Contacts Provider
 * for any lead item.
 */
class LeadDataMapping(context: Context) : DataMapping(context, FolderId.LEADS) {

    /**
     * The contact person's name, split into parts, with prefix and suffix read through function
     * references. It is kept as a field so isEmpty can test it.
     */
    private val contactFullName = FullName(
            LeadsForSyncingWithContactsProjection.CONTACT_PERSON_FILE_AS,
            LeadsForSyncingWithContactsProjection.CONTACT_PERSON_FIRST_NAME,
            LeadsForSyncingWithContactsProjection.CONTACT_PERSON_MIDDLE_NAME,
            LeadsForSyncingWithContactsProjection.CONTACT_PERSON_LAST_NAME,
            LeadsForSyncingWithContactsProjection::getPrefix,
            LeadsForSyncingWithContactsProjection::getSuffix)

    /**
     * Free-text contact person, written as the display name of a StructuredName row. It is also
     * kept as a field so isEmpty can test it.
     */
    private val contactPersonText = OneString(
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            LeadsForSyncingWithContactsProjection.CONTACT_PERSON_TEXT,
            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)

    /**
     * Company row built from the lead's FILE_AS, department, company FILE_AS and customer text
     * columns.
     */
    private val company = CompanyName(
            LeadsForSyncingWithContactsProjection.FILE_AS,
            LeadsForSyncingWithContactsProjection.FILE_AS,
            LeadsForSyncingWithContactsProjection.COMPANY_DEPARTMENT,
            LeadsForSyncingWithContactsProjection.COMPANY_FILE_AS,
            LeadsForSyncingWithContactsProjection.CUSTOMER_TEXT)

    /**
     * The lead's single phone, stored with its normalized form under the callback type.
     */
    private val phone = Phone(
            LeadsForSyncingWithContactsProjection.PHONE,
            LeadsForSyncingWithContactsProjection.PHONE_NORMALIZED,
            ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK)

    /**
     * The lead has one email, stored as a work address.
     */
    private val email = Email(
            LeadsForSyncingWithContactsProjection.EMAIL,
            ContactsContract.CommonDataKinds.Email.TYPE_WORK)

    /**
     * OpsFiller emits row operations in this order. On an update, each entry's identification is
     * matched against the raw contact's existing rows, and any existing row matched by no entry is
     * deleted. isEmpty does not consult the note, address or link rows.
     */
    override val data: Array<Datum> = arrayOf(
            contactPersonText,
            contactFullName,
            phone,
            email,
            company,
            OneString(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, LeadsForSyncingWithContactsProjection.NOTE, ContactsContract.CommonDataKinds.Note.NOTE),
            Address(
                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK,
                    LeadsForSyncingWithContactsProjection.COUNTRY_EV_FILE_AS,
                    LeadsForSyncingWithContactsProjection.STREET,
                    LeadsForSyncingWithContactsProjection.CITY,
                    LeadsForSyncingWithContactsProjection.STATE,
                    LeadsForSyncingWithContactsProjection.ZIP,
                    LeadsForSyncingWithContactsProjection.PO_BOX),
            Link(
                    openDetailMime,
                    openInEwayString,
                    LeadsForSyncingWithContactsProjection.FILE_AS,
                    LeadsForSyncingWithContactsProjection.ITEM_GUID_A,
                    LeadsForSyncingWithContactsProjection.ITEM_GUID_B,
                    folderId),
            StaticLink(
                    newJournalMime,
                    addJournalString,
                    writeJournalString,
                    LeadsForSyncingWithContactsProjection.ITEM_GUID_A,
                    LeadsForSyncingWithContactsProjection.ITEM_GUID_B,
                    folderId))

    /**
     * A lead counts as empty only when it has no phone, email, person name, person text or
     * company.
     */
    override fun isEmpty(cursor: Cursor): Boolean {
        // Example: a lead with only an email filled makes the email check true, so this returns
        // false and the lead gets a raw contact. A lead with only a note or address returns true.
        return !phone.isValueFilled(cursor) && !email.isValueFilled(cursor)
                && !contactFullName.isValueFilled(cursor)
                && !contactPersonText.isValueFilled(cursor)
                && !company.isValueFilled(cursor)
    }
}
