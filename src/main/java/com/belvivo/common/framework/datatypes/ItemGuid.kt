/*
 * Identifies an item by pairing a Guid with a FolderId and lets it travel through Android Parcels.
 * The guid is written as a string and the folder as its byte id, and the parcel constructor reads
 * them back in that order. Equality and hashing both use these two fields.
 */
package com.belvivo.common.framework.datatypes

import android.os.Parcel
import android.os.ParcelFormatException
import android.os.Parcelable
import com.belvivo.core.data.FolderId

class ItemGuid : Parcelable {

    val guid: Guid
    val folderId: FolderId

    constructor(guid: Guid, folderId: FolderId) {
        this.guid = guid
        this.folderId = folderId
    }

    /**
     * Must read in the same order writeToParcel writes. A null guid string throws
     * ParcelFormatException instead of building a partial item.
     */
    constructor(parcel: Parcel) {
        guid = Guid(parcel.readString() ?: throw ParcelFormatException("ItemGuid parcelable is missing guid string."))
        folderId = FolderId.fromIdOrDie(parcel.readByte())
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid.toString())
        parcel.writeByte(folderId.id)
    }

    override fun equals(other: Any?): Boolean {
        val otherItemId = other as? ItemGuid ?: return false
        return folderId == otherItemId.folderId && guid == otherItemId.guid
    }

    /**
     * Uses the same two fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        return guid.hashCode() * 31 + folderId.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<ItemGuid> {
        override fun createFromParcel(parcel: Parcel): ItemGuid = ItemGuid(parcel)

        override fun newArray(size: Int): Array<ItemGuid?> = arrayOfNulls(size)
    }
}
