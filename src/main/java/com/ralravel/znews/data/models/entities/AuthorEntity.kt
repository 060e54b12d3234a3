/*
 * Carries a comment author's id, avatar and display name, read from the JSON keys userid, avatar
 * and displayname, and flattens them to a Parcel as three strings.
 */
package com.ralravel.znews.data.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AuthorEntity(

    @SerializedName("userid") var userId: String? = null,

    @SerializedName("avatar") var avatar: String? = null,

    @SerializedName("displayname") var displayName: String? = null,

    ) : Parcelable {

    /**
     * The order must match writeToParcel: id, avatar, then display name. CommentEntity also reads
     * a nested author through this constructor via CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(avatar)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorEntity> {
        override fun createFromParcel(parcel: Parcel): AuthorEntity {
            return AuthorEntity(parcel)
        }

        override fun newArray(size: Int): Array<AuthorEntity?> {
            return arrayOfNulls(size)
        }
    }

}
