package unnamed

class ArticleDetailJsonMapper {
    fun toJson2(type: Article2): String {
        return of3().r(type)
    }

    fun fromJson2(json: String): Article2 {
        return of3().i(json, Article2::class.java)
    }
}
