/*
 * Keeps app settings in the default SharedPreferences and holds in-memory copies of a few of them.
 * The copies are user data, the ads config, the dark mode flag and the login flag. putString2
 * updates the matching copy before it writes, and the getters return a copy in place of the stored
 * value while it is set.
 */
package unnamed

import android.preference.PreferenceManager
import com.ralravel.znews.application.ZingNewsApplication

object AppPreferences {
    @JvmField
    val instance: AppPreferences = this

    @JvmStatic
    fun getInstance(): AppPreferences = this

    private var categories: List<SearchCategory>? = null
    private var user: AppConfig? = null
    private var userData: String = ""
    private var adsLiveConfig: String = ""
    private var darkMode: Boolean? = null
    private var loggedIn: Boolean? = null

    /**
     * Writing USER_DATA also sets loggedIn from its emptiness, so putString2("USER_DATA", "")
     * marks the user as logged out. commit() writes synchronously.
     */
    fun putString2(key: String, value: String) {
        when (key) {
            "android_ads_live" -> adsLiveConfig = value
            "USER_DATA" -> {
                loggedIn = value.isNotEmpty()
                userData = value
            }
        }
        PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).edit().putString(key, value).commit()
    }

    fun getString2(key: String?): String? {
        // Cached copies are used for these two keys while they are non-empty
        return when {
            // An empty copy falls through to the stored value, and a missing key then yields "".
            key == "android_ads_live" && adsLiveConfig.isNotEmpty() -> adsLiveConfig
            key == "USER_DATA" && userData.isNotEmpty() -> userData
            else -> PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).getString(key, "")
        }
    }

    /**
     * Only the stored preferences are cleared; the in-memory copies in this object keep their
     * values.
     */
    fun clear2() {
        try {
            PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).edit().clear().commit()
        } catch (ex: Exception) {
            Logger.d(ex)
        }
    }

    fun putLong(key: String, value: Long) {
        PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).edit().putLong(key, value).commit()
    }

    fun getLong(key: String): Long? {
        // A missing key reads as 0, so a missing key and a stored 0 look the same to callers.
        return PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).getLong(key, 0L)
    }

    fun getLongOrDefault(key: String, default: Long): Long? {
        return PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).getLong(key, default)
    }

    fun putInt2(key: String, value: Int) {
        PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).edit().putInt(key, value).commit()
    }

    fun getInt2(key: String): Int? {
        // A missing key returns null, so callers fall back to their own default.
        val prefs = PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance())
        return if (prefs.contains(key)) prefs.getInt(key, 0) else null
    }

    fun putBoolean(key: String, value: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).edit().putBoolean(key, value).commit()
    }

    /**
     * While darkMode is non-null it wins over the stored IS_DARK_MODE value; other keys read false
     * when missing.
     */
    fun getBoolean(key: String): Boolean? {
        if (key == "IS_DARK_MODE" && darkMode != null) {
            return darkMode
        }
        return PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).getBoolean(key, false)
    }

    fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean? {
        if (key == "IS_DARK_MODE" && darkMode != null) {
            return darkMode
        }
        return PreferenceManager.getDefaultSharedPreferences(ZingNewsApplication.instance()).getBoolean(key, defaultValue)
    }

    fun getDarkMode(): Boolean? {
        return darkMode
    }

    /**
     * Changes only the in-memory value; nothing is written, and passing null makes the getters
     * read the stored value again.
     */
    fun setDarkMode(isDarkMode: Boolean?) {
        this.darkMode = isDarkMode
    }

    /**
     * Computed once from USER_DATA on first call, then kept until putString2 writes USER_DATA
     * again.
     */
    fun isLoggedIn(): Boolean? {
        if (loggedIn == null) {
            this.loggedIn = !getString2("USER_DATA").isNullOrEmpty()
        }
        return loggedIn
    }

    fun setUser(user: AppConfig) {
        this.user = user
    }

    fun getUser(): AppConfig? {
        return user
    }

    /**
     * Updates only the in-memory copy: neither the stored USER_DATA nor loggedIn changes.
     */
    fun setUserData(data: String) {
        this.userData = data
    }

    fun getUserData(): String {
        return userData
    }

    /**
     * Falls back to parsing CATEGORY_CONFIG; a missing or empty value, a null parse result or a
     * parse exception each give an empty list.
     */
    fun getCategories(): List<SearchCategory> {
        if (categories != null) return categories!!
        return try {
            val json = getString2("CATEGORY_CONFIG")
            if (json.isNullOrEmpty()) emptyList()
            else JsonUtils.parseList(json, SearchCategory::class.java) ?: emptyList()
        } catch (ex: Exception) {
            Logger.d(ex)
            emptyList()
        }
    }
}
