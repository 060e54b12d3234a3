package unnamed

/**
 * Where UidHeaderInterceptor takes the uid it sends with every request (DaggerAppComponent's
 * UidStore).
 */
interface Storage {
    val uid: String?
}

/**
 * The uid of this installation: made once and kept in the default preferences under "uid".
 */
class StorageImpl : Storage {
    override val uid: String?
        get() = synchronized(StorageImpl::class.java) {
            val preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(com.ralravel.znews.application.ZingNewsApplication.instance())
            preferences.getString("uid", null) ?: java.util.UUID.randomUUID().toString().also {
                preferences.edit().putString("uid", it).apply()
            }
        }
}
