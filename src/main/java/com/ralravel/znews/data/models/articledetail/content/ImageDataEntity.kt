/*
 * Holds one image's source, alignment, size and ratio parsed from JSON, plus a caption, and makes
 * it Parcelable so it can pass between Android components. The parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.ralravel.znews.data.models.articledetail.content

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ImageDataEntity(

    @SerializedName("src") var src: String? = null,

    @SerializedName("align") var align: String? = null,

    @SerializedName("width") var width: Int = 0,

    @SerializedName("height") var height: Int = 0,

    @SerializedName("ratio") var ratio: Double = 0.0,

    @Expose(deserialize = false, serialize = false) var caption: String? = null,
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them: two strings, two ints, a double, then
     * the caption. Null strings come back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(src)
        parcel.writeString(align)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeDouble(ratio)
        parcel.writeString(caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes it compile to the static CREATOR field that the
     * Parcelable framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<ImageDataEntity> {
        override fun createFromParcel(parcel: Parcel): ImageDataEntity {
            return ImageDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<ImageDataEntity?> {
            return arrayOfNulls(size)
        }
    }
}
