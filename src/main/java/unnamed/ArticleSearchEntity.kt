package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * JSON field names come from the SerializedName annotations. isLoadingItem has both serialize and deserialize
 * set to false.
 */
data class ArticleSearchEntity(
    @SerializedName("id") var id: Long = 0,
    @SerializedName("title") var title: String? = null,
    @SerializedName("summary") var summary: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("thumb") var thumb: ArticleAuthor? = null,
    @SerializedName("type") var type: ArticleMeta? = null,
    @SerializedName("category") var category: ArrayList<Category>? = null,
    @SerializedName("preview") var preview: ArticleImages? = null,
    @SerializedName("ad_filter") var contentFilter: String? = null,
    @SerializedName("native") var isNative: Boolean? = null,
    @Expose(deserialize = false, serialize = false) var isLoadingItem: Boolean = false
)
