package unnamed

import com.google.gson.Gson

class ThumbEntityConverter {
    /**
     * A new Gson is created on each call; fromJson3 reads back the text toJson3 writes.
     */
    fun toJson3(object2: ThumbEntity): String = Gson().toJson(object2)

    fun fromJson3(string: String): ThumbEntity = Gson().fromJson(string, ThumbEntity::class.java)
}
