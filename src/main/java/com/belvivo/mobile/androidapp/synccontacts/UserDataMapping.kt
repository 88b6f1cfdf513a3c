/*
 * Maps a user record to Contacts Provider rows: full name, mobile and business phone, two emails,
 * home address, note, three IM handles and a profile picture. The phones and emails arrays are
 * kept as separate fields so isEmpty can loop over them. They are also concatenated into data,
 * whose order OpsFiller follows when building row operations.
 */
package com.belvivo.mobile.androidapp.synccontacts

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import com.belvivo.core.data.FolderId
import com.belvivo.mobile.androidapp.data.projections.UsersForSyncingWithContactsProjection

class UserDataMapping(context: Context) : DataMapping(context, FolderId.USERS) {

    /**
     * Kept as a field so isEmpty can check the name before any phone or email.
     */
    private val fullName = FullName(
            UsersForSyncingWithContactsProjection.FILE_AS,
            UsersForSyncingWithContactsProjection.FIRST_NAME,
            UsersForSyncingWithContactsProjection.MIDDLE_NAME,
            UsersForSyncingWithContactsProjection.LAST_NAME,
            UsersForSyncingWithContactsProjection::getPrefix,
            UsersForSyncingWithContactsProjection::getSuffix)

    /**
     * Mobile first, then business. The two entries differ only in columns and phone type.
     */
    private val phones = arrayOf<Datum>(
            Phone(
                    UsersForSyncingWithContactsProjection.MOBILE_PHONE_NUMBER,
                    UsersForSyncingWithContactsProjection.MOBILE_PHONE_NUMBER_NORMALIZED,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE),
            Phone(
                    UsersForSyncingWithContactsProjection.BUSINESS_PHONE_NUMBER,
                    UsersForSyncingWithContactsProjection.BUSINESS_PHONE_NUMBER_NORMALIZED,
                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK))

    /**
     * The first address is stored as work and the second as home.
     */
    private val emails = arrayOf<Datum>(
            Email(
                    UsersForSyncingWithContactsProjection.EMAIL_1_ADDRESS,
                    ContactsContract.CommonDataKinds.Email.TYPE_WORK),
            Email(
                    UsersForSyncingWithContactsProjection.EMAIL_2_ADDRESS,
                    ContactsContract.CommonDataKinds.Email.TYPE_HOME))

    /**
     * The concatenation yields ten entries: name, two phones, two emails, then address, note,
     * three IM entries keyed by the given labels, and the photo.
     */
    override val data: Array<Datum> = arrayOf<Datum>(fullName) +
            phones +
            emails +
            arrayOf<Datum>(
                    Address(
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_COUNTRY_EV_FILE_AS,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_STREET,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_CITY,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_STATE,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_POSTAL_CODE,
                            UsersForSyncingWithContactsProjection.HOME_ADDRESS_PO_BOX),
                    OneString(
                            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
                            UsersForSyncingWithContactsProjection.NOTE,
                            ContactsContract.CommonDataKinds.Note.NOTE),
                    Im("MSN", UsersForSyncingWithContactsProjection.MSN),
                    Im("ICQ", UsersForSyncingWithContactsProjection.ICQ),
                    Im("Skype", UsersForSyncingWithContactsProjection.SKYPE),
                    Photo(UsersForSyncingWithContactsProjection.PROFILE_PICTURE))

    /**
     * Only the name, emails and phones count. A user with just an address, note, IM handle or
     * picture is empty, so OpsFiller creates no new raw contact for it.
     */
    override fun isEmpty(cursor: Cursor): Boolean {
        if (fullName.isValueFilled(cursor)) {
            return false
        }
        // The checks return on the first filled value. Example: blank name, EMAIL_2_ADDRESS filled
        // returns false at the second email, and the phones are never checked.
        for (dataRow in emails) {
            if (dataRow.isValueFilled(cursor)) {
                return false
            }
        }
        for (dataRow in phones) {
            if (dataRow.isValueFilled(cursor)) {
                return false
            }
        }
        // Reached only when the name, both emails and both phones are unfilled. Example: a user
        // with only Skype set lands here.
        return true
    }
}
