/*
 * Round-trips Article2 through JSON with Gson, building a new Gson instance on every call.
 */
package unnamed

import com.google.gson.Gson

class ArticleDetailJsonMapper {
    fun toJson2(type: Article2): String {
        return Gson().toJson(type)
    }

    fun fromJson2(json: String): Article2 {
        return Gson().fromJson(json, Article2::class.java)
    }
}
