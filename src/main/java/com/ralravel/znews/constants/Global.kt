/*
 * Holds app-wide settings and lookup values, with a companion object for numeric limits, a few
 * runtime-mutable settings and one null-check helper, plus nested objects and enums that each form
 * a separate namespace of codes and keys. The companion's `var` fields are process-wide shared
 * state that any caller can reassign, so the values written here are only starting defaults.
 * Integer codes can repeat across groups (RequestSuccessCode and RequestErrorCode both start at
 * 1), so a bare number does not tell which group it came from. Several string keys are also
 * identical across groups.
 */
package com.ralravel.znews.constants

import kotlin.jvm.JvmStatic

@Suppress("SpellCheckingInspection")
class Global {
    companion object {
        const val MAX_ITEM_PER_REQUEST = 20
        const val SUB_ITEM_PER_REQUEST = 50
        const val DISTANCE_TO_END = 1

        /**
         * Process-wide flag that starts false and stays false until some code assigns it.
         */
        var enableMastheadAds: Boolean = false

        /**
         * Default is DEV. It is a `var`, not a const, so the active flavor can be replaced at
         * runtime.
         */
        var buildType = Flavor.DEV

        /**
         * Milliseconds written as a literal: 1,800,000 ms equals 30 minutes.
         */
        var tsHomeShowRefresh: Long = 1800000L
        /**
         * 60 * 60 * 1000 = 3,600,000 ms, one hour. The L suffix makes the product a Long.
         */
        var tsHomeAutoRefresh: Long = 60 * 60 * 1000L

        /**
         * 30 * 60 * 1000 = 1,800,000 ms, the same length as tsHomeShowRefresh but typed Int and
         * fixed at compile time.
         */
        const val SHOW_RED_DOT_TIME = 30 * 60 * 1000

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, inferred as Int because no literal has an
         * L suffix.
         */
        var timeLogin = 24 * 60 * 60 * 1000
        /**
         * 7 days = 604,800,000 ms, which still fits in Int (max 2,147,483,647). Without an L
         * suffix, any window over about 24.8 days would overflow.
         */
        var timeLogout = 7 * 24 * 60 * 60 * 1000

        /**
         * `val` fixes only the array reference. Elements of either array can still be reassigned
         * in place.
         */
        val zaloFields = arrayOf("id", "birthday", "gender", "picture", "name")

        val facebookFields = arrayOf("public_profile")

        @JvmStatic
        fun <T1: Any, T2: Any> ifNotNull(value1: T1?, value2: T2?, bothNotNull: (T1, T2) -> Unit) {
            if (value1 != null && value2 != null) {
                bothNotNull(value1, value2)
            }
        }
    }

    object ARTICLE_TYPE {
        const val AUDIO = "audio"
        const val ARTICLE = "article"
        const val VIDEO = "video"
        const val HEADING = "heading"
    }

    object AdvanceSearch {
        const val NONE = 0
        const val OPTION = 1
        const val CATEGORY = 2
        const val TIME = 3
    }

    /**
     * ALL is 0, and VIDEO and ARTICLE use opposite signs (4 and -4), so checks on these values
     * must compare exact values, not just the magnitude.
     */
    object SearchContentType {
        const val ALL = 0
        const val VIDEO = 4
        const val ARTICLE = -4
    }

    enum class ViewState {
        LOADING, NO_DATA, NO_CONNECTION, SHOW_DATA, REFRESH_DATA, NO_COMMENT
    }

    enum class Flavor {
        DEV, PROD
    }

    /**
     * These success codes 1–4 overlap numerically with RequestErrorCode 1–4.
     */
    object RequestSuccessCode {
        const val LIKE_CMT_SUCCESS = 1
        const val DISLIKE_CMT_SUCCESS = 2
        const val SUBMIT_CMT_SUCCESS = 3
        const val SUBMIT_REP_CMT_SUCCESS = 4
    }

    object RequestErrorCode {
        const val RESPONSE_NULL = 1
        const val PARAMETER_INVALID = 2
        const val LIKE_CMT_ERROR = 3
        const val DISLIKE_CMT_ERROR = 4
        const val SUBMIT_CMT_ERROR = 5
        const val SUBMIT_REP_CMT_ERROR = 6
        const val GET_CMT_ERROR = 7
        const val GET_REP_CMT_ERROR = 8
        const val NO_CONNECTION = 9
        const val LOAD_DB_ERROR = 10
    }

    /**
     * Starts at 1000, which keeps these codes apart from RequestErrorCode's range of 1–10.
     */
    object ArticleContentErrorCode {
        const val DATA_NULL = 1000
        const val DATA_NOT_EXISTS = 1001
        const val OBJECT_INVALID = 1002
    }

