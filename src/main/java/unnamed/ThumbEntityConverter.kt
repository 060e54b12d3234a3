package unnamed

class ThumbEntityConverter {
    /**
     * A new of3 is created on each call; fromJson3 reads back the text toJson3 writes.
     */
    fun toJson3(object2: ThumbEntity): String = of3().r(object2)

    fun fromJson3(string: String): ThumbEntity = of3().i(string, ThumbEntity::class.java)
}
