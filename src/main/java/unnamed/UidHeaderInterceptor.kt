/*
 * Rebuilds each outgoing request with a "uid" header and copies every resulting header into the
 * URL's query string. When the provider has headers, they replace the request's own, and the
 * original headers are then appended after uid. Without provider headers, the originals are kept
 * as newBuilder copied them.
 */
package unnamed

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UidHeaderInterceptor(val provider: Cache?, val uidProvider: Storage?) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val baseUrl = request.url()
        val headers = request.headers()
        val builder = request.newBuilder()
        builder.url(baseUrl)
        provider?.headers?.apply {
            builder.headers(this)
        }

        builder.addHeader("uid", uidProvider?.uid ?: "")

        // addHeader appends, so a name present in both sets appears twice.
        if (provider?.headers != null) for (i in 0 until headers.size()) {
            builder.addHeader(headers.name(i), headers.value(i))
        }

        // every header of the built request is also sent as a query parameter
        val urlBuilder = baseUrl.newBuilder()
        val headerRequest = builder.build()
        val requestHeaders = headerRequest.headers()
        for (i in 0 until requestHeaders.size()) {
            // E.g. uid "u1" and a header "lang: en" add the query parameters uid=u1 and lang=en,
            // while both headers are still sent.
            urlBuilder.addQueryParameter(requestHeaders.name(i), requestHeaders.value(i))
        }
        val requestBuilder = headerRequest.newBuilder()
        requestBuilder.url(urlBuilder.build())

        return chain.proceed(requestBuilder.build())
    }
}