    /**
     * Values are not in declaration order and skip 5, 10 and 13. Every listed value is distinct,
     * with LOADING set far apart at 1000.
     */
    object HolderType {
        const val HORIZONTAL_ARTILCE = 1
        const val VIDEO = 2
        const val ADS = 3
        const val SLIDE = 4
        const val COVER_NATIVE_ADS = 7
        const val HORIZONTAL_NATIVE_ADS = 8
        const val VERTICAL_NATIVE_ADS = 9
        const val VERTICAL_ARTICLE = 16
        const val WEATHER_FULL_INFO = 17
        const val WEATHER_SHORT_INFO = 18
        const val VIDEO_HIGHLIGHT = 19
        const val ADD_COMMENT = 15
        const val GROUP_TITLE = 20
        const val SHOW_MORE = 21
        const val LONGFORM = 22
        const val LIVE_STREAM = 23

        const val VIDEO_FIRST = 24
        const val LIST_IMAGE = 25
        const val COVERAGE = 26
        const val COMMENT_VIDEO = 27
        const val MAGAZINE = 28

        const val HASH_TAG = 29

        const val COVER = 6
        const val GALLERY = 12
        const val UNKNOWN = 11
        const val COMMENT = 14

        const val TOP_COMMENT = 30

        const val LOADING = 1000

    }

    object HomeArticleType {
        const val HORIZONTAL_ITEM = 1
        const val VERTICAL_ITEM = 2
        const val COVER_ITEM = 3
        const val SLIDE = 4
        const val MAGAZINE_PORTRAIT = 5
    }

    object BundleParams {
        const val TOPIC_ID = "TOPIC_ID"
        const val CATE_ID = "CATE_ID"
        const val CATE_NAME = "CATE_NAME"
        const val ARTICLE_DATA = "ARTICLE_DATA"
        const val POD_CAST_DATA = "POD_CAST_DATA"
        const val CONTENT_URL = "CONTENT_URL"
        const val ARTICLE_ID = "articleid"
        const val COMMENT_DATA = "COMMENT_DATA"
        const val COMMENT_VALUE = "commentid"
        const val IS_LOADING_COMMENT = "IS_LOADING_COMMENT"
        const val SHOW_COMMENT_BAR = "SHOW_COMMENT_BAR"
        const val IS_DARK_MODE = "IS_DARK_MODE"
        const val ARTICLE_GROUP = "ARTICLE_GROUP"
    }

    object WeatherExt {
        const val WEEK = "week"
    }

    /**
     * Values skip 13, RELATION_ARTICLE_GALLERY (26) is declared after 28, and UNKNOWN uses 404.
     * All listed values are distinct.
     */
    object ContentType {
        const val ARTICLE_TITLE = 1
        const val HEADING = 2
        const val PARAGRAPH = 3
        const val PICTURE = 4
        const val QUOTATION = 5
        const val VIDEO = 6
        const val ARTICLE = 7
        const val NOTE_BOX = 8
        const val AUTHOR_AND_PUBLISH_TIME = 9
        const val SUMMARY = 10
        const val MASTHEAD = 11
        const val CATEGORY = 12
        const val RELATION_POST_TITLE = 14
        const val TITLE = 15
        const val RELATION_ARTICLE = 16
        const val SOURCE = 17
        const val UNORDERED_LIST = 18
        const val ORDERED_LIST = 19
        const val AD = 20
        const val QUOTATION_TEXT = 21
        const val UNORDER_LIST_PARAGRAPH = 22
        const val ORDERED_LIST_PARAGRAPH = 23
        const val NATIVE_AD = 24
        const val PHOTO = 25
        const val BOX_COVERAGE = 27
        const val IMAGE_COVER = 28
        const val RELATION_ARTICLE_GALLERY = 26
        const val SERIES_BACKGROUND = 29

        const val UNKNOWN = 404
    }

    /**
     * All values are lowercase except VIDEO_HIGHLIGHT. String equality in Kotlin is
     * case-sensitive, so matching against it needs the uppercase form.
     */
    object HomeLayoutType {
        const val SINGLE = "single"
        const val SLIDE = "slide"
        const val SLIDE_DARK = "slide_dark"
        const val SLIDE_PORTRAIT = "slide_portrait"
        const val HIGHLIGHT = "highlight"
        const val FEATURED_LIST = "featured_list"
        const val FEATURED_GRID = "featured_grid"
        const val SIMPLE_LIST = "simple_list"
        const val COVERAGE = "coverage"
        const val HASH_TAG = "hashtag"
        const val VIDEO_HIGHLIGHT = "VIDEO_HIGHLIGHT"
    }

    /**
     * Event ids run consecutively from 120001 to 120016, clear of the small integer codes used by
     * the other groups.
     */
    object MessageEventType {
        const val SCROLL_TO_TOP = 120001
        const val UPDATE_WEATHER_LOCATION = 120002
        const val RENDER_VIDEO = 120003
        const val FORCE_PAUSE_PLAYING_VIDEO = 120004
        const val REFRESH_DATA = 120005

