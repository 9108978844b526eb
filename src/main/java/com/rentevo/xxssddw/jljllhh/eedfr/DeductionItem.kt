/*
 * Parcelable so that deduction lists can travel between screens. writeToParcel and
 * createFromParcel must keep the same order: name, amount, checked flag.
 */
package com.rentevo.xxssddw.jljllhh.eedfr

import android.os.Parcel
import android.os.Parcelable

/** A special additional deduction: its name, its monthly amount and whether the user checked it. */
class DeductionItem(val name: String, val account: Int, var isCheck: Boolean) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(account)
        // The flag is written as 1 or 0 and read back as "== 1".
        dest.writeInt(if (isCheck) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DeductionItem> {
        /**
         * The non-null assertion requires the written name, which the non-null property always
         * provides.
         */
        override fun createFromParcel(source: Parcel) = DeductionItem(source.readString()!!, source.readInt(), source.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<DeductionItem>(size)
    }
}
