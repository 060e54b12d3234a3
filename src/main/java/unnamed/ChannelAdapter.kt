/*
 * Turns a JSON object into a HashTag with Gson's streaming JsonReader, descending by hand into
 * nested structures. The "latest" array becomes Article objects. Each article's "category",
 * "thumb", "type" and "preview" values go to readCategories, readThumbnail, readContentType and
 * readMedia, and readMedia in turn uses readVideo, readQualities and readStrings. Every helper
 * shares the one reader and starts at a value, which it must consume in full so the enclosing loop
 * resumes at the next name. Unknown keys are skipped, so extra fields in the input leave the
 * result unchanged.
 */
package unnamed

import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter
import java.io.IOException

class ChannelAdapter : TypeAdapter<HashTag>() {
    /**
     * Reads one object field by field into a fresh HashTag, with keys in any order. A key not
     * listed in the when keeps whatever the HashTag constructor set. A value of the wrong kind for
     * its key, such as text that is not a number under "id", makes the typed next call throw, and
     * the exception leaves this method.
     */
    @Throws(IOException::class)
    override fun read(reader: JsonReader?): HashTag {
        val channel = HashTag()
        // A null reader or a value that is not an object gives a HashTag with no fields set, and
        // the value is skipped so the stream stays aligned.
        if (reader == null || reader.peek() != JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return channel
        }
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            // Peeking for NULL before the when keeps the typed next calls below from meeting a
            // null token; skipValue consumes the null so the loop moves on to the next name.
            if (reader.peek() === JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            // Each branch consumes exactly one value; a branch that read nothing or read too much
            // would leave the reader at the wrong token for the next nextName call.
            when (key) {
                "id" -> {
                    val id = reader.nextLong()
                    channel.setId(id)
                }
                "name" -> {
                    val name: String? = reader.nextString()
                    channel.setName(name)
                }
                "slug" -> {
                    val slug: String? = reader.nextString()
                    channel.setSlug(slug)
                }
                "trackurl" -> {
                    channel.setTrackUrl(reader.nextString())
                }
                "targetfilter" -> {
                    channel.setTargetFilter(reader.nextInt())
                }
                "url" -> {
                    channel.setUrl(reader.nextString())
                }
                "description" -> {
                    val description: String? = reader.nextString()
                    channel.setDescription(description)
                }
                "latest" -> {
                    // readArticles requires this value to be an array, since beginArray throws on
                    // any other token; elements inside it that are not objects are skipped rather
                    // than turned into articles.
                    val articles: ArrayList<Article?>? = readArticles(reader)
                    channel.setLatest(articles)
                }
                "type" -> {
                    channel.setType(reader.nextString())
                }
                "allowAds" -> {
                    channel.setAllowAds(reader.nextBoolean())
                }
                else -> reader.skipValue()
            }
        }
        // endObject expects the closing brace as the next token, which holds because the loop ran
        // until hasNext was false.
        reader.endObject()
        return channel
    }

    override fun write(writer: JsonWriter?, value: HashTag?) {}

