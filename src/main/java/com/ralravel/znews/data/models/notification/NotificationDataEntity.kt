/*
 * Holds the payload of one push notification, filled by Gson from the JSON keys named in
 * SerializedName, and carried between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must write and read the fields in the same order. Each of the nullable
 * notifyId, replaceNotiIds and isShow is preceded by an int presence flag, and the list also by
 * its size. Changing the order on one side only shifts every later field.
 */
package com.ralravel.znews.data.models.notification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "url" fills articleUrl, "thumbnail" fills thumbUrl and "android_version" fills
 * versionCode; every parameter has a default, so any key may be missing from the payload.
 */
class NotificationDataEntity(
    @SerializedName("title") var title: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("url") var articleUrl: String? = null,
    @SerializedName("thumbnail") var thumbUrl: String? = null,
    @SerializedName("article_id") var articleId: String? = null,
    @SerializedName("is_native") var isNative: Boolean = false,
    @SerializedName("platform") var platform: String? = null,
    @SerializedName("android_version") var versionCode: Long = 0,
    @SerializedName("notifyId") var notifyId: Int? = null,
    @SerializedName("replaceNotiIds") var replaceNotiIds: List<Int>? = null,
    @SerializedName("isShow") var isShow: Boolean? = null
): Parcelable {

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationDataEntity> {
            override fun createFromParcel(parcel: Parcel): NotificationDataEntity {
                val title = parcel.readString()
                val message = parcel.readString()
                val articleUrl = parcel.readString()
                val thumbUrl = parcel.readString()
                val articleId = parcel.readString()
                // Booleans travel as ints; any nonzero value reads back as true.
                val isNative = parcel.readInt() != 0
                val platform = parcel.readString()
                val versionCode = parcel.readLong()
                var notifyId: Int? = null
                // The flag is 0 when notifyId was null, and then no id int follows.
                if (parcel.readInt() != 0) {
                    notifyId = parcel.readInt()
                }
                var replaceNotiIds: List<Int>? = null
                if (parcel.readInt() != 0) {
                    // The size follows the flag, so the list [7, 9] is stored as 1, 2, 7, 9 and an
                    // empty list as 1, 0, which keeps empty and null apart.
                    val size = parcel.readInt()
                    replaceNotiIds = ArrayList(size)
                    for (index in 0 until size) {
                        replaceNotiIds.add(parcel.readInt())
                    }
                }
                var isShow: Boolean? = null
                // isShow takes two ints: null is 0, false is 1, 0 and true is 1, 1.
                if (parcel.readInt() != 0) {
                    isShow = parcel.readInt() != 0
                }
                return NotificationDataEntity(
                    title,
                    message,
                    articleUrl,
                    thumbUrl,
                    articleId,
                    isNative,
                    platform,
                    versionCode,
                    notifyId,
                    replaceNotiIds,
                    isShow
                )
            }

            override fun newArray(size: Int): Array<NotificationDataEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are flattened into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(articleUrl)
        dest.writeString(thumbUrl)
        dest.writeString(articleId)
        dest.writeInt(if (isNative) 1 else 0)
        dest.writeString(platform)
        dest.writeLong(versionCode)
        // Nullable values are preceded by a 1/0 marker telling whether a value follows
        if (notifyId != null) {
            dest.writeInt(1)
            // notifyId is a mutable property, so Kotlin cannot smart-cast it after the null check,
            // and the !! or ?. calls stand in for that cast.
            dest.writeInt(notifyId!!)
        } else {
            dest.writeInt(0)
        }
        if (replaceNotiIds != null) {
            dest.writeInt(1)
            val count: Int = replaceNotiIds?.size ?: 0
            dest.writeInt(count)
            replaceNotiIds?.forEach { dest.writeInt(it) }
        } else {
            dest.writeInt(0)
        }
        if (isShow != null) {
            dest.writeInt(1)
            dest.writeInt(if (isShow == true) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }
}
