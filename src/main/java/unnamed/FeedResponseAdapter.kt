/*
 * A Gson TypeAdapter that streams a feed response. read takes the top-level object, keeps data and
 * trackurl, and hands the data array to parseArticles. parseArticles builds one Article per object
 * and passes nested values to parseCategories, parseSubtitle, parsePreview and parseArticleType.
 * parsePreview in turn uses parseVideo, parseQualities and parseStrings. Each helper is called
 * with the reader at the start of its value and must consume exactly that value, so the enclosing
 * hasNext loop can continue at the next name. A null reader gives empty or null results, and
 * writing emits no tokens.
 */
package unnamed

import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter

/**
 * Type adapter for FeedResponse
 */
class FeedResponseAdapter : TypeAdapter<FeedResponse>() {
    override fun write(writer: JsonWriter?, value: FeedResponse?) {
        // Writing is a no-op
    }

    override fun read(reader: JsonReader?): FeedResponse {
        // The response is created first, so every exit path, including a null reader, returns a
        // non-null response with default fields.
        val response = FeedResponse()
        
        reader?.run {
            // When peek() is not JsonToken.BEGIN_OBJECT, an empty FeedResponse is returned before beginObject() or
            // skipValue() is called.
            if (peek() != JsonToken.BEGIN_OBJECT) {
                return response
            }
            
            beginObject()
            while (hasNext()) {
                // A JsonToken.NULL value goes to skipValue() right after nextName(), so neither data nor trackUrl
                // is assigned from it.
                val name = nextName()
                if (peek() == JsonToken.NULL) {
                    skipValue()
                    continue
                }
                
                // Keys other than data and trackurl go to skipValue(). A repeated key overwrites the
                // earlier value.
                when (name) {
                    "data" -> response.data = ArticleListData(parseArticles(this))
                    "trackurl" -> response.trackUrl = nextString()
                    else -> skipValue()
                }
            }
            // Consuming the closing brace leaves the reader past this object for Gson.
            endObject()
        }
        
        return response
    }
    
    /**
     * Expects an array. Gson's beginArray throws IllegalStateException on any other token,
     * including null. A null data value never reaches this method, because read skips it.
     */
    fun parseArticles(reader: JsonReader?): ArrayList<Article> {
        val list = ArrayList<Article>()
        
        reader?.run {
            beginArray()
            while (hasNext()) {
                // Elements that are not JsonToken.BEGIN_OBJECT go to skipValue() and produce no Article, so the
                // list may be shorter than the array.
                if (peek() != JsonToken.BEGIN_OBJECT) {
                    skipValue()
                    continue
                }
                
                beginObject()
                // Each element gets a fresh Article, and any key missing from the JSON leaves that
                // field at its default. This loop has no NULL check, so a JSON null for a scalar
                // key makes nextString, nextLong, nextInt or nextBoolean throw
                // IllegalStateException. Null object values such as thumb, preview or type are
                // skipped by their helpers instead.
                val article = Article()
                while (hasNext()) {
                    when (nextName()) {
                        "id" -> article.id = nextString()
                        "url" -> article.url = nextString()
                        "category" -> article.categories = parseCategories(this)
                        "title" -> article.title = nextString()
                        "summary" -> article.summary = nextString()
                        "published" -> article.published = nextLong()
                        "thumb" -> article.thumb = parseSubtitle(this)
                        "author" -> article.author = nextString()
                        "preview" -> article.preview = parsePreview(this)
                        "comment_count" -> article.commentCount = nextLong()
                        "share_count" -> article.shareCount = nextLong()
                        "credit" -> article.credit = nextString()
                        "track_cate" -> article.trackCate = nextInt()
                        "native" -> article.isNative = nextBoolean()
                        "type" -> article.meta = parseArticleType(this)
                        "ad_filter" -> article.adFilter = nextString()
                        else -> skipValue()
                    }
                }
                endObject()
                
                // Calculate postTime from published
                article.postTime = TimeAgoFormatter.formatPostTimeWithDays(article.published)
                
                list.add(article)
            }
            endArray()
        }
        
        return list
    }
    
    /**
     * Follows the parseArticles pattern: non-object elements are skipped, missing keys keep their
     * Category defaults, and a value that is not an array makes beginArray throw.
     */
    fun parseCategories(reader: JsonReader?): ArrayList<Category> {
        val categories = ArrayList<Category>()
        
        reader?.run {
            beginArray()
            while (hasNext()) {
                if (peek() != JsonToken.BEGIN_OBJECT) {
                    skipValue()
                    continue
                }
                
                beginObject()
                val category = Category()
                while (hasNext()) {
                    when (nextName()) {
                        "id" -> category.id = nextInt()
                        "name" -> category.name = nextString()
                        "slug" -> category.slug = nextString()
                        "main" -> category.isMain = nextBoolean()
                        else -> skipValue()
                    }
                }
                // The category is added before endObject, which has no effect on the result
                // because the object is already fully read.
                categories.add(category)
                endObject()
            }
            endArray()
        }
        
        return categories
    }
    
