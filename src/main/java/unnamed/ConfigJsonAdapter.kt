/*
 * A Gson TypeAdapter that reads the app configuration JSON into AppConfig by walking a JsonReader
 * by hand. read sends the top-level keys app, categories and screen to nested readers. Those
 * readers follow one pattern: check for an object, loop over the names, fill a fresh model through
 * setters, skip unknown keys, then close the object. Each reader must leave the stream just past
 * the value it consumed, so that the caller's loop can take the next name.
 */
package unnamed

import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.JsonReader
import com.google.gson.TypeAdapter
import com.ralravel.znews.R
import com.ralravel.znews.application.ZingNewsApplication

class ConfigJsonAdapter : TypeAdapter<AppConfig>() {
    
    override fun write(out: JsonWriter?, value: AppConfig?) {
    }

    /**
     * Returns null for a null reader or for a top-level value that is not an object, skipping that
     * value first so the stream stays in step. A key that appears twice is read twice, and its
     * setter is called again with the later value.
     */
    override fun read(jr: JsonReader?): AppConfig? {
        if (jr == null) {
            return null
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return null
        }

        val config = AppConfig()
        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "app" -> config.setApp(readApp(jr))
                "categories" -> config.setCategories(readCategories(jr))
                "screen" -> config.setScreen(readScreen(jr))
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return config
    }

    /**
     * The list always starts with an "all" entry (id 0, name "0", description from
     * advance_search_all), followed by one SearchCategory per object element. For example,
     * [{"id":5,"name":"x"}, 3] yields two entries, because the 3 is skipped. There is no peek
     * first, so the value must be an array or beginArray throws. A null reader returns only the
     * "all" entry.
     */
    fun readCategories(jr: JsonReader?): ArrayList<SearchCategory> {
        val categories = ArrayList<SearchCategory>()
        val cat = SearchCategory()
        // ZingNewsApplication.instance() must be available here, because the description comes
        // from resources during parsing.
        cat.setDescription(ZingNewsApplication.instance().getString(R.string.advance_search_all))
        cat.setName("0")
        cat.setId(0)
        categories.add(cat)
        jr?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                    val category = SearchCategory()
                    while (it.hasNext()) {
                        // Gson's nextInt also accepts a numeric string for id and throws on
                        // anything else.
                        when (it.nextName()) {
                            "id" -> category.setId(it.nextInt())
                            "description" -> category.setDescription(it.nextString())
                            "name" -> category.setName(it.nextString())
                            else -> it.skipValue()
                        }
                    }
                    // Fields missing from the JSON keep whatever SearchCategory() sets by default.
                    categories.add(category)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }
        return categories
    }

    /**
     * Uses the same guard as read, but a null or non-object value gives an empty PlatformConfig
     * instead of null, so callers always get an object.
     */
    fun readApp(jr: JsonReader?): PlatformConfig {
        val platform = PlatformConfig()
        if (jr == null) {
            return platform
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return platform
        }

        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "android" -> platform.setAndroid(readAndroid(jr))
                "data" -> platform.setPaths(readPaths(jr))
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return platform
    }

    /**
     * forceupdated must be a JSON boolean or nextBoolean throws. The three string fields use
     * nextString, which Gson also allows on numbers.
     */
    fun readAndroid(jr: JsonReader?): AndroidConfig {
        val config = AndroidConfig()
        if (jr == null) {
            return config
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return config
        }
        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "forceupdated" -> config.setForceUpdated(jr!!.nextBoolean())
                "latest" -> config.setLatest(jr!!.nextString())
                "message" -> config.setMessage(jr!!.nextString())
                "appstore" -> config.setAppStore(jr!!.nextString())
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return config
    }

    /**
     * Fills ScreenPaths from the object found under the app block's data key.
     */
    fun readPaths(jr: JsonReader?): ScreenPaths {
        val config = ScreenPaths()
        if (jr == null) {
            return config
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return config
        }
        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "article" -> config.setArticle(jr!!.nextString())
                "utilities" -> config.setUtilities(jr!!.nextString())
                "video" -> config.setVideo(jr!!.nextString())
                "tracking" -> config.setTracking(jr!!.nextString())
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return config
    }

    /**
     * readPage parses each of the five screen keys into its own ArticleMenuGroup. A key that is
     * absent leaves that page at the ArticleMenuCategory default.
     */
    fun readScreen(jr: JsonReader?): ArticleMenuCategory {
        val screen = ArticleMenuCategory()
        if (jr == null) {
            return screen
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return screen
        }

        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "home" -> screen.setHome(readPage(jr))
                "latest" -> screen.setLatest(readPage(jr))
                "video" -> screen.setVideo(readPage(jr))
                "notification" -> screen.setNotification(readPage(jr))
                "picture" -> screen.setPicture(readPage(jr))
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return screen
    }

    /**
     * The menu key holds an array that goes to readMenus, while name and content are plain
     * strings.
     */
    fun readPage(jr: JsonReader?): ArticleMenuGroup {
        val page = ArticleMenuGroup()
        if (jr == null) {
            return page
        }
        if (jr.peek() != JsonToken.BEGIN_OBJECT) {
            jr.skipValue()
            return page
        }

        jr!!.beginObject()
        while (jr!!.hasNext()) {
            val name = jr!!.nextName()
            when (name) {
                "menu" -> page.setMenu(readMenus(jr))
                "name" -> page.setName(jr!!.nextString())
                "content" -> page.setContent(jr!!.nextString())
                else -> jr!!.skipValue()
            }
        }
        jr!!.endObject()
        return page
    }

    /**
     * Builds one Category2 per object element and skips other elements. child goes down one more
     * level through readChildren, the deepest level read. A null reader yields an empty list, and
     * beginArray throws if the value is not an array.
     */
    fun readMenus(jr: JsonReader?): ArrayList<Category2> {
        val menus = ArrayList<Category2>()
        jr?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    val menu = Category2()
                    it.beginObject()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "name" -> menu.setName(it.nextString())
                            "data" -> menu.setData(it.nextString())
                            "child" -> menu.setChild(readChildren(it))
                            "description" -> menu.setDescription(it.nextString())
                            "content" -> menu.setContent(it.nextString())
                            else -> it.skipValue()
                        }
                    }
                    menus.add(menu)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }
        return menus
    }

    /**
     * Reads the leaf child arrays, keeping only description, name and content for each element and
     * dropping non-object elements. For example, [{"name":"a"},null] returns one item.
     */
    fun readChildren(jr: JsonReader?): ArrayList<ChildItem> {
        val children = ArrayList<ChildItem>()
        jr?.let {
            it.beginArray()
            while (it.hasNext()) {
                if (it.peek() == JsonToken.BEGIN_OBJECT) {
                    it.beginObject()
                    val child = ChildItem()
                    while (it.hasNext()) {
                        when (it.nextName()) {
                            "description" -> child.setDescription(it.nextString())
                            "name" -> child.setName(it.nextString())
                            "content" -> child.setContent(it.nextString())
                            else -> it.skipValue()
                        }
                    }
                    children.add(child)
                    it.endObject()
                } else {
                    it.skipValue()
                }
            }
            it.endArray()
        }
        return children
    }
}
