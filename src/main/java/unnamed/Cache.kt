package unnamed

import okhttp3.Headers

/**
 * The headers UidHeaderInterceptor sends with every request (DaggerAppComponent's HeaderSettings).
 */
interface Cache {
    val headers: Headers?
}

/**
 * Headers kept in memory; empty until something sets them (UidHeaderInterceptor starts each request
 * from them, then adds the uid and the request's own headers).
 */
class CacheImpl : Cache {
    override var headers: Headers? = Headers.of()
}
