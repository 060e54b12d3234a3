/*
 * Streams a home-feed JSON object into an ArticleResponse2, reading known keys and skipping all
 * others so that extra fields do not break parsing. read sends each top-level key to a helper for
 * sections, highlight articles, weather locations and the tracking URL. Sections contain article
 * and topic arrays, so parseSections calls parseArticles and parseTopics, and weather entries can
 * nest further entries through parseWeather calling itself. Each helper expects the reader to be
 * at an array, reads it fully and leaves the reader at the next name of the enclosing object.
 * Nested type, thumb, preview and category values are handed to a FeedResponseAdapter.
 */
package unnamed

import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter
import com.google.gson.Gson
import java.io.IOException
import java.util.ArrayList

class HomeDataParser : TypeAdapter<ArticleResponse2>() {
    private val mediaParser: FeedResponseAdapter = FeedResponseAdapter()

    /**
     * Empty, so serialising through this adapter writes nothing and only reading is supported.
     */
    override fun write(writer: JsonWriter, value: ArticleResponse2?) {

    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader?): ArticleResponse2 {
        val homeData = ArticleResponse2()
        // A null reader yields an empty response instead of an error.
        if (reader == null) return homeData

        // A root that is not an object (an array, null or a primitive) is skipped, and an empty
        // response is returned.
        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "home" -> homeData.sections = parseSections(reader)
                    "highlights" -> homeData.highlights = parseArticles(reader)
                    "weather" -> homeData.locations = parseWeather(reader)
                    "trackurl" -> homeData.trackUrl = reader.nextString()
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
        } else {
            reader.skipValue()
        }

        return homeData
    }

    /**
     * Array elements that are not objects are skipped, but any other token where the array should
     * start, such as a JSON null, makes beginArray throw. A null value in a field read with
     * nextString, nextLong, nextInt or nextBoolean also throws.
     */
    @Throws(IOException::class)
    fun parseArticles(reader: JsonReader?): ArrayList<Article> {
        val articles = arrayListOf<Article>()
        if (reader == null) return articles

        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()

                val item = Article()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> item.id = reader.nextString()
                        "type" -> item.meta = mediaParser.parseArticleType(reader)
                        "title" -> item.title = reader.nextString()
                        "summary" -> item.summary = reader.nextString()
                        "url" -> item.url = reader.nextString()
                        "thumb" -> item.thumb = mediaParser.parseSubtitle(reader)
                        "preview" -> item.preview = mediaParser.parsePreview(reader)
                        "published" -> item.published = reader.nextLong()
                        "share_count" -> item.shareCount = reader.nextLong()
                        "comment_count" -> item.commentCount = reader.nextLong()
                        "category" -> item.categories = mediaParser.parseCategories(reader)
                        "credit" -> item.credit = reader.nextString()
                        "author" -> item.author = reader.nextString()
                        "topic_series" -> item.topicSeries = reader.nextString()
                        "native" -> item.isNative = reader.nextBoolean()
                        "track_cate" -> item.trackCate = reader.nextInt()
                        "ad_filter" -> item.adFilter = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                // Formatted only after the whole object is read, because published can appear
                // anywhere among the fields.
                item.postTime = TimeAgoFormatter.formatPostTimeWithDays(item.published)
                articles.add(item)
            } else reader.skipValue()
        }

        reader.endArray()
        return articles
    }


    /**
     * Some keys map to differently named fields: layout fills type and topics fills hashTags.
     * cateId and topicId are read with nextInt, which throws on a fractional or out-of-range
     * number.
     */
    @Throws(IOException::class)
    fun parseSections(reader: JsonReader?): ArrayList<HomeSection> {
        val sections = arrayListOf<HomeSection>()
        if (reader == null) return sections

        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()

                val item = HomeSection()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "title" -> item.title = reader.nextString()
                        "id" -> item.id = reader.nextString()
                        "articles" -> item.articles = parseArticles(reader)
                        "layout" -> item.type = reader.nextString()
                        "subtitle" -> item.subTitle = reader.nextString()
                        "cateId" -> item.cateId = reader.nextInt()
                        "topics" -> item.hashTags = parseTopics(reader)
                        "topicId" -> item.topicId = reader.nextInt()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                sections.add(item)
            } else reader.skipValue()
        }

        reader.endArray()
        return sections
    }

    @Throws(IOException::class)
    fun parseTopics(reader: JsonReader?): ArrayList<HashTag> {
        val topics = arrayListOf<HashTag>()
        if (reader == null) return topics

        reader.beginArray()
        while (reader.hasNext()) {
            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                reader.beginObject()

                val item = HashTag()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "id" -> item.id = reader.nextLong()
                        "name" -> item.name = reader.nextString()
                        "slug" -> item.slug = reader.nextString()
                        "url" -> item.url = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // Adding before endObject is harmless, because the object's fields have all been
                // read by this point.
                topics.add(item)
                reader.endObject()
            } else reader.skipValue()
        }

        reader.endArray()
        return topics
    }

    @Throws(IOException::class)
    fun parseWeather(reader: JsonReader?): ArrayList<LocationItem> {
        val weatherData = arrayListOf<LocationItem>()
        if (reader == null) return weatherData

        reader.beginArray()
        while (reader.hasNext()) {

            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                val item = LocationItem()

                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "A" -> item.A = reader.nextString()
                        "I" -> item.I = reader.nextString()
                        "P" -> item.P = reader.nextString()
                        "CA" -> item.CA = reader.nextString()
                        "CH" -> item.CH = reader.nextInt()
                        "CI" -> item.CI = reader.nextString()
                        "CP" -> item.CP = reader.nextString()
                        "CT" -> item.CT = reader.nextInt()
                        "Ts" -> item.Ts = reader.nextLong()
                        "City" -> item.City = reader.nextString()
                        "Code" -> item.Code = reader.nextString()
                        "MaxT" -> item.MaxT = reader.nextInt()
                        "MinT" -> item.MinT = reader.nextInt()
                        "Next" -> item.Next = parseWeather(reader)
                        else -> reader.skipValue()
                    }
                }
                weatherData.add(item)
                reader.endObject()
            } else reader.skipValue()
        }
        reader.endArray()

        return weatherData
    }
}