    /**
     * Returns null only for a null reader. An empty array such as pictures: [] gives an empty
     * list. Gson's nextString returns numeric elements as text and throws on null, object or array
     * elements.
     */
    fun parseStrings(reader: JsonReader?): ArrayList<String>? {
        var list: ArrayList<String>? = null
        
        reader?.run {
            list = ArrayList()
            beginArray()
            while (hasNext()) {
                list?.add(nextString())
            }
            endArray()
        }
        
        return list
    }
    
    fun parsePreview(reader: JsonReader?): ArticleImages? {
        var preview: ArticleImages? = null
        
        reader?.run {
            // When the value is not JsonToken.BEGIN_OBJECT it goes to skipValue() and null is returned, so
            // preview may be null even when the key is present.
            if (peek() != JsonToken.BEGIN_OBJECT) {
                skipValue()
            } else {
                // Preview is created only once an object is confirmed, so a non-object value
                // leaves it null.
                preview = ArticleImages()
                beginObject()
                while (hasNext()) {
                    when (nextName()) {
                        "video" -> preview?.video = parseVideo(this)
                        "pictures" -> preview?.pictures = parseStrings(this)
                        else -> skipValue()
                    }
                }
                endObject()
            }
        }
        
        return preview
    }

    /**
     * Maps each recognised quality key into source.qualities. A repeated key overwrites that
     * quality's link, and a quality key that is absent leaves no entry for it.
     */
    fun parseQualities(reader: JsonReader?): VideoInfo? {
        reader?.run {
            if (peek() != JsonToken.BEGIN_OBJECT) {
                skipValue()
            } else {
                val source = VideoInfo()
                beginObject()
                while (hasNext()) {
                    when (nextName()) {
                        "origin" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_ORIGIN] = link
                        }
                        "1080" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_1080] = link
                        }
                        "720" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_720] = link
                        }
                        "480" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_480] = link
                        }
                        "360" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_360] = link
                        }
                        "hls" -> nextString()?.let { link ->
                            source.qualities[VideoQuality.QUALITY_HLS] = link
                        }
                        else -> skipValue()
                    }
                }
                endObject()
                return source
            }
        }
        return null
    }

    /**
     * Returns null unless the value is JsonToken.BEGIN_OBJECT. Keys other than default, mobile and
     * caption go to skipValue().
     */
    fun parseSubtitle(reader: JsonReader?): ArticleAuthor? {
        reader?.run {
            if (peek() != JsonToken.BEGIN_OBJECT) {
                skipValue()
            } else {
                val thumb = ArticleAuthor()
                beginObject()
                while (hasNext()) {
                    when (nextName()) {
                        "default" -> thumb.default = nextString()
                        "mobile" -> thumb.mobile = nextString()
                        "caption" -> thumb.caption = nextString()
                        else -> skipValue()
                    }
                }
                endObject()
                // This return exits parseSubtitle directly from inside the inline run.
                return thumb
            }
        }

        return null;
    }

    /**
     * Flags whose keys are absent keep their ArticleMeta defaults. Unknown keys go to skipValue().
     */
    fun parseArticleType(reader: JsonReader?): ArticleMeta? {
        reader?.run {
            if (peek() != JsonToken.BEGIN_OBJECT) {
                skipValue()
            } else {
                val type = ArticleMeta()
                beginObject()
                while (hasNext()) {
                    when (nextName()) {
                        "is_gallery" -> type.isGallery = nextBoolean()
                        "is_haschart" -> type.isHasChart = nextBoolean()
                        "is_hasvideo" -> type.isHasVideo = nextBoolean()
                        "is_hidden" -> type.isHidden = nextBoolean()
                        "is_infographic" -> type.isInfographic = nextBoolean()
                        "is_live" -> type.isLive = nextBoolean()
                        "is_pr" -> type.isPr = nextBoolean()
                        "is_qa" -> type.isQa = nextBoolean()
                        "is_stream" -> type.isStream = nextBoolean()
                        "is_text" -> type.isText = nextBoolean()
                        "is_updating" -> type.isUpdating = nextBoolean()
                        "is_video" -> type.isVideo = nextBoolean()
                        else -> skipValue()
                    }
                }
                endObject()
                return type
            }
        }
        return null;
    }

    /**
     * Unlike the other object helpers, this one returns a non-null MediaInfo. When the reader is
     * null or the value is not an object, the MediaInfo is left empty, so preview.video is
     * non-null whenever the video key is present.
     */
    fun parseVideo(reader: JsonReader?): MediaInfo {
        val video = MediaInfo()
        reader?.run {
            if (peek() != JsonToken.BEGIN_OBJECT) {
                skipValue()
            } else {
                beginObject()
                while (hasNext()) {
                    when (nextName()) {
                        "poster" -> video.poster = nextString()
                        "embed" -> video.embed = nextString()
                        "source" -> video.source = parseQualities(this)
                        else -> skipValue()
                    }
                }
                endObject()
            }
        }

        return video
    }
}
