/*
 * Turns a JSON ad-configuration string into zone ids, zone lists, PR ad items and a welcome-ad
 * object. Every parser first reads the ADS_DEV_ZONE boolean preference, treating an absent value
 * as false, and uses it to pick a test key or a live key in the same JSON, so setting that
 * preference switches all callers to test zones. Parsing errors are caught and logged. The result
 * is then whatever the method had built so far: null, an empty value or a partly filled list.
 * parseWelcomeAd alone reads its JSON from stored preferences instead of a parameter.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import com.google.gson.Gson
import org.json.JSONObject

object AdConfigParser {
    /**
     * Exposes the singleton as a static field so Java callers can read it directly rather than
     * through INSTANCE.
     */
    @JvmField
    val instance: AdConfigParser = this


    /**
     * Maps the array under the chosen sub-PR key into AdItemData items with Gson; returns null for
     * an empty input or when parsing fails.
     */
    fun parseSubPrAds(raw: String): ArrayList<AdItemData>? {
        var adList: ArrayList<AdItemData>? = null
        try {
            if (raw.isNotEmpty()) {
                val g = Gson()
                val json = JSONObject(raw)
                val devZone =
                    AppPreferences
                        .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyJson = if (devZone) "ads_sub_pr_test" else "ads_sub_pr"
                val json2 = json.optJSONArray(keyJson)
                // The TypeToken keeps the generic element type that erasure would drop, so Gson
                // builds AdItemData objects rather than maps.
                adList = g.fromJson<ArrayList<AdItemData>>(
                    json2.toString(),
                    object : TypeToken<List<AdItemData>>() {}.type
                )
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return adList
    }

    /**
     * Never returns null: an empty input, a missing key or a parse error all yield an empty list,
     * and entries added before a failure stay in it.
     */
    fun parseVideoListAdZones(raw: String): ArrayList<String> {
        val zones = ArrayList<String>()
        try {
            if (raw.isNotEmpty()) {
                val json = JSONObject(raw)
                val devZone =
                    AppPreferences
                        .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyJson =
                    if (devZone) "video_list_ad_zone_v1_test" else "video_list_ad_zone_v1"
                val ads = json.optJSONArray(keyJson)
                ads?.let {
                    for (i in 0 until it.length()) {
                        zones.add(it[i].toString())
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return zones
    }

    /**
     * @return [0..n-1] medium_banner, [n] masthead, [n + 1] bottom
     * */
    fun parseArticleBannerZones(raw: String): ArrayList<String>? {
        var zones: ArrayList<String>? = null
        try {
            if (raw.isNotEmpty()) {
                val devZone = AppPreferences
                    .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyJson =
                    if (devZone) "native_article_detail_v1_test" else "native_article_detail_v1"
                // The list is created before the nested object is read, so a missing test or live
                // object ends in an empty list rather than null.
                zones = ArrayList()
                val json = JSONObject(raw).optJSONObject(keyJson)
                val cmsArray = json.optJSONArray("medium_banner") // n items
                for (j in 0 until cmsArray.length()) {
                    zones.add(cmsArray.optString(j))
                }
                // An absent masthead or bottom key still takes its slot as an empty string, so the
                // indices stay fixed: medium_banner ["a","b"], masthead "m" and no bottom give
                // ["a","b","m",""].
                zones.add(json.optString("masthead", "")) // [n]
                zones.add(json.optString("bottom", "")) // [n + 1]
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return zones
    }

    /**
     * Reads native_ad_zone from the same nested object as parseArticleBannerZones; returns null
     * for empty input, and an empty or partial list when the object or array is missing.
     */
    fun parseNativeAdZones(raw: String): ArrayList<String>? {
        var zones: ArrayList<String>? = null
        try {
            if (raw.isNotEmpty()) {
                val devZone = AppPreferences
                    .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyJson =
                    if (devZone) "native_article_detail_v1_test" else "native_article_detail_v1"
                zones = ArrayList()
                val json = JSONObject(raw).optJSONObject(keyJson)
                val cmsArray = json.optJSONArray("native_ad_zone")
                for (j in 0 until cmsArray.length()) {
                    zones.add(cmsArray.optString(j))
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return zones
    }

    fun parseHomePrZones(raw: String): ArrayList<String>? {
        var adList: ArrayList<String>? = null
        try {
            if (raw.isNotEmpty()) {
                val g = Gson()
                val json = JSONObject(raw)
                val devZone =
                    AppPreferences
                        .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyJson = if (devZone) "home_pr_v1_test" else "home_pr_v2"
                val json2 = json.optJSONArray(keyJson)
                adList = g.fromJson<ArrayList<String>>(
                    json2.toString(),
                    object : TypeToken<List<String>>() {}.type
                )
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return adList
    }

    /**
     * Returns the zone string under the chosen key, or an empty string for empty input, a missing
     * key or a parse error.
     */
    fun parseVideoInstreamZone(raw: String): String {
        var videoInstreamZone: String = ""
        try {
            if (raw.isNotEmpty()) {
                val devZone =
                    AppPreferences
                        .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val keyVideoInstreamTest =
                    if (devZone) "video_instream_zone_test" else "video_instream_zone"
                val json = JSONObject(raw)
                videoInstreamZone = json.optString(keyVideoInstreamTest, "")
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return videoInstreamZone
    }

    /**
     * Map chứa toàn bộ các key có giá trị khác rỗng trong cấu hình native_article_detail
     * */
    fun parseNativeArticleDetailMap(raw: String): HashMap<String, String>? {
        var nativeMap: HashMap<String, String>? = null
        try {
            if (raw.isNotEmpty()) {
                val devZone = AppPreferences
                    .getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
                val key = if (devZone) "native_article_detail_v1_test" else "native_article_detail_v1"
                nativeMap = HashMap()
                val json = JSONObject(raw).optJSONObject(key)
                // Copies each key whose value is non-empty; optString turns non-string values into
                // their JSON text, and a failure on one key is swallowed so the other keys still
                // load.
                json.keys().forEach {
                    try {
                        if (it?.isNotEmpty() == true) {
                            val item = json.optString(it)
                            if (item?.isNotEmpty() == true) {
                                nativeMap[it] = item
                            }
                        }
                    } catch (e: Exception) { }
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return nativeMap
    }

    /** Welcome Ad **/
    fun parseWelcomeAd(): WelcomeAdData? {
        // A missing welcome key gives an empty string from optString and so a null result, and any
        // parse error also returns null.
        try {
            val appPrefs = AppPreferences
            val json = appPrefs.getString2("android_ads_live")
            val jsonObj = JSONObject(json)
            val devZone = appPrefs.getBooleanOrDefault("ADS_DEV_ZONE", false) ?: false
            val entryJson = jsonObj.optString(if (devZone) "welcome_ad_test" else "welcome_ad")
            Logger.d(entryJson)
            return if (entryJson?.isNotEmpty() == true) {
                Gson().fromJson(entryJson, WelcomeAdData::class.java)
            } else null
        } catch (e: Exception) {
            Logger.e("deserialize $e")
        }
        return null
    }
}
