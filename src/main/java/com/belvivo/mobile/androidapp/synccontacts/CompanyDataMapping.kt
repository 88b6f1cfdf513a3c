/*
 * Maps one row of the companies-for-syncing cursor onto Android contacts data rows for the
 * COMPANIES folder. The data array lists every datum a company contributes, each tied to its
 * projection column and contacts type. isEmpty decides from a subset of those same datums whether
 * the row holds anything worth syncing. The file-as, phone and email datums are kept in their own
 * fields so that both data and isEmpty use the same instances.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization

import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.projections.CompaniesForSyncingWithContactsProjection

class CompanyDataMapping(context: Context) : DataMapping(context, FolderId.COMPANIES) {
    /**
     * The company's file-as name is written as the company name of an Organization row.
     */
    private val fileAs = OneString(Organization.CONTENT_ITEM_TYPE, CompaniesForSyncingWithContactsProjection.FILE_AS, Organization.COMPANY)
    /**
     * The main phone maps to TYPE_COMPANY_MAIN and the mobile to TYPE_WORK_MOBILE, and each passes
     * its normalized column alongside the raw one.
     */
    private val phones: Array<Datum> = arrayOf(
            Phone(CompaniesForSyncingWithContactsProjection.PHONE, CompaniesForSyncingWithContactsProjection.PHONE_NORMALIZED, CommonDataKinds.Phone.TYPE_COMPANY_MAIN),
            Phone(CompaniesForSyncingWithContactsProjection.MOBILE, CompaniesForSyncingWithContactsProjection.MOBILE_NORMALIZED, CommonDataKinds.Phone.TYPE_WORK_MOBILE))
    private val emails: Array<Datum> = arrayOf(
            Email(CompaniesForSyncingWithContactsProjection.EMAIL, CommonDataKinds.Email.TYPE_WORK))
    /**
     * The datums are concatenated in this order: file-as, phones, emails, then the note, the three
     * addresses, the web page, the three IM accounts and the two links. The invoice address is
     * filed as a work address and the post address as a home address.
     */
    override val data: Array<Datum> =
        arrayOf<Datum>(fileAs) + phones + emails + arrayOf(
                OneString(Note.CONTENT_ITEM_TYPE, CompaniesForSyncingWithContactsProjection.NOTE, Note.NOTE),
                Address(CommonDataKinds.StructuredPostal.TYPE_WORK, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_COUNTRY_EV_FILE_AS, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_STREET, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_CITY, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_STATE, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_POSTAL_CODE, CompaniesForSyncingWithContactsProjection.ADDRESS_INVOICE_PO_BOX),
                Address(CommonDataKinds.StructuredPostal.TYPE_HOME, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_COUNTRY_EV_FILE_AS, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_STREET, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_CITY, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_STATE, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_POSTAL_CODE, CompaniesForSyncingWithContactsProjection.ADDRESS_POST_PO_BOX),
                Address(CommonDataKinds.StructuredPostal.TYPE_OTHER, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_COUNTRY_EV_FILE_AS, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_STREET, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_CITY, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_STATE, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_POSTAL_CODE, CompaniesForSyncingWithContactsProjection.ADDRESS_OTHER_PO_BOX),
                WebSite(CommonDataKinds.Website.TYPE_HOMEPAGE, CompaniesForSyncingWithContactsProjection.WEB_PAGE),
                Im("MSN", CompaniesForSyncingWithContactsProjection.MSN),
                Im("ICQ", CompaniesForSyncingWithContactsProjection.ICQ),
                Im("Skype", CompaniesForSyncingWithContactsProjection.SKYPE),
                Link(openDetailMime, openInEwayString, CompaniesForSyncingWithContactsProjection.FILE_AS, CompaniesForSyncingWithContactsProjection.ITEM_GUID_A, CompaniesForSyncingWithContactsProjection.ITEM_GUID_B, folderId),
                StaticLink(newJournalMime, addJournalString, writeJournalString, CompaniesForSyncingWithContactsProjection.ITEM_GUID_A, CompaniesForSyncingWithContactsProjection.ITEM_GUID_B, folderId))

    /**
     * Returns true only when file-as, both phones and the email are all unfilled. The note,
     * addresses, web page and IM accounts are not checked. For example, a company with only an
     * invoice street counts as empty, while one with only a mobile number does not.
     */
    override fun isEmpty(cursor: Cursor): Boolean {
        if (fileAs.isValueFilled(cursor))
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
