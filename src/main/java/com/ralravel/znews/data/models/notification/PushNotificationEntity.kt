/*
 * Pairs a notification type code with an optional NotificationDataEntity and parcels them as the
 * type int, then a 1/0 presence flag, then the nested entity's fields written inline.
 * createFromParcel reads the same sequence and hands the rest to NotificationDataEntity.CREATOR,
 * so the two classes' layouts must stay in step.
 */
package com.ralravel.znews.data.models.notification

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PushNotificationEntity(
    @SerializedName("type") var type: Int = 0,
    @SerializedName("data") var data: NotificationDataEntity? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PushNotificationEntity> {
            override fun createFromParcel(parcel: Parcel): PushNotificationEntity {
                val type = parcel.readInt()
                var data: NotificationDataEntity? = null
                // The nested entity is read from the current parcel position, so nothing may be
                // written between the flag and the entity's fields.
                if (parcel.readInt() != 0) {
                    data = NotificationDataEntity.CREATOR.createFromParcel(parcel)
                }
                return PushNotificationEntity(type, data)
            }

            override fun newArray(size: Int): Array<PushNotificationEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        if (data != null) {
            dest.writeInt(1)
            data!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }
}
