package unnamed

import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter

/**
 * Type adapter for FeedResponse
 */
class FeedResponseAdapter : TypeAdapter<FeedResponse>() {
    /**
     * Nothing is written, so a FeedResponse cannot be serialised back through this adapter.
     */
    override fun d(writer: JsonWriter?, value: FeedResponse?) {
        // Writing is a no-op
    }

    override fun b(reader: JsonReader?): FeedResponse {
        val response = FeedResponse()
        
        reader?.run {
            // When A() is not JsonToken.BEGIN_OBJECT, an empty FeedResponse is returned before c() or
            // N() is called.
            if (A() != JsonToken.BEGIN_OBJECT) {
                return response
            }
            
            c()
            while (j()) {
                // A JsonToken.NULL value goes to N() before r() is reached, so neither data nor trackUrl
                // is assigned from it.
                if (A() == JsonToken.NULL) {
                    N()
                    continue
                }
                
                // Keys other than data and trackurl go to N(). A repeated key overwrites the
                // earlier value.
                when (r()) {
                    "data" -> response.data = parseArticles(this)
                    "trackurl" -> response.trackUrl = v()
                    else -> N()
                }
            }
            h()
        }
        
        return response
    }
    
    fun parseArticles(reader: JsonReader?): ArrayList<Article> {
        val list = ArrayList<Article>()
        
        reader?.run {
            b()
            while (j()) {
                // Elements that are not JsonToken.BEGIN_OBJECT go to N() and produce no Article, so the
                // list may be shorter than the array.
                if (A() != JsonToken.BEGIN_OBJECT) {
                    N()
                    continue
                }
                
                c()
                val article = Article()
                while (j()) {
                    // Keys can come in any order. A key listed twice keeps its last value.
                    when (r()) {
                        "id" -> article.id = v()
                        "url" -> article.url = v()
                        "category" -> article.category = parseCategories(this)
                        "title" -> article.title = v()
                        "summary" -> article.summary = v()
                        "published" -> article.published = q()
                        "thumb" -> article.thumb = parseSubtitle(this)
                        "author" -> article.author = v()
                        "preview" -> article.preview = parsePreview(this)
                        "comment_count" -> article.commentCount = q()
                        "share_count" -> article.shareCount = q()
                        "credit" -> article.credit = v()
                        "track_cate" -> article.trackCate = p()
                        "native" -> article.isNative = n()
                        "type" -> article.type = parseArticleType(this)
                        "ad_filter" -> article.adFilter = v()
                        else -> N()
                    }
                }
                // postTime is derived only after every key has been read, because published may
                // appear anywhere in the object.
                h()
                
                // Calculate postTime from published
                article.postTime = TimeAgoFormatter.formatPostTimeWithDays(article.published)
                
                list.add(article)
            }
            g()
        }
        
        return list
    }
    
    fun parseCategories(reader: JsonReader?): ArrayList<Category> {
        val categories = ArrayList<Category>()
        
        reader?.run {
            b()
            while (j()) {
                // Non-object elements are skipped the same way as in parseArticles, so they
                // produce no Category.
                if (A() != JsonToken.BEGIN_OBJECT) {
                    N()
                    continue
                }
                
                c()
                val category = Category()
                while (j()) {
                    when (r()) {
                        "id" -> category.id = p()
                        "name" -> category.name = v()
                        "slug" -> category.slug = v()
                        "main" -> category.main = n()
                        else -> N()
                    }
                }
                categories.add(category)
                h()
            }
            g()
        }
        
        return categories
    }
    
    fun parseStrings(reader: JsonReader?): ArrayList<String>? {
        // Returns null only when reader is null. Otherwise a list comes back, which may be empty.
        var list: ArrayList<String>? = null
        
        reader?.run {
            list = ArrayList()
            b()
            while (j()) {
                list?.add(v())
            }
            g()
        }
        
        return list
    }
    
    fun parsePreview(reader: JsonReader?): ArticleImages? {
        var preview: ArticleImages? = null
        
        reader?.run {
            // When the value is not JsonToken.BEGIN_OBJECT it goes to N() and null is returned, so
            // preview may be null even when the key is present.
            if (A() != JsonToken.BEGIN_OBJECT) {
                N()
            } else {
                preview = ArticleImages()
                c()
                while (j()) {
                    when (r()) {
                        "video" -> preview?.video = parseVideo(this)
                        "pictures" -> preview?.pictures = parseStrings(this)
                        else -> N()
                    }
                }
                h()
            }
        }
        
        return preview
    }

    /**
     * Returns null for a null reader or a non-object value. Only non-null links are stored, and a
     * repeated key replaces the earlier link.
     */
    fun parseQualities(reader: JsonReader?): VideoInfo? {
        reader?.run {
            if (A() != JsonToken.BEGIN_OBJECT) {
                N()
            } else {
                val source = VideoInfo()
                c()
                while (j()) {
                    when (r()) {
                        "origin" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_ORIGIN] = link
                        }
                        "1080" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_1080] = link
                        }
                        "720" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_720] = link
                        }
                        "480" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_480] = link
                        }
                        "360" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_360] = link
                        }
                        "hls" -> v()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_HLS] = link
                        }
                        else -> N()
                    }
                }
                h()
                return source
            }
        }
        return null
    }

    /**
     * Returns null unless the value is JsonToken.BEGIN_OBJECT. Keys other than default, mobile and
     * caption go to N().
     */
    fun parseSubtitle(reader: JsonReader?): ArticleAuthor? {
        reader?.run {
            if (A() != JsonToken.BEGIN_OBJECT) {
                N()
            } else {
                val thumb = ArticleAuthor()
                c()
                while (j()) {
                    when (r()) {
                        "default" -> thumb.default = v()
                        "mobile" -> thumb.mobile = v()
                        "caption" -> thumb.caption = v()
                        else -> N()
                    }
                }
                h()
                return thumb
            }
        }

        return null;
    }

    /**
     * Flags whose keys are absent keep their ArticleMeta defaults. Unknown keys go to N().
     */
    fun parseArticleType(reader: JsonReader?): ArticleMeta? {
        reader?.run {
            if (A() != JsonToken.BEGIN_OBJECT) {
                N()
            } else {
                val type = ArticleMeta()
                c()
                while (j()) {
                    when (r()) {
                        "is_gallery" -> type.isGallery = n()
                        "is_haschart" -> type.isHasChart = n()
                        "is_hasvideo" -> type.isHasVideo = n()
                        "is_hidden" -> type.isHidden = n()
                        "is_infographic" -> type.isInfographic = n()
                        "is_live" -> type.isLive = n()
                        "is_pr" -> type.isPr = n()
                        "is_qa" -> type.isQa = n()
                        "is_stream" -> type.isStream = n()
                        "is_text" -> type.isText = n()
                        "is_updating" -> type.isUpdating = n()
                        "is_video" -> type.isVideo = n()
                        else -> N()
                    }
                }
                h()
                return type
            }
        }
        return null;
    }

    /**
     * Unlike the other object parsers, this never returns null. A non-object value yields a
     * MediaInfo with default fields.
     */
    fun parseVideo(reader: JsonReader?): MediaInfo {
        val video = MediaInfo()
        reader?.run {
            if (A() != JsonToken.BEGIN_OBJECT) {
                N()
            } else {
                c()
                while (j()) {
                    when (r()) {
                        "poster" -> video.poster = v()
                        "embed" -> video.embed = v()
                        "source" -> video.source = parseQualities(this)
                        else -> N()
                    }
                }
                h()
            }
        }

        return video
    }
}