        const val NATIVE_AD_DATA = 120006
        const val MEDIUM_AD_DATA = 120007

        const val REMOVE_HISTORY = 120008
        const val SHARE_CONTENT_ARTICLE_DETAIL = 120009
        const val REPORT_CONTENT_ARTICLE_DETAIL = 120010
        const val LOAD_VIDEO_DETAIL = 120011
        const val LOAD_COMMENT = 120012

        const val UPDATE_BOOKMARK = 120013
        const val REMOVE_BOOKMARK = 120014
        const val UPDATE_COMMENT = 120015

        const val LOGIN_SUCCESS = 120016
    }

    enum class ArticleGroup {
        LATEST, VIDEO, DEFAULT
    }

    /**
     * TOPIC_ID, CATE_ID and CATE_NAME hold the same strings as the matching BundleParams and
     * ExtrasParams keys, so the same data uses the same key name in each container.
     */
    object WmParam {
        const val CURRENT_URL = "CURRENT_URL"

        const val TOPIC_ID = "TOPIC_ID"
        const val CATE_ID = "CATE_ID"
        const val CATE_NAME = "CATE_NAME"
        const val ARTICLE_OBJECT = "ARTICLE_OBJECT"
        const val PROCESSED_ARTICLE_DATA = "PROCESSED_ARTICLE_DATA"
        const val CONTENT_FILTER = "CONTENT_FILTER"
    }

    /**
     * Both base addresses end with a slash, so paths appended to them should be relative.
     */
    object RequestAPI {
        const val DEV_API = "https://stg.api.portal.example/"
        const val PRO_API = "https://api.portal.example/"
    }

    /**
     * Most keys equal their own names. USER_NAME and PNID carry a ZNP_ prefix, and AUTH_KEY shares
     * its value with RemoteAdsParams.AUTH_KEY. IS_DARK_MODE matches BundleParams.IS_DARK_MODE.
     */
    object CacheKey {
        const val USER_NAME = "ZNP_USER_NAME"
        const val PNID = "ZNP_PNID"
        const val USER_DATA = "USER_DATA"

        const val TIME_LOG_OUT = "TIME_LOG_OUT"
        const val TIME_LOG_IN = "TIME_LOG_IN"

        const val FIRST_TIME_OPEN_APP = "FIRST_TIME_OPEN_APP"
        const val IS_DARK_MODE = "IS_DARK_MODE"

        const val ALLOW_PUSH = "ALLOW_PUSH"
        const val IGNORE_UPDATE = "IGNORE_UPDATE"
        const val FONT_SIZE = "FONT_SIZE"
        const val FONT_SIZE_LEVEL = "FONT_SIZE_LEVEL"
        const val NIGHT_MODE = "NIGHT_MODE"
        const val SAVE_HISTORY = "SAVE_HISTORY"

        const val AUTH_KEY = "authen_key"

        const val CURRENT_LOCATION_CODE = "CURRENT_LOCATION_CODE"
        const val CURRENT_LOCATION = "CURRENT_LOCATION"
        const val SHOW_VIDEO_HIGHLIGHT = "SHOW_VIDEO_HIGHLIGHT"

        const val ADS_DEV_ZONE = "ADS_DEV_ZONE"
        const val ADS = "ADS"
        const val SHOW_AD_ZONE = "SHOW_AD_ZONE"
        const val SHOW_LOG_AD_CONTENT_ID = "SHOW_LOG_AD_CONTENT_ID"
        const val TARGETING_CATES = "TARGETING_CATES"
        const val TARGETING_DATA = "TARGETING_DATA"
        const val CURRENT_FB_TOKEN = "CURRENT_FB_TOKEN"
        const val FLAVOR = "FLAVOR"
        const val BOOKMARK_DATA = "BOOKMARK_DATA"
        const val HISTORY_DATA = "HISTORY_DATA"
        const val KEY_SEARCH_HISTORY = "KEY_SEARCH_HISTORY"
        const val SHOW_VIDEO_SUITE_LOG = "SHOW_VIDEO_SUITE_LOG"

        const val LATEST_ARTICLE_MENU = "LATEST_ARTICLE_MENU"
        const val VIDEO_ARTICLE_MENU = "VIDEO_ARTICLE_MENU"
        const val GUIDE_DOUBLE_TAP_VIDEO = "GUIDE_DOUBLE_TAP_VIDEO"

        const val CATEGORY_CONFIG = "CATEGORY_CONFIG"
        const val CATEGORY_WIDGET_ID = "CATEGORY_WIDGET_ID"

    }

