package unnamed

import com.google.gson.Gson

class ThumbEntityConverter {
    /**
     * A new Gson is created on each call; fromJson3 reads back the text toJson3 writes.
     */
    fun toJson3(object2: ArticleAuthor): String = Gson().toJson(object2)

    fun fromJson3(string: String): ArticleAuthor = Gson().fromJson(string, ArticleAuthor::class.java)
}
