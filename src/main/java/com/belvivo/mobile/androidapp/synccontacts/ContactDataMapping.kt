/*
 * Maps one row of the contacts-for-syncing cursor onto Android contacts data rows for the CONTACTS
 * folder. The data array pairs each projection column with a contacts data kind and type. isEmpty
 * looks only at the name, phone and email datums to decide whether a row carries identifying
 * content. Those three groups sit in their own fields so that data and isEmpty share the same
 * instances.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Note

import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.projections.ContactsForSyncingProjection

class ContactDataMapping(context: Context) : DataMapping(context, FolderId.CONTACTS) {
    /**
     * The name is built from the file-as, first, middle and last name columns. Prefix and suffix
     * come through lambdas that call the projection's getPrefix and getSuffix with the value the
     * datum passes in.
     */
    private val fullName = FullName(
            ContactsForSyncingProjection.FILE_AS, ContactsForSyncingProjection.FIRST_NAME, ContactsForSyncingProjection.MIDDLE_NAME,
            ContactsForSyncingProjection.LAST_NAME, { ContactsForSyncingProjection.getPrefix(it) }, { ContactsForSyncingProjection.getSuffix(it) }
    )
    /**
     * There are six phone columns, each with its normalized counterpart: business as TYPE_WORK,
     * the second business number as TYPE_WORK_MOBILE, business fax as TYPE_FAX_WORK, plus mobile,
     * home and other under their matching types.
     */
    private val phones: Array<Datum> = arrayOf(
            Phone(ContactsForSyncingProjection.PHONE_BUSINESS, ContactsForSyncingProjection.PHONE_BUSINESS_NORMALIZED, CommonDataKinds.Phone.TYPE_WORK),
            Phone(ContactsForSyncingProjection.PHONE_BUSINESS_2, ContactsForSyncingProjection.PHONE_BUSINESS_2_NORMALIZED, CommonDataKinds.Phone.TYPE_WORK_MOBILE),
            Phone(ContactsForSyncingProjection.PHONE_BUSINESS_FAX, ContactsForSyncingProjection.PHONE_BUSINESS_FAX_NORMALIZED, CommonDataKinds.Phone.TYPE_FAX_WORK),
            Phone(ContactsForSyncingProjection.PHONE_MOBILE, ContactsForSyncingProjection.PHONE_MOBILE_NORMALIZED, CommonDataKinds.Phone.TYPE_MOBILE),
            Phone(ContactsForSyncingProjection.PHONE_HOME, ContactsForSyncingProjection.PHONE_HOME_NORMALIZED, CommonDataKinds.Phone.TYPE_HOME),
            Phone(ContactsForSyncingProjection.PHONE_OTHER, ContactsForSyncingProjection.PHONE_OTHER_NORMALIZED, CommonDataKinds.Phone.TYPE_OTHER))
    /**
     * The three email slots are filed in a fixed order as work, home and other.
     */
    private val emails: Array<Datum> = arrayOf(
            Email(ContactsForSyncingProjection.EMAIL_1, CommonDataKinds.Email.TYPE_WORK),
            Email(ContactsForSyncingProjection.EMAIL_2, CommonDataKinds.Email.TYPE_HOME),
            Email(ContactsForSyncingProjection.EMAIL_3, CommonDataKinds.Email.TYPE_OTHER))
    /**
     * Unlike the company mapping, this list adds a CompanyName datum (title, department and
     * company columns) and a Photo from the profile picture column. Business, home and other
     * addresses map to the work, home and other postal types.
     */
    override val data: Array<Datum> =
        arrayOf<Datum>(fullName) + phones + emails + arrayOf(
                CompanyName(ContactsForSyncingProjection.TITLE, ContactsForSyncingProjection.DEPARTMENT, ContactsForSyncingProjection.COMPANY_DEPARTMENT, ContactsForSyncingProjection.COMPANY_FILE_AS, ContactsForSyncingProjection.COMPANY_TEXT),
                OneString(Note.CONTENT_ITEM_TYPE, ContactsForSyncingProjection.NOTE, Note.NOTE),
                Address(CommonDataKinds.StructuredPostal.TYPE_WORK, ContactsForSyncingProjection.BUSINESS_COUNTRY_EV_FILE_AS, ContactsForSyncingProjection.BUSINESS_STREET, ContactsForSyncingProjection.BUSINESS_CITY, ContactsForSyncingProjection.BUSINESS_STATE, ContactsForSyncingProjection.BUSINESS_POSTAL_CODE, ContactsForSyncingProjection.BUSINESS_PO_BOX),
                Address(CommonDataKinds.StructuredPostal.TYPE_HOME, ContactsForSyncingProjection.HOME_COUNTRY_EV_FILE_AS, ContactsForSyncingProjection.HOME_STREET, ContactsForSyncingProjection.HOME_CITY, ContactsForSyncingProjection.HOME_STATE, ContactsForSyncingProjection.HOME_POSTAL_CODE, ContactsForSyncingProjection.HOME_PO_BOX),
                Address(CommonDataKinds.StructuredPostal.TYPE_OTHER, ContactsForSyncingProjection.OTHER_COUNTRY_EV_FILE_AS, ContactsForSyncingProjection.OTHER_STREET, ContactsForSyncingProjection.OTHER_CITY, ContactsForSyncingProjection.OTHER_STATE, ContactsForSyncingProjection.OTHER_POSTAL_CODE, ContactsForSyncingProjection.OTHER_PO_BOX),
                WebSite(CommonDataKinds.Website.TYPE_HOMEPAGE, ContactsForSyncingProjection.WEB_PAGE),
                Im("MSN", ContactsForSyncingProjection.MSN),
                Im("ICQ", ContactsForSyncingProjection.ICQ),
                Im("Skype", ContactsForSyncingProjection.SKYPE),
                Photo(ContactsForSyncingProjection.PROFILE_PICTURE),
                Link(openDetailMime, openInEwayString, ContactsForSyncingProjection.FILE_AS, ContactsForSyncingProjection.ITEM_GUID_A, ContactsForSyncingProjection.ITEM_GUID_B, folderId),
                StaticLink(newJournalMime, addJournalString, writeJournalString, ContactsForSyncingProjection.ITEM_GUID_A, ContactsForSyncingProjection.ITEM_GUID_B, folderId))

    /**
     * Returns true only when the full name, all six phones and all three emails are unfilled. A
     * contact with only a note, an address, a photo or an employer is therefore treated as empty.
     */
    override fun isEmpty(cursor: Cursor): Boolean {
        if (fullName.isValueFilled(cursor))
            return false
        for (field in phones)
            if (field.isValueFilled(cursor))
                return false
        for (field in emails)
            if (field.isValueFilled(cursor))
                return false
        return true
    }
}