    /**
     * HOME, LATEST and VIDEO are https addresses, while CATE and TOPIC use the custom znews
     * scheme.
     */
    object SchemeHost {
        const val HOME = "https://portal.example/home"
        const val LATEST = "https://portal.example/latest"
        const val VIDEO = "https://portal.example/video"
        const val CATE = "znews://cate"
        const val TOPIC = "znews://topic"
    }

    /**
     * Integer types 1–5. TrackingNotificationType has string names only for ARTICLE, LINK and
     * VIDEO, plus NOT_DEFINE, with no entry for UPDATE or POD_CAST.
     */
    object NotificationType {
        const val ARTICLE = 1
        const val LINK = 2
        const val VIDEO = 3
        const val UPDATE = 4
        const val POD_CAST = 5
    }

    object TrackingNotificationType {
        const val ARTICLE = "ARTICLE"
        const val LINK = "LINK"
        const val VIDEO = "VIDEO"
        const val NOT_DEFINE = "NOT_DEFINE"
    }


    object ExtrasParams {
        const val ARTICLE_ID = "ARTICLE_ID"
        const val CATE_ID = "CATE_ID"
        const val CATE_NAME = "CATE_NAME"
        const val NOTIFICATION_DATA = "NOTIFICATION_DATA"
        const val START_FROM_NOTIFICATION = "START_FROM_NOTIFICATION"
        const val POSITION_VIEW = "POSITION_VIEW"
        const val POD_CAST_DATA = "POD_CAST_DATA"
        const val WIDGET_DATA = "WIDGET_DATA"
        const val POSITION_VIEW_INDEX = "POSITION_VIEW_INDEX"
        const val SCHEME_VALUE = "SCHEME_VALUE"
        const val START_FROM_SCHEME_HOST = "START_FROM_SCHEME_HOST"
        const val TITLE = "TITLE"
        const val SLUG = "SLUG"
        const val PHOTO_URL = "PHOTO_URL"
        const val CONTENT_URL = "CONTENT_URL"
        const val CONTENT_FILTER = "CONTENT_FILTER"
    }

    object RefreshButtonType {
        const val TAP_BUTTON = "Tap event"
        const val SHOW_BUTTON = "Show event"
    }

    enum class VideoTabType {
        INFO, RELATION, SERIES
    }

    enum class NativeType {
        HORIZONTAL, VERTICAL, NOT_DEFINE
    }

    /**
     * HIGHLIGHT ends with an underscore, unlike every other value here.
     */
    object PositionView {
        const val HIGHLIGHT = "home_"
        const val BOOKMARK = "bookmark"
        const val HISTORY = "history"
        const val SEARCH = "search"
        const val VIDEO = "video"
        const val LATEST = "latestnews"
        const val NOTIFICATION = "notification"
        const val SCHEME_HOST = "schemehost"
        const val ARTICLE_DETAIL = "articledetail"
        const val VIDEO_DETAIL = "videodetail"
    }

    /**
     * CATEGORY, ARTICLE, PICTURE, VIDEO and LIST_VIDEO end in a separator, so they read as
     * prefixes to be completed by appending. HOME and WELCOME are complete ids.
     */
    object AdContentId {
        const val HOME = "v1_app_other_home"
        const val CATEGORY = "v1_app_other_cate-"
        const val ARTICLE = "v1_app_article_"
        const val PICTURE = "v1_app_picture_"
        const val VIDEO = "v1_app_video_"
        const val WELCOME = "v1_app_other_welcome"

        const val LIST_VIDEO = "v1_app_other_list-video-"
    }

    /**
     * Plain integers with no unit in their type. Only MIN_REMAIN_SEC_CAN_SHOW_AD names its unit,
     * seconds, setting a floor of 10.
     */
    object VideoInstreamConfig {
        const val VIDEO_MIN_DURATION = 60
        const val START_COUNTDOWN_AFTER = 5

        const val START_AD_AFTER = 15

        const val MIN_REMAIN_SEC_CAN_SHOW_AD = 10
    }

    object VideoHighlightEvent {
        const val TAP = "Click"
        const val EXCEPTION = "Exception"
        const val CLOSE = "Close"
    }

    /**
     * The key names parallel the companion's enableMastheadAds, tsHomeAutoRefresh and
     * tsHomeShowRefresh vars, whose defaults stand until assigned.
     */
    object RemoteConfig {
        const val ENABLE_MASTHEAD_ADS = "enable_masthead_ads"

        const val ENABLE_FPM = "enableFPM"

        const val DURATION_HOME_AUTO_REFRESH = "ts_home_autorefresh"
        const val DURATION_HOME_SHOW_REFRESH = "ts_home_showrefresh"
    }

    object RemoteAdsParams {
        const val ANDROID_ADS_LIVE = "android_ads_live"

        /**
         * Same string as CacheKey.AUTH_KEY, so a lookup by either constant uses the identical key
         * text.
         */
        const val AUTH_KEY = "authen_key"
    }
}
