package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The request-signing step of the HTTP client. The code holds no signing key or signed field, so
 * requests go on as they are.
 */
class SignatureInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