    /**
     * Builds one Article per object element of the array, in input order, using the same
     * null-skipping and key dispatch as read and handing nested values to the dedicated helpers. A
     * null reader returns an empty list without touching any stream. Example: an array holding an
     * object, the number 5 and another object yields two articles, and the 5 is skipped.
     */
    @Throws(IOException::class)
    fun readArticles(reader: JsonReader?): ArrayList<Article?> {
        val articles = ArrayList<Article?>()
        if (reader == null) {
            return articles
        }

        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() === JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                val article = Article()
                while (reader.hasNext()) {
                    val names: String? = reader.nextName()
                    if (reader.peek() === JsonToken.NULL) {
                        reader.skipValue()
                        continue
                    }
                    when (names) {
                        "id" -> {
                            article.setId(reader.nextString())
                        }
                        "track_cate" -> {
                            article.setTrackCate(reader.nextInt())
                        }
                        "category" -> {
                            val categories: ArrayList<Category?>? = readCategories(reader)
                            article.setCategories(categories)
                        }
                        "title" -> {
                            article.setTitle(reader.nextString())
                        }
                        "url" -> {
                            article.setUrl(reader.nextString())
                        }
                        "credit" -> {
                            article.setCredit(reader.nextString())
                        }
                        "author" -> {
                            article.setAuthor(reader.nextString())
                        }
                        "native" -> {
                            article.setNative(reader.nextBoolean())
                        }
                        "published" -> {
                            article.setPublished(reader.nextLong())
                        }
                        "ad_filter" -> {
                            article.setAdFilter(reader.nextString())
                        }
                        "summary" -> {
                            article.setSummary(reader.nextString())
                        }
                        "comment_count" -> {
                            article.setCommentCount(reader.nextLong())
                        }
                        "share_count" -> {
                            article.setShareCount(reader.nextLong())
                        }
                        "thumb" -> {
                            val thumb: ArticleAuthor? = readThumbnail(reader)
                            article.setThumb(thumb)
                        }
                        "type" -> {
                            val articleMeta: ArticleMeta? = readContentType(reader)
                            article.setMeta(articleMeta)
                        }
                        "preview" -> {
                            val articleImages: ArticleImages? = readMedia(reader)
                            article.setPreview(articleImages)
                        }
                        else -> {
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                // Post time is derived only after endObject, because "published" may appear
                // anywhere among the keys and is known only once the whole object is read. If that
                // key was absent or null, the formatter gets whatever published held from the
                // Article constructor.
                article.setPostTime(TimeAgoFormatter.formatPostTimeWithDays(article.published));
                articles.add(article)
            } else {
                reader.skipValue()
            }
        }
        reader.endArray()
        return articles
    }

    /**
     * Reads an array of category objects and keeps only its object elements. Each object's "id",
     * "name", "slug" and "main" are read directly with their typed calls, and other keys are
     * skipped.
     */
    @Throws(IOException::class)
    fun readCategories(reader: JsonReader?): ArrayList<Category?> {
        val categories = ArrayList<Category?>()
        if (reader == null) {
            return categories
        }
        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() === JsonToken.BEGIN_OBJECT) {
                reader.beginObject()
                val category = Category()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> {
                            category.setId(reader.nextInt())
                        }
                        "name" -> {
                            category.setName(reader.nextString())
                        }
                        "slug" -> {
                            category.setSlug(reader.nextString())
                        }
                        "main" -> {
                            category.setMain(reader.nextBoolean())
                        }
                        else -> {
                            reader.skipValue()
                        }
                    }
                }
                // Adding before endObject is harmless because the inner loop has already consumed
                // every name and value of this object.
                categories.add(category)
                reader.endObject()
            } else {
                reader.skipValue()
            }
        }
        reader.endArray()
        return categories
    }

    /**
     * Returns null only for a null reader. Otherwise the value must be an array, and each element
     * is read with nextString, which also accepts numbers and returns their text, so [1, "a"]
     * gives ["1", "a"].
     */
    @Throws(IOException::class)
    fun readStrings(reader: JsonReader?): ArrayList<String>? {
        val strings = reader?.let {
            val result = ArrayList<String>()
            it.beginArray()
            while (it.hasNext()) {
                result.add(it.nextString())
            }
            it.endArray()
            return@let result
        }
        return strings
    }

    /**
     * Skips the value and returns null when it is not an object, so a preview given as a string or
     * array leaves the article's preview null. "video" goes to readVideo and "pictures" to
     * readStrings, each set on ArticleImages as soon as it is read.
     */
    @Throws(IOException::class)
    fun readMedia(reader: JsonReader?): ArticleImages? {
        if (reader == null || reader.peek() !== JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return null
        }
        val articleImages = ArticleImages()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "video" -> {
                    val readVideo = readVideo(reader)
                    articleImages.setVideo(readVideo)
                }
                "pictures" -> {
                    val pictures: ArrayList<String>? = readStrings(reader)
                    articleImages.setPictures(pictures)
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return articleImages
    }

    /**
     * Collects video URLs keyed by quality. Each of the six recognised keys stores its string in
     * videoQualities.qualities under the matching VideoQuality constant, and any other key, such
     * as "240", is skipped. A non-object value yields null, which readVideo passes on to
     * setSource.
     */
    @Throws(IOException::class)
    fun readQualities(reader: JsonReader?): VideoInfo? {
        if (reader == null || reader.peek() !== JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return null
        }
        val videoQualities = VideoInfo()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "1080" -> {
                    val quality1080: String? = reader.nextString()
                    if (quality1080 != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_1080] = quality1080
                    }
                }
                "720" -> {
                    val quality720: String? = reader.nextString()
                    if (quality720 != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_720] = quality720
                    }
                }
                "hls" -> {
                    val qualityHLS: String? = reader.nextString()
                    if (qualityHLS != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_HLS] = qualityHLS
                    }
                }
                "origin" -> {
                    val qualityOrigin: String? = reader.nextString()
                    if (qualityOrigin != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_ORIGIN] = qualityOrigin
                    }
                }
                "480" -> {
                    val quality480: String? = reader.nextString()
                    if (quality480 != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_480] = quality480
                    }
                }
                "360" -> {
                    val quality360: String? = reader.nextString()
                    if (quality360 != null) {
                        val sources = videoQualities.qualities
                        sources[VideoQuality.QUALITY_360] = quality360
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return videoQualities
    }

    /**
     * Maps the "caption", "mobile" and "default" strings of a thumb object onto an ArticleAuthor;
     * any value other than an object is skipped and gives null.
     */
    @Throws(IOException::class)
    fun readThumbnail(reader: JsonReader?): ArticleAuthor? {
        if (reader == null || reader.peek() !== JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return null
        }
        val author = ArticleAuthor()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "caption" -> {
                    author.setCaption(reader.nextString())
                }
                "mobile" -> {
                    author.setMobile(reader.nextString())
                }
                "default" -> {
                    author.setDefault(reader.nextString())
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return author
    }

    /**
     * Reads the twelve "is_" flags of a type object into ArticleMeta with nextBoolean, so each
     * recognised flag must be a JSON boolean; a flag missing from the input keeps the ArticleMeta
     * default.
     */
    @Throws(IOException::class)
    fun readContentType(reader: JsonReader?): ArticleMeta? {
        if (reader == null || reader.peek() !== JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return null
        }
        val contentType = ArticleMeta()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "is_gallery" -> {
                    contentType.setGallery(reader.nextBoolean())
                }
                "is_haschart" -> {
                    contentType.setHasChart(reader.nextBoolean())
                }
                "is_hasvideo" -> {
                    contentType.setHasVideo(reader.nextBoolean())
                }
                "is_hidden" -> {
                    contentType.setHidden(reader.nextBoolean())
                }
                "is_infographic" -> {
                    contentType.setInfographic(reader.nextBoolean())
                }
                "is_live" -> {
                    contentType.setLive(reader.nextBoolean())
                }
                "is_pr" -> {
                    contentType.setPr(reader.nextBoolean())
                }
                "is_qa" -> {
                    contentType.setQa(reader.nextBoolean())
                }
                "is_text" -> {
                    contentType.setText(reader.nextBoolean())
                }
                "is_updating" -> {
                    contentType.setUpdating(reader.nextBoolean())
                }
                "is_video" -> {
                    contentType.setVideo(reader.nextBoolean())
                }
                "is_stream" -> {
                    contentType.setStream(reader.nextBoolean())
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return contentType
    }

    /**
     * Unlike the other object readers, it never returns null: a null reader or a non-object value
     * gives an empty MediaInfo, so a present "video" key always yields a MediaInfo. "source" is
     * parsed by readQualities, while "embed" and "poster" are plain strings.
     */
    @Throws(IOException::class)
    fun readVideo(reader: JsonReader?): MediaInfo {
        val videoUrl = MediaInfo()
        if (reader == null || reader.peek() !== JsonToken.BEGIN_OBJECT) {
            reader?.skipValue()
            return videoUrl
        }
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "source" -> {
                    val info: VideoInfo? = readQualities(reader)
                    videoUrl.setSource(info)
                }
                "embed" -> {
                    val url: String? = reader.nextString()
                    videoUrl.setEmbed(url)
                }
                "poster" -> {
                    val posterUrl: String? = reader.nextString()
                    videoUrl.setPoster(posterUrl)
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return videoUrl
    }
}
