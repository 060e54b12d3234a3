/*
 * Models one news comment, with its author, counts and nested replies from JSON plus UI-only state
 * (like, dislike, formatted time, loading, top), and flattens the whole tree into a Parcel.
 * writeToParcel and the parcel constructor form a pair: every field is written and read in the
 * same order, each nullable object gets a 1/0 presence flag, and each reply is written recursively
 * as a full comment record.
 */
package com.ralravel.znews.data.models.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentEntity(

    @SerializedName("id") var id: String? = null,

    @SerializedName("content") var content: String? = null,

    @SerializedName("datetime") var dateTime: Long = 0L,

    @SerializedName("author") var author: AuthorEntity? = null,

    @SerializedName("likecount") var likeCount: Int = 0,

    @SerializedName("dislikecount") var dislikeCount: Int = 0,

    @SerializedName("replycount") var replyCount: Int = 0,

    @SerializedName("replies") var replies: ArrayList<CommentEntity>? = null,

    @SerializedName("parentid") var parentId: String? = null,

    // extra parameters:
    @Expose(deserialize = false, serialize = false) var parentName: String? = null,

    @Expose(deserialize = false, serialize = false) var isLike: Boolean = false,

    @Expose(deserialize = false, serialize = false) var isDislike: Boolean = false,

    @Expose(deserialize = false, serialize = false) var dateTimeFormatted: String? = null,

    @Expose(deserialize = false, serialize = false) var isLoading: Boolean = false,

    @Expose(deserialize = false, serialize = false) var isTop: Boolean = false,
) : Parcelable {

    /**
     * Mirrors writeToParcel field for field. Booleans come back from ints with != 0, so any
     * non-zero value reads as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        if (parcel.readInt() != 0) AuthorEntity.CREATOR.createFromParcel(parcel) else null,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            // For example, a comment with two replies was written as 1, 2, then two complete
            // comment records, each of which may hold its own replies. An empty list writes 1, 0
            // and reads back as an empty list, not null.
            val size = parcel.readInt()
            val array = ArrayList<CommentEntity>(size)
            repeat(size) {
                array.add(CREATOR.createFromParcel(parcel))
            }
            array
        } else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeLong(dateTime)
        // The flag tells the reader whether an author record follows. Without it, a null author
        // could not be told apart from the next field.
        if (author != null) {
            parcel.writeInt(1)
            author!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(likeCount)
        // also only sequences the two writes: dislike count first, then reply count, matching the
        // read order.
        parcel.writeInt(dislikeCount).also { parcel.writeInt(replyCount) }
        if (replies != null) {
            parcel.writeInt(1)
            parcel.writeInt(replies!!.size)
            replies!!.onEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(parentId)
        parcel.writeString(parentName)
        parcel.writeInt(if (isLike) 1 else 0).also {
            parcel.writeInt(if (isDislike) 1 else 0)
        }
        parcel.writeString(dateTimeFormatted)
        parcel.writeInt(if (isLoading) 1 else 0)
            .also {
                parcel.writeInt(if (isTop) 1 else 0)
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentEntity> {
        override fun createFromParcel(parcel: Parcel): CommentEntity {
            return CommentEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommentEntity?> {
            return arrayOfNulls(size)
        }
    }
}
