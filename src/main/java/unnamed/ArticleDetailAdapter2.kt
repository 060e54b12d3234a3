/*
 * Streams an article-detail JSON object into an Article2 model using Gson's JsonReader, mapping
 * one field at a time by key name. read walks the top-level object and hands each nested value to
 * a dedicated reader method. Those readers call each other: readRelated reuses readThumb,
 * readType, readCategories and readPreview, and readContentData calls back into readContent for
 * nested blocks. The object readers skip a value that is not an object, so the cursor stays
 * aligned for the caller. The coverage and background sections hand their "articles" arrays to the
 * shared FeedResponseAdapter held in articleReader.
 */
package unnamed

import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonReader
import com.ralravel.znews.data.models.articledetail.content.ImageDataEntity

/**
 * Hand-written Gson adapter for Article2. Each read call consumes one JSON value from the reader
 * it is given, and builds fresh model objects each time.
 */
class ArticleDetailAdapter2 : BaseTypeAdapter<Article2>() {
    /**
     * Created once with the adapter and used only by readCoverage and readBackground to parse
     * their "articles" arrays. Both calls go through this one instance.
     */
    val articleReader = FeedResponseAdapter()
    /**
     * Returns null when the reader is null or the next token is not an object. Otherwise it
     * returns a new Article2 whose fields are set only for keys that appear. Keys are matched
     * exactly and unknown keys are skipped. A key that repeats overwrites the earlier value.
     */
    override fun read(reader: JsonReader?): Article2? {
        var result: Article2? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                val articles = Article2()
                while (reader.hasNext()) {
                    // Several JSON names map to differently named fields: "summary" fills
                    // description, "published" fills timestamp and "coverage" fills extraItem.
                    // "brands", "topics", "locations", "person" and "seo" all use the same Brand
                    // list reader. For "source", attachmentTitle is copied from the attachment's
                    // name only when readSource returns an item.
                    when (reader.nextName()) {
                        "id" -> articles.id = reader.nextLong()
                        "summary" -> articles.description = reader.nextString()
                        "title" -> articles.title = reader.nextString()
                        "thumb" -> articles.thumb = readThumb(reader)
                        "brands" -> articles.brands = readBrands(reader)
                        "layout" -> articles.layout = reader.nextString()
                        "series" -> articles.series = readSeries(reader)
                        "category" -> articles.categories = readCategories(reader)
                        "type" -> articles.meta = readType(reader)
                        "content" -> articles.items = readContent(reader)
                        "comment_mode" -> articles.commentMode = reader.nextString()
                        "social_count" -> articles.socialCount = reader.nextLong()
                        "comment_count" -> articles.commentCount = reader.nextLong()
                        "published" -> articles.timestamp = reader.nextLong()
                        "updated" -> articles.updated = reader.nextLong()
                        "topics" -> articles.topics = readBrands(reader)
                        "url" -> articles.url = reader.nextString()
                        "locations" -> articles.locations = readBrands(reader)
                        "person" -> articles.person = readBrands(reader)
                        "credit" -> articles.credit = reader.nextString()
                        "author" -> articles.author = reader.nextString()
                        "coverage" -> articles.extraItem = readCoverage(reader)
                        "related" -> articles.relatedArticles = readRelated(reader)
                        "source" -> articles.attachment = readSource(reader)?.also { articles.attachmentTitle = it.name }
                        "ad_filter" -> articles.filter = reader.nextString()
                        "seo" -> articles.seo = readBrands(reader)
                        "targetgroup" -> articles.targetGroup = reader.nextString()
                        "trackurl" -> articles.trackUrl = reader.nextString()
                        "track_cate" -> articles.trackCate = reader.nextInt()
                        "allowads" -> articles.adsEnabled = reader.nextBoolean()
                        "preview" -> {
                            // The "preview" value is read as an object without a type check, and
                            // only its "video" entry is kept. That entry and the top-level "video"
                            // key both write articles.video, so whichever comes later in the
                            // stream wins. For example, {"video":A,"preview":{"video":B}} ends
                            // with B.
                            reader.beginObject()
                            while (reader.hasNext()) {
                                when (reader.nextName()) {
                                    "video" -> articles.video = readVideo(reader)
                                    else -> reader.skipValue()
                                }
                            }
                            reader.endObject()
                        }
                        "video" -> {
                            articles.video = readVideo(reader)
                        }
                        "background" -> {
                            // The "background" section becomes the article footer. It may carry
                            // its own article list, parsed through articleReader.
                            articles.footer = readBackground(reader)
                        }

                        else -> reader.skipValue()
                    }
                }
                // Closing the object is required before returning so that a caller reading an
                // enclosing array or object finds the cursor just after this article.
                reader.endObject()
                result = articles
            } else {
                // Consuming the non-object value keeps the reader aligned for the caller. The
                // result stays null and no displayTime is computed.
                reader.skipValue()
            }
        }
        // displayTime is derived only after the whole object is read, so it uses the final "published"
        // value whatever the key order.
        if (result != null) {
            result.displayTime = TimeAgoFormatter.formatPostTime(result.timestamp)
        }
        return result
    }

    override fun write(out: JsonWriter?, value: Article2?) {
    }

    /**
     * Builds an ArticleAuthor from the thumb object's "caption", "default" and "mobile" strings. A
     * non-object value, including JSON null, is consumed and gives null. The caller's field is
     * then left null rather than holding an empty object.
     */
    fun readThumb(reader: JsonReader?): ArticleAuthor? {
        var result: ArticleAuthor? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleAuthor()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "caption" -> result.caption = reader.nextString()
                        "default" -> result.default = reader.nextString()
                        "mobile" -> result.mobile = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Expects an array and returns a list holding one Brand per object element, in stream order.
     * Elements that are not objects are skipped without a placeholder. For example,
     * [{"id":1},"x",{"name":"a"}] yields two Brands. An empty array yields an empty list, and null
     * is returned only when the reader itself is null.
     */
    fun readBrands(reader: JsonReader?): ArrayList<Brand>? {
        var result: ArrayList<Brand>? = null
        if (reader != null) {
            result = ArrayList()
            reader.beginArray()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val brand = Brand()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "id" -> brand.id = reader.nextLong()
                            "name" -> brand.name = reader.nextString()
                            "slug" -> brand.slug = reader.nextString()
                            "body" -> brand.body = reader.nextString()
                            "description" -> brand.description = reader.nextString()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    result.add(brand)
                } else {
                    reader.skipValue()
                }
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Always returns an ArticleSeries, never null. When the value is not an object, the returned
     * series simply has no info or articles set. "info" is read as a channel, and "list" is read
     * with the same related-article reader used for "related".
     */
    fun readSeries(reader: JsonReader?): ArticleSeries {
        val result = ArticleSeries()
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "info" -> result.info = readChannel(reader)
                        "list" -> result.articles = readRelated(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Like readSeries, this returns a non-null ArticleChannel even for a non-object value. Each of
     * the five known keys is read as a scalar: "id" as a Long, the rest as strings.
     */
    fun readChannel(reader: JsonReader?): ArticleChannel {
        val result = ArticleChannel()
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> result.id = reader.nextLong()
                        "name" -> result.name = reader.nextString()
                        "slug" -> result.slug = reader.nextString()
                        "type" -> result.type = reader.nextString()
                        "url" -> result.url = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Returns a non-null list even when the reader is null, unlike the other list readers here.
     * Non-object elements are dropped. Category ids are read with nextInt, while the other
     * entities in this adapter read ids as Long.
     */
    fun readCategories(reader: JsonReader?): ArrayList<Category> {
        val result = ArrayList<Category>()
        if (reader != null) {
            reader.beginArray()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject()
                    val category = Category()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "id" -> category.id = reader.nextInt()
                            "name" -> category.name = reader.nextString()
                            "slug" -> category.slug = reader.nextString()
                            "url" -> category.url = reader.nextString()
                            "main" -> category.isMain = reader.nextBoolean()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    result.add(category)
                } else {
                    reader.skipValue()
                }
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Each "is_*" key sets the matching boolean flag on ArticleMeta. Flags that are absent keep
     * the model's default. A non-object value yields null rather than a meta with every flag
     * unset.
     */
    fun readType(reader: JsonReader?): ArticleMeta? {
        var result: ArticleMeta? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleMeta()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "is_text" -> result.isText = reader.nextBoolean()
                        "is_live" -> result.isLive = reader.nextBoolean()
                        "is_gallery" -> result.isGallery = reader.nextBoolean()
                        "is_podcast" -> result.isPodcast = reader.nextBoolean()
                        "is_updating" -> result.isUpdating = reader.nextBoolean()
                        "is_video" -> result.isVideo = reader.nextBoolean()
                        "is_qa" -> result.isQa = reader.nextBoolean()
                        "is_pr" -> result.isPr = reader.nextBoolean()
                        "is_stream" -> result.isStream = reader.nextBoolean()
                        "is_hasvideo" -> result.isHasVideo = reader.nextBoolean()
                        "is_haschart" -> result.isHasChart = reader.nextBoolean()
                        "is_infographic" -> result.isInfographic = reader.nextBoolean()
                        "is_hidden" -> result.isHidden = reader.nextBoolean()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * A JSON null content is consumed and turned into an empty list. Callers therefore get an
     * empty list instead of null for "content": null. Any other value is read as an array of
     * blocks, each with a "type" string and a "data" object.
     */
    fun readContent(reader: JsonReader?): ArrayList<ArticleContentItem>? {
        if (reader != null) {
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                return arrayListOf()
            }
        }
        var result: ArrayList<ArticleContentItem>? = null
        if (reader != null) {
            result = ArrayList()
            reader.beginArray()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val item = ArticleContentItem()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "type" -> item.type = reader.nextString()
                            "data" -> item.content = readContentData(reader)
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    // A block is kept only if its data parsed into an object. A block with no
                    // "data" key, or with a non-object data value such as a string, is dropped.
                    // For example, [{"type":"ad"},{"type":"text","data":{"text":"hi"}}] yields one
                    // item.
                    if (item.content != null) {
                        result.add(item)
                    }
                } else {
                    reader.skipValue()
                }
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Parses one content block's data into an ArticleContent, or null when the value is not an
     * object. Its "content" key recurses through readContent, so blocks can nest to any depth the
     * JSON gives. Here "id" is read as a string, and "source" becomes a video quality map rather
     * than an attachment.
     */
    fun readContentData(reader: JsonReader?): ArticleContent? {
        var result: ArticleContent? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleContent()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> result.id = reader.nextString()
                        "summary" -> result.summary = reader.nextString()
                        "text" -> result.text = reader.nextString()
                        "title" -> result.title = reader.nextString()
                        "cite" -> result.cite = reader.nextString()
                        "url" -> result.url = reader.nextString()
                        "thumb" -> result.thumb = readThumb(reader)
                        "category" -> result.categories = readCategories(reader)
                        "source" -> result.video = readVideoSources(reader)
                        "audioSource" -> result.audioSource = reader.nextString()
                        "poster" -> result.poster = reader.nextString()
                        "ratio" -> result.ratio = reader.nextString()
                        "images" -> result.images = readImages(reader)
                        "native" -> result.isNative = reader.nextBoolean()
                        "caption" -> result.caption = reader.nextString()
                        "align" -> result.align = reader.nextString()
                        "track_cate" -> result.trackCate = reader.nextInt()
                        "content" -> result.content = readContent(reader)
                        "ad_filter" -> result.filter = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Reads an array of image descriptors, one ImageDataEntity per object element. Width and
     * height are ints and ratio is a double. Non-object elements are skipped, and an empty array
     * gives an empty list.
     */
    fun readImages(reader: JsonReader?): ArrayList<ImageDataEntity>? {
        var result: ArrayList<ImageDataEntity>? = null
        if (reader != null) {
            result = ArrayList()
            reader.beginArray()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val item = ImageDataEntity()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "height" -> item.height = reader.nextInt()
                            "ratio" -> item.ratio = reader.nextDouble()
                            "width" -> item.width = reader.nextInt()
                            "align" -> item.align = reader.nextString()
                            "src" -> item.src = reader.nextString()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    result.add(item)
                } else {
                    reader.skipValue()
                }
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Fills result.qualities with one URL string per recognised quality key: origin, 1080, 720,
     * 480, 360 and hls. Other keys are skipped. For example, {"720":"u1","hls":"u2","240":"x"}
     * stores two entries, and a repeated key overwrites the earlier URL. A non-null VideoInfo is
     * always returned, possibly with no qualities.
     */
    fun readVideoSources(reader: JsonReader?): VideoInfo {
        val result = VideoInfo()
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "origin" -> {
                            reader.nextString()?.let {
                                result.qualities[VideoQuality.QUALITY_ORIGIN] = it
                            }
                        }

                        "1080" -> {
                            reader.nextString()?.let {
                                result.qualities[VideoQuality.QUALITY_1080] = it
                            }
                        }

                        "720" -> {
                            reader.nextString()?.let { result.qualities[VideoQuality.QUALITY_720] = it }
                        }

                        "480" -> {
                            reader.nextString()?.let { result.qualities[VideoQuality.QUALITY_480] = it }
                        }

                        "360" -> {
                            reader.nextString()?.let { result.qualities[VideoQuality.QUALITY_360] = it }
                        }

                        "hls" -> {
                            reader.nextString()?.let { result.qualities[VideoQuality.QUALITY_HLS] = it }
                        }

                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Reads an array of article summaries as NewsItem objects. It is used both for the article's
     * "related" list and for a series' "list". Unlike the top-level article, "series" here is a
     * boolean flag and "preview" is parsed into images and video. Non-object elements are skipped.
     */
    fun readRelated(reader: JsonReader?): ArrayList<NewsItem>? {
        var result: ArrayList<NewsItem>? = null
        if (reader != null) {
            result = ArrayList()
            reader.beginArray()
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                    val item = NewsItem()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "id" -> item.id = reader.nextLong()
                            "summary" -> item.summary = reader.nextString()
                            "title" -> item.title = reader.nextString()
                            "thumb" -> item.thumb = readThumb(reader)
                            "type" -> item.meta = readType(reader)
                            "url" -> item.url = reader.nextString()
                            "category" -> item.categories = readCategories(reader)
                            "social_count" -> item.socialCount = reader.nextLong()
                            "comment_count" -> item.commentCount = reader.nextLong()
                            "link" -> item.link = reader.nextString()
                            "series" -> item.series = reader.nextBoolean()
                            "preview" -> item.preview = readPreview(reader)
                            "first_publish" -> item.firstPublish = reader.nextLong()
                            "last_update" -> item.lastUpdate = reader.nextLong()
                            "native" -> item.isNative = reader.nextBoolean()
                            "track_cate" -> item.trackCate = reader.nextInt()
                            "published" -> item.timestamp = reader.nextLong()
                            "ad_filter" -> item.filter = reader.nextString()
                            else -> reader.skipValue()
                        }
                    }
                    reader.endObject()
                    result.add(item)
                } else {
                    reader.skipValue()
                }
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Always returns a MediaInfo. "source" reuses the quality-map reader, while "poster" and
     * "embed" are plain strings. A non-object value leaves every field unset.
     */
    fun readVideo(reader: JsonReader?): MediaInfo {
        val result = MediaInfo()
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "poster" -> result.poster = reader.nextString()
                        "source" -> result.source = readVideoSources(reader)
                        "embed" -> result.embed = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Parses the attachment source into an AttachmentItem, or null for a non-object value. The
     * caller in read copies the item's name into attachmentTitle, so returning null here leaves
     * both fields unset.
     */
    fun readSource(reader: JsonReader?): AttachmentItem? {
        var result: AttachmentItem? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = AttachmentItem()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "url" -> result.url = reader.nextString()
                        "name" -> result.name = reader.nextString()
                        "is_updated" -> result.isUpdated = reader.nextBoolean()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Builds the preview of a related item. Its video is read with readVideo, and "pictures" is a
     * list of plain strings. A non-object value gives null.
     */
    fun readPreview(reader: JsonReader?): ArticleImages? {
        var result: ArticleImages? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleImages()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "video" -> result.video = readVideo(reader)
                        "pictures" -> result.pictures = readStrings(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Reads every element with nextString, which also accepts numeric tokens as text. An empty
     * array gives an empty list.
     */
    fun readStrings(reader: JsonReader?): ArrayList<String>? {
        var result: ArrayList<String>? = null
        if (reader != null) {
            result = ArrayList()
            reader.beginArray()
            while (reader.hasNext()) {
                result.add(reader.nextString())
            }
            reader.endArray()
        }
        return result
    }

    /**
     * Parses the coverage block into an ArticleExtraItem with an id, a title and an article list.
     * The list comes from the shared articleReader rather than from readRelated, so those articles
     * follow that adapter's parsing rules.
     */
    fun readCoverage(reader: JsonReader?): ArticleExtraItem? {
        var result: ArticleExtraItem? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleExtraItem()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> result.id = reader.nextLong()
                        "title" -> result.title = reader.nextString()
                        "articles" -> result.articles = articleReader.parseArticles(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }

    /**
     * Same pattern as readCoverage, with a description and a Long modifiedDate added. The result
     * becomes the article footer, or null when the value is not an object.
     */
    fun readBackground(reader: JsonReader?): ArticleFooterItem? {
        var result: ArticleFooterItem? = null
        if (reader != null) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                result = ArticleFooterItem()
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> result.id = reader.nextLong()
                        "title" -> result.title = reader.nextString()
                        "description" -> result.description = reader.nextString()
                        "modifiedDate" -> result.modifiedDate = reader.nextLong()
                        "articles" -> result.articles = articleReader.parseArticles(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        return result
    }
}
