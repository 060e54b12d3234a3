package unnamed

import okhttp3.Headers

/**
 * The headers UidHeaderInterceptor sends with every request (DaggerAppComponent's HeaderSettings).
 */
interface Cache {
    val headers: Headers?
}

/**
 * Headers kept in memory; none until something sets them.
 */
class CacheImpl : Cache {
    override var headers: Headers? = null
}
